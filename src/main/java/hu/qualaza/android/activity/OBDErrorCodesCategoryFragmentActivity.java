/*
 * Loads the OBD categories of the current vehicle on create through a headless HttpManager and a
 * private EventBus, and shows one row per category. The response fills two parallel lists:
 * categories holds the data passed on to the next screens, categoryItems the rows the adapter
 * draws. A tap opens the current errors of a category, the history button passes all categories
 * on, and the info button opens a tips screen.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.list.ErrorCodeAdapter;
import hu.qualaza.android.list.ErrorCodeItem;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.OBDCategoriesDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.OBDCategoriesJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;

import java.util.ArrayList;

/**
 * The OBD error categories of the current vehicle with the number of current errors in each. A
 * category with errors opens OBDErrorCodesFragmentActivity; the history button opens the archived
 * codes by category (OBDErrorCodesHistoryFragmentActivity).
 */
public class OBDErrorCodesCategoryFragmentActivity extends BaseFragmentActivity {

    public static final String SOURCE_TAG = "activity.OBDErrorCodesCategoryFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.OBDErrorCodesCategoryFragmentActivity";

    private HttpManager httpManager;
    private final EventBus httpEventBus = new EventBus();
    private ProgressDialog progressDialog;

    private ListView obdErrorCodesCategoryListView;
    /**
     * Same order and size as categoryItems: a row's position is its index here, which the item
     * click relies on.
     */
    private final ArrayList<OBDCategoriesDataJsonStruct> categories = new ArrayList<>();
    /**
     * Changed in place and then announced to the adapter through notifyDataSetChanged.
     */
    private final ArrayList<ErrorCodeItem> categoryItems = new ArrayList<>();
    private ErrorCodeAdapter adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obderrorcodes_category);

        // Reuses an HttpManager the fragment manager already holds under the tag, so re-creation
        // does not add a second one.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }
        // Registered before loadCategories sends the first request, so its result has a receiver.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        setupUI();
        // Runs once per creation, so a re-created activity loads the list again.
        loadCategories();
    }

    @Override
    protected void setUpActionBar() {
    }

    private void setupUI() {
        obdErrorCodesCategoryListView = (ListView) findViewById(R.id.obdErrorCodesCategoryListView);
        ImageView btnInfo = (ImageView) findViewById(R.id.obdErrorCodesCategoryBtnInfo);
        ButtonPlus historyBtn = (ButtonPlus) findViewById(R.id.obdErrorCodesCategoryHistoryBtn);

        adapter = new ErrorCodeAdapter(getBaseContext(), categoryItems);
        obdErrorCodesCategoryListView.setAdapter(adapter);
        obdErrorCodesCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the list view over categoryItems and is used directly as an
                // index into categories.
                OBDCategoriesDataJsonStruct item = categories.get(position);
                // A category without current errors has nothing to list.
                if (!item.getErrors().isEmpty()) {
                    Intent intent = new Intent(OBDErrorCodesCategoryFragmentActivity.this, OBDErrorCodesFragmentActivity.class);
                    // The category travels whole as an extra; false selects its current errors,
                    // not the archive.
                    intent.putExtra(BUNDLE_ERROR_CODE_CATEGORY, item);
                    intent.putExtra(BUNDLE_ERRORSARCHIVE, false);
                    startActivity(intent);
                }
            }
        });

        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OBDErrorCodesCategoryFragmentActivity.this, OBDErrorCodesHistoryFragmentActivity.class);
                // Before the first response arrives this list is empty, and the history screen
                // gets it empty.
                intent.putParcelableArrayListExtra(BUNDLE_ERROCATEGORIES, categories);
                startActivity(intent);
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<TipsElement> tipsElements = new ArrayList<TipsElement>();
                // The tip sits at the screen centre taken from the stored screen size, with 480 x
                // 800 as the fallback; the fallback gives the point (240, 400).
                tipsElements.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_MAINTENANCE_ERRORCODE_MAIN"));
                Intent intent = new Intent(OBDErrorCodesCategoryFragmentActivity.this, TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsElements);
                startActivity(intent);
            }
        });
    }

    /**
     * Also the retry path after a failure.
     */
    private void loadCategories() {
        // Without a vehicle the request still goes out, with an empty id.
        String vehicleId = "";
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        if (vehicle != null) {
            vehicleId = vehicle.getId();
        }
        // Each load, a retry included, shows a new dialog that the next event for this screen
        // closes.
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getOBDCategories(SOURCE_TAG, vehicleId);
    }

    private void showCategories(OBDCategoriesJsonStruct response) {
        // Clearing both lists first makes a reload replace the rows rather than append to them.
        categories.clear();
        categoryItems.clear();
        categories.addAll(response.getData());
        for (OBDCategoriesDataJsonStruct category : categories) {
            // The row reads e.g. "Powertrain (2)": the category name and its current error count.
            String title = DictionaryUtil.getDictionaryEntry("OBD_CATEGORY_" + category.getId()) + " (" + category.getErrors().size() + ")";
            // Every row gets icon_error, also a category with no current errors; the third
            // argument stays null.
            categoryItems.add(new ErrorCodeItem(R.drawable.icon_error, title, null));
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Event event) {
        // Events from another source are ignored before the dialog is touched, so they cannot
        // close this screen's progress dialog.
        if (!SOURCE_TAG.equals(event.getSourceClass())) {
            return;
        }
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETOBDCATEGORIES:
                        // The cast expects an OK event of this type to carry an
                        // OBDCategoriesJsonStruct.
                        showCategories((OBDCategoriesJsonStruct) event.getResponse());
                        break;
                    default:
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETOBDCATEGORIES:
                        UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                loadCategories();
                            }

                            @Override
                            public void onOkPressed() {
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
