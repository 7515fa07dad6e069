/*
 * Screen for entering an odometer reading together with a date picked on a date slider. On
 * creation it binds the views, attaches the shared HttpManager fragment with this activity's own
 * EventBus, and requests the current start value. That value arrives in onEventMainThread and is
 * passed through KmManager before it fills the field. Saving sends the displayed date text, the
 * entered value and the forced flag. When the server answers with a false status the user may
 * confirm, which sets forced and resends, so the next answer closes the screen whatever its
 * status.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.googlecode.melvono.widgets.DateSlider.DateSlider;
import com.googlecode.melvono.widgets.DateSlider.DefaultDateSlider;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.data.model.ExtraRouteResponse;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.KmManager;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.Calendar;
import java.util.Date;

/**
 * Aktuális kilóméteróraállás beallítása
 *
 */
/**
 * Set Startkm
 *
 */
public class SetPlusKMActivity extends BaseFragmentActivity {

	public static final String	FRAGMENT_TAG	= "activity.SetPLusKMActivity";
	/**
	 * Passed as the source argument on each HttpManager request made here.
	 */
	public static final String	SOURCE_TAG		= "activity.SetPlusKMActivity";

	private ProgressDialog		progressDialog;
	private HttpManager			httpManager;
	private final EventBus		httpEventBus	= new EventBus();

	@BindView(R.id.setPLusKMBtnInfo)
	ImageView					btnInfo;

	@BindView(R.id.setPlusKMValue)
	EditTextPlus				setKMValue;

	@BindView(R.id.setPlusKMSaveBtn)
	ButtonPlus					setKMSaveBtn;

	@BindView(R.id.setPlusKMCancelBtn)
	ButtonPlus					setKMCancelBtn;

	@BindView(R.id.setPlusKmDateTextLabel)
	TextViewPlus				setPlusKmDateTextLabel;

	@BindView(R.id.setPlusKmDateText)
	TextViewPlus				setPlusKmDateText;

	@BindView(R.id.setPlusKmDateContainer)
	LinearLayout				setPlusKmDateContainer;

	/**
	 * Starts at now, matching the date text set in setupUI, and is replaced by every date picked
	 * on the slider.
	 */
	private Date				selectedDate = new Date();
	/**
	 * Set once the user confirms a rejected value. It is sent with each later save and never
	 * reset, so from then on any OK save answer closes the screen.
	 */
	private boolean				forced = false;

