/*
 * Connects the six @BindView fields of the insurance discount activity to views found in a given
 * root view, and clears them again on unbind. The constructor looks each field up by its ID and
 * assigns it directly into the activity. unbind nulls every field along with the stored target, so
 * the binding can be cleared only once.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class StatsInsuranceDiscountFragmentActivity_ViewBinding<T extends StatsInsuranceDiscountFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StatsInsuranceDiscountFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.statInsuranceDiscountFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.statInsuranceDiscountFragmentListView = Utils.findRequiredViewAsType(source, R.id.statInsuranceDiscountFragmentListView, "field 'statInsuranceDiscountFragmentListView'", ListView.class);
    target.insuranceDiscountCurrent = Utils.findRequiredViewAsType(source, R.id.insuranceDiscountCurrent, "field 'insuranceDiscountCurrent'", TextViewPlus.class);
    target.insuranceDiscountGoal = Utils.findRequiredViewAsType(source, R.id.insuranceDiscountGoal, "field 'insuranceDiscountGoal'", TextViewPlus.class);
    target.statInsuranceDiscountFragmentSave = Utils.findRequiredViewAsType(source, R.id.statInsuranceDiscountFragmentSave, "field 'statInsuranceDiscountFragmentSave'", ButtonPlus.class);
    target.statInsuranceDiscountFragmentDelete = Utils.findRequiredViewAsType(source, R.id.statInsuranceDiscountFragmentDelete, "field 'statInsuranceDiscountFragmentDelete'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of this method, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.statInsuranceDiscountFragmentListView = null;
    target.insuranceDiscountCurrent = null;
    target.insuranceDiscountGoal = null;
    target.statInsuranceDiscountFragmentSave = null;
    target.statInsuranceDiscountFragmentDelete = null;

    this.target = null;
  }
}
