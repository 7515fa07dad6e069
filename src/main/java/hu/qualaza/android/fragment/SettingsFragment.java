/*
 * Builds the settings screen: each row either opens its own settings activity or posts an event on
 * the default EventBus, and the screen shows the alert-sound checkbox, calibration coefficient,
 * version label and company web page link. In init, setupUI binds the listeners first, and then
 * two settings requests run. One goes through HttpManager; its result comes back on a private
 * EventBus to onEventMainThread, which stores settingsJsonStruct. The other goes through
 * apiManager.getSettings, and its callback sets the sound flag. Both paths end in reloadData, so
 * it can run twice. AppConf holds the shared state, and both paths dismiss the progress dialog
 * opened in init.
 */
package hu.qualaza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.CalibrationTutorialFragmentActivity;
import hu.qualaza.android.activity.SetHomeControlActivity;
import hu.qualaza.android.activity.SetKMActivity;
import hu.qualaza.android.activity.SetPlusKMActivity;
import hu.qualaza.android.activity.SetTimeZoneActivity;
import hu.qualaza.android.activity.SettingsCalibrateFragmentActivity;
import hu.qualaza.android.activity.SettingsLanguageChangeFragmentActivity;
import hu.qualaza.android.activity.SettingsLogbookFragmentActivity;
import hu.qualaza.android.activity.SettingsObdDataFragmentActivity;
import hu.qualaza.android.activity.ParkopediaSettingsActivity;
import hu.qualaza.android.activity.SettingsPasswordChangeFragmentActivity;
import hu.qualaza.android.activity.SettingsPushesFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.activity.TutorialFragmentActivity;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.data.api.BaseApiManager;
import hu.qualaza.android.data.api.response.SettingsResponse;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.SettingsJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DialogUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.TextViewPlus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Implements OnCheckedChangeListener so the fragment itself can replace the sound checkbox's
 * local-only listener once setAlertSounds installs it. From then on every toggle is sent to the
 * server.
 */
