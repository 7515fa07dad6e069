/*
 * Binds the views of a StatFuelFragmentActivity layout to that activity's fields, and releases
 * them again. The constructor looks up each of the twenty views by resource id under the given
 * root view and assigns it, cast to its expected type, to the matching field on the target. unbind
 * sets all the same fields back to null and drops the target, so a binding can be released only
 * once.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * The type parameter lets this binding accept StatFuelFragmentActivity or any subclass of it as
 * the target.
 */
public class StatFuelFragmentActivity_ViewBinding<T extends StatFuelFragmentActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread, after the layout containing every listed id has been inflated under
   * source.
   */
  @UiThread
  public StatFuelFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
    // type. The quoted field description appears in that error message.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.statMilageFragmentAllBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentAllBtn, "field 'statMilageFragmentAllBtn'", ButtonPlus.class);
    target.statMilageFragmentManufacturerBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentManufacturerBtn, "field 'statMilageFragmentManufacturerBtn'", ButtonPlus.class);
    target.statMilageFragmentManufacturerAndTypeBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentManufacturerAndTypeBtn, "field 'statMilageFragmentManufacturerAndTypeBtn'", ButtonPlus.class);
    target.statMilageFragmentMonthContainer = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentMonthContainer, "field 'statMilageFragmentMonthContainer'", RelativeLayout.class);
    target.statMilageFragmentMonthText = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentMonthText, "field 'statMilageFragmentMonthText'", TextViewPlus.class);
    target.statMilageFragmentPrevBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentPrevBtn, "field 'statMilageFragmentPrevBtn'", ImageView.class);
    target.statMilageFragmentNextBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentNextBtn, "field 'statMilageFragmentNextBtn'", ImageView.class);
    target.statMilageFragmentListView = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentListView, "field 'statMilageFragmentListView'", ListView.class);
    // The ids all use the statMilageFragment prefix even though the target is the fuel screen, so
    // layout ids and field names must be renamed together.
    target.statMilageFragmentHeaderTitle = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentHeaderTitle, "field 'statMilageFragmentHeaderTitle'", TextViewPlus.class);
    target.statMilageFragmentChart = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentChart, "field 'statMilageFragmentChart'", LinearLayout.class);
    target.statMilageFragmentUniText = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentUniText, "field 'statMilageFragmentUniText'", TextViewPlus.class);
    target.statMilageFragmentUniText2 = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentUniText2, "field 'statMilageFragmentUniText2'", TextViewPlus.class);
    target.statMilageFragmentUniText3 = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentUniText3, "field 'statMilageFragmentUniText3'", TextViewPlus.class);
    target.statMilageFragmentLegendMyCarTXT = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendMyCarTXT, "field 'statMilageFragmentLegendMyCarTXT'", TextViewPlus.class);
    target.statMilageFragmentLegendMyCar = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendMyCar, "field 'statMilageFragmentLegendMyCar'", LinearLayout.class);
    target.statMilageFragmentLegendOthers = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendOthers, "field 'statMilageFragmentLegendOthers'", LinearLayout.class);
    target.statMilageFragmentLegendOthersTXT = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendOthersTXT, "field 'statMilageFragmentLegendOthersTXT'", TextViewPlus.class);
    target.statMilageFragmentLegendMyCarImage = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendMyCarImage, "field 'statMilageFragmentLegendMyCarImage'", ImageView.class);
    // Last of the twenty lookups; any field added to the activity needs a matching line here and
    // in unbind.
    target.statMilageFragmentLegendOthersImage = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendOthersImage, "field 'statMilageFragmentLegendOthersImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every field lets the views be garbage-collected while the activity object itself is
    // still referenced.
    target.btnInfo = null;
    target.statMilageFragmentAllBtn = null;
    target.statMilageFragmentManufacturerBtn = null;
    target.statMilageFragmentManufacturerAndTypeBtn = null;
    target.statMilageFragmentMonthContainer = null;
    target.statMilageFragmentMonthText = null;
    target.statMilageFragmentPrevBtn = null;
    target.statMilageFragmentNextBtn = null;
    target.statMilageFragmentListView = null;
    target.statMilageFragmentHeaderTitle = null;
    target.statMilageFragmentChart = null;
    target.statMilageFragmentUniText = null;
    target.statMilageFragmentUniText2 = null;
    target.statMilageFragmentUniText3 = null;
    target.statMilageFragmentLegendMyCarTXT = null;
    target.statMilageFragmentLegendMyCar = null;
    target.statMilageFragmentLegendOthers = null;
    target.statMilageFragmentLegendOthersTXT = null;
    target.statMilageFragmentLegendMyCarImage = null;
    target.statMilageFragmentLegendOthersImage = null;

    // Dropping the target marks the binding as cleared for the guard above.
    this.target = null;
  }
}
