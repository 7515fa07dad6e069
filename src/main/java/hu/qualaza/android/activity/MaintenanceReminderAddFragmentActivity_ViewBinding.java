/*
 * Binds the activity's seven @BindView fields to views found by id under a given source view, and
 * clears them again on unbind. The constructor fills the fields one by one, and ButterKnife's
 * findRequiredViewAsType throws when a view is missing or has the wrong type. unbind then sets the
 * same fields back to null.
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

public class MaintenanceReminderAddFragmentActivity_ViewBinding<T extends MaintenanceReminderAddFragmentActivity> implements Unbinder {
  /**
   * Held so unbind knows which object to clear; it is set to null afterwards to mark this binding
   * as used up.
   */
  protected T target;

  @UiThread
  public MaintenanceReminderAddFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The string argument names the field in the error that is thrown if the id is absent from the
    // layout or its view is not of the expected class.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.addMaintenanceReminderFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.addMaintenanceReminderFragmentDate = Utils.findRequiredViewAsType(source, R.id.addMaintenanceReminderFragmentDate, "field 'addMaintenanceReminderFragmentDate'", TextViewPlus.class);
    target.addMaintenanceReminderFragmentBtnCalendar = Utils.findRequiredViewAsType(source, R.id.addMaintenanceReminderFragmentBtnCalendar, "field 'addMaintenanceReminderFragmentBtnCalendar'", LinearLayout.class);
    target.addMaintenanceReminderFragmentKmET = Utils.findRequiredViewAsType(source, R.id.addMaintenanceReminderFragmentKmET, "field 'addMaintenanceReminderFragmentKmET'", EditTextPlus.class);
    target.addMaintenanceReminderFragmentSaveBtn = Utils.findRequiredViewAsType(source, R.id.addMaintenanceReminderFragmentSaveBtn, "field 'addMaintenanceReminderFragmentSaveBtn'", ButtonPlus.class);
    target.addMaintenanceReminderFragmentCancelBtn = Utils.findRequiredViewAsType(source, R.id.addMaintenanceReminderFragmentCancelBtn, "field 'addMaintenanceReminderFragmentCancelBtn'", ButtonPlus.class);
    target.addMaintenanceReminderFragmentCategoriesList = Utils.findRequiredViewAsType(source, R.id.addMaintenanceReminderFragmentCategoriesList, "field 'addMaintenanceReminderFragmentCategoriesList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call therefore throws, because the first one nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.addMaintenanceReminderFragmentDate = null;
    target.addMaintenanceReminderFragmentBtnCalendar = null;
    target.addMaintenanceReminderFragmentKmET = null;
    target.addMaintenanceReminderFragmentSaveBtn = null;
    target.addMaintenanceReminderFragmentCancelBtn = null;
    target.addMaintenanceReminderFragmentCategoriesList = null;

    // Dropping the reference also lets the activity be collected even while this binder object is
    // still reachable.
    this.target = null;
  }
}
