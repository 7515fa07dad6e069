/*
 * Binds the fragment's two annotated view fields to views in the inflated layout and clears them
 * again on unbind. The constructor looks up each id and casts it to the field's type, and unbind
 * nulls both fields and the target so that a second call throws.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.timroes.android.listview.EnhancedListView;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class MaintenanceReminderFragment_ViewBinding<T extends MaintenanceReminderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MaintenanceReminderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the id is absent or the view has a different type, and the quoted field name is
    // used in that error.
    target.maintenanceReminderListView = Utils.findRequiredViewAsType(source, R.id.maintenanceReminderListView, "field 'maintenanceReminderListView'", EnhancedListView.class);
    target.maintenanceReminderNoitem = Utils.findRequiredViewAsType(source, R.id.maintenanceReminderNoitem, "field 'maintenanceReminderNoitem'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.maintenanceReminderListView = null;
    target.maintenanceReminderNoitem = null;

    this.target = null;
  }
}
