/*
 * Lists the OBD error categories passed in the launching Intent and lets the user open the
 * archived codes of one category. onCreate binds the views, reads the category list extra and then
 * calls setupUI. setupUI gives that list to ErrorCodeHistoryCategoryAdapter and reads it again by
 * row position when a row is clicked. Clicking a category with at least one archived error starts
 * OBDErrorCodesFragmentActivity with the category and the archive flag set to true, so that screen
 * lists the archive rather than the current errors. The info button opens TipsFragmentActivity
 * with one centred tip.
 */
package hu.qualaza.android.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.list.ErrorCodeHistoryCategoryAdapter;
import hu.qualaza.android.net.jsonstruct.OBDCategoriesDataJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;

import java.util.ArrayList;

public class OBDErrorCodesHistoryFragmentActivity extends BaseFragmentActivity
{
    public static final String SOURCE_TAG = "activity.OBDErrorCodesHistoryFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.OBDErrorCodesHistoryFragmentActivity";

    private ErrorCodeHistoryCategoryAdapter adapter;
    @BindView(R.id.obdErrorCodesHistoryFragmentBtnInfo) ImageView btnInfo;
    @BindView(R.id.obdErrorCodesHistoryFragmentListView) ListView obdErrorCodesHistoryFragmentListView;
    /**
     * Starts empty and is replaced by the extra when reading succeeds. The adapter and the click
     * handler both read this same list.
     */
    private ArrayList<OBDCategoriesDataJsonStruct> adapterItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obderrorcodeshistory);
        ButterKnife.bind(this);

        // If reading the extras throws, the exception is ignored and adapterItems stays the empty
        // list.
        try {
            adapterItems = getIntent().getExtras().getParcelableArrayList(BUNDLE_ERROCATEGORIES);
        } catch(Exception ignored) {}

        setupUI();
    }

    @Override
    protected void setUpActionBar()
    {

    }

    private void setupUI()
    {
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<TipsElement> tipsElements = new ArrayList<TipsElement>();
                // The tip point is half the AppConf screen size, which is 240, 400 with the 480 by
                // 800 fallbacks.
                tipsElements.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800)/2), TipsElement.TYPE.SQUARE, "TIPS_MAINTENANCE_ERRORCODE_MAIN"));
                Intent intent = new Intent(OBDErrorCodesHistoryFragmentActivity.this, TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsElements);
                OBDErrorCodesHistoryFragmentActivity.this.startActivity(intent);
            }
        });

        adapter = new ErrorCodeHistoryCategoryAdapter(this, adapterItems);
        obdErrorCodesHistoryFragmentListView.setAdapter(adapter);
        obdErrorCodesHistoryFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OBDCategoriesDataJsonStruct item = adapterItems.get(position);
                // Categories with a null or empty archive are skipped, so clicking them does
                // nothing.
                if(item.getArchive() != null && item.getArchive().size() > 0) {
                    Intent intent = new Intent(OBDErrorCodesHistoryFragmentActivity.this, OBDErrorCodesFragmentActivity.class);
                    intent.putExtra(BUNDLE_ERROR_CODE_CATEGORY, item);
                    intent.putExtra(BUNDLE_ERRORSARCHIVE, true);
                    OBDErrorCodesHistoryFragmentActivity.this.startActivity(intent);
                }
            }
        });
    }
}
