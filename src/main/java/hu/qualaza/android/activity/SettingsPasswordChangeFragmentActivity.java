/*
 * Lets the user change their account password: the screen checks that the new password was typed
 * twice and is strong, then asks the server to change it and reacts to the reply. Save runs
 * validate(), then changePassword(), which shows a progress dialog and sends the request through a
 * shared HttpManager fragment. The answer comes back as an Event on this activity's private
 * EventBus, and onEventMainThread handles it. A success message closes the screen; a wrong old
 * password, a non-success status or any other failure shows an alert, and only the general failure
 * case offers a retry. The info button opens the tips screen with a single centred hint.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.UserPasswordJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.Utils;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.text.MessageFormat;
import java.util.ArrayList;

public class SettingsPasswordChangeFragmentActivity extends BaseFragmentActivity {

    /**
     * Also serves as SOURCE_TAG, which is passed with every request this screen sends through the
     * HttpManager.
     */
    public static final String FRAGMENT_TAG = "activity.SettingsPasswordChangeFragmentActivity";
    @BindView(R.id.settingsPasswordChangeFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.settingsPasswordChangeFragmentCurrentPassword)
    EditTextPlus settingsPasswordChangeFragmentCurrentPassword;
    @BindView(R.id.settingsPasswordChangeFragmentNewPassword)
    EditTextPlus settingsPasswordChangeFragmentNewPassword;
    @BindView(R.id.settingsPasswordChangeFragmentRePassword)
    EditTextPlus settingsPasswordChangeFragmentRePassword;
    @BindView(R.id.settingsPasswordChangeFragmentSaveBtn)
    ButtonPlus settingsPasswordChangeFragmentSaveBtn;
    @BindView(R.id.settingsPasswordChangeFragmentCancelBtn)
    ButtonPlus settingsPasswordChangeFragmentCancelBtn;
    /**
     * Holds the dialog opened by the latest request so that the next incoming event can dismiss
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Bus owned by this activity alone; the HttpManager posts its results here, so only this
     * screen gets the replies.
     */
    private final EventBus httpEventBus = new EventBus();
    public static final String SOURCE_TAG = FRAGMENT_TAG;
    private HttpManager httpManager;

    @Override
    protected void setUpActionBar() {
    }

    /**
     * Unregisters from the bus after the parent teardown so that a destroyed activity gets no more
     * network events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        httpEventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settingspasswordchange);
        ButterKnife.bind(this);

        // Reuses an HttpManager fragment already added under this tag, for example after the
        // activity is recreated, so that a second one is not added; a new fragment is added only
        // when the lookup finds none.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(httpManager, "net.HttpManager");
            fragmentTransaction.commit();
        }
        // Registering before the bus is handed to the manager means any event the manager posts on
        // it can already reach onEventMainThread.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);
        setupUI();
    }

    private void changePassword() {

        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Password change")
                .setLabel("")
                .build());
        // The dialog stays open until onEventMainThread dismisses it, whatever the result type.
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));


        // The new password is passed before the current one; both are sent as typed, with no
        // trimming.
        httpManager.changeUserPassword(SOURCE_TAG, settingsPasswordChangeFragmentNewPassword.getText().toString(), settingsPasswordChangeFragmentCurrentPassword.getText().toString());
    }

    private void setupUI() {
        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Navigation")
                        .setAction("Help (Password change)")
                        .setLabel("")
                        .build());
                ArrayList<TipsElement> tipsList = new ArrayList<TipsElement>();
                // Places one square hint at the screen centre, taken from the stored screen size;
                // with the defaults this is (480 / 2, 800 / 2) = (240, 400).
                tipsList.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_PASSWORDCHANGE_MAIN"));
                Intent intent = new Intent(SettingsPasswordChangeFragmentActivity.this, TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsList);
                startActivity(intent);

            }
        });
        // Each of the three fields gets its own transformation instance so that its input is shown
        // masked.
        settingsPasswordChangeFragmentCurrentPassword.setTransformationMethod(new PasswordTransformationMethod());
        settingsPasswordChangeFragmentNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        settingsPasswordChangeFragmentRePassword.setTransformationMethod(new PasswordTransformationMethod());

        settingsPasswordChangeFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is sent when validation fails; the validating method has already
                // shown the matching alert.
                if (validate()) {
                    changePassword();
                }
            }
        });

        settingsPasswordChangeFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Only the new password pair is checked here; the current password is sent to the server
     * unchecked, and the server's answer decides whether it was right.
     */
    private boolean validate() {
        return validateNewPassword();
    }

    private boolean validateCurrentPassword() {
        boolean result = false;
        // Passes only when the field is non-empty and equals the value stored under
        // "AppConf_Passwrod"; in every other case it shows the old-password mismatch alert and
        // returns false.
        if ((settingsPasswordChangeFragmentCurrentPassword.getText() != null) &&
                (!"".equals(settingsPasswordChangeFragmentCurrentPassword.getText().toString())) &&
                ((AppConf.getString("AppConf_Passwrod", "")).equals(settingsPasswordChangeFragmentCurrentPassword.getText().toString()))) {
            result = true;
        } else {
            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_MISSMATCH_OLDPASSWORD"));
        }
        return result;
    }

    private boolean validateNewPassword() {
        boolean result = false;

        // Fails with the mismatch alert when the new field is empty or the two fields differ; for
        // example "abc" against "abd", or two empty fields, both end up here.
        if ((settingsPasswordChangeFragmentNewPassword.getText() != null) &&
                (settingsPasswordChangeFragmentRePassword.getText() != null) &&
                (!"".equals(settingsPasswordChangeFragmentNewPassword.getText().toString())) &&
                ((settingsPasswordChangeFragmentNewPassword.getText().toString()).equals(settingsPasswordChangeFragmentRePassword.getText().toString()))) {
            // The strength test runs only when both fields match and are non-empty, so a weak
            // password gets the weak-password alert and never the mismatch alert.
            result = Utils.isStrongPassword(settingsPasswordChangeFragmentNewPassword.getText().toString());
            if (!result) {
                // The "8" fills placeholder {0} of the weak-password text.
                UIUtil.showAlertMessage(this, MessageFormat.format(DictionaryUtil.getDictionaryEntry("ERROR_WEAK_PASSWORD"), (Object[]) new String[]{"8"}));
            }
        } else {
            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_MISSMATCH_NEWPASSWORD"));
        }
        return result;
    }

    public void onEventMainThread(Event event) {
        // Dismisses the dialog before looking at the event, so it closes for every result,
        // including event types this screen does not handle.
        UIUtil.dismissProgressFragment(progressDialog);
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_CHANGEUSERPASSWORD:


                        // Runs before the status is read, so the stored value is replaced whenever
                        // the call returns OK, whatever status the response carries.
                        AppConf.putString("AppConf_Passwrod", "********");
                        UserPasswordJsonStruct userPasswordJsonStruct = (UserPasswordJsonStruct) event.getResponse();
                        // Only the exact lowercase "success" status closes the screen; any other
                        // status, null included, shows the try-again alert and leaves the screen
                        // open.
                        if ("success".equals(userPasswordJsonStruct.getStatus())) {
                            Toast.makeText(this, DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE_NEW_PASSWORD"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        }
                        break;
                }
                break;

            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_CHANGEUSERPASSWORD:
                        try {
                            // If the failure response is not a String, the cast throws, the empty
                            // catch swallows it, and control falls through to the retry dialog; a
                            // null message also reaches the retry dialog.
                            String message = (String) event.getResponse();
                            if ("ERROR_WRONG_OLDPASS".equalsIgnoreCase(message)) {
                                UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_MISSMATCH_OLDPASSWORD"));
                                // This break leaves the inner switch, so a wrong old password gets
                                // its own alert and no retry dialog.
                                break;
                            }
                        } catch (Exception ex) {
                        }
                        // Retry calls changePassword() again, which re-reads both fields, so any
                        // edits made since the failure are sent.
                        UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                changePassword();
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
