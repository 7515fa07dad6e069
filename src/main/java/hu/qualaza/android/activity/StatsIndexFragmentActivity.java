/*
 * Shows one vehicle's daily driving-behaviour counts for a chosen month, as a stacked bar chart
 * above a list, and lets the user move between months. onCreate reuses or adds an HttpManager
 * fragment and points it at a private EventBus. getData sends the request, onEventMainThread
 * receives the answer, replaces items and calls reloadData, and reloadData rebuilds the list and,
 * through setupChart, the chart. selectedDate is the month on screen and actualCalendar is the
 * month at creation; comparing the two picks the request form, the default chart window, the list
 * scroll position and which arrow buttons show. In KTI builds, each successful load of the current
 * month schedules another getData after REFRESH_RATE.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.googlecode.melvono.widgets.DateSlider.DateSlider;
import com.googlecode.melvono.widgets.DateSlider.MonthYearDateSlider;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MasterUtil;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.list.BehaviorAdapter;
import hu.qualaza.android.list.MenuAdapter;
import hu.qualaza.android.list.MenuItem;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.BehaviorDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.BehaviorJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StatsIndexFragmentActivity extends BaseFragmentActivity {
    /**
     * Tags every request this screen sends; onEventMainThread ignores events whose source class
     * differs.
     */
    public static final String SOURCE_TAG = "activity.StatsIndexFragmentActivity";
    public static final String FRAGMENT_TAG = SOURCE_TAG;

    /**
     * Together with MIN_MONTH this is the earliest selectable month, January of MIN_YEAR, because
     * Calendar.MONTH counts from 0; the date picker and the Prev button both stop there.
     */
    private static final int MIN_YEAR = 2013;
    private static final int MIN_MONTH = 0;
    /**
     * Delay in milliseconds before the automatic reload: 60 * 1000 = 60000, one minute.
     */
    private static final long REFRESH_RATE = 60 * 1000;

    //Data fields
    private Calendar selectedDate;
    /**
     * Fixed at onCreate and used as "today"; only selectedDate moves when the user navigates.
     */
    private Calendar actualCalendar;
    private VehicleJsonStruct vehicle;
    /**
     * Replaced by the response list on each successful load. The list click handler maps row p to
     * element size-1-p, and the chart click maps x to size-x.
     */
    private ArrayList<BehaviorJsonStruct> items = new ArrayList<>();
    /**
     * Written by getData and read when the response arrives, to decide whether to schedule the
     * next automatic reload.
     */
    private boolean actualMonth = true;

    private BehaviorAdapter adapter;
    private AlertDialog theDialog;
    private ProgressDialog progressDialog;

    private HttpManager httpManager;
    /**
     * A private bus, not a shared one, so only events from this screen's HttpManager reach
     * onEventMainThread.
     */
    private final EventBus httpEventBus = new EventBus();

    private MenuDrawer mDrawer;

    @BindView(R.id.statIndexFragmentListView)
    ListView statIndexFragmentListView;
    @BindView(R.id.statIndexFragmentPrevBtn)
    ImageView statIndexFragmentPrevBtn;
    @BindView(R.id.statIndexFragmentMonthText)
    TextViewPlus statIndexFragmentMonthText;
    @BindView(R.id.statIndexFragmentMonthContainer)
    RelativeLayout statIndexFragmentMonthContainer;
    @BindView(R.id.statIndexFragmentNextBtn)
    ImageView statIndexFragmentNextBtn;
    @BindView(R.id.statIndexFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.statIndexFragmentChart)
    LinearLayout statIndexFragmentChart;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.menu)
    ImageView menu;

    private MenuAdapter menuAdapter;

    private Handler refreshHandler = new Handler();
    /**
     * Posted on refreshHandler after a current-month load. onDestroy and each getData remove it,
     * so at most one reload is pending.
     */
    private Runnable refreshRunnable = () -> getData();
    private GraphicalView mChartView;
    private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
    /**
     * -1 marks that no chart window is set yet. resetChart restores it before each request and
     * setupChart then picks a default window; any other value makes setupChart carry over the
     * renderer's current panned or zoomed bounds.
     */
    private double xAxisMin = -1d;
    private double xAxisMax = -1d;

    @Override
    protected void setUpActionBar() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // KTI builds put the layout inside a left MenuDrawer with a menu button and a logo; other
        // builds use the plain layout.
        if (BuildConfig.COMPANY.isKTI()) {
            mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);
            mDrawer.setContentView(R.layout.activity_stat_index);
            mDrawer.setMenuView(R.layout.menu);

            // Binding has to follow setContentView on the drawer, because the bound views exist
            // only after the layout is inflated.
            ButterKnife.bind(this);
            logo.setVisibility(View.VISIBLE);
            menu.setVisibility(View.VISIBLE);

            menu.setOnClickListener((v) -> mDrawer.openMenu(true));
            buildMenu();
        } else {
            setContentView(R.layout.activity_stat_index);
            ButterKnife.bind(this);
        }

        MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Statistic VEMOCO Index").setLabel("").build());

        FragmentManager fm = getSupportFragmentManager();
        // Looks up an HttpManager already in the FragmentManager under this tag, as after
        // recreation, so a second one is not added.
        httpManager = (HttpManager) fm.findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }

        // Registering and handing over the bus before the first getData means the first response
        // already has a receiver.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        Customer customer = AppConf.getCustomer();
        // getData calls vehicle.getId(), so the stored customer must have a vehicle by the time
        // this screen opens.
        vehicle = customer.getVehicle();

        selectedDate = Calendar.getInstance();
        actualCalendar = Calendar.getInstance();

        setupUI();

        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshHandler.removeCallbacks(refreshRunnable);
    }

    private void getData() {
        resetChart();
        // Drops any pending automatic reload, so a manual month change does not also get a delayed
        // extra request.
        refreshHandler.removeCallbacks(refreshRunnable);
        // Dismissed at the start of onEventMainThread, whatever the event's source or result.
        progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        // For the current month it asks the V2 endpoint for a rolling range from the same day last
        // month up to today. Any other month is requested by year and 1-based month, so March
        // (MONTH 2) sends 3.
        if (actualCalendar.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && actualCalendar.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
            Calendar cal = Calendar.getInstance();
            Calendar calLast = Calendar.getInstance();
            calLast.add(Calendar.MONTH, -1);
            actualMonth = true;
            httpManager.getBehaviorsV2(SOURCE_TAG, vehicle.getId(), DateUtil.formatCalendarForRequestWithoutTime(calLast), DateUtil.formatCalendarForRequestWithoutTime(cal));
        } else {
            actualMonth = false;
            httpManager.getBehaviors(SOURCE_TAG, vehicle.getId(), selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1);
        }
    }

    private void reloadData() {
        String appName = getResources().getString(R.string.app_name);
        adapter = new BehaviorAdapter(this, items, appName);
        statIndexFragmentListView.setAdapter(adapter);
        statIndexFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StatsIndexFragmentActivity.this, StatsIndexDetailFragmentActivity.class);
                // Rows are taken in reverse order of items: with 30 items, row 0 opens items[29]
                // and row 29 opens items[0].
                intent.putExtra(BUNDLE_STATDETAIL, (Parcelable) items.get((items.size() - 1) - position));
                try {
                    // The detail screen reads the day's index from AppConf under "khindex". A null
                    // index is stored as an empty string, and any exception is swallowed so the
                    // detail screen still opens.
                    String index = items.get((items.size() - 1) - position).getIndex();
                    if (index == null)
                        index = "";
                    AppConf.putString("khindex", index);
                } catch (Exception e) {
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // Rebuilds the chart from the new items and returns items.size() minus the chart's right x
        // bound, which becomes the list position for the current month.
        final int pos = setupChart();

        // The current month scrolls to the position setupChart returned; other months select the
        // row at items.size() - 1.
        if (actualCalendar.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && actualCalendar.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
            statIndexFragmentListView.setSelection(pos);
        } else {
            statIndexFragmentListView.setSelection(items.size() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void setupUI() {
        refreshDateUI();
        statIndexFragmentMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });

        statIndexFragmentPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across years, so January minus one month is December of the
                // previous year; refreshDateUI hides this button at the earliest month.
                selectedDate.add(Calendar.MONTH, -1);
                refreshDateUI();
                getData();
            }
        });

        statIndexFragmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate.add(Calendar.MONTH, 1);
                refreshDateUI();
                getData();
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Help (Vemoco index)").setLabel("").build());

                ArrayList<TipsElement> tipsArray = new ArrayList<>();
                // Tip anchors come from the views' current on-screen geometry, so this is built at
                // click time, after layout. The string arguments are dictionary keys for the tip
                // texts.
                tipsArray.add(new TipsElement(ViewHelper.getViewCenter(statIndexFragmentChart, StatsIndexFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_BEHAVIOUR_CHART"));
                tipsArray.add(new TipsElement(ViewHelper.getViewRight(statIndexFragmentChart, StatsIndexFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_BEHAVIOUR_CHART_SCROLL"));
                tipsArray.add(new TipsElement(ViewHelper.getViewCenter(statIndexFragmentMonthContainer, StatsIndexFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_BEHAVIOUR_DATEPICKER"));
                tipsArray.add(new TipsElement(ViewHelper.getViewCenter(statIndexFragmentPrevBtn, StatsIndexFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_BEHAVIOUR_DATESLIDER"));
                tipsArray.add(new TipsElement(ViewHelper.getViewCenter(statIndexFragmentListView, StatsIndexFragmentActivity.this), TipsElement.TYPE.CIRCLE, "TIPS_BEHAVIOUR_TABLE"));

                Intent intent = new Intent(StatsIndexFragmentActivity.this, TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsArray);
                startActivity(intent);
            }
        });
    }

    private void buildMenu() {
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        // The menu has a single entry; the list click listener below ignores the position and
        // always asks for logout confirmation.
        menuItems.add(new MenuItem(-1, ACTION_LOGOUT, R.drawable.menu_icon_power, "MENU_LOGOUT"));

        menuAdapter = new MenuAdapter(getBaseContext(), menuItems, view -> {
        });
        menuAdapter.setActivePosition(0);

        StickyListHeadersListView stickyList = (StickyListHeadersListView) mDrawer.getMenuView().findViewById(R.id.menuListView);
        stickyList.setAdapter(menuAdapter);

        stickyList.setOnItemClickListener((parent1, view, position, id) -> {
            mDrawer.closeMenu(false);

            showLogoutDialog();
        });

        mDrawer.getMenuView().findViewById(R.id.menuCloseArrow).setOnClickListener((v) -> mDrawer.closeMenu(true));
    }

    private void showLogoutDialog() {
        // Yes calls processLogout with an empty string; No only closes the dialog.
        new AlertDialog.Builder(this)
            .setTitle("")
            .setMessage(DictionaryUtil.getDictionaryEntry("POPUP_EXIT"))
            .setPositiveButton(DictionaryUtil.getDictionaryEntry("BNT_YES"), (dialog, which) -> processLogout(""))
            .setNegativeButton(DictionaryUtil.getDictionaryEntry("BNT_NO"), null)
            .show();
    }

    private void processLogout2() {
        // Clears the stored login and vehicle-selection flags, replaces the stored customer,
        // unregisters push, then opens the splash screen and finishes this activity.
        AppConf.putBoolean("manager", false);
        AppConf.putBoolean("from_vehicle_selector", false);
        AppConf.putBoolean("noterminal", false);

        AppConf.putString("hasznaltjarmu", "");
        AppConf.putString("hasznaltjarmuigenyid", "");
        AppConf.putBoolean("onlypool", false);
        AppConf.putBoolean("AppConf_UserLoggedIn", false);

        // The vehicle id is read before putCustomer replaces the customer, because the id is
        // needed afterwards for push unregistration.
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        String vehicleId = "";

        if (vehicle != null) {
            vehicleId = vehicle.getId();
        }

        AppConf.putCustomer(new Customer());

        httpManager.unRegisterPushAtGoogle(StatsIndexFragmentActivity.SOURCE_TAG, this, vehicleId);
        // The gateway logout is sent only when the app name resource matches one specific build.
        if ("SmartCar Mobile".equals(getResources().getString(R.string.app_name))) {
            httpManager.logoutGateway(StatsIndexFragmentActivity.SOURCE_TAG, null);
        }

        try {
            // Failures while cancelling the alarm are ignored so logout continues.
            MyApplication.getAlarm().cancelAlarm(getBaseContext());
        } catch (Exception e) {
        }

        if (MyApplication.isMasterRunning()) {
            try {
                // Only when the master service is running; it is started with action code 20 in
                // the "MasterUtil_Master_Action" extra.
                Intent intent = new Intent(this, MasterUtil.class);
                intent.putExtra("MasterUtil_Master_Action", 20);
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        startActivity(new Intent(this, SplashFragmentActivity.class));
        finish();
    }

    private void resetChart() {
        xAxisMin = -1d;
        xAxisMax = -1d;
    }

    /**
     * Builds one stacked bar per day with seven series, one per behaviour category, and attaches
     * the chart view to statIndexFragmentChart.
     */
    private int setupChart() {
        // When a window is already set, the bounds the user panned or zoomed to are read from the
        // old renderer before it is replaced.
        if (xAxisMin != -1d) {
            xAxisMin = renderer.getXAxisMin();
            xAxisMax = renderer.getXAxisMax();
        }

        // New dataset and renderer on every call, so series, colours and x text labels from the
        // previous month do not pile up.
        dataset = new XYMultipleSeriesDataset();
        renderer = new XYMultipleSeriesRenderer();
        renderer.setDisplayValues(false);

        List<double[]> values = new ArrayList<double[]>();

        int[] colors;

        // One array per series, indexed by day; Java zero-fills them, so categories missing for a
        // day count as 0.
        double[] OVER_SPEED = new double[items.size()];
        double[] HARSH_DECELERATION = new double[items.size()];
        double[] HARSH_ACCELERATION = new double[items.size()];
        double[] HARSH_TURNING = new double[items.size()];
        double[] HIGH_REVOLUTION = new double[items.size()];
        double[] ENGINE_SPEED = new double[items.size()];
        double[] IDLE_DANGEROUSSPEED = new double[items.size()];

        double maxYValue = 0d;
        // Used only for the pan limit: with n days, panning stays within x = 0 to n + 1.
        double maxXValue = (double) items.size();

        int actValue = 0;

        String appName = getResources().getString(R.string.app_name);

        for (int i = 0; i < items.size(); i++) {
            BehaviorJsonStruct b = items.get(i);

            for (BehaviorDataJsonStruct d : b.getData()) {
                // The category and type strings are joined and mapped to an AlertEnum. Each count
                // is stored in its day slot and added to actValue, that day's total; enum values
                // without a case are not counted.
                switch (AlertEnum.fromString(d.getCategory() + d.getType())) {
                    case OVER_SPEED:
                        actValue += OVER_SPEED[i] = d.getCount();
                        break;
                    case HARSH_DECELERATION:
                        actValue += HARSH_DECELERATION[i] = d.getCount();
                        break;
                    case HARSH_ACCELERATION:
                        actValue += HARSH_ACCELERATION[i] = d.getCount();
                        break;
                    case HARSH_TURNING:
                        actValue += HARSH_TURNING[i] = d.getCount();
                        break;
                    case HIGH_REVOLUTION:
                        actValue += HIGH_REVOLUTION[i] = d.getCount();
                        break;
                    case ENGINE_SPEED:
                        actValue += ENGINE_SPEED[i] = d.getCount();
                        break;
                    // IDLE and DANGEROUSSPEED share the last series. The app name decides which
                    // one is counted, and the other is dropped.
                    case IDLE:
                        if (!"K&H telematika".equals(appName)) {
                            actValue += IDLE_DANGEROUSSPEED[i] = d.getCount();
                        }
                        break;
                    case DANGEROUSSPEED:
                        if ("K&H telematika".equals(appName)) {
                            actValue += IDLE_DANGEROUSSPEED[i] = d.getCount();
                        }
                        break;
                }
            }
            // maxYValue ends up as the largest daily total, which sets the top of the y axis.
            if (actValue > maxYValue) maxYValue = actValue;

            // stacked bars: each series holds the cumulative total up to its own category
            IDLE_DANGEROUSSPEED[i] = actValue - ENGINE_SPEED[i] - HIGH_REVOLUTION[i] - HARSH_TURNING[i] - HARSH_ACCELERATION[i] - HARSH_DECELERATION[i] - OVER_SPEED[i];
            // Each line reads only arrays not yet overwritten, so the order matters. With counts
            // OS 2, HD 1, HA 0, HT 3, HR 0, ES 1, IDS 4 the total is 11, and the series become IDS
            // 4, ES 5, HR 5, HT 8, HA 8, HD 9, OS 11. The stacked bar draws the series over one
            // another, so each visible band is as tall as its own count.
            ENGINE_SPEED[i] = actValue - HIGH_REVOLUTION[i] - HARSH_TURNING[i] - HARSH_ACCELERATION[i] - HARSH_DECELERATION[i] - OVER_SPEED[i];
            HIGH_REVOLUTION[i] = actValue - HARSH_TURNING[i] - HARSH_ACCELERATION[i] - HARSH_DECELERATION[i] - OVER_SPEED[i];
            HARSH_TURNING[i] = actValue - HARSH_ACCELERATION[i] - HARSH_DECELERATION[i] - OVER_SPEED[i];
            HARSH_ACCELERATION[i] = actValue - HARSH_DECELERATION[i] - OVER_SPEED[i];
            HARSH_DECELERATION[i] = actValue - OVER_SPEED[i];
            OVER_SPEED[i] = actValue;

            // Labels go at x = i + 1 because CategorySeries.toXYSeries places values at x = 1..n;
            // the day-of-month text is the only x label shown.
            renderer.addXTextLabel(i + 1, DateUtil.getDayFromDate(b.getDate()));
            // Reset here because the total is kept across the inner loop and must start at zero
            // for the next day.
            actValue = 0;
        }

        values.add(OVER_SPEED);
        values.add(HARSH_DECELERATION);
        values.add(HARSH_ACCELERATION);
        values.add(HARSH_TURNING);
        values.add(HIGH_REVOLUTION);
        values.add(ENGINE_SPEED);
        values.add(IDLE_DANGEROUSSPEED);

        // Colours must follow the order of values; the last series uses the IDLE colour whichever
        // category filled it.
        colors = new int[]{
            getResources().getColor(AlertEnum.getColor(AlertEnum.OVER_SPEED)),
            getResources().getColor(AlertEnum.getColor(AlertEnum.HARSH_DECELERATION)),
            getResources().getColor(AlertEnum.getColor(AlertEnum.HARSH_ACCELERATION)),
            getResources().getColor(AlertEnum.getColor(AlertEnum.HARSH_TURNING)),
            getResources().getColor(AlertEnum.getColor(AlertEnum.HIGH_REVOLUTION)),
            getResources().getColor(AlertEnum.getColor(AlertEnum.ENGINE_SPEED)),
            getResources().getColor(AlertEnum.getColor(AlertEnum.IDLE)),
        };

        for (int i = 0; i < colors.length; i++) {
            CategorySeries series = new CategorySeries("");
            double[] v = values.get(i);

            for (double f : v) series.add(f);

            dataset.addSeries(series.toXYSeries());
        }

        // chart
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setShowLegend(false);

        for (int i = 0; i < colors.length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }

        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);

        // Default window: the current month shows about the last 17 days (31 items give 14 to 32),
        // while other months start at 0 and end at 18.
        if (xAxisMin == -1d) {
            if (actualCalendar.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && actualCalendar.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                xAxisMin = items.size() - 17;
                renderer.setXAxisMin(xAxisMin);
            } else {
                xAxisMin = 0d;
                renderer.setXAxisMin(xAxisMin);
            }
        } else {
            // A carried-over window is clamped so it does not start later than items.size() - 17.
            renderer.setXAxisMin(Math.min(items.size() - 17, xAxisMin));
        }


        if (xAxisMax == -1d) {
            if (actualCalendar.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR) && actualCalendar.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                xAxisMax = items.size() + 1;
                renderer.setXAxisMax(xAxisMax);
            } else {
                xAxisMax = 18d;
                renderer.setXAxisMax(xAxisMax);
            }
        } else {
            renderer.setXAxisMax(Math.min(items.size() + 1, xAxisMax));
        }

        // Zero numeric x labels, so only the day labels added above appear.
        renderer.setXLabels(0);
        renderer.setYLabels(10);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setYAxisMin(0);
        // One unit of headroom above the tallest bar; with no data the axis runs from 0 to 1.
        renderer.setYAxisMax(maxYValue + 1d);
        // Zoom and pan work only horizontally, so the count axis stays fixed.
        renderer.setZoomEnabled(true, false);
        renderer.setPanEnabled(true, false);
        double[] panLimits = {0, maxXValue + 1, 0, 0};
        renderer.setPanLimits(panLimits);

        renderer.setBarSpacing(0.5);
        renderer.setAxesColor(Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);
        renderer.setYTitle(DictionaryUtil.getDictionaryEntry("COMMON_COUNT"));

        // A new view on each rebuild; removeAllViews below discards the old one before adding it.
        mChartView = ChartFactory.getBarChartView(this, dataset, renderer, BarChart.Type.STACKED);
        renderer.setClickEnabled(true);

        mChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                if (seriesSelection != null) {
                    int index = -1;

                    try {
                        // Maps the tapped bar to a list row with the same reversal as the row
                        // click handler: with 30 items, x = 1 (the first day) selects row 29. If
                        // this throws, index stays -1 and nothing scrolls.
                        index = items.size() - (int) seriesSelection.getXValue();
                    } catch (Exception e) {

                    }
                    if (index != -1) {
                        statIndexFragmentListView.setSelection(index);
                    }
                }
            }
        });

        statIndexFragmentChart.removeAllViews();
        statIndexFragmentChart.addView(mChartView);

        // For the current month with the default window, xAxisMax is items.size() + 1, so this
        // returns -1.
        return (items.size() - (int) xAxisMax);
    }


    private void showCalendar() {
        // This local variable hides the field of the same name; the field is read through
        // this.selectedDate.
        Date selectedDate = DateUtil.fromCalendar(this.selectedDate);

        final Calendar maxCal = Calendar.getInstance();
        // The picker runs from January of MIN_YEAR to tomorrow, so the current month can be
        // chosen.
        maxCal.add(Calendar.DATE, 1);

        final Calendar minCal = Calendar.getInstance();
        minCal.set(Calendar.YEAR, MIN_YEAR);
        minCal.set(Calendar.MONTH, MIN_MONTH);

        MonthYearDateSlider dialog = new MonthYearDateSlider(this, new DateSlider.OnDateSetListener() {
            @Override
            public void onDateSet(DateSlider view, Calendar selectedDate) {
                Date dateToSet = DateUtil.fromCalendar(selectedDate);
                // The picked month becomes selectedDate through setDateText, which refreshes the
                // header and reloads.
                setDateText(dateToSet);
            }
        }, DateUtil.fromDate(selectedDate), minCal, maxCal);

        dialog.show();
    }

    private void setDateText(Date selectedDate) {
        this.selectedDate = DateUtil.fromDate(selectedDate);
        refreshDateUI();

        getData();
    }

    private void refreshDateUI() {
        int year = this.selectedDate.get(Calendar.YEAR);
        // The month name is a dictionary lookup keyed by the 1-based month, shown after the year.
        String monthText = year + " " + DictionaryUtil.getDictionaryEntry(DictionaryUtil.getDictionaryKeyForMonth(this.selectedDate.get(Calendar.MONTH) + 1));
        statIndexFragmentMonthText.setText(monthText);

        // limit at today
        if (this.selectedDate.get(Calendar.YEAR) == actualCalendar.get(Calendar.YEAR) && this.selectedDate.get(Calendar.MONTH) == actualCalendar.get(Calendar.MONTH)) {
            statIndexFragmentNextBtn.setVisibility(View.INVISIBLE);
        } else {
            statIndexFragmentNextBtn.setVisibility(View.VISIBLE);
        }

        // limit at the earliest date
        if (this.selectedDate.get(Calendar.YEAR) == MIN_YEAR && this.selectedDate.get(Calendar.MONTH) == MIN_MONTH) {
            statIndexFragmentPrevBtn.setVisibility(View.INVISIBLE);
        } else {
            statIndexFragmentPrevBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by EventBus on the main thread for events posted to httpEventBus. The progress dialog
     * is closed before the source check, so even events from other sources close it.
     */
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);

        if (SOURCE_TAG.equals(event.getSourceClass())) {
            switch (event.getResultType()) {
                case OK:
                    switch (event.getEventType()) {
                        case HTTP_GETBEHAVIORS:
                            // items is replaced by the response list itself, and reloadData
                            // rebuilds the adapter and chart around it.
                            items.clear();
                            items = (ArrayList<BehaviorJsonStruct>) event.getResponse();
                            reloadData();

                            // Only the current month in KTI builds reloads automatically; getData
                            // is called again after REFRESH_RATE.
                            if (actualMonth && BuildConfig.COMPANY.isKTI()) {
                                refreshHandler.postDelayed(refreshRunnable, REFRESH_RATE);
                            }

                            break;
                    }
                    break;
                case FAILURE:
                    switch (event.getEventType()) {
                        case HTTP_GETBEHAVIORS:
                            // Retry repeats the same request with the current selectedDate; OK
                            // leaves the screen as it is.
                            UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                                @Override
                                public void onRetryPressed() {
                                    getData();
                                }

                                @Override
                                public void onOkPressed() {
                                }
                            });
                            break;
                    }
                    break;
            }
        }
    }
}
