/*
 * Shows and changes the protection state of the customer's vehicle and its automatic protection
 * timeout. On view creation the fragment binds its views and registers on the shared default event
 * bus and on a private bus handed to its own HttpManager. It then requests the current vehicles.
 * Every response comes back through onEventMainThread, which closes the progress dialog, updates
 * state and calls reloadUI to redraw the labels and reattach the click handlers. Loading runs in a
 * fixed order: vehicles first, then user settings only while the timeout is still unknown. Clicks
 * on the lock button and on the timeout picker send requests whose answers return by the same
 * path, and onDestroy unregisters from both buses.
 */
package hu.qualaza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.PostDefaultRouteJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserExtraJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class ProtectionFragment extends BaseFragment {

    /*
     * Log tag
     */
    public static final String LOG_TAG = "fragment.ProtectionFragment";
    /*
     * Tag of this fragment.
     */
    public static final String FRAGMENT_TAG = "fragment.ProtectionFragment";
    /*
     * Source tag sent with the http requests.
     */
    public static final String SOURCE_TAG = "fragment.ProtectionFragment";
    /**
     * Private to this fragment and given to httpManager, so HTTP results reach only this instance.
     * Those results land in the same onEventMainThread as events from the default bus.
     */
    private final EventBus httpEventBus = new EventBus();
    @BindView(R.id.protectionFragmentLockBtn)
    ButtonPlus protectionFragmentLockBtn;
    @BindView(R.id.protectionFragmentLockImage)
    ImageView protectionFragmentLockImage;
    @BindView(R.id.protectionFragmentLockText)
    TextViewPlus protectionFragmentLockText;
    @BindView(R.id.protectionFragmentBtnAutoProtectionText)
    TextViewPlus protectionFragmentBtnAutoProtectionText;
    @BindView(R.id.protectionFragmentBtnAutoProtection)
    LinearLayout protectionFragmentBtnAutoProtection;
    @BindView(R.id.protectionFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.protectionFragmentBtnMenu)
    ImageView btnMenu;
    /**
     * Holds the most recently shown progress dialog. Each request replaces it, and
     * onEventMainThread dismisses whichever one is current when any event arrives.
     */
    private ProgressDialog progressDialog;
    private HttpManager httpManager;
    /**
     * Timeout in minutes as text, taken from the user settings response or set after a successful
     * post. Null means settings have not loaded yet, and that null is what triggers the settings
     * request after the vehicles arrive. Null and "0" both display as off.
     */
    private String autoProtectionTimeout;
    /**
     * Minutes chosen in the picker. It is shared by the post request, its retry and the success
     * handler, which turns it into the displayed timeout.
     */
    private int minutes;
    /**
     * Current lock state. It decides which label, icon and request the lock button gets in
     * reloadUI, and it is refreshed from the stored customer or from a PROTECTEDCHANGED event.
     */
    private boolean isProtected;
    /**
     * Only the picker's initially checked row, derived from autoProtectionTimeout each time the
     * picker opens.
     */
    private int selectedItem;
    private VehicleJsonStruct vehicleJsonStruct;
    /**
     * Id of the stored customer's vehicle, sent with every security status request.
     */
    private String vehicleId;

    /**
     * Creates a new instance of this fragment with empty arguments.
     *
     * @param args Ignored.
     * @return A new instance of fragment ProtectionFragment.
     */
    public static ProtectionFragment newInstance(Bundle args) {
        return ProtectionFragment.newInstance();
    }

    /**
     * The arguments are an empty Bundle, so the fragment depends on no arguments and reads all of
     * its data from AppConf and the network.
     */
    public static ProtectionFragment newInstance() {
        ProtectionFragment fragment = new ProtectionFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Unregistering from both buses stops events from reaching a destroyed fragment whose views
     * and activity are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (httpEventBus.isRegistered(this))
            httpEventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is inflated and nothing else in this method runs. That means
        // no binding, no bus registration and no request.
        if (container == null) {
            return null;
        }
        final View view = inflater.inflate(R.layout.fragment_protection, container, false);
        ButterKnife.bind(this, view);

        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Navigation")
                .setAction("Protection")
                .setLabel("")
                .build());

        httpManager = new HttpManager();

        // The isRegistered checks let onCreateView run again for the same instance without
        // registering twice on either bus.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Must follow registration on httpEventBus, so the responses to the requests issued next
        // are delivered to this fragment.
        httpManager.setEventBus(httpEventBus);

        // Requires a customer with a vehicle already stored in AppConf; the initial lock state
        // comes from it before the server answers.
        vehicleJsonStruct = AppConf.getCustomer().getVehicle();
        vehicleId = AppConf.getCustomer().getVehicle().getId();
        isProtected = vehicleJsonStruct.isProtected();
        // The loading dialog stays open until the first event reaches onEventMainThread. The click
        // handlers are attached only there, through reloadUI, so the buttons do nothing until a
        // response arrives.
        progressDialog = UIUtil.showProgressFragment(getActivity(),
                DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getCurrentVehicles(SOURCE_TAG);

        return view;
    }

    /**
     * Rebuilds the screen from current state and replaces all click listeners. It is called after
     * each handled response so that each button acts on the latest isProtected and
     * autoProtectionTimeout values.
     */
    private void reloadUI() {
        if (null == autoProtectionTimeout || "0".equals(autoProtectionTimeout)) {
            protectionFragmentBtnAutoProtectionText.setText(
                    DictionaryUtil.getDictionaryEntry("PAGE_LOCK_OFF"));

        } else {
            // A timeout of "15" displays as 15 followed by the dictionary's minute word.
            protectionFragmentBtnAutoProtectionText.setText(autoProtectionTimeout + " "
                    + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"));
        }

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU,
                        EventResultTypeEnum.ACTION, ""));
            }
        });

        // The lock button always requests the opposite of the current state. When unprotected it
        // sends "1", and when protected it sends "0".
        if (!isProtected) {
            protectionFragmentLockText.setTextByDictionaryKey("PAGE_LOCK_STATUS_NOTPROTECTED");
            protectionFragmentLockImage.setImageResource(R.drawable.icon_unlock_big);
            protectionFragmentLockBtn.setTextByDictionaryKey("BTN_LOCK_ON");

            protectionFragmentLockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Protection (ON,OFF)")
                            .setLabel("")
                            .build());
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Protection from page")
                            .setLabel("")
                            .build());
                    progressDialog = UIUtil.showProgressFragment(getActivity(),
                            DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
                    httpManager.setDeviceSecurtiyStatus(SOURCE_TAG, vehicleId, "1");
                }
            });
        } else {
            protectionFragmentLockText.setTextByDictionaryKey("PAGE_LOCK_STATUS_PROTECTED");
            protectionFragmentLockImage.setImageResource(R.drawable.icon_lock_big);
            protectionFragmentLockBtn.setTextByDictionaryKey("BTN_LOCK_OFF");

            protectionFragmentLockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Protection (ON,OFF)")
                            .setLabel("")
                            .build());
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Protection from page")
                            .setLabel("")
                            .build());
                    progressDialog = UIUtil.showProgressFragment(getActivity(),
                            DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
                    httpManager.setDeviceSecurtiyStatus(SOURCE_TAG, vehicleId, "0");
                }
            });
        }

        // Opens a single-choice picker whose rows are, in order, off, then 3, 4, 5, 10, 15, 20,
        // 25, 30 and 45 minutes. The row index links the stored value to the chosen minutes.
        protectionFragmentBtnAutoProtection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored text is mapped to its row, for example "10" to row 4. Null, "0" or
                // any value not in the list leaves row 0 checked.
                selectedItem = 0;
                if (null == autoProtectionTimeout || "0".equals(autoProtectionTimeout)) {
                    selectedItem = 0;
                } else {
                    if ("3".equals(autoProtectionTimeout)) {
                        selectedItem = 1;
                    } else if ("4".equals(autoProtectionTimeout)) {
                        selectedItem = 2;
                    } else if ("5".equals(autoProtectionTimeout)) {
                        selectedItem = 3;
                    } else if ("10".equals(autoProtectionTimeout)) {
                        selectedItem = 4;
                    } else if ("15".equals(autoProtectionTimeout)) {
                        selectedItem = 5;
                    } else if ("20".equals(autoProtectionTimeout)) {
                        selectedItem = 6;
                    } else if ("25".equals(autoProtectionTimeout)) {
                        selectedItem = 7;
                    } else if ("30".equals(autoProtectionTimeout)) {
                        selectedItem = 8;
                    } else if ("45".equals(autoProtectionTimeout)) {
                        selectedItem = 9;
                    }
                }
                CharSequence[] array = {
                        DictionaryUtil.getDictionaryEntry("PAGE_LOCK_OFF"),
                        "3 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"),
                        "4 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"),
                        "5 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"),
                        "10 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"),
                        "15 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"),
                        "20 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"),
                        "25 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"),
                        "30 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE"),
                        "45 " + DictionaryUtil.getDictionaryEntry("COMMON_MINUTE")
                };

                // The item listener is null, so the picker only marks a row when tapped. The
                // choice is read from the list view when OK is pressed.
                new AlertDialog.Builder(getActivity())
                        .setSingleChoiceItems(array, selectedItem, null)
                        .setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                // Maps the checked row back to minutes, for example row 5 to 15.
                                // Any other position, such as -1 when nothing is checked, leaves
                                // minutes at 0.
                                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                minutes = 0;
                                switch (selectedPosition) {
                                    case 0:
                                        minutes = 0;
                                        break;
                                    case 1:
                                        minutes = 3;
                                        break;

                                    case 2:
                                        minutes = 4;
                                        break;

                                    case 3:
                                        minutes = 5;
                                        break;

                                    case 4:
                                        minutes = 10;
                                        break;

                                    case 5:
                                        minutes = 15;
                                        break;

                                    case 6:
                                        minutes = 20;
                                        break;

                                    case 7:
                                        minutes = 25;
                                        break;

                                    case 8:
                                        minutes = 30;
                                        break;

                                    case 9:
                                        minutes = 45;
                                        break;
                                    default:
                                        break;
                                }
                                // The displayed timeout is not changed here. It changes only when
                                // the server confirms the new value.
                                setAutoProtectionTimeOut();
                            }
                        })
                        .show();
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes one tip, a circle centred on the lock button, to the tips activity under
                // the "TipsArrayIntent" extra key.
                ArrayList<TipsElement> tipsElements = new ArrayList<>();
                tipsElements.add(new TipsElement(ViewHelper.getViewCenter(protectionFragmentLockBtn,
                        getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_PROTECTION_SWITCHER"));

                Intent intent = new Intent(getActivity(), TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsElements);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a progress dialog and posts the current minutes. It is also the retry action after a
     * failed post, so a retry resends the same minutes.
     */
    private void setAutoProtectionTimeOut() {
        progressDialog = UIUtil.showProgressFragment(getActivity(),
                DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        httpManager.postAutoProtectionTimeOut(SOURCE_TAG, minutes);
    }

    /**
     * Passes null as its first argument to getUserSettings. Also used as the retry action when
     * loading settings fails.
     */
    private void getUserSettings() {
        progressDialog = UIUtil.showProgressFragment(getActivity(),
                DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getUserSettings(null, SOURCE_TAG);
    }

    /**
     * Receives Event objects on the main thread from both buses. It closes the current progress
     * dialog for every event, including ones it does not handle, then branches on result type and
     * then event type. Combinations not listed are ignored.
     */
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_SETSECURITYSTATUS: {
                        // The state is flipped at once so the screen reflects the change. The
                        // vehicles are then fetched again, and isProtected is reread from the
                        // stored customer when they arrive.
                        isProtected = !isProtected;
                        this.reloadUI();
                        httpManager.getCurrentVehicles(SOURCE_TAG);
                    }
                    break;
                    case HTTP_GETCURRENTVEHICLES:
                        vehicleJsonStruct = AppConf.getCustomer().getVehicle();
                        vehicleId = AppConf.getCustomer().getVehicle().getId();
                        isProtected = vehicleJsonStruct.isProtected();
                        reloadUI();
                        // On the first vehicles response the timeout is still null, so settings
                        // are loaded next. Later vehicle reloads, such as after a status change,
                        // skip this step.
                        if (autoProtectionTimeout == null) {
                            getUserSettings();
                        }
                        break;
                    case HTTP_GETUSERSETTINGS:
                        autoProtectionTimeout = ((UserExtraJsonStruct) event.getResponse())
                                .getData().getAutoprotectionTimeout();
                        this.reloadUI();
                        break;
                    case HTTP_POSTAUTOPROTECTIONTIMEOUT:
                        // The post counts as successful only when the response header status is 1.
                        // Any other status offers a retry that resends the same minutes.
                        if (((PostDefaultRouteJsonStruct) event.getResponse())
                                .getHeader().getStatus() == 1) {
                            // For example, minutes 15 becomes "15", and reloadUI then shows 15
                            // minutes.
                            autoProtectionTimeout = "" + minutes;
                            this.reloadUI();

                            MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                                    .setCategory("Action")
                                    .setAction("Protection (ON,OFF)")
                                    .setLabel("")
                                    .build());
                            MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                                    .setCategory("Action")
                                    .setAction("Protection from page")
                                    .setLabel("")
                                    .build());
                            // After a confirmed timeout the vehicle's security status is set to
                            // "1", whatever minutes were chosen. Its response goes through
                            // HTTP_SETSECURITYSTATUS and flips isProtected.
                            progressDialog = UIUtil.showProgressFragment(getActivity(),
                                    DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
                            httpManager.setDeviceSecurtiyStatus(SOURCE_TAG, vehicleId, "1");
                        } else {
                            UIUtil.showRetryAlertMessage(getActivity(),
                                    DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
                                    new RetryListener() {
                                        @Override
                                        public void onRetryPressed() {
                                            setAutoProtectionTimeOut();
                                        }

                                        @Override
                                        public void onOkPressed() {

                                        }
                                    });
                        }
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    // After a failed vehicles load, the screen is redrawn from the state read in
                    // onCreateView so the buttons still get their listeners.
                    case HTTP_GETCURRENTVEHICLES:
                        UIUtil.showAlertMessage(getActivity(),
                                DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        this.reloadUI();
                        break;
                    case HTTP_GETUSERSETTINGS:
                        UIUtil.showRetryAlertMessage(getActivity(),
                                DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
                                new RetryListener() {
                                    @Override
                                    public void onRetryPressed() {
                                        getUserSettings();
                                    }

                                    @Override
                                    public void onOkPressed() {

                                    }
                                });
                        break;
                    // isProtected is left unchanged, so the redraw keeps the previous state and
                    // the button will send the same request again.
                    case HTTP_SETSECURITYSTATUS:
                        UIUtil.showAlertMessage(getActivity(),
                                DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        this.reloadUI();
                        break;
                    case HTTP_POSTAUTOPROTECTIONTIMEOUT:
                        UIUtil.showRetryAlertMessage(getActivity(),
                                DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
                                new RetryListener() {
                                    @Override
                                    public void onRetryPressed() {
                                        setAutoProtectionTimeOut();
                                    }

                                    @Override
                                    public void onOkPressed() {

                                    }
                                });
                        break;
                }
                break;
            case ACTION:
                switch (event.getEventType()) {
                    case PROTECTEDCHANGED:
                        // The event carries the new state as a Boolean. It is written into the
                        // stored customer's vehicle so that later reads from AppConf agree with
                        // the screen.
                        isProtected = (Boolean) event.getResponse();

                        Log.i(LOG_TAG, "isProtected: " + isProtected);

                        Customer customer = AppConf.getCustomer();
                        VehicleJsonStruct vehicle = customer.getVehicle();
                        vehicle.setProtected(isProtected);
                        customer.setVehicle(vehicle);
                        AppConf.putCustomer(customer);

                        this.reloadUI();
                        break;
                }
        }
    }
}
