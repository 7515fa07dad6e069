/*
 * Shows the insurance history of the current customer: a header built from the customer's vehicle,
 * the first insurer's logo, and a list of all insurances. onCreate sends an analytics event, loads
 * the vehicle and insurance list from the AppConf customer, then calls setupUI. setupUI fills the
 * views and wires two buttons. One opens the insurance discount screen. The other opens a tips
 * screen pointing at the screen centre.
 */
package hu.qualaza.android.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.loopj.android.image.SmartImageView;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.list.InsurerHistoryAdapter;
import hu.qualaza.android.net.jsonstruct.InsuranceJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class InsurerHistoryFragmentActivity extends BaseFragmentActivity {

	private static final String LOG_TAG = "activity.InsurerHistoryFragmentActivity";
	public static final String SOURCE_TAG = "activity.InsurerHistoryFragmentActivity";
	public static final String FRAGMENT_TAG = "activity.InsurerHistoryFragmentActivity";

	/**
	 * Bound by ButterKnife.bind in onCreate, so the view fields are null before that call and must
	 * not be used earlier.
	 */
	@BindView(R.id.insurerHistoryFragmentBtnInfo)
	ImageView btnInfo;

	@BindView(R.id.insurerHistoryFragmentImage)
	SmartImageView insurerHistoryFragmentImage;

	@BindView(R.id.insurerHistoryFragmentHeaderFacturer)
	TextViewPlus insurerHistoryFragmentHeaderFacturer;

	@BindView(R.id.insurerHistoryFragmentHeaderType)
	TextViewPlus insurerHistoryFragmentHeaderType;

	@BindView(R.id.insurerHistoryFragmentHeaderYearStatic)
	TextViewPlus insurerHistoryFragmentHeaderYearStatic;

	@BindView(R.id.insurerHistoryFragmentHeaderYear)
	TextViewPlus insurerHistoryFragmentHeaderYear;

	@BindView(R.id.insurerHistoryCalculateBtn)
	ButtonPlus insurerCalculateBtn;

	@BindView(R.id.insurerHistoryFragmentListView)
	ListView insurerHistoryFragmentListView;

	private InsurerHistoryAdapter adapter;
	private VehicleJsonStruct vehicle;
	/**
	 * Never null after onCreate: a missing customer list is replaced by an empty one.
	 */
	private ArrayList<InsuranceJsonStruct> insurers;

	@Override
	protected void setUpActionBar() {
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurerhistory);
		ButterKnife.bind(this);

		// Records one analytics navigation event each time the screen is created, recreation
		// included.
		MyApplication.getTracker().send(new HitBuilders.EventBuilder()
				.setCategory("Navigation")
				.setAction("Insurance")
				.setLabel("")
				.build());

		// May be null; setupUI checks it before filling the header.
		vehicle = AppConf.getCustomer().getVehicle();

		if (AppConf.getCustomer().getInsurances() != null) {
			insurers = AppConf.getCustomer().getInsurances();
		} else {
			// An empty list keeps the size check and the adapter in setupUI from receiving null.
			insurers = new ArrayList<InsuranceJsonStruct>();
		}

		setupUI();


	}

	private void setupUI() {
		insurerHistoryFragmentHeaderYearStatic.setText(DictionaryUtil.getDictionaryEntry("INSURANCE_YEAR") + ": ");

		// Only the first insurer's logo is shown; with no insurers the image keeps its layout
		// default.
		if (insurers.size() > 0) {
			InsuranceJsonStruct firstInsurer = insurers.get(0);
			insurerHistoryFragmentImage.setImageUrl(firstInsurer.getUrl_logo());
		}

		// Header fields are only set when a vehicle and its nested vehicle type both exist.
		if (vehicle != null && vehicle.getVehicle() != null) {
			insurerHistoryFragmentHeaderFacturer.setText(vehicle.getVehicle().getFactory());
			insurerHistoryFragmentHeaderType.setText(vehicle.getVehicle().getModel());
			// Concatenating with "" turns the year value into the String that setText needs.
			insurerHistoryFragmentHeaderYear.setText("" + vehicle.getVehicle().getYear());
		}


		// The adapter gets the same list object held in insurers, so both refer to one list.
		adapter = new InsurerHistoryAdapter(InsurerHistoryFragmentActivity.this, insurers);
		insurerHistoryFragmentListView.setAdapter(adapter);

		insurerCalculateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_insurerhistory = new Intent(InsurerHistoryFragmentActivity.this, StatsInsuranceDiscountFragmentActivity.class);
				InsurerHistoryFragmentActivity.this.startActivity(intent_insurerhistory);
			}
		});

		btnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication.getTracker().send(new HitBuilders.EventBuilder()
						.setCategory("Navigation")
						.setAction("Help (Insurance history)")
						.setLabel("")
						.build());
				ArrayList<TipsElement> tips = new ArrayList<TipsElement>();
				// The tip point is the screen centre from stored screen size, falling back to
				// 480x800, which gives (240, 400).
				tips.add(new TipsElement(
						new Point(
								AppConf.getInt("AppConf_ScreenWidth", 480) / 2,
								AppConf.getInt("AppConf_ScreenHeight", 800) / 2),
						TipsElement.TYPE.SQUARE,
						"TIPS_INSURERS_MAIN"));
				Intent intent = new Intent(InsurerHistoryFragmentActivity.this, TipsFragmentActivity.class);
				// The tips screen reads its list from the "TipsArrayIntent" extra, so this key
				// must match there.
				intent.putParcelableArrayListExtra("TipsArrayIntent", tips);
				InsurerHistoryFragmentActivity.this.startActivity(intent);
			}
		});
	}

	private void reloadData() {
	}
}
