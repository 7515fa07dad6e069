/*
 * Shows and saves the logbook settings through a headless HttpManager that reports on a private
 * EventBus. On create the controls are filled from the stored customer, and a device settings
 * request refreshes the name. Saving copies the entered values into fields, then runs three
 * requests as a chain driven by onEventMainThread: each OK result stores its value in the customer
 * and starts the next request, and the last one announces the change and closes the screen. A
 * failed step stops the chain and offers to repeat only that step.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.LogbookEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

/**
 * The logbook settings: whether the logbook is kept, the driver name written in it (a device
 * setting, "logbook.drivers.name") and the default route type of new trips (user setting
 * "logbook.default_route_type"). Saving sends the name, the route type and the enabled flag one
 * after the other and stores each in the customer once the server took it.
 */
public class SettingsLogbookFragmentActivity extends BaseFragmentActivity {

    public static final String SOURCE_TAG = "activity.SettingsLogbookFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.SettingsLogbookFragmentActivity";

    /**
     * The selectable route types in LogbookEnum index order: private, business, to work, home.
     */
    private static final int[] ROUTE_TYPE_BUTTONS = {R.id.settingsLogbookRouteType1, R.id.settingsLogbookRouteType2,
            R.id.settingsLogbookRouteType3, R.id.settingsLogbookRouteType4};

    private HttpManager httpManager;
    private final EventBus httpEventBus = new EventBus();
    private ProgressDialog progressDialog;

    private CheckBox settingsLogbookEnabled;
    private EditTextPlus settingsLogbookName;
    private RadioGroup settingsLogbookRouteType;

