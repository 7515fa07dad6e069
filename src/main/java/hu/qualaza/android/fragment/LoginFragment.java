/*
 * Runs the login screen: it restores saved credentials into the form, sends the login request,
 * then walks a chain of HTTP calls whose results return as Event objects to onEventMainThread,
 * where each success case fires the next request. HttpManager posts results on the private
 * httpEventBus, and the fragment also subscribes to the default EventBus; both are released in
 * onDestroy. Several steps branch on whether the app_name value in AppConf equals one fixed app
 * name, and on the fleet and used-vehicle data returned. Those branches either select a vehicle
 * directly, show a fleet list (processManagerList), or show a company, vehicle or pool-menu
 * selector (showDataSelector). Progress is kept in AppConf keys such as selectedvehicle,
 * selecteduser and selectedterminal, and a successful login ends with LOGINSUCCESSED posted on
 * activityEventBus.
 */
package hu.qualaza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.PasswordResetFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.inter.HCInterface;
import hu.qualaza.android.list.DataListAdapter;
import hu.qualaza.android.list.HCItemsAdapter;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenyVallalatJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestJarmuDTO;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.SecurityUtil;
import hu.qualaza.android.util.UIUtil;
import io.dalralor.skeleton.util.view.ViewUtil;
import hu.qualaza.android.util.managers.LanguageManager;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HCInterface so the list adapters built here can take this fragment as their callback
 * target; edit is the override that commits a vehicle choice.
 */
public class LoginFragment extends BaseFragment implements HCInterface {

	/**
	 * Disabled at the start of each attempt and turned back on by failed validation, any FAILURE
	 * event, the SMS-token request, PASSWORDRESETEDBYOTHER and the back key in the list dialogs.
	 */
	@BindView(R.id.loginFragmentBtnLogin) ButtonPlus btnLogin;
    @BindView(R.id.loginFragmentPasswordContainer)
    LinearLayout loginFragmentPasswordContainer;
    /**
     * Made visible once an SMS token has been requested; from then on the SMS token field decides
     * whether the next button press requests a code or authenticates with it.
     */
    @BindView(R.id.loginFragmentSMSTokenContainer)
    LinearLayout loginFragmentSMSTokenContainer;
    @BindView(R.id.loginFragmentUsername)
    EditTextPlus loginFragmentUsername;
    @BindView(R.id.loginFragmentHRCode)
    EditTextPlus loginFragmentHRCode;
    /**
     * A non-empty value switches the fixed-app-name login to the SMS flow; the trimmed value is
     * saved as AppConf_Token after a successful login.
     */
    @BindView(R.id.loginFragmentFixToken)
    EditTextPlus loginFragmentFixToken;
    @BindView(R.id.loginFragmentPassword)
    EditTextPlus loginFragmentPassword;
    @BindView(R.id.loginFragmentSMSToken)
    EditTextPlus loginFragmentSMSToken;
    @BindView(R.id.loginFragmentForgottenPassword)
    TextViewPlus loginFragmentForgottenPassword;
	@BindView(R.id.loginFragmentInformations) TextViewPlus loginFragmentInformations;
	@BindView(R.id.appVersion) TextViewPlus appVersion;
    /**
     * One checkbox for both secrets: on login success its state is written to AppConf_PasswordSave
     * and AppConf_TokenSave alike.
     */
    @BindView(R.id.loginFragmentRemindPassword)
    CheckBox loginFragmentRemindPassword;
    /**
     * Set in onAttach and used as the alert context in several failure cases.
     */
    protected FragmentActivity mActivity;
	/**
	 * Private bus given to HttpManager so its results reach this fragment; showDataSelector also
	 * posts synthetic settings results on it to skip a network call.
	 */
	private final EventBus httpEventBus = new EventBus();
	/**
	 * Sent with each HttpManager request and used as the source of the Events this class posts.
	 */
	public static final String SOURCE_TAG = "fragment.LoginFragment";
	private HttpManager httpManager;
	private HttpManagerD2S httpManagerD2S;
	private ProgressDialog progressDialog;
    public static final String FRAGMENT_TAG = "fragment.LoginFragment";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Fleet response from checkManager, kept so the used-vehicle step and showDataSelector can
	 * look up plate, driver, vehicle and terminal per entry. It starts as an empty object, so
	 * getJSONArray on it throws until a response is stored.
	 */
	private JSONObject managerDataList = new JSONObject();
    /**
     * Fleet list adapter set in processManagerList and refreshed by searchAndGotoItem.
     */
    private HCItemsAdapter adapter;
    /**
     * Selector adapter set in showDataSelector and refreshed by searchAndGotoItem2.
     */
    private DataListAdapter dataAdapter;
	/**
	 * Used plates not flagged isSajatJarmu; membership sets kiszallhat when a vehicle is chosen.
	 * These three lists live on the instance and are emptied only when the fleet array is empty,
	 * so repeated used-vehicle responses on the same fragment add to them.
	 */
	private ArrayList<String> hasznaltRendszamok = new ArrayList<>();
    /**
     * Every used-vehicle plate; membership sets bentul when a vehicle is chosen.
     */
    private ArrayList<String> hasznaltRendszamokOssz = new ArrayList<>();
    /**
     * Used plates flagged isSajatJarmu; filled, cleared and logged here but not read for any
     * decision.
     */
    private ArrayList<String> sajatRendszamokOssz = new ArrayList<>();
	private boolean isDebug = false;


    /**
     * Ignores the given bundle and returns the same fragment as the no-argument factory.
     */
    public static LoginFragment newInstance(Bundle bundle) {
        return newInstance();
    }

