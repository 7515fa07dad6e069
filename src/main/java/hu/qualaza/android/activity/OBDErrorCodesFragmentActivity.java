/*
 * Shows the OBD error codes of one category as a list, using the category and an archive flag from
 * the launching Intent's extras. onCreate binds the views, reads the extras and then calls
 * setupUI, which needs item to be set because it reads the category's id and error lists. setupUI
 * fills errorItems from either the archive list or the current error list and gives that list to
 * ErrorCodeAdapter. It also wires a row click that opens a CustomConfirm with the code's
 * description, with this activity as the dialog's listener. The info button starts
 * TipsFragmentActivity with one centred tip.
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
import hu.qualaza.android.event.Event;
import hu.qualaza.android.list.ErrorCodeAdapter;
import hu.qualaza.android.list.ErrorCodeItem;
import hu.qualaza.android.listener.ConfirmListener;
import hu.qualaza.android.net.jsonstruct.OBDCategoriesDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.OBDErrorJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.widget.CustomConfirm;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class OBDErrorCodesFragmentActivity extends BaseFragmentActivity implements ConfirmListener
{
    public static final String SOURCE_TAG = "activity.OBDErrorCodesFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.OBDErrorCodesFragmentActivity";

    private ErrorCodeAdapter adapter;
    private OBDCategoriesDataJsonStruct item;
    @BindView(R.id.obdErrorCodesFragmentListView)
    ListView obdErrorCodesFragmentListView;
    /**
     * Chooses which list of item setupUI shows: the archive when true and the current errors when
     * false. It stays false unless the extra is given.
     */
    private boolean archives = false;
    /**
     * Shared by the adapter and the row click handler, which looks items up by the clicked row
     * position.
     */
    private final ArrayList<ErrorCodeItem> errorItems = new ArrayList<>();
    @BindView(R.id.obdErrorCodesFragmentBtnTitle) TextViewPlus obdErrorCodesFragmentBtnTitle;
    @BindView(R.id.obdErrorCodesFragmentBtnInfo) ImageView btnInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obderrorcodes);
        ButterKnife.bind(this);

        // Any exception while reading the extras is swallowed, and archives then keeps its default
        // of false.
        try {
            item = getIntent().getExtras().getParcelable(BUNDLE_ERROR_CODE_CATEGORY);
            archives = getIntent().getExtras().getBoolean(BUNDLE_ERRORSARCHIVE);
        } catch(Exception ignored) {}

        setupUI();
    }

    @Override
    protected void setUpActionBar()
    {

    }

    private void setupUI()
    {
        // Cleared first so the list holds only the items built in this pass.
        errorItems.clear();
        // The title is the dictionary entry for OBD_CATEGORY_ plus the category id; for example,
        // id 3 gives the key OBD_CATEGORY_3.
        obdErrorCodesFragmentBtnTitle.setText(DictionaryUtil.getDictionaryEntry("OBD_CATEGORY_" + item.getId()));

        // Both branches build the same row, the error icon with the code as title and the whole
        // struct as data. Only the source list differs.
        if(archives) {
            for(OBDErrorJsonStruct e : item.getArchive()) {
                final ErrorCodeItem addItem = new ErrorCodeItem(R.drawable.icon_error, e.getCode(), e);
                errorItems.add(addItem);
            }
        } else {
            for(OBDErrorJsonStruct e : item.getErrors()) {
                final ErrorCodeItem addItem = new ErrorCodeItem(R.drawable.icon_error, e.getCode(), e);
                errorItems.add(addItem);
            }
        }

        adapter = new ErrorCodeAdapter(getBaseContext(), errorItems);
        obdErrorCodesFragmentListView.setAdapter(adapter);

        obdErrorCodesFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The title is the clicked code and the body is its description. The first button
                // label is empty and the second is the dictionary BTN_CLOSE entry.
                CustomConfirm confirm = new CustomConfirm(OBDErrorCodesFragmentActivity.this, errorItems.get(position).getTitle(), errorItems.get(position).getData().getDescription(), "", DictionaryUtil.getDictionaryEntry("BTN_CLOSE"));
                confirm.setListener(OBDErrorCodesFragmentActivity.this);
                confirm.show();
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<TipsElement> tipsElements = new ArrayList<TipsElement>();
                // One square tip is placed at half the AppConf screen size. With the 480 by 800
                // fallbacks this gives the point 240, 400.
                tipsElements.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800)/2), TipsElement.TYPE.SQUARE, "TIPS_MAINTENANCE_ERRORCODE_DETAIL_MAIN"));
                Intent intent = new Intent(OBDErrorCodesFragmentActivity.this, TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsElements);
                OBDErrorCodesFragmentActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Only events whose source class equals SOURCE_TAG get past the check, and nothing further is
     * done with them.
     */
    public void onEventMainThread(Event event)
    {
        String sourceClass = event.getSourceClass();
        if(!SOURCE_TAG.equals(sourceClass)) {
            return;
        }

    }

    /**
     * Callbacks from the CustomConfirm opened on a row click; neither button callback nor setExtra
     * takes any action.
     */
    @Override
    public void onLeftClicked()
    {

    }

    @Override
    public void onRightClicked()
    {

    }

    @Override
    public void setExtra(String[] extra)
    {

    }
}
