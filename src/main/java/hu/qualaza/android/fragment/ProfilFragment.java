/*
 * Shows the signed-in user's profile: login identity, e-mail, vehicle model and VIN, and
 * subscription details. Creating the view binds the widgets, subscribes the fragment to the
 * app-wide event bus and to a private bus handed to an HttpManager, shows a loading dialog and
 * requests the current vehicles. When the response event arrives on the main thread, the dialog is
 * dismissed and the fields are filled from the customer data held in AppConf. Other parts of the
 * app are reached only by posting events, such as opening the menu or starting an e-mail change.
 * The fragment leaves both buses in onDestroy.
 */
package hu.qualaza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.util.managers.LanguageManager;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Date;

public class ProfilFragment extends BaseFragment {

  public static final String SOURCE_TAG = "fragment.ProfilFragment";
  /**
   * Same string as SOURCE_TAG, so events this fragment posts carry the tag it is registered under.
   */
  public static final String FRAGMENT_TAG = ProfilFragment.SOURCE_TAG;

  @BindView(R.id.profilDeviceId)
  TextViewPlus profilDeviceId;

  @BindView(R.id.profilDeviceType)
  TextViewPlus profilDeviceType;

  @BindView(R.id.profilEmail)
  TextViewPlus profilEmail;

  @BindView(R.id.profilVehicleVin)
  TextViewPlus profilVehicleVin;

  @BindView(R.id.profilSubscribtion)
  TextViewPlus profilSubscribtion;

  @BindView(R.id.profilSubscribtionSchedule)
  TextViewPlus profilSubscribtionSchedule;

  @BindView(R.id.profilSubscribtionNexPayment)
  TextViewPlus profilSubscribtionNexPayment;

  @BindView(R.id.profilSubscribtionContainer)
  LinearLayout profilSubscribtionContainer;

  @BindView(R.id.profilSubscribtionScheduleContainer)
  LinearLayout profilSubscribtionScheduleContainer;

  @BindView(R.id.profilSubscribtionNexPaymentContainer)
  LinearLayout profilSubscribtionNexPaymentContainer;

  @BindView(R.id.profilFragmentVehicleVinContainer)
  LinearLayout profilFragmentVehicleVinContainer;

  @BindView(R.id.profilFragmentDeviceTypeContainer)
  LinearLayout profilFragmentDeviceTypeContainer;

  @BindView(R.id.profilFragmentDeviceIdContainer)
  LinearLayout profilFragmentDeviceIdContainer;

  @BindView(R.id.profilFragmentEmailContainer)
  LinearLayout profilFragmentEmailContainer;


  @BindView(R.id.profilFragmentBtnMenu)
  ImageView btnMenu;

  @BindView(R.id.profilFragmentBtnInfo)
  ImageView btnInfo;


  /**
   * Separate from the default bus and given to httpManager in onCreateView. The fragment registers
   * on it as well, so events posted there also reach onEventMainThread.
   */
  private final EventBus httpEventBus  = new EventBus();
  private       HttpManager  httpManager;
  /**
   * Shown just before the vehicle request and dismissed on the first event that onEventMainThread
   * receives.
   */
  private       ProgressDialog progressDialog;

  /**
   * The args bundle is not used; the result is the same as from the no-argument factory, with an
   * empty arguments bundle.
   */
  public static ProfilFragment newInstance(Bundle args) {
    ProfilFragment profilFragment = newInstance();
    return profilFragment;
  }

  public static ProfilFragment newInstance() {
    ProfilFragment profilFragment = new ProfilFragment();
    Bundle bundle = new Bundle();
    profilFragment.setArguments(bundle);
    return profilFragment;
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View view;
    // When there is no container no view is built, nothing is registered and no request is sent,
    // so the fragment stays without a UI.
    if (container != null) {
      view = inflater.inflate(R.layout.fragment_profil, container, false);
      // Bind controller View at once
      ButterKnife.bind(this, view);

      // Registration is checked first because greenrobot EventBus throws when the same subscriber
      // is registered twice, which would happen if the view is created again.
      if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this);
      }