public class SettingsFragment extends BasisFragment implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.settingsFragmentBtnWebPage)
    LinearLayout settingsFragmentBtnWebPage;
    @BindView(R.id.settingsFragmentBtnWifiContainer)
    LinearLayout settingsFragmentBtnWifiContainer;
    @BindView(R.id.settingsFragmentBtnPushes)
    LinearLayout settingsFragmentBtnPushes;
    @BindView(R.id.settingsVoices)
    CheckBox settingsVoices;
    @BindView(R.id.settingsFragmentBtnSetKM)
    LinearLayout settingsFragmentBtnSetKM;
    @BindView(R.id.settingsFragmentBtnSetPlusKM)
    LinearLayout settingsFragmentBtnSetPlusKM;
    @BindView(R.id.settingsFragmentBtnChangePassword)
    LinearLayout settingsFragmentBtnChangePassword;
    @BindView(R.id.settingsFragmentBtnChangeLanguage)
    LinearLayout settingsFragmentBtnChangeLanguage;
    @BindView(R.id.settingsFragmentBtnCalibrate)
    LinearLayout settingsFragmentBtnCalibrate;
    @BindView(R.id.settingsFragmentBtnHowToCalibrate)
    LinearLayout settingsFragmentBtnHowToCalibrate;
    @BindView(R.id.settingsFragmentBtnSetTimeZone)
    LinearLayout settingsFragmentBtnSetTimeZone;
    @BindView(R.id.settingsFragmentBtnLogbook)
    LinearLayout settingsFragmentBtnLogbook;
    @BindView(R.id.settingsFragmentBtnParkingContainer)
    LinearLayout settingsFragmentBtnParkingContainer;
    @BindView(R.id.settingsFuelConsumption)
    TextViewPlus settingsFuelConsumption;
    @BindView(R.id.settingsKM)
    TextViewPlus settingsKM;
    @BindView(R.id.settingsCalibrationCoefficient)
    TextViewPlus settingsCalibrationCoefficient;
    @BindView(R.id.settingsLanguages)
    TextViewPlus settingsLanguages;
    @BindView(R.id.settingsChangePassword)
    TextViewPlus settingsChangePassword;
    @BindView(R.id.settingsHomeControl)
    LinearLayout settingsHomeControl;
    @BindView(R.id.settingsBtnTutorial)
    LinearLayout settingsBtnTutorial;
    @BindView(R.id.settingsAppVersion)
    TextViewPlus settingsAppVersion;
    @BindView(R.id.settingsAppVersionContainer)
    LinearLayout settingsAppVersionContainer;
    @BindView(R.id.settingsHowToCalibrate)
    TextViewPlus settingsHowToCalibrate;
    @BindView(R.id.settingsProviderWebpage)
    TextViewPlus settingsProviderWebpage;
    @BindView(R.id.settingsFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.settingsObdData)
    LinearLayout settingsObdData;

    /**
     * Used as the source of events this fragment posts on the default bus, and as the tag for push
     * registration calls.
     */
    public static final String FRAGMENT_TAG = "fragment.SettingsFragment";
    /**
     * Passed to HttpManager.getSettings. It holds the same string as FRAGMENT_TAG.
     */
    public static final String SOURCE_TAG = "fragment.SettingsFragment";
    @BindView(R.id.settingsFragmentBtnMenu)
    ImageView btnMenu;

    /**
     * Opened in init and dismissed both by setAlertSounds and by every event reaching
     * onEventMainThread, whichever comes first.
     */
    private ProgressDialog progressDialog;
    private HttpManager httpManager;

    /**
     * A bus private to this fragment, kept apart from EventBus.getDefault(), so only this
     * HttpManager's results reach onEventMainThread.
     */
    private final EventBus httpEventBus = new EventBus();

    /**
     * Stays null until an HTTP_GETSETTINGS event succeeds. Only the web-page click handler reads
     * it.
     */
    private SettingsJsonStruct settingsJsonStruct;

    /**
     * The arguments bundle is set but holds no entries.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the same result as newInstance(); extras are not read.
     */
    public static SettingsFragment newInstance(Bundle extras) {
        return newInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters from the private bus so it stops holding and calling this fragment after
        // destruction.
        if (httpEventBus.isRegistered(this))
            httpEventBus.unregister(this);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    public void init(View view) {
        MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Settings").setLabel("").build());

        httpManager = new HttpManager();

        // The guard keeps a repeated init from registering the same subscriber twice. Registration
        // must happen before getSettings, or its result event would have no receiver.
        if (!httpEventBus.isRegistered(this))
            httpEventBus.register(this);

        httpManager.setEventBus(httpEventBus);

        // setupUI runs before the requests so the checkbox already has its local-only listener
        // when setAlertSounds later calls setChecked.
        setupUI();

        // One progress dialog covers both settings requests below. Whichever result arrives first
        // dismisses it.
        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getSettings(null, SOURCE_TAG);

        // The success callback starts from the stored AppConf value and overrides it only if the
        // response has an entry with id notifications.voice_enabled. On a network error the stored
        // value is kept. Either way reloadData follows.
        load(apiManager.getSettings(),
            settingsResponse -> {
                boolean isenabled = AppConf.getBoolean("AppConf_SOUNDS", false);
                for(SettingsResponse.Data data: settingsResponse.getData()){
                    // Only the first matching entry counts. A value of "1" gives true, and any
                    // other value, such as "0" or "true", gives false.
                    if(data.getId().equals("notifications.voice_enabled")){
                        isenabled = data.getValue().equals("1");
                        break;
                    }
                }
                setAlertSounds(isenabled);
                reloadData();
            },
            e -> {
                //on error, keep the stored local alert sound preference
                setAlertSounds(AppConf.getBoolean("AppConf_SOUNDS", false));
                reloadData();
            },
            true
        );
    }

    /**
     * Saves the flag, shows it and switches the checkbox to server-saving mode. setChecked runs
     * while setupUI's listener is still attached, so that call only writes the same value to
     * AppConf and sends nothing to the server. Only after that does this fragment become the
     * listener.
     */
    private void setAlertSounds(boolean isenabled){
        AppConf.putBoolean("AppConf_SOUNDS", isenabled);
        settingsVoices.setChecked(isenabled);
        settingsVoices.setOnCheckedChangeListener(this);
        UIUtil.dismissProgressFragment(progressDialog);
    }

    /**
     * Sends every user toggle to the server. The local flag is written only when the response
     * header status is 1. Any other status or an error flips the box back through resetCheckbox.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        load(apiManager.saveSettings(isChecked),
            saveSettingsResponse -> {
                // The checkbox already shows isChecked, so success only needs to persist it
                // locally.
                if(saveSettingsResponse.getHeader().getStatus() == 1) {
                    AppConf.putBoolean("AppConf_SOUNDS", isChecked);
                }else{
                    resetCheckbox();
                }
            },
            e -> {
               resetCheckbox();
            },
            true
        );
    }

    /**
     * Restores the checkbox to its previous state after a failed save and shows a retry toast.
     */
    private void resetCheckbox(){
        // The listener is removed first, so the flip below does not call onCheckedChanged and
        // start a new save request, which could fail and flip again.
        settingsVoices.setOnCheckedChangeListener(null);
        settingsVoices.setChecked(!settingsVoices.isChecked());
        settingsVoices.setOnCheckedChangeListener(this);
        Toast.makeText(getContext(), R.string.error_try_again, Toast.LENGTH_SHORT).show();
    }

    private void tooglePush() {
        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));

        String deviceId;
        if (AppConf.getBoolean("AppConf_PushEnabled", true)) {
            httpManager.registerPushAtGoogle(FRAGMENT_TAG, getActivity());
        } else {
            deviceId = "";

            VehicleJsonStruct vehicleJsonStruct = AppConf.getCustomer().getVehicle();

            if (vehicleJsonStruct != null)
                deviceId = vehicleJsonStruct.getId();

            httpManager.unRegisterPushAtGoogle(FRAGMENT_TAG, getActivity(), deviceId);
        }
    }

    /**
     * Runs once from each settings request path, so every step here must tolerate being repeated
     * and settingsJsonStruct still being null.
     */
    private void reloadData() {
        //display and functionality of Company Web Page
        settingsFragmentBtnWebPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception is caught and the click does nothing. This includes a null
                // settingsJsonStruct when the HttpManager result has not arrived yet, and a
                // missing app for ACTION_VIEW.
                try {
                    String companyURL = settingsJsonStruct.getData().getDomain();
                    if ("".equals(companyURL)) {
                        companyURL = getResources().getString(R.string.company_url);
                    } else if (!companyURL.startsWith("http")) {
                        companyURL = "http://" + companyURL;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(companyURL));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        //display and functionality of calibrate tutorial, hidden for SmartCar builds
        settingsFragmentBtnHowToCalibrate.setVisibility(BuildConfig.COMPANY.isSmartCar() ? View.GONE : View.VISIBLE);
        settingsFragmentBtnHowToCalibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CalibrationTutorialFragmentActivity.class));

            }
        });

        // Concatenating with an empty string turns the coefficient into its text form whatever its
        // numeric type.
        String text = AppConf.getCustomer().getDashBoardData().getO_coeff() + "";
        settingsCalibrationCoefficient.setText(text);

        //display and functionality of app version label
        String versionName = "2.0";
        int versionCode;
        // The label joins the name and code with a dot. For example, name 3.1 and code 42 give
        // 3.1.42. If the package lookup throws, the name stays at its default and the code becomes
        // 1, giving 2.0.1.
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 1;
        }
        settingsAppVersion.setText(versionName +"." + versionCode + "");
    }

    /**
     * Binds every button once per init. Visibility for the wifi, push and logbook rows depends on
     * AppConf values read at this moment. The wifi row is shown only when the selecteduser value
     * starts with 183, so the default me hides it.
     */
    private void setupUI() {
        //display and functionality of wifi settings button
        if (AppConf.getString("selecteduser", "me").startsWith("183")) {
            settingsFragmentBtnWifiContainer.setVisibility(View.VISIBLE);
        } else {
            settingsFragmentBtnWifiContainer.setVisibility(View.GONE);
        }

        // This listener only writes AppConf. setAlertSounds later replaces it with the fragment,
        // and from then on toggles are saved to the server.
        settingsVoices.setChecked(AppConf.getBoolean("AppConf_SOUNDS", false));
        settingsVoices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConf.putBoolean("AppConf_SOUNDS", isChecked);
            }
        });

        //display and functionality of menu button (burger menu)
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts on the default bus, not the private one, so the hosting activity, not this
                // fragment, handles opening the menu.
                EventBus.getDefault().post(new Event(FRAGMENT_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });

        //display and functionality of push notification settings
        if (AppConf.getBoolean("manager", false)) {
            // Manager accounts hide the push row. The click listener below is still bound but
            // cannot be reached while the row is gone.
            settingsFragmentBtnPushes.setVisibility(View.GONE);
        }

        settingsFragmentBtnPushes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsPushesFragmentActivity.class));
            }
        });
        //display and functionality of set km button
        settingsFragmentBtnSetKM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetKMActivity.class));
            }
        });
        //display and functionality of wifi settings
        settingsFragmentBtnWifiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default bus carries this request with a null payload. Whatever subscribes
                // there starts the wifi setup.
                EventBus.getDefault().post(new Event(FRAGMENT_TAG, EventTypeEnum.STARTSETWIFI, EventResultTypeEnum.ACTION, null));
            }
        });
        //display and functionality of add km manually
        settingsFragmentBtnSetPlusKM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetPlusKMActivity.class));
            }
        });

        //display and functionality of timezone setting
        settingsFragmentBtnSetTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetTimeZoneActivity.class));
            }
        });

        //functionality of home control settings
        settingsHomeControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetHomeControlActivity.class));
            }
        });

        //display and functionality of calibrate settings button, hidden for SmartCar builds
        settingsFragmentBtnCalibrate.setVisibility(BuildConfig.COMPANY.isSmartCar() ? View.GONE : View.VISIBLE);
        settingsFragmentBtnCalibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), SettingsCalibrateFragmentActivity.class));

            }
        });

        //display and functionality of change password settings button
        settingsFragmentBtnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), SettingsPasswordChangeFragmentActivity.class));

            }
        });
        //display and functionality of change language settings button
        settingsFragmentBtnChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), SettingsLanguageChangeFragmentActivity.class));

            }
        });

        //display and functionality of back to tutorial screens
        settingsBtnTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), TutorialFragmentActivity.class));

            }
        });

        //long press shows push and device IDs, with copy and push test options
        settingsAppVersionContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The dialog shows the stored push id, register and unregister values and the
                // device UUID. Missing keys show as empty text.
                String all = "PUSHID: "+AppConf.getString("AppCond_PushId", "");
                all += "\nREG: "+AppConf.getString("pushreg", "");
                all += "\nUNREG: "+AppConf.getString("pushout", "");
                String all_copy = all + "\n\nDEVICEID: "+AppConf.getString("AppConf_UUID", "");

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(all_copy);
                // The positive button copies only the device UUID to the clipboard, labeled with
                // the app name.
                builder.setPositiveButton("Device ID másolás", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard;
                        ClipData clip;

                        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clip = ClipData.newPlainText(getString(R.string.app_name), AppConf.getString("AppConf_UUID", ""));
                        clipboard.setPrimaryClip(clip);
                    }
                });
                // The negative button copies only the push id.
                builder.setNegativeButton("Push ID másolás", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard;
                        ClipData clip;

                        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clip = ClipData.newPlainText(getString(R.string.app_name), AppConf.getString("AppCond_PushId", ""));
                        clipboard.setPrimaryClip(clip);
                    }
                });

                // The neutral button asks the backend to send a test alert. The request runs on an
                // io thread and its result is handled on the main thread. The waiting dialog is
                // closed on both success and error before a toast reports the outcome.
                builder.setNeutralButton("Push teszt", (dialog, which) -> {
                    BaseApiManager baseApiManager = new BaseApiManager();

                    DialogUtil dialogUtil = new DialogUtil(getActivity());
                    dialogUtil.showWaitingDialog();
                    baseApiManager.sendAlert("B2")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    response -> {
                                        // The response is logged as JSON for debugging only.
                                        Logs.d("P_U_S_H", "Arrived: "+new Gson().toJson(response).toString());
                                        dialogUtil.closeWaitingDialog();
                                        Toast.makeText(getContext(), "Teszt push sikeresen elküldve", Toast.LENGTH_LONG).show();
                                    },
                                    error -> {
                                        dialogUtil.closeWaitingDialog();
                                        Toast.makeText(getContext(), "Teszt push küldési hiba", Toast.LENGTH_LONG).show();
                                    });
                });

                builder.show();
                // Returning false marks the long press as not consumed by this listener.
                return false;
            }
        });


        // Manager accounts hide the logbook row in the same way as the push row.
        if (AppConf.getBoolean("manager", false)) {
            settingsFragmentBtnLogbook.setVisibility(View.GONE);
        }

        settingsFragmentBtnLogbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsLogbookFragmentActivity.class));
            }
        });

        settingsObdData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsObdDataFragmentActivity.class));
            }
        });

        settingsFragmentBtnParkingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ParkopediaSettingsActivity.class));
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<TipsElement> tipsArrayList = new ArrayList<>();
                // The stored screen size defaults to 480 by 800. The single tip is placed at half
                // of each, for example at 240, 400 with the defaults.
                Point cornerPoint = new Point(AppConf.getInt("AppConf_ScreenWidth", 480), AppConf.getInt("AppConf_ScreenHeight", 800));
                tipsArrayList.add(new TipsElement(new Point(cornerPoint.x / 2, cornerPoint.y / 2), TipsElement.TYPE.SQUARE, "TIPS_SETTINGS_MAIN"));

                // The tips list travels to the tips activity under the TipsArrayIntent extra key.
                Intent intent = new Intent(getActivity(), TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsArrayList);
                startActivity(intent);
            }
        });
    }

    /**
     * Private-bus subscriber run on the main thread, so views can be touched here. The progress
     * dialog is dismissed for every event type, including types that are not handled.
     */
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETSETTINGS:
                        // Stores the parsed settings that the web-page button needs and refreshes
                        // the displayed data.
                        settingsJsonStruct = (SettingsJsonStruct) event.getResponse();
                        reloadData();

                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETSETTINGS:
                        // A failed HttpManager request shows an alert and leaves
                        // settingsJsonStruct as it was, so the web-page button keeps failing
                        // silently until a later success.
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));

                        break;
                }
                break;
        }
    }
}
