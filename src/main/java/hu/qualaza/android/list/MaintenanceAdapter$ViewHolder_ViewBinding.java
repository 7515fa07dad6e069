/*
 * Connects a maintenance row's holder to its three text views and later releases them. The
 * constructor looks up each view by its layout id inside the row and throws if one is missing or
 * has the wrong type. unbind clears the fields and drops the target.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class MaintenanceAdapter$ViewHolder_ViewBinding<T extends MaintenanceAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MaintenanceAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.maintenanceItemDate, "field 'date'", TextViewPlus.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.maintenanceItemDistance, "field 'distance'", TextViewPlus.class);
    target.categories = Utils.findRequiredViewAsType(source, R.id.maintenanceItemCategories, "field 'categories'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails loudly here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.date = null;
    target.distance = null;
    target.categories = null;

    this.target = null;
  }
}