	/**
	 * Arguments are an empty Bundle; nothing in this class reads them.
	 */
	public static LoginFragment newInstance() {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each bus is unregistered only when this fragment is registered on it, which matters when
		// onCreateView returned before registering.
		if (httpEventBus.isRegistered(this)) {
			httpEventBus.unregister(this);
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater rootViewPar, ViewGroup containerPar,
			Bundle savedInstanceStatePar) {

		// Without a container no view is built and neither bus is registered, so no results are
		// delivered to this instance.
		if (null == containerPar) {
			return null;
		}

		// Fragment indul, inicializálás
		View rootView = rootViewPar.inflate(R.layout.fragment_login, containerPar, false);
		// Views must be bound before setupUI or the vehicle-selector branch below writes to them.
		ButterKnife.bind(this, rootView);

		// GoogleAnalytics: Navigáció
		MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Login").setLabel("").build());

		// Az EventBus regisztrálása ha még nem volt regisztrálva
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// A fresh HttpManager per view creation; its event bus is set here, before any request
		// below is sent, so results come back to onEventMainThread.
		httpManager = new HttpManager();
		httpManagerD2S = new HttpManagerD2S();
		if (!httpEventBus.isRegistered(this)) {
			httpEventBus.register(this);
		}
		httpManager.setEventBus(httpEventBus);
		// Stores the app_id string under app_name; the later app-name checks read this key, while
		// sendLogin compares the app_name resource instead.
		AppConf.putString("app_name", getResources().getString(R.string.app_id));
		// Each view creation starts with a new Customer in AppConf; HTTP_GETSETTINGS later reads
		// its user for the subscription check.
		Customer customer = new Customer();
		AppConf.putCustomer(customer);
        // Returning from the vehicle selector skips setupUI and restarts the chain at the current
        // terminal. Listeners are therefore not set up on that pass, and only the stored name,
        // token and remember state are restored.
        boolean newCar = AppConf.getBoolean("from_vehicle_selector", false);
        // A járműválasztóból visszatérve az aktuális terminál lekérdezésével folytatja
        if(newCar) {
            // The flag is cleared first so the next view creation goes through setupUI again.
            AppConf.putBoolean("from_vehicle_selector",false);
            loginFragmentUsername.setText(AppConf.getString("AppConf_UserName", ""));
            loginFragmentFixToken.setText(AppConf.getString("AppConf_Token", ""));
            loginFragmentRemindPassword.setChecked(AppConf.getBoolean("AppConf_TokenSave", false));
            // This progress stays up through the terminal, vehicles, user and settings steps and
            // is dismissed in HTTP_GETSETTINGS or by any FAILURE event.
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            httpManager.getCurrentTerminal(SOURCE_TAG,false);
        } else {
            setupUI();
        }

            return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Requires the host to be a FragmentActivity; any other Context fails this cast.
		mActivity = (FragmentActivity) context;
	}


    /**
     * Prepares a freshly created form: field visibility, restored values, an optional automatic
     * manager login, the click listeners and the version label.
     */
    private void setupUI() {
	    // Vemoco esetén az információs szöveg megjelenítése
	    ViewUtil.setVisible(loginFragmentInformations, BuildConfig.COMPANY.isVemoco());

		// The company flag from BuildConfig picks the layout variant: one hides the password box,
		// the other hides the forgotten-password link.
		if (BuildConfig.COMPANY.isSmartCar()) {
            loginFragmentPasswordContainer.setVisibility(View.GONE);
        } else {
            loginFragmentForgottenPassword.setVisibility(View.GONE);
        }
        // Masking comes from the transformation method, while the input type below uses the
        // visible-password variation with no suggestions.
        loginFragmentPassword.setTransformationMethod(new PasswordTransformationMethod());
        loginFragmentPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Username and HR code are restored unconditionally; password and token only when their
		// save flags are set.
		loginFragmentUsername.setText(AppConf.getString("AppConf_UserName", ""));
	    loginFragmentHRCode.setText(AppConf.getString("AppConf_HRCode", ""));
	    // The key is spelled AppConf_Passwrod; the writes after login use the same spelling, so
	    // both must change together.
	    String password = AppConf.getString("AppConf_Passwrod", "");
        String token = AppConf.getString("AppConf_Token", "");
		if (AppConf.getBoolean("AppConf_PasswordSave", false)) {
            loginFragmentPassword.setText(password);
			loginFragmentRemindPassword.setChecked(true);
		} else {
            loginFragmentPassword.setText("");
			loginFragmentRemindPassword.setChecked(false);
		}
        // This block runs after the password block, so the checkbox ends up reflecting
        // AppConf_TokenSave alone, while the password field still follows AppConf_PasswordSave.
        if (AppConf.getBoolean("AppConf_TokenSave", false)) {
            loginFragmentFixToken.setText(token);
            loginFragmentRemindPassword.setChecked(true);
        } else {
            loginFragmentFixToken.setText("");
            loginFragmentRemindPassword.setChecked(false);
        }
        if (AppConf.getBoolean("manager", false)) { // Manager esetén a mentett felhasználónévvel és jelszóval automatikus bejelentkezés
            // Automatic login needs a non-empty restored username and a non-empty stored password;
            // the stored password is written into the field here even when AppConf_PasswordSave
            // was false, and sendLogin sends it.
            if (loginFragmentUsername.getText() != null && !"".equals(loginFragmentUsername.getText().toString())) {
                if (!TextUtils.isEmpty(password)) {
                    loginFragmentPassword.setText(password);
                    sendLogin();
                }
            }
        }

		// Tapping the username field clears the password, so a different user has to type it
		// again.
		loginFragmentUsername.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                loginFragmentPassword.setText("");
			}
		});

        btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so a double tap cannot start two logins; the failure paths turn
				// it back on.
				btnLogin.setEnabled(false);
				// Ha a smartcar alkalmazás fut akkor SMS tokenes bejelentkezés
				if("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                    // Fixed-app-name flow: without a fixed token it is a normal password login;
                    // with a fixed token and no SMS code the press requests a code, reveals the
                    // SMS field and unlocks the button; a press with a code authenticates with it.
                    Logs.d("SMartcar APP");
                    Logs.d("__loginFragmentFixToken.getText().toString().isEmpty(): " + loginFragmentFixToken.getText().toString().isEmpty());
                    if(loginFragmentFixToken.getText().toString().isEmpty()) {
                        if (validateData()) {
                            Logs.d("__validateData true -> send login");
                            sendLogin();
                        } else {
                            Logs.d("__validateData false");
                        }
                    } else {
                        Logs.d("__loginFragmentSMSToken.getText().toString().isEmpty(): " + loginFragmentSMSToken.getText().toString().isEmpty());
                        // Both SMS branches show progress and save username and HR code before
                        // their request; a token-request result of either kind only dismisses the
                        // progress.
                        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                        saveLoginData();
                        if(loginFragmentSMSToken.getText().toString().isEmpty()){
                            Logs.d("__httpManager.getSMSToken");
                            // The code request sends username, HR code and the fixed token.
                            httpManager.getSMSToken(SOURCE_TAG,loginFragmentUsername.getText().toString(),loginFragmentHRCode.getText().toString(),loginFragmentFixToken.getText().toString());
                            loginFragmentSMSTokenContainer.setVisibility(View.VISIBLE);
                            btnLogin.setEnabled(true);
                        } else {
                            Logs.d("__httpManager.authenticateGatewaySMS");
                            // Authenticates with the SMS code in place of the fixed token.
                            httpManager.authenticateGatewaySMS(SOURCE_TAG,loginFragmentUsername.getText().toString(),loginFragmentHRCode.getText().toString(),loginFragmentSMSToken.getText().toString());
						}
					}
                } else {
                    // Other builds need username and password filled before sendLogin runs.
                    if (validateData()) {
                        sendLogin();
                    }
                }
            }
        });

		// Elfelejtem a jelszavam text
        loginFragmentForgottenPassword.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A failure to start the reset screen is swallowed, leaving the user on
						// this form.
						try {
                            Intent nextPage = new Intent(getActivity(), PasswordResetFragmentActivity.class);
                            startActivity(nextPage);
						}
                        catch (Exception ex) {
						}
					}
				});

		// Információ szöveg megnyitja a cég oldalát böngészőben.
		loginFragmentInformations.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A missing browser or unparsable URL throws here and is ignored.
						try {
							String url = getResources().getString(R.string.company_url);
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
						}
						catch(Exception ex) {
						}
					}
				});

		// Az app verziójának kiírása az app alá
		String url = "https://v2.api.telematics.example";
		url = url.substring(url.indexOf("//") + 2);
		String v = "";
		String versionCode = "";
		// If the package lookup fails both strings stay empty and the label shows only the dot.
		try {
			v = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			versionCode = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode + "";
		}
		catch (PackageManager.NameNotFoundException e) {
		}

		if("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
			// For example versionName 1.4 with versionCode 27 gives 1.4.27.
			String ver = v + "." + versionCode;
			appVersion.setText("(" + url + " " + ver + ")");
		}

    }

    // Elemek validálása
    private boolean validateData() {
        // Checks username then password and stops at the first empty one; each failure re-enables
        // the button and shows its own alert, so callers act only on true. HR code and tokens are
        // not checked here.
        if((loginFragmentUsername.getText() == null) || "".equals(loginFragmentUsername.getText().toString())) {
            btnLogin.setEnabled(true);
            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_EMPTY_USERNAME"));
            return false;
        }
        if((loginFragmentPassword.getText() == null) || "".equals(loginFragmentPassword.getText().toString())) {
            btnLogin.setEnabled(true);
            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_EMPTY_PASSWORD"));
            return false;
        }
        return true;
    }

    // Login küldése
    private void sendLogin() {
	    // Elindítom a progresst
        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        // Saves username and HR code before the request; the branch below compares the app_name
        // resource, not the AppConf key read elsewhere in this class.
        saveLoginData();
		if("SmartCar Mobile".equals(getResources().getString(R.string.app_name))) {
            // Bejelentkezés a gateway-re
			httpManager.authenticateGateway(null, SOURCE_TAG, loginFragmentUsername.getText().toString(), loginFragmentPassword.getText().toString(), null);
		}
		else {
            // Bejelentkezés az alkalmazásba
			httpManager.authenticateAppAndUser(null, SOURCE_TAG, loginFragmentUsername.getText().toString(), loginFragmentPassword.getText().toString());
		}

    }

    // Login adatok mentése
    private void saveLoginData() {
	    // GoogleAnalytics: Login
        MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Login").setLabel("").build());

        // A new key pair is made when no refresh token is stored, and again whenever SecurityUtil
        // reports no private key.
        String st = AppConf.getString("AppConf_RefreshToken", "");
        SecurityUtil securityUtil1 = new SecurityUtil();
        if (st == null || st.isEmpty()) {
            securityUtil1.createNewKeys(getContext());
        }
        if (!securityUtil1.isPrivateExist()) {
            securityUtil1.createNewKeys(getContext());
        }
        // Only username and HR code are stored here; password mask, token and remember flags are
        // written after HTTP_GETSETTINGS succeeds.
        AppConf.putString("AppConf_UserName", loginFragmentUsername.getText().toString());
        AppConf.putString("AppConf_HRCode", loginFragmentHRCode.getText().toString());
        Logs.d("HRCODE saved: "+ loginFragmentHRCode.getText().toString());
	}

	/**
	 * Has no effect for this fragment.
	 */
	@Override
	public void refresh() {

	}

	/**
	 * Results from both buses arrive here on the main thread. The first switch branches on result
	 * type: OK cases mostly fire the next request in the chain, FAILURE cases unlock the form,
	 * dismiss progress and alert. A second switch afterwards runs on event type alone for every
	 * event, whatever the result.
	 */
	public void onEventMainThread(Event event) {
		switch (event.getResultType()) {
		case OK:
			switch (event.getEventType()) {

			case HTTP_GATEWAY_AUTH:
				// Ha a gateway bejelentkezés sikeres volt akkor bejelentkezem az alkalmazásba
                httpManager.authenticateAppAndUser(null, SOURCE_TAG, loginFragmentUsername.getText().toString(), loginFragmentPassword.getText().toString());
				break;

			// AuthenticateAppAndUser
			case HTTP_AUTHENTICATEAPPANDUSER:
                // Resets vehicle and terminal selection to 0 and records the trimmed username as
                // both selecteduser and d2suser; later steps overwrite selecteduser, and the
                // company path reads d2suser for checkManager.
                UIUtil.dismissProgressFragment(progressDialog);
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK HTTP_AUTHENTICATEAPPANDUSER");
                }
                String user = loginFragmentUsername.getText().toString().trim();
				AppConf.putString("selectedvehicle", "0");
				AppConf.putString("selecteduser", user);
				AppConf.putString("selectedterminal", "0");
				AppConf.putString("d2suser", user);
				// The fixed app name first resolves the company through getVallalat; other builds
				// go straight to checkManager.
				if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
					httpManager.getVallalat(SOURCE_TAG);
				} else {
					httpManager.checkManager(SOURCE_TAG, user);
				}
				break;

			// CHECKMANAGER
			case HTTP_CHECKMANAGER: {
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK checkmanager");
                }
                // A response without a data array leaves an empty array, which counts as no fleet
                // entries.
                JSONObject result = (JSONObject) event.getResponse();
                JSONArray flottaArray = new JSONArray();
                try {
                    flottaArray = result.getJSONArray("data");
                } catch (JSONException e) {
                }

				// onlypool is true only for the fixed app name with an empty fleet; the
				// used-vehicle step can still change it.
				if (flottaArray.length() == 0 && ("SmartCar Mobile".equals(AppConf.getString("app_name", "")))) {
					AppConf.putBoolean("onlypool", true);
				} else {
					AppConf.putBoolean("onlypool", false);
				}

                if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                    // SmartCar: a használt járművek lekérdezésével folytatja
					managerDataList = result;
					AppConf.putBoolean("helyettesites", true);
					httpManager.getHasznaltJarmuvek(SOURCE_TAG);
                } else {               // Vemoco
                    // Other builds show the fleet list dialog or select the single entry at once.
                    processManagerList(result);
                }
                break;
            }

            // GETCURRENTTERMINAL
            case HTTP_GETCURRENTTERMINAL:
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK currentterminal");
                }
                // Resumed chain: terminal, then vehicles, then user, then settings, each success
                // triggering the next request.
                httpManager.getCurrentVehicles(SOURCE_TAG);
                break;

            // GETCURRENTVEHICLES
            case HTTP_GETCURRENTVEHICLES:
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK current vehicles");
                }
                httpManager.getCurrentUser(SOURCE_TAG);
                break;

            // GETCURRENTUSER
            case HTTP_GETCURRENTUSER:
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK current user");
                }
                httpManager.getSettings(null, SOURCE_TAG);
                break;

				// GETCURRENTDASHBOARD
			case HTTP_GETCURRENTDASHBOARD:
				if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK current dashboard");
                }
                // Marks the first dashboard load, then restarts the terminal chain.
                AppConf.putBoolean("firstdashboard", true);
				httpManager.getCurrentTerminal(SOURCE_TAG,false);
				break;

            // GETSETTINGS
            case HTTP_GETSETTINGS:
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK settings");
                }
                // Reached from a real settings response or from the synthetic OK event posted by
                // showDataSelector; it writes the session state and hands over to the activity.
                UIUtil.dismissProgressFragment(progressDialog);
                // POOL hoz csatlakozom - sikeres bejelentkezés ahol majd kiválasztja hogy milyen menüre kíváncsi
                if (AppConf.getBoolean("onlypool", false) && AppConf.getString("hasznaltjarmu", "").isEmpty()) {
                    // Pool-only login without a chosen used vehicle saves the session and posts
                    // LOGINSUCCESSED; this block does not break out, so the subscription check
                    // below still runs afterwards.
                    AppConf.putBoolean("AppCond_FirstStart", true);
                    AppConf.putString("AppConf_UserName", loginFragmentUsername.getText().toString());
                    // A fixed mask is stored under the password key instead of the typed password,
                    // and the token is stored trimmed.
                    AppConf.putString("AppConf_Passwrod", "********");
                    AppConf.putString("AppConf_Token", loginFragmentFixToken.getText().toString().trim());
                    AppConf.putBoolean("AppConf_UserLoggedIn", true);
                    // The one remember checkbox sets both save flags.
                    if(loginFragmentRemindPassword.isChecked()) {
                        AppConf.putBoolean("AppConf_PasswordSave", true);
                        AppConf.putBoolean("AppConf_TokenSave", true);
                    } else {
                        AppConf.putBoolean("AppConf_PasswordSave", false);
                        AppConf.putBoolean("AppConf_TokenSave", false);
                    }
                    AppConf.putBoolean("AppConf_AfterMultiAuth", true);
                    UIUtil.dismissProgressFragment(progressDialog);
                    activityEventBus.post(new Event(SOURCE_TAG, EventTypeEnum.LOGINSUCCESSED, EventResultTypeEnum.ACTION, null));
                }
                // Ha a user vagy a cégnek nem volt előfizetése akkor itt ellenőrizni kell
                UserJsonStruct user1 = AppConf.getCustomer().getUser();
                // An expired subscription stops the login: automatic manager login is turned off
                // and a dialog offers payment or closing the activity.
                if(user1 != null && user1.getSubscription() != null && user1.getSubscription().isIs_expired()) {
                    UIUtil.dismissProgressFragment(progressDialog);
                    AppConf.putBoolean("manager", false);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setMessage(MessageFormat.format(DictionaryUtil.getDictionaryEntry("POPUP_SUBSCRIPTION_EXPIRED"), user1.getSubscription().getExpire()));
                    alertDialog.setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_SUBSCRIPTION_PAY"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Language index 2 gives de, so the page opened is
                                // company_url/de/administration; an index outside 0 to 5 leaves
                                // the code empty and the path becomes company_url//administration.
                                int currentLang = AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(getContext()));
                                String lang = "";
                                switch (currentLang ) {
                                    case 0:
                                        lang = "hu";
                                        break;
                                    case 1:
                                        lang = "en";
                                        break;
                                    case 2:
                                        lang = "de";
                                        break;
                                    case 3:
                                        lang = "ro";
                                        break;
                                    case 4:
                                        lang = "nl";
                                        break;
                                    case 5:
                                        lang = "sk";
                                        break;
                                }

                                String url = getResources().getString(R.string.company_url) + "/" + lang + "/administration";
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                            }
                            catch(Exception ex) {
                                // If the page cannot be opened only the progress is dismissed.
                                UIUtil.dismissProgressFragment(progressDialog);
                            }
                        }
                    });
                    alertDialog.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel finishes the host activity instead of returning to the form.
                            getActivity().finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    // Normal completion: the same session state as the pool-only block, then
                    // LOGINSUCCESSED for the activity to move on.
                    AppConf.putBoolean("AppCond_FirstStart", true);
                    AppConf.putString("AppConf_UserName", loginFragmentUsername.getText().toString());
                    AppConf.putString("AppConf_Passwrod", "********");
                    AppConf.putString("AppConf_Token", loginFragmentFixToken.getText().toString().trim());
                    AppConf.putBoolean("AppConf_UserLoggedIn", true);
                    if(loginFragmentRemindPassword.isChecked()) {
                        AppConf.putBoolean("AppConf_PasswordSave", true);
                        AppConf.putBoolean("AppConf_TokenSave", true);
                    } else {
                        AppConf.putBoolean("AppConf_PasswordSave", false);
                        AppConf.putBoolean("AppConf_TokenSave", false);
                    }
                    AppConf.putBoolean("AppConf_AfterMultiAuth", true);
                    UIUtil.dismissProgressFragment(progressDialog);
                    activityEventBus.post(new Event(SOURCE_TAG, EventTypeEnum.LOGINSUCCESSED, EventResultTypeEnum.ACTION, null));
                }
                break;

            case HTTP_GETVALLALAT:
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK vallalat");
                }
                // More than one company opens the selector; exactly one is stored as
                // selectedvallalat and checkManager runs for d2suser; none shows an alert.
                UIUtil.dismissProgressFragment(progressDialog);
                ArrayList<D2SRestIgenyVallalatJsonStruct> vallalatArrayList = (ArrayList<D2SRestIgenyVallalatJsonStruct>) event.getResponse();
                if(vallalatArrayList.size() > 1) {
                    ArrayList<HomeControlElement> hcItems = new ArrayList<>();
                    try {
                        for(D2SRestIgenyVallalatJsonStruct vallalat: vallalatArrayList) {
                            // Each company id is passed twice to HomeControlElement; the VALLALAT
                            // selector stores getId of the tapped item as selectedvallalat.
                            HomeControlElement hcItem = new HomeControlElement(vallalat.getVallalatNeve(), vallalat.getId(), vallalat.getId());
                            hcItems.add(hcItem);
                        }
                        showDataSelector(hcItems, SELECTOR.VALLALAT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(vallalatArrayList.size() == 1) {
                    AppConf.putString("selectedvallalat", vallalatArrayList.get(0).getId());
                    httpManager.checkManager(SOURCE_TAG, AppConf.getString("d2suser", ""));
                } else {
                    UIUtil.showAlertMessage(getActivity(), "Nem található vállalat!");
                }
                break;

            // GETHELYETTESITES
            case HTTP_GETHELYETTESITES:
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK helyettesites");
                }
                // helyettesites is true on success and false on failure; either way the
                // used-vehicle request follows.
                AppConf.putBoolean("helyettesites", true);
                httpManager.getHasznaltJarmuvek(SOURCE_TAG);
                break;

            // GETHASZNALTJARMU
            case HTTP_GETHASZNALTJARMUVEK:
                if (isDebug) {
                    UIUtil.writeToLogFile("login.txt","OK hasznaltjarmuvek");
                }
                UIUtil.dismissProgressFragment(progressDialog);
                ArrayList<D2SRestJarmuDTO> hasznaltJarmuvek = (ArrayList<D2SRestJarmuDTO>) event.getResponse();
                // The fleet kept in managerDataList is saved as flottalist and, through Gson, as
                // managerDataList before merging with the used vehicles.
                AppConf.putString("flottalist", managerDataList.toString());
                JSONArray flottaArray = null;
                try {
                    // If managerDataList has no data array, flottaArray stays null.
                    flottaArray = managerDataList.getJSONArray("data");
                    String data = new Gson().toJson(managerDataList);
                    AppConf.putString("managerDataList", data);
                } catch (Exception e) {
                }

                Logs.d("managerDataList: " + managerDataList);
                // Visszaadott eredmény empty flottaArray is empty
                if(hasznaltJarmuvek.size() <= 0 && (flottaArray == null || flottaArray.length() <= 0)) {
                    AppConf.putBoolean("onlypool", true); // csak a poolhoz csatlakozik
                    ArrayList<HomeControlElement> hcItems = new ArrayList<HomeControlElement>();
                    HomeControlElement hcItem1 = new HomeControlElement(DictionaryUtil.getDictionaryEntry("CAR_TAKEOVER"), "", "1"); // Jármű átvétel
                    HomeControlElement hcItem2 = new HomeControlElement(DictionaryUtil.getDictionaryEntry("POOL_CAR_CLAIM"), "", "2"); // Pool autó igénylése
                    hcItems.add(hcItem1);
                    hcItems.add(hcItem2);
                    showDataSelector(hcItems, SELECTOR.POOLONLYMENU);
                } else {              // JARMU kiválasztás
                    // Otherwise the vehicle list is built in two passes: used vehicles first, then
                    // fleet entries matched against them by plate.
                    ArrayList<HomeControlElement> hcItems = new ArrayList<>();
                    ArrayList<HomeControlElement> hcItemsMerge = new ArrayList<>();
                    ArrayList<String> rendszamList = new ArrayList<String>();
                    try {
                        String data = new Gson().toJson(hasznaltJarmuvek);
                        AppConf.putString("gethasznaltjarmuvek", data);
                        // First pass, deduplicated by plate: each new plate gets an item with
                        // d2suser and its claim id, is added to hasznaltRendszamokOssz, and to
                        // sajatRendszamokOssz or hasznaltRendszamok depending on isSajatJarmu.
                        for (D2SRestJarmuDTO jarmu: hasznaltJarmuvek) {
                            if(!rendszamList.contains(jarmu.getRendszam())){
                                HomeControlElement hcItem = new HomeControlElement(jarmu.getRendszam(), AppConf.getString("d2suser",""), jarmu.getId(), jarmu.getIgeny() != null ? jarmu.getIgeny().getId() : null);
                                hcItems.add(hcItem);
                                Logs.d("...hcItemsCreator.add: " + hcItem.getName());
                                rendszamList.add(jarmu.getRendszam());
                                hasznaltRendszamokOssz.add(jarmu.getRendszam());
                                if(jarmu.isSajatJarmu()) {
                                    sajatRendszamokOssz.add(jarmu.getRendszam());
                                }
                                else {
                                    hasznaltRendszamok.add(jarmu.getRendszam());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Logging of the built lists only; no state changes.
                    Logs.d("***** JESZ LISTA ****");
                    Logs.d("----- hcItemsCreator -----");
                    for (HomeControlElement elem: hcItems) {
                        Logs.d("__" + elem.getName());
                    }
                    Logs.d("----- rendszamList -----");
                    for (String elem: rendszamList) {
                        Logs.d("__" + elem);
                    }
                    Logs.d("----- hasznaltRendszamokOssz -----");
                    for (String elem: hasznaltRendszamokOssz) {
                        Logs.d("__" + elem);
                    }
                    Logs.d("----- sajatRendszamokOssz -----");
                    for (String elem: sajatRendszamokOssz) {
                        Logs.d("__" + elem);
                    }

                    Logs.d("***** VEMOCO LISTA ****");
                    try {
                        // An empty fleet array discards the first pass, so the merge stays empty
                        // and the pool menu follows; a null flottaArray throws here instead, and
                        // the catch below leads to the same pool menu.
                        if(flottaArray.length()==0) {
                            hcItems.clear();
                            Logs.d("hcItemsCreator.clear();");
                            rendszamList.clear();
                            hasznaltRendszamokOssz.clear();
                            sajatRendszamokOssz.clear();
                        }

                        // Second pass keeps plates present in both sources. Example: used plates A
                        // and B, fleet plates B and C; C is only added to rendszamList, while B's
                        // used-vehicle item is removed and a fleet-based item for B goes into
                        // hcItemsMerge, so showDataSelector gets one item and picks it at once.
                        for (int i = 0; i < flottaArray.length(); i++) {
                            Logs.d("----- ITEM + " + i + " -----");
                            JSONObject jsonObj = flottaArray.getJSONObject(i);
                            // A user_id mező megléte kötelező
                            jsonObj.getString("user_id");
                            String driver_name = jsonObj.getString("driver_name");
                            String platenumber = jsonObj.getString("platenumber");
                            String vehicle_id = jsonObj.getString("vehicle_id");
                            Logs.d("__plateNumber: " + platenumber);
                            Logs.d("__vehicleId: " + vehicle_id);
                            String igenyId = null;
                            // The claim id comes from the used vehicle with the same id; no such
                            // vehicle, or one without a claim, leaves it null.
                            for (D2SRestJarmuDTO data: hasznaltJarmuvek) {
                                if(data.getId().equals(vehicle_id)) {
                                    if (data.getIgeny() != null) {
                                        igenyId = data.getIgeny().getId();
                                    }
                                    break;
                                }
                            }
                            Logs.d("__igenyId: " + igenyId);

                            HomeControlElement hcItem = new HomeControlElement(platenumber, driver_name, vehicle_id, igenyId);

                            // Ha nincs benne a listába akkor adom hozzá
                            if(!rendszamList.contains(platenumber)) {
                                rendszamList.add(platenumber);
                                Logs.d("__add rendszamList: " + platenumber);
                            } else {
                                for (int j= 0; j < hcItems.size(); j++) {
                                    if(platenumber.equals(hcItems.get(j).getName())) {
                                        Logs.d("__hcItemsCreator.remove: " + hcItems.get(j).getName());
                                        hcItems.remove(j);
                                    }
                                }
                                hcItemsMerge.add(hcItem);
                                Logs.d("hcItemsCreatorMerge.add " + platenumber);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // First-pass items are dropped here; only merged items can be offered.
                    hcItems.clear();
                    if(hcItemsMerge.isEmpty()) {
                        Logs.d("hcItemsCreator.isEmpty()");
                        // The same pool menu as the empty case above, also forcing onlypool true.
                        AppConf.putBoolean("onlypool", true); // csak a poolhoz csatlakozik
                        hcItems = new ArrayList<HomeControlElement>();
                        HomeControlElement hcItem1 = new HomeControlElement(DictionaryUtil.getDictionaryEntry("CAR_TAKEOVER"), "", "1"); // Jármű átvétel
                        HomeControlElement hcItem2 = new HomeControlElement(DictionaryUtil.getDictionaryEntry("POOL_CAR_CLAIM"), "", "2"); // Pool autó igénylése
                        hcItems.add(hcItem1);
                        hcItems.add(hcItem2);
                        showDataSelector(hcItems, SELECTOR.POOLONLYMENU);
                    } else {
                        // onlypool is cleared so HTTP_GETSETTINGS takes only the normal
                        // completion.
                        AppConf.putBoolean("onlypool", false);
                        showDataSelector(hcItemsMerge, SELECTOR.JARMU);
                    }
                }
                break;

            case HTTP_GETSMSTOKEN:
                // The code request only needs its progress dismissed; the user types the received
                // code next.
                UIUtil.dismissProgressFragment(progressDialog);
                break;

            default:
                break;
            }
		break;

		case FAILURE:
			// Any failure ends the attempt: button back on, progress dismissed, then a
			// type-specific alert.
			btnLogin.setEnabled(true);
            if (isDebug) {
                UIUtil.writeToLogFile("login.txt", "ERROR:" + event.getEventType());
            }
			UIUtil.dismissProgressFragment(progressDialog);
			switch (event.getEventType()) {
			// AuthenticateAppAndUser
			case HTTP_AUTHENTICATEAPPANDUSER:
                UIUtil.dismissProgressFragment(progressDialog);
                // A forceToV2 response asks the user to install another package; the store app is
                // tried first and the browser is the fallback when no activity handles the market
                // scheme.
                if(event.getResponse().equals("forceToV2")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Új verzió");
                    builder.setMessage("Ettől a csodálatos naptól kezdve Ön abban a szerencsés helyzetben van, hogy a Vemoco Pro változatát kell használnia, kérjük töltse le :) ");
                    builder.setPositiveButton("Letöltés", (dialog, which) -> {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.qualaza.android.pro")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=hu.qualaza.android.pro")));
                        }
                    });
                    builder.show();
                } else {
                    UIUtil.showAlertMessage(mActivity, DictionaryUtil.getDictionaryEntry("ERROR_LOGIN_INPUTS"));
                }
				break;

			// CHECKMANAGER
			case HTTP_CHECKMANAGER:
				UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
				break;

			// GETCURRENTTERMINAL
			case HTTP_GETCURRENTTERMINAL:
                UIUtil.showAlertMessage(mActivity, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                break;

			// GETCURRENTVEHICLES
			case HTTP_GETCURRENTVEHICLES:
				UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
				break;

			// GETCURRENTUSER
			case HTTP_GETCURRENTUSER:
				UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
				break;

				// GETCURRENTDASHBOARD
			case HTTP_GETCURRENTDASHBOARD:
				UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
				break;

            // GETSETTINGS
            case HTTP_GETSETTINGS:
                UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                break;

            case HTTP_GETVALLALAT:
                UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                break;

            // GETHELYETTESITES
            case HTTP_GETHELYETTESITES:
                // Failure here is not fatal: helyettesites is cleared and the chain continues with
                // the used-vehicle request.
                AppConf.putBoolean("helyettesites", false);
                httpManager.getHasznaltJarmuvek(SOURCE_TAG);
                break;

            // GETHASZNALTJARMUVEK
            case HTTP_GETHASZNALTJARMUVEK:
                UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                break;

            case HTTP_GETSMSTOKEN:
                UIUtil.dismissProgressFragment(progressDialog);
                break;

            // HTTP_USER_LOCKED
            case HTTP_USER_LOCKED:
                UIUtil.dismissProgressFragment(progressDialog);
                UIUtil.showAlertMessage(mActivity, DictionaryUtil.getDictionaryEntry("ERROR_USER_LOCKED"));
                break;

            // NINCS NET
            case HTTP_NONET:
                UIUtil.dismissProgressFragment(progressDialog);
                UIUtil.showAlertMessage(mActivity, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                break;

            // NINCS VPN
            case HTTP_NOVPN:
                UIUtil.showAlertMessage(mActivity, DictionaryUtil.getDictionaryEntry("NO_VPN_CONNECTION"));
                break;

            //HRCODE kötelező
            case HTTP_MOREUSER:
                UIUtil.showAlertMessage(mActivity, DictionaryUtil.getDictionaryEntry("HR_CODE_REQUIRED"));
                break;

			case HTTP_GETALLDATA:
				UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
				break;

            default:
                break;

			}
			break;
		default:
			break;
		}


		// Runs after the result switch for every event; a password reset done elsewhere unlocks
		// the form.
		switch (event.getEventType()) {
            case PASSWORDRESETEDBYOTHER:
                btnLogin.setEnabled(true);
                UIUtil.dismissProgressFragment(progressDialog);
                break;

		default:
			break;
		}
	}

	// Flotta lista kiválasztása, létrehozás
	private void processManagerList(JSONObject response) {
		// More than one fleet entry turns manager on, stores the response as flottalist and shows
		// a searchable list; a choice comes through searchAndGotoItem or the adapter calling back
		// into edit. One or no entry turns manager off, takes that entry as the selection and runs
		// getAllData at once.
		AlertDialog myQuittingDialogBox;
		final ArrayList<HomeControlElement> hcItems = new ArrayList<>();
		try {
			final JSONObject jobj = response;
			JSONArray flottaArray = jobj.getJSONArray("data");
			if (flottaArray.length() > 1) {
				// manager true also lets the next setupUI log in automatically with the stored
				// credentials.
				AppConf.putBoolean("manager", true);
				AppConf.putString("flottalist", jobj.toString());
				flottaArray = jobj.getJSONArray("data");
				for (int i = 0; i < flottaArray.length(); i++) {
					JSONObject jsonObj = flottaArray.getJSONObject(i);
					String userId = jsonObj.getString("user_id");
					String platenumber = jsonObj.getString("platenumber");
					String vehicleId = jsonObj.getString("vehicle_id");
					HomeControlElement hcItem = new HomeControlElement(platenumber, userId, vehicleId);
					hcItems.add(hcItem);
				}

				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// With no view in focus (the automatic manager login) there is no keyboard to hide.
				if (getActivity().getCurrentFocus() != null) {
					mgr.hideSoftInputFromInputMethod(getActivity().getCurrentFocus().getWindowToken(), 0);
				}
				myQuittingDialogBox = new AlertDialog.Builder(getActivity()).create();

				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v1 = inflater.inflate(R.layout.activity_flottalist, null);
				myQuittingDialogBox.setView(v1);

				// Back closes the list, clears manager and unlocks login; returning false still
				// lets the dialog handle the key itself.
				myQuittingDialogBox.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							UIUtil.dismissProgressFragment(progressDialog);
							AppConf.putBoolean("manager", false);
							myQuittingDialogBox.dismiss();
							btnLogin.setEnabled(true);
						}
						return false;
					}

				});

				final ListView lv = (ListView) v1.findViewById(R.id.flottaListView);
				ButtonPlus flottaSearchBtn = (ButtonPlus) v1.findViewById(R.id.flottaSearchBtn);
				ImageView flottaListCloseBtn = (ImageView) v1.findViewById(R.id.flottaListCloseBtn);
				// The close button is hidden, so the list is left by the back key or by picking a
				// vehicle.
				flottaListCloseBtn.setVisibility(View.GONE);
				final EditTextPlus flottaPnText = (EditTextPlus) v1.findViewById(R.id.flottaPnText);
				flottaPnText.setHint(DictionaryUtil.getDictionaryEntry("INPUT_PLATENUMBER"));

				flottaListCloseBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtil.dismissProgressFragment(progressDialog);
						AppConf.putBoolean("manager", false);
						myQuittingDialogBox.dismiss();
					}
				});

				flottaSearchBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchAndGotoItem(flottaPnText.getText().toString().trim(), hcItems, lv);
					}
				});

				// Enter on key release searches; returning false leaves the key to the field as
				// well.
				flottaPnText.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
							searchAndGotoItem(flottaPnText.getText().toString().trim(), hcItems, lv);
						}
						return false;
					}
				});

				// The adapter gets this fragment as its HCInterface, whose edit selects a vehicle.
				adapter = new HCItemsAdapter(getActivity(), hcItems, this);
				lv.setAdapter(adapter);

				myQuittingDialogBox.show();

			} else {
				AppConf.putBoolean("manager", false);
				// With one entry its ids become the selection; with none the loop is skipped and
				// the 0 values stored after login remain.
				for (int i = 0; i < flottaArray.length(); i++) {
					JSONObject jsonObj = flottaArray.getJSONObject(i);
					AppConf.putString("selectedvehicle", jsonObj.getString("vehicle_id"));
					AppConf.putString("selecteduser", jsonObj.getString("user_id"));
					AppConf.putString("selectedterminal", jsonObj.getString("terminal_id"));
				}
				httpManager.getAllData(SOURCE_TAG);
			}
		} catch (JSONException e) {
			// A malformed response only turns manager off; no dialog or request follows.
			e.printStackTrace();
			AppConf.putBoolean("manager", false);
		}
	}

	// Vemoco funkció keresés a listán belül
	private void searchAndGotoItem(String text, ArrayList<HomeControlElement> hcItems, ListView lv) {
		// Two-pass plate search ignoring case and hyphens. ABC123 equals ABC-123 once hyphens are
		// dropped, an exact hit, so the row is selected and edit loads that vehicle. A partial
		// text such as c-12 matches only in the second pass, since abc123 contains c12, and just
		// scrolls to the row. An empty text reaches the second pass and matches the first item.
		boolean found = false;
		String textCut = text;
		if (text.contains("-")) {
			textCut = text.replaceAll("-", "");
		}
		// Először pontos egyezést keresek
		for (int i = 0; i < hcItems.size(); i++) {
			String dtoTextCut = hcItems.get(i).getName().replaceAll("-", "");
			if (text.equalsIgnoreCase(hcItems.get(i).getName()) || textCut.equalsIgnoreCase(hcItems.get(i).getName()) || text.equalsIgnoreCase(dtoTextCut) || textCut.equalsIgnoreCase(dtoTextCut)) {
				lv.setSelection(i);

				// Only an exact match commits the choice; edit stores the vehicle and starts
				// getAllData.
				edit(hcItems.get(i).getId());

				found = true;
				break;
			}
		}
		if (!found) {
			for (int i = 0; i < hcItems.size(); i++) {

				String hcItemElementName = hcItems.get(i).getName().toLowerCase();
				String hcItemElementNameCutted = hcItems.get(i).getName().toLowerCase().replaceAll("-", "");
				String searchText = text.toLowerCase();
				String searchTextCutted = textCut.toLowerCase();

				if (hcItemElementName.contains(searchText) || hcItemElementName.contains(searchTextCutted) || hcItemElementNameCutted.contains(searchText) || hcItemElementNameCutted
						.contains(searchTextCutted)) {
					lv.requestFocusFromTouch();
					lv.setSelection(i);
					lv.requestFocus();
					adapter.notifyDataSetChanged();

					found = true;
					break;
				}
			}
		}
		if (!found) {
			UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("NOT_FOUND"));
		}
	}

	// Vemoco edit funció, kiválasztom az id alapján a flottalistában
	@Override
	public void edit(String id) {
		// Looks up the vehicle's user and terminal in the stored flottalist; an id not in the list
		// keeps the previous selecteduser and selectedterminal. A parse failure turns manager off,
		// but getAllData is sent either way.
		AppConf.putString("selectedvehicle", id);
		String flotta = AppConf.getString("flottalist", "");
		JSONObject flottaJson;
		try {
			flottaJson = new JSONObject(flotta);
			JSONArray flottaArray = flottaJson.getJSONArray("data");
			for (int i = 0; i < flottaArray.length(); i++) {
				JSONObject jsonObj = flottaArray.getJSONObject(i);
				if (jsonObj.getString("vehicle_id").equalsIgnoreCase(id)) {
					AppConf.putString("selecteduser", jsonObj.getString("user_id"));
					AppConf.putString("selectedterminal", jsonObj.getString("terminal_id"));
					break;
				}
			}
		} catch (Exception e) {
			AppConf.putBoolean("manager", false);
		}
		progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
		httpManager.getAllData(SOURCE_TAG);

	}

    /**
     * Chooses what showDataSelector presents: the header text, whether the search row shows, and
     * what a tap stores.
     */
    enum SELECTOR {VALLALAT, JARMU, POOLONLYMENU};

    // Választó lista megjelenítése (vállalat, jármű vagy pool menü); egy elem esetén azonnal kiválasztja
    private void showDataSelector(ArrayList<HomeControlElement> hcItems, SELECTOR selector) {
        // A single item is chosen without showing anything; several open a dialog whose tap does
        // the same work per selector. A vehicle choice sets hasznaltjarmu, its claim id,
        // kiszallhat and bentul, then finds the fleet entry with the same plate for user,
        // terminal, driver and vehicle. With a terminal getAllData runs; without one the selection
        // becomes 0, noterminal is set, and a synthetic settings OK event completes the login.
        final AlertDialog myQuittingDialogBox;
        boolean terminalVanHozzarendelve = false;
        if(hcItems.size() == 1) {
            AppConf.putString("hasznaltjarmu", hcItems.get(0).getName());
            Logs.d("save hasznaltjarmuigenyid: "+hcItems.get(0).getJarmuIgenyId());
            AppConf.putString("hasznaltjarmuigenyid", hcItems.get(0).getJarmuIgenyId());
            if(hasznaltRendszamok.contains(hcItems.get(0).getName())){ // KISZÁLLÁSKLEADHATÓE
                AppConf.putBoolean("kiszallhat", true);
            }
            else{
                AppConf.putBoolean("kiszallhat", false);
            }

            if(hasznaltRendszamokOssz.contains(hcItems.get(0).getName())){
                AppConf.putBoolean("bentul", true);
            }
            else{
                AppConf.putBoolean("bentul", false);
            }

            // Jármű kiválasztása után selected user - t is előállítom - használt járműhöz rendelem
            try {
                JSONArray flottaArray = managerDataList.getJSONArray("data");
                for (int i = 0; i < flottaArray.length(); i++) {
                    JSONObject jsonObj = flottaArray.getJSONObject(i);
                    String userId = jsonObj.getString("user_id");
                    String platenumber = jsonObj.getString("platenumber");
                    String vehicleId = jsonObj.getString("vehicle_id");
                    if(hcItems.get(0).getName().equalsIgnoreCase(platenumber)) {
                        AppConf.putString("selecteduser", userId);
                        AppConf.putString("selectedterminal", jsonObj.getString("terminal_id"));
                        AppConf.putString("drivernamefull", jsonObj.getString("driver_name"));
                        AppConf.putString("selectedvehicle", vehicleId);
                        // getString returns the text null for a JSON null, so that literal counts
                        // as no terminal; a plate missing from the fleet also leaves the flag
                        // false.
                        if(jsonObj.getString("terminal_id") != null && !jsonObj.getString("terminal_id").equalsIgnoreCase("null")) {
                            terminalVanHozzarendelve = true;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ha nincs terminál, akkor a beállítások betöltésével folytatja
            if(!terminalVanHozzarendelve) {
                AppConf.putString("selecteduser", "0");
                AppConf.putString("selectedterminal", "0");
                AppConf.putBoolean("noterminal", true);
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                // Posting OK HTTP_GETSETTINGS on httpEventBus reaches onEventMainThread without a
                // settings request, running the login completion directly.
                httpEventBus.post(new Event(SOURCE_TAG, EventTypeEnum.HTTP_GETSETTINGS, EventResultTypeEnum.OK, null));

            } else {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManager.getAllData(SOURCE_TAG);
            }

        }
        else {
            myQuittingDialogBox = new AlertDialog.Builder(getActivity()).create();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v1 = selector.equals(SELECTOR.JARMU) ? inflater.inflate(R.layout.activity_flottalist2, null) : inflater.inflate(R.layout.activity_flottalist2, null);

            // Only the company selector keeps the search row; the pool menu hides it again below.
            v1.findViewById(R.id.searchContainer2).setVisibility(selector.equals(SELECTOR.JARMU) ? View.GONE : View.VISIBLE);

            myQuittingDialogBox.setView(v1);
            // Back closes the selector and unlocks the login button, leaving nothing selected.
            myQuittingDialogBox.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        UIUtil.dismissProgressFragment(progressDialog);
                        myQuittingDialogBox.dismiss();
                        btnLogin.setEnabled(true);
                    }
                    return false;
                }

            });

            final ListView lv = v1.findViewById(R.id.flottaListView2);
            ButtonPlus searchBtn = v1.findViewById(R.id.flottaSearchBtn2);
            final EditTextPlus searchText = v1.findViewById(R.id.flottaPnText2);
            searchText.setHint("Szűrés");
            LinearLayout searchContainer2 = v1.findViewById(R.id.searchContainer2);
            TextViewPlus headerText = v1.findViewById(R.id.headerText2);
            if(selector == SELECTOR.VALLALAT) {
                headerText.setText(DictionaryUtil.getDictionaryEntry("COMPANYSELECTOR"));
            } else if(selector == SELECTOR.JARMU) {
                headerText.setText(DictionaryUtil.getDictionaryEntry("MENU_VEHICLES"));
            } else if (selector == SELECTOR.POOLONLYMENU) {
                headerText.setText("");
                searchContainer2.setVisibility(View.GONE);
            }


            // FlottaList bezárás gomb elrejtése
            ImageView flottaListCloseBtn = (ImageView) v1.findViewById(R.id.flottaListCloseBtn2);
            // With the close button hidden, the dialog is left by the back key or an item tap.
            flottaListCloseBtn.setVisibility(View.INVISIBLE);

            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Search in this dialog only highlights a row; committing still takes a tap.
                    searchAndGotoItem2(searchText.getText().toString().trim(), hcItems, lv);
                }
            });

            searchText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
                        searchAndGotoItem2(searchText.getText().toString().trim(), hcItems, lv);
                    }
                    return false;
                }
            });

            // The adapter gets this fragment as its HCInterface.
            dataAdapter = new DataListAdapter(getActivity(), hcItems, this);
            lv.setAdapter(dataAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The dialog closes first; a failure to show the progress, such as a detached
                    // activity, is ignored.
                    myQuittingDialogBox.dismiss();
                    try {
                        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                    } catch (Exception ex) {
                    }

                    if(selector == SELECTOR.VALLALAT) {
                        // A company choice re-enters the chain at checkManager for the stored
                        // d2suser.
                        AppConf.putString("selectedvallalat", hcItems.get(position).getId());
                        httpManager.checkManager(SOURCE_TAG, AppConf.getString("d2suser", ""));
                    } else if(selector == SELECTOR.JARMU) {
                        AppConf.putString("hasznaltjarmu", hcItems.get(position).getName());
                        Logs.d("save hasznaltjarmuigenyid: "+hcItems.get(position).getJarmuIgenyId());
                        AppConf.putString("hasznaltjarmuigenyid", hcItems.get(position).getJarmuIgenyId());
                        boolean terminalHozzarendelve = false;
                        if(hasznaltRendszamok.contains(hcItems.get(position).getName())){ // KISZÁLLÁSKLEADHATÓE
                            AppConf.putBoolean("kiszallhat", true);
                        }
                        else{
                            AppConf.putBoolean("kiszallhat", false);
                        }
                        if(hasznaltRendszamokOssz.contains(hcItems.get(position).getName())){
                            AppConf.putBoolean("bentul", true);
                        }
                        else{
                            AppConf.putBoolean("bentul", false);
                        }

                        // Jármű kiválasztása után selected user - t is előállítom - használt járműhöz rendelem
                        try {
                            JSONArray mFlottaArray = managerDataList.getJSONArray("data");
                            for (int i = 0; i < mFlottaArray.length(); i++) {
                                JSONObject jsonObj = mFlottaArray.getJSONObject(i);
                                String userId = jsonObj.getString("user_id");
                                String platenumber = jsonObj.getString("platenumber");
                                String vehicleId = jsonObj.getString("vehicle_id");
                                // The tapped plate is compared ignoring case against each fleet
                                // entry in managerDataList.
                                if(hcItems.get(position).getName().equalsIgnoreCase(platenumber)) {
                                    AppConf.putString("selecteduser", userId);
                                    AppConf.putString("selectedterminal", jsonObj.getString("terminal_id"));
                                    AppConf.putString("drivernamefull", jsonObj.getString("driver_name"));
                                    AppConf.putString("selectedvehicle", vehicleId);
                                    if(jsonObj.getString("terminal_id") != null && !jsonObj.getString("terminal_id").equalsIgnoreCase("null")) {
                                        terminalHozzarendelve = true;
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The tap's own progress is closed before the next step shows a new one.
                        UIUtil.dismissProgressFragment(progressDialog);
                        // Ha nincs terminál, akkor a beállítások betöltésével folytatja
                        if(!terminalHozzarendelve) {
                            AppConf.putString("selecteduser", "0");
                            AppConf.putString("selectedterminal", "0");
                            AppConf.putBoolean("noterminal", true);
                            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                            httpEventBus.post(new Event(SOURCE_TAG, EventTypeEnum.HTTP_GETSETTINGS, EventResultTypeEnum.OK, null));

                        } else {
                            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                            httpManager.getAllData(SOURCE_TAG);
                        }
                    } else if (selector == SELECTOR.POOLONLYMENU) {
                        // The pool menu stores 1 or 2 as onlypoolmenu and completes the login
                        // through the synthetic settings event.
                        AppConf.putString("onlypoolmenu", hcItems.get(position).getId());
                        httpEventBus.post(new Event(SOURCE_TAG, EventTypeEnum.HTTP_GETSETTINGS, EventResultTypeEnum.OK, null));
                    }
                }
            });

            myQuittingDialogBox.show();
        }
    }

    /**
     * Uses the same two-pass, case- and hyphen-insensitive matching as searchAndGotoItem, but an
     * exact match only selects and highlights the row instead of calling edit.
     */
    private void searchAndGotoItem2(String searchText, ArrayList<HomeControlElement> hcItems, ListView lv) {

        boolean found = false;
        String searchTextCut = searchText;
        if (searchText.contains("-")) {
            searchTextCut = searchText.replaceAll("-", "");
        }

        // Először pontos egyezést keresek
        for (int i = 0; i < hcItems.size(); i++) {
            String dtoTextCut = hcItems.get(i).getName().replaceAll("-","");
            if (searchText.equalsIgnoreCase(hcItems.get(i).getName())||searchTextCut.equalsIgnoreCase(hcItems.get(i).getName())||searchText.equalsIgnoreCase(dtoTextCut)||searchTextCut.equalsIgnoreCase(dtoTextCut)) {
                lv.setSelection(i);
                lv.requestFocusFromTouch();
                lv.setSelection(i);
                lv.requestFocus();
                dataAdapter.notifyDataSetChanged();
                found = true;
                break;
            }
        }
        if (!found) {
            for (int i = 0; i < hcItems.size(); i++) {

                String hcItemElementName = hcItems.get(i).getName().toLowerCase();
                String hcItemElementNameCutted = hcItems.get(i).getName().toLowerCase().replaceAll("-","");
                String searchTextLower = searchText.toLowerCase();
                String searchTextCutted = searchTextCut.toLowerCase();

                if (hcItemElementName.contains(searchTextLower)||hcItemElementName.contains(searchTextCutted)||hcItemElementNameCutted.contains(searchTextLower)||hcItemElementNameCutted.contains(searchTextCutted)){
                    lv.requestFocusFromTouch();
                    lv.setSelection(i);
                    lv.requestFocus();
                    dataAdapter.notifyDataSetChanged();
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("NOT_FOUND"));
        }
    }
}