      httpManager = new HttpManager();
      if (!httpEventBus.isRegistered(this)) {
        httpEventBus.register(this);
      }
      httpManager.setEventBus(httpEventBus);
      // The dialog goes up before the request, so the user sees loading until a response event
      // dismisses it.
      progressDialog = UIUtil.showProgressFragment(getActivity(),DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
      httpManager.getCurrentVehicles(SOURCE_TAG);

      return view;
    }
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Both buses are left here, the counterpart of registration in onCreateView. Otherwise a
    // destroyed fragment would keep receiving events.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (httpEventBus.isRegistered(this)) {
      httpEventBus.unregister(this);
    }
  }

  /**
   * Called again on every matching event, so each call replaces the listeners set before and
   * rewrites the fields.
   */
  private void setupUI() {

    btnMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
      }
    });

    UserJsonStruct userElement = AppConf.getCustomer().getUser();
    VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
    AppConf.getCustomer().getTerminal();

    profilDeviceId.setText(AppConf.getCustomer().getUser().getId());
    // For one specific app name, a non-empty stored full driver name takes the place of the user
    // id in the login field. An empty stored value keeps the id.
    if ("SmartCar Mobile".equals(AppConf.getString("app_name","")) && !AppConf.getString("drivernamefull","").isEmpty()){
      profilDeviceId.setText(AppConf.getString("drivernamefull",""));

    }
    profilEmail.setText(userElement.getEmail());


    if (vehicle.getVehicle() != null) {
      profilDeviceType.setText(vehicle.getVehicle().getFactory() + " " + vehicle.getVehicle().getModel());
    }

    // Only an empty string counts as no VIN; a null VIN still takes the first branch. A missing
    // vehicle shows the no-VIN dictionary entry.
    if (vehicle.getVehicle()!= null &&  !"".equals(vehicle.getVehicle().getVin())) {
      profilVehicleVin.setTextByDictionaryKey(vehicle.getVehicle().getVin());
    } else {
      profilVehicleVin.setTextByDictionaryKey("PAGE_PROFILE_NO_VIN");
    }


    // Under that same app name the e-mail row gets no click listener, so changing the e-mail from
    // here is not offered.
    if (!"SmartCar Mobile".equals(AppConf.getString("app_name",""))) {
      profilFragmentEmailContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.STARTEMAILCHANGE, EventResultTypeEnum.ACTION, null));
        }
      });
    }
    btnInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tip is anchored at the centre of one profile row, measured when the button is
        // pressed so the positions match the current layout.
        ArrayList<TipsElement> TipsArray= new ArrayList<>();
        TipsArray.add(new TipsElement(ViewHelper.getViewCenter(profilFragmentDeviceIdContainer, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_PROFILE_LOGIN"));
        TipsArray.add(new TipsElement(ViewHelper.getViewCenter(profilDeviceType, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_PROFILE_VEHICLE"));
        TipsArray.add(new TipsElement(ViewHelper.getViewCenter(profilFragmentVehicleVinContainer, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_PROFILE_VEHICLEVIN"));

        Intent intent = new Intent(getActivity(), TipsFragmentActivity.class);
        intent.putParcelableArrayListExtra("TipsArrayIntent", TipsArray);
        startActivity(intent);
      }
    });
  }

  private void openSubscriptionPage() {
    try {
      String countryCode = "";
      // The stored language index is read, falling back to the phone language. 0 gives hu, 1 gives
      // en, 2 gives de, 3 gives ro, 4 and 5 give en, and any other value leaves the code empty.
      switch (AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(getContext())))  {
        case 0:
          countryCode +="hu";
          break;
        case 1:
          countryCode +="en";
          break;
        case 2:
          countryCode +="de";
          break;
        case 3:
          countryCode +="ro";
          break;
        case 4:
        case 5:
          countryCode +="en";
          break;
        default:
          break;
      }

      // the language-specific address is replaced by the configured company url
      String url = "http://carportal.example/"+countryCode+"/administration";
      url =getResources().getString(R.string.company_url);
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));
      startActivity(i);
    } catch (Exception ex){
    }
  }

  private void setUpConsumer() {
    UserJsonStruct userElement = AppConf.getCustomer().getUser();
    // Without a user or a subscription, the three subscription rows are hidden instead of left
    // empty.
    if (userElement != null && userElement.getSubscription()!= null) {
      // A subscription id of 4 shows the premium label; any other id, such as 1, shows basic.
      if (userElement.getSubscription().getId() == 4) {
        profilSubscribtion.setTextByDictionaryKey("PAGE_PROFILE_SUBSCRIPTION_PREMIUM");
      } else {
        profilSubscribtion.setTextByDictionaryKey("PAGE_PROFILE_SUBSCRIPTION_BASIC");
      }

      Logs.d("SUBSCRIPTION: " + new Gson().toJson(userElement.getSubscription()));
      profilSubscribtionSchedule.setTextByDictionaryKey(userElement.getSubscription().getPeriod());

      try {
        Date expireDate = DateUtil.getDateFromResponse(userElement.getSubscription().getExpire());
        // If the expiry text cannot be parsed into a date, it is shown as received. Only a thrown
        // exception replaces it with a dash.
        if (expireDate == null) {
          profilSubscribtionNexPayment.setText(userElement.getSubscription().getExpire());
        } else {
          profilSubscribtionNexPayment.setText(DateUtil.formatCalendarDate(expireDate));
        }
      } catch (Exception ex) {
        profilSubscribtionNexPayment.setText("-");
      }
    } else {

      profilSubscribtionContainer.setVisibility(View.GONE);
      profilSubscribtionScheduleContainer.setVisibility(View.GONE);
      profilSubscribtionNexPaymentContainer.setVisibility(View.GONE);
    }

  }

  private void showPasswordAlarm() {
    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

    alert.setTitle(DictionaryUtil.getDictionaryEntry("INPUT_PASSWORD"));
    alert.setMessage("");
    // Set an EditText view to get user input
    final String pwSecurityString = AppConf.getString("AppConf_Passwrod", "");
    final EditText input = new EditText(getActivity());
    // hide the typed password
    input.setTransformationMethod(new PasswordTransformationMethod());
    alert.setView(input);
    alert.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        final String value = input.getText().toString();
        // starts the email change; the entered value is not checked
        EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.STARTEMAILCHANGE, EventResultTypeEnum.ACTION, null));

      }
    });

    alert.setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        // Canceled.
      }
    });
    final AlertDialog dialog = alert.create();
    // Opens the soft keyboard together with the dialog so the password field can be typed into at
    // once. The window exists here because the dialog was created on the line above.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    dialog.show();

  }

  /**
   * greenrobot EventBus delivers events to this method on the main thread, from either bus the
   * fragment is registered on. The progress dialog is dismissed for every event, even types not
   * handled below.
   */
  public void onEventMainThread(Event event) {
    UIUtil.dismissProgressFragment(progressDialog);
    switch (event.getEventType()) {
      case BR_EMAILCHANGED:
        setupUI();
        break;

      // The vehicle response fills both the profile fields and the subscription rows. An e-mail
      // change event refreshes only the profile fields.
      case HTTP_GETCURRENTVEHICLES:
        setupUI();
        setUpConsumer();
        break;
    }
  }

}
