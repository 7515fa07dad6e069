/*
 * Binds the three labels of a LogbookRouteFragment (trip type, monthly mileage, monthly mileage
 * percent) by id when constructed, and sets them back to null in unbind. Construction fails with
 * an exception naming the field if one of these ids is absent from source.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class LogbookRouteFragment_ViewBinding<T extends LogbookRouteFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LogbookRouteFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.logbookrouteFragmentTypeOfTrip = Utils.findRequiredViewAsType(source, R.id.logbookrouteFragmentTypeOfTrip, "field 'logbookrouteFragmentTypeOfTrip'", TextViewPlus.class);
    target.logbookrouteFragmentMonthlyMileage = Utils.findRequiredViewAsType(source, R.id.logbookrouteFragmentMonthlyMileage, "field 'logbookrouteFragmentMonthlyMileage'", TextViewPlus.class);
    target.logbookrouteFragmentMonthlyMileagePercent = Utils.findRequiredViewAsType(source, R.id.logbookrouteFragmentMonthlyMileagePercent, "field 'logbookrouteFragmentMonthlyMileagePercent'", TextViewPlus.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.logbookrouteFragmentTypeOfTrip = null;
    target.logbookrouteFragmentMonthlyMileage = null;
    target.logbookrouteFragmentMonthlyMileagePercent = null;

    this.target = null;
  }
}
