/*
 * Binds the views of a settings screen to fields of a SettingsFragment and later clears them. The
 * constructor looks up each view by resource ID under the given root view, casts it to the
 * declared widget type and stores it in the matching field of target. unbind sets those same
 * fields back to null and drops the target reference. Create it after the layout has been inflated
 * and call unbind once; a second call throws.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * The type bound lets the binding fill the fields of SettingsFragment or any subclass, since every
 * field written here is declared on SettingsFragment.
 */
public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Must run on the UI thread. Each lookup uses ButterKnife's Utils, which throws
   * IllegalStateException when the ID is not found under source or the view has a different class,
   * so every one of these views must exist in the inflated layout.
   */
  @UiThread
  public SettingsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted "field '...'" text is used only in the error message, to name the field that
    // failed to bind.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    // The text labels are bound as TextViewPlus, while the tappable rows further down are bound as
    // LinearLayout containers.
    target.settingsKM = Utils.findRequiredViewAsType(source, R.id.settingsKM, "field 'settingsKM'", TextViewPlus.class);
    target.settingsFuelConsumption = Utils.findRequiredViewAsType(source, R.id.settingsFuelConsumption, "field 'settingsFuelConsumption'", TextViewPlus.class);
    target.settingsHowToCalibrate = Utils.findRequiredViewAsType(source, R.id.settingsHowToCalibrate, "field 'settingsHowToCalibrate'", TextViewPlus.class);
    target.settingsChangePassword = Utils.findRequiredViewAsType(source, R.id.settingsChangePassword, "field 'settingsChangePassword'", TextViewPlus.class);
    // settingsVoices is the only view bound as a CheckBox, so its layout element must be a
    // CheckBox or a subclass of it.
    target.settingsVoices = Utils.findRequiredViewAsType(source, R.id.settingsVoices, "field 'settingsVoices'", CheckBox.class);
    target.settingsFragmentBtnPushes = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnPushes, "field 'settingsFragmentBtnPushes'", LinearLayout.class);
    target.settingsLanguages = Utils.findRequiredViewAsType(source, R.id.settingsLanguages, "field 'settingsLanguages'", TextViewPlus.class);
    target.settingsProviderWebpage = Utils.findRequiredViewAsType(source, R.id.settingsProviderWebpage, "field 'settingsProviderWebpage'", TextViewPlus.class);
    target.settingsAppVersion = Utils.findRequiredViewAsType(source, R.id.settingsAppVersion, "field 'settingsAppVersion'", TextViewPlus.class);
    target.settingsCalibrationCoefficient = Utils.findRequiredViewAsType(source, R.id.settingsCalibrationCoefficient, "field 'settingsCalibrationCoefficient'", TextViewPlus.class);
    target.settingsFragmentBtnSetKM = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnSetKM, "field 'settingsFragmentBtnSetKM'", LinearLayout.class);
    target.settingsFragmentBtnWifiContainer = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnWifiContainer, "field 'settingsFragmentBtnWifiContainer'", LinearLayout.class);
    target.settingsFragmentBtnSetPlusKM = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnSetPlusKM, "field 'settingsFragmentBtnSetPlusKM'", LinearLayout.class);
    target.settingsFragmentBtnSetTimeZone = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnSetTimeZone, "field 'settingsFragmentBtnSetTimeZone'", LinearLayout.class);
    target.settingsHomeControl = Utils.findRequiredViewAsType(source, R.id.settingsHomeControl, "field 'settingsHomeControl'", LinearLayout.class);
    target.settingsFragmentBtnHowToCalibrate = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnHowToCalibrate, "field 'settingsFragmentBtnHowToCalibrate'", LinearLayout.class);
    target.settingsFragmentBtnCalibrate = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnCalibrate, "field 'settingsFragmentBtnCalibrate'", LinearLayout.class);
    target.settingsFragmentBtnChangePassword = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnChangePassword, "field 'settingsFragmentBtnChangePassword'", LinearLayout.class);
    target.settingsFragmentBtnChangeLanguage = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnChangeLanguage, "field 'settingsFragmentBtnChangeLanguage'", LinearLayout.class);
    target.settingsFragmentBtnWebPage = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnWebPage, "field 'settingsFragmentBtnWebPage'", LinearLayout.class);
    target.settingsBtnTutorial = Utils.findRequiredViewAsType(source, R.id.settingsBtnTutorial, "field 'settingsBtnTutorial'", LinearLayout.class);
    target.settingsFragmentBtnLogbook = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnLogbook, "field 'settingsFragmentBtnLogbook'", LinearLayout.class);
    target.settingsObdData = Utils.findRequiredViewAsType(source, R.id.settingsObdData, "field 'settingsObdData'", LinearLayout.class);
    target.settingsAppVersionContainer = Utils.findRequiredViewAsType(source, R.id.settingsAppVersionContainer, "field 'settingsAppVersionContainer'", LinearLayout.class);
    target.settingsFragmentBtnParkingContainer = Utils.findRequiredViewAsType(source, R.id.settingsFragmentBtnParkingContainer, "field 'settingsFragmentBtnParkingContainer'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call super. Otherwise the fields stay set and the target is
   * never released.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Makes unbind single-use: once target has been cleared, any further call fails fast rather
    // than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the fragment's references to the old view hierarchy, so those
    // views can be collected after the fragment's view is gone. Every field assigned in the
    // constructor is cleared here.
    target.btnMenu = null;
    target.btnInfo = null;
    target.settingsKM = null;
    target.settingsFuelConsumption = null;
    target.settingsHowToCalibrate = null;
    target.settingsChangePassword = null;
    target.settingsVoices = null;
    target.settingsFragmentBtnPushes = null;
    target.settingsLanguages = null;
    target.settingsProviderWebpage = null;
    target.settingsAppVersion = null;
    target.settingsCalibrationCoefficient = null;
    target.settingsFragmentBtnSetKM = null;
    target.settingsFragmentBtnWifiContainer = null;
    target.settingsFragmentBtnSetPlusKM = null;
    target.settingsFragmentBtnSetTimeZone = null;
    target.settingsHomeControl = null;
    target.settingsFragmentBtnHowToCalibrate = null;
    target.settingsFragmentBtnCalibrate = null;
    target.settingsFragmentBtnChangePassword = null;
    target.settingsFragmentBtnChangeLanguage = null;
    target.settingsFragmentBtnWebPage = null;
    target.settingsBtnTutorial = null;
    target.settingsFragmentBtnLogbook = null;
    target.settingsObdData = null;
    target.settingsAppVersionContainer = null;
    target.settingsFragmentBtnParkingContainer = null;

    // Clearing the reference last arms the guard above for the next call.
    this.target = null;
  }
}
