/*
 * Looks up the nine views of a MaintenanceFragment's layout by id in its view and stores them in
 * the fragment's fields; unbind sets all nine fields back to null, so the fragment keeps no view
 * references after it.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;

public class MaintenanceFragment_ViewBinding<T extends MaintenanceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MaintenanceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class,
    // and the quoted field name appears in the exception message. Every field must be present in
    // the layout for the constructor to finish.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.maintenanceFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.maintenanceFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.maintenanceFragmentContent = Utils.findRequiredViewAsType(source, R.id.maintenanceFragmentContent, "field 'maintenanceFragmentContent'", RelativeLayout.class);
    target.maintenanceReminderBtnAdd = Utils.findRequiredViewAsType(source, R.id.maintenanceReminderBtnAdd, "field 'maintenanceReminderBtnAdd'", LinearLayout.class);
    target.maintenanceReminderErrorCodeStateBtn = Utils.findRequiredViewAsType(source, R.id.maintenanceReminderErrorCodeStateBtn, "field 'maintenanceReminderErrorCodeStateBtn'", LinearLayout.class);
    target.maintenanceReminderErrorCodeState = Utils.findRequiredViewAsType(source, R.id.maintenanceReminderErrorCodeState, "field 'maintenanceReminderErrorCodeState'", ImageView.class);
    target.maintenanceFragmentBtnComing = Utils.findRequiredViewAsType(source, R.id.maintenanceFragmentBtnComing, "field 'maintenanceFragmentBtnComing'", ButtonPlus.class);
    target.maintenanceFragmentBtnReminder = Utils.findRequiredViewAsType(source, R.id.maintenanceFragmentBtnReminder, "field 'maintenanceFragmentBtnReminder'", ButtonPlus.class);
    target.maintenanceFragmentContainer = Utils.findRequiredViewAsType(source, R.id.maintenanceFragmentContainer, "field 'maintenanceFragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target also marks whether the binding is live: it is cleared only after the fields, so a
    // second unbind finds null and throws instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMenu = null;
    target.btnInfo = null;
    target.maintenanceFragmentContent = null;
    target.maintenanceReminderBtnAdd = null;
    target.maintenanceReminderErrorCodeStateBtn = null;
    target.maintenanceReminderErrorCodeState = null;
    target.maintenanceFragmentBtnComing = null;
    target.maintenanceFragmentBtnReminder = null;
    target.maintenanceFragmentContainer = null;

    this.target = null;
  }
}
