/*
 * Shows a vehicle's monthly wifi statistics as a line chart and a list, setting the vehicle's own
 * daily values against those of other vehicles. Loading runs as two chained requests: own data is
 * fetched first, and its response on the private event bus triggers the request for other
 * vehicles' data, whose response rebuilds the list adapter and the chart. The selected month, the
 * comparison level in zoom and the chart's remembered x range are fields shared by the button
 * handlers, the request methods and the event handler. The current month is fetched as a date
 * range from one month ago to today, and any earlier month by year and month number.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.util.SerializableBitmap;

/**
 * Views are bound with ButterKnife, network calls go through a headless HttpManager fragment, and
 * their results come back through onEventMainThread.
 */
public class StatWifiFragmentActivity extends BaseFragmentActivity {

	public static final String FRAGMENT_TAG = "activity.StatWifiFragmentActivity";
	/**
	 * Sent with every request and compared in onEventMainThread, so only responses to this
	 * screen's own requests are handled.
	 */
	public static final String SOURCE_TAG = "activity.StatWifiFragmentActivity";
			
	@BindView(R.id.statMilageFragmentManufacturerBtn)
	ButtonPlus statMilageFragmentManufacturerBtn;
	
	@BindView(R.id.statMilageFragmentHeaderTitle)
	TextViewPlus statMilageFragmentHeaderTitle;
	
	@BindView(R.id.statMilageFragmentManufacturerAndTypeBtn)
	ButtonPlus statMilageFragmentManufacturerAndTypeBtn;
	
	@BindView(R.id.statMilageFragmentAllBtn)
	ButtonPlus statMilageFragmentAllBtn;
	
	// data layout
	
	@BindView(R.id.statMilageFragmentMonthContainer)
	RelativeLayout statMilageFragmentMonthContainer;
	
	@BindView(R.id.statMilageFragmentPrevBtn)
	ImageView statMilageFragmentPrevBtn;
	
	@BindView(R.id.statMilageFragmentNextBtn)
	ImageView statMilageFragmentNextBtn;
	
	@BindView(R.id.statMilageFragmentMonthText)
	TextViewPlus statMilageFragmentMonthText;
	
	@BindView(R.id.statMilageFragmentUniText)
	TextViewPlus statMilageFragmentUniText;
	
	// stats
	
	@BindView(R.id.statMilageFragmentListView)
	ListView statMilageFragmentListView;
	
	@BindView(R.id.statMilageFragmentChart)
	LinearLayout statMilageFragmentChart;
	
	@BindView(R.id.statMilageFragmentMidBtns)
	LinearLayout statMilageFragmentMidBtns;
	
	@BindView(R.id.statMilageFragmentLegendMyCar)
	LinearLayout statMilageFragmentLegendMyCar;
	
	@BindView(R.id.statMilageFragmentLegendOthers)
	LinearLayout statMilageFragmentLegendOthers;
	
	@BindView(R.id.statMilageFragmentLegendMyCarImage)
	ImageView statMilageFragmentLegendMyCarImage;
	
	@BindView(R.id.statMilageFragmentLegendOthersImage)
	ImageView statMilageFragmentLegendOthersImage;
	
	@BindView(R.id.statMilageFragmentBtnInfo)
	ImageView btnInfo;
	
	@BindView(R.id.wifiSettings)
	ImageView wifiSettings;
	
	/**
	 * A private bus rather than a shared one, so only this activity and its HttpManager exchange
	 * events here; registered in onCreate and unregistered in onDestroy.
	 */
	private final EventBus httpEventBus = new EventBus();
	private HttpManager httpManager;
	private StatTableAdapter adapter;
	private Calendar actualCalendar;
	private ProgressDialog progressDialog;
	private Calendar selectedDate;
	/**
	 * Both lists are cleared and refilled in place on each successful response, then read by
	 * reloadData and setupChart.
	 */
	private final ArrayList<StatsMileageJsonStruct> ownStats = new ArrayList<>();
	private final ArrayList<StatsMileageJsonStruct> otherStats = new ArrayList<>();
	private VehicleJsonStruct vehicle;
	/**
	 * Calendar months are 0-based, so 0 is January; with MIN_YEAR it marks the earliest month the
	 * calendar and the previous button allow.
	 */
	private static final int MIN_MONTH = 0;
	private static final int MIN_YEAR = 2013;
	/**
	 * Comparison level sent only with other-vehicle requests; values 0, 1 and 2 each belong to one
	 * comparison button, which refreshButtons highlights.
	 */
	private int zoom = 0;
	/**
	 * True while own and other data load as a pair, so one progress dialog stays open across both
	 * requests instead of each opening and closing its own.
	 */
	private volatile boolean downloadTogether = false;
	// stat types: 1 fuel, 2 mileage, 3 driving time, 4 wifi
	private int statType = 4;
	private AlertDialog theDialog;

