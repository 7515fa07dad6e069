/*
 * Base activity for the app's screens. It applies the chosen language to the context, reports
 * running and paused state to the application, and runs RxJava observables through a shared load
 * helper that can show a waiting dialog and passes results to DataResult and ErrorResult
 * callbacks. While resumed, it listens for local pool broadcasts and either shows pool info or
 * runs a pool-extend flow: ask, fetch the hour options, then send the chosen hour. It also acts as
 * the network listener and shows a non-cancelable offline dialog that lists emergency numbers.
 * processLogout resets the stored session and restarts from the splash screen.
 */
package hu.qualaza.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MasterUtil;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.api.BaseApiManager;
import hu.qualaza.android.data.result.DataResult;
import hu.qualaza.android.data.result.ErrorResult;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.list.EmergencyCallsAdapter;
import hu.qualaza.android.listener.CallListener;
import hu.qualaza.android.listener.NetworkListener;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.EmergencyCallJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.ComplexPreferences;
import hu.qualaza.android.util.DialogUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.Utils;
import hu.qualaza.android.util.managers.LanguageManager;
import hu.qualaza.android.util.managers.PoolManager;
import hu.qualaza.android.widget.ButtonPlus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public abstract class BaseFragmentActivity extends FragmentActivity implements NetworkListener {

	public static String ACTION_LOGOUT = "fragment.Logout";
	
	public static String BUNDLE_RESETED_PASSWORD = "ResetedPassword";
	
	public static String BUNDLE_ERROR_CODE_CATEGORY = "ErrorCodeCategory";
	public static String BUNDLE_ERROCATEGORIES = "ErrorCAtwgories";
	public static String BUNDLE_RESTART = "Restart";
	
	public static String BUNDLE_MAP = "MapBundle";
	public static String BUNDLE_STATTYPE = "StatType";
	public static String BUNDLE_STATDETAIL = "StatDetail";
	public static String BUNDLE_DAYINDEX="StatDetailDayIndex";
	public static String BUNDLE_MAINTENANCE_CATEGORIES = "MaintenanceCategories";
	public static String BUNDLE_MAINTENANCE_TOMODIFY = "MaintenanceModify";
	public static String BUNDLE_EMERGENCY_CALL_ITEM = "EmergencyCallItem";
	public static String BUNDLE_ERRORSARCHIVE = "BUNDLE_ARCHIVEORACTIVE";
	private static final String LOG_TAG = "activity.BaseFragmentActivity";
	public static String BUNDLE_ALERTS = "BUNDLE_ALERTS";
	public static int REQUEST_ADDEMERGENCYNUMBER = 1100;
	public static int REQUEST_ADDREMINDER = 1000;
	public static int REQUEST_MODIFYREMINDER = 1001;
	public static String RESULT_FROMDATE = "FromDate";
	public static String RESULT_TODATE = "ToDate";
	private static final String SOURCE_TAG = "activity.BaseFragmentActivity";
	private boolean resumeHasRun = false;
	protected DialogUtil dialogUtil;
	/**
	 * Supplies the observables that are passed to load.
	 */
	protected BaseApiManager apiManager = new BaseApiManager();
	/**
	 * Holds every subscription made by load, so onDestroy can cancel any that are still pending.
	 */
	protected CompositeDisposable compositeDisposable = new CompositeDisposable();
	/**
	 * Created lazily on the first disconnect, then reused by calling show() again.
	 */
	private AlertDialog noNetworkDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also registered again in onResume, so an activity that comes back to the foreground
		// becomes the listener again.
		MyApplication.getNetworkUtil().setNetworkListener(this);
		MyApplication.appIsRunning = true;
		dialogUtil = new DialogUtil(this);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The wrapped context is used before any resources are loaded, so strings and layouts
		// resolve in the language LanguageManager selects.
		super.attachBaseContext(LanguageManager.changeLanguage(newBase));
	}

	/**
	 * Only OK continues to loadHours; Cancel just closes the prompt.
	 */
	private void askPoolExtend() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.pool_request_expired_soon);
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.setPositiveButton(R.string.btn_ok, (dialogInterface, i) -> loadHours());
		builder.show();
	}

	/**
	 * Fetches the offered hour strings and shows them as a single-choice list. selectedPosition is
	 * a one-element array because the lambdas cannot assign a local variable. It starts at -1, so
	 * pressing the request button with nothing chosen sends nothing. Picking the second row sets
	 * it to 1, and response.get(1) is sent. The three-argument load shows the waiting dialog, and
	 * a failure only shows a toast.
	 */
	private void loadHours() {
		load(apiManager.getPoolExtendHours(), response -> {
			String[] arrayToDisplay = response.toArray(new String[response.size()]);
			final int[] selectedPosition = {-1};

			AlertDialog.Builder builder = new AlertDialog.Builder(BaseFragmentActivity.this);
			builder.setTitle(R.string.pool_extend_request_hours_title);
			builder.setSingleChoiceItems(arrayToDisplay, -1, (dialogInterface, i) -> selectedPosition[0] = i);
			builder.setPositiveButton(R.string.pool_extend_request, (dialogInterface, i) -> {
				if (selectedPosition[0] > -1) {
					sendExtend(response.get(selectedPosition[0]));
				}
			});
			builder.setNegativeButton(R.string.btn_cancel, null);
			builder.show();
		}, localizedThrowable -> Toast.makeText(MyApplication.getContext(), R.string.pool_extend_request_hours_error, Toast.LENGTH_SHORT).show());
	}

	/**
	 * Sends the stored "hasznaltjarmuigenyid" value (an empty string if it is absent) with the
	 * chosen hour. A successful response shows a fixed resource message, an unsuccessful one shows
	 * the server's message, and a failed call shows the error resource.
	 */
	private void sendExtend(String hour) {
		load(apiManager.sendPoolExtendRequest(AppConf.getString("hasznaltjarmuigenyid", ""), hour), response -> {
			String message = response.isSuccess() ? getString(R.string.pool_extend_request_sent_success) : response.getMessage();
			dialogUtil.showMessage(message, R.string.pool_extend_request_sent_error);
		}, error -> dialogUtil.showMessage(R.string.pool_extend_request_sent_error));
	}

	@Override
	public void onPause() {
		super.onPause();
		MyApplication.getInstance().activityPaused();
		// These unregister calls pair with the registrations in onResume, so pool broadcasts reach
		// only the activity in the foreground.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(poolReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(poolRequestExpireReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		MyApplication.getInstance().activityResume();
		MyApplication.getNetworkUtil().setNetworkListener(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(poolReceiver, new IntentFilter("push_pool"));
		LocalBroadcastManager.getInstance(this).registerReceiver(poolRequestExpireReceiver, new IntentFilter("push_pool_expired"));

		// Checks current connectivity on every resume instead of relying only on listener
		// callbacks.
		handleNoNetworkDialog();

		// A pool alert stored under "push_pool" is shown once, then cleared so it does not appear
		// again. The splash screen skips this step, so the alert stays stored for the next screen.
		// Type id "P3" starts the extend prompt; any other type shows the info dialog.
		AlertsDataJsonStruct alertsDataJsonStruct = ComplexPreferences.getComplexPreferences(getApplicationContext()).getObject("push_pool", AlertsDataJsonStruct.class);
		if (!getClass().getSimpleName().equals(SplashFragmentActivity.class.getSimpleName()) && alertsDataJsonStruct != null) {
			if (alertsDataJsonStruct.getType().getId().equals("P3")) {
				askPoolExtend();
			} else {
				showPoolInfo(alertsDataJsonStruct);
			}
			ComplexPreferences.getComplexPreferences(getApplicationContext()).clear("push_pool");
		}

		// The splash screen and the class whose simple name is "TipsFragmentActivity" skip this
		// check. It runs without a waiting dialog or error handler, so a failure is only logged. A
		// true result shows a non-cancelable dialog whose only button calls Utils.forceLogout2.
		if (!getClass().getSimpleName().equals(SplashFragmentActivity.class.getSimpleName()) && !getClass().getSimpleName().equals("TipsFragmentActivity")) {
			load(apiManager.needToForce(), aBoolean -> {
				if (aBoolean) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Vemoco PRO");
					builder.setCancelable(false);
					builder.setMessage(DictionaryUtil.getDictionaryEntry("FORCE_TO_V2"));
					builder.setPositiveButton(DictionaryUtil.getDictionaryEntry("FORCE_TO_V2_DOWNLOAD"), (dialog, which) -> {
						Utils.forceLogout2();
					});
					builder.show();
				}
			}, false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposing cancels pending work, so no result callback runs against this destroyed
		// activity.
		compositeDisposable.dispose();
		compositeDisposable.clear();
	}

	/**
	 * Overload defaults: this one has no error handler and no dialog. The boolean overload has no
	 * error handler. The ErrorResult overload always shows the waiting dialog.
	 */
	public <D> void load(@NonNull Observable<D> observable, @NonNull DataResult<D> dataResult) {
		load(observable, dataResult, null, false);
	}

	public <D> void load(@NonNull Observable<D> observable, @NonNull DataResult<D> dataResult, boolean showDialog) {
		load(observable, dataResult, null, showDialog);
	}

	public <D> void load(@NonNull Observable<D> observable, @NonNull DataResult<D> dataResult, ErrorResult errorResult) {
		load(observable, dataResult, errorResult, true);
	}

	/**
	 * subscribeOn(io) moves the upstream work to a background thread, and observeOn(mainThread)
	 * delivers the callbacks on the UI thread, so the callbacks may touch views. The waiting
	 * dialog is closed on both success and error. Errors are logged with the subclass name, and
	 * they reach errorResult only when one was given.
	 */
	public <D> void load(@NonNull Observable<D> observable, @NonNull DataResult<D> dataResult, ErrorResult errorResult, boolean showDialog) {
		if (showDialog) {
			dialogUtil.showWaitingDialog(R.string.popup_text_loading);
		}

		compositeDisposable.add(observable
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io()).subscribe(o -> {
					dialogUtil.closeWaitingDialog();
					if (o != null) {
						dataResult.setResult(o);
					} else {
						errorResult.setError(new Throwable("Result data is null"));
					}
				}, throwable -> {
					Logs.e("Subscribe error: " + getClass().getSimpleName(), throwable);
					dialogUtil.closeWaitingDialog();
					if (errorResult != null) {
						errorResult.setError(throwable);
					}
				}));
	}

	/**
	 * Expects the alert as the parcelable extra "data".
	 */
	BroadcastReceiver poolReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AlertsDataJsonStruct alertsDataJsonStruct = intent.getParcelableExtra("data");
			showPoolInfo(alertsDataJsonStruct);
		}
	};

	BroadcastReceiver poolRequestExpireReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that comes from a push asks the user first. Any other broadcast,
			// including a null intent, goes straight to the hour list.
			if (intent != null && intent.getBooleanExtra("from_push", false)) {
				askPoolExtend();
			} else {
				loadHours();
			}
		}
	};

	/**
	 * PoolManager provides the text and decides whether the dialog offers a choice. In that case
	 * the neutral OK button opens PoolActivity and the positive button, labelled cancel, only
	 * closes. Otherwise there is a single OK button.
	 */
	private void showPoolInfo(AlertsDataJsonStruct alertsDataJsonStruct){
		PoolManager.getMessage(alertsDataJsonStruct);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(PoolManager.getMessage(alertsDataJsonStruct));
		if(PoolManager.isYesNo(alertsDataJsonStruct)){
			builder.setNeutralButton(getString(R.string.btn_ok), (dialog1, which1) -> startActivity(new Intent(getApplicationContext(), PoolActivity.class)));
			builder.setPositiveButton(getString(R.string.btn_cancel), null);
		}else{
			builder.setPositiveButton(getString(R.string.btn_ok), null);
		}
		builder.show();
	}

	/**
	 * Subclasses must implement this; it is not called here.
	 */
	protected abstract void setUpActionBar();
	
	/**
	 * Default is an empty list; subclasses override it to supply their own tips.
	 */
	public ArrayList<TipsElement> getTips(){
		return new ArrayList<TipsElement>();
	}

	private void handleNoNetworkDialog(){
		handleNoNetworkDialog(MyApplication.getNetworkUtil().isConnected());
	}

	/**
	 * Method to handle NoNetwork dialog
	 * @param connected -> is network available
	 */
	private void handleNoNetworkDialog(boolean connected){
		// Showing a dialog on a finishing or destroyed activity would fail, so the method returns
		// early.
		if(isDestroyed() || isFinishing()){
			return;
		}
		if(connected){
			// RESTART is posted only if the offline dialog was actually showing, so a connected
			// callback without an earlier outage posts nothing.
			if(noNetworkDialog != null && noNetworkDialog.isShowing()){
				noNetworkDialog.dismiss();
				EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.RESTART, EventResultTypeEnum.ACTION, ""));
			}
		}else{
			if(noNetworkDialog == null){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				View dialog = getLayoutInflater().inflate(R.layout.dialog_nonetwork, null);
				builder.setView(dialog);
				builder.setTitle(DictionaryUtil.getDictionaryEntry("POPUP_OFFLINE_INTERNET_NOT_AVAILABLE"));
				ListView listView = (ListView) dialog.findViewById(R.id.alertNoNetworkListView);
				ButtonPlus closeBtn = (ButtonPlus) dialog.findViewById(R.id.CloseBtn);
				// Close dismisses the dialog and posts the same RESTART event as reconnecting
				// does, even while still offline.
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noNetworkDialog.dismiss();
						EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.RESTART, EventResultTypeEnum.ACTION, ""));
					}
				});

				// The list is empty when no user is stored. It is captured when the dialog is
				// built, so a reused dialog keeps the numbers it was created with.
				ArrayList<EmergencyCallJsonStruct> calls = new ArrayList<>();
				if(AppConf.getCustomer().getUser() != null){
					calls.addAll(AppConf.getCustomer().getUser().getCalls());
				}
				listView.setAdapter(new EmergencyCallsAdapter(getBaseContext(), new CallListener() {
					@SuppressLint("MissingPermission")
					@Override
					public void onCallPressed(String phonenumber) {
						// A failing call intent is logged and told to the user; the offline dialog stays open.
						try{
							Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phonenumber));
							startActivity(callIntent);
						}catch(Exception e){
							e.printStackTrace();
							UIUtil.showAlertMessage(BaseFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
						}
					}
				}, calls));
				// Back and outside taps do not close the dialog; only Close or a reconnect does.
				builder.setCancelable(false);
				noNetworkDialog = builder.show();
			}else{
				noNetworkDialog.show();
			}
		}
	}

	@Override
	public void onNetworkStateChanged(boolean connected) {
		handleNoNetworkDialog(connected);
	}

	/**
	 * Clears the stored session flags and the customer. If the master service is running, it is
	 * sent action 20. Alarm cancellation failures are ignored. The code then unregisters push and,
	 * for smart-car builds, logs out of the gateway. The restart runs on both success and error,
	 * so logout always ends on the splash screen. s is the reason and must not be null.
	 */
	protected void processLogout(String s){
		AppConf.putBoolean("manager", false);
		AppConf.putBoolean("from_vehicle_selector", false);
		AppConf.putBoolean("noterminal", false);
		AppConf.putString("hasznaltjarmu", "");
		AppConf.putString("hasznaltjarmuigenyid", "");
		AppConf.putBoolean("onlypool", false);

		AppConf.putBoolean("AppConf_UserLoggedIn", false);
		AppConf.putString("LAST_TERMINAL_PLUGGED_STATE", "");
		AppConf.putCustomer(new Customer());

		if(MyApplication.isMasterRunning()){
			try {
				Intent intent = new Intent(BaseFragmentActivity.this, MasterUtil.class);
				intent.putExtra("MasterUtil_Master_Action", 20);
				startService(intent);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			MyApplication.getAlarm().cancelAlarm(getBaseContext());
		}catch (Exception e){
			// ignored
		}

		load(apiManager.unregisterPush().flatMap(o -> {
			if (BuildConfig.COMPANY.isSmartCar()) {
				return apiManager.logoutGateway();
			}
			// Emits a placeholder item so the success callback still runs when there is no gateway
			// logout.
			return Observable.just("");
		}), o -> restartApp(s), error -> restartApp(s));
	}

	/**
	 * Starts the splash screen and finishes this activity. For the ForceV2 reason it also opens
	 * the store listing through the market scheme, falling back to the web address when no app
	 * handles that scheme.
	 */
	private void restartApp(String s){
		Intent intent = new Intent(BaseFragmentActivity.this, SplashFragmentActivity.class);
		startActivity(intent);
		finish();

		if(s.equals(ForceV2Reason)){
			try{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.qualaza.android.pro")));
			}catch (ActivityNotFoundException ex){
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=hu.qualaza.android.pro")));
			}
		}
	}

	private static final String ForceV2Reason = "ForceV2";

}
