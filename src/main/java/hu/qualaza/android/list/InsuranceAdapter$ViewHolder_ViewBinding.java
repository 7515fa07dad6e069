/*
 * Attaches an InsuranceAdapter.ViewHolder to one row's title, current and goal labels and to its
 * minus and plus buttons, and detaches them all on unbind.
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

public class InsuranceAdapter$ViewHolder_ViewBinding<T extends InsuranceAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InsuranceAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.insuranceTitle, "field 'title'", TextViewPlus.class);
    target.current = Utils.findRequiredViewAsType(source, R.id.insuranceCurrent, "field 'current'", TextViewPlus.class);
    target.goal = Utils.findRequiredViewAsType(source, R.id.insuranceGoal, "field 'goal'", TextViewPlus.class);
    target.minusBtn = Utils.findRequiredViewAsType(source, R.id.insuranceMinus, "field 'minusBtn'", ImageView.class);
    target.plusBtn = Utils.findRequiredViewAsType(source, R.id.insurancePlus, "field 'plusBtn'", ImageView.class);
  }

  /**
   * Subclasses overriding unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.current = null;
    target.goal = null;
    target.minusBtn = null;
    target.plusBtn = null;

    this.target = null;
  }
}
