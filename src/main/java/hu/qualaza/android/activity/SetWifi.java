/*
 * Edits the vehicle's Wi-Fi settings (SSID, password and turn-off delay in minutes) and charts
 * this month's cumulative Wi-Fi usage. onCreate attaches a shared HttpManager fragment, routes its
 * results through a private EventBus, and requests both the month's mileage statistics and the
 * current settings. onEventMainThread fills the fields and rebuilds the chart as each reply
 * arrives. Saving strips the minute suffix from the timeout, runs isValid, and posts the values;
 * success closes the screen and failure offers a retry.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.StatsMileageJsonStruct;
import hu.qualaza.android.net.jsonstruct.WifiSettingsJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class SetWifi extends BaseFragmentActivity {
	public static final String SOURCE_TAG = "activity.SetWifi";
	public static final String FRAGMENT_TAG = SOURCE_TAG;

	// UI references
	@BindView(R.id.setKMBtnInfo) ImageView btnInfo;
	@BindView(R.id.setWifiCancel) ButtonPlus setWifiCancel;
	@BindView(R.id.setWifiSave) ButtonPlus setWifiSave;
	@BindView(R.id.setWifiSSID) EditTextPlus setWifiSSID;
	@BindView(R.id.setWifiPassword) EditTextPlus setWifiPassword;
	@BindView(R.id.setWifiVerifPassword) EditTextPlus setWifiVerifPassword;
	@BindView(R.id.setWifiTimeout) EditTextPlus setWifiTimeout;
	@BindView(R.id.setWifiUsage) EditTextPlus setWifiUsage;
	@BindView(R.id.setWifiPeriod) EditTextPlus setWifiPeriod;
	@BindView(R.id.chartView) LineChart chartView;

	private final EventBus httpEventBus = new EventBus();
	private HttpManager httpManager;
	private ProgressDialog progressDialog;
	/**
	 * Daily statistics for the current month; each HTTP_GETMILEAGE reply replaces them all, and
	 * setupChart reads them by position.
	 */
	private final ArrayList<StatsMileageJsonStruct> stats = new ArrayList<StatsMileageJsonStruct>();
	/**
	 * Timeout last received from the server, used to refill the field when the user leaves it
	 * empty.
	 */
	private String initTimeout = "";
	/**
	 * Timeout text without the minute suffix, set by saveWifiSettings just before isValid reads
	 * it.
	 */
	private String saveTimeout = "";

	/**
	 * Method for finalize things.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.httpEventBus.unregister(this);
	}

	/**
	 * Method called when the activity is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setwifi);

		ButterKnife.bind(this);

		// Reuses an HttpManager that the fragment manager already holds under this tag instead of
		// adding another one.
		this.httpManager = (HttpManager) this.getSupportFragmentManager()
				.findFragmentByTag("net.HttpManager");
		if (this.httpManager == null) {
			this.httpManager = new HttpManager();
			FragmentTransaction transaction = this.getSupportFragmentManager()
					.beginTransaction();
			transaction.add(httpManager, "net.HttpManager");
			transaction.commit();
		}
		// The bus is registered and handed over before either request below, so both replies have
		// a subscriber.
		this.httpEventBus.register(SetWifi.this);
		this.httpManager.setEventBus(this.httpEventBus);
		
		this.setupUI();
		
		// Both requests share the one progress dialog shown in getDatasForChart, and whichever
		// reply arrives first dismisses it.
		this.getDatasForChart();
                this.httpManager.getWifiSettings(SetWifi.SOURCE_TAG);
	}

	/**
	 * Method populate ui fields.
	 */
	private void setupUI() {
		((TextViewPlus)this.findViewById(R.id.toolbar_title)).setText(R.string.wifi_settings_and_usage);
		((TextViewPlus)this.findViewById(R.id.password_confirmation_title)).setText(R.string.wifi_password_confirm);
		((TextViewPlus)this.findViewById(R.id.password_delay)).setText(R.string.wifi_turn_off_delay);
		((TextViewPlus)this.findViewById(R.id.usage)).setText(R.string.wifi_usage);
		((TextViewPlus)this.findViewById(R.id.period)).setText(R.string.wifi_period);
		
		// Set listeners
		this.setWifiSave.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						SetWifi.this.saveWifiSettings();
					}
				}
			);
		this.setWifiCancel.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						SetWifi.this.finish();
					}
				}
			);
		// The field shows the number followed by a space and the minute string while unfocused,
		// and only the bare number while focused. If the user leaves it empty, it is refilled from
		// initTimeout with the suffix; otherwise the typed value, such as 5, gets the suffix
		// appended.
		this.setWifiTimeout.setOnFocusChangeListener(
				new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							String tmpTimeout = SetWifi.this.setWifiTimeout.getText().toString().trim();
							if (tmpTimeout.length() == 0) {
								SetWifi.this.setWifiTimeout.setText(SetWifi.this.initTimeout+" "+getString(R.string.minute));
							}
							else {
								SetWifi.this.setWifiTimeout.setText(tmpTimeout+" "+getString(R.string.minute));
							}
							
						}
						if (hasFocus) {
							SetWifi.this.setWifiTimeout.setText(SetWifi.this.removePerc(SetWifi.this.setWifiTimeout));
						}
						
					}
				}
			);
		
		/*start build graph*/
		XAxis xAxis = chartView.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(10f);
		xAxis.setTextColor(Color.BLACK);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		// The x axis runs up to the number of days in the current month, for example 30, matching
		// the day numbers that setupChart uses as x values.
		xAxis.setAxisMaximum(new DateTime().dayOfMonth().getMaximumValue());
		xAxis.setLabelCount(15);
		
		chartView.setDescription(null);
		chartView.animateY(400, Easing.EasingOption.EaseInOutCirc);
        chartView.setNoDataText("");
        
        // Zoom is capped at twice the default scale in both directions.
        chartView.getViewPortHandler().setMaximumScaleX(2.f);
        chartView.getViewPortHandler().setMaximumScaleY(2.f);
        
        YAxis rightAxis = chartView.getAxisRight();
        rightAxis.setEnabled(false);
		
        Legend leg = chartView.getLegend();
        leg.setEnabled(false);
        
        chartView.setDrawGridBackground(false);
	}
	
	/**
	 * Get the datas from server.
	 */
	private void getDatasForChart(){
		// Show progress
		this.progressDialog = UIUtil.showProgressFragment(SetWifi.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
		
		// Current year and month
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar.MONTH counts from 0, so 1 is added to send months as 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		// Expects AppConf's customer to have a vehicle, because its id is read directly.
		String vehicleId = AppConf.getCustomer().getVehicle().getId();
		
		this.httpManager.getMilage(SetWifi.SOURCE_TAG, vehicleId, year, month);
	}
	
	/**
	 * Checking p-swd match and in valid form.
	 */
	private boolean isValid() {
		// The checks run in a fixed order; the first one that fails shows its own alert and
		// returns false, and only passing all of them returns true. At least one password field
		// must be non-blank, and the two must match exactly. The password must be longer than 7
		// characters after trimming and, untrimmed, contain only letters, digits, underscore and
		// dot, so "abc12345" passes and "abc1234" fails; the SSID follows the same length and
		// character rules. The timeout must parse as an integer no greater than 10, and
		// non-numeric text lands in the catch.
		if (this.setWifiPassword.getText().toString().trim().length() > 0 ||
				this.setWifiVerifPassword.getText().toString().trim().length() > 0) {
			
			if (this.setWifiPassword.getText().toString().equals(this.setWifiVerifPassword.getText().toString())) {
				
				if (this.setWifiPassword.getText().toString().trim().length() > 7 &&
						this.setWifiPassword.getText().toString().matches("^[A-Za-z0-9_.]+$")) {
					if (this.setWifiSSID.getText().toString().trim().length() > 0){
						
						if (this.setWifiSSID.getText().toString().trim().length() > 7 &&
								this.setWifiSSID.getText().toString().matches("^[A-Za-z0-9_.]+$")) {
							
							try {
								if (this.saveTimeout.trim().length() > 0) {
									if (Integer.parseInt(this.saveTimeout.trim()) > 10) {
										UIUtil.showAlertMessage(this, getString(R.string.wifi_turn_off_must_be_between));
									}
									else return true;
								}
								else UIUtil.showAlertMessage(this, getString(R.string.wifi_off_field_is_is_required));
							}
							catch (Exception e){
								UIUtil.showAlertMessage(this, getString(R.string.wifi_off_value_must_be_number));
							}
							
						}
						else UIUtil.showAlertMessage(this, getString(R.string.ssid_min_length));
					}
					else UIUtil.showAlertMessage(this, getString(R.string.ssid_field_is_required));
				}
				else UIUtil.showAlertMessage(this, getString(R.string.password_min_length));
			}
			else UIUtil.showAlertMessage(this, getString(R.string.not_the_same2password));
		}
		else UIUtil.showAlertMessage(this, getString(R.string.password_field_is_required));
		return false;
	}

	/**
	 * Method to handle event bus events.
	 */
	@SuppressWarnings("unchecked")
	public void onEventMainThread(Event event) {
		// Every event dismisses the shared dialog first, including event types with no case below.
		UIUtil.dismissProgressFragment(this.progressDialog);

		switch (event.getResultType()) {
			case OK:
				switch (event.getEventType()) {
					case HTTP_SAVEWIFISETTINGS:
						Toast.makeText(this, DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), Toast.LENGTH_SHORT).show();
						this.finish();
						break;

					case HTTP_GETWIFISETTINGS:
						
						WifiSettingsJsonStruct wJsonStruct = (WifiSettingsJsonStruct) event.getResponse();
						// A field whose value is the text "null" leaves its input unchanged.
						if (!wJsonStruct.getSsid().equals("null")) {
							this.setWifiSSID.setText(wJsonStruct.getSsid());
						}
						if (!wJsonStruct.getPassword().equals("null")) {
							this.setWifiPassword.setText(wJsonStruct.getPassword());
							this.setWifiVerifPassword.setText(wJsonStruct.getPassword());
						}
						if (!wJsonStruct.getTimeout().equals("null")) {
							// Kept so the focus listener can restore this value when the user
							// clears the field.
							this.initTimeout = String.valueOf(wJsonStruct.getTimeout());
							this.setWifiTimeout.setText(this.initTimeout+" "+getString(R.string.minute));
						}
						break;

					case HTTP_GETMILEAGE:
						ArrayList<StatsMileageJsonStruct> tmpdatas = (ArrayList<StatsMileageJsonStruct>) event.getResponse();
						// Clearing before adding keeps only the latest reply, so a repeated
						// request does not add duplicate days.
						this.stats.clear();
						this.stats.addAll(tmpdatas);
						this.setupChart();
						break;

					default:
						break;
				}
				break;

			case FAILURE:
				switch (event.getEventType()) {
					// Only a failed save offers a retry; any other failure just closes the
					// progress dialog.
					case HTTP_SAVEWIFISETTINGS:
						UIUtil.showRetryAlertMessage(SetWifi.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
							new RetryListener() {
								@Override public void onRetryPressed() {
									SetWifi.this.saveWifiSettings();
								}

								@Override public void onOkPressed() {}
							}
						);
						break;

					default:
						break;
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Saves to the server wifi settings.
	 */
	private void saveWifiSettings() {
		// isValid reads saveTimeout rather than the field, so the suffix has to be stripped here
		// first; for example, "5" plus the suffix becomes "5".
		this.saveTimeout = this.removePerc(this.setWifiTimeout);
		if (this.isValid()) {
			this.httpManager.saveWifiSettings(SetWifi.SOURCE_TAG, this.setWifiSSID.getText().toString(),
					this.setWifiPassword.getText().toString(), this.saveTimeout);
		}
	}
	
	/**
	 * Removes the minute suffix from the timeout field.
	 */
	private String removePerc(EditTextPlus inputTimeout) {
		// Removes every occurrence of a space followed by the minute string; text without it is
		// returned unchanged.
		return inputTimeout.getText().toString().replace(" "+getString(R.string.minute), "");
	}
	
	/**
	 * Set up line chart.
	 */
	private void setupChart(){
		// Create calendar
		Calendar calendar = Calendar.getInstance();
		// Takes one entry per day, from the first of the month up to and including today, so stats
		// must hold at least that many entries in day order. Usage accumulates across days, so
		// daily values of 1.5, 2.0 and 0.5 plot as 1.5, 3.5 and 4.0, and the final total goes to
		// the usage field.
		int maxDay = calendar.get(Calendar.DAY_OF_MONTH);
		List<Entry> entries = new ArrayList<Entry>();
		double usage = 0.0;
		for (int i = 0; i < maxDay; i++) {
			StatsMileageJsonStruct stat = this.stats.get(i);
			usage += stat.getWifi();
			// The x value is the date text from index 8 onward, which for a year-month-day string
			// is the day of month; for example, "07" parses to 7.
			entries.add(new Entry(Integer.valueOf(stat.getDate().substring(8)), (float) usage));
		}
		
		// Set the data on the graph
		LineDataSet dataSet = new LineDataSet(entries, "");

		// Set colors
		dataSet.setColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
		dataSet.setDrawCircles(false);
		dataSet.setDrawValues(false);
		dataSet.setLineWidth(2f);
		dataSet.setCircleColor(ContextCompat.getColor(getApplicationContext(), R.color.color_primary));
		
		dataSet.setHighlightEnabled(false);
		dataSet.setDrawFilled(true);
		dataSet.setFillColor(this.getResources().getColor(R.color.color_primary));
		
		// Create linedata
		LineData data = new LineData(dataSet);
		
		// Set data
		this.chartView.setData(data);
        this.chartView.invalidate();
		
		// Shows the month-to-date total, which equals the last cumulative point on the chart.
		this.setWifiUsage.setText(UIUtil.formatDoubleToTwoDecimal(usage) + " MB");
		this.setWifiPeriod.setText(this.calcPeriod());
		this.setWifiPeriod.setTextColor(Color.BLACK);
	}
	
	/**
	 * Calculates time period.
	 */
	private String calcPeriod(){
		// Builds a label that runs from the first day of this month, formatted with its year, to
		// today, formatted without the year, joined by a hyphen, both in the device's default
		// locale.
		Calendar past = Calendar.getInstance();
		past.setTime(new Date());
		past.set(Calendar.DATE, 1);
		String pastFormatted = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(past.getTime());
		
		Calendar current = Calendar.getInstance();
		current.setTime(new Date());
		String currentFormatted = new SimpleDateFormat("MM.dd", Locale.getDefault()).format(current.getTime());
		
		return pastFormatted + "-" + currentFormatted;
	}

	@Override protected void setUpActionBar() {
		
	}
}
