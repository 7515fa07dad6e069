/*
 * Screen where the user types a new e-mail address and sends it to the server. Save checks the
 * text against a regex, shows a progress dialog and asks HttpManager to change the address.
 * Replies arrive as Event objects on a private EventBus, which this activity registers with and
 * hands to HttpManager. After a successful change the screen requests the current user; once that
 * returns OK it shows a toast, broadcasts an e-mail-changed event on the default bus and closes. A
 * failure of either request offers a retry of the change.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.UserPasswordJsonStruct;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.util.regex.Pattern;

public class SettingsEmailChangeFragmentActivity extends BaseFragmentActivity {

    /**
     * Passed with every request and with the broadcast event to identify this screen as the
     * source.
     */
    public static final String SOURCE_TAG = "activity.SettingsPasswordChangeFragmentActivity";
    public static final String FRAGMENT_TAG = "activity.SettingsPasswordChangeFragmentActivity";

    private HttpManager httpManager;
    /**
     * A bus of its own rather than EventBus.getDefault(), so HttpManager replies for this screen
     * stay apart from app-wide broadcasts.
     */
    private final EventBus httpEventBus = new EventBus();
    /**
     * Holds the most recent progress dialog; each request replaces it, and onEventMainThread
     * dismisses it on any result.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the reply to the last change-email request; it is read again when the current-user
     * result arrives.
     */
    private  UserPasswordJsonStruct userPasswordJsonStruct;

    @BindView(R.id.settingsEmailChangeFragmentNewEmail)
    EditTextPlus settingsEmailChangeFragmentNewEmail;
    @BindView(R.id.settingsEmailChangeFragmentSaveBtn)
    ButtonPlus settingsEmailChangeFragmentSaveBtn;

    @BindView(R.id.settingsEmailChangeFragmentCancelBtn)
    ButtonPlus settingsEmailChangeFragmentCancelBtn;

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops replies from reaching this activity after it is destroyed.
        httpEventBus.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settingsemailchange);
        ButterKnife.bind(this);

        // Reuses the view-less HttpManager fragment found by tag, for example after the activity
        // is re-created, so the same instance is kept; a new one is added only when none exists.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null)
        {
            httpManager = new HttpManager();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }

        // setEventBus runs on every create because a reused HttpManager would still point at the
        // bus of the previous activity instance.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        setupUI();
    }

    @Override
    protected void setUpActionBar() {
    }

    private void changeEmail()
    {
        // Sends an analytics event on each attempt, retries included.
        Tracker mTracker = MyApplication.getTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("E-mail change").setLabel("").build());

        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        // Retries call changeEmail directly, so they send whatever the field holds at that moment
        // without running validate again.
        httpManager.changeUserEmail(SOURCE_TAG, settingsEmailChangeFragmentNewEmail.getText().toString());
    }

    private void setupUI() {
        settingsEmailChangeFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    changeEmail();
                }
            }
        });

        settingsEmailChangeFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns false and shows an alert when the text is null or fails isValidEmail; otherwise it
     * returns true.
     */
    private boolean validate()
    {
        boolean valid = true;

        if (settingsEmailChangeFragmentNewEmail.getText() == null || !isValidEmail(settingsEmailChangeFragmentNewEmail.getText().toString()))
        {
            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_INVALID_EMAIL"));
            valid = false;
        }

        return valid;
    }

    private boolean isValidEmail(String email) {
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        if (!Pattern.matches(EMAIL_PATTERN, email))
            return false;
        else
            return true;
    }

    /**
     * Runs after a successful change and shows a fresh progress dialog while the user is fetched.
     */
    private void updateUser()
    {
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        httpManager.getCurrentUser(SOURCE_TAG);
    }

    /**
     * EventBus calls this on the main thread for each Event posted on httpEventBus. The dialog is
     * dismissed first because every outcome ends the wait.
     */
    public void onEventMainThread(Event event)
    {
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType())
        {
            case OK:
                switch (event.getEventType())
                {
                    case HTTP_CHANGEUSEREMAIL:
                        // Stores the reply; a status of "success" leads to the user fetch, and any
                        // other status shows an alert.
                        userPasswordJsonStruct = (UserPasswordJsonStruct)event.getResponse();
                        if ("success".equals(userPasswordJsonStruct.getStatus()))
                        {
                            updateUser();
                        }
                        else
                        {
                            UIUtil.showAlertMessage(SettingsEmailChangeFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        }
                        break;
                    case HTTP_GETCURRENTUSER:
                        // Checks the status saved from the change-email reply; the current-user
                        // response itself is not read here.
                        if ("success".equals(userPasswordJsonStruct.getStatus()))
                        {
                            String action = DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE_NEW_EMAIL");

                            Toast.makeText(SettingsEmailChangeFragmentActivity.this, action, Toast.LENGTH_SHORT).show();
                            // Posted on the default bus so other components can react to the
                            // change, and then the screen closes.
                            EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.BR_EMAILCHANGED, EventResultTypeEnum.ACTION,"INSURANCE_TERMINAL_CHANGE"));
                            finish();
                        }
                        else
                        {
                            UIUtil.showAlertMessage(SettingsEmailChangeFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        }
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_CHANGEUSEREMAIL:
                        // Pressing OK only closes the alert, while Retry sends the change again.
                        UIUtil.showRetryAlertMessage(
                                SettingsEmailChangeFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
                                new RetryListener() {

                                    @Override
                                    public void onOkPressed() {
                                    }

                                    @Override
                                    public void onRetryPressed() {
                                        changeEmail();
                                    }

                                }
                        );
                        break;
                    case HTTP_GETCURRENTUSER:
                        // Retry here runs the whole change again, not only the user fetch.
                        UIUtil.showRetryAlertMessage(
                                SettingsEmailChangeFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
                                new RetryListener() {

                                    @Override
                                    public void onOkPressed() {
                                    }

                                    @Override
                                    public void onRetryPressed() {
                                        changeEmail();
                                    }

                                }
                        );
                        break;
                }
                break;
        }
    }
}
