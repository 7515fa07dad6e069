/*
 * Shows one per-day vehicle statistic for a selected month as a line chart and a table, comparing
 * the user's own vehicle with averages for other vehicles. The statistic is fuel, driving
 * distance, driving time or a percentage index, chosen by the statType extra. Loading is a
 * two-step chain. getOwAndOtherData sends the first request; the HTTP_GETMILEAGE response fills
 * ownStats and calls getOtherData; the HTTP_GETMILEAGES response fills otherStats and calls
 * reloadData, which rebuilds the table adapter and the chart through setupChart. Responses arrive
 * on a private EventBus handed to a headless HttpManager fragment and are matched by SOURCE_TAG.
 * The fields selectedDate, zoom, showOwn, showOther and the remembered x-axis window decide what
 * each request asks for and what gets drawn.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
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

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.list.StatTableAdapter;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.StatsMileageJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.util.SerializableBitmap;

/**
 * A statisztika (üzemanyag, kilométer, idő) képernyőjét megvalósító Activity.
 */
public class StatFuelFragmentActivity extends BaseFragmentActivity {

    /** Annak a forrásnak a statikus azonosítója, amelynek a szerver
     válaszait ez az Activity fogadja. */
    public static final String SOURCE_TAG = "activity.StatFuelFragmentActivity";

    /**
     * Holds the same string as SOURCE_TAG.
     */
    public static final String FRAGMENT_TAG = "activity.StatFuelFragmentActivity";

    /** A komponensei által publikált/kezelt üzenetek továbbításához létrehozott
     greenrobot EventBus. */
    private final EventBus httpEventBus = new EventBus();

    private AlertDialog theDialog;
    /** Az aktuális progress dialog. */
    private ProgressDialog progressDialog;

    /** A legutóbb letöltött "egyéni" statisztikai adatok. */
    private final ArrayList<StatsMileageJsonStruct> ownStats = new ArrayList<StatsMileageJsonStruct>();
    /** Az aktuális autó típusára vonatkozó átlagos statisztikai adatok. */
    private final ArrayList<StatsMileageJsonStruct> otherStats = new ArrayList<StatsMileageJsonStruct>();

    /** A statisztikákat megjelenítő lista Adapterje. */
    private StatTableAdapter adapter;

    /** A használt autó adatai. */
    private VehicleJsonStruct vehicle;

    /** A kiválasztott dátum. */
    private Calendar selectedDate;

    /** Az aktuális (mai) dátum. */
    private Calendar actualCalendar;

    private GraphicalView graphicalView;

    /** Az adatszolgáltató háttérszolgáltatás hívásáért felelős Fragment. */
    private HttpManager httpManager;

    // Nézet elemek (ButterKnife)
    @BindView(R.id.statMilageFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.statMilageFragmentAllBtn)
    ButtonPlus statMilageFragmentAllBtn;
    @BindView(R.id.statMilageFragmentChart)
    LinearLayout statMilageFragmentChart;
    @BindView(R.id.statMilageFragmentHeaderTitle)
    TextViewPlus statMilageFragmentHeaderTitle;
    @BindView(R.id.statMilageFragmentLegendMyCar)
    LinearLayout statMilageFragmentLegendMyCar;
    @BindView(R.id.statMilageFragmentLegendMyCarImage)
    ImageView statMilageFragmentLegendMyCarImage;
    @BindView(R.id.statMilageFragmentLegendMyCarTXT)
    TextViewPlus statMilageFragmentLegendMyCarTXT;
    @BindView(R.id.statMilageFragmentLegendOthers)
    LinearLayout statMilageFragmentLegendOthers;
    @BindView(R.id.statMilageFragmentLegendOthersImage)
    ImageView statMilageFragmentLegendOthersImage;
    @BindView(R.id.statMilageFragmentLegendOthersTXT)
    TextViewPlus statMilageFragmentLegendOthersTXT;
    @BindView(R.id.statMilageFragmentListView)
    ListView statMilageFragmentListView;
    @BindView(R.id.statMilageFragmentManufacturerAndTypeBtn)
    ButtonPlus statMilageFragmentManufacturerAndTypeBtn;
    @BindView(R.id.statMilageFragmentManufacturerBtn)
    ButtonPlus statMilageFragmentManufacturerBtn;
    @BindView(R.id.statMilageFragmentMonthContainer)
    RelativeLayout statMilageFragmentMonthContainer;
    @BindView(R.id.statMilageFragmentMonthText)
    TextViewPlus statMilageFragmentMonthText;
    @BindView(R.id.statMilageFragmentNextBtn)
    ImageView statMilageFragmentNextBtn;
    @BindView(R.id.statMilageFragmentPrevBtn)
    ImageView statMilageFragmentPrevBtn;
    @BindView(R.id.statMilageFragmentUniText)
    TextViewPlus statMilageFragmentUniText;
    @BindView(R.id.statMilageFragmentUniText2)
    TextViewPlus statMilageFragmentUniText2;
    @BindView(R.id.statMilageFragmentUniText3)
    TextViewPlus statMilageFragmentUniText3;

    /**
     * Comparison scope for the other-vehicles series: 0 for all, 1 for the button labelled with
     * the vehicle's factory, 2 for the button labelled with its model. It is passed only to the
     * other-series request, so changing it refetches only that series and leaves ownStats
     * untouched.
     */
    private int zoom = 0;

