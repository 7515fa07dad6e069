/*
 * Shows one insurer's calculated price offer and, on save, builds a SOAP request that is handed to
 * a web view. onCreate binds the views, reads the offer and the list of form answers from the
 * launching intent's extras, then calls setupUI to fill the price labels and wire the buttons. The
 * save button calls sendData. It takes the customer's e-mail and vehicle data from AppConf and
 * picks values out of formParams by their URL parameter names. It then embeds everything in an XML
 * envelope, passes that to WebViewFragmentActivity and closes this screen. The close button only
 * finishes the activity.
 */
package hu.qualaza.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.image.SmartImageView;

import hu.qualaza.android.R;
import hu.qualaza.android.net.jsonstruct.PutInsurerJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleTypeJsonStruct;
import hu.qualaza.android.pojo.FormElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.MathUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class InsurerResultFragmentActivity extends BaseFragmentActivity {

	public final static String FRAGMENT_TAG = "activity.InsurerResultFragmentActivity";
	public final static String SOURCE_TAG = "activity.InsurerResultFragmentActivity";

	/**
	 * Extra keys the launching activity must use: INTENT_INSURERRESULT carries a parcelable
	 * PutInsurerJsonStruct and INTENT_FORM a parcelable list of FormElement.
	 */
	public final static String INTENT_INSURERRESULT = "IntentinsurerResult";
	public final static String INTENT_FORM = "IntentinsurerResultForm";

	@BindView(R.id.insurerResultImage)
	SmartImageView insurerResultImage;
	@BindView(R.id.insurerResultMonthlyStatic)
	TextViewPlus insurerResultMonthlyStatic;
	@BindView(R.id.insurerResultMonthlyDiscountPriceStatic)
	TextViewPlus insurerResultMonthlyDiscountPriceStatic;
	@BindView(R.id.insurerResultMonthlyPrice)
	TextViewPlus insurerResultMonthlyPrice;
	@BindView(R.id.insurerResultYearlyPrice)
	TextViewPlus insurerResultYearlyPrice;
	@BindView(R.id.insurerResultMaxDiscountPercentage)
	TextViewPlus insurerResultMaxDiscountPercentage;
	@BindView(R.id.insurerResultMonthlyDiscountPrice)
	TextViewPlus insurerResultMonthlyDiscountPrice;
	@BindView(R.id.insurerResultYearlyDiscountPrice)
	TextViewPlus insurerResultYearlyDiscountPrice;
	@BindView(R.id.insurerResultActualDiscountPercentage)
	TextViewPlus insurerResultActualDiscountPercentage;
	@BindView(R.id.insurerResultSaveBtn)
	ButtonPlus insurerResultSaveBtn;
	@BindView(R.id.insurerResultCloseBtn)
	ButtonPlus insurerResultCloseBtn;


	/**
	 * Offer shown on screen; when it is null, setupUI leaves every price field untouched and the
	 * save button gets no listener.
	 */
	private PutInsurerJsonStruct insurer;

	/**
	 * Starts as an empty list, which remains if reading the extras throws before this field is
	 * assigned.
	 */
	private ArrayList<FormElement> formParams = new ArrayList<>();


	@Override
	protected void setUpActionBar() {
	}

	/*
	 * Activity lifecycle
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurerresult);
		// Binding has to follow setContentView so the annotated views exist in the inflated
		// layout.
		ButterKnife.bind(this);

		// Any failure while reading the extras, such as an intent with no extras, is only logged;
		// the screen still opens with whatever fields were set before the failure.
		try {
			insurer = getIntent().getExtras().getParcelable(INTENT_INSURERRESULT);
			formParams = getIntent().getExtras().getParcelableArrayList(INTENT_FORM);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		setupUI();
	}

	/*
	 * UI
	 */

	private void setupUI() {
		if (insurer != null) {

			insurerResultImage.setImageUrl(insurer.getData().getUrl_logo());
			// A period of 0 selects caption keys 8 and 9; any other period uses keys 1 and 6.
			if (insurer.getData().getPeriod() == 0) {
				insurerResultMonthlyStatic.setTextByDictionaryKey("INSURANCE_CARD_TEXT_8");
				insurerResultMonthlyDiscountPriceStatic.setTextByDictionaryKey("INSURANCE_CARD_TEXT_9");
			} else {
				insurerResultMonthlyStatic.setTextByDictionaryKey("INSURANCE_CARD_TEXT_1");
				insurerResultMonthlyDiscountPriceStatic.setTextByDictionaryKey("INSURANCE_CARD_TEXT_6");
			}

			// Prices are formatted by MathUtil and suffixed with the forint sign "Ft".
			insurerResultMonthlyPrice.setText(MathUtil.formatPrice(insurer.getData().getPrice()) + " Ft");
			insurerResultYearlyPrice.setText(MathUtil.formatPrice(insurer.getData().getBase_price()) + " Ft");
			// Each optional value shows a zero placeholder when it is null. The discount percent
			// is rounded to the nearest whole number, so 12.5 becomes "13 %" and 12.4 becomes "12
			// %".
			insurerResultMaxDiscountPercentage.setText(insurer.getData().getDiscount_percent() == null ? "0 %" : Math.round(insurer.getData().getDiscount_percent().doubleValue()) + " %");
			insurerResultMonthlyDiscountPrice.setText(insurer.getData().getPeriod_discount_price() == null ? "0 Ft" : MathUtil.formatPrice(insurer.getData().getPeriod_discount_price()) + " Ft");
			insurerResultYearlyDiscountPrice.setText(insurer.getData().getBase_discount_price() == null ? "0 Ft" : MathUtil.formatPrice(insurer.getData().getBase_discount_price()) + " Ft");
			// This view receives the discount amount in Ft, not a percentage. intValue drops any
			// fraction before formatting, so 1234.9 is shown as 1234.
			insurerResultActualDiscountPercentage.setText(insurer.getData().getDiscount_price() == null ? "0 Ft" : MathUtil.formatPrice(insurer.getData().getDiscount_price().intValue()) + " Ft");

			// Saving is only wired when an offer was loaded.
			insurerResultSaveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendData();
				}
			});
		}

		// Closing is wired whether or not the offer loaded.
		insurerResultCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Escapes a value for use as XML text content; null stays null.
	private static String escapeXml(String value) {
		// htmlEncode turns &, <, >, and quotes into entities, so "A&B" becomes "A&amp;B" and a
		// value cannot open or close elements in the envelope.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Every field starts as an empty string, so missing user, vehicle or form data produces empty
	 * elements in the request.
	 */
	private void sendData() {

		String email = "";
		String plateNumber = "";
		String facturer = "";
		String type = "";
		String year = "";

		// AppConf.getCustomer() must return non-null here; only its user and vehicle are
		// null-checked.
		UserJsonStruct user = AppConf.getCustomer().getUser();
		if (user != null) {
			email = user.getEmail();
		}

		VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
		if (vehicle != null) {
			plateNumber = vehicle.getPlate_num();

			VehicleTypeJsonStruct vehicleType = vehicle.getVehicle();
			if (vehicleType != null) {
				facturer = vehicleType.getFactory();
				type = vehicleType.getModel();
				// String concatenation turns the numeric year into text, so 2015 becomes "2015".
				year = vehicleType.getYear() + "";
			}
		}

		String pfid = "";
		String claim = "";
		String kmallas = "";
		String rd = "";
		String cutid = "";
		String ibd = "";
		String iaz = "";
		String caoid = "";
		String cabmid = "";

		// Each form element is matched by its URL parameter name, and a later element with the
		// same name overwrites an earlier value. PRECUTID and CAD are matched but their values are
		// not used, and unknown names are ignored.
		for (FormElement e : formParams) {
			if ("PRECUTID".equals(e.getStruct().getUrlParam())) {
			} else if ("CUTID".equals(e.getStruct().getUrlParam())) {
				cutid = e.getValue();
			} else if ("IBD".equals(e.getStruct().getUrlParam())) {
				ibd = e.getValue();
			} else if ("CAD".equals(e.getStruct().getUrlParam())) {
			} else if ("IAZ".equals(e.getStruct().getUrlParam())) {
				iaz = e.getValue();
			} else if ("CAOID".equals(e.getStruct().getUrlParam())) {
				caoid = e.getValue();
			} else if ("CABMID".equals(e.getStruct().getUrlParam())) {
				cabmid = e.getValue();
			} else if ("PFID".equals(e.getStruct().getUrlParam())) {
				pfid = e.getValue();
			} else if ("CLAIM".equals(e.getStruct().getUrlParam())) {
				claim = e.getValue();
			} else if ("KMALLAS".equals(e.getStruct().getUrlParam())) {
				kmallas = e.getValue();
			} else if ("RD".equals(e.getStruct().getUrlParam())) {
				rd = e.getValue();
			}
		}

		// The web view receives the whole request body under INTENT_DATA.
		Intent intent = new Intent(this, WebViewFragmentActivity.class);
		// The body is one string with CRLF line breaks. The CUTID answer goes into ITID, the
		// vehicle factory into CaPID, the model into CaTID, the year into CaPD and the plate into
		// CaRN. Every interpolated value passes through escapeXml, while the remaining elements
		// carry fixed values or stay empty.
		intent.putExtra(WebViewFragmentActivity.INTENT_DATA, "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tem=\"http://tempuri.org/\">\r\n" +
				" <soap:Header/>\r\n" +
				" <soap:Body>\r\n" +
				" <tem:doCalculation_PostaCasco>\r\n" +
				" <tem:ITID>" + escapeXml(cutid) + "</tem:ITID>\r\n" +
				" <tem:IBD>" + escapeXml(ibd) + "</tem:IBD>\r\n" +
				" <tem:IAZ>" + escapeXml(iaz) + "</tem:IAZ>\r\n" +
				" <tem:IAC></tem:IAC>\r\n" +
				" <tem:IPS></tem:IPS>\r\n" +
				" <tem:IMPN></tem:IMPN>\r\n" +
				" <tem:IE>" + escapeXml(email) + "</tem:IE>\r\n" +
				" <tem:IN></tem:IN>\r\n" +
				" <tem:CaBMID>" + escapeXml(cabmid) + "</tem:CaBMID>\r\n" +
				" <tem:CaKID>0</tem:CaKID>\r\n" +
				" <tem:CaPID>" + escapeXml(facturer) + "</tem:CaPID>\r\n" +
				" <tem:CaTID>" + escapeXml(type) + "</tem:CaTID>\r\n" +
				" <tem:CaOID>" + escapeXml(caoid) + "</tem:CaOID>\r\n" +
				" <tem:CaPD>" + escapeXml(year) + "</tem:CaPD>\r\n" +
				" <tem:CaRN>" + escapeXml(plateNumber) + "</tem:CaRN>\r\n" +
				" <tem:PFID>" + escapeXml(pfid) + "</tem:PFID>\r\n" +
				" <tem:EGYUTTKEDV>true</tem:EGYUTTKEDV>\r\n" +
				" <tem:CLAIM>" + escapeXml(claim) + "</tem:CLAIM>\r\n" +
				" <tem:KMALLAS>" + escapeXml(kmallas) + "</tem:KMALLAS>\r\n" +
				" <tem:RD>" + escapeXml(rd) + "</tem:RD>\r\n" +
				" <tem:UCOD>A5000001</tem:UCOD>\r\n" +
				" <tem:AID>YOUR_AID</tem:AID>\r\n" +
				" </tem:doCalculation_PostaCasco>\r\n" +
				" </soap:Body>\r\n" +
				"</soap:Envelope>");
		// finish runs after startActivity, so going back from the web view skips this result
		// screen.
		startActivity(intent);
		finish();
	}
}
