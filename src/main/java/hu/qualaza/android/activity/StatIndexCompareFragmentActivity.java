/*
 * Shows the current vehicle's own, best and worst index percentages against a chosen group of
 * vehicles, and lets the user switch that group. onCreate binds the views, attaches or reuses a
 * headless HttpManager fragment, connects it to a private EventBus and then requests data. The
 * answer comes back through onEventMainThread, which stores the response and draws it in
 * animateProgress. The zoom field is the shared state: each group button sets it, restyles the
 * buttons and requests again with it, and a failed request can be retried with the same zoom.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.BehaviorIndexJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.ScreenUtils;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Calendar;

public class StatIndexCompareFragmentActivity extends BaseFragmentActivity {

  public static final String FRAGMENT_TAG = "activity.StatIndexCompareFragmentActivity";

  /**
   * Passed as the source argument of every getBehaviorIndex request; built from the simple class
   * name, so it reads "activity.StatIndexCompareFragmentActivity".
   */
  public static final String SOURCE_TAG = "activity." + StatIndexCompareFragmentActivity.class.getSimpleName();

  // EventBus for HttpManager
  private final EventBus httpEventBus = new EventBus();

  /**
   * Replaced by each getData call and dismissed at the start of every event handled in
   * onEventMainThread.
   */
  private ProgressDialog progressDialog;

  // HttpManager
  private HttpManager httpManager;

  @BindView(R.id.statIndexCompareFragmentBtnInfo) ImageView btnInfo;
  @BindView(R.id.statIndexCompareFragmentFacturerAndTypeBtn) ButtonPlus statIndexCompareFragmentFacturerAndTypeBtn;
  @BindView(R.id.statIndexCompareFragmentFacturerBtn) ButtonPlus statIndexCompareFragmentFacturerBtn;
  @BindView(R.id.statIndexCompareFragmentAllBtn) ButtonPlus statIndexCompareFragmentAllBtn;
  @BindView(R.id.statIndexCompareFragmentProgressBar) ProgressBar statIndexCompareFragmentProgressBar;
  @BindView(R.id.statIndexCompareFragmentProgressMe) TextViewPlus statIndexCompareFragmentProgressMe;
  @BindView(R.id.statIndexCompareFragmentProgressBest) TextViewPlus statIndexCompareFragmentProgressBest;
  @BindView(R.id.statIndexCompareFragmentProgressWorst) TextViewPlus statIndexCompareFragmentProgressWorst;

  // Actual Calendar
  private Calendar actualCalendar;

  /**
   * Read in onCreate before setupUI and getData, which both use it for the button labels and the
   * vehicle id, so it must be set before either runs.
   */
  private VehicleJsonStruct vehicle;

  /**
   * Null until the first successful response; animateProgress reads it and is only called right
   * after it is assigned.
   */
  private BehaviorIndexJsonStruct behaviorIndex;

  // Zoom level ( 0 == all car 1 == same factory 2 == same type )
  private int zoom = 0;

  /**
   * Left empty, so this screen does no action bar setup of its own.
   */
  @Override
  protected void setUpActionBar() {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops HttpManager events posted after destruction from reaching this activity.
    this.httpEventBus.unregister(this);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before ButterKnife.bind, which looks up every @BindView id in it.
    setContentView(R.layout.activity_stat_indexcompare);
    ButterKnife.bind(this);

    // Get the tracker
    MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Statistic VEMOCO Index compare").setLabel("").build());

    // HttpManager
    this.httpManager = (HttpManager)this.getSupportFragmentManager().findFragmentByTag("net.HttpManager");
    // Reuses an HttpManager already attached under this tag, as after the activity is recreated,
    // so a second one is not added.
    if (this.httpManager == null) {
      this.httpManager = new HttpManager();
      FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
      trans.add(this.httpManager, "net.HttpManager");
      trans.commit();
    }
    // Registering before the bus is handed to HttpManager means any event it posts already finds
    // this activity as a subscriber.
    this.httpEventBus.register(this);
    this.httpManager.setEventBus(this.httpEventBus);

    //Get Actual Calendar
    actualCalendar = Calendar.getInstance();

    //Get The ActualCustomer Vehicle from actual customer
    this.vehicle = AppConf.getCustomer().getVehicle();

    //Setup UI
    this.setupUI();

    //Get Data
    this.getData();
  }

  /**
   * Shows a loading dialog and requests the index for the vehicle id, the current year and month,
   * and the current zoom. Calendar.MONTH is zero-based, so March (2) is sent as 3. The result
   * arrives later in onEventMainThread.
   */
  private void getData() {

    this.progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
    this.httpManager.getBehaviorIndex(StatIndexCompareFragmentActivity.SOURCE_TAG, this.vehicle.getId(), this.actualCalendar.get(Calendar.YEAR), this.actualCalendar.get(Calendar.MONTH) + 1, zoom);
  }

  @Override
  public void onBackPressed() {
    finish();
  }

  /**
   * Labels the manufacturer and model buttons from the vehicle and installs the click handlers;
   * the All, manufacturer and manufacturer-plus-model buttons map to zoom 0, 1 and 2.
   */
  private void setupUI() {

    //Sett Facturer button text
    statIndexCompareFragmentFacturerBtn.setText(this.vehicle.getVehicle().getFactory());

    //Set Model Button Text
    statIndexCompareFragmentFacturerAndTypeBtn.setText(this.vehicle.getVehicle().getModel());

    //Set All button onclick listener 'All button is the default'
    statIndexCompareFragmentAllBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        // A click on the group that is already selected does nothing, so no duplicate request is
        // sent.
        if (zoom != 0) {
          zoom = 0;
          refreshButtons();
          getData();
        }

      }
    });

    // Set Same Manufacturer button onclick listener
    statIndexCompareFragmentFacturerBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        if (zoom != 1) {
          zoom = 1;
          refreshButtons();
          getData();
        }

      }
    });

    //Set Same Manufacturer and type button onclick listener
    statIndexCompareFragmentFacturerAndTypeBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        if (zoom != 2) {
          zoom = 2;
          refreshButtons();
          getData();
        }
      }
    });

    // Opens the help screen: the centres of the bar and the three group buttons are measured at
    // click time, each is paired with a dictionary key, and the list goes to TipsFragmentActivity
    // as a parcelable extra.
    btnInfo.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Get the tracker
        MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Help (Vemoco index compare)").setLabel("").build());

        ArrayList<TipsElement> tips = new ArrayList<>();
        tips.add(new TipsElement(ViewHelper.getViewCenter(statIndexCompareFragmentProgressBar, StatIndexCompareFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INDEXCOMPARE_BAR"));
        tips.add(new TipsElement(ViewHelper.getViewCenter(statIndexCompareFragmentAllBtn, StatIndexCompareFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INDEXCOMPARE_ALL"));
        tips.add(new TipsElement(ViewHelper.getViewCenter(statIndexCompareFragmentFacturerBtn, StatIndexCompareFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INDEXCOMPARE_MANUFACTURER"));
        tips.add(new TipsElement(ViewHelper.getViewCenter(statIndexCompareFragmentFacturerAndTypeBtn, StatIndexCompareFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_INDEXCOMPARE_TYPE"));
        Intent int_ = new Intent(StatIndexCompareFragmentActivity.this, TipsFragmentActivity.class);
        int_.putParcelableArrayListExtra("TipsArrayIntent", tips);
        startActivity(int_);
      }
    });
  }

  /**
   * Gives the button for the current zoom the pressed background and the other two the normal one;
   * a zoom outside 0 to 2 leaves every background unchanged.
   */
  private void refreshButtons() {
    switch (zoom) {
    case 0:
      this.statIndexCompareFragmentAllBtn.setBackgroundResource(R.drawable.button_pressed);
      this.statIndexCompareFragmentFacturerBtn.setBackgroundResource(R.drawable.button);
      this.statIndexCompareFragmentFacturerAndTypeBtn.setBackgroundResource(R.drawable.button);
      break;
    case 1:
      this.statIndexCompareFragmentAllBtn.setBackgroundResource(R.drawable.button);
      this.statIndexCompareFragmentFacturerBtn.setBackgroundResource(R.drawable.button_pressed);
      this.statIndexCompareFragmentFacturerAndTypeBtn.setBackgroundResource(R.drawable.button);
      break;
    case 2:
      this.statIndexCompareFragmentAllBtn.setBackgroundResource(R.drawable.button);
      this.statIndexCompareFragmentFacturerBtn.setBackgroundResource(R.drawable.button);
      this.statIndexCompareFragmentFacturerAndTypeBtn.setBackgroundResource(R.drawable.button_pressed);
      break;
    }
  }

  /**
   * Maps the own score onto a scale where worst is 0 and best is 100. For example, best 80, worst
   * 20 and me 50 give 100 / 60 * 30 = 50. A score outside worst to best gives a percent below 0 or
   * above 100.
   */
  private void animateProgress() {
    int best = this.behaviorIndex.getBest();
    int worst = this.behaviorIndex.getWorst();
    int me = this.behaviorIndex.getMe();

    // The raised best is also used in the equality test below. So when all three scores are 0,
    // best becomes 1, the test fails and percent stays 0.
    if (best == 0) {
      best = 1;
    }
    // Math.max keeps the divisor at least 1 when best equals or is below worst, so there is no
    // division by zero.
    int percent = (int)Math.floor(100D / Math.max(1, best - worst) * (me - worst));

    // Equal scores that are not zero, for example all 70, give 0 above and are shown as a full bar
    // instead.
    if (best == worst && worst == me) {
      percent = 100;
    }

    // The own-score label is shifted right by the same share of the bar width; for example, 50
    // percent of a 400 px bar gives 200 px of left padding. The shift is capped at the stored
    // screen width (480 if none is stored) minus 45 dp.
    int leftX = (int)(this.statIndexCompareFragmentProgressBar.getWidth() * ((double)percent / 100D));
    int screenWidth = AppConf.getInt("AppConf_ScreenWidth", 480);
    int diff = 45;
    leftX = Math.min(leftX, screenWidth - ScreenUtils.convertDpToPixel(diff));
    this.statIndexCompareFragmentProgressMe.setPadding(leftX, 0, 0, 0);

    this.statIndexCompareFragmentProgressBar.setProgress(percent);
    // The labels show the raw response values, not the adjusted best used for the bar.
    this.statIndexCompareFragmentProgressMe.setText(this.behaviorIndex.getMe() + "%");
    this.statIndexCompareFragmentProgressBest.setText(this.behaviorIndex.getBest() + "%");
    this.statIndexCompareFragmentProgressWorst.setText(this.behaviorIndex.getWorst() + "%");
  }

  /**
   * The bus calls this on the main thread for each event HttpManager posts. The dialog is
   * dismissed first, whatever the result. Only HTTP_GETBEHAVIORINDEX is acted on: it is drawn on
   * success, and a retry is offered on failure.
   */
  public void onEventMainThread(final Event event) {

    // Dismiss progress dialog
    UIUtil.dismissProgressFragment(this.progressDialog);

    switch (event.getResultType()) {
    case OK: {
      switch (event.getEventType()) {
      case HTTP_GETBEHAVIORINDEX:

        // Must be assigned before animateProgress, which reads it.
        this.behaviorIndex = (BehaviorIndexJsonStruct)event.getResponse();
        this.animateProgress();

        break;
      default:
        break;
      }
      break;
    }
    case FAILURE: {

      switch (event.getEventType()) {
      case HTTP_GETBEHAVIORINDEX:

        // Retry runs getData again with the zoom that is still selected; OK only closes the alert,
        // and the previously drawn values stay on screen.
        UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {

          @Override
          public void onRetryPressed() {
            getData();

          }

          @Override
          public void onOkPressed() {
            // Nothing to do here
          }
        });

        break;
      default:
        break;
      }
      break;
    }

    default:
      break;
    }

  }

}