    // The values being saved, kept until each step of the save chain is confirmed.
    private String savedName;
    private String savedRouteType;
    private boolean savedEnabled;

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
        setContentView(R.layout.activity_settings_logbook);

        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }
        // Registered before any request goes out, so the device settings result started in
        // onCreate has a receiver.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        setupUI();

        // The stored name may be stale; the device settings bring the current one.
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        // With no stored vehicle the request gets an empty id.
        httpManager.getDeviceSettings(SOURCE_TAG, getVehicleId());
    }

    @Override
    protected void setUpActionBar() {
    }

    private void setupUI() {
        settingsLogbookEnabled = (CheckBox) findViewById(R.id.settingsLogbookEnabled);
        settingsLogbookName = (EditTextPlus) findViewById(R.id.settingsLogbookName);
        settingsLogbookRouteType = (RadioGroup) findViewById(R.id.settingsLogbookRouteType);

        // Labels each button with the dictionary text of its type, in the same index order.
        for (int i = 0; i < ROUTE_TYPE_BUTTONS.length; i++) {
            ((RadioButton) findViewById(ROUTE_TYPE_BUTTONS[i])).setText(DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(LogbookEnum.getType(i))));
        }

        UserJsonStruct user = AppConf.getCustomer().getUser();
        // Without a user both controls keep the state the layout gives them.
        if (user != null) {
            // Both getters throw on a user without settings; the boxes then stay unset.
            try {
                settingsLogbookEnabled.setChecked(user.isLogBookEnabled());
                checkRouteType(user.getDefaultRouteType());
            } catch (Exception e) {
            }
        }
        // The stored name shows at once; the device settings response replaces it when it arrives.
        showLogbookName();

        ((ButtonPlus) findViewById(R.id.settingsLogbookSaveBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // The values are copied once here, so edits made while the chain runs do not
                    // change what is sent, and every retry resends these same values.
                    savedName = settingsLogbookName.getText().toString().trim();
                    savedRouteType = getCheckedRouteType();
                    savedEnabled = settingsLogbookEnabled.isChecked();
                    // Only the first step starts here; the rest follow from onEventMainThread.
                    saveName();
                }
            }
        });
        ((ButtonPlus) findViewById(R.id.settingsLogbookCancelBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showLogbookName() {
        String name = AppConf.getCustomer().getLogbookName();
        // A null stored name shows as an empty field rather than the text null.
        settingsLogbookName.setText(name == null ? "" : name);
    }

    private void checkRouteType(String apiValue) {
        // getTypeFromAPI maps the server's letter to the enum, and getInt gives its button index.
        LogbookEnum type = LogbookEnum.getTypeFromAPI(apiValue);
        int index = LogbookEnum.getInt(type);
        // An index outside 0 to 3 checks nothing, so the group keeps its earlier state.
        if (index >= 0 && index < ROUTE_TYPE_BUTTONS.length) {
            settingsLogbookRouteType.check(ROUTE_TYPE_BUTTONS[index]);
        }
    }

    /**
     * The API letter of the checked route type (P, B, W or H), or null when none is checked.
     */
    private String getCheckedRouteType() {
        // getCheckedRadioButtonId gives -1 when nothing is checked, which matches no button and
        // ends in null.
        int checkedId = settingsLogbookRouteType.getCheckedRadioButtonId();
        for (int i = 0; i < ROUTE_TYPE_BUTTONS.length; i++) {
            if (ROUTE_TYPE_BUTTONS[i] == checkedId) {
                // Maps the button index back to its API letter through the enum.
                return LogbookEnum.getAPIValue(LogbookEnum.getType(i));
            }
        }
        return null;
    }

    /**
     * Becoming the driver needs both a logbook name and a route type, so both are required.
     */
    private boolean validate() {
        // The name is trimmed, so a name of only spaces counts as empty.
        if ("".equals(settingsLogbookName.getText().toString().trim()) || getCheckedRouteType() == null) {
            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_LOGBOOK_PARAMETERS"));
            return false;
        }
        return true;
    }

    private String getVehicleId() {
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        return vehicle == null ? "" : vehicle.getId();
    }

    // The save chain: name, then default route type, then the enabled flag. Each step is also the
    // retry path of its own failure.
    private void saveName() {
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        httpManager.postRouteName(SOURCE_TAG, getVehicleId(), savedName);
    }

    private void saveRouteType() {
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        // Only the route type is sent; this request takes no vehicle id.
        httpManager.postDefaultRoute(SOURCE_TAG, savedRouteType);
    }

    private void saveEnabled() {
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        httpManager.postLogbookEnabled(SOURCE_TAG, savedEnabled);
    }

    /**
     * Shared by the three save steps: Retry runs the given step again, Ok just closes the dialog
     * and leaves the chain stopped there, with the values of the earlier steps already stored.
     */
    private void showRetry(final Runnable retry) {
        UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
            @Override
            public void onRetryPressed() {
                retry.run();
            }

            @Override
            public void onOkPressed() {
            }
        });
    }

    public void onEventMainThread(Event event) {
        // Events of other sources are dropped before the dialog is dismissed.
        if (!SOURCE_TAG.equals(event.getSourceClass())) {
            return;
        }
        // One dismissal per event: each chain step opened its own dialog, and the next step opens
        // a new one right after.
        UIUtil.dismissProgressFragment(progressDialog);
        Customer customer;
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETDEVICESETTINGS:
                        // The parser has stored the name in the customer already.
                        showLogbookName();
                        break;
                    case HTTP_POSTROUTENAME:
                        // Each OK case reads the customer again, so it stores on top of what the
                        // previous step saved.
                        customer = AppConf.getCustomer();
                        // Stored only after the server accepted the name, so the local copy does
                        // not run ahead of the server.
                        customer.setLogbookName(savedName);
                        AppConf.putCustomer(customer);
                        saveRouteType();
                        break;
                    case HTTP_POSTDEFAULTROUTE:
                        customer = AppConf.getCustomer();
                        // A customer without a user skips the local update but is still stored,
                        // and the chain goes on.
                        if (customer.getUser() != null) {
                            customer.getUser().setDefaultRouteType(savedRouteType);
                        }
                        AppConf.putCustomer(customer);
                        // With no route type chosen yet the default is the one in force, so the
                        // dashboard's driver change no longer asks for the logbook settings.
                        if ("U".equalsIgnoreCase(AppConf.getString("ROUTE_TYPE", "U"))) {
                            // Example: a stored ROUTE_TYPE of U, or none at all, becomes the saved
                            // letter such as B; any other stored letter is kept.
                            AppConf.putString("ROUTE_TYPE", savedRouteType);
                        }
                        saveEnabled();
                        break;
                    case HTTP_POSTLOGBOOKENABLED:
                        customer = AppConf.getCustomer();
                        if (customer.getUser() != null) {
                            customer.getUser().setLogbookEnabled(savedEnabled);
                        }
                        // The menu falls back on the dashboard's flag, which the server keeps equal to this setting.
                        customer.getDashBoardData().setLogbook_enabled(savedEnabled);
                        AppConf.putCustomer(customer);
                        // The main screen rebuilds its menu, whose logbook entry follows the flag.
                        EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.LOGBOOKCHANGED, EventResultTypeEnum.ACTION, null));
                        // Only the last step reports success; the screen closes once the message
                        // is confirmed.
                        UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETDEVICESETTINGS:
                        // The stored name stays shown; it can still be edited and saved.
                        break;
                    // A failure here leaves nothing saved; the retry sends the name again.
                    case HTTP_POSTROUTENAME:
                        showRetry(new Runnable() {
                            @Override
                            public void run() {
                                saveName();
                            }
                        });
                        break;
                    // The name is already stored locally at this point; the retry starts from the
                    // route type.
                    case HTTP_POSTDEFAULTROUTE:
                        showRetry(new Runnable() {
                            @Override
                            public void run() {
                                saveRouteType();
                            }
                        });
                        break;
                    // Name and route type are already stored locally; the retry sends only the
                    // enabled flag.
                    case HTTP_POSTLOGBOOKENABLED:
                        showRetry(new Runnable() {
                            @Override
                            public void run() {
                                saveEnabled();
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
