/*
 * Connects InsurerResultFragmentActivity's annotated view fields to views in an inflated layout
 * and releases them later. The constructor resolves each field by resource id and expected type.
 * unbind clears the same fields and the stored target, and it may be called only once per binding.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.loopj.android.image.SmartImageView;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class InsurerResultFragmentActivity_ViewBinding<T extends InsurerResultFragmentActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; it is set to null by unbind, which marks the binding as
   * cleared.
   */
  protected T target;

  @UiThread
  public InsurerResultFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type, so the layout must contain all eleven views.
    target.insurerResultImage = Utils.findRequiredViewAsType(source, R.id.insurerResultImage, "field 'insurerResultImage'", SmartImageView.class);
    target.insurerResultMonthlyStatic = Utils.findRequiredViewAsType(source, R.id.insurerResultMonthlyStatic, "field 'insurerResultMonthlyStatic'", TextViewPlus.class);
    target.insurerResultMonthlyDiscountPriceStatic = Utils.findRequiredViewAsType(source, R.id.insurerResultMonthlyDiscountPriceStatic, "field 'insurerResultMonthlyDiscountPriceStatic'", TextViewPlus.class);
    target.insurerResultMonthlyPrice = Utils.findRequiredViewAsType(source, R.id.insurerResultMonthlyPrice, "field 'insurerResultMonthlyPrice'", TextViewPlus.class);
    target.insurerResultYearlyPrice = Utils.findRequiredViewAsType(source, R.id.insurerResultYearlyPrice, "field 'insurerResultYearlyPrice'", TextViewPlus.class);
    target.insurerResultMaxDiscountPercentage = Utils.findRequiredViewAsType(source, R.id.insurerResultMaxDiscountPercentage, "field 'insurerResultMaxDiscountPercentage'", TextViewPlus.class);
    target.insurerResultMonthlyDiscountPrice = Utils.findRequiredViewAsType(source, R.id.insurerResultMonthlyDiscountPrice, "field 'insurerResultMonthlyDiscountPrice'", TextViewPlus.class);
    target.insurerResultYearlyDiscountPrice = Utils.findRequiredViewAsType(source, R.id.insurerResultYearlyDiscountPrice, "field 'insurerResultYearlyDiscountPrice'", TextViewPlus.class);
    target.insurerResultActualDiscountPercentage = Utils.findRequiredViewAsType(source, R.id.insurerResultActualDiscountPercentage, "field 'insurerResultActualDiscountPercentage'", TextViewPlus.class);
    target.insurerResultSaveBtn = Utils.findRequiredViewAsType(source, R.id.insurerResultSaveBtn, "field 'insurerResultSaveBtn'", ButtonPlus.class);
    target.insurerResultCloseBtn = Utils.findRequiredViewAsType(source, R.id.insurerResultCloseBtn, "field 'insurerResultCloseBtn'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the activity's references to every view bound in the constructor.
    target.insurerResultImage = null;
    target.insurerResultMonthlyStatic = null;
    target.insurerResultMonthlyDiscountPriceStatic = null;
    target.insurerResultMonthlyPrice = null;
    target.insurerResultYearlyPrice = null;
    target.insurerResultMaxDiscountPercentage = null;
    target.insurerResultMonthlyDiscountPrice = null;
    target.insurerResultYearlyDiscountPrice = null;
    target.insurerResultActualDiscountPercentage = null;
    target.insurerResultSaveBtn = null;
    target.insurerResultCloseBtn = null;

    // Clearing the target is what makes a later unbind fail the check above.
    this.target = null;
  }
}
