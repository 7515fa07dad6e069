/*
 * Connects the views of a logbook screen to the fields of a LogbookFragment and later lets them
 * go. The constructor looks up each view by its id in the inflated layout and stores it in the
 * matching fragment field, so the fragment can use those fields only after this object is built.
 * unbind sets every one of those fields back to null and drops the fragment reference, so it works
 * once per binding and a second call throws.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * T may be any subclass of LogbookFragment, but only the fields declared on LogbookFragment are
 * touched here.
 */
public class LogbookFragment_ViewBinding<T extends LogbookFragment> implements Unbinder {
  /**
   * Holds the fragment from construction until unbind, which sets it to null; that null is how
   * unbind detects a repeat call.
   */
  protected T target;

  /**
   * Reads from the view hierarchy passed in as source, so it is marked to run on the UI thread.
   */
  @UiThread
  public LogbookFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to exist in source with the given type; a missing or mismatched
    // view ends construction with an exception whose text includes the quoted field name, such as
    // field 'btnInfo', and no later field is assigned.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.logbookFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.logbookFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    // The chart area is bound as a plain FrameLayout under its own id, separate from the PieChart
    // bound last from the pie_chart id.
    target.logbookFragmentChart = Utils.findRequiredViewAsType(source, R.id.logbookFragmentChart, "field 'logbookFragmentChart'", FrameLayout.class);
    target.logbookFragmentExport = Utils.findRequiredViewAsType(source, R.id.logbookFragmentExport, "field 'logbookFragmentExport'", ButtonPlus.class);
    target.logbookFragmentWaybill = Utils.findRequiredViewAsType(source, R.id.logbookFragmentWaybill, "field 'logbookFragmentWaybill'", Button.class);
    target.logbookFragmentPrevBtn = Utils.findRequiredViewAsType(source, R.id.logbookFragmentPrevBtn, "field 'logbookFragmentPrevBtn'", ImageView.class);
    target.logbookFragmentMonthText = Utils.findRequiredViewAsType(source, R.id.logbookFragmentMonthText, "field 'logbookFragmentMonthText'", TextViewPlus.class);
    target.logbookFragmentNextBtn = Utils.findRequiredViewAsType(source, R.id.logbookFragmentNextBtn, "field 'logbookFragmentNextBtn'", ImageView.class);
    target.logbookFragmentMonthContainer = Utils.findRequiredViewAsType(source, R.id.logbookFragmentMonthContainer, "field 'logbookFragmentMonthContainer'", RelativeLayout.class);
    target.logbookFragmentNoData = Utils.findRequiredViewAsType(source, R.id.logbookFragmentNoData, "field 'logbookFragmentNoData'", TextViewPlus.class);
    target.logbookFragmentData = Utils.findRequiredViewAsType(source, R.id.logbookFragmentData, "field 'logbookFragmentData'", LinearLayout.class);
    target.logbookFragmentRoutesContainer = Utils.findRequiredViewAsType(source, R.id.logbookFragmentRoutesContainer, "field 'logbookFragmentRoutesContainer'", LinearLayout.class);
    // Five mileage labels follow, one per category (private, business, work, home, unknown), each
    // paired further down with a percent label whose id ends in Percent.
    target.logbookFragmentPrivateMileage = Utils.findRequiredViewAsType(source, R.id.logbookFragmentPrivateMileage, "field 'logbookFragmentPrivateMileage'", TextViewPlus.class);
    target.logbookFragmentBusinessMileage = Utils.findRequiredViewAsType(source, R.id.logbookFragmentBusinessMileage, "field 'logbookFragmentBusinessMileage'", TextViewPlus.class);
    target.logbookFragmentWorkMileage = Utils.findRequiredViewAsType(source, R.id.logbookFragmentWorkMileage, "field 'logbookFragmentWorkMileage'", TextViewPlus.class);
    target.logbookFragmentHomeMileage = Utils.findRequiredViewAsType(source, R.id.logbookFragmentHomeMileage, "field 'logbookFragmentHomeMileage'", TextViewPlus.class);
    target.logbookFragmentUnknownMileage = Utils.findRequiredViewAsType(source, R.id.logbookFragmentUnknownMileage, "field 'logbookFragmentUnknownMileage'", TextViewPlus.class);
    target.logbookFragmentPrivateMileagePercent = Utils.findRequiredViewAsType(source, R.id.logbookFragmentPrivateMileagePercent, "field 'logbookFragmentPrivateMileagePercent'", TextViewPlus.class);
    target.logbookFragmentBusinessMileagePercent = Utils.findRequiredViewAsType(source, R.id.logbookFragmentBusinessMileagePercent, "field 'logbookFragmentBusinessMileagePercent'", TextViewPlus.class);
    target.logbookFragmentWorkMileagePercent = Utils.findRequiredViewAsType(source, R.id.logbookFragmentWorkMileagePercent, "field 'logbookFragmentWorkMileagePercent'", TextViewPlus.class);
    target.logbookFragmentHomeMileagePercent = Utils.findRequiredViewAsType(source, R.id.logbookFragmentHomeMileagePercent, "field 'logbookFragmentHomeMileagePercent'", TextViewPlus.class);
    target.logbookFragmentUnknownMileagePercent = Utils.findRequiredViewAsType(source, R.id.logbookFragmentUnknownMileagePercent, "field 'logbookFragmentUnknownMileagePercent'", TextViewPlus.class);
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pieChart'", PieChart.class);
  }

  /**
   * Marked CallSuper, so a subclass that overrides it has to call this version for these fields to
   * be cleared.
   */
  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Copying the field into a local lets the check and the clearing below act on the same
    // reference; after one unbind the field is null and this throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field releases the fragment's references to these views; any use of the fields
    // afterwards meets null.
    target.btnInfo = null;
    target.btnMenu = null;
    target.logbookFragmentChart = null;
    target.logbookFragmentExport = null;
    target.logbookFragmentWaybill = null;
    target.logbookFragmentPrevBtn = null;
    target.logbookFragmentMonthText = null;
    target.logbookFragmentNextBtn = null;
    target.logbookFragmentMonthContainer = null;
    target.logbookFragmentNoData = null;
    target.logbookFragmentData = null;
    target.logbookFragmentRoutesContainer = null;
    target.logbookFragmentPrivateMileage = null;
    target.logbookFragmentBusinessMileage = null;
    target.logbookFragmentWorkMileage = null;
    target.logbookFragmentHomeMileage = null;
    target.logbookFragmentUnknownMileage = null;
    target.logbookFragmentPrivateMileagePercent = null;
    target.logbookFragmentBusinessMileagePercent = null;
    target.logbookFragmentWorkMileagePercent = null;
    target.logbookFragmentHomeMileagePercent = null;
    target.logbookFragmentUnknownMileagePercent = null;
    target.pieChart = null;

    // Cleared last, after all fields, so a later unbind fails the check above instead of clearing
    // the same fields again.
    this.target = null;
  }
}
