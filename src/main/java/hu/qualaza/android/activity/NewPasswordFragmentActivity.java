/*
 * Lets the user set a new password with a reset token from the previous screen. The two entered
 * passwords are checked locally, then a headless HttpManager fragment sends them with the token
 * and reports back through a private EventBus to onEventMainThread. That handler closes the screen
 * on success or offers a retry. The progress dialog opened before each request is closed by the
 * next event.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.PasswordResetTokenResultJsonStruct;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.Utils;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.text.MessageFormat;

/**
 * Second step of the forgotten password flow: PasswordResetFragmentActivity hands over the reset
 * token ("NewPasswordFragmentActivity_Token"), and the new password typed here is sent with it.
 * On success the screen closes back to the login.
 */
public class NewPasswordFragmentActivity extends BaseFragmentActivity {

    public final static String SOURCE_TAG = "activity.NewPasswordFragmentActivity";
    public final static String INTENT_TOKEN = "NewPasswordFragmentActivity_Token";

    private HttpManager httpManager;
    /**
     * A bus of its own, so HttpManager's results reach this activity and not the subscribers of
     * the default bus.
     */
    private final EventBus httpEventBus = new EventBus();

    private ProgressDialog progressDialog;
    /**
     * Null when the starting intent carries no token extra; it is sent as it is.
     */
    private String token;

    private EditTextPlus newPasswordFragmentPassword;
    private EditTextPlus newPasswordFragmentRePassword;
    private ButtonPlus newPasswordFragmentSaveBtn;
    private ButtonPlus newPasswordFragmentCancelBtn;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to a destroyed activity; the check keeps
        // unregister from running for an instance that is not subscribed.
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newpassword);
        token = getIntent().getStringExtra(INTENT_TOKEN);

        // The guard keeps register from being called twice, which EventBus rejects with an
        // exception.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }

        // The fragment manager restores fragments on re-creation, so an HttpManager found under
        // the tag is reused instead of adding a second; either way it is then pointed at this
        // instance's bus.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }
        httpManager.setEventBus(httpEventBus);

        setupUI();
    }

    @Override
    protected void setUpActionBar() {
    }

    private void setupUI() {
        newPasswordFragmentPassword = (EditTextPlus) findViewById(R.id.newPasswordFragmentPassword);
        newPasswordFragmentRePassword = (EditTextPlus) findViewById(R.id.newPasswordFragmentRePassword);
        newPasswordFragmentSaveBtn = (ButtonPlus) findViewById(R.id.newPasswordFragmentSaveBtn);
        newPasswordFragmentCancelBtn = (ButtonPlus) findViewById(R.id.newPasswordFragmentCancelBtn);

        // Masks the typed characters in both fields.
        newPasswordFragmentPassword.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordFragmentRePassword.setTransformationMethod(new PasswordTransformationMethod());

        newPasswordFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    saveNewPassword();
                }
            }
        });
        newPasswordFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Same rules as the password change in the settings: both fields equal, non-empty and strong.
     */
    private boolean validate() {
        String password = newPasswordFragmentPassword.getText().toString();
        // An empty first field and a mismatch give the same message; an empty second field alone
        // fails as a mismatch.
        if ("".equals(password) || !password.equals(newPasswordFragmentRePassword.getText().toString())) {
            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_MISSMATCH_NEWPASSWORD"));
            return false;
        }
        if (!Utils.isStrongPassword(password)) {
            // The (Object[]) cast makes the array the format arguments rather than one argument,
            // so "8" fills the {0} placeholder of the dictionary text.
            UIUtil.showAlertMessage(this, MessageFormat.format(DictionaryUtil.getDictionaryEntry("ERROR_WEAK_PASSWORD"), (Object[]) new String[]{"8"}));
            return false;
        }
        return true;
    }

    /**
     * Also the retry path after a failure.
     */
    private void saveNewPassword() {
        // Each call replaces progressDialog; the event handler closes the latest one.
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        httpManager.passwordTokenReset(SOURCE_TAG, token, newPasswordFragmentPassword.getText().toString());
    }

    // HTTP request callbacks
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(Event event) {
        // No source filter: every event on this private bus closes the dialog.
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_PASSWORDRESETTOKEN:
                        // equals is called on the constant, so a null status from the server lands
                        // in the else branch as a failure.
                        if (PasswordResetTokenResultJsonStruct.STATUS_SUCCESS.equals(((PasswordResetTokenResultJsonStruct) event.getResponse()).getStatus())) {
                            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE_NEW_PASSWORD"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The screen closes only after the success message is
                                    // confirmed.
                                    finish();
                                }
                            });
                        } else {
                            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_PASSWORDRESETTOKEN:
                        UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onOkPressed() {
                            }

                            @Override
                            public void onRetryPressed() {
                                saveNewPassword();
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