	/**
	 * The legend click handlers keep at least one of these two flags true.
	 */
	private boolean showOwn = true;
	private boolean showOther = false;

	private GraphicalView mChartView;
	private XYMultipleSeriesDataset barChartDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	/**
	 * -1 means no remembered x range; resetChart sets it before a new month loads, and setupChart
	 * fills it on the first draw so later redraws keep the user's pan and zoom.
	 */
	private double xAxisMin = -1;
	private double xAxisMax = -1;
	
	@Override
	protected void setUpActionBar(){
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the bus from delivering responses to a destroyed activity.
		httpEventBus.unregister(this); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stat_fuel);
		ButterKnife.bind(this);
		
		try{
			statType = this.getIntent().getExtras().getInt(BUNDLE_STATTYPE);
		}catch(Exception e){
			
		}
		statType = 4;
		
		// init download manager
		httpManager = (HttpManager)getSupportFragmentManager().findFragmentByTag("net.HttpManager");
		if(httpManager == null) {
			httpManager = new HttpManager();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(httpManager, "net.HttpManager");
			ft.commit();
		}
		// Registering before handing over the bus and before the first request means no response
		// can arrive unheard.
		httpEventBus.register(this);
		httpManager.setEventBus(httpEventBus);
		
		// set up date
		selectedDate = Calendar.getInstance();
		// initialize actual date
		actualCalendar = Calendar.getInstance();
		
		// The vehicle's id goes into every request, and its factory and model label the two
		// comparison buttons.
		vehicle = AppConf.getCustomer().getVehicle();
		
