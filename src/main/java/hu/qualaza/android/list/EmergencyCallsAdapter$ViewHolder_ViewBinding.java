/*
 * Wires an EmergencyCallsAdapter.ViewHolder to the views of one inflated row and later releases
 * them. The constructor fills the holder's four view fields, and unbind clears them again.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class EmergencyCallsAdapter$ViewHolder_ViewBinding<T extends EmergencyCallsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EmergencyCallsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.emergencyCallIcon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.emergencyCallName, "field 'name'", TextViewPlus.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.emergencyCallNumber, "field 'number'", TextViewPlus.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.emergencyCallPhone, "field 'call'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.name = null;
    target.number = null;
    target.call = null;

    this.target = null;
  }
}
