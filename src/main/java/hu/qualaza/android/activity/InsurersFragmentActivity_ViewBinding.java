/*
 * Binds InsurersFragmentActivity's four header text views and its list view by resource id and
 * type, and clears them again on unbind.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class InsurersFragmentActivity_ViewBinding<T extends InsurersFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InsurersFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has a different type, so all five
    // views are required.
    target.insurersFragmentHeaderFacturer = Utils.findRequiredViewAsType(source, R.id.insurersFragmentHeaderFacturer, "field 'insurersFragmentHeaderFacturer'", TextViewPlus.class);
    target.insurersFragmentHeaderType = Utils.findRequiredViewAsType(source, R.id.insurersFragmentHeaderType, "field 'insurersFragmentHeaderType'", TextViewPlus.class);
    target.insurersFragmentHeaderYear = Utils.findRequiredViewAsType(source, R.id.insurersFragmentHeaderYear, "field 'insurersFragmentHeaderYear'", TextViewPlus.class);
    target.insurersFragmentHeaderYearStatic = Utils.findRequiredViewAsType(source, R.id.insurersFragmentHeaderYearStatic, "field 'insurersFragmentHeaderYearStatic'", TextViewPlus.class);
    target.insurersFragmentListView = Utils.findRequiredViewAsType(source, R.id.insurersFragmentListView, "field 'insurersFragmentListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed per binding; a second call throws because the target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.insurersFragmentHeaderFacturer = null;
    target.insurersFragmentHeaderType = null;
    target.insurersFragmentHeaderYear = null;
    target.insurersFragmentHeaderYearStatic = null;
    target.insurersFragmentListView = null;

    // Clearing the target is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
