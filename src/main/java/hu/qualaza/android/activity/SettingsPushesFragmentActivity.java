/*
 * Lets the user choose which push notification categories they receive (maintenance, security,
 * behaviour) and saves the choice to the server. setupUI reads the stored customer's notification
 * type, a number from 0 to 7 held as a string, and ticks one checkbox per bit through isChecked.
 * Save packs the checkboxes back into that number with getConfig and posts it through the shared
 * HttpManager. On success the same number is written into the stored customer. The reply arrives
 * as an Event on this activity's own EventBus. If no user is stored, the screen closes at once.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.ButtonPlus;

import java.util.ArrayList;

public class SettingsPushesFragmentActivity extends BaseFragmentActivity {

    @BindView(R.id.settingsPushesFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.settingsPushesMaintenance)
    CheckBox settingsPushesMaintenance;
    @BindView(R.id.settingsPushesSecurity)
    CheckBox settingsPushesSecurity;
    @BindView(R.id.settingsPushesBehaviour)
    CheckBox settingsPushesBehaviour;
    @BindView(R.id.settingsPushesSaveBtn)
    ButtonPlus settingsPushesSaveBtn;
    @BindView(R.id.settingsPushesCancelBtn)
    ButtonPlus settingsPushesCancelBtn;
    private ProgressDialog progressDialog;

    /**
     * Private to this screen; the HttpManager posts its results here, and this activity registers
     * for them in onCreate.
     */
    private final EventBus httpEventBus = new EventBus();
    /**
     * Passed with each request so that the HttpManager can tell which screen sent it.
     */
    public static final String SOURCE_TAG = "activity.SettingsPushesFragmentActivity";
    private HttpManager httpManager;

    @Override
    protected void setUpActionBar() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        httpEventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settingspushes);
        ButterKnife.bind(this);

        // Reuses the HttpManager fragment already added under this tag; a new one is created and
        // added only when none is found.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(httpManager, "net.HttpManager");
            fragmentTransaction.commit();
        }
        // Registers before the bus is handed to the manager, so any result the manager posts has a
        // subscriber.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);
        setupUI();
    }

    private void setupUI() {

        // Read once when the screen is built; the save handler later reads the customer again, so
        // it sees the stored state at that time.
        final UserJsonStruct userJsonStruct = AppConf.getCustomer().getUser();

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Navigation")
                        .setAction("Help (Message Settings)")
                        .setLabel("")
                        .build());
                ArrayList<TipsElement> tipsList = new ArrayList<TipsElement>();
                // Each checkbox gets a round hint at its centre, and a last square hint is placed
                // at the centre of the stored screen size, by default (240, 400).
                tipsList.add(new TipsElement(ViewHelper.getViewCenter(settingsPushesMaintenance, SettingsPushesFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_SETTINGS_NOTIFICATION_MAINTENANCE"));
                tipsList.add(new TipsElement(ViewHelper.getViewCenter(settingsPushesSecurity, SettingsPushesFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_SETTINGS_NOTIFICATION_PROTECTION"));
                tipsList.add(new TipsElement(ViewHelper.getViewCenter(settingsPushesBehaviour, SettingsPushesFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_SETTINGS_NOTIFICATION_DRIVING"));
                tipsList.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_SETTINGS_NOTIFICATION_MAIN_IOS"));
                Intent intent = new Intent(SettingsPushesFragmentActivity.this, TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsList);
                startActivity(intent);


            }
        });
        // Without a user there are no settings to show, so the Save and Cancel listeners are never
        // attached and the screen finishes instead.
        if (userJsonStruct != null) {
            final String notificationsType = userJsonStruct.getNotificationsType();
            // A null type leaves the checkboxes as the layout sets them; a non-numeric type leaves
            // them all unticked, because isChecked returns false.
            if (notificationsType != null) {
                settingsPushesMaintenance.setChecked(isChecked(notificationsType, 1));
                settingsPushesSecurity.setChecked(isChecked(notificationsType, 2));
                settingsPushesBehaviour.setChecked(isChecked(notificationsType, 3));
            }

            settingsPushesSaveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setMessages();
                }
            });

            settingsPushesCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            // Calling finish() here still lets onCreate return normally; the activity closes after
            // that.
            finish();
        }
    }

    // Encodes the checkboxes as a bit mask (maintenance = 4, security = 2, behaviour = 1); nothing checked yields 0
    private int getConfig() {
        // The string always starts with a fixed "0" and then gets one digit per box, for example
        // maintenance and behaviour ticked gives "0101", which maps to 5.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("0");
        if (settingsPushesMaintenance.isChecked()) {
            stringBuilder.append("1");
        } else {
            stringBuilder.append("0");
        }

        if (settingsPushesSecurity.isChecked()) {
            stringBuilder.append("1");
        } else {
            stringBuilder.append("0");
        }

        if (settingsPushesBehaviour.isChecked()) {
            stringBuilder.append("1");
        } else {
            stringBuilder.append("0");
        }
        int config = 0;

        // The all-clear "0000" matches none of the branches, so config keeps its starting 0.
        if ("0001".equals(stringBuilder.toString())) {
            config = 1;
        } else if ("0010".equals(stringBuilder.toString())) {
            config = 2;
        } else if ("0011".equals(stringBuilder.toString())) {
            config = 3;
        } else if ("0100".equals(stringBuilder.toString())) {
            config = 4;
        } else if ("0101".equals(stringBuilder.toString())) {
            config = 5;
        } else if ("0110".equals(stringBuilder.toString())) {
            config = 6;
        } else if ("0111".equals(stringBuilder.toString())) {
            config = 7;
        }
        return config;
    }

    private void setMessages() {
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        // The value is computed from the checkboxes at the moment Save is pressed; for example,
        // only security ticked sends 2.
        int config = getConfig();
        httpManager.postMessageSettings(SOURCE_TAG, config);
    }

    /**
     * Tests one bit of the stored number: 1 asks about the 4 bit, 2 about the 2 bit and 3 about
     * the 1 bit. For example "6" ticks maintenance and security but not behaviour.
     */
    private boolean isChecked(String selection, int maitanance) {
        boolean result = false;
        try {
            // A value that is not a number makes the parse throw; the empty catch then leaves the
            // result false, and any number outside 0 to 7 also ticks nothing.
            int val = Integer.valueOf(selection);
            if (maitanance == 1) {
                if (val == 4 || val == 5 || val == 6 || val == 7) {
                    result = true;
                }
            } else if (maitanance == 2) {
                if (val == 2 || val == 6 || val == 7 || val == 3) {
                    result = true;
                }
            } else if (maitanance == 3) {
                if (val == 1 || val == 5 || val == 7 || val == 3) {
                    result = true;
                }

            }
        } catch (Exception ex) {
        }
        return result;
    }

    public void onEventMainThread(Event event) {
        // Closes the progress dialog for any event before the event's type is checked.
        UIUtil.dismissProgressFragment(progressDialog);
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_POSTMESSAGESETTINGS:
                        // getConfig() is called again here, so the value stored locally comes from
                        // the checkboxes as they are now; a box changed while the request was
                        // running would make it differ from the value sent.
                        Customer customer = AppConf.getCustomer();
                        UserJsonStruct userJsonStruct = customer.getUser();
                        userJsonStruct.setNotificationsType(getConfig());
                        customer.setUser(userJsonStruct);
                        AppConf.putCustomer(customer);
                        // Closes the screen only when the user taps the dialog button, not when
                        // the save succeeds.
                        UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("POPUP_NOTIFICATIONS_SAVED"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_POSTMESSAGESETTINGS:
                        // Retry calls setMessages(), which opens a new progress dialog and sends
                        // the current checkbox state again.
                        UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                setMessages();
                            }

                            @Override
                            public void
                            onOkPressed() {
                            }
                        });
                        break;
                }
                break;
        }
    }
}