    /**
     * True while the two-request load chain runs. While it is set, getOtherData opens no second
     * progress dialog and onEventMainThread does not dismiss the dialog opened by
     * getOwAndOtherData. It is cleared in the HTTP_GETMILEAGE handler right after the second
     * request is issued, so the next response closes the dialog.
     */
    private volatile boolean downloadTogether = false;

    /**
     * Which statistic is shown: 1 fuel, 2 driving distance, 3 driving time, 5 a percentage value
     * (see the tracker actions and the "%" axis title). Every switch in the header, table and
     * chart code branches on it, and it stays 1 when the intent extra cannot be read.
     */
    private int statType = 1;

    /**
     * Whether the own series is drawn. The legend click handlers keep at least one of showOwn and
     * showOther true, so the chart never ends up with no series.
     */
    private boolean showOwn = true;

    /**
     * Whether the other-vehicles series is drawn; it starts false, so the first chart shows only
     * the own series.
     */
    private boolean showOther = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the private bus, so HttpManager events posted after destruction no
        // longer reach this activity.
        httpEventBus.unregister(this);
    }

    /** Az Activity felépítése: a nézetek és az eseménykezelők beállítása,
     majd az adatok letöltésének indítása. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_fuel);
        ButterKnife.bind(this);

        final String appName = getResources().getString(R.string.app_name);

        // If the extras are absent or unreadable, the exception is caught, statType keeps its
        // default of 1 and the build-specific legend setup below is skipped.
        try {
            statType = getIntent().getExtras().getInt(BUNDLE_STATTYPE);
            // In the build whose app_name equals this hard-coded string, the driving-time view
            // drops the comparison: the other series stays off and both legend toggles are hidden.
            if (statType == 3
                    && "Northwind Fleet".equals(appName)) {
                showOther = false;
                statMilageFragmentLegendMyCar.setVisibility(View.GONE);
                statMilageFragmentLegendOthers.setVisibility(View.GONE);
            }

            // In the same build, the fuel view relabels the legend entries as total fuel for the
            // own entry and mileage for the others entry. setupChart then plots own mileage as the
            // second series, and the legend handlers make the two choices mutually exclusive.
            // setupLegends runs so the legend icons match the initial flags.
            if (statType == 1
                    && "Northwind Fleet".equals(appName)) {
                statMilageFragmentLegendOthersTXT
                        .setText(DictionaryUtil
                                .getDictionaryEntry("PAGE_DASHBOARD_MILEAGE"));
                statMilageFragmentLegendMyCarTXT
                        .setText(DictionaryUtil
                                .getDictionaryEntry("PAGE_DASHBOARD_FUEL_ALL"));
                statMilageFragmentLegendMyCarTXT
                        .setBackgroundColor(Color.WHITE);
                setupLegends();
            }
        } catch (final Exception e) {
        }

        // Háttérbe eldugott Http fragment keresése, ha már létezik.
        httpManager = (HttpManager) getSupportFragmentManager()
                .findFragmentByTag("net.HttpManager");

        // Ha nincs, akkor létrehozás és hozzáadás a FragmentManagerhez.
        if (httpManager == null) {
            httpManager = new HttpManager();
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            // The tag must equal the one passed to findFragmentByTag above, so a later onCreate
            // finds and reuses this fragment instead of adding another.
            fragmentTransaction.add(httpManager, "net.HttpManager");
            fragmentTransaction.commit();
        }

        // Feliratkozás a saját EventBusra, majd ennek átadása a Http
        // fragmentnek, amely ezen keresztül publikálja a válaszokat.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        // Both start at now. selectedDate moves with month navigation, while actualCalendar stays
        // fixed and marks the current month; that switches requests to the rolling V2 calls, hides
        // the next button and changes the default chart window.
        selectedDate = Calendar.getInstance();
        actualCalendar = Calendar.getInstance();

        // Az aktuális autó lekérése az AppConf-ból.
        vehicle = AppConf.getCustomer().getVehicle();

        // UI elemek beállítása és eseménykezelők felrakása.
        setupUI();

        // Runs last because it needs httpManager, vehicle and selectedDate set, and its responses
        // must find this activity already registered on the bus.
        getOwAndOtherData();
    }

    /**
     * Requests only the other-vehicles series at the current zoom. For the current month it sends
     * a rolling window from one month ago to today, e.g. on 15 March from 15 February to 15 March.
     * For a past month it sends the year and the 1-based month, because Calendar.MONTH is 0-based,
     * so March 2014 is sent as 2014 and 3.
     */
    private void getOtherData() {

        // Only a standalone call (zoom change or retry) opens its own dialog; during the chained
        // load the dialog from getOwAndOtherData is still showing.
        if (!downloadTogether) {
            progressDialog = UIUtil.showProgressFragment(this,
                    DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        }
        if (actualCalendar.get(Calendar.YEAR) == selectedDate
                .get(Calendar.YEAR)
                && actualCalendar.get(Calendar.MONTH) == selectedDate
                        .get(Calendar.MONTH)) {
            final Calendar from = Calendar.getInstance();
            final Calendar to = Calendar.getInstance();
            from.add(Calendar.MONTH, -1);
            httpManager.getMilagesV2(SOURCE_TAG, vehicle.getId(),
                    DateUtil.formatCalendarForRequestWithoutTime(from),
                    DateUtil.formatCalendarForRequestWithoutTime(to), zoom);
        } else {
            httpManager.getMilages(SOURCE_TAG, vehicle.getId(),
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH) + 1, zoom);
        }

    }

    /**
     * Starts a full reload for selectedDate. resetChart clears the remembered x window so
     * setupChart picks a fresh default for the new month, downloadTogether marks the chain, and a
     * progress dialog is opened that stays up until the second response arrives. The request uses
     * the same current-month versus past-month choice as getOtherData but carries no zoom.
     */
    private void getOwAndOtherData() {

        resetChart();
        downloadTogether = true;
        progressDialog = UIUtil.showProgressFragment(this,
                DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        if (actualCalendar.get(Calendar.YEAR) == selectedDate
                .get(Calendar.YEAR)
                && actualCalendar.get(Calendar.MONTH) == selectedDate
                        .get(Calendar.MONTH)) {
            final Calendar from = Calendar.getInstance();
            final Calendar to = Calendar.getInstance();
            from.add(Calendar.MONTH, -1);
            httpManager.getMilageV2(SOURCE_TAG, vehicle.getId(),
                    DateUtil.formatCalendarForRequestWithoutTime(from),
                    DateUtil.formatCalendarForRequestWithoutTime(to));
        } else {
            httpManager.getMilage(SOURCE_TAG, vehicle.getId(),
                    selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH) + 1);
        }

    }

    /**
     * Adatok újratöltése. Az adatok letöltése után hívandó.
     */
    private void reloadData() {

        final String appName = getResources().getString(R.string.app_name);

        // Oszlopfejlécek beállítása a statisztika típusa szerint.
        switch (statType) {
            // Each typed case logs a navigation event and sets the first column header. The
            // hard-coded build overrides the fuel and time headers, and for time it also fills the
            // second and third column headers. This runs on every reload, so each month or zoom
            // change logs the event again.
            case 1:
                MyApplication.getTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Navigation")
                                .setAction("Statistic Fuel")
                                .setLabel("").build());
                statMilageFragmentUniText
                        .setTextByDictionaryKey("PAGE_STAT_COL_FUEL_ACTUAL");
                if ("Northwind Fleet".equals(appName)) {
                    statMilageFragmentUniText.setTextByDictionaryKey(
                            "PAGE_DASHBOARD_FUEL_ALL");
                }
                break;
            case 2:
                MyApplication.getTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Navigation")
                                .setAction("Statistic Driving distance")
                                .setLabel("").build());
                statMilageFragmentUniText
                        .setTextByDictionaryKey("PAGE_STAT_COL_FUEL_ACTUAL");
                break;
            case 3:
                MyApplication.getTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Navigation")
                                .setAction("Statistic Driving time")
                                .setLabel("").build());
                statMilageFragmentUniText
                        .setTextByDictionaryKey("PAGE_STAT_COL_HEADER_TIME");
                if ("Northwind Fleet".equals(appName)) {
                    statMilageFragmentUniText.setTextByDictionaryKey(
                            "KH_DASSHBOARD_DRIVINGTIME_TXT");
                    statMilageFragmentUniText2.setTextByDictionaryKey(
                            "KH_DASSHBOARD_DRIVINGTIME_DAYNIGHT");
                    statMilageFragmentUniText3.setTextByDictionaryKey(
                            "KH_DASSHBOARD_DRIVINGTIME_TRAFFIC");
                }
                break;
            // Type 5 only sets the header and logs no tracking event.
            case 5:
                statMilageFragmentUniText.setTextByDictionaryKey(
                        "PAGE_STAT_COL_PERCENT");
                break;
            default:
                break;
        }

        // A fresh adapter is created on each reload from the current lists, statType and app name,
        // so the table always reflects the latest responses.
        adapter = new StatTableAdapter(getBaseContext(), statType, ownStats,
                otherStats, appName);
        statMilageFragmentListView.setAdapter(adapter);
        // setupChart returns ownStats.size() minus the integer right edge of the x window. It is
        // used only for the current month; a past month selects its last row instead, e.g. row 29
        // of 30 entries.
        final int chartPosition = setupChart();

        if (actualCalendar.get(Calendar.YEAR) == selectedDate
                .get(Calendar.YEAR)
                && actualCalendar.get(Calendar.MONTH) == selectedDate
                        .get(Calendar.MONTH)) {
            statMilageFragmentListView.setSelection(chartPosition);
        } else {
            statMilageFragmentListView.setSelection(ownStats.size() - 1);
        }
    }

    /**
     * Shows a filled or a hollow dot for each legend entry to mirror showOwn and showOther. It is
     * called after every legend toggle and once from onCreate for the build-specific fuel view.
     */
    private void setupLegends() {
        if (showOwn) {
            statMilageFragmentLegendMyCarImage.setImageResource(R.drawable.icon_point_blue);
        } else {
            statMilageFragmentLegendMyCarImage.setImageResource(R.drawable.icon_point_blue_empty);
        }

        if (showOther) {
            statMilageFragmentLegendOthersImage.setImageResource(R.drawable.icon_point_gray);
        } else {
            statMilageFragmentLegendOthersImage.setImageResource(R.drawable.icon_point_gray_empty);
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this activity.
        finish();
    }

    private void setupUI() {

        final String appname = getResources().getString(R.string.app_name);

        // Legördülő dátumválasztó meghívása.
        statMilageFragmentMonthContainer
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        showCalendar();
                    }
                });

        // Toggles the own series; if that would hide both, the other series is switched on
        // instead. In the hard-coded build's fuel view the result is forced to own-only, so this
        // entry selects rather than toggles. setupChart redraws from the stored lists without a
        // new request and keeps the remembered x window.
        statMilageFragmentLegendMyCar
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        showOwn = !showOwn;
                        if (!showOwn && !showOther) {
                            showOther = true;
                        }
                        if (statType == 1
                                && "Northwind Fleet".equals(appname)) {
                            showOther = false;
                            showOwn = true;
                        }
                        setupLegends();
                        setupChart();
                    }
                });

        // Mirror of the own-legend handler: if both would end up hidden, the own series comes
        // back. In the hard-coded build's fuel view it forces other-only, where setupChart plots
        // own mileage as that series.
        statMilageFragmentLegendOthers
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        showOther = !showOther;
                        if (!showOwn && !showOther) {
                            showOwn = true;
                        }

                        if (statType == 1
                                && "Northwind Fleet".equals(appname)) {
                            showOther = true;
                            showOwn = false;
                        }
                        setupLegends();
                        setupChart();
                    }
                });

        // Dátum kijelzés frissítése.
        refreshDateUI();

        // Ahány statisztika, annyiféle képernyő cím.
        switch (statType) {
            case 1:
                statMilageFragmentHeaderTitle
                        .setTextByDictionaryKey("MENU_STATS_FUEL");
                if ("Northwind Fleet".equals(appname)) {
                    statMilageFragmentHeaderTitle
                            .setTextByDictionaryKey("KH_STATISTICS_USAGE");
                }

                break;
            case 2:
                statMilageFragmentHeaderTitle
                        .setTextByDictionaryKey("MENU_STATS_MILEAGE");
                break;
            case 3:
                statMilageFragmentHeaderTitle
                        .setTextByDictionaryKey("MENU_STATS_DRIVING_TIME");
                if ("Northwind Fleet".equals(appname)) {
                    statMilageFragmentHeaderTitle
                            .setTextByDictionaryKey("KH_STATISTICS_TIME");
                }
                break;
            case 5:
                statMilageFragmentHeaderTitle
                        .setTextByDictionaryKey("MENU_STATS_VEMOCO_INDEX");
                break;
            default:
                break;
        }

        // The zoom buttons are labelled with the vehicle's factory and model, the scopes that zoom
        // 1 and 2 compare against.
        statMilageFragmentManufacturerBtn.setText(vehicle.getVehicle()
                .getFactory());
        statMilageFragmentManufacturerAndTypeBtn.setText(vehicle.getVehicle()
                .getModel());

        // Hónap váltó gombok felrakása.
        statMilageFragmentPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Calendar.add rolls the year, e.g. January 2014 minus one month gives December
                // 2013. The month bounds are kept by refreshDateUI hiding the buttons, not by a
                // check here.
                selectedDate.add(Calendar.MONTH, -1);
                refreshDateUI();
                getOwAndOtherData();
            }
        });
        statMilageFragmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // Same as the previous-month handler: refreshDateUI hides this button once the
                // current month is reached.
                selectedDate.add(Calendar.MONTH, +1);
                refreshDateUI();
                getOwAndOtherData();
            }
        });

        // A zoom gombok eseménykezelői.
        statMilageFragmentAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Work happens only when the scope actually changes. refreshButtons marks the
                // pressed button, and getOtherData refetches only the comparison series, whose
                // response redraws the screen.
                if (zoom != 0) {
                    zoom = 0;
                    refreshButtons();
                    getOtherData();
                }
            }
        });
        statMilageFragmentManufacturerBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (zoom != 1) {
                            zoom = 1;
                            refreshButtons();
                            getOtherData();
                        }
                    }
                });
        statMilageFragmentManufacturerAndTypeBtn
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (zoom != 2) {
                            zoom = 2;
                            refreshButtons();
                            getOtherData();
                        }
                    }
                });

        // Info gomb, Tips megjelenítő elugratása.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                MyApplication.getTracker()
                        .send(new HitBuilders.EventBuilder()
                                .setCategory("Navigation")
                                .setAction("Help (Stats)")
                                .setLabel("").build());

                // Each tip pairs a screen position, taken from a view on this screen, with a
                // dictionary key. The list travels as a parcelable extra under TipsArrayIntent to
                // TipsFragmentActivity.
                final ArrayList<TipsElement> list = new ArrayList<TipsElement>();
                list.add(new TipsElement(ViewHelper
                        .getViewCenter(statMilageFragmentChart,
                                StatFuelFragmentActivity.this),
                        TipsElement.TYPE.CIRCLE, "TIPS_CONSUMPTION_CHART"));
                list.add(new TipsElement(ViewHelper
                        .getViewRight(statMilageFragmentChart,
                                StatFuelFragmentActivity.this),
                        TipsElement.TYPE.CIRCLE, "TIPS_CONSUMPTION_CHART_SCROLL"));
                list.add(new TipsElement(ViewHelper
                        .getViewCenter(statMilageFragmentMonthContainer,
                                StatFuelFragmentActivity.this),
                        TipsElement.TYPE.CIRCLE, "TIPS_CONSUMPTION_DATEPICKER"));
                list.add(new TipsElement(ViewHelper
                        .getViewCenter(statMilageFragmentPrevBtn,
                                StatFuelFragmentActivity.this),
                        TipsElement.TYPE.CIRCLE, "TIPS_CONSUMPTION_DATESLIDER"));
                list.add(new TipsElement(ViewHelper
                        .getViewCenter(statMilageFragmentListView,
                                StatFuelFragmentActivity.this),
                        TipsElement.TYPE.CIRCLE, "TIPS_CONSUMPTION_TABLE"));

                final Intent intent = new Intent(StatFuelFragmentActivity.this,
                        TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", list);
                StatFuelFragmentActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Dataset and renderer of the current chart. setupChart replaces both on every call, but only
     * after reading the old renderer's x range.
     */
    private XYMultipleSeriesDataset barChartDataset = new XYMultipleSeriesDataset();
    private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

    /**
     * Remembered visible x range; -1 means none yet, so setupChart computes a default window.
     * resetChart sets both back to -1 before each month load.
     */
    private double xAxisMin = -1;
    private double xAxisMax = -1;

    /**
     * Chart view from the latest setupChart call; the chart's click listener reads this field to
     * find the tapped point.
     */
    private GraphicalView mChartView;

    private void resetChart() {
        xAxisMin = -1;
        xAxisMax = -1;
    }

    /**
     * Rebuilds the line chart from ownStats and otherStats according to statType, showOwn and
     * showOther, and swaps the new view into the chart container. Values sit at x positions 1..n,
     * with text labels at the same positions. The return value is ownStats.size() minus the
     * integer right edge of the x window; reloadData uses it as the table row to select for the
     * current month.
     */
    private int setupChart() {

        final String appName = getResources().getString(R.string.app_name);

        // On a redraw without a month change, such as a legend toggle, the range the user panned
        // or zoomed to is read from the previous renderer before it is replaced, so the visible
        // window stays put.
        if (xAxisMin != -1) {
            xAxisMin = renderer.getXAxisMin();
            xAxisMax = renderer.getXAxisMax();
        }

        barChartDataset = new XYMultipleSeriesDataset();
        renderer = new XYMultipleSeriesRenderer();
        double maxX = 0;
        double maxY = 0;
        // maxY is shared by both series so the y axis fits whichever is larger, and maxX ends as
        // the longer series length, which bounds panning.
        if (showOwn) {

            final CategorySeries series = new CategorySeries("");

            double val = 0;
            for (int i = 0; i < ownStats.size(); i++) {
                final StatsMileageJsonStruct stat = ownStats.get(i);
                switch (statType) {
                    case 1:
                        if (!"Northwind Fleet".equals(appName)) {
                            // Average consumption by default; the hard-coded build plots the fuel
                            // amount instead.
                            val = stat.getConsumption().getAvg();
                        } else {
                            val = stat.getConsumption().getAmount();
                        }
                        if (val > maxY) {
                            maxY = val;
                        }
                        series.add(val);
                        break;
                    case 2:
                        val = stat.getMileage();
                        if (val > maxY) {
                            maxY = val;
                        }
                        series.add(val);
                        break;
                    // A run time of 5400 seconds plots as 1.5 hours.
                    case 3:
                        // másodpercből órára átszámított érték
                        val = stat.getTime().getRun() / 3600.0;
                        if (val > maxY) {
                            maxY = val;
                        }
                        series.add(val);
                        break;
                    case 5:
                        val = stat.getIndex();
                        if (val > maxY) {
                            maxY = val;
                        }
                        series.add(val);
                        break;
                    default:
                        break;
                }
                // Labels are placed at i + 1 to match the series positions and show the day of the
                // month with a trailing dot.
                renderer.addXTextLabel(i + 1,
                        DateUtil.getDayFromDate(stat.getDate()) + ".");
            }

            if (ownStats.size() > 0) {
                maxX = ownStats.size();
            } else {
                maxX = 0;
            }

            // The own series is added first, so it pairs with the first series renderer added
            // below; when it is hidden, the other series takes that first slot.
            barChartDataset.addSeries(series.toXYSeries());
        }

        if (showOther) {
            final CategorySeries series = new CategorySeries("");
            double val = 0;
            StatsMileageJsonStruct stat;
            for (int i = 0; i < otherStats.size(); i++) {
                stat = otherStats.get(i);
                switch (statType) {
                    case 1:

                        if (!"Northwind Fleet".equals(appName)) {
                            val = stat.getConsumption().getAvg();
                            if (val > maxY) {
                                maxY = val;
                            }
                            series.add(val);
                        } else {
                            // Ennél a változatnál a saját futott km jelenik meg.
                            try {
                                // If ownStats has fewer entries than otherStats, get throws, the
                                // exception is caught and stat keeps the other-vehicles entry.
                                // With 20 own and 25 other entries, points 21 to 25 therefore show
                                // the other entries' mileage.
                                stat = ownStats.get(i);
                            } catch (final Exception e) {
                            }
                            val = stat.getMileage();
                            if (val > maxY) {
                                maxY = val;
                            }
                            series.add(val);

                        }
                        break;
                    case 2:
                        val = stat.getMileage();
                        if (val > maxY) {
                            maxY = val;
                        }
                        series.add(val);
                        break;
                    case 3:
                        // másodpercből órára átszámított érték
                        val = stat.getTime().getRun() / 3600.0;
                        if (val > maxY) {
                            maxY = val;
                        }
                        series.add(val);
                        break;
                    case 5:
                        val = stat.getIndex();
                        if (val > maxY) {
                            maxY = val;
                        }
                        series.add(val);
                        break;
                    default:
                        break;
                }
                // Labels come from the other series only when the own series is hidden, formatted
                // as month, dot, day, dot; otherwise the own labels added earlier stay.
                if (!showOwn) {
                    renderer.addXTextLabel(i + 1, DateUtil.getMonthFromDate(stat
                            .getDate()) + "." + DateUtil.getDayFromDate(stat
                            .getDate()) + ".");
                }
            }

            // The other series widens the pan range only if it is longer than the own one.
            if (otherStats.size() > maxX) {
                maxX = otherStats.size();
            }

            barChartDataset.addSeries(series.toXYSeries());
        }

        // A tengelyfeliratok mérete.
        renderer.setAxisTitleTextSize(20);

        // A grafikon címének mérete.
        renderer.setChartTitleTextSize(18);

        // A címkék mérete.
        renderer.setLabelsTextSize(18);

        // Jelmagyarázat megjelenítése KI.
        renderer.setShowLegend(false);

        // Az adatsor megjelenítésének beállításai.
        final XYSeriesRenderer xyRenderer = new XYSeriesRenderer();

        // Renderers are added under the same flags and in the same order as the series, blue image
        // points for own and gray for other, so the counts always match.
        if (showOwn) {
            xyRenderer.setLineWidth(4);
            xyRenderer.setPointStyle(PointStyle.IMAGE);
            xyRenderer.setBitmap(new SerializableBitmap(this,
                    R.drawable.icon_point_blue));
            xyRenderer.setPointStrokeWidth(4);
            xyRenderer.setColor(getResources().getColor(R.color.cc_blue));

            renderer.addSeriesRenderer(xyRenderer);
        }

        if (showOther) {
            final XYSeriesRenderer resultRenderer = new XYSeriesRenderer();
            resultRenderer.setColor(getResources().getColor(R.color.cc_gray));
            resultRenderer.setLineWidth(4);
            resultRenderer.setPointStyle(PointStyle.IMAGE);
            resultRenderer.setBitmap(new SerializableBitmap(this,
                    R.drawable.icon_point_gray));
            resultRenderer.setPointStrokeWidth(4);
            renderer.addSeriesRenderer(resultRenderer);
        }

        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);

        // First draw after a month load. For the current month the window ends just past the last
        // point and runs from size - 17 to size + 1, so 30 entries give 13 to 31. For a past month
        // it runs from 0 to 18, starting at the beginning.
        if (xAxisMin == -1) {
            if (actualCalendar.get(Calendar.YEAR) == selectedDate
                    .get(Calendar.YEAR)
                    && actualCalendar.get(Calendar.MONTH) == selectedDate
                            .get(Calendar.MONTH)) {
                xAxisMin = ownStats.size() - 17;
                renderer.setXAxisMin(xAxisMin);
            } else {
                xAxisMin = 0;
                renderer.setXAxisMin(xAxisMin);
            }
        } else {
            // Later redraws keep the remembered edges but cap them at size - 17 and size + 1, so a
            // window scrolled past the data is pulled back.
            renderer.setXAxisMin(Math.min(ownStats.size() - 17, xAxisMin));
        }

        if (xAxisMax == -1) {
            if (actualCalendar.get(Calendar.YEAR) == selectedDate
                    .get(Calendar.YEAR)
                    && actualCalendar.get(Calendar.MONTH) == selectedDate
                            .get(Calendar.MONTH)) {
                xAxisMax = ownStats.size() + 1;
                renderer.setXAxisMax(xAxisMax);
            } else {
                xAxisMax = 18;
                renderer.setXAxisMax(xAxisMax);
            }
        } else {
            renderer.setXAxisMax(Math.min(ownStats.size() + 1, xAxisMax));
        }

        // setXLabels(0) turns off numeric x labels, leaving only the day text labels added above.
        renderer.setXLabels(0);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.LEFT);

        // The y axis starts at zero with one unit of headroom, e.g. a largest value of 7.4 gives
        // an axis up to 8.4.
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(maxY + 1);

        // Zoom and pan work horizontally only, and panning is limited to 0 through maxX + 1, so 30
        // points allow scrolling between 0 and 31.
        renderer.setZoomEnabled(true, false);
        renderer.setPanEnabled(true, false);
        final double panLimits[] = {0, maxX + 1, 0, 0};
        renderer.setPanLimits(panLimits);

        renderer.setAxesColor(Color.BLACK);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsColor(0, Color.BLACK);

        switch (statType) {
            case 1:
                renderer.setYTitle(DictionaryUtil
                        .getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE"));
                // In the hard-coded build's fuel view, showing the other series means mileage is
                // plotted, so the axis title switches to mileage.
                if (statType == 1
                        && "Northwind Fleet".equals(appName) && showOther) {
                    renderer.setYTitle(DictionaryUtil
                            .getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
                }
                break;
            case 2:
                renderer.setYTitle(DictionaryUtil
                        .getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
                break;
            case 3:
                renderer.setYTitle(DictionaryUtil
                        .getDictionaryEntry
                        ("PAGE_STAT_COL_HEADER_TIME"));
                break;
            case 5:
                renderer.setYTitle("%");
                break;
            default:
                break;
        }

        // A new view is created on every call; the listener reads the mChartView field, so it
        // always queries the newest view.
        mChartView = ChartFactory.getLineChartView(this, barChartDataset,
                renderer);

        // A grafikon pontjaira kattintás esemény kezelése
        renderer.setClickEnabled(true);
        mChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tapped point's x value is turned into a table row counted from the end, e.g.
                // with 30 own entries a tap at x = 5 selects row 25. Nothing is selected when no
                // point lies under the tap or the computed row is -1.
                final SeriesSelection seriesSelection = mChartView
                        .getCurrentSeriesAndPoint();
                if (seriesSelection != null) {
                    int selectedPosition = -1;
                    try {
                        selectedPosition = ownStats.size()
                                - (int) seriesSelection.getXValue();
                    } catch (final Exception e) {
                    }

                    if (selectedPosition != -1) {
                        statMilageFragmentListView.setSelection(selectedPosition);
                    }
                }
            }
        });

        // The old chart view is removed first, so the container holds only one chart.
        statMilageFragmentChart.removeAllViews();
        statMilageFragmentChart.addView(mChartView);
        // With 30 own entries and a remembered right edge of 20, this returns 10.
        return ownStats.size() - (int) xAxisMax;
    }

    /**
     * Applies fixed text, point and margin sizes, then adds one series renderer per color, using
     * the point style at the same index; styles must have at least as many entries as colors.
     */
    private void setRenderer(final XYMultipleSeriesRenderer renderer, final int[] colors,
                             final PointStyle[] styles) {
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        renderer.setPointSize(5f);
        renderer.setMargins(new int[]{20, 30, 15, 20});
        for (int i = 0, length = colors.length; i < length; i++) {
            final XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStyle(styles[i]);
            renderer.addSeriesRenderer(r);
        }
    }

    /**
     * Copies the titles, both axis ranges and the axis and label colors onto the given renderer in
     * one call.
     */
    private void setChartSettings(final XYMultipleSeriesRenderer renderer, final String title, final String xTitle,
                                  final String yTitle, final double xMin, final double xMax, final double yMin, final double yMax,
                                  final int axesColor, final int labelsColor) {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
    }

    /**
     * Builds a new dataset holding one XYSeries per title, all on scale 0, by delegating to
     * addXYSeries.
     */
    private XYMultipleSeriesDataset buildDataset(final String[] titles, final List<double[]> xValues,
                                                 final List<double[]> yValues) {
        final XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        addXYSeries(dataset, titles, xValues, yValues, 0);
        return dataset;
    }

    /**
     * For each title i, pairs xValues.get(i) with yValues.get(i) point by point. The length of the
     * x array drives the inner loop, so each y array must be at least as long, and both lists need
     * one array per title.
     */
    private void addXYSeries(final XYMultipleSeriesDataset dataset, final String[] titles,
                             final List<double[]> xValues, final List<double[]> yValues, final int scale) {
        for (int i = 0, length = titles.length; i < length; i++) {
            final XYSeries series = new XYSeries(titles[i], scale);
            final double[] xV = xValues.get(i);
            final double[] yV = yValues.get(i);
            for (int k = 0, len = xV.length; k < len; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
    }

    /** Hónap-év választó dialógus megjelenítése. */
    private void showCalendar() {

        // Keresztkonverzió a DateUtil fromDate és fromCalendar metódusával.
        final Date actualDate = DateUtil.fromCalendar(selectedDate);

        // The slider's upper bound is tomorrow, so the current month can be picked. The lower
        // bound is MIN_MONTH of MIN_YEAR, with the other Calendar fields left at the current time.
        final Calendar aCalId = Calendar.getInstance();
        aCalId.add(Calendar.DAY_OF_MONTH, 1);
        final Calendar aCal = Calendar.getInstance();
        aCal.set(Calendar.YEAR, MIN_YEAR);
        aCal.set(Calendar.MONTH, MIN_MONTH);

        // A picked month goes through setDateText, which stores it, refreshes the header and
        // reloads both series.
        final DateSlider.OnDateSetListener aListener = new DateSlider.OnDateSetListener() {
            @Override
            public void onDateSet(final DateSlider view, final Calendar selectedDate1) {
                setDateText(DateUtil.fromCalendar(selectedDate1));
            }
        };

        new MonthYearDateSlider(this, aListener,
                DateUtil.fromDate(actualDate), aCal, aCalId).show();
    }

    /**
     * Beállítja a kiválasztott dátumot, frissíti a kijelzést és újratölti
     * az adatokat.
     *
     * @param todate The new selected date
     */
    private void setDateText(final Date todate) {

        // Assigns a new Calendar instance; the prev and next handlers then move this new instance.
        selectedDate = DateUtil.fromDate(todate);
        refreshDateUI();
        getOwAndOtherData();
    }

    /** Refreshes the buttons background. */
    private void refreshButtons() {
        // Gives the button that matches zoom the pressed background and resets the other two; a
        // value outside 0 to 2 leaves all three unchanged.
        switch (zoom) {
            case 0:
                statMilageFragmentAllBtn
                        .setBackgroundResource(R.drawable.button_pressed);
                statMilageFragmentManufacturerBtn
                        .setBackgroundResource(R.drawable.button);
                statMilageFragmentManufacturerAndTypeBtn
                        .setBackgroundResource(R.drawable.button);
                break;
            case 1:
                statMilageFragmentAllBtn.setBackgroundResource(R.drawable.button);
                statMilageFragmentManufacturerBtn
                        .setBackgroundResource(R.drawable.button_pressed);
                statMilageFragmentManufacturerAndTypeBtn
                        .setBackgroundResource(R.drawable.button);
                break;
            case 2:
                statMilageFragmentAllBtn.setBackgroundResource(R.drawable.button);
                statMilageFragmentManufacturerBtn
                        .setBackgroundResource(R.drawable.button);
                statMilageFragmentManufacturerAndTypeBtn
                        .setBackgroundResource(R.drawable.button_pressed);
                break;
            default:
                break;
        }
    }

    /** A dátum kijelzés és a hónapváltó gombok frissítése. */
    private void refreshDateUI() {
        // Dátum szöveges megjelenítése a képernyő tetején.
        final int year = selectedDate.get(Calendar.YEAR);
        // The header shows the year followed by the dictionary text for the month; the month key
        // is looked up with the 1-based month, so June passes 6.
        statMilageFragmentMonthText.setText(year + " "
                + DictionaryUtil.getDictionaryEntry(DictionaryUtil
                .getDictionaryKeyForMonth(selectedDate.get(Calendar.MONTH) + 1)));

        // Az aktuális hónapnál a következő gomb, a legkorábbi hónapnál az
        // előző gomb rejtett.
        if (selectedDate.get(Calendar.YEAR) == actualCalendar
                .get(Calendar.YEAR)
                && selectedDate.get(Calendar.MONTH) == actualCalendar
                        .get(Calendar.MONTH)) {
            statMilageFragmentNextBtn.setVisibility(View.INVISIBLE);
        } else {
            statMilageFragmentNextBtn.setVisibility(View.VISIBLE);
        }

        // Only this exact month hides the previous button, which is what stops stepping back
        // before MIN_YEAR and MIN_MONTH.
        if (selectedDate.get(Calendar.YEAR) == MIN_YEAR
                && selectedDate.get(Calendar.MONTH) == MIN_MONTH) {
            statMilageFragmentPrevBtn.setVisibility(View.INVISIBLE);
        } else {
            statMilageFragmentPrevBtn.setVisibility(View.VISIBLE);
        }
    }

    /** Minimum év, ennél korábbra nem lehet visszalépni
     * a dátumválasztóval. */
    private static final int MIN_YEAR = 2013;

    /** Minimum hónap, ennél korábbra nem lehet visszalépni
     * a dátumválasztóval. */
    private static final int MIN_MONTH = Calendar.JANUARY;

    /**
     * Egy esemény fogadására szolgál a belső üzenetszóróból.
     * <p>Feldolgozza a letöltött adatokat, illetve hiba esetén
     * újrapróbálási lehetőséget jelenít meg.</p>
     * 
     * @param event Egy esemény a belső üzenetszóróból
     */
    public void onEventMainThread(final Event event) {

        // Outside the chained load, each response closes the dialog here. During the chain the
        // HTTP_GETMILEAGE response leaves it open for the second request, whose response closes it
        // once the flag is cleared.
        if (!downloadTogether) {
            UIUtil.dismissProgressFragment(progressDialog);
        }

        // Only events tagged with this activity's SOURCE_TAG are processed; any other event on the
        // bus stops after the dialog step above.
        if (SOURCE_TAG.equals(event.getSourceClass())) {
            switch (event.getResultType()) {
                case OK: {
                    switch (event.getEventType()) {

                        case HTTP_GETMILEAGES: {

                            @SuppressWarnings("unchecked")
                            final ArrayList<StatsMileageJsonStruct> milAge2 = (ArrayList<StatsMileageJsonStruct>) event
                                    .getResponse();
                            // The comparison list is replaced wholesale and the screen redrawn;
                            // this is the final step both of the chained load and of a zoom-only
                            // refetch.
                            otherStats.clear();
                            otherStats.addAll(milAge2);
                            reloadData();
                            break;
                        }
                        case HTTP_GETMILEAGE: {

                            @SuppressWarnings("unchecked")
                            final ArrayList<StatsMileageJsonStruct> milAge = (ArrayList<StatsMileageJsonStruct>) event
                                    .getResponse();
                            // Storing the own list and immediately requesting the comparison
                            // series continues the chain. The flag is cleared only after
                            // getOtherData returns, so that call opens no second dialog.
                            ownStats.clear();
                            ownStats.addAll(milAge);
                            getOtherData();
                            downloadTogether = false;

                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
                }
                case FAILURE: {
                    switch (event.getEventType()) {
                        // A failed comparison request offers to retry just that request, keeping
                        // ownStats as loaded.
                        case HTTP_GETMILEAGES:
                            UIUtil.showRetryAlertMessage(this,
                                    DictionaryUtil
                                            .getDictionaryEntry("ERROR_TRY_AGAIN"),
                                    new RetryListener() {
                                        @Override
                                        public void onRetryPressed() {
                                            // Download has failed,
                                            // retrying...
                                            getOtherData();
                                        }

                                        @Override
                                        public void onOkPressed() {
                                            // Do nothing...
                                        }
                                    });
                            break;
                        case HTTP_GETMILEAGE:
                            // The chain stops here, so the flag is cleared and the dialog, skipped
                            // by the check at the top, is dismissed explicitly. A retry restarts
                            // the full two-step load.
                            downloadTogether = false;
                            UIUtil.dismissProgressFragment(progressDialog);
                            UIUtil.showRetryAlertMessage(this,
                                    DictionaryUtil
                                            .getDictionaryEntry("ERROR_TRY_AGAIN"),
                                    new RetryListener() {
                                        @Override
                                        public void onRetryPressed() {
                                            // Download has failed,
                                            // retrying...
                                            getOwAndOtherData();
                                        }

                                        @Override
                                        public void onOkPressed() {
                                            // Do nothing...
                                        }
                                    });
                            break;
                        default: {
                            break;
                        }
                    }

                    break;
                }
                default: {
                    break;

                }
            }

        }

    }

    @Override
    protected void setUpActionBar() {
        // Left empty, so this screen runs no action bar setup of its own.
        return;
    }

}
