/*
 * Runs the two-step fuel-consumption calibration screen for the customer's vehicle: it fetches the
 * stored calibration state, records a starting mileage and date, then later an end mileage, fuel
 * used and end date. Requests go through a headless HttpManager fragment that posts results on a
 * private EventBus, and onEventMainThread routes each one back into the screen. getCoefficient
 * starts the cycle and its response reaches setupUI, which picks the first or second step. The
 * firstStep flag records which step the Save button currently drives, so retry dialogs resend the
 * same request.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.CalibrateErrorTypeEnum;
import hu.qualaza.android.data.enums.VemocoTimeZone;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.FuelCoefficientJsonStruct;
import hu.qualaza.android.net.jsonstruct.FuelCoefficientResultJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import widget.WheelDialog;

public class SettingsCalibrateFragmentActivity  extends BaseFragmentActivity {

	
	public static final String FRAGMENT_TAG = "activity.SettingsHowToCalibrateFragmentActivity";
	/**
	 * Every request is tagged with this value, and onEventMainThread ignores events whose source
	 * differs, so responses meant for other screens are never handled here.
	 */
	public static final String SOURCE_TAG = "activity.SettingsHowToCalibrateFragmentActivity";
	
	private Context context;

	/**
	 * Private bus shared only with this activity's HttpManager, so its events reach no other
	 * subscriber.
	 */
	private final EventBus httpEventBus = new EventBus();
	private HttpManager httpManager;
	
	/**
	 * Start and end moments chosen on the wheel dialogs; they are created lazily by
	 * initDatesAndTimes and updated when a wheel value parses.
	 */
	private Calendar choosedDateFrom;
	private Calendar choosedDateTo;
	
	private Calendar maxDate;
	private Calendar maxToDate;
	
	/**
	 * True while Save sends only the starting mileage, false while it sends the full calibration;
	 * the retry listeners read it to choose which request to resend.
	 */
	private boolean firstStep;
	
	private ProgressDialog progressDialog;
	
	private static final int MIN_YEAR = 2013;
	private static final int MIN_MONTH = 0; //Jan
	
	@BindView(R.id.settingsCalibrateFragmentResetBtn)
	ButtonPlus mSettingsCalibrateFragmentResetBtn;
	
	@BindView(R.id.settingsCalibrateFragmentFirstStep)
	LinearLayout settingsCalibrateFragmentFirstStep;
	
	@BindView(R.id.settingsCalibrateFragmentSecondStep)
	LinearLayout settingsCalibrateFragmentSecondStep;
	
	@BindView(R.id.settingsCalibrateFragmentMilage)
	EditTextPlus settingsCalibrateFragmentMilage;
	
	@BindView(R.id.settingsCalibrateFragmentCurrentMilage)
	EditTextPlus settingsCalibrateFragmentCurrentMilage;
	
	@BindView(R.id.settingsCalibrateFragmentFuel)
	EditTextPlus settingsCalibrateFragmentFuel;
	
	@BindView(R.id.settingsCalibrateFragmentCancelBtn)
	ButtonPlus settingsCalibrateFragmentCancelBtn;
	
	@BindView(R.id.settingsCalibrateFragmentSaveBtn)
	ButtonPlus settingsCalibrateFragmentSaveBtn;
	
	@BindView(R.id.settingsCalibrateFragmentBtnInfo)
	ImageView btnInfo;
	
	@BindView(R.id.dateTimeRangeSelectorFromDateContainer)
        LinearLayout dateTimeRangeSelectorFromDateContainer;
        
        @BindView(R.id.dateTimeRangeSelectorFromDate)
        TextViewPlus dateTimeRangeSelectorFromDate;
        
        @BindView(R.id.dateTimeRangeSelectorPeriodContainer)
        LinearLayout dateTimeRangeSelectorPeriodContainer;
        
        @BindView(R.id.dateTimeRangeSelectorPeriod)
        TextViewPlus dateTimeRangeSelectorToDate;
        
        
	
	private int periodHour;
	
	public SettingsCalibrateFragmentActivity() {
		periodHour = 1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		
		setContentView(R.layout.activity_settingscalibrate);
		ButterKnife.bind(this);
		ButterKnife.bind(this);
		
		MyApplication.getTracker().send(new HitBuilders.EventBuilder()
	    .setCategory("Navigation")
	    .setAction("Fuel calculator")
	    .setLabel("")
	    .build());
		
		// Init HttpManager Fragment
		httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
		
		// A recreated activity finds the fragment already attached under this tag, so a new one is
		// added only when the lookup returns null.
		if (httpManager == null) {
			httpManager = new HttpManager();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(httpManager, "net.HttpManager");
			fragmentTransaction.commit();
		}
		
		// Set EventBus
		httpEventBus.register(this);
		// The bus is registered before any request is issued, so the response to getCoefficient
		// cannot arrive with nobody listening.
		httpManager.setEventBus(httpEventBus);
		
		btnInfo.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View arg0) {
        
		        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
		            .setCategory("Navigation")
		            .setAction("Help (Fuel calibration)")
		            .setLabel("")
		            .build());
        
		        ArrayList<TipsElement> tipsElements = new ArrayList<TipsElement>();
        
		        // The tip is centred on the screen using sizes stored in AppConf, falling back to
		        // 480 by 800, which gives a centre of 240, 400.
		        Point centerPoint = new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2);
		        tipsElements.add(new TipsElement(centerPoint, TipsElement.TYPE.SQUARE, "TIPS_FUELCALIBRATION_MAIN"));
        
		        Intent activity = new Intent(SettingsCalibrateFragmentActivity.this, TipsFragmentActivity.class);
            
                activity.putParcelableArrayListExtra("TipsArrayIntent", tipsElements);
                startActivity(activity);
            }
        });
		
		// The layout stays unconfigured until the response arrives, because setupUI needs the
		// stored calibration state.
		getCoefficient();
	}

	@Override
	protected void setUpActionBar() {

	}


	private void getCoefficient(){
		VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
		// With no vehicle the request is sent with an empty id rather than being skipped.
		String id = "";
		if(vehicle != null)
			id = vehicle.getId();
		
		progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
		
		// The answer comes back as an HTTP_GETFUELCOEFFICIENT event, which dismisses the progress
		// dialog and calls setupUI.
		httpManager.getFuelCoefficient(SOURCE_TAG, id);
	}
	
	
	/**
	 * Chooses the step from the server state. A distance under 100 reopens step one with the
	 * stored start. A recorded start without an end opens step two. A recorded start and end asks
	 * whether to begin again. Any failed or empty response starts step one from blank.
	 */
	private void setupUI(FuelCoefficientJsonStruct result){
		
		initDatesAndTimes();
		
	    mSettingsCalibrateFragmentResetBtn.setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View arg0) {
	            sendReset();
	        }
	    });
		
		if("success".equals(result.getStatus()))
		{
			if(result.getData() != null)
			{
				// A run of 100 or more is needed before the second step is offered; a shorter run
				// keeps the user on step one with the saved start filled in.
				if(result.getData().getRun_distance() < 100)
				{
					firstStep = true;
					//Set first step
					setupForFirstStep(result.getData().getKm_start(),result.getData().getDate_start());
					
					//Show current run km popup
					
					if(result.getData().getRun_distance() != 0)
					{
						double km = result.getData().getRun_distance();
	
						// The "#.##" pattern keeps at most two decimals and drops trailing zeros,
						// so a distance of 42.5 shows as "42.5" and 42.567 as "42.57".
						DecimalFormat df = new DecimalFormat("#.##");
						String format = df.format(km);
						String messageAlert = MessageFormat.format(DictionaryUtil.getDictionaryEntry("PAGE_SETTINGS_CALCULATION_100")
																		, format);
												
						UIUtil.showAlertMessage(this, messageAlert);
					}
				}
				else if(result.getData().getKm_start() != 0)
				{
					// A non-zero end mileage means a calibration was already finished, so the user
					// chooses between starting over and leaving.
					if(result.getData().getKm_end() != 0)
					{
						//Show new popup: start new calc or cancel
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
						builder.setMessage(DictionaryUtil.getDictionaryEntry("PAGE_SETTINGS_CALCULATION_DONE"));
	
						// Starting over resets only the form to step one; no request is sent until
						// Save is pressed.
						builder.setNeutralButton(DictionaryUtil.getDictionaryEntry("BNT_YES"), new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
													
								firstStep = true;
								setupForFirstStep(0,null);
							}
			            });
						
						builder.setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
													
								SettingsCalibrateFragmentActivity.this.finish();
							}
			            });
						
						// Not cancelable, so the dialog can only be left through one of its two
						// buttons.
						builder.setCancelable(false);
		
		
						builder.show();
					}
					else
					{
						// A start without an end mileage but with an end date means the last
						// submission was rejected, so an error is shown before step two reopens.
						if(result.getData().getDate_end() != null && result.getData().getDate_end().length() > 0){
							UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("PAGE_SETTINGS_CALCULATION_ERROR"));
						}
							
						
						firstStep = false;
						setupForSecondStep(result.getData().getKm_start(),result.getData().getDate_start());
						
						// Only the end fields are cleared; the stored start mileage and date stay
						// visible and locked.
						settingsCalibrateFragmentFuel.setText("");
						settingsCalibrateFragmentCurrentMilage.setText("");
					}
				}
				else
				{
					firstStep = true;
					setupForFirstStep(0,null);
				}
			}
			else
			{
				firstStep = true;
				setupForFirstStep(0,null);
			}
		}
		else
		{
			firstStep = true;
			setupForFirstStep(0,null);
		}
		
		// These listeners are attached after the branch above, so they apply whichever step was
		// chosen.
		settingsCalibrateFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SettingsCalibrateFragmentActivity.this.finish();

			}
		});
		
		 dateTimeRangeSelectorFromDateContainer.setOnClickListener(new View.OnClickListener() {
		      
		      @Override
		      public void onClick(View v) {
		        showWheelCalendarFrom();
		      }
		    });
		
		 dateTimeRangeSelectorPeriodContainer.setOnClickListener(new View.OnClickListener() {
		      
                      @Override
                      public void onClick(View v) {
                        showWheelCalendarTo();
                      }
                    });
	}
	
	/**
	 * Builds "yyyy-MM-dd HH:mm" by hand with zero padding; for example month index 2, day 5, 9:07
	 * gives the year followed by "-03-05 09:07".
	 */
	private String getDateTimeFormat(Calendar cal)
	{
		// Calendar.MONTH counts from zero, hence the added one.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		String monthStr = "", 
		dayStr = "",
		hourStr = "",
		minStr = "";
		
		if (month < 10)
			monthStr = "0"+month;
		else
			monthStr = ""+month;
		
		if (day < 10)
			dayStr = "0"+day;
		else
			dayStr = ""+day;
		
		
		if (hour < 10)
			hourStr = "0"+hour;
		else
			hourStr = ""+hour;
		
		
		if (min < 10)
			minStr = "0"+min;
		else
			minStr = ""+min;
			
		
		return cal.get(Calendar.YEAR)+"-"+
		     monthStr+"-"+
		     dayStr+" "+
		     hourStr+":"+
		     minStr;
		
	}
	
	/**
	 * Only null calendars are created, so a date the user already picked survives a repeated call;
	 * resetForm nulls the start date to force a fresh one.
	 */
	private void initDatesAndTimes() {
		if (choosedDateFrom == null)
		{
			// The start defaults to the current GMT time shifted by the hour offset from
			// VemocoTimeZone, while the end uses the device's default zone.
			choosedDateFrom = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			choosedDateFrom.add(Calendar.HOUR_OF_DAY, VemocoTimeZone.getTimeZoneValue());
		}
		
		if (choosedDateTo == null)
		    choosedDateTo = Calendar.getInstance();
		
		
		
		// maxDate is one hour before now, rounded down to a quarter hour: minutes 0 to 13 become
		// 0, 14 to 28 become 15, 29 to 43 become 30, 44 to 58 become 45, and minute 59 is left as
		// is. At 10:37 this yields 9:30.
		maxDate = Calendar.getInstance();
		
		maxDate.add(Calendar.HOUR_OF_DAY, -1);
		
		if (maxDate.get(Calendar.MINUTE) < 59)
		{
			if (maxDate.get(Calendar.MINUTE) < 44)
			{
				if (maxDate.get(Calendar.MINUTE) < 29)
				{
					if (maxDate.get(Calendar.MINUTE) < 14)
					{
						maxDate.set(Calendar.MINUTE, 0);
						
					} else
					{
						maxDate.set(Calendar.MINUTE, 15);
						
					}
				} else
				{
					maxDate.set(Calendar.MINUTE, 30);
					
				}
			} else
			{
				maxDate.set(Calendar.MINUTE, 45);
				
			}
		}
		
		// Same quarter-hour rounding as above, applied to the current time without the one-hour
		// shift.
		maxToDate = Calendar.getInstance();
		
		if (maxToDate.get(Calendar.MINUTE) < 59) {
		  if (maxToDate.get(Calendar.MINUTE) < 44) {
                    if (maxToDate.get(Calendar.MINUTE) < 29)
                    {
                      if (maxToDate.get(Calendar.MINUTE) < 14)
                      {
                        maxToDate.set(Calendar.MINUTE, 0);
                        
                      } else
                      {
                        maxToDate.set(Calendar.MINUTE, 15);
                        
                      }
                    } else
                    {
                      maxToDate.set(Calendar.MINUTE, 30);
                      
                    }
                  } else
                  {
                    maxToDate.set(Calendar.MINUTE, 45);
                    
                  }
		}
		
		String formatString = "yyyy-MM-dd HH:mm";
		SimpleDateFormat format = new SimpleDateFormat(formatString);
        
		// The labels hold the text that is later sent to the server, so they must keep the same
		// pattern the wheel dialogs parse.
		dateTimeRangeSelectorFromDate.setText(getDateTimeFormat(choosedDateFrom));
		dateTimeRangeSelectorToDate.setText(getDateTimeFormat(choosedDateTo));
		
	      
      
	}
	
	
	/**
	 * A start of 0 or -1 means no stored mileage: the field stays as it is and the start-date
	 * picker is made visible. Save is rebound here to send only the starting mileage.
	 */
	private void setupForFirstStep(int start, String startDate){
		settingsCalibrateFragmentMilage.setEnabled(true);
		if(startDate != null)dateTimeRangeSelectorFromDate.setText(startDate);
		if(start != 0 && start != -1)settingsCalibrateFragmentMilage.setText(""+start);
		else
			dateTimeRangeSelectorFromDateContainer.setVisibility(View.VISIBLE);
		// The end-mileage and fuel block is hidden, so only the start inputs can be edited in this
		// step.
		settingsCalibrateFragmentSecondStep.setVisibility(View.GONE);
		
		
		
		settingsCalibrateFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				sendStartKm();
			}
		});
		
	}
	
	/**
	 * Locks the start mileage and date shown from the server and rebinds Save to send the complete
	 * calibration.
	 */
	private void setupForSecondStep(int start,String startDate){
		settingsCalibrateFragmentMilage.setEnabled(false);
		settingsCalibrateFragmentMilage.setText(""+start);
		dateTimeRangeSelectorFromDate.setText(startDate);
		// Disabling the container stops its click listener from opening the start-date wheel.
		dateTimeRangeSelectorFromDateContainer.setEnabled(false);
		settingsCalibrateFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				sendFuelCoefficient();
			}
		});
	}

	/**
	 * Submits step one: the start mileage and start date go out with empty end mileage, fuel and
	 * end date.
	 */
	private void sendStartKm()
	{
		if(validateStartKm()){

			// Any failure while reading the vehicle id, such as a missing customer or vehicle,
			// leaves the id empty and the request still goes out.
			String id = "";
			try {
			    
				id = AppConf.getCustomer().getVehicle().getId();
	        
			} catch (Exception e) {
			    
			    e.printStackTrace();
			}
			
			progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
			
			
			
			httpManager.putFuelCoefficient(SOURCE_TAG,
					id,
					settingsCalibrateFragmentMilage.getText().toString(),
					"",
					"",
					dateTimeRangeSelectorFromDate.getText().toString(), ""
				);
			
		}
	}

	/**
	 * Clears the inputs and returns to step one locally; nothing here contacts the server.
	 */
	private void sendReset(){
		//Reset input
		resetForm();
		
		firstStep = true;
		setupForFirstStep(0,null);
	}
	
	/**
	 * Fuel is checked only after the mileage check passes; the analytics event and request follow
	 * only when both succeed.
	 */
	private void sendFuelCoefficient()
	{
		if(validateMilages())
			if(validateFuel()){
				
				MyApplication.getTracker().send(new HitBuilders.EventBuilder()
			    .setCategory("Action")
			    .setAction("Fuel Coefficient")
			    .setLabel("")
			    .build());
        
				String id = "";
				
		        try {
		            
					id = AppConf.getCustomer().getVehicle().getId();
		        
				} catch (Exception e) {
				    
				    e.printStackTrace();
				}
				
				progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
	
				
				
				// The dates are sent as the label text in "yyyy-MM-dd HH:mm" form, not from the
				// Calendar fields.
				httpManager.putFuelCoefficient(SOURCE_TAG,
						id,
						settingsCalibrateFragmentMilage.getText().toString(),
						settingsCalibrateFragmentCurrentMilage.getText().toString(),
						settingsCalibrateFragmentFuel.getText().toString(),
						dateTimeRangeSelectorFromDate.getText().toString(),
						dateTimeRangeSelectorToDate.getText().toString()
					);
		}
	}
	
	/**
	 * Validate for start milage
	 */
	private boolean validateStartKm()
	{
		// Returns true only when the field parses as an integer other than -1, which serves as the
		// "not parsed" marker, so empty or non-numeric input returns false without an alert.
		if(settingsCalibrateFragmentMilage.getText() != null)
		{

			int milage = -1;
					
			try{
				milage = Integer.valueOf(settingsCalibrateFragmentMilage.getText().toString());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			if(milage != -1)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Validate for current milage
	 */
	private boolean validateMilages()
	{
		if(settingsCalibrateFragmentMilage.getText() != null)
			if(settingsCalibrateFragmentCurrentMilage.getText() != null){
					
					int startMilage		= -1;
					int currentMilage	= -1;
					int diffMilage		= -1;
	            
					try{
						startMilage	= Integer.valueOf(settingsCalibrateFragmentMilage.getText().toString());
						currentMilage = Integer.valueOf(settingsCalibrateFragmentCurrentMilage.getText().toString());
					}
					catch (Exception e) {
					    e.printStackTrace();
					}
            
					// If either field fails to parse it stays at -1 and the method returns false
					// silently; the distance alert is shown only for two valid numbers.
					if(startMilage != -1 && currentMilage != -1){
						diffMilage = currentMilage - startMilage;
					
						// The distance must be at least 100: start 1200 and current 1299 gives 99
						// and shows the alert, while 1300 passes.
						if(diffMilage > 99)
							return true;
						else{
							String format = MessageFormat.format(DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_MIN_DISTANCE"), "100");
							UIUtil.showAlertMessage(this, format);
						}
					}
			}
			
		return false;
	}
	
	/**
	 * Validate for used fuel
	 */
	private boolean validateFuel()
	{
		// Only checks that the text object exists; the content is not parsed, so any entry reaches
		// the request.
		if(settingsCalibrateFragmentFuel.getText() != null)
			return true;
		
		return false;
	}
	
	private void resetForm()
	{
		settingsCalibrateFragmentMilage.setText("");
		settingsCalibrateFragmentFuel.setText("");
		settingsCalibrateFragmentCurrentMilage.setText("");
		
		dateTimeRangeSelectorFromDateContainer.setEnabled(true);
		// Nulling the start date makes initDatesAndTimes rebuild it from the current time; the end
		// date keeps its value.
		choosedDateFrom = null;
                initDatesAndTimes();
		
	}
	
	private void showWheelCalendarFrom(){
			
			
			String source = dateTimeRangeSelectorFromDate.getText().toString();
	        
	        
	        // The dialog opens at the label's current text, so it must be in the pattern parsed
	        // below.
	        WheelDialog wheelDialog = new WheelDialog(this, 120, source );
	        wheelDialog.addDateChangedListener(new WheelDialog.IDateChangedListener() {
				
				@Override
				public void onChanged(WheelDialog dialog, String value) {
					dateTimeRangeSelectorFromDate.setText(value);
					
					String formatString = "yyyy-MM-dd HH:mm";
					DateFormat format = new SimpleDateFormat(formatString);
					
					// The label is already updated before parsing, so if parsing fails the label
					// and choosedDateFrom differ.
					try {
						choosedDateFrom.setTime(format.parse(value));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
	        
	        wheelDialog.show();
	}
	
	private void showWheelCalendarTo(){
	    
	    
	    String source = dateTimeRangeSelectorToDate.getText().toString();
	    
	    
	    WheelDialog wheelDialog = new WheelDialog(this, 120, source );
	    wheelDialog.addDateChangedListener(new WheelDialog.IDateChangedListener() {
	        
                  @Override
                  public void onChanged(WheelDialog dialog, String value) {
                    // Mirrors the start-date handler: the label changes first, then choosedDateTo
                    // is updated if the text parses.
                    dateTimeRangeSelectorToDate.setText(value);
                    
                    String formatString = "yyyy-MM-dd HH:mm";
                    DateFormat format = new SimpleDateFormat(formatString);
                    
                    try {
                      choosedDateTo.setTime(format.parse(value));
                    } catch (ParseException e) {
                      e.printStackTrace();
                    }
                  }
                });
	    
	    wheelDialog.show();
	}
	
	
	// ///////////////////////////
	// Eventbus message handler
	// ///////////////////////////

	public void onEventMainThread(Event event) {

		// The progress dialog is dismissed for every event, including those from other sources,
		// before the source is checked.
		UIUtil.dismissProgressFragment(progressDialog);
		
		if (SOURCE_TAG.equals(event.getSourceClass())) {
			switch (event.getResultType()) {
			case OK:
				switch (event.getEventType()) {
				
				case HTTP_GETFUELCOEFFICIENT:
					
					FuelCoefficientJsonStruct nextResult = (FuelCoefficientJsonStruct) event.getResponse();
					setupUI(nextResult);
					break;
					
				case HTTP_PUTFUELCOEFFICIENT:
					
					FuelCoefficientResultJsonStruct putResult = (FuelCoefficientResultJsonStruct) event.getResponse();
					// On success the screen confirms and closes, and nothing more is needed here.
					if("success".equals(putResult.getStatus()))
					{
						Toast.makeText(this, DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), Toast.LENGTH_SHORT).show();
						SettingsCalibrateFragmentActivity.this.finish();
					}
					else
					{
						// A description that is not a known error type gets a generic retry
						// dialog; a known one is looked up in the dictionary and shown directly.
						if(!CalibrateErrorTypeEnum.contains(putResult.getDescription()))
						{
				    	    	UIUtil.showRetryAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_SUBMIT_TRY_AGAIN"), new RetryListener() {

							@Override
							public void onRetryPressed() {
							
								// The retry resends the step recorded in firstStep, re-running its
								// validation before the request goes out.
								if(firstStep)
									sendStartKm();
								else
									sendFuelCoefficient();
							}

							@Override
							public void onOkPressed() {
							
								// Dismissing with OK clears the whole form rather than closing the
								// screen, unlike the failure branch below.
								resetForm();
							}
						});
						}
						else
						{
							// The server's description is used as the dictionary key, and only the
							// end fields are cleared so the user can re-enter them.
							UIUtil.showAlertMessage(this,DictionaryUtil.getDictionaryEntry(putResult.getDescription()));
							settingsCalibrateFragmentFuel.setText("");
							settingsCalibrateFragmentCurrentMilage.setText("");
						}
					}
					
					break;
					
				// Clears all three inputs and confirms; control then falls into the default case,
				// which only breaks.
				case HTTP_RESETFUELCOEFFICIENT:
					
					settingsCalibrateFragmentFuel.setText("");
					settingsCalibrateFragmentMilage.setText("");
					settingsCalibrateFragmentCurrentMilage.setText("");
					
					Toast.makeText(this, DictionaryUtil.getDictionaryEntry("SUCCESS_FUEL_CALCULATION_RESET"), Toast.LENGTH_SHORT).show();
					
				default:
					break;
				}

				break;
				
			case FAILURE:
				
				switch (event.getEventType()) {
				
				case HTTP_PUTFUELCOEFFICIENT:
					
		    	    	// A failed save offers a retry of the current step, while OK closes the
		    	    	// screen.
		    	    	UIUtil.showRetryCancelAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_SUBMIT_TRY_AGAIN"), new RetryListener() {

					@Override
					public void onRetryPressed() {
					
						if(firstStep)
							sendStartKm();
						else
							sendFuelCoefficient();
					}

					@Override
					public void onOkPressed() {
					
						SettingsCalibrateFragmentActivity.this.finish();;
					}
				});
					
					break;
					
				// If the initial state cannot be loaded, the retry repeats the whole fetch, which
				// shows a new progress dialog.
				case HTTP_GETFUELCOEFFICIENT:

		    	    	UIUtil.showRetryCancelAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {

					@Override
					public void onRetryPressed() {
					
						getCoefficient();
					}

					@Override
					public void onOkPressed() {
					
						SettingsCalibrateFragmentActivity.this.finish();
					}
				});

					break;
				// A failed reset retry calls sendReset, which only resets the form locally; OK
				// closes the screen.
				case HTTP_RESETFUELCOEFFICIENT:
					
		    	    	UIUtil.showRetryCancelAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {

					@Override
					public void onRetryPressed() {
					
						sendReset();
					}

					@Override
					public void onOkPressed() {
					
						SettingsCalibrateFragmentActivity.this.finish();
					}
				});
					
					
				default:
					break;
				}

				break;
			}
		}
	}

}
