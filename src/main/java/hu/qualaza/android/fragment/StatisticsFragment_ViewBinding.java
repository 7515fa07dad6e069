/*
 * Binds the statistics screen's views from an inflated layout into the fields of a
 * StatisticsFragment and later releases them. The constructor looks up each view by its resource
 * id in the given root and assigns it to the matching field of the target, and unbind sets those
 * same fields back to null. Construction must happen before unbind, and each instance can be
 * unbound only once, because unbind clears its own reference to the target.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class StatisticsFragment_ViewBinding<T extends StatisticsFragment> implements Unbinder {
  /**
   * Holds the fragment whose fields were filled; a null value means unbind has already run on this
   * binding.
   */
  protected T target;

  @UiThread
  public StatisticsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted text names the target field and is used only to build the error message when this
    // lookup fails.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.statisticsFragmentVemecoCompareBtn = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentVemecoCompareBtn, "field 'statisticsFragmentVemecoCompareBtn'", LinearLayout.class);
    target.statisticsFragmentVemecoDetailBtn = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentVemecoDetailBtn, "field 'statisticsFragmentVemecoDetailBtn'", LinearLayout.class);
    target.statisticsFragmentVemecoIndexBtn = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentVemecoIndexBtn, "field 'statisticsFragmentVemecoIndexBtn'", LinearLayout.class);
    target.statisticsFragmentFuelBtn = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentFuelBtn, "field 'statisticsFragmentFuelBtn'", LinearLayout.class);
    target.statisticsFragmentMileageBtn = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentMileageBtn, "field 'statisticsFragmentMileageBtn'", LinearLayout.class);
    target.statisticsFragmentTimeBtn = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentTimeBtn, "field 'statisticsFragmentTimeBtn'", LinearLayout.class);
    target.statisticsFragmentInsuranceDiscountBtn = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentInsuranceDiscountBtn, "field 'statisticsFragmentInsuranceDiscountBtn'", LinearLayout.class);
    // From here on the fields hold the text views that display the statistics values, as opposed
    // to the LinearLayout buttons above.
    target.statisticsFragmentVemecoCompare = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentVemecoCompare, "field 'statisticsFragmentVemecoCompare'", TextViewPlus.class);
    target.statisticsFragmentVemecoIndex = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentVemecoIndex, "field 'statisticsFragmentVemecoIndex'", TextViewPlus.class);
    target.statisticsFragmentFuel = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentFuel, "field 'statisticsFragmentFuel'", TextViewPlus.class);
    target.statisticsFragmentMileage = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentMileage, "field 'statisticsFragmentMileage'", TextViewPlus.class);
    target.statisticsFragmentTime = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentTime, "field 'statisticsFragmentTime'", TextViewPlus.class);
    target.statisticsFragmentInsuranceDiscount = Utils.findRequiredViewAsType(source, R.id.statisticsFragmentInsuranceDiscount, "field 'statisticsFragmentInsuranceDiscount'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds the target already nulled by the last step of the first call, so it
    // throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field listed in the constructor keeps the fragment from holding views of a
    // layout that is no longer shown; a field added to the constructor needs a matching line here.
    target.btnMenu = null;
    target.btnInfo = null;
    target.statisticsFragmentVemecoCompareBtn = null;
    target.statisticsFragmentVemecoDetailBtn = null;
    target.statisticsFragmentVemecoIndexBtn = null;
    target.statisticsFragmentFuelBtn = null;
    target.statisticsFragmentMileageBtn = null;
    target.statisticsFragmentTimeBtn = null;
    target.statisticsFragmentInsuranceDiscountBtn = null;
    target.statisticsFragmentVemecoCompare = null;
    target.statisticsFragmentVemecoIndex = null;
    target.statisticsFragmentFuel = null;
    target.statisticsFragmentMileage = null;
    target.statisticsFragmentTime = null;
    target.statisticsFragmentInsuranceDiscount = null;

    // Dropping the target both releases the fragment and arms the already-cleared check above.
    this.target = null;
  }
}
