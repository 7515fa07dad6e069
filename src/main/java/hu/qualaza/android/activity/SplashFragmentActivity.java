/*
 * Runs the splash screen: a loading fragment is shown at once, and the work continues only after
 * an optional app-update check. init then registers this activity on three event buses, attaches
 * an HttpManager fragment and either logs in silently with stored credentials or shows the login
 * form. onEventMainThread receives results from HttpManager and actions from the fragments. A
 * successful silent login chains five requests, each started when the previous one reports OK,
 * before opening the main screen. Any failure in that chain falls back to the login form. The
 * stopped and loginFragmentPending fields hold back the login form while the activity is stopped.
 */
package hu.qualaza.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bugsense.trace.BugSenseHandler;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.fragment.LoginFragment;
import hu.qualaza.android.fragment.SplashLoadingFragment;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.NetworkUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.Utils;
import hu.qualaza.android.util.managers.ApkUpdateManager;
import hu.qualaza.android.util.managers.LanguageManager;

import io.reactivex.disposables.CompositeDisposable;

import java.text.MessageFormat;

public class SplashFragmentActivity extends BaseFragmentActivity {
	/*** The log tag of this class. */
	private static final String LOG_TAG = "activity.SplFrgAct2";
	/*** The source id of observed http requests. */
	private static final String SOURCE_TAG = "activity.SplashFragmentActivity2";

	/*** The fragment container. */
	@BindView(R.id.splashFragmentContainer) FrameLayout splashFragmentContainer;

	/*** The local event bus. */
	private final EventBus eventBus = new EventBus();
	/*** The local httpManager event bus. */
	private final EventBus httpEventBus = new EventBus();

	/*** The httpManager manager reference. */
	private HttpManager httpManager;

	/*** The progress dialog. */
	private ProgressDialog progressDialog;

	/*** The subscriptions of the update checks. */
	protected CompositeDisposable compositeDisposable = new CompositeDisposable();
	/*** Is the activity stopped. */
	private boolean stopped = false;
	/*** Is the login fragment waiting for the activity to start. */
	private boolean loginFragmentPending = false;

	/**
	 * Overridden with an empty body, so no action bar setup runs for the splash screen.
	 */
	@Override
	protected void setUpActionBar() {
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Each bus is checked first because init, which does the registering, may never have run
		// if an update was found.
		if (eventBus.isRegistered(this)){
			eventBus.unregister(this);
		}
		if (httpEventBus.isRegistered(this)){
			httpEventBus.unregister(this);
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Disposing the update-check subscriptions stops their callbacks from calling init after
		// destruction. dispose also makes any later add dispose the new item at once.
		compositeDisposable.clear();
		compositeDisposable.dispose();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
		// Shows a login form that was requested while the activity was stopped.
		if (loginFragmentPending) {
			showLoginFragment();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this.getBaseContext(), "YOUR_BUGSENSE_API_KEY");
		setContentView(R.layout.activity_splash);
		ButterKnife.bind(this);

		// Set splash form.
		final SplashLoadingFragment fragment = SplashLoadingFragment.newInstance();
		// The splash fragment posts on the local bus, and this activity only listens there once
		// init has registered it.
		fragment.setEventBus(eventBus);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.splashFragmentContainer, fragment, "fragment.SplashLoadingFragment");
		// Committed synchronously so the loading screen is in place before the update check
		// starts.
		ft.commitNowAllowingStateLoss();

		// Which start-up path runs depends on the company flag in the build config. Two flavours
		// check for an APK update first, and init runs only when none is available.
		if (BuildConfig.COMPANY.isSmartCar()) {
			//Check for app update, init only if no update is available
			ApkUpdateManager apkUpdateManager = new ApkUpdateManager(this);
			compositeDisposable.add(apkUpdateManager.checkLastVersion(updateAvaliable ->{
				if(!updateAvaliable) {
					init();
				}
			}));
		} else if(BuildConfig.COMPANY.isVemoco()) {
			ApkUpdateManager apkUpdateManager = new ApkUpdateManager(this);
			// In this flavour, when no update is found, an update message is fetched next. A
			// non-empty message is shown first, and init waits for its OK button.
			compositeDisposable.add(apkUpdateManager.checkLastVemocoVersion(true,(updateAvaliable) ->{
				if(!updateAvaliable){
					compositeDisposable.add(apkUpdateManager.getUpdateMessage((s) -> {
						if(!s.isEmpty()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(s);
							builder.setNeutralButton(getString(R.string.btn_ok), (dialog1, which) -> {
								init();
							});
							// The dialog cannot be dismissed without pressing OK, so init always
							// runs after it is shown.
							builder.setCancelable(false);
							builder.show();
						} else{
							init();
						}
					}));
				}
			}));
		} else {
			// Other flavours skip the update check.
			init();
		}
	}

