/*
 * Screen where the user enters the vehicle's current odometer reading. On creation it shows a
 * progress dialog, binds the views, attaches a shared HttpManager fragment and asks it for the
 * stored start value of the customer's vehicle. HttpManager posts its results on this activity's
 * own EventBus. onEventMainThread then dismisses the dialog and either fills the field, shows a
 * hint, or confirms a save and closes the screen. Save validates the field and sends its text, and
 * a failed save offers a retry that repeats the same request.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.util.ArrayList;

/**
 * Aktuális kilóméteróraállás beallítása
 * 
 */
/**
 * Set Startkm
 * 
 */
public class SetKMActivity extends BaseFragmentActivity {

	public static final String	FRAGMENT_TAG	= "activity.SetKMActivity";
	/**
	 * Passed as the source argument on both HttpManager requests made here.
	 */
	public static final String	SOURCE_TAG		= "activity.SetKMActivity";

	private ProgressDialog		progressDialog;
	private HttpManager			httpManager;
	/**
	 * One bus per activity instance, handed to HttpManager so that its results reach this
	 * activity's onEventMainThread.
	 */
	private final EventBus		httpEventBus	= new EventBus();

	@BindView(R.id.setKMBtnInfo)
	ImageView					btnInfo;

	@BindView(R.id.setKMValue)
	EditTextPlus				setKMValue;

	@BindView(R.id.setKMSaveBtn)
	ButtonPlus					setKMSaveBtn;

	@BindView(R.id.setKMCancelBtn)
	ButtonPlus					setKMCancelBtn;

	@Override
	protected void setUpActionBar() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops a destroyed instance from receiving results that HttpManager may
		// still post on the bus.
		httpEventBus.unregister(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shown before setupUI requests the start value; the first event to arrive dismisses it.
		progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));

		// setContentView must come before bind, because the bindings look the views up in the
		// inflated layout.
		setContentView(R.layout.activity_setkm);

		ButterKnife.bind(this);

		// Reuses an HttpManager fragment already attached under this tag, such as one restored by
		// the fragment manager, and adds a new UI-less one only when none exists.
		httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
		if (httpManager == null) {
			httpManager = new HttpManager();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(httpManager, "net.HttpManager");
			fragmentTransaction.commit();
		}

		// The bus is registered and handed over before any request is sent. httpManager must also
		// be set before setupUI, which issues the first request.
		httpEventBus.register(this);
		httpManager.setEventBus(httpEventBus);

		setupUI();

	}

	/**
	 * UI beállítása
	 */
	private void setupUI() {
		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Help (Password change)").setLabel("").build());
				ArrayList<TipsElement> lTips = new ArrayList<TipsElement>();
				// One tip centred on the screen: with the default size of 480x800 the point is
				// (240, 400).
				lTips.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_PASSWORDCHANGE_MAIN"));

				Intent navigationListIntent = new Intent(SetKMActivity.this, TipsFragmentActivity.class);
				navigationListIntent.putParcelableArrayListExtra("TipsArrayIntent", lTips);
				startActivity(navigationListIntent);
			}
		});

		setKMSaveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// validate shows its own alert when it fails, so nothing else is needed here.
				if (validate()) {
					saveKM();
				}
			}

		});

		setKMCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
		// Without a vehicle the request is sent with an empty id.
		String vehicleId = vehicle != null ? vehicle.getId() : "";

		httpManager.getStartKM(SOURCE_TAG, vehicleId);
	}

	/**
	 * Accepts any non-blank text. The value is trimmed, so "   " counts as empty and shows the
	 * error alert, but the content is not checked to be numeric.
	 */
	private boolean validate() {
		boolean result = false;

		final String value = setKMValue.getText().toString().trim();

		if (value.length() > 0) {
			result = true;
		} else {
			UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_SETKM_VALUE"));
		}
		return result;
	}

	public void saveKM() {
		// A fresh dialog is shown on each call, including from the retry dialog, because every
		// incoming event dismisses the current one.
		progressDialog = UIUtil.showProgressFragment(SetKMActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));

		VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
		String vehicleId = vehicle != null ? vehicle.getId() : "";

		// Sends the field text as typed, without the trim that validate uses.
		httpManager.setStartKM(SOURCE_TAG, vehicleId, setKMValue.getText().toString());
	}

	/**
	 * Called by EventBus on the main thread for each event posted on httpEventBus; the progress
	 * dialog is dismissed first, whatever the event is.
	 */
	public void onEventMainThread(Event event) {
		UIUtil.dismissProgressFragment(progressDialog);

		switch (event.getResultType()) {
		case OK:

			switch (event.getEventType()) {

			// The start value request can end in a hint-only result or in the value itself, which
			// is put into the field.
			case HTTP_GETSTARTKMRESULT:
				setKMValue.setHint(DictionaryUtil.getDictionaryEntry("INPUT_ANCHORTEXT"));
				break;
			case HTTP_STARTKMRESULT:
				setKMValue.setText((String) event.getResponse());
				break;
			case HTTP_SETSTARTKMRESULT:
				Toast.makeText(this, DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
			break;
		case FAILURE:
			// Only a failed save is handled here; a failed start value fetch leaves the field as
			// it was, with no message.
			switch (event.getEventType()) {
			case HTTP_SETSTARTKMRESULT:
				UIUtil.showRetryAlertMessage(SetKMActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {

					@Override
					public void onRetryPressed() {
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
