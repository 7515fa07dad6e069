/*
 * Connects the calibration screen's views to fields of a SettingsCalibrateFragmentActivity and
 * later releases them. The constructor looks up each view by id under the given root view and
 * assigns it to the target. unbind nulls the same fields and drops the target. The intended order
 * is to construct once and then unbind once; a second unbind throws.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * T may be any subclass of the activity, so one binding class serves them all. The instance is an
 * Unbinder that the caller keeps so it can release the views at teardown.
 */
public class SettingsCalibrateFragmentActivity_ViewBinding<T extends SettingsCalibrateFragmentActivity> implements Unbinder {
  /**
   * The activity whose fields are filled in. It is set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * This must run on the UI thread, and source is the root view that is searched. Each ButterKnife
   * lookup throws if its id is absent or the view has another type, and the quoted field name
   * appears in the message, so this layout must contain all thirteen ids.
   */
  @UiThread public SettingsCalibrateFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.settingsCalibrateFragmentMilage = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentMilage, "field 'settingsCalibrateFragmentMilage'", EditTextPlus.class);
    target.settingsCalibrateFragmentFuel = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentFuel, "field 'settingsCalibrateFragmentFuel'", EditTextPlus.class);
    target.settingsCalibrateFragmentCurrentMilage = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentCurrentMilage, "field 'settingsCalibrateFragmentCurrentMilage'", EditTextPlus.class);
    target.settingsCalibrateFragmentSaveBtn = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentSaveBtn, "field 'settingsCalibrateFragmentSaveBtn'", ButtonPlus.class);
    target.settingsCalibrateFragmentCancelBtn = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentCancelBtn, "field 'settingsCalibrateFragmentCancelBtn'", ButtonPlus.class);
    target.settingsCalibrateFragmentFirstStep = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentFirstStep, "field 'settingsCalibrateFragmentFirstStep'", LinearLayout.class);
    target.settingsCalibrateFragmentSecondStep = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentSecondStep, "field 'settingsCalibrateFragmentSecondStep'", LinearLayout.class);
    target.mSettingsCalibrateFragmentResetBtn = Utils.findRequiredViewAsType(source, R.id.settingsCalibrateFragmentResetBtn, "field 'mSettingsCalibrateFragmentResetBtn'", ButtonPlus.class);
    target.dateTimeRangeSelectorFromDateContainer = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorFromDateContainer, "field 'dateTimeRangeSelectorFromDateContainer'", LinearLayout.class);
    target.dateTimeRangeSelectorPeriodContainer = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorPeriodContainer, "field 'dateTimeRangeSelectorPeriodContainer'", LinearLayout.class);
    target.dateTimeRangeSelectorFromDate = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorFromDate, "field 'dateTimeRangeSelectorFromDate'", TextViewPlus.class);
    // The field dateTimeRangeSelectorToDate is filled from the id dateTimeRangeSelectorPeriod, so
    // it refers to whatever view carries that id.
    target.dateTimeRangeSelectorToDate = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorPeriod, "field 'dateTimeRangeSelectorToDate'", TextViewPlus.class);
  }

  /**
   * Subclasses that override this must call it, because it clears every field set in the
   * constructor so the activity no longer holds the view tree.
   */
  @Override @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.settingsCalibrateFragmentMilage = null;
    target.settingsCalibrateFragmentFuel = null;
    target.settingsCalibrateFragmentCurrentMilage = null;
    target.settingsCalibrateFragmentSaveBtn = null;
    target.settingsCalibrateFragmentCancelBtn = null;
    target.settingsCalibrateFragmentFirstStep = null;
    target.settingsCalibrateFragmentSecondStep = null;
    target.mSettingsCalibrateFragmentResetBtn = null;
    target.dateTimeRangeSelectorFromDateContainer = null;
    target.dateTimeRangeSelectorPeriodContainer = null;
    target.dateTimeRangeSelectorFromDate = null;
    target.dateTimeRangeSelectorToDate = null;

    // After this, a further unbind call reaches the guard above and throws.
    this.target = null;
  }
}
