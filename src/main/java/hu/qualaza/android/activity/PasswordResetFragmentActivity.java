/*
 * Lets the user ask for a password reset by user id and email. The save button first checks the
 * email format, then shows a progress dialog and sends the request through an HttpManager fragment
 * that reports back on this activity's private EventBus. onEventMainThread closes the dialog and
 * reacts to the result. On a "success" status it opens NewPasswordFragmentActivity with the
 * returned token. Any other status shows an error, and a failed request offers a retry.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.PasswordResetResultJsonStruct;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.util.regex.Pattern;

public class PasswordResetFragmentActivity extends BaseFragmentActivity
{
	/**
	 * Passed to HttpManager as the source of the reset request.
	 */
	public final static String SOURCE_TAG = "activity.PasswordResetFragmentActivity";
	
	private HttpManager httpManager;
	/**
	 * Each instance has its own bus, so only this activity receives the results HttpManager posts
	 * on it. It is registered in onCreate and unregistered in onDestroy.
	 */
	private final EventBus httpEventBus = new EventBus();

	/**
	 * Created by resetPassword and dismissed when the next event reaches onEventMainThread.
	 */
	private ProgressDialog progressDialog;

	@BindView(R.id.passwordResetFragmentUserId) EditTextPlus passwordResetFragmentUserId;
	@BindView(R.id.passwordResetFragmentEmail) EditTextPlus passwordResetFragmentEmail;
	@BindView(R.id.passwordResetFragmentSaveBtn) ButtonPlus passwordResetFragmentSaveBtn;
	@BindView(R.id.passwordResetFragmentCancelBtn) ButtonPlus passwordResetFragmentCancelBtn;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (httpEventBus.isRegistered(this))
		{
			httpEventBus.unregister(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_passwordreset);
        // Must follow setContentView, because the bound views are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

		if (!httpEventBus.isRegistered(this))
		{
			httpEventBus.register(this);
		}

		// Reuses an HttpManager fragment already held under the "net.HttpManager" tag, so only one
		// exists per activity. A new one is added only when none is found.
		httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");

		if (httpManager == null)
		{
			httpManager = new HttpManager();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(httpManager, "net.HttpManager");
			ft.commit();
		}
		
		// Called on every onCreate, so a reused manager posts to this instance's bus rather than
		// an older one.
		httpManager.setEventBus(httpEventBus);

		setupUI();
	}

	@Override
	protected void setUpActionBar() {}
	
	private void setupUI()
	{
		passwordResetFragmentSaveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An invalid email shows an alert inside isValidEmail and sends nothing. The user
				// id is not checked.
				if (isValidEmail(passwordResetFragmentEmail.getText().toString()))
				{
					resetPassword();
				}
			}
		});
		passwordResetFragmentCancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
	}

	private void resetPassword()
	{
		MyApplication.getTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Action")
				.setAction("Forgot password")
				.setLabel("")
				.build());

		final String dictionaryStyle = "POPUP_TEXT_SETTING";
		// The dialog stays up until onEventMainThread dismisses it.
		progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry(dictionaryStyle));

		String username = passwordResetFragmentUserId.getText().toString();
		String email = passwordResetFragmentEmail.getText().toString();


		// The answer arrives later, as an Event on httpEventBus.
		httpManager.passwordResetRequest(SOURCE_TAG, username, email);
	}

	private boolean isValidEmail(final String email)
	{
		final String EMAIL_REGIX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		boolean valid = Pattern.matches(EMAIL_REGIX, email);

		if (!valid)
		{
			UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_INVALID_EMAIL"));
		}

		return valid;
	}

	// HTTP request callbacks
	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(Event event)
	{
		final String dictionaryStyle = "ERROR_FORGOT_PASSWORD_UNKOWN_USER";
		// Dismissed for every event, whatever its type or result.
		UIUtil.dismissProgressFragment(progressDialog);

		switch (event.getResultType())
		{
			case OK:
				switch (event.getEventType())
				{
					case HTTP_PASSWORDRESET:
						// Only the exact status "success" moves on. The token goes in the
						// "NewPasswordFragmentActivity_Token" extra, and finish() drops this
						// screen from the back stack.
						if ("success".equals(((PasswordResetResultJsonStruct) event.getResponse()).getStatus()))
						{
							Intent newPasswordFragmentActivityIntent = new Intent(this, NewPasswordFragmentActivity.class);
							newPasswordFragmentActivityIntent.putExtra("NewPasswordFragmentActivity_Token", ((PasswordResetResultJsonStruct) event.getResponse()).getToken());
							startActivity(newPasswordFragmentActivityIntent);
							finish();
						}
						else
						{
							// Any other status, including null, shows the unknown-user message.
							UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry(dictionaryStyle));
						}
						break;
					default:
						break;
				}
				break;
			case FAILURE:
				switch (event.getEventType())
				{
					case HTTP_PASSWORDRESET:
						// Retry reruns resetPassword with whatever the fields hold then, opening a
						// new dialog and sending a new request. OK just closes the alert.
						UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener()
						{
							@Override
							public void onOkPressed() {}

							@Override
							public void onRetryPressed()
							{
								resetPassword();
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