	@Override
	protected void setUpActionBar() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		httpEventBus.unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setpluskm);
		ButterKnife.bind(this);

		httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
		if (httpManager == null) {
			httpManager = new HttpManager();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(httpManager, "net.HttpManager");
			fragmentTransaction.commit();
		}

		// The bus is registered and handed over before the start value request below is sent.
		httpEventBus.register(this);
		httpManager.setEventBus(httpEventBus);

		VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
		String vehicleId = vehicle != null ? vehicle.getId() : "";
		// No progress dialog is shown for this request; the field is filled when the answer
		// arrives.
		httpManager.getStartKM(SOURCE_TAG, vehicleId);

		setupUI();
	}

	/**
	 * UI beállítása
	 */
	private void setupUI() {

		setKMSaveBtn.setOnClickListener(view -> {

				// isEmpty short-circuits, so validateDate runs only for non-empty text. When the
				// date text is empty, validateDate shows its own alert and this else branch then
				// shows the value alert as well.
				if (!TextUtils.isEmpty(setKMValue.getText().toString()) && validateDate()) {
					saveKM();
				}
				else{
					UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_SETKM_VALUE"));
				}


		});

		setKMCancelBtn.setOnClickListener(view -> finish());
		setPlusKmDateContainer.setOnClickListener(view ->showCalendar());
		VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
		String vehicleId = vehicle != null ? vehicle.getId() : "";

		// Today's date is displayed at start, so validateDate passes until this text is emptied.
		setPlusKmDateText.setText(DateUtil.formatCalendarDate(new Date()));
		setPlusKmDateTextLabel.setText(R.string.date);
	}

	private void showCalendar() {

		// The slider gets the starting calendar, then a calendar one year back, then one a year
		// ahead, all counted from now.
		Calendar minDate = Calendar.getInstance();
		minDate.add(Calendar.YEAR, +1);
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.YEAR, -1);
		final Calendar calendar = Calendar.getInstance();

		// selectedDate starts non-null and is only replaced by picked dates, so the slider opens
		// on the last day picked.
		final Calendar tempCal = selectedDate != null ? DateUtil.fromDate(selectedDate) : calendar;

		final Calendar exampleCal = Calendar.getInstance();
		exampleCal.add(Calendar.DAY_OF_MONTH, 14);
		new DefaultDateSlider(this, new DateSlider.OnDateSetListener() {
			@Override
			public void onDateSet(DateSlider view, Calendar selectedDate) {
				// The parameter hides the field of the same name; setDateText stores the pick into
				// the field and shows it.
				setDateText(DateUtil.fromCalendar(selectedDate));
			}
		}, tempCal ,  maxDate, minDate).show();
	}

	private void setDateText(Date pTime) {
		String text = "";
		// Keeping the pick here makes the next showCalendar open on it. The text set below is what
		// saveKM sends.
		selectedDate   = pTime;

			text = DateUtil.formatCalendarDate(pTime);

		setPlusKmDateText.setText(text);
	}

	private boolean validateDate() {

		boolean valid = true;

		// Only checks that some date text is present, not its format.
		if(setPlusKmDateText.getText() == null || "".equals(setPlusKmDateText.getText().toString())){
			valid = false;
			UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_MAINTENANCE_DATE_EMPTY"));
		}

		return valid;
	}

	public void saveKM() {
		// A fresh dialog is shown per send, also for the forced resend and the retry, because
		// every event dismisses the current one.
		progressDialog = UIUtil.showProgressFragment(SetPlusKMActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));

		VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
		String vehicleId = vehicle != null ? vehicle.getId() : "";

		// The date is sent as the displayed text, not as selectedDate.
		httpManager.setPLusStartKM(SOURCE_TAG, vehicleId, setPlusKmDateText.getText().toString(), setKMValue.getText().toString(), forced);

	}

	public void onEventMainThread(Event event) {
		UIUtil.dismissProgressFragment(progressDialog);

		switch (event.getResultType()) {
			case OK:

				switch (event.getEventType()) {

					case HTTP_STARTKMRESULT:
						try {
							// The response string is parsed as a double, passed through KmManager
							// and formatted as a whole number. A null or non-numeric response
							// throws, is logged, and leaves the field unchanged.
							setKMValue.setText(UIUtil.formatDoubleToInteger(KmManager.getInstance().getKm(Double.parseDouble((String) event.getResponse()))));
							Logs.df("K_M", "Startkm result: " + setKMValue.getText().toString());
						} catch (Exception e) {
							Logs.df("K_M", "Startkm error: " + e);
						}
						break;
					case HTTP_SETSTARTKMRESULT:
						final ExtraRouteResponse response = (ExtraRouteResponse) event.getResponse();
						// Stamped on every OK save answer, before the status is checked.
						AppConf.putString("AppConf_LAST_KM_CORRECTION_DATA", DateUtil.getNowAsString("yyyy-MM-dd HH:mm:ss"));
						// An accepted value, or any answer to a forced resend, is shown with the
						// server message, and the screen closes on the button.
						if(response.isStatus() || forced) {
							UIUtil.showAlertMessage(this, response.getMessage(), (dangerDialog, whichButton) -> finish());
						}else{

							AlertDialog.Builder correctiveDialog = new AlertDialog.Builder(this);
							correctiveDialog.setMessage(response.getMessage());
							// The neutral button has no listener, so it only closes the dialog and
							// leaves the value for editing.
							correctiveDialog.setNeutralButton(R.string.corrective, null);
							correctiveDialog.setPositiveButton(R.string.confirm, (dialog, which) -> {
								// Confirm resends the same value and date with forced set.
								forced = true;
								saveKM();
							});
							correctiveDialog.show();
						}
						break;
					default:
						break;
				}
				break;
			case FAILURE:
				switch (event.getEventType()) {
					case HTTP_SETSTARTKMRESULT:
						UIUtil.showRetryAlertMessage(SetPlusKMActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {

							@Override
							public void onRetryPressed() {
								// Repeats the save with the current forced flag.
								saveKM();

							}

							@Override
							public void onOkPressed() {

							}

						});
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
}
