/*
 * Draws tip markers over a full-screen RelativeLayout and reports taps on them to a TipsListener.
 * onCreateView inflates the layout and finds its views, and setTipsElements then stores the list
 * and adds one ImageView per element, with a circle or square border chosen by the element's type
 * and centred on its coordinate. Tapping a marker passes its element to the listener, while
 * touching the background passes null. setTipsElements must come after onCreateView, since it adds
 * to the root layout, and the listener must be set before the user touches anything.
 */
package hu.qualaza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hu.qualaza.android.R;
import hu.qualaza.android.listener.TipsListener;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class TipsFragment extends BaseFragment {
    private TextViewPlus tipsfragment_tiptext;
    private RelativeLayout tipsfragment_root;
    private ArrayList<TipsElement> tipsElements;
    /**
     * Collects every marker image in the order it was added; nothing here removes entries.
     */
    private ArrayList<ImageView> views = new ArrayList<>();
    private TipsListener tipsListener;
    private static final String LOG_TAG = "TipHelper";

    public TipsFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tips, container, false);
        findViews(rootView);

        return rootView;
    }

    public ArrayList<TipsElement> getTipsElements() {
        return tipsElements;
    }

    /**
     * Each call appends markers without removing earlier ones, so setting the same list twice
     * shows every marker twice.
     */
    public void setTipsElements(ArrayList<TipsElement> tipsElements) {
        this.tipsElements = tipsElements;
        displayTips();
    }

    public void setTipsListener(TipsListener tipsListener) {
        this.tipsListener = tipsListener;
    }

    private void findViews(View rootView) {

        tipsfragment_tiptext = (TextViewPlus) rootView.findViewById(R.id.tipsfragment_tiptext);
        tipsfragment_root = (RelativeLayout) rootView.findViewById(R.id.tipsfragment_root);

        // An OnTouchListener fires for every motion event of a gesture (down, move, up), so one
        // touch on the background can notify the listener several times; returning true consumes
        // the event.
        tipsfragment_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tipsListener.onElementClicked(null);
                return true;
            }
        });
    }

    /**
     * A tippeket jeleniti meg
     */
    private void displayTips() {
        // Needs a non-null list and an attached fragment, since both the list and getActivity()
        // are dereferenced here.
        for (final TipsElement element : tipsElements) {
            ImageView imgView = new ImageView(getActivity().getBaseContext());
            // Calling equals on the constant means a null type gives false, so any type other than
            // CIRCLE, null included, gets the square border.
            if (TipsElement.TYPE.CIRCLE.equals(element.getType())) {
                imgView.setImageDrawable(getResources().getDrawable(R.drawable.anim_circle_border));
            } else {
                imgView.setImageDrawable(getResources().getDrawable(R.drawable.anim_square_border));
            }
            tipsfragment_root.addView(imgView, getImageParams(element, imgView));
            views.add(imgView);

            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsListener.onElementClicked(element);
                }
            });
        }
    }

    private RelativeLayout.LayoutParams getImageParams(TipsElement element, ImageView drawable) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Before layout the measured sizes are 0, which as a measure spec means unspecified, so
        // the view measures to its drawable's natural size.
        drawable.measure(drawable.getMeasuredWidth(), drawable.getMeasuredHeight());

        // Half the size is taken off the coordinate so the marker's centre lands on it: at
        // coordinate (300, 500) an 80 by 60 image gets left 260 and top 470 margins.
        int width = drawable.getMeasuredWidth()/2;
        int height = drawable.getMeasuredHeight()/2;
        p.setMargins(element.getCoord().x - width, element.getCoord().y - height, 0,0);

        return p;
    }


}
