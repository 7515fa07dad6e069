/*
 * Looks up the list view and the empty-state text of a MaintenanceComingFragment by id in its view
 * and stores them in the fragment's fields; unbind clears both fields again.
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

public class MaintenanceComingFragment_ViewBinding<T extends MaintenanceComingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MaintenanceComingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The lookup throws if the id is missing from source or the view is not of the given class.
    target.maintenanceComingListView = Utils.findRequiredViewAsType(source, R.id.maintenanceComingListView, "field 'maintenanceComingListView'", EnhancedListView.class);
    target.maintenanceComingNoitem = Utils.findRequiredViewAsType(source, R.id.maintenanceComingNoitem, "field 'maintenanceComingNoitem'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared last, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.maintenanceComingListView = null;
    target.maintenanceComingNoitem = null;

    this.target = null;
  }
}
