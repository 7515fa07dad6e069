/*
 * Shows a settings screen where the user picks one of six app languages and then saves or cancels.
 * The choice is held in the selectedLanguage field. It starts from the stored "AppConf_Language"
 * value, or the phone language when none is stored. Each language row's click handler updates the
 * field, and changeUI repaints the six labels so only the chosen one is blue. Save writes the code
 * to AppConf only when it differs from the stored one, then posts a RESTART event and applies the
 * language. Both Save and Cancel close the screen. An info icon opens the tips screen with one
 * centered tip.
 */
package hu.qualaza.android.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.managers.LanguageManager;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class SettingsLanguageChangeFragmentActivity extends BaseFragmentActivity {

	@BindView(R.id.settingsLanguageChangeFragmentBtnInfo)ImageView btnInfo;
	@BindView(R.id.settingsLanguageChangeFragmentSaveBtn)ButtonPlus settingsLanguageChangeFragmentSaveBtn;
	@BindView(R.id.settingsLanguageChangeFragmentCancelBtn)ButtonPlus settingsLanguageChangeFragmentCancelBtn;
	@BindView(R.id.settingsLanguageChangeFragmentBtnEnglish)LinearLayout settingsLanguageChangeFragmentBtnEnglish;
	@BindView(R.id.settingsLanguageChangeFragmentBtnHungarian)LinearLayout settingsLanguageChangeFragmentBtnHungarian;
	@BindView(R.id.settingsLanguageChangeFragmentBtnGerman)LinearLayout settingsLanguageChangeFragmentBtnGerman;
	@BindView(R.id.settingsLanguageChangeFragmentBtnRomanian)LinearLayout settingsLanguageChangeFragmentBtnRomanian;
	@BindView(R.id.settingsLanguageChangeFragmentBtnNederland)LinearLayout settingsLanguageChangeFragmentBtnNederland;
	@BindView(R.id.settingsLanguageChangeFragmentBtnSlovak)LinearLayout settingsLanguageChangeFragmentBtnSlovak;
	@BindView(R.id.settingsLanguageChangeFragmentBtnEnglishText)TextViewPlus settingsLanguageChangeFragmentBtnEnglishText;
	@BindView(R.id.settingsLanguageChangeFragmentBtnHungarianText)TextViewPlus settingsLanguageChangeFragmentBtnHungarianText;
	@BindView(R.id.settingsLanguageChangeFragmentBtnGermanText)TextViewPlus settingsLanguageChangeFragmentBtnGermanText;
	@BindView(R.id.settingsLanguageChangeFragmentBtnRomanianText)TextViewPlus settingsLanguageChangeFragmentBtnRomanianText;
	@BindView(R.id.settingsLanguageChangeFragmentBtnNederlandText)TextViewPlus settingsLanguageChangeFragmentBtnNederlandText;
	@BindView(R.id.settingsLanguageChangeFragmentBtnSlovakText)TextViewPlus settingsLanguageChangeFragmentBtnSlovakText;
	/**
	 * Language code currently highlighted (0 Hungarian to 5 Slovak). It lives only in this field,
	 * so it is lost unless Save writes it to AppConf.
	 */
	private int selectedLanguage;
	/**
	 * Language code read from AppConf during setup. The phone language is used when nothing is
	 * stored.
	 */
	private int savedLanguage;

	/**
	 * Passed as the source of the RESTART event posted on Save.
	 */
	public static final String SOURCE_TAG = "activity." + SettingsLanguageChangeFragmentActivity.class.getSimpleName();
	public static final String FRAGMENT_TAG = "activity." + SettingsLanguageChangeFragmentActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// The layout must be set before ButterKnife.bind, and binding must come before setupUI,
		// because every listener and changeUI use the bound fields.
		setContentView(R.layout.activity_settingslanguagechange);
		ButterKnife.bind(this);

		setupUI();

	}

	/**
	 * Overridden with an empty body, so this screen adds no action bar setup of its own.
	 */
	@Override
	protected void setUpActionBar() {
	}

	/**
	 * Wires all click handlers, then loads the stored language and paints the initial highlight.
	 * The load comes last so the first changeUI call reflects the saved setting.
	 */
	private void setupUI(){

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send to GA
                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Navigation")
                        .setAction("Help (Language change)")
                        .setLabel("")
                        .build());
                // Build the tips list, centered on the screen
                ArrayList<TipsElement> tipsArrayList = new ArrayList<>();
                // One SQUARE tip is placed at the screen centre, using the stored screen size or
                // the 480x800 defaults. For example, with the defaults the point is (480/2, 800/2)
                // = (240, 400).
                tipsArrayList.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) /2, AppConf.getInt("AppConf_ScreenHeight", 800) /2), TipsElement.TYPE.SQUARE, "TIPS_LANGUAGE_MAIN"));

                Intent intent = new Intent(SettingsLanguageChangeFragmentActivity.this, TipsFragmentActivity.class);
                // The tips screen receives the list under the "TipsArrayIntent" key, so both sides
                // must use the same key.
                intent.putParcelableArrayListExtra("TipsArrayIntent", tipsArrayList);
                startActivity(intent);
            }
        });

		settingsLanguageChangeFragmentSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored code is re-read here with the same phone-language fallback. Picking
				// the language already in use therefore skips the write, the event and the
				// language change, and only closes the screen.
				if (AppConf.getInt("AppConf_Language",LanguageManager.getPhoneLang(getApplicationContext())) != selectedLanguage){
					// The new code is stored before the RESTART event is posted and before
					// LanguageManager.changeLanguage is called.
					AppConf.putInt("AppConf_Language",selectedLanguage);
					EventBus.getDefault().post(new Event(SOURCE_TAG,EventTypeEnum.RESTART,EventResultTypeEnum.ACTION,""));
					LanguageManager.changeLanguage(getApplicationContext());
				}
				// Runs whether or not the language changed, so Save always closes the screen.
				finish();
			}
		});

		settingsLanguageChangeFragmentCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without writing anything, which discards any row the user tapped.
				finish();
			}
		});

		// Language codes: 0 Hungarian, 1 English, 2 German, 3 Romanian, 4 Dutch, 5 Slovak
		settingsLanguageChangeFragmentBtnEnglish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row handler only sets the code and repaints. Nothing is saved until the
				// Save button is pressed.
				selectedLanguage = 1;
				changeUI();
			}
		});

		settingsLanguageChangeFragmentBtnHungarian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLanguage = 0;
				changeUI();
			}
		});

		settingsLanguageChangeFragmentBtnGerman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLanguage = 2;
				changeUI();
			}
		});

		settingsLanguageChangeFragmentBtnRomanian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLanguage = 3;
				changeUI();
			}
		});

		settingsLanguageChangeFragmentBtnNederland.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLanguage = 4;
				changeUI();
			}
		});

		settingsLanguageChangeFragmentBtnSlovak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedLanguage = 5;
				changeUI();
			}
		});

		// If "AppConf_Language" was never written, the code comes from
		// LanguageManager.getPhoneLang.
		savedLanguage = AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(getApplicationContext()));
		// Starts the selection at the stored value so the current language is highlighted on
		// entry.
		selectedLanguage = savedLanguage;
		changeUI();
	}

	/**
	 * Colours the label of the selected language cc_blue and the other five cc_gray. For example,
	 * selectedLanguage 3 makes the Romanian label blue and the rest gray. A code outside 0 to 5
	 * matches no branch and leaves every label colour as it was.
	 */
	private void changeUI(){

		if (selectedLanguage == 0){
			settingsLanguageChangeFragmentBtnHungarianText.setTextColor(getResources().getColor(R.color.cc_blue));
			settingsLanguageChangeFragmentBtnEnglishText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnGermanText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnRomanianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnNederlandText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnSlovakText.setTextColor(getResources().getColor(R.color.cc_gray));

		} else if (selectedLanguage == 1){

			settingsLanguageChangeFragmentBtnHungarianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnEnglishText.setTextColor(getResources().getColor(R.color.cc_blue));
			settingsLanguageChangeFragmentBtnGermanText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnRomanianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnNederlandText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnSlovakText.setTextColor(getResources().getColor(R.color.cc_gray));

		} else if (selectedLanguage == 2){

			settingsLanguageChangeFragmentBtnHungarianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnEnglishText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnGermanText.setTextColor(getResources().getColor(R.color.cc_blue));
			settingsLanguageChangeFragmentBtnRomanianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnNederlandText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnSlovakText.setTextColor(getResources().getColor(R.color.cc_gray));

		} else if (selectedLanguage == 3){

			settingsLanguageChangeFragmentBtnHungarianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnEnglishText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnGermanText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnRomanianText.setTextColor(getResources().getColor(R.color.cc_blue));
			settingsLanguageChangeFragmentBtnNederlandText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnSlovakText.setTextColor(getResources().getColor(R.color.cc_gray));

		} else if (selectedLanguage == 4){

			settingsLanguageChangeFragmentBtnHungarianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnEnglishText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnGermanText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnRomanianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnNederlandText.setTextColor(getResources().getColor(R.color.cc_blue));
			settingsLanguageChangeFragmentBtnSlovakText.setTextColor(getResources().getColor(R.color.cc_gray));

		}else if (selectedLanguage == 5){

			settingsLanguageChangeFragmentBtnHungarianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnEnglishText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnGermanText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnRomanianText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnNederlandText.setTextColor(getResources().getColor(R.color.cc_gray));
			settingsLanguageChangeFragmentBtnSlovakText.setTextColor(getResources().getColor(R.color.cc_blue));

		}

	}
}