		setupUI();
		getOwAndOtherData();
	}

	private void getOtherData() {
		// show download progress
		if(!downloadTogether){
			progressDialog = UIUtil.showProgressFragment(StatWifiFragmentActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING") );
		}
		
		// data is not for the current month, get monthly data
		if(actualCalendar.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR) || 
		   actualCalendar.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)){
			// Calendar.MONTH is 0-based, so the request adds one; March is 2 in the Calendar and
			// is sent as 3.
			httpManager.getMilages(SOURCE_TAG, vehicle.getId(), selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1, zoom);
		}else{
			// For the current month the range runs from the same day one month back to today; on
			// the 15th it spans from the 15th of the previous month.
			Calendar fromCalendar = Calendar.getInstance();
			Calendar toCalendar = Calendar.getInstance();
			fromCalendar.add(Calendar.MONTH, -1);
			httpManager.getMilagesV2(SOURCE_TAG, vehicle.getId(), DateUtil.formatCalendarForRequestWithoutTime(fromCalendar), DateUtil.formatCalendarForRequestWithoutTime(toCalendar), zoom);
		}
	
	}
	
	private void getOwAndOtherData() {
		// Clearing the remembered range lets the new month start at its default window instead of
		// the previous month's pan position.
		resetChart();
		
		// Set before the request so the first response does not dismiss the dialog in
		// onEventMainThread.
		downloadTogether = true;
		// show download progress
		progressDialog = UIUtil.showProgressFragment(StatWifiFragmentActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING") );
		
		// data is not for the current month, get monthly data
		if(actualCalendar.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR) || 
		   actualCalendar.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)){
			httpManager.getMilage(SOURCE_TAG, vehicle.getId(), selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH) + 1);
		}else{
			Calendar fromCalendar = Calendar.getInstance();
			Calendar toCalendar = Calendar.getInstance();
			fromCalendar.add(Calendar.MONTH, -1);
			httpManager.getMilageV2(SOURCE_TAG, vehicle.getId(), DateUtil.formatCalendarForRequestWithoutTime(fromCalendar), DateUtil.formatCalendarForRequestWithoutTime(toCalendar));
		}
	
	}

	/**
	 * Runs only after the other-vehicle response, when both lists hold data; it logs the screen
	 * view, sets the unit text, then rebuilds the list and the chart.
	 */
	private void reloadData(){
		switch(statType){
		case 1:
			MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Statistic Fuel").setLabel("").build());
			statMilageFragmentUniText.setTextByDictionaryKey("PAGE_STAT_COL_FUEL_ACTUAL");
			break;
		case 2:
			MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Statistic Driving distance").setLabel("").build());
			statMilageFragmentUniText.setTextByDictionaryKey("PAGE_STAT_COL_FUEL_ACTUAL");
			break;
		case 3:
			MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Statistic Driving time").setLabel("").build());
			statMilageFragmentUniText.setTextByDictionaryKey("PAGE_STAT_COL_HEADER_TIME");
			break;
		}
		// A fresh adapter over both lists is built on each reload rather than notifying the old
		// one.
		adapter = new StatTableAdapter(getBaseContext(), statType, ownStats, otherStats, "");
		statMilageFragmentListView.setAdapter(adapter);
		int selIndex = setupChart();
		// For a past month the list jumps to its last row; for the current month it uses the index
		// setupChart returns from the visible window.
		if(actualCalendar.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR) || 
				   actualCalendar.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)){
				statMilageFragmentListView.setSelection(ownStats.size() - 1);
			}else{
				statMilageFragmentListView.setSelection(selIndex);
			}
	}
	
	/**
	 * Filled icons mark a shown series and empty icons a hidden one.
	 */
	private void setupLegends() {
		if(showOwn) 
			statMilageFragmentLegendMyCarImage.setImageResource(R.drawable.icon_point_blue);
		else
			statMilageFragmentLegendMyCarImage.setImageResource(R.drawable.icon_point_blue_empty);
		if(showOther) 
			statMilageFragmentLegendOthersImage.setImageResource(R.drawable.icon_point_gray);
		else
			statMilageFragmentLegendOthersImage.setImageResource(R.drawable.icon_point_gray_empty);
	}
	
	private void setupUI() {
		statMilageFragmentLegendOthers.setVisibility(View.GONE);
		statMilageFragmentLegendMyCar.setVisibility(View.GONE);
		statMilageFragmentMidBtns.setVisibility(View.GONE);
		btnInfo.setVisibility(View.GONE);
		
		statMilageFragmentMonthContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCalendar();
			}
		});
		
		statMilageFragmentLegendMyCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If hiding the own series would leave nothing shown, the other series is switched
				// on instead, so the chart always has a series to draw.
				showOwn = !showOwn;
				if(!showOwn && !showOther)
					showOther = true;
				setupLegends();
				setupChart();
			}
		});
		
		statMilageFragmentLegendOthers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOther = !showOther;
				if(!showOwn && !showOther)
					showOwn = true;
				setupLegends();
				setupChart();
			}
		});
		
		// set up texts etc.
		refreshDateUI();
		switch(statType){
		case 1:
			statMilageFragmentHeaderTitle.setTextByDictionaryKey("MENU_STATS_FUEL");
			break;
		case 2:
			statMilageFragmentHeaderTitle.setTextByDictionaryKey("MENU_STATS_MILEAGE");
			break;
		case 3:
			statMilageFragmentHeaderTitle.setTextByDictionaryKey("MENU_STATS_DRIVING_TIME");
			break;
		case 4:
			statMilageFragmentHeaderTitle.setText(R.string.monthly_wifi_data);
		}
		
		// set up vehicle buttons
		statMilageFragmentManufacturerBtn.setText(vehicle.getVehicle().getFactory());
		statMilageFragmentManufacturerAndTypeBtn.setText(vehicle.getVehicle().getModel());
		
		// Previous and next shift the month by one and reload both series; refreshDateUI hides
		// each button at its bound, which keeps the selection between January 2013 and the current
		// month.
		statMilageFragmentPrevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDate.add(Calendar.MONTH, -1);
				refreshDateUI();
				getOwAndOtherData()	;
			}
		});
		
		statMilageFragmentNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDate.add(Calendar.MONTH, 1);
				refreshDateUI();
				getOwAndOtherData()	;
			}
		});
		
		// set up buttons
		statMilageFragmentAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comparison buttons re-request only other-vehicle data at the new level and keep
				// the own list; pressing the button already active sends no request.
				if(zoom != 0){
					zoom = 0;
					refreshButtons();
					getOtherData()	;
				}			
			}
		});
		
		statMilageFragmentManufacturerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(zoom != 1){
					zoom = 1;
					refreshButtons();
					getOtherData()	;
				}
			}
		});
		
		statMilageFragmentManufacturerAndTypeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(zoom != 2){
					zoom = 2;
					refreshButtons();
					getOtherData()	;
				}
			}
		});
		// Opens the wifi configuration screen.
		wifiSettings.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				final Intent wifiConfig = new Intent(StatWifiFragmentActivity.this, SetWifi.class);
				startActivity(wifiConfig);
			}
		});
	}
	
	private void resetChart(){
		xAxisMin = -1;
		xAxisMax = -1;
	}
	
	private int setupChart() {
		// save form the limits for possible zooming
		if(xAxisMin != -1){
			xAxisMin = renderer.getXAxisMin();
			xAxisMax = renderer.getXAxisMax();
		}
		barChartDataset = new XYMultipleSeriesDataset();
		renderer = new XYMultipleSeriesRenderer();
		CategorySeries series;
		double maxY = 0;
		double maxX = 0;
		
		// add own series
		if(showOwn){
			series = new CategorySeries("");
			for(int i = 0; i < ownStats.size(); i++){
				StatsMileageJsonStruct stat = ownStats.get(i);
				switch(statType){
				case 1:
					double consumption = stat.getConsumption().getAvg();
					if(consumption > maxY)
						maxY = consumption;
					series.add(consumption);
					break;
				case 2:
					double mileage = stat.getMileage();
					if(mileage > maxY)
						maxY = mileage;
					series.add(mileage);
					break;
				case 3:
					double time = stat.getTime().getRun() / 3600;
					if(time > maxY)
						maxY = time;
					series.add(time);
					break;
				case 4:
					double wifi = stat.getWifi();
					if(wifi > maxY)
						maxY = wifi;
					series.add(wifi);
					break;
				}
				// add the label
				renderer.addXTextLabel(i + 1, DateUtil.getDayFromDate(stat.getDate()));
			}
			// maxX ends as the longer of the two series and sets the right pan limit.
			if(ownStats.size() > 0)
				maxX = ownStats.size();
			barChartDataset.addSeries(series.toXYSeries());
		}
		
		// add other cars series
		if(showOther){
			series = new CategorySeries("");
			for(int i = 0; i < otherStats.size(); i++){
				StatsMileageJsonStruct stat = otherStats.get(i);
				switch(statType){
				case 1:
					double consumption = stat.getConsumption().getAvg();
					if(consumption > maxY)
						maxY = consumption;
					series.add(consumption);
					break;
				case 2:
					double mileage = stat.getMileage();
					if(mileage > maxY)
						maxY = mileage;
					series.add(mileage);
					break;
				case 3:
					double time = stat.getTime().getRun() / 3600;
					if(time > maxY)
						maxY = time;
					series.add(time);
					break;
				}
				// add the label if no own data is showed, because the labels are already added
				if(!showOwn)
					renderer.addXTextLabel(i + 1, DateUtil.getDayFromDate(stat.getDate()));			
			}
			if(otherStats.size() > maxX)
				maxX = otherStats.size();
			barChartDataset.addSeries(series.toXYSeries());
		}
		
		renderer.setAxisTitleTextSize(20);
		renderer.setChartTitleTextSize(18);
		renderer.setLabelsTextSize(18);
		renderer.setShowLegend(false);
		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		if(showOwn){
			seriesRenderer.setLineWidth(4);
			seriesRenderer.setPointStyle(PointStyle.IMAGE);
			seriesRenderer.setBitmap(new SerializableBitmap(StatWifiFragmentActivity.this, R.drawable.icon_point_blue));
			seriesRenderer.setPointStrokeWidth(4);
			seriesRenderer.setColor(getResources().getColor(R.color.cc_blue));
			renderer.addSeriesRenderer(seriesRenderer);
		}

		if(showOther){
			seriesRenderer = new XYSeriesRenderer();
			seriesRenderer.setColor(getResources().getColor(R.color.cc_gray));
			seriesRenderer.setLineWidth(4);
			seriesRenderer.setPointStyle(PointStyle.IMAGE);
			seriesRenderer.setBitmap(new SerializableBitmap(StatWifiFragmentActivity.this, R.drawable.icon_point_gray));
			seriesRenderer.setPointStrokeWidth(4);
		
			renderer.addSeriesRenderer(seriesRenderer);
		}
		
		renderer.setBackgroundColor(0xFFFFFFFF);
		renderer.setMarginsColor(0xFFFFFFFF);

		renderer.setApplyBackgroundColor(true);
		
		// set render view
		
		if(xAxisMin == -1){
			if(actualCalendar.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR) || 
			   actualCalendar.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)){
				
				xAxisMin = 0;
				renderer.setXAxisMin(xAxisMin);
			
			}else{
				
				xAxisMin = ownStats.size() - 17;
				renderer.setXAxisMin(xAxisMin);
			
			}
		}else{
			// checking if we can show the previous max at min position
			renderer.setXAxisMin(Math.min(ownStats.size() - 17, xAxisMin));
		}
		
		if(xAxisMax == -1){
			if(actualCalendar.get(Calendar.YEAR) != selectedDate.get(Calendar.YEAR) || 
			   actualCalendar.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)){
				
				xAxisMax = 18;
				renderer.setXAxisMax(xAxisMax);
			
			}else{
				
				xAxisMax = ownStats.size() + 1;
				renderer.setXAxisMax(xAxisMax);
			
			}
		}else{
			// checking if we can show the previous min at max position
			renderer.setXAxisMax(Math.min(ownStats.size() + 1, xAxisMax));
		}
		
		// Zero numeric x labels leaves only the day labels added above on the axis.
		renderer.setXLabels(0);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setYAxisMin(0);
		// The y range starts at zero and runs one unit above the highest value, so the top point
		// does not touch the chart edge.
		renderer.setYAxisMax(maxY + 1);
		renderer.setZoomEnabled(true, false);
		renderer.setPanEnabled(true, false);
		// Panning is limited to x from 0 to maxX + 1; vertical pan and zoom are turned off on the
		// lines above.
		double[] panLimits = new double[]{(double) 0, maxX + (double) 1, 0, 0}; 
        renderer.setPanLimits(panLimits); 
		
		 // text colors
		renderer.setAxesColor(0xFF000000);
        renderer.setLabelsColor(0xFF000000);
        renderer.setXLabelsColor(0xFF000000);
        renderer.setYLabelsColor(0, 0xFF000000);
        
	
		switch(statType){
		case 1:
			renderer.setYTitle(DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_FUEL_AVERAGE"));
			break;
		case 2:
			renderer.setYTitle(DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
			break;
		case 3:
			renderer.setYTitle(DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_HEADER_TIME"));
			break;
		
		}
		
		// A new chart view is built on every call, and the old one is removed from the container
		// before this one is added.
		mChartView = ChartFactory.getLineChartView(StatWifiFragmentActivity.this, barChartDataset, renderer);

		renderer.setClickEnabled(true);

		mChartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the tapped point's x value to a list row as ownStats.size() - x; with 30
				// entries, tapping x = 5 selects row 25. If the conversion throws, listPos stays
				// -1 and nothing is selected.
				SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint(); 
				if (seriesSelection != null) {
					int listPos = -1;
					try {
						listPos = ownStats.size() - (int) seriesSelection.getXValue();
					} catch (Exception e) {

					}
					if (listPos != -1) {
						statMilageFragmentListView.setSelection(listPos);
					}
				}
			}
		});
		
		statMilageFragmentChart.removeAllViews();
		statMilageFragmentChart.addView(mChartView);

		// With 30 own entries and the default current-month window ending at 31, this returns 30 -
		// 31 = -1.
		return ownStats.size() - (int)xAxisMax;
	    
	}
	
	private void showCalendar(){
		Date currentDate = DateUtil.fromCalendar(selectedDate);
		Calendar maxDate = Calendar.getInstance();
		// The slider allows months from January 2013 up to tomorrow's month; the day of the
		// minimum date stays today's.
		maxDate.add(Calendar.DATE, 1);
		Calendar minDate = Calendar.getInstance();
		minDate.set(Calendar.YEAR, MIN_YEAR);
		minDate.set(Calendar.MONTH, MIN_MONTH);
		// The listener's selectedDate parameter shadows the field; setDateText is what writes the
		// field.
		MonthYearDateSlider dateSlider = new MonthYearDateSlider(StatWifiFragmentActivity.this, new DateSlider.OnDateSetListener() {
			@Override
			public void onDateSet(DateSlider view, Calendar selectedDate) {
				setDateText(DateUtil.fromCalendar(selectedDate));
			}
		}, DateUtil.fromDate(currentDate), minDate, maxDate);
		
		dateSlider.show();
	}
	
	private void setDateText(Date date){
		// Replaces the selected month, then updates the header and buttons before reloading both
		// series.
		selectedDate = DateUtil.fromDate(date);
		
		
		refreshDateUI();
		
		getOwAndOtherData()	;
	}
	
	private void refreshButtons() {
		// Exactly one comparison button shows pressed, the one matching zoom; other zoom values
		// leave the backgrounds unchanged.
		switch(zoom){
		case 0:
			statMilageFragmentAllBtn.setBackgroundResource(R.drawable.button_pressed);
			statMilageFragmentManufacturerBtn.setBackgroundResource(R.drawable.button);
			statMilageFragmentManufacturerAndTypeBtn.setBackgroundResource(R.drawable.button);
			break;
		case 1:
			statMilageFragmentAllBtn.setBackgroundResource(R.drawable.button);
			statMilageFragmentManufacturerBtn.setBackgroundResource(R.drawable.button_pressed);
			statMilageFragmentManufacturerAndTypeBtn.setBackgroundResource(R.drawable.button);
			break;
		case 2:
			statMilageFragmentAllBtn.setBackgroundResource(R.drawable.button);
			statMilageFragmentManufacturerBtn.setBackgroundResource(R.drawable.button);
			statMilageFragmentManufacturerAndTypeBtn.setBackgroundResource(R.drawable.button_pressed);
			break;
		}
	}
	
	private void refreshDateUI() {
		int year = selectedDate.get(Calendar.YEAR);
		
		// Shows the year and the dictionary name of the month, whose key takes a 1-based month.
		statMilageFragmentMonthText.setText(year + " " + DictionaryUtil.getDictionaryEntry(DictionaryUtil.getDictionaryKeyForMonth(selectedDate.get(Calendar.MONTH) + 1)));
		// Next is hidden on the current month and previous on January 2013; INVISIBLE keeps their
		// space in the layout.
		if(selectedDate.get(Calendar.YEAR) == actualCalendar.get(Calendar.YEAR) && 
		   selectedDate.get(Calendar.MONTH) == actualCalendar.get(Calendar.MONTH)){
			statMilageFragmentNextBtn.setVisibility(View.INVISIBLE);
		}else{
			statMilageFragmentNextBtn.setVisibility(View.VISIBLE);
		}
		
		if(selectedDate.get(Calendar.YEAR) == MIN_YEAR && selectedDate.get(Calendar.MONTH) == MIN_MONTH){
			statMilageFragmentPrevBtn.setVisibility(View.INVISIBLE);
		}else{
			statMilageFragmentPrevBtn.setVisibility(View.VISIBLE);
		}
	}
	
	public void onEventMainThread(Event event) {
		// Skipped while a paired load is running, so the own-data response leaves the dialog up;
		// once the flag is false, any arriving event dismisses it.
		if(!downloadTogether)
			UIUtil.dismissProgressFragment(progressDialog);
		
		if(SOURCE_TAG.equals(event.getSourceClass())) {
			switch (event.getResultType()) {
			case OK:
				switch (event.getEventType()) {
				case HTTP_GETMILEAGES:
					ArrayList<StatsMileageJsonStruct> of = (ArrayList<StatsMileageJsonStruct>) event.getResponse();
					otherStats.clear();
					otherStats.addAll(of);
					reloadData();
					break;
				case HTTP_GETMILEAGE:
					ArrayList<StatsMileageJsonStruct> of2 = (ArrayList<StatsMileageJsonStruct>) event.getResponse();
					ownStats.clear();
					ownStats.addAll(of2);
					// getOtherData runs while the flag is still true, so it opens no second
					// dialog; clearing the flag afterwards lets the other-vehicle response dismiss
					// the dialog.
					getOtherData();
					downloadTogether = false;
					break;				
				}
				break;
			case FAILURE:
				switch (event.getEventType()) {
				// A failed other-vehicle request offers a retry of that request alone, keeping the
				// own data already loaded.
				case HTTP_GETMILEAGES:
					UIUtil.showRetryAlertMessage(StatWifiFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
						@Override
						public void onRetryPressed() {
							getOtherData();
						}
						@Override
						public void onOkPressed() {
							
						}
					});
					break;
				// The dismissal at the top was skipped because the flag was still true, so the
				// dialog is closed here; a retry restarts the whole paired load.
				case HTTP_GETMILEAGE:
					downloadTogether = false;
					UIUtil.dismissProgressFragment(progressDialog);
					UIUtil.showRetryAlertMessage(StatWifiFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
						@Override
						public void onRetryPressed() {
							getOwAndOtherData();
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
