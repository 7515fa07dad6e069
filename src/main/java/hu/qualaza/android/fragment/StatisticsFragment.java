/*
 * Shows a statistics summary (mileage, average fuel consumption, driving time and an index
 * percentage) taken from the customer's cached dashboard data, and links each row to a detail
 * screen. onCreateView inflates and binds the layout, sends an analytics navigation event and
 * creates an HttpManager wired to a private EventBus that this fragment subscribes to. It then
 * calls setupUI for the click handling and reloadData to format the values. Events on the private
 * bus arrive in onEventMainThread, which replaces the dashboard data on a successful dashboard
 * result and redraws. Menu and insurance-discount taps are posted on the default EventBus instead,
 * and onDestroy removes the private-bus registration.
 */
package hu.qualaza.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.StatFuelFragmentActivity;
import hu.qualaza.android.activity.StatIndexCompareFragmentActivity;
import hu.qualaza.android.activity.StatsIndexFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.InsuranceJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class StatisticsFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "fragment.StatisticsFragment";
    public static final String SOURCE_TAG = FRAGMENT_TAG;
    /**
     * A bus of this fragment's own, separate from EventBus.getDefault(). It is handed to the
     * HttpManager so that HTTP results reach this fragment without passing through the app-wide
     * bus.
     */
    private final EventBus httpEventBus = new EventBus();

    private HttpManager httpManager;
    private ProgressDialog progressDialog;
    /**
     * Set from AppConf in onCreateView and replaced by dashboard responses. reloadData
     * dereferences it, so it must be non-null before reloadData runs.
     */
    private DashBoardJsonStruct dashBoardJsonStruct;

    /**
     * These text views show the formatted values; the LinearLayout rows below are the tap targets
     * that open the detail screens.
     */
    @BindView(R.id.statisticsFragmentMileage)
    TextViewPlus statisticsFragmentMileage;
    @BindView(R.id.statisticsFragmentFuel)
    TextViewPlus statisticsFragmentFuel;
    @BindView(R.id.statisticsFragmentTime)
    TextViewPlus statisticsFragmentTime;
    @BindView(R.id.statisticsFragmentVemecoCompare)
    TextViewPlus statisticsFragmentVemecoCompare;
    @BindView(R.id.statisticsFragmentInsuranceDiscount)
    TextViewPlus statisticsFragmentInsuranceDiscount;
    @BindView(R.id.statisticsFragmentVemecoIndex)
    TextViewPlus statisticsFragmentVemecoIndex;

    @BindView(R.id.statisticsFragmentFuelBtn)
    LinearLayout statisticsFragmentFuelBtn;
    @BindView(R.id.statisticsFragmentMileageBtn)
    LinearLayout statisticsFragmentMileageBtn;
    @BindView(R.id.statisticsFragmentTimeBtn)
    LinearLayout statisticsFragmentTimeBtn;
    @BindView(R.id.statisticsFragmentVemecoIndexBtn)
    LinearLayout statisticsFragmentVemecoIndexBtn;
    @BindView(R.id.statisticsFragmentVemecoCompareBtn)
    LinearLayout statisticsFragmentVemecoCompareBtn;
    @BindView(R.id.statisticsFragmentVemecoDetailBtn)
    LinearLayout statisticsFragmentVemecoDetailBtn;
    @BindView(R.id.statisticsFragmentInsuranceDiscountBtn)
    LinearLayout statisticsFragmentInsuranceDiscountBtn;
    @BindView(R.id.statisticsFragmentBtnInfo)
    ImageView btnInfo;

    @BindView(R.id.statisticsFragmentBtnMenu)
    ImageView btnMenu;

    /**
     * Returns a new fragment for this class.
     */
    public static StatisticsFragment newInstance() {
        Bundle args = new Bundle();

        StatisticsFragment fragment = new StatisticsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The bundle is ignored; the result is the same as newInstance().
     */
    public static StatisticsFragment newInstance(Bundle bundle) {
        return newInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check is needed because registration happens only in onCreateView after the
        // null-container test. If no view was ever created, there is nothing to unregister.
        if (this.httpEventBus.isRegistered(this)) {
            this.httpEventBus.unregister(this);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View
                v;

        // With no container, the method returns before registration and data loading, so none of
        // the later setup happens.
        if (container == null) {
            return null;
        }
        // init the root view
        v = inflater.inflate(R.layout.fragment_statistics, container, false);
        ButterKnife.bind(this, v);

        // Sends one analytics event in the "Navigation" category each time the view is created.
        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Navigation")
                .setAction("Statistics")
                .setLabel("")
                .build());

        httpManager = new HttpManager();

        // onCreateView can run again on the same instance while the earlier registration is still
        // active until onDestroy. EventBus throws if the same subscriber is registered twice.
        if (!this.httpEventBus.isRegistered(this)) {
            this.httpEventBus.register(this);
        }

        httpManager.setEventBus(this.httpEventBus);

        AppConf.getCustomer().getUser().getId();

        // The dashboard data is read from the cached customer before setupUI and reloadData, which
        // both depend on the state prepared here.
        dashBoardJsonStruct = AppConf.getCustomer().getDashBoardData();
        setupUI();
        reloadData();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Rewrites all four values from dashBoardJsonStruct. It is called once at view creation and
     * again after each dashboard response.
     */
    private void reloadData() {
        // Vemeco index, or a notice when the car has not been driven yet
        if (Math.max(0, (int) dashBoardJsonStruct.getMileage()) == 0) {
            statisticsFragmentVemecoIndex.setTextByDictionaryKey("COMMON_NOT_DRIVEN_CAR");
        } else {
            statisticsFragmentVemecoIndex.setText(Math.max(0, (int) Math.round(dashBoardJsonStruct.getFraction())) + "%");
        }
        // Fuel and mileage are formatted with two decimals and followed by a label from the
        // dictionary.
        statisticsFragmentFuel.setText(
                UIUtil.formatDoubleToTwoDecimal(dashBoardJsonStruct.getConsumption_avg())
                        + " "
                        + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE")
        );
        statisticsFragmentMileage.setText(
                UIUtil.formatDoubleToTwoDecimal(dashBoardJsonStruct.getMileage())
                        + " "
                        + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE")
        );
        // The time is read as fractional hours. Hours are truncated, and minutes come from the
        // fractional part times 60, also truncated. For example, 2.75 gives 2 hours 45 minutes,
        // and 1.999 gives 1 hour 59 minutes, because 59.94 truncates to 59.
        int hours = (int) dashBoardJsonStruct.getTime();
        int minutes = (int) ((dashBoardJsonStruct.getTime() - (int) dashBoardJsonStruct.getTime()) * (double) 60);

        statisticsFragmentTime.setText(
                hours
                        + " "
                        + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME")
                        + " "
                        + minutes
                        + " "
                        + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_TIME_MINUTE")
        );
    }

    /**
     * Reads the insurance data once to decide whether the discount row is offered. It then
     * attaches a click listener to every tappable view.
     */
    private void setupUI() {
        InsuranceJsonStruct insuranceJsonStruct = AppConf.getCustomer().getInsurance();

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is not opened here. An OPENMENU action is posted on the default bus
                // with this fragment's source tag, for whichever subscriber handles it there.
                EventBus.getDefault().post(new Event(
                        SOURCE_TAG,
                        EventTypeEnum.OPENMENU,
                        EventResultTypeEnum.ACTION,
                        ""
                ));
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<TipsElement> tipsElements = new ArrayList<>();
                // The single tip is anchored at the screen centre, using the stored screen size
                // with defaults of 480x800. With the defaults, that gives the point (240, 400).
                TipsElement menu = new TipsElement(
                        new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2),
                        TipsElement.TYPE.SQUARE,
                        "TIPS_STATISTICS_MAIN"
                );
                tipsElements.add(menu);

                Intent statIndexCompareFragmentActivityIntent = new Intent(getActivity(), TipsFragmentActivity.class);
                // The tips list travels to TipsFragmentActivity as a parcelable list under the
                // "TipsArrayIntent" key.
                statIndexCompareFragmentActivityIntent.putParcelableArrayListExtra("TipsArrayIntent", tipsElements);
                startActivity(statIndexCompareFragmentActivityIntent);

            }
        });

        statisticsFragmentVemecoCompareBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent statIndexCompareFragmentActivityIntent = new Intent(getActivity(), StatIndexCompareFragmentActivity.class);
                        startActivity(statIndexCompareFragmentActivityIntent);
                    }
                });

        statisticsFragmentVemecoDetailBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent statsIndexFragmentActivityIntent = new Intent(getActivity(), StatsIndexFragmentActivity.class);
                        startActivity(statsIndexFragmentActivityIntent);
                    }
                });

        statisticsFragmentFuelBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent statFuelFragmentActivityIntent = new Intent(getActivity(), StatFuelFragmentActivity.class);
                        // The fuel, index, mileage and time rows all open
                        // StatFuelFragmentActivity. They differ only in the BUNDLE_STATTYPE value
                        // they pass: 1, 5, 2 and 3 respectively.
                        statFuelFragmentActivityIntent.putExtra(BaseFragmentActivity.BUNDLE_STATTYPE, 1);
                        startActivity(statFuelFragmentActivityIntent);
                    }
                });

        statisticsFragmentVemecoIndexBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent statFuelFragmentActivityIntent = new Intent(getActivity(), StatFuelFragmentActivity.class);
                statFuelFragmentActivityIntent.putExtra(BaseFragmentActivity.BUNDLE_STATTYPE, 5);
                startActivity(statFuelFragmentActivityIntent);
            }
        });

        statisticsFragmentMileageBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent statFuelFragmentActivityIntent = new Intent(getActivity(), StatFuelFragmentActivity.class);
                        statFuelFragmentActivityIntent.putExtra(BaseFragmentActivity.BUNDLE_STATTYPE, 2);
                        startActivity(statFuelFragmentActivityIntent);
                    }
                });

        statisticsFragmentTimeBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent statFuelFragmentActivityIntent = new Intent(getActivity(), StatFuelFragmentActivity.class);
                        statFuelFragmentActivityIntent.putExtra(BaseFragmentActivity.BUNDLE_STATTYPE, 3);
                        startActivity(statFuelFragmentActivityIntent);
                    }
                });

        // Without insurance data, the discount row is hidden and gets no listener. With insurance
        // data, it is shown and posts a STARTSTATINSURANCEDISCOUNT action with a null payload on
        // the default bus.
        if (insuranceJsonStruct == null) {
            statisticsFragmentInsuranceDiscountBtn.setVisibility(View.GONE);
        } else {
            statisticsFragmentInsuranceDiscountBtn.setVisibility(View.VISIBLE);
            statisticsFragmentInsuranceDiscountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new Event(
                            SOURCE_TAG,
                            EventTypeEnum.STARTSTATINSURANCEDISCOUNT,
                            EventResultTypeEnum.ACTION,
                            null
                    ));
                }
            });
        }
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and calls it on the main thread
     * for each Event posted on the private bus. The progress dialog is dismissed first, whatever
     * the result. Only an OK result of type HTTP_GETDASHBOARD changes any state; FAILURE and every
     * other result type fall through without effect.
     */
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETDASHBOARD:

                        // The cast expects a dashboard response to carry a DashBoardJsonStruct;
                        // any other payload type throws ClassCastException here.
                        dashBoardJsonStruct = (DashBoardJsonStruct) event.getResponse();

                        reloadData();

                        return;
                    default:
                        return;
                }
            case FAILURE:
                switch (event.getEventType()) {
                }
        }
    }
}