	/*** Init the Events and other stuff first. */
	@SuppressLint("NewApi")
	private void init() {
		// init can be reached from asynchronous update callbacks, so it returns early if the
		// activity is already closing.
		if (this.isFinishing() || this.isDestroyed()) {
			return;
		}
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		if (!eventBus.isRegistered(this)){
			eventBus.register(this);
		}
		if (!httpEventBus.isRegistered(this)){
			httpEventBus.register(this);
		}

		// Search and init an httpManager manager.
		this.httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
		// A HttpManager already attached under this tag is reused, so a second one is never added.
		if (this.httpManager == null) {
			this.httpManager = new HttpManager();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(this.httpManager, "net.HttpManager");
			ft.commitNowAllowingStateLoss();
		}
		// The bus is set even on a reused manager, so its results go to this instance's
		// httpEventBus.
		this.httpManager.setEventBus(httpEventBus);

		// Reset the dictionary.
		DictionaryUtil.resetDictionary();

		getSupportFragmentManager();

		// A missing extras bundle counts as false for both flags.
		final boolean restart = (getIntent().getExtras() == null) ? false : getIntent().getExtras().getBoolean(BUNDLE_RESTART);
		final boolean resetedPassword = (getIntent().getExtras() == null) ? false : getIntent().getExtras().getBoolean(BUNDLE_RESETED_PASSWORD);

		// One connectivity check sets both the Wi-Fi and the mobile flags to the same value.
		if (NetworkUtil.isConnectingToInternet(this.getBaseContext())) {
			MyApplication.getNetworkUtil().setWifiConnected(true);
			MyApplication.getNetworkUtil().setMobileNetConnected(true);
		} else {
			MyApplication.getNetworkUtil().setWifiConnected(false);
			MyApplication.getNetworkUtil().setMobileNetConnected(false);
		}

		// The checks run in priority order: password reset by another session, then restart, then
		// saved login, then the login form.
		if (resetedPassword) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(DictionaryUtil.getDictionaryEntry("ERROR_PASSWORD_CHANGED_IN_OTHER_SESSION"));
			builder.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					startLoginpProcess();
				}
			});
			builder.show();
		} else if (restart) {
			// A restart goes straight to the main screen with LoggedIn set to true, and no
			// requests are made.
			finishSplash(true);
		} else if (AppConf.getBoolean("AppConf_UserLoggedIn", false)) {
			// Empty strings are the defaults, so missing credentials lead to the login form below.
			final String iUserName = AppConf.getString("AppConf_UserName", "");
			final String iPassword = AppConf.getString("AppConf_Passwrod", "");
			if ("".equals(iUserName) || "".equals(iPassword) || this.isDestroyed() || this.isFinishing()) {
				startLoginpProcess();
			} else {
				// The progress dialog stays open until GETSETTINGS succeeds or any step of the
				// chain fails.
				progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
				this.httpManager.authenticateAppAndUser(null, SOURCE_TAG, iUserName, iPassword);
			}
		} else {
			startLoginpProcess();
		}
	}

	private void startLoginpProcess() {

		// In every flavour except one, the tutorial opens on top while the stored flag, which
		// defaults to true, is still set. The flag is not cleared here.
		if(!BuildConfig.COMPANY.isKTI()){
			// checks the TutorialFragment activity,if first start, show the tutorial at the 1.st time
			if (AppConf.getBoolean("AppCond_FirstStartToInit", true)) {	//If first time to start use ToTutorial activity
				final Intent intent = new Intent(SplashFragmentActivity.this, TutorialFragmentActivity.class);
				SplashFragmentActivity.this.startActivity(intent);
			}
		}

		initApplicationDefaultValues();												// Set default values for application (density, width and height of the devices display
		// The login form is placed behind the tutorial, so this activity stays open.
		showLoginFragment();
	}

	/**
	 * Initialize the device density, width and height params
	 */
	private void initApplicationDefaultValues() {
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		// Fills the application resources' DisplayMetrics object in place with the default
		// display's values before Utils stores them.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Utils.init(dm);
	}

	private void finishSplash(final boolean logined) {
		Log.i(LOG_TAG,"finishSplash");
		// One flavour opens the statistics screen, with no alarm and no LoggedIn extra.
		if (BuildConfig.COMPANY.isKTI()) {
			startActivity(new Intent(this, StatsIndexFragmentActivity.class));
		} else {
			//Set alarm
			try {
				// A failure to set the alarm is only printed, so opening the main screen still
				// goes ahead.
				MyApplication.getAlarm().setAlarm(this.getBaseContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			//Show main page
			final Intent intent = new Intent(this, MainFragmentActivity.class);
			// True after silent login or restart, and false after the login form reports
			// LOGINSUCCESSED.
			intent.putExtra("LoggedIn", logined);
			startActivity(intent);
		}
		// Finishing removes the splash screen from the back stack.
		finish();
	}

	/*** Show the login fragment unless the activity is stopped. */
	private void showLoginFragment() {
		// Fragment commits are skipped while the activity is stopped. In that case the login form
		// is shown when the activity starts again.
		if (!stopped){
			loginFragmentPending = false;
			// Set login form.
			final LoginFragment fragment = LoginFragment.newInstance();
			fragment.setEventBus(eventBus);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.splashFragmentContainer, fragment, "fragment.LoginFragment");
			ft.commitNowAllowingStateLoss();
		} else {
			loginFragmentPending = true;
		}
	}

	/*** Callback dispatcher method of all registered events with the local event bus.
	 * @param iEvent The Event. */
	public void onEventMainThread(final Event iEvent) {
		// The first switch handles results by result type. The two switches after it check the
		// event type alone, so PASSWORDRESETEDBYOTHER and GETNEWTOKEN are handled whatever the
		// result type.
		switch (iEvent.getResultType()) {
		case OK:
			switch (iEvent.getEventType()) {
			case HTTP_AUTHENTICATEAPPANDUSER:
				// Each OK result starts the next request: authenticate, then terminal, then
				// vehicles, then user, then settings.
				this.httpManager.getCurrentTerminal(SOURCE_TAG, false);
				break;
			case HTTP_GETCURRENTTERMINAL:
				this.httpManager.getCurrentVehicles(SOURCE_TAG);
				break;
			case HTTP_GETCURRENTVEHICLES:
				this.httpManager.getCurrentUser(SOURCE_TAG);
				break;
				case HTTP_GETCURRENTUSER:
					this.httpManager.getSettings(null, SOURCE_TAG);
					break;
				case HTTP_GETSETTINGS:
					UIUtil.dismissProgressFragment(progressDialog);
					// Once settings have loaded, the stored customer's user decides whether the
					// subscription has expired. A null user or subscription counts as not expired.
					UserJsonStruct userJsonStruct = AppConf.getCustomer().getUser();
					if (userJsonStruct != null && userJsonStruct.getSubscription() != null && userJsonStruct.getSubscription().isIs_expired()) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(MessageFormat.format(DictionaryUtil.getDictionaryEntry("POPUP_SUBSCRIPTION_EXPIRED"), userJsonStruct.getSubscription().getExpire()));

						builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_SUBSCRIPTION_PAY"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									String l = "";
									// The stored language index picks the URL path segment. For
									// example, index 2 gives the company_url resource followed by
									// "/de/administration".
									int intLanguage = AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(getApplicationContext()));
									switch (intLanguage) {
										case 0: {
											l = "hu";
											break;
										}
										case 1: {
											l = "en";
											break;
										}
										case 2: {
											l = "de";
											break;
										}
										case 3: {
											l = "ro";
											break;
										}
										case 4: {
											l = "nl";
											break;
										}
										case 5: {
											l = "sk";
											break;
										}
										// An index outside 0 to 5 leaves the segment empty, which
										// gives the company_url resource followed by
										// "//administration".
										default:
											break;
									}

									String company_url = getResources().getString(R.string.company_url) + "/" + l + "/administration";
									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(company_url));
									startActivity(browserIntent);

								} catch (Exception e) {
								}
							}
						});
						// Cancel closes the splash screen without logging in.
						builder.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						builder.show();
					} else {
						// Sets AppConf_AfterMultiAuth to true before the main screen opens.
						AppConf.putBoolean("AppConf_AfterMultiAuth", true);
						finishSplash(true);
					}
					break;
			default:
				break;
			}

			break;
		case FAILURE:
			switch (iEvent.getEventType()) {
			case HTTP_AUTHENTICATEAPPANDUSER:
			case HTTP_GETCURRENTTERMINAL:
			case HTTP_GETCURRENTVEHICLES:
			case HTTP_GETCURRENTUSER:
			case HTTP_GETSETTINGS:
			case HTTP_USER_LOCKED:
				// A failure at any step of the chain closes the progress dialog and falls back to
				// the login form.
				UIUtil.dismissProgressFragment(progressDialog);
				startLoginpProcess();
				break;
			default:
				break;
			}
			break;
		case ACTION:
			switch (iEvent.getEventType()) {
			case LOGINSUCCESSED:
				finishSplash(false);
				break;
			// Opens the FlottaListActivity screen and closes the splash screen.
			case SHOW_FLOTTALIST:
				Intent intent = new Intent(this, FlottaListActivity.class);
				startActivity(intent);
				finish();
			default:
				break;
			}
			break;
		default:
			break;
		}

		switch (iEvent.getEventType()) {
		case PASSWORDRESETEDBYOTHER:
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(DictionaryUtil.getDictionaryEntry("ERROR_PASSWORD_CHANGED_IN_OTHER_SESSION"));
			builder.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					UIUtil.dismissProgressFragment(progressDialog);
					startLoginpProcess();
				}
			});
			builder.show();
			break;
		default:
			break;
		}
		switch (iEvent.getEventType()) {
		case GETNEWTOKEN:
			Log.i(LOG_TAG, "Get new token");
			// Get the saved data from the preferences.
			final String iUserName = AppConf.getString("AppConf_UserName", "");
			final String iPassword = AppConf.getString("AppConf_Passwrod", "");

			// Logs in again with the stored credentials, passing a newly created EventBus rather
			// than the null used in init.
			httpManager.authenticateAppAndUser(new EventBus(), SOURCE_TAG, iUserName, iPassword);
			break;
		default:
			break;
		}
	}
}
