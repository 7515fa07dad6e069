/*
 * Shows how one month's driven distance splits across route types, as a pie chart plus a distance
 * and percent row per type, and lets the user move between months and request an export.
 * onCreateView binds the views, connects a private EventBus to a new HttpManager, sets
 * selectedDate to the current month and calls getData. Every month change (the arrows or the month
 * slider) goes through refreshDateUI and then getData. Each server reply arrives in
 * onEventMainThread, which fills routesHashMap and calls reloadData to redraw the rows and both
 * charts. Loading and export share progressDialog, and every reply dismisses it.
 */
package hu.qualaza.android.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.googlecode.melvono.widgets.DateSlider.DateSlider;
import com.googlecode.melvono.widgets.DateSlider.MonthYearDateSlider;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.data.enums.LogbookEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.RoutesCategory;
import hu.qualaza.android.net.jsonstruct.RoutesJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.MathUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import io.dalralor.skeleton.util.view.ViewUtil;
import hu.qualaza.android.v2.LogbookWayBill;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Shared state is selectedDate, the month on screen, and routesHashMap, the categories of the
 * latest routes reply keyed by their LogbookEnum integer.
 */
@SuppressWarnings("ConstantConditions")
public class LogbookFragment extends BaseFragment {
	/**
	 * Used as the source of the open-menu event posted from the menu button.
	 */
	public static final String FRAGMENT_TAG = "fragment.LogbookFragment";
	/**
	 * Passed to every HttpManager request made here, for loading and for export.
	 */
	public static final String SOURCE_TAG = "fragment.LogbookFragment";
    /**
     * Together with MIN_MONTH this is the earliest selectable month; MIN_MONTH uses Calendar's
     * zero-based months, so 0 is January.
     */
    private final static int MIN_YEAR = 2013;
    private final static int MIN_MONTH = 0;

    @BindView(R.id.logbookFragmentBtnMenu)
    ImageView btnMenu;
    @BindView(R.id.logbookFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.logbookFragmentMonthContainer)
    RelativeLayout logbookFragmentMonthContainer;
    @BindView(R.id.logbookFragmentMonthText)
    TextViewPlus logbookFragmentMonthText;
    @BindView(R.id.logbookFragmentData)
    LinearLayout logbookFragmentData;
    @BindView(R.id.logbookFragmentChart)
    FrameLayout logbookFragmentChart;
    @BindView(R.id.logbookFragmentNoData)
    TextViewPlus logbookFragmentNoData;
    @BindView(R.id.logbookFragmentPrivateMileage)
    TextViewPlus logbookFragmentPrivateMileage;
    @BindView(R.id.logbookFragmentPrivateMileagePercent)
    TextViewPlus logbookFragmentPrivateMileagePercent;
    @BindView(R.id.logbookFragmentBusinessMileage)
    TextViewPlus logbookFragmentBusinessMileage;
    @BindView(R.id.logbookFragmentBusinessMileagePercent)
    TextViewPlus logbookFragmentBusinessMileagePercent;
    @BindView(R.id.logbookFragmentWorkMileage)
    TextViewPlus logbookFragmentWorkMileage;
    @BindView(R.id.logbookFragmentWorkMileagePercent)
    TextViewPlus logbookFragmentWorkMileagePercent;
    @BindView(R.id.logbookFragmentHomeMileage)
    TextViewPlus logbookFragmentHomeMileage;
    @BindView(R.id.logbookFragmentHomeMileagePercent)
    TextViewPlus logbookFragmentHomeMileagePercent;
    @BindView(R.id.logbookFragmentUnknownMileage)
    TextViewPlus logbookFragmentUnknownMileage;
    @BindView(R.id.logbookFragmentUnknownMileagePercent)
    TextViewPlus logbookFragmentUnknownMileagePercent;
    @BindView(R.id.logbookFragmentExport)
    ButtonPlus logbookFragmentExport;
    @BindView(R.id.logbookFragmentWaybill)
    Button logbookFragmentWaybill;
    @BindView(R.id.logbookFragmentRoutesContainer)
    LinearLayout logbookFragmentRoutesContainer;
    @BindView(R.id.logbookFragmentNextBtn)
    ImageView logbookFragmentNextBtn;
    @BindView(R.id.logbookFragmentPrevBtn)
    ImageView logbookFragmentPrevBtn;
    @BindView(R.id.pie_chart)
    PieChart pieChart;

    /**
     * The month whose data is shown; the arrows change it in place with Calendar.add, and
     * setDateText replaces it.
     */
    private Calendar selectedDate;
    /**
     * Set once when the view is created and used only to hide the next arrow on the current month.
     */
    private Calendar actualCalendar;

