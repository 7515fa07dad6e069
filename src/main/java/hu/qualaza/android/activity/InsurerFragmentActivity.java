/*
 * Builds an insurance form at run time from the field definitions passed in the launching intent,
 * sends the answers to the server and opens the result screen. generateForm turns each definition
 * into a row: a label plus an editable value, which can be a text field, a number field, a picker
 * dialog or a date slider. Every widget listener writes its latest answer into the shared
 * formValues map, keyed by the field's URL parameter. Picking a root type rebuilds the whole form
 * for that type. On save, isValid checks the map and sendForm posts it through the HttpManager
 * fragment; the reply comes back on the private EventBus to onEventMainThread.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.googlecode.melvono.widgets.DateSlider.AlternativeDateSlider;
import com.googlecode.melvono.widgets.DateSlider.DateSlider;
import com.googlecode.melvono.widgets.DateSlider.YearDateSlider;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.FormTypeEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.fragment.DialogSelection;
import hu.qualaza.android.listener.FormDialogListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.InsurerFormJsonStruct;
import hu.qualaza.android.net.jsonstruct.PutInsurerErrorJsonStruct;
import hu.qualaza.android.net.jsonstruct.PutInsurerJsonStruct;
import hu.qualaza.android.pojo.FormElement;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.GsonHelper;
import hu.qualaza.android.util.ScreenUtils;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class InsurerFragmentActivity extends BaseFragmentActivity {
	
	/**
	 * Passed to HttpManager.putInsurerForm as the source of each request.
	 */
	public static final String 	SOURCE_TAG 			= "activity.InsurerFragmentActivity";
	
	public static final String FRAGMENT_TAG 		= "activity.InsurerFragmentActivity";
	/**
	 * Extra keys read in onCreate; the launching intent must supply the field list under
	 * INTENT_INSURER and the insurer id under INTENT_INSURER_ID.
	 */
	public static final String INTENT_INSURER 	= "IntentInsurer";
	public static final String INTENT_INSURER_ID 	= "IntentInsurerId";

	
	/**
	 * These views are filled by ButterKnife.bind in onCreate and are null before that call.
	 */
	@BindView(R.id.insurerFormContainer) LinearLayout insurerFormContainer;
	@BindView(R.id.insurerSaveBtn) ButtonPlus insurerSaveBtn;
	@BindView(R.id.insurerCloseBtn) ButtonPlus insurerCloseBtn;
	
	/**
	 * Each activity gets its own bus, so this activity only receives events from the HttpManager
	 * that was handed this bus.
	 */
	private final EventBus 							httpEventBus 		= new EventBus();
	private HttpManager 							httpManager;
	
	/**
	 * Latest answer per field, keyed by the field's URL parameter; a new answer replaces the old
	 * one. Widget listeners, createInput and createInputLabel write it, isValid and sendForm read
	 * it, and generateForm clears it.
	 */
	private final HashMap<String, FormElement> 		formValues 			= new HashMap<String, FormElement>();
	/**
	 * Field definitions from the intent; this stays null if the extras are missing, and then no
	 * form and no save handler are set up.
	 */
	private ArrayList<InsurerFormJsonStruct> 		formDatas;
	/**
	 * Bundle.getInt gives 0 when the key is absent.
	 */
	private int 									selectedInsurerId;
	
	/**
	 * Elements sent by the last sendForm, forwarded to the result activity on success.
	 */
	private ArrayList<FormElement> 					formParams 			= new ArrayList<FormElement>();
	
	private ProgressDialog 							progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurer);
		ButterKnife.bind(this);
		
		
		/**
		 * http manager
		 */
        httpManager = (HttpManager)getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        // Looks for an existing manager fragment by tag first, so a recreated activity reuses it
        // instead of adding a second one; otherwise a new one is added under that tag.
        if (httpManager == null){
        	httpManager = new HttpManager();
        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        	ft.add(httpManager, "net.HttpManager");
            ft.commit();
        }
		// The activity is registered on the bus before the bus is handed to the manager, so no
		// reply is posted to a bus without a subscriber.
		httpEventBus.register(this);
		httpManager.setEventBus(httpEventBus);
        
		// If the intent has no extras, getExtras() returns null and the resulting exception is
		// caught; formDatas then stays null.
		try{
			formDatas = getIntent().getExtras().getParcelableArrayList(INTENT_INSURER);
			selectedInsurerId = getIntent().getExtras().getInt(INTENT_INSURER_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setupUI();
	}
	
	@Override
	protected void setUpActionBar(){
	}
	
	private void setupUI() {
		if (formDatas != null){
			// "both" is the starting root type: it shows the fields whose root type is "both" plus
			// the root-type selector.
			generateForm("both");
			
			insurerSaveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(isValid()){
						sendForm();
					}
				}
			});
		}
		
		// The close button is wired even when no form could be built, so the screen can always be
		// left.
		insurerCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	/**
	 * Rebuilds formParams and the request map on each call, so repeated saves do not add up. Each
	 * stored answer is turned into its server id by the field's own struct before it is sent.
	 */
	private void sendForm() {
		formParams.clear();
		HashMap<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, FormElement> entry : formValues.entrySet()) {
			FormElement elem = null;
			try{
				elem = entry.getValue();
			} catch (Exception e) {
			}
			if (elem != null){
				formParams.add(elem);
				params.put(entry.getKey(), elem.getStruct().getValueId(elem.getValue()));	
			}
		}
		// This goes in after the field entries, so it replaces any field whose URL parameter is
		// "insurer".
		params.put("insurer", Integer.toString(1));
		
		
		progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_OFFER"));
		// The reply arrives as an Event on httpEventBus and is handled in onEventMainThread, which
		// also closes this progress dialog.
		httpManager.putInsurerForm(SOURCE_TAG, selectedInsurerId, params);
		
	}

	/**
	 * Only entries already in formValues are checked. A field the user never touched and that got
	 * no default has no entry, so it is not checked here. The first failing entry shows one alert
	 * and stops the loop; an empty map passes.
	 */
	private  boolean isValid() {
		for (Map.Entry<String, FormElement> entry : formValues.entrySet()) {
			FormElement elem = null;
			try{
				elem = entry.getValue();
			} catch (Exception e) {
			}
			if (elem != null && elem.isValid()){
				// everything fine  
			} else {
				UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("ERROR_INSURANCE_CALCULATION_EMPTY"));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Clears the container and all stored answers, then builds one row per matching definition, in
	 * list order. A field is shown when its root type equals rootType or "both", or when it is the
	 * root-type selector. For example, after the user picks root type "X", only "X" fields, "both"
	 * fields and the selector are shown.
	 */
	private void generateForm(String rootType){
		insurerFormContainer.removeAllViews();
		formValues.clear();
		for (final InsurerFormJsonStruct insurerFormJsonStruct : formDatas) {
			
			// only selected props
			if (rootType.equals(insurerFormJsonStruct.getRootType()) || "both".equals(insurerFormJsonStruct.getRootType()) || FormTypeEnum.ROOTYPE_SELECT.equals(FormTypeEnum.getType(insurerFormJsonStruct.getType()))){ 
				// carform container field
				LinearLayout carForFormFieldContainer = new LinearLayout(this);
				// Both halves get width 0 and weight 1, so the label and the value each take half
				// of the row.
				carForFormFieldContainer.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				
				// generate label
				TextViewPlus label = createLabel(insurerFormJsonStruct.getDictKey().toUpperCase());
				// The uppercased dictKey is used as a dictionary key for the label text, not shown
				// as-is.
				carForFormFieldContainer.addView(label, layoutParam1);
				
				switch (FormTypeEnum.getType(insurerFormJsonStruct.getType())) {
				// Each change stores a new element holding the full current text. Clearing the
				// field leaves an entry with an empty string in the map; it does not remove the
				// entry.
				case TYPE_INPUT:
					EditTextPlus input = createInput(insurerFormJsonStruct);
					input.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							FormElement elem = new FormElement(insurerFormJsonStruct, s.toString());
							formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}
						
						@Override
						public void afterTextChanged(Editable s) {						
						}
					});
					carForFormFieldContainer.addView(input, layoutParam2);
					break;
				
				case TYPE_SELECT:
					final TextViewPlus yearValue = createInputLabel(insurerFormJsonStruct);
					
					// if mandatory and only one value, we set it automatically
					if (insurerFormJsonStruct.isMandatory() && insurerFormJsonStruct.getValues() != null && insurerFormJsonStruct.getValues().size() == 1){
						// A mandatory list with exactly one value is answered in advance. For
						// values ["A"], formValues gets "A" and the label shows the dictionary
						// text for "A". This replaces any default set by createInputLabel.
						FormElement elem = new FormElement(insurerFormJsonStruct, insurerFormJsonStruct.getValues().get(0));
						formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
						yearValue.setTextColor(getResources().getColor(R.color.cc_blue));
						yearValue.setText(DictionaryUtil.getInsuranceFormDictionaryEntry(insurerFormJsonStruct.getValues().get(0)));
					}
					
					carForFormFieldContainer.addView(yearValue, layoutParam2);
					
					if (insurerFormJsonStruct.isMultiple()){
						final View.OnClickListener listener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								final FragmentManager fm = getSupportFragmentManager();
								// The dialog gets the shared map and the label so it can show the
								// current answer.
								final DialogSelection dialogSelection = new DialogSelection(insurerFormJsonStruct, formValues, yearValue);
								dialogSelection.setFormDialogListener(new FormDialogListener() {
									
									@Override
									public void onPositiveButtonpressed() {
									}
									
									@Override
									public void onClick(DialogInterface dialog, int which,
											boolean isChecked) {
										// The stored value is a serialized list. It is parsed
										// back, the value at index which is added or removed, and
										// the result is serialized again. For example, stored
										// ["a"] plus checking "b" gives ["a","b"], and unchecking
										// "a" then gives ["b"].
										ArrayList<String> valueList = new ArrayList<String>();
										if (formValues.get(insurerFormJsonStruct.getUrlParam()) != null){
											valueList.addAll(GsonHelper.getArrayStringListFromStringForm(formValues.get(insurerFormJsonStruct.getUrlParam()).getValue()));
										}
										
										String elemValue = null;
										try{
											elemValue = insurerFormJsonStruct.getValues().get(which);
											FormElement elem = new FormElement(insurerFormJsonStruct, elemValue);
											formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										// If which is out of range, get throws before the put, so
										// elemValue stays null and neither the map nor the label
										// changes.
										if (elemValue != null){
											if (isChecked){
												valueList.add(elemValue);
											} else {
												valueList.remove(elemValue);
											}
											
											FormElement elem = new FormElement(insurerFormJsonStruct, GsonHelper.getStringFromArrayStringListForm(valueList));
											formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
											yearValue.setTextColor(getResources().getColor(R.color.cc_blue));
											// The label shows the serialized list itself, not
											// dictionary text.
											yearValue.setText(GsonHelper.getStringFromArrayStringListForm(valueList));
										}
									}
								});
								dialogSelection.show(fm, "fragment.DialogSelection");
							}
						};
						// Setting the same listener on the row and on the value label lets a tap
						// anywhere in the row open the picker.
						carForFormFieldContainer.setOnClickListener(listener);
						yearValue.setOnClickListener(listener);
					}
					else{
						final View.OnClickListener listener = new View.OnClickListener() {
							

							@Override
							public void onClick(View v) {
								// The dialog shows dictionary text for each entry, but the raw
								// value at the chosen index is what gets stored.
								CharSequence[] items = new CharSequence[insurerFormJsonStruct.getValues().size()];
								for (int i = 0; i < insurerFormJsonStruct.getValues().size(); i ++)
									items[i] = DictionaryUtil.getInsuranceFormDictionaryEntry(insurerFormJsonStruct.getValues().get(i));
								
								AlertDialog.Builder builder = new AlertDialog.Builder(InsurerFragmentActivity.this);
								  builder.setItems(items, new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
										String elemValue = null;
										try{
											elemValue = insurerFormJsonStruct.getValues().get(which);
											FormElement elem = new FormElement(insurerFormJsonStruct, elemValue);
											formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										if (elemValue != null){
											FormElement elem = new FormElement(insurerFormJsonStruct, elemValue);
											formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
											yearValue.setTextColor(getResources().getColor(R.color.cc_blue));
											yearValue.setText(DictionaryUtil.getInsuranceFormDictionaryEntry(elemValue));
										}
								   }
								  });
								  builder.show();    
							}
						};
						carForFormFieldContainer.setOnClickListener(listener);
						yearValue.setOnClickListener(listener);
					}
					break;
				// Choosing a value here rebuilds the whole form for that root type. Because
				// generateForm clears formValues, every earlier answer is dropped, apart from the
				// defaults and single-value preselections that are applied again.
				case ROOTYPE_SELECT:
					TextViewPlus rootTypeValue = createInputLabel(insurerFormJsonStruct);
					final View.OnClickListener rootTypeListener = new View.OnClickListener() {
						

						@Override
						public void onClick(View v) {
							CharSequence[] items = new CharSequence[insurerFormJsonStruct.getValues().size()];
							for (int i = 0; i < insurerFormJsonStruct.getValues().size(); i ++)
								items[i] = DictionaryUtil.getInsuranceFormDictionaryEntry(insurerFormJsonStruct.getValues().get(i));
							
							
							AlertDialog.Builder builder = new AlertDialog.Builder(InsurerFragmentActivity.this);
							  builder.setItems(items, new DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog, int which) {
								    String elemValue = null;
									try{
										elemValue = insurerFormJsonStruct.getValues().get(which);
										FormElement elem = new FormElement(insurerFormJsonStruct, elemValue);
										formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									// regenerate form
									if (elemValue != null){
										// generateForm is called from inside this row's own dialog
										// callback; that call removes this row from the container
										// and creates a new one.
										generateForm(elemValue);
									}
									
							   }
							  });
							  builder.show();
						}
					};
					
					//  fill form with default value
					if (!"both".equals(rootType)){
						FormElement elem = new FormElement(insurerFormJsonStruct, rootType);
						formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
						rootTypeValue.setTextColor(getResources().getColor(R.color.cc_blue));
						rootTypeValue.setText(DictionaryUtil.getInsuranceFormDictionaryEntry(formValues.get(insurerFormJsonStruct.getUrlParam()).getValue()));
					}
					
					
					carForFormFieldContainer.addView(rootTypeValue, layoutParam2);
					carForFormFieldContainer.setOnClickListener(rootTypeListener);
					rootTypeValue.setOnClickListener(rootTypeListener);
					break;
				// Same storing rule as TYPE_INPUT; only the keyboard is limited to numbers.
				case TYPE_NUMERIC:
					EditTextPlus numeric = createInput(insurerFormJsonStruct);
					numeric.setInputType(InputType.TYPE_CLASS_NUMBER);
					numeric.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							FormElement elem = new FormElement(insurerFormJsonStruct, s.toString());
							formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {							
						}
						
						@Override
						public void afterTextChanged(Editable s) {							
						}
					});
					carForFormFieldContainer.addView(numeric, layoutParam2);
					break;
				// The slider starts from the stored answer if there is one, otherwise from today.
				// Its range is 100 years on either side of today: if today is in year Y, the
				// bounds are Y-100 and Y+100.
				case TYPE_YEAR:
					final TextViewPlus yearSpanValue = createInputLabel(insurerFormJsonStruct);
					carForFormFieldContainer.addView(yearSpanValue, layoutParam2);

					final View.OnClickListener yearListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Calendar calendar = Calendar.getInstance();
							if (formValues.get(insurerFormJsonStruct.getUrlParam()) != null){
								calendar = DateUtil.formFromString(formValues.get(insurerFormJsonStruct.getUrlParam()).getValue());
							}

							Date calendarPickerDate = DateUtil.fromCalendar(calendar);
							
							Calendar maxDate = Calendar.getInstance();
							maxDate.add(Calendar.YEAR, 100);
							Calendar minDate = Calendar.getInstance();
							minDate.add(Calendar.YEAR, -100);
							
							YearDateSlider dateSlider = new YearDateSlider(InsurerFragmentActivity.this,new DateSlider.OnDateSetListener() {
								
								@Override
								public void onDateSet(DateSlider view, Calendar selectedDate) {
									// The value is stored in the same text form it is shown in, so
									// the next open parses it back with DateUtil.formFromString.
									FormElement elem = new FormElement(insurerFormJsonStruct, DateUtil.formFromCalendar(selectedDate));
									formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
									yearSpanValue.setTextColor(getResources().getColor(R.color.cc_blue));
									yearSpanValue.setText(DateUtil.formFromCalendar(selectedDate));
								}
								
							}, DateUtil.fromDate(calendarPickerDate), minDate, maxDate);
							dateSlider.show();
						}
					};
					carForFormFieldContainer.setOnClickListener(yearListener);
					yearSpanValue.setOnClickListener(yearListener);
					break;
				case TYPE_DATE:
					final TextViewPlus valueLabel = createInputLabel(insurerFormJsonStruct);
					carForFormFieldContainer.addView(valueLabel, layoutParam2);

					final View.OnClickListener calendarListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Calendar maxDate = Calendar.getInstance();
							Calendar minDate = Calendar.getInstance();
							
							Calendar dateContainer = Calendar.getInstance();
							if (formValues.get(insurerFormJsonStruct.getUrlParam()) != null){
								dateContainer = DateUtil.formFromString(formValues.get(insurerFormJsonStruct.getUrlParam()).getValue());
							}
							// calendar refers to the same object as dateContainer; the shifts
							// below happen only when no answer is stored, so they change only the
							// new instance.
							Calendar calendar = dateContainer;
							
							// For "IBD" the latest allowed date is 17 years before today, and the
							// earliest is 100 years before today. The start date is moved back 17
							// years as well when no date is stored yet.
							if ("IBD".equals(insurerFormJsonStruct.getUrlParam())){
								if (formValues.get(insurerFormJsonStruct.getUrlParam()) == null){
									calendar.add(Calendar.YEAR, -17);
								}
								maxDate.add(Calendar.YEAR, -17);
								
								minDate.add(Calendar.YEAR, -100);
							} else if ("RD".equals(insurerFormJsonStruct.getUrlParam())){
								if (formValues.get(insurerFormJsonStruct.getUrlParam()) == null){
									calendar.add(Calendar.DATE, 1);
								}
								maxDate.add(Calendar.YEAR, 100);
								minDate.add(Calendar.DATE, 1);
							}

							AlternativeDateSlider dateSlider = new AlternativeDateSlider(InsurerFragmentActivity.this,new DateSlider.OnDateSetListener() {
								
								@Override
								public void onDateSet(DateSlider view, Calendar selectedDate) {
									// Stored and shown in the same text form, so the next open
									// parses it back with DateUtil.formFromString.
									FormElement elem = new FormElement(insurerFormJsonStruct, DateUtil.formFromCalendar(selectedDate));
									formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
									valueLabel.setTextColor(getResources().getColor(R.color.cc_blue));
									valueLabel.setText(DateUtil.formFromCalendar(selectedDate));
								}
								
							}, calendar, minDate, maxDate);
							dateSlider.show();
						}
					};
					carForFormFieldContainer.setOnClickListener(calendarListener);
					valueLabel.setOnClickListener(calendarListener);
					break;
				// Works like the single select: the list shows dictionary text and the raw value
				// is stored.
				case TYPE_YESNO:
					final TextViewPlus yesnoValue = createInputLabel(insurerFormJsonStruct);
					carForFormFieldContainer.addView(yesnoValue, layoutParam2);

					final View.OnClickListener yesnoListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							CharSequence[] items = new CharSequence[insurerFormJsonStruct.getValues().size()];
							for (int i = 0; i < insurerFormJsonStruct.getValues().size(); i ++)
								items[i] = DictionaryUtil.getInsuranceFormDictionaryEntry(insurerFormJsonStruct.getValues().get(i));
							
							
							AlertDialog.Builder builder = new AlertDialog.Builder(InsurerFragmentActivity.this);
							  builder.setItems(items, new DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog, int which) {
								   	String elemValue = null;
									try{
										elemValue = insurerFormJsonStruct.getValues().get(which);
										FormElement elem = new FormElement(insurerFormJsonStruct, elemValue);
										formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									if (elemValue != null){
										FormElement elem = new FormElement(insurerFormJsonStruct, elemValue);
										formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
										yesnoValue.setTextColor(getResources().getColor(R.color.cc_blue));
										yesnoValue.setText(DictionaryUtil.getInsuranceFormDictionaryEntry(elemValue));
									}
							   }
							  });
							  builder.show();    
						}
					};
					carForFormFieldContainer.setOnClickListener(yesnoListener);
					yesnoValue.setOnClickListener(yesnoListener);
					break;
					
				default:
					break;
				}
				
			
				// Each row fills the width, and 10dp above and below separate the rows.
				FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.setMargins(0, ScreenUtils.convertDpToPixel(10), 0, ScreenUtils.convertDpToPixel(10));
				insurerFormContainer.addView(carForFormFieldContainer, layoutParam);
			
			}//all form elem filters
		}
	}
	
	/**
	 * The TextWatcher is added only after this method returns, so setText here does not fire it.
	 * That is why the default is written into formValues directly. The stored-value branch can hit
	 * only when an earlier field in the same generateForm pass used the same URL parameter,
	 * because the map is cleared at the start of the pass.
	 */
	private EditTextPlus createInput(InsurerFormJsonStruct insurerFormJsonStruct) {
		EditTextPlus input = new EditTextPlus(this);
		
		input.setHintByDictionaryKey("INPUT_ANCHORTEXT");
		input.setGravity(Gravity.TOP | Gravity.RIGHT);
		input.setPadding(ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1));
		input.setTextSize(17);
		input.setTextColor(getResources().getColor(R.color.cc_blue));
		input.setHintTextColor(getResources().getColor(R.color.lightgraytext));
		input.setMaxLines(10);
		input.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		input.setTypeFace("bdcn");
		if (formValues.get(insurerFormJsonStruct.getUrlParam()) != null){
			input.setTextColor(getResources().getColor(R.color.cc_blue));
			input.setText(formValues.get(insurerFormJsonStruct.getUrlParam()).getValue());
		} else if (insurerFormJsonStruct.getDefaultValue() != null){
			// The default value is an index into getValues(). For defaultValue "2", values.get(2)
			// is shown and stored. A non-numeric or out-of-range default throws; the error is
			// caught and the field stays empty.
			try{
				input.setTextColor(getResources().getColor(R.color.cc_blue));
				input.setText(insurerFormJsonStruct.getValues().get(Integer.valueOf(insurerFormJsonStruct.getDefaultValue())));
				FormElement elem = new FormElement(insurerFormJsonStruct, insurerFormJsonStruct.getValues().get(Integer.valueOf(insurerFormJsonStruct.getDefaultValue())));
				formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
			}catch (Exception e) {
			}
		}
		
		return input;
	}
	
	/**
	 * The text is a dictionary key. The label is not clickable, so it does not take taps itself.
	 */
	private TextViewPlus createLabel(String text) {
		TextViewPlus label = new TextViewPlus(this);
		label.setGravity(Gravity.TOP | Gravity.LEFT);
		label.setPadding(ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1));
		label.setTextColor(getResources().getColor(R.color.cc_gray));
		label.setTypeFace("bdcn");
		label.setClickable(false);
		label.setMaxLines(10);
		label.setTextSize(17);
		label.setTextByDictionaryKey(text);
		// Keeps the label column at least 100dp wide, whatever its text length.
		label.setMinimumWidth(ScreenUtils.convertDpToPixel(100));
		return label;
	}
	
	/**
	 * Shows placeholder text in light gray until a value exists, then turns blue. Unlike
	 * createInput, an empty-string default is skipped here. The stored or default value is shown
	 * raw, without dictionary lookup.
	 */
	private TextViewPlus createInputLabel(InsurerFormJsonStruct insurerFormJsonStruct) {
		TextViewPlus label = new TextViewPlus(this);
		
		label.setTextByDictionaryKey("INPUT_ANCHORTEXT");
		label.setGravity(Gravity.TOP | Gravity.RIGHT);
		label.setPadding(ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1), ScreenUtils.convertDpToPixel(1));
		label.setTextSize(17);
		label.setTextColor(getResources().getColor(R.color.lightgraytext));

		label.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		label.setTypeFace("bdcn");
		label.setMaxLines(10);
		if (formValues.get(insurerFormJsonStruct.getUrlParam()) != null){
			label.setTextColor(getResources().getColor(R.color.cc_blue));
			label.setText((formValues.get(insurerFormJsonStruct.getUrlParam()).getValue()));
			
		} else if (insurerFormJsonStruct.getDefaultValue() != null && !"".equals(insurerFormJsonStruct.getDefaultValue())){
			// Same index rule as in createInput. The default goes straight into formValues, so it
			// is sent and validated even if the user never opens the picker.
			try{
				label.setTextColor(getResources().getColor(R.color.cc_blue));
				label.setText(insurerFormJsonStruct.getValues().get(Integer.valueOf(insurerFormJsonStruct.getDefaultValue())));
				FormElement elem = new FormElement(insurerFormJsonStruct, insurerFormJsonStruct.getValues().get(Integer.valueOf(insurerFormJsonStruct.getDefaultValue())));
				formValues.put(insurerFormJsonStruct.getUrlParam(), elem);
			}catch (Exception e) {
			}
		}
		return label;
	}

	/**
	 * The bus calls this on the main thread for every event posted to it. The progress dialog is
	 * closed first, whatever the event type or result.
	 */
	public void onEventMainThread(Event event) {
		UIUtil.dismissProgressFragment(progressDialog);
		
		switch (event.getResultType()){
		case OK:
			// only success
			switch (event.getEventType()) {
			case HTTP_PUTINSURERFORM:
				// On success, the server reply and the elements that were sent are passed on to
				// the result screen, and this screen finishes so Back does not return to the
				// submitted form.
				PutInsurerJsonStruct response = (PutInsurerJsonStruct)event.getResponse();
				Intent in = new Intent(this, InsurerResultFragmentActivity.class);
				in.putExtra("IntentinsurerResult", response);
				in.putParcelableArrayListExtra("IntentinsurerResultForm", formParams);
				startActivity(in);
				finish();
				break;
			default:
				break;
			}
			break;
		case FAILURE:	
			switch (event.getEventType()) {
			case HTTP_PUTINSURERFORM:
				PutInsurerErrorJsonStruct errorStruct = null;
				// If the response is not an error struct, the cast fails and is ignored;
				// errorStruct stays null and no message is shown.
				try{
					errorStruct = (PutInsurerErrorJsonStruct)event.getResponse();
				} catch (Exception e) {
					// cannot cast to error struct
				}
				if (errorStruct != null && errorStruct.getErrors() != null){
					// Error keys are checked in a fixed order, RD, IAZ, KMALLAS, then CAPID_CAT,
					// and only the first match is reported. An error map with both IAZ and KMALLAS
					// shows only the IAZ message. Any other key gets the common message.
					if (errorStruct.getErrors().containsKey("RD")){
						UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("INSURER.CASCO.RD.ERROR"));

					} else if (errorStruct.getErrors().containsKey("IAZ")){
						UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("INSURER.CASCO.IAZ.ERROR"));
					} else if (errorStruct.getErrors().containsKey("KMALLAS")){
						UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("INSURER.CASCO.KMALLAS.ERROR"));
					} else if (errorStruct.getErrors().containsKey("CAPID_CAT")){
						UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("INSURER.CASCO.CAPID_CAT.ERROR"));
					} else{
						UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("INSURER.CASCO.COMMON.ERROR"));
					}
				}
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
