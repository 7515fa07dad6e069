/*
 * Lists insurers for the customer's vehicle and opens the offer form for the chosen one. onCreate
 * reuses or adds an HttpManager fragment found by tag and routes its results through a private
 * EventBus to onEventMainThread. It then shows the vehicle in the header and requests the insurer
 * list. Each request opens a progress dialog that the next event dismisses. Picking a row first
 * asks the server whether the vehicle is supported, then fetches that insurer's form and opens
 * InsurerFragmentActivity with it; failures show a retry or an error alert.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.list.InsurersAdapter;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.InsurerJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class InsurersFragmentActivity extends BaseFragmentActivity {

    public final static String FRAGMENT_TAG = "activity.InsurersFragmentActivity";
    public final static String SOURCE_TAG = "activity.InsurersFragmentActivity";
    private static final String LOG_TAG = "activity.InsurersFragmentActivity";

    @BindView(R.id.insurersFragmentHeaderFacturer)
    TextViewPlus insurersFragmentHeaderFacturer;
    @BindView(R.id.insurersFragmentHeaderType)
    TextViewPlus insurersFragmentHeaderType;
    @BindView(R.id.insurersFragmentHeaderYear)
    TextViewPlus insurersFragmentHeaderYear;
    @BindView(R.id.insurersFragmentHeaderYearStatic)
    TextViewPlus insurersFragmentHeaderYearStatic;
    @BindView(R.id.insurersFragmentListView)
    ListView insurersFragmentListView;

    private HttpManager httpManager;
    /**
     * Instance-level bus, so only this activity receives the events this HttpManager posts.
     */
    private final EventBus httpEventBus = new EventBus();
    private InsurersAdapter adapter;
    private ProgressDialog progressDialog;
    private VehicleJsonStruct vehicle;

    private ArrayList<InsurerJsonStruct> insurers;

    /**
     * Set on row click and read later by getFormData and the form-result handler; it carries the
     * choice across the two asynchronous requests.
     */
    private int selectedInsurerId;

    @Override
    protected void setUpActionBar() {
    }

    /*
     * Activity lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_insurers);
        ButterKnife.bind(this);

        MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Insurance").setLabel("").build());

        // Looking the fragment up by tag lets a recreated activity, for example after a rotation,
        // reuse the existing manager instead of adding a second one.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(httpManager, "net.HttpManager");
            fragmentTransaction.commit();
        }
        // Registering on the bus makes onEventMainThread receive the results the manager posts to
        // it.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        vehicle = AppConf.getCustomer().getVehicle();

        setupUI();
        getData();
    }

    /*
     * UI
     */

    private void setupUI() {
        if (vehicle != null) {
            // The header reads "<factory>, <model>" followed by the localized year caption, a
            // colon and the year.
            insurersFragmentHeaderFacturer.setText(vehicle.getVehicle().getFactory() + ", ");
            insurersFragmentHeaderType.setText(vehicle.getVehicle().getModel());
            insurersFragmentHeaderYearStatic.setText(DictionaryUtil.getDictionaryEntry("INSURANCE_YEAR") + ": ");
            insurersFragmentHeaderYear.setText(vehicle.getVehicle().getYear() + "");
        }
    }

    private void getData() {
        // Every loader stores its dialog in the same field, and onEventMainThread dismisses
        // whichever dialog is current when any result arrives.
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getInsurers(SOURCE_TAG);
    }

    private void getFormData() {
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getInsurerForm(SOURCE_TAG, selectedInsurerId);
    }

    private void checkVehicleInsuranceSupported() {
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.checkVehicleInsuranceSupported(SOURCE_TAG);
    }

    private void reloadData() {
        // A fresh adapter is built over the current list each time results arrive.
        adapter = new InsurersAdapter(this, insurers);
        insurersFragmentListView.setAdapter(adapter);
        insurersFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Insurance offer").setLabel("").build());
                // position indexes insurers directly because the adapter was created on the same
                // list.
                selectedInsurerId = insurers.get(position).getId();

                // The support check runs before the form is fetched; its OK result triggers
                // getFormData.
                checkVehicleInsuranceSupported();
            }
        });
    }

    /*
     * Event handling
     */

    public void onEventMainThread(Event event) {
        // The dialog is dismissed first for every event, success or failure.
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETINSURERS:
                        // For this event type the response is treated as a list of
                        // InsurerJsonStruct.
                        ArrayList<InsurerJsonStruct> responseList = (ArrayList<InsurerJsonStruct>) event.getResponse();

                        // The field is replaced with a copy of the response instead of holding the
                        // response list itself.
                        insurers = new ArrayList<>();
                        insurers.clear();
                        insurers.addAll(responseList);
                        reloadData();
                        break;
                    case HTTP_GETINSURERFORM:
                        // The form list is passed on unchanged under "IntentInsurer", together
                        // with the chosen id under "IntentInsurerId".
                        ArrayList responseList2 = (ArrayList) event.getResponse();
                        Intent intent = new Intent(this, InsurerFragmentActivity.class);
                        intent.putExtra("IntentInsurerId", selectedInsurerId);
                        intent.putParcelableArrayListExtra("IntentInsurer", responseList2);
                        startActivity(intent);
                        break;

                    case HTTP_CHECKVEHICLEINSURANCESUPPORTED:
                        getFormData();
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETINSURERS:
                        // List and form failures offer a retry that repeats the same request; OK
                        // only closes the alert.
                        UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                getData();
                            }

                            @Override
                            public void onOkPressed() {
                            }
                        });
                        break;
                    case HTTP_GETINSURERFORM:
                        UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                getFormData();
                            }

                            @Override
                            public void onOkPressed() {
                            }
                        });
                        break;

                    case HTTP_CHECKVEHICLEINSURANCESUPPORTED:
                        // An unsupported vehicle ends the flow with a plain alert and no retry.
                        UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("INSURER.CASCO.CAPID_CAT.ERROR"));
                        break;
                }
                break;
        }
    }
}