    private HttpManager httpManager;
    /**
     * A bus private to this fragment, so onEventMainThread receives only replies from this
     * fragment's HttpManager.
     */
    private final EventBus httpEventBus = new EventBus();

    /**
     * The dialog from the latest load or export; it is dismissed when any reply arrives.
     */
    private ProgressDialog progressDialog;

    /**
     * The chart series and renderer are reused: setupChart clears and refills them, and builds a
     * new mChartView each time.
     */
    private final CategorySeries mSeries = new CategorySeries("");
    private final DefaultRenderer mRenderer = new DefaultRenderer();
    private GraphicalView mChartView;

    /**
     * Keys are LogbookEnum integers, not the string keys of the reply; getData clears the map
     * before each request.
     */
    private final HashMap<Integer, RoutesCategory> routesHashMap = new HashMap<>();

    /**
     * The latest successful routes reply; setupChart does nothing while it or its categories are
     * null.
     */
    private RoutesJsonStruct routes;

    /***************************************
     * BASE METHODS
     *****************************************/
    public static LogbookFragment newInstance() {
        LogbookFragment mFragment = new LogbookFragment();
        // An empty arguments bundle is attached, so getArguments() returns a bundle instead of
        // null.
        mFragment.setArguments(new Bundle());
        return mFragment;
    }

    @SuppressWarnings("UnusedParameters")
    public static LogbookFragment newInstance(Bundle savedInstanceState) {
        // The bundle is ignored; this has the same result as the no-argument factory.
        return newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent view group, no layout is inflated and none of the setup or loading below
        // runs.
        if (container == null) {
            return null;
        }

        View rootView = inflater.inflate(R.layout.fragment_logbook, container, false);
        // Binding must come first, because every later step touches the bound views.
        ButterKnife.bind(this, rootView);
        httpManager = new HttpManager();
        // The isRegistered check prevents a second registration of the same subscriber on the
        // private bus.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        httpManager.setEventBus(httpEventBus);

        // Both calendars start at now, so the first load is the current month and the next arrow
        // starts hidden.
        selectedDate = Calendar.getInstance();
        actualCalendar = Calendar.getInstance();
        refreshDateUI();

        setupUI();

        // The first load; its reply reaches onEventMainThread on the main thread.
        getData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // After unregistering, replies that arrive once the view is gone are not delivered to
        // views that no longer exist.
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
        super.onDestroyView();
    }

    private void getData() {
        // Clearing first keeps types from the previous month out of the new result when the new
        // reply lacks them.
        routesHashMap.clear();
        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING_LONG"));
        // Calendar months are zero-based, while the request takes 1 to 12, so March (2) is sent as
        // 3.
        httpManager.getRoutes(SOURCE_TAG, selectedDate.get(Calendar.YEAR), (selectedDate.get(Calendar.MONTH) + 1));
    }

