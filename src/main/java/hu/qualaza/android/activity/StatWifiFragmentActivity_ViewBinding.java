/*
 * Connects StatWifiFragmentActivity to its inflated layout. The constructor fills eighteen view
 * fields, which are image views, buttons, text views, a list view and layout containers, and
 * unbind clears them. Each binding object is constructed once and unbound at most once, since
 * unbind throws after its target has been cleared.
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
 * The type parameter lets a subclass of StatWifiFragmentActivity be bound by the same code, since
 * every field is reached through T.
 */
public class StatWifiFragmentActivity_ViewBinding<T extends StatWifiFragmentActivity> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread, as the annotation marks. Every field name repeats its id except
   * btnInfo, which is read from the statMilageFragmentBtnInfo id.
   */
  @UiThread
  public StatWifiFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in source or the view has another type, so
    // the layout must contain all eighteen ids with matching types.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.wifiSettings = Utils.findRequiredViewAsType(source, R.id.wifiSettings, "field 'wifiSettings'", ImageView.class);
    target.statMilageFragmentAllBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentAllBtn, "field 'statMilageFragmentAllBtn'", ButtonPlus.class);
    target.statMilageFragmentMidBtns = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentMidBtns, "field 'statMilageFragmentMidBtns'", LinearLayout.class);
    target.statMilageFragmentManufacturerBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentManufacturerBtn, "field 'statMilageFragmentManufacturerBtn'", ButtonPlus.class);
    target.statMilageFragmentManufacturerAndTypeBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentManufacturerAndTypeBtn, "field 'statMilageFragmentManufacturerAndTypeBtn'", ButtonPlus.class);
    target.statMilageFragmentMonthContainer = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentMonthContainer, "field 'statMilageFragmentMonthContainer'", RelativeLayout.class);
    target.statMilageFragmentMonthText = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentMonthText, "field 'statMilageFragmentMonthText'", TextViewPlus.class);
    target.statMilageFragmentPrevBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentPrevBtn, "field 'statMilageFragmentPrevBtn'", ImageView.class);
    target.statMilageFragmentNextBtn = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentNextBtn, "field 'statMilageFragmentNextBtn'", ImageView.class);
    target.statMilageFragmentListView = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentListView, "field 'statMilageFragmentListView'", ListView.class);
    target.statMilageFragmentHeaderTitle = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentHeaderTitle, "field 'statMilageFragmentHeaderTitle'", TextViewPlus.class);
    target.statMilageFragmentChart = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentChart, "field 'statMilageFragmentChart'", LinearLayout.class);
    target.statMilageFragmentUniText = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentUniText, "field 'statMilageFragmentUniText'", TextViewPlus.class);
    target.statMilageFragmentLegendMyCar = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendMyCar, "field 'statMilageFragmentLegendMyCar'", LinearLayout.class);
    target.statMilageFragmentLegendOthers = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendOthers, "field 'statMilageFragmentLegendOthers'", LinearLayout.class);
    target.statMilageFragmentLegendMyCarImage = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendMyCarImage, "field 'statMilageFragmentLegendMyCarImage'", ImageView.class);
    target.statMilageFragmentLegendOthersImage = Utils.findRequiredViewAsType(source, R.id.statMilageFragmentLegendOthersImage, "field 'statMilageFragmentLegendOthersImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise have no target to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.wifiSettings = null;
    target.statMilageFragmentAllBtn = null;
    target.statMilageFragmentMidBtns = null;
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
    target.statMilageFragmentLegendMyCar = null;
    target.statMilageFragmentLegendOthers = null;
    target.statMilageFragmentLegendMyCarImage = null;
    target.statMilageFragmentLegendOthersImage = null;

    // Cleared last, so the fields above are still reachable through the local copy while they are
    // nulled; any later call throws.
    this.target = null;
  }
}
