/*
 * Lists the current vehicle's alerts and fetches them over HTTP. init creates a private
 * HttpManager that reports on this fragment's own bus, points the menu button at the app-wide
 * default bus, binds the adapter to the alerts list and starts the first load. loadAlerts opens a
 * progress dialog and sends the request. onEventMainThread gets the answer on the main thread,
 * closes the dialog, and either refills the list in place or offers a retry that runs loadAlerts
 * again.
 */
package hu.qualaza.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.list.AlertsAdapter;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.AlertsJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;

import java.util.ArrayList;

/**
 * The side menu's alerts entry: the alerts of the current vehicle, newest first as the server
 * sends them. Tapping an alert opens it on the map (AlertsAdapter posts STARTMAP).
 */
public class AlertsFragment extends BasisFragment {
    public static final String SOURCE_TAG = "fragment.AlertsFragment";
    public static final String FRAGMENT_TAG = "fragment.AlertsFragment";

    /**
     * This is a separate bus instance, so HTTP answers reach only this fragment and none of the
     * subscribers on the default bus.
     */
    private final EventBus httpEventBus = new EventBus();
    private HttpManager httpManager;
    private ProgressDialog progressDialog;

    /**
     * The list is handed to the adapter in init and is never reassigned afterwards. It is only
     * cleared and refilled, and notifyDataSetChanged is called after each refill.
     */
    private final ArrayList<AlertsDataJsonStruct> alerts = new ArrayList<>();
    private AlertsAdapter adapter;

    public static AlertsFragment newInstance() {
        AlertsFragment fragment = new AlertsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_alerts;
    }

    @Override
    public void init(View view) {
        httpManager = new HttpManager();
        // The guard stops the same instance from being registered twice if init runs again,
        // because EventBus refuses a duplicate registration.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        httpManager.setEventBus(httpEventBus);

        ImageView btnMenu = (ImageView) view.findViewById(R.id.alertsFragmentBtnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event(FRAGMENT_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.alertsFragmentListView);
        // The app name from AppConf goes to the adapter; an empty string is passed if none is
        // stored.
        adapter = new AlertsAdapter(getActivity(), alerts, AppConf.getString("app_name", ""));
        listView.setAdapter(adapter);

        loadAlerts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from init to onDestroy, so answers can still arrive while the
        // fragment exists without a view.
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    /**
     * Also the retry path after a failure.
     */
    private void loadAlerts() {
        // Without a vehicle on the customer, the request is still sent, with an empty id, rather
        // than skipped.
        String vehicleId = "";
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        if (vehicle != null) {
            vehicleId = vehicle.getId();
        }
        // The reference is kept so the event handler can dismiss the dialog; a new load overwrites
        // it with the newest dialog.
        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getAlerts(SOURCE_TAG, vehicleId);
    }

    public void onEventMainThread(Event event) {
        // Every event on this bus closes the dialog first, whatever its type or result.
        UIUtil.dismissProgressFragment(progressDialog);
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETALERTS:
                        alerts.clear();
                        // The response is cast to AlertsJsonStruct, the payload of HTTP_GETALERTS.
                        // Its data replace the old entries entirely, so a retry never adds
                        // duplicates.
                        alerts.addAll(((AlertsJsonStruct) event.getResponse()).getData());
                        adapter.notifyDataSetChanged();
                        // An empty answer leaves the list blank and only shows a hint; no retry is
                        // offered in this case.
                        if (alerts.isEmpty()) {
                            UIUtil.showHintMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE"));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETALERTS:
                        // Retry runs loadAlerts again, with a freshly read vehicle id and a new
                        // dialog. OK only closes the message, and the previously loaded alerts
                        // stay on screen.
                        UIUtil.showRetryAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                loadAlerts();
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
