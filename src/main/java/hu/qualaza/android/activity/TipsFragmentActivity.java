/*
 * onCreate reads the tips, builds one positioned border drawable per tip in the same order, and
 * wires the TipsView overlay to this activity. The activity then serves the overlay the tips and
 * drawables through DrawViewListener. The TipsFragment is added once, or found again by its tag
 * after a recreation, and the tips are handed to it in the first onStart where its view exists.
 * TipsListener callbacks from the fragment and taps on the overlay both arrive at
 * onElementClicked.
 */
package hu.qualaza.android.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import hu.qualaza.android.R;
import hu.qualaza.android.fragment.TipsFragment;
import hu.qualaza.android.listener.DrawViewListener;
import hu.qualaza.android.listener.TipsListener;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.widget.TipsView;

import java.util.ArrayList;

/**
 * Shows the tips passed under "TipsArrayIntent" over the calling screen: a dimmed TipsView with a
 * hole at each tip and the TipsFragment markers on top. The first tip's text is shown at once; a
 * tapped marker shows its own text, and a tap anywhere else closes the screen.
 */
public class TipsFragmentActivity extends BaseFragmentActivity implements TipsListener, DrawViewListener {

    public static final String SOURCE_TAG = "activity.TipsFragmentActivity";
    public static final String TIPS_ARRAY_INTENT = "TipsArrayIntent";

    private ArrayList<TipsElement> tipsElements = new ArrayList<>();
    /**
     * Index-aligned with tipsElements: getDrawableAt(i) and getItemAt(i) must describe the same
     * tip. Both lists are therefore built once in onCreate and never changed.
     */
    private final ArrayList<Drawable> drawables = new ArrayList<>();
    private TipsView tipsView;
    private TipsFragment tipsFragment;
    // TipsFragment adds a new set of markers on every setTipsElements call, so they are set once.
    private boolean tipsDisplayed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        // A missing extra leaves the empty list, so the overlay has no holes and no tip text is
        // shown.
        ArrayList<TipsElement> extra = getIntent().getParcelableArrayListExtra(TIPS_ARRAY_INTENT);
        if (extra != null) {
            tipsElements = extra;
        }

        for (TipsElement element : tipsElements) {
            drawables.add(getDrawableFor(element));
        }

        tipsView = (TipsView) findViewById(R.id.tipsActivityTipsView);
        // The holes are drawn with PorterDuff CLEAR, which needs a software layer to leave them
        // transparent instead of black.
        tipsView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tipsView.setDrawViewAdapter(this);
        // Taps that miss the fragment's layer land on the overlay and close the tips as well.
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onElementClicked(null);
            }
        });

        // Reusing a fragment the FragmentManager restored keeps a second copy from being added to
        // the container after a recreation.
        tipsFragment = (TipsFragment) getSupportFragmentManager().findFragmentByTag("fragment.TipsFragment");
        if (tipsFragment == null) {
            tipsFragment = new TipsFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.tipsActivityContainer, tipsFragment, "fragment.TipsFragment");
            ft.commit();
        }
        // Set on every onCreate, also on a restored fragment, so its clicks reach the current
        // activity.
        tipsFragment.setTipsListener(this);
    }

    /**
     * The fragment's views exist from the first onStart on, which setTipsElements needs.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // If the fragment's view is still null, nothing is set and the next onStart tries again.
        // Once tipsDisplayed is true, later onStarts skip this.
        if (!tipsDisplayed && tipsFragment.getView() != null) {
            tipsDisplayed = true;
            tipsFragment.setTipsElements(tipsElements);
            if (!tipsElements.isEmpty()) {
                showTipText(tipsElements.get(0));
            }
        }
    }

    @Override
    protected void setUpActionBar() {
    }

    @Override
    public void onElementClicked(TipsElement element) {
        // A null element means a tap outside every marker, which closes the screen.
        if (element == null) {
            finish();
            return;
        }
        showTipText(element);
        // With an active element the overlay stops cutting holes, so only the chosen tip's text
        // stands out.
        tipsView.setActiveElement(element);
        tipsView.invalidate();
    }

    private void showTipText(TipsElement element) {
        // Needs the fragment's view. Every call comes after onStart has found that view non-null.
        TextView tipText = (TextView) tipsFragment.getView().findViewById(R.id.tipsfragment_tiptext);
        tipText.setTextColor(Color.WHITE);
        tipText.setText(getTipText(element));
    }

    /**
     * A tip carries either a dictionary key or a string resource id (-1 when unused).
     */
    private String getTipText(TipsElement element) {
        // A dictionary key wins over a resource id, and a tip with neither shows an empty text.
        if (element.getDictionaryKey() != null) {
            return DictionaryUtil.getDictionaryEntry(element.getDictionaryKey());
        }
        if (element.getMessageResId() != -1) {
            return getString(element.getMessageResId());
        }
        return "";
    }

    /**
     * The same border the fragment shows as marker, with its bounds centred on the tip's point, so
     * the hole TipsView cuts lies under the marker.
     */
    private Drawable getDrawableFor(TipsElement element) {
        // mutate detaches this drawable's state from others loaded from the same resource, so each
        // tip's copy can change on its own.
        Drawable drawable = getResources().getDrawable(TipsElement.TYPE.CIRCLE.equals(element.getType())
                ? R.drawable.anim_circle_border : R.drawable.anim_square_border).mutate();
        Point coord = element.getCoord();
        // A drawable without an intrinsic size reports -1, which is clamped to 0 and gives empty
        // bounds at the point. For example, point (200, 300) and an 80 x 60 border give bounds
        // from (160, 270) to (240, 330).
        int halfWidth = Math.max(drawable.getIntrinsicWidth(), 0) / 2;
        int halfHeight = Math.max(drawable.getIntrinsicHeight(), 0) / 2;
        drawable.setBounds(coord.x - halfWidth, coord.y - halfHeight, coord.x + halfWidth, coord.y + halfHeight);
        return drawable;
    }

    //region DrawViewListener
    @Override
    public int getPointsCount() {
        // The overlay draws one hole per tip, counted from tipsElements.
        return tipsElements.size();
    }

    @Override
    public Drawable getDrawableAt(int index) {
        return drawables.get(index);
    }

    @Override
    public TipsElement getItemAt(int index) {
        return tipsElements.get(index);
    }
    //endregion
}