    /**
     * Percents arrive as fractions and are multiplied by 100 for display, so 0.25 is shown as 25
     * in both the row and the pie slice.
     */
    private void reloadData() {
        // Each load starts from blank rows, so a type the month lacks shows no earlier month's row.
        for (TextViewPlus row : new TextViewPlus[]{logbookFragmentPrivateMileage, logbookFragmentPrivateMileagePercent, logbookFragmentBusinessMileage, logbookFragmentBusinessMileagePercent,
                logbookFragmentWorkMileage, logbookFragmentWorkMileagePercent, logbookFragmentHomeMileage, logbookFragmentHomeMileagePercent, logbookFragmentUnknownMileage, logbookFragmentUnknownMileagePercent}) {
            row.setText("");
        }

        // The visible layout depends on whether any category has a nonzero percent; otherwise the
        // no-data text replaces the chart and rows.
        if (isValidData()) {
            logbookFragmentNoData.setVisibility(View.GONE);
            logbookFragmentChart.setVisibility(View.VISIBLE);
            logbookFragmentData.setVisibility(View.VISIBLE);
            // Export and waybill stay enabled only while the month has data.
            ViewUtil.setEnabled(logbookFragmentExport, true);
            ViewUtil.setEnabled(logbookFragmentWaybill, true);

            // populate chart
            List<PieEntry> entries = new ArrayList<>();
            Iterator<Map.Entry<Integer, RoutesCategory>> iter = routesHashMap.entrySet().iterator();
            while (iter.hasNext()) {
                try {
                    Map.Entry<Integer, RoutesCategory> entry = iter.next();
                    Integer key = entry.getKey();
                    RoutesCategory value = entry.getValue();

                    // The integer key is turned back into the enum that selects both the row and
                    // the slice label.
                    LogbookEnum drivListEnum = LogbookEnum.getType(key);

                    // The TOTAL category and zero-percent categories get no slice, but a matching
                    // row is still filled below.
                    if (value.getPercent() > 0 && drivListEnum != LogbookEnum.TOTAL) {
                        entries.add(new PieEntry((float) value.getPercent() * 100, DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(drivListEnum))));
                    }

                    // Each of the five row types fills its own distance and percent pair, and
                    // other types fill none.
                    switch (drivListEnum) {
                        case PRIVATE:
                            logbookFragmentPrivateMileage.setText(value.getDistance() + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
                            logbookFragmentPrivateMileagePercent.setText(MathUtil.formatPercentText(value.getPercent() * 100));
                            break;
                        case BUSINESS:
                            logbookFragmentBusinessMileage.setText(value.getDistance() + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
                            logbookFragmentBusinessMileagePercent.setText(MathUtil.formatPercentText(value.getPercent() * 100));
                            break;
                        case TRAVERTOWORK:
                            logbookFragmentWorkMileage.setText(value.getDistance() + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
                            logbookFragmentWorkMileagePercent.setText(MathUtil.formatPercentText(value.getPercent() * 100));
                            break;
                        case TRAVELTOHOME:
                            logbookFragmentHomeMileage.setText(value.getDistance() + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
                            logbookFragmentHomeMileagePercent.setText(MathUtil.formatPercentText(value.getPercent() * 100));
                            break;
                        case UNKNOWN:
                            logbookFragmentUnknownMileage.setText(value.getDistance() + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
                            logbookFragmentUnknownMileagePercent.setText(MathUtil.formatPercentText(value.getPercent() * 100));
                            break;
                        default:
                            // no row for other types
                            break;
                    }
                } catch (Exception e) {
                    //keep processing...
                }
            }

            // Slices are sorted largest first so that the first color, color_primary, goes to the
            // largest share; for example, 10, 60 and 30 become 60, 30 and 10.
            Collections.sort(entries, (o1, o2) -> Float.compare(o2.getValue(), o1.getValue()));

            PieDataSet dataSet = new PieDataSet(entries, "");
            // Gap between slices and the offset of a selected slice, in the chart library's dp
            // units.
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);

            // slice colors
            ArrayList<Integer> colors = new ArrayList<>();
            // Five slice colors, taken in order by the sorted slices.
            colors.add(ContextCompat.getColor(getContext(), R.color.color_primary));
            colors.add(Color.parseColor("#333333"));
            colors.add(Color.parseColor("#808080"));
            colors.add(Color.parseColor("#969696"));
            colors.add(Color.parseColor("#C0C0C0"));
            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            // Entry values are already multiplied by 100, so the formatter shows them as percent
            // text without scaling them again.
            data.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> MathUtil.formatPercentText(value));
            data.setValueTextSize(14f);
            data.setValueTextColor(Color.WHITE);

            pieChart.setData(data);
            // undo all highlights
            pieChart.highlightValues(null);
            pieChart.setRotationAngle(0);
            pieChart.invalidate();

            // Also rebuilds the second chart, which sits inside logbookFragmentChart, from the
            // same map.
            setupChart();

        } else {
            logbookFragmentNoData.setVisibility(View.VISIBLE);
            logbookFragmentChart.setVisibility(View.GONE);
            // INVISIBLE instead of GONE keeps the space of the data rows in the layout.
            logbookFragmentData.setVisibility(View.INVISIBLE);
            ViewUtil.setEnabled(logbookFragmentExport, false);
            ViewUtil.setEnabled(logbookFragmentWaybill, false);
        }
    }

    /**
     * Returns true if any category, TOTAL included, has a nonzero percent; an empty map, as after
     * a clear, gives false.
     */
    private boolean isValidData() {
        for (Map.Entry<Integer, RoutesCategory> entry : routesHashMap.entrySet()) {
            if (entry.getValue().getPercent() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the pie chart view inside logbookFragmentChart from routesHashMap, one series item
     * and one renderer per shown category.
     */
    private void setupChart() {

        if (routes == null || routes.getData() == null || routes.getData().getCategories() == null) {
            return;
        }

        // Without clearing, the series items and renderers of earlier months would pile up in the
        // reused objects.
        mSeries.clear();
        mRenderer.removeAllRenderers();

        //setup renderer
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setDisplayValues(true);
        mRenderer.setShowLegend(true);
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setLabelsTextSize(20);
        mRenderer.setShowLabels(false);
        mRenderer.setLegendTextSize(20);
        mRenderer.setZoomEnabled(false);
        mRenderer.setPanEnabled(false);

        // fill data
        for (Map.Entry<Integer, RoutesCategory> entry : routesHashMap.entrySet()) {

            // Entries under key -1 and those with a zero percent are left out; both are skipped
            // before anything is added, so series item i always matches renderer i.
            if (entry.getKey() == -1) {
                // ignore the -1 key
            } else if (entry.getValue().getPercent() == 0) {
                // skip NO percent items
            } else {

                // prepare series
                LogbookEnum drivListEnum = LogbookEnum.getType(entry.getKey());
                // The label comes from the dictionary entry of the type, and the value is the
                // percent scaled to 0 to 100.
                mSeries.add(DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(drivListEnum)), MathUtil.formatPercent(entry.getValue().getPercent() * 100));

                // add renderer
                SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
                seriesRenderer.setColor(LogbookEnum.getColor(LogbookEnum.getType(entry.getKey())));
                mRenderer.addSeriesRenderer(seriesRenderer);
            }
        }

        // Each call creates a new view bound to the shared series and renderer.
        mChartView = ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);
        mRenderer.setClickEnabled(true);
        mChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap highlights only the touched slice and turns off the highlight on all
                // others; this depends on renderer i belonging to series item i.
                SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                if (seriesSelection != null) {
                    for (int i = 0; i < mSeries.getItemCount(); i++) {
                        mRenderer.getSeriesRendererAt(i).setHighlighted(i == seriesSelection.getPointIndex());
                    }
                    mChartView.repaint();
                }
            }
        });

        // Clean view
        logbookFragmentChart.removeAllViews();
        // add chart
        logbookFragmentChart.addView(mChartView, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /***************** USER INTERFACE **********************/
    private void setupUI() {
        refreshDateUI();

        // Settings for the pie chart of reloadData; its legend is off, and labels are drawn on the
        // slices.
        pieChart.getDescription().setEnabled(false);
        pieChart.setRotationEnabled(false);
        pieChart.getLegend().setEnabled(false);
        pieChart.setDrawEntryLabels(true);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(10f);
        // An empty no-data text, because logbookFragmentNoData already shows the empty state.
        pieChart.setNoDataText("");
        pieChart.invalidate();

        logbookFragmentMonthContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar();
            }
        });

        logbookFragmentPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries across years: one month before January is December of the
                // year before.
                selectedDate.add(Calendar.MONTH, -1);
                refreshDateUI();
                getData();
            }
        });

        logbookFragmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next arrow is hidden on the current month by refreshDateUI, so this cannot
                // move past it.
                selectedDate.add(Calendar.MONTH, 1);
                refreshDateUI();
                getData();
            }
        });

        logbookFragmentExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportLogbook();
            }
        });

        logbookFragmentWaybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LogbookWayBill with no extras, so nothing about the selected month is
                // passed.
                Intent intent = new Intent(getContext(), LogbookWayBill.class);

                getActivity().startActivity(intent);
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<TipsElement> mTipsArray = new ArrayList<>();
                // The chart tip is added only while the chart is visible, that is, when the month
                // has data; the date and export tips are always added.
                if (logbookFragmentChart.getVisibility() == View.VISIBLE) {
                    mTipsArray.add(new TipsElement(ViewHelper.getViewCenter(logbookFragmentChart, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_LOGBOOK_CHART"));
                }
                mTipsArray.add(new TipsElement(ViewHelper.getViewCenter(logbookFragmentMonthContainer, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_LOGBOOK_DATE"));
                mTipsArray.add(new TipsElement(ViewHelper.getViewCenter(logbookFragmentExport, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_LOGBOOK_EXPORT"));

                Intent mIntent = new Intent(getActivity(), TipsFragmentActivity.class);
                mIntent.putParcelableArrayListExtra("TipsArrayIntent", mTipsArray);
                startActivity(mIntent);
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu event goes to the default bus, not httpEventBus, so subscribers outside
                // this fragment receive it.
                EventBus.getDefault().post(new Event(FRAGMENT_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });
    }

    private void exportLogbook() {
        // Asks for an export of the selected month, using the same 1-based month as getData; the
        // HTTP_GETROUTESXLS reply only shows a message.
        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING_LONG"));
        httpManager.getRoutesXLS(SOURCE_TAG, selectedDate.get(Calendar.YEAR), (selectedDate.get(Calendar.MONTH) + 1));
    }

    private void showCalendar() {
        Date selectedDateObj = DateUtil.fromCalendar(selectedDate);
        // The maximum is tomorrow, so the current month can be picked; the minimum is MIN_MONTH of
        // MIN_YEAR, with today's day and time.
        Calendar calMax = Calendar.getInstance();
        calMax.add(Calendar.DATE, 1);
        Calendar calMin = Calendar.getInstance();
        calMin.set(Calendar.YEAR, MIN_YEAR);
        calMin.set(Calendar.MONTH, MIN_MONTH);
        MonthYearDateSlider monthY = new MonthYearDateSlider(getActivity(), new DateSlider.OnDateSetListener() {
            @Override
            public void onDateSet(DateSlider dateSlider, Calendar time) {
                // The picked month goes through setDateText, which also reloads data.
                setDateText(DateUtil.fromCalendar(time));
            }
        }, DateUtil.fromDate(selectedDateObj), calMin, calMax);
        monthY.show();
    }

    private void setDateText(Date selectedDate) {
        // Replaces the calendar object, then refreshes the label and arrows and loads that month.
        this.selectedDate = DateUtil.fromDate(selectedDate);
        refreshDateUI();
        getData();
    }

    private void refreshDateUI() {
        int selectedYear = selectedDate.get(Calendar.YEAR);
        // The label is the year followed by the translated month name, looked up with the 1-based
        // month number.
        logbookFragmentMonthText.setText(selectedYear + " " + DictionaryUtil.getDictionaryEntry(DictionaryUtil.getDictionaryKeyForMonth(selectedDate.get(Calendar.MONTH) + 1)));

        // The next arrow hides only when year and month match actualCalendar; INVISIBLE keeps the
        // label from shifting.
        if (selectedDate.get(Calendar.YEAR) == actualCalendar.get(Calendar.YEAR) &&
                selectedDate.get(Calendar.MONTH) == actualCalendar.get(Calendar.MONTH)) {
            logbookFragmentNextBtn.setVisibility(View.INVISIBLE);
        } else {
            logbookFragmentNextBtn.setVisibility(View.VISIBLE);
        }

        // The previous arrow hides in January of MIN_YEAR, the same lower bound the slider uses.
        if (selectedDate.get(Calendar.YEAR) == MIN_YEAR &&
                selectedDate.get(Calendar.MONTH) == MIN_MONTH) {
            logbookFragmentPrevBtn.setVisibility(View.INVISIBLE);
        } else {
            logbookFragmentPrevBtn.setVisibility(View.VISIBLE);
        }
    }

    /*****************************
     * EVENT BUS
     *******************************/
    @SuppressWarnings("unused")
    public void onEventMainThread(Event responseEvent) {
        // Dismissing comes before the switch, so both success and failure replies close the dialog
        // of the last request.
        UIUtil.dismissProgressFragment(progressDialog);

        switch (responseEvent.getResultType()) {
            case OK:
                switch (responseEvent.getEventType()) {
                    case HTTP_GETROUTES:
                        routes = (RoutesJsonStruct) responseEvent.getResponse();
                        // String category keys are mapped to the enum and then to its integer; two
                        // keys that map to the same integer keep only the last value.
                        for (Map.Entry<String, RoutesCategory> entry : routes.getData().getCategories().entrySet()) {
                            routesHashMap.put(LogbookEnum.getInt(LogbookEnum.getType(entry.getKey())), entry.getValue());
                        }
                        reloadData();
                        break;

                    case HTTP_GETROUTESXLS:
                        // The dictionary text is a MessageFormat pattern whose argument is the
                        // signed-in user's email.
                        String information = DictionaryUtil.getDictionaryEntry("LOGBOOK_EXPORT_DESCRIPTION");
                        information = MessageFormat.format(information, AppConf.getCustomer().getUser().getEmail());
                        UIUtil.showAlertMessage(getActivity(), information);
                        break;
                }
                break;

            case FAILURE:
                switch (responseEvent.getEventType()) {
                    case HTTP_GETROUTES:
                        // Retry sends the same month request again through getData; OK leaves the
                        // screen as it is.
                        UIUtil.showRetryAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                getData();
                            }

                            @Override
                            public void onOkPressed() {
                            }
                        });
                        break;

                    case HTTP_GETROUTESXLS:
                        // Retry requests the export again for the month selected at the time of
                        // the tap.
                        UIUtil.showRetryAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                            @Override
                            public void onRetryPressed() {
                                exportLogbook();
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
