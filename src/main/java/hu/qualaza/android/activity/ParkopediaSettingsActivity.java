/*
 * Edits eight stored settings held in preferencesManager under the key constants below: two text
 * values, a minimum height and a minimum search distance, and six on/off flags. init loads each
 * value into its ContentItem, with defaults of 1.65 and 1500 for the text values and false for the
 * flags. Each flag is written back on every checkbox change. The two text values are changed
 * through dialogs and are written to preferences and to the row together when confirmed. The back
 * button finishes the screen and the info view opens TipsFragmentActivity with a single tip.
 */
package hu.qualaza.android.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import hu.qualaza.android.R;
import hu.qualaza.android.base.activity.BasisActivity;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.view.ContentItem;

import java.util.ArrayList;

public class ParkopediaSettingsActivity extends BasisActivity {
    public final static String PARKOPEDIA_SETTINGS_MIN_HEIGHT = "PARKOPEDIA_SETTINGS_MIN_HEIGHT";
    public final static String PARKOPEDIA_SETTINGS_PARK_AND_RIDE = "PARKOPEDIA_SETTINGS_PARK_AND_RIDE";
    public final static String PARKOPEDIA_SETTINGS_FREE = "PARKOPEDIA_SETTINGS_FREE";
    public final static String PARKOPEDIA_SETTINGS_ACCEPT_CARDS = "PARKOPEDIA_SETTINGS_ACCEPT_CARDS";
    public final static String PARKOPEDIA_SETTINGS_DISABLED_SPACE = "PARKOPEDIA_SETTINGS_DISABLED_SPACE";
    public final static String PARKOPEDIA_SETTINGS_COVERED = "PARKOPEDIA_SETTINGS_COVERED";
    public final static String PARKOPEDIA_SETTINGS_ELECTRIC_CHARGING = "PARKOPEDIA_SETTINGS_ELECTRIC_CHARGING";
    public final static String PARKOPEDIA_SETTINGS_MIN_SEARCH_DISTANCE = "PARKOPEDIA_SETTINGS_MIN_SEARCH_DISTANCE";
    /**
     * The defaults are strings because both values are stored and shown as text.
     */
    public final static String PARKOPEDIA_SETTINGS_MIN_HEIGHT_DEFAULT_VALUE = "1.65";
    public final static String PARKOPEDIA_SETTINGS_MIN_SEARCH_DISTANCE_DEFAULT_VALUE = "1500";


    @BindView(R.id.parkopedia_settings_min_height) ContentItem minHeight;
    @BindView(R.id.parkopedia_settings_park_and_ride) ContentItem parkAndRide;
    @BindView(R.id.parkopedia_settings_free) ContentItem free;
    @BindView(R.id.parkopedia_settings_accept_cards) ContentItem acceptCards;
    @BindView(R.id.parkopedia_settings_disabled_space) ContentItem disabledSpace;
    @BindView(R.id.parkopedia_settings_covered) ContentItem covered;
    @BindView(R.id.parkopedia_settings_electric_charging) ContentItem electricCharging;
    @BindView(R.id.parkopedia_settings_min_search_distance) ContentItem minSearchDistance;

    @Override
    public int getLayout() {
        return R.layout.activity_parkopedia_settings;
    }

    @Override
    public void init(View view) {
        minHeight.setValue(preferencesManager.getSetting(PARKOPEDIA_SETTINGS_MIN_HEIGHT, PARKOPEDIA_SETTINGS_MIN_HEIGHT_DEFAULT_VALUE));
        minSearchDistance.setValue(preferencesManager.getSetting(PARKOPEDIA_SETTINGS_MIN_SEARCH_DISTANCE, PARKOPEDIA_SETTINGS_MIN_SEARCH_DISTANCE_DEFAULT_VALUE));

        // The flags use the two-argument overload, so each defaults to false when it has never
        // been saved.
        setupCheckboxItem(parkAndRide, PARKOPEDIA_SETTINGS_PARK_AND_RIDE);
        setupCheckboxItem(free, PARKOPEDIA_SETTINGS_FREE);
        setupCheckboxItem(acceptCards, PARKOPEDIA_SETTINGS_ACCEPT_CARDS);
        setupCheckboxItem(disabledSpace, PARKOPEDIA_SETTINGS_DISABLED_SPACE);
        setupCheckboxItem(covered, PARKOPEDIA_SETTINGS_COVERED);
        setupCheckboxItem(electricCharging, PARKOPEDIA_SETTINGS_ELECTRIC_CHARGING);
    }

    @OnClick(R.id.topBarBtnBack)
    public void close() {
        ParkopediaSettingsActivity.this.finish();
    }

    @OnClick(R.id.parkopedia_settings_info)
    public void showInfo() {
        ArrayList<TipsElement> tipsElements = new ArrayList<TipsElement>();
        // This tip is built from a string resource with no screen point, unlike the tips on the
        // OBD screens.
        tipsElements.add(new TipsElement(TipsElement.TYPE.SQUARE, R.string.parkopedia_info_settings));
        Intent intent = new Intent(ParkopediaSettingsActivity.this, TipsFragmentActivity.class);
        intent.putParcelableArrayListExtra("TipsArrayIntent", tipsElements);
        ParkopediaSettingsActivity.this.startActivity(intent);
    }

    @OnClick(R.id.parkopedia_settings_min_height)
    public void setMinHeight() {

        // The dialog is prefilled with the current row value. Its callback stores the entered text
        // under the height key and then shows it in the row.
        dialogUtil.showInputDialog(R.string.parkopedia_settings_height, minHeight.getValue(), value -> {
            preferencesManager.setSetting(PARKOPEDIA_SETTINGS_MIN_HEIGHT, value);
            minHeight.setValue(value);
        });
    }

    @OnClick(R.id.parkopedia_settings_min_search_distance)
    public void setMinSearchDistance() {
        // The dialog takes number-only input and is prefilled with the current distance.
        // alwaysCallInputCallback runs the input callback on every edit, which keeps OK disabled
        // while the field is empty, so an empty distance cannot be saved.
        new MaterialDialog.Builder(this)
                .title(R.string.parkopedia_settings_min_search_distance)
                .positiveText(R.string.btn_ok)
                .positiveColorRes(R.color.color_primary)
                .negativeText(R.string.btn_cancel)
                .negativeColorRes(R.color.color_primary)
                .alwaysCallInputCallback()
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .widgetColorRes(R.color.color_primary)
                .input("", minSearchDistance.getValue(), (dialog1, input) -> dialog1.getActionButton(DialogAction.POSITIVE).setEnabled(!TextUtils.isEmpty(input.toString())))
                .onPositive((dialog1, which) -> {
                    // Reads the field's text when OK is pressed and saves it as a string, then
                    // shows the same text in the row.
                    preferencesManager.setSetting(PARKOPEDIA_SETTINGS_MIN_SEARCH_DISTANCE, dialog1.getInputEditText().getText().toString());
                    minSearchDistance.setValue(dialog1.getInputEditText().getText().toString());
                })
                .show();
    }

    private void setupCheckboxItem(ContentItem item, String settingName) {
        setupCheckboxItem(item, settingName, false);
    }

    /**
     * Shows the stored flag and saves each checkbox change immediately, so there is no separate
     * save step.
     */
    private void setupCheckboxItem(ContentItem item, String settingName, boolean defaultValue) {
        item.setValue(preferencesManager.getSetting(settingName, defaultValue));
        item.setCheckboxChangeListener(checked -> preferencesManager.setSetting(settingName, checked));
    }
}
