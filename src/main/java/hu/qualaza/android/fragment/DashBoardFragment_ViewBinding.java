/*
 * Looks up each dashboard view in an inflated layout and stores it in the matching field of the
 * fragment, then clears those fields again on unbind. The constructor does every lookup at once,
 * so a binding either fills all fields or stops part-way with an exception. After unbind the
 * fragment holds no view references from this layout, and a second unbind is refused.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.loopj.android.image.SmartImageView;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * Typed on any DashBoardFragment subtype, so the same binding fills the inherited fields of a
 * subclass; the fields it writes must stay visible to this package for these direct assignments to
 * compile.
 */
public class DashBoardFragment_ViewBinding<T extends DashBoardFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; unbind resets it to null, and that null marks the bindings
   * as already cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread, with source being the root view that contains every id below; the
   * lookups run in the order written, and an exception ends the constructor there, leaving earlier
   * fields set and later ones untouched.
   */
  @UiThread
  public DashBoardFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each call finds the view by id under source and casts it to the given class; if the id is
    // absent or the view has another type, ButterKnife throws IllegalStateException and names the
    // field through the quoted description, so renaming a field or a layout id must be mirrored
    // here.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.btnSetDriver = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnSetDriver, "field 'btnSetDriver'", ImageView.class);
    target.btnLogBookMenu = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnLogBookMenu, "field 'btnLogBookMenu'", ImageView.class);
    target.dashBoardPlateNumber = Utils.findRequiredViewAsType(source, R.id.dashBoardPlateNumber, "field 'dashBoardPlateNumber'", TextViewPlus.class);
    target.dashBoardInsurance = Utils.findRequiredViewAsType(source, R.id.dashBoardInsurance, "field 'dashBoardInsurance'", TextViewPlus.class);
    target.dashBoardInsuranceDiscount = Utils.findRequiredViewAsType(source, R.id.dashBoardInsuranceDiscount, "field 'dashBoardInsuranceDiscount'", TextViewPlus.class);
    target.routeTypeContainer = Utils.findRequiredViewAsType(source, R.id.routeTypeContainer, "field 'routeTypeContainer'", LinearLayout.class);
    target.routeType = Utils.findRequiredViewAsType(source, R.id.routeType, "field 'routeType'", TextViewPlus.class);
    // The insurance image is bound as a SmartImageView rather than a plain ImageView, so the
    // layout element must be of that class or a subclass for the type check to pass.
    target.dashBoardInsuranceImage = Utils.findRequiredViewAsType(source, R.id.dashBoardInsuranceImage, "field 'dashBoardInsuranceImage'", SmartImageView.class);
    target.dashBoardMilage = Utils.findRequiredViewAsType(source, R.id.dashBoardMilage, "field 'dashBoardMilage'", TextViewPlus.class);
    target.dashBoardAvarageConsumption = Utils.findRequiredViewAsType(source, R.id.dashBoardAvarageConsumption, "field 'dashBoardAvarageConsumption'", TextViewPlus.class);
    target.dashBoardFuelCost = Utils.findRequiredViewAsType(source, R.id.dashBoardFuelCost, "field 'dashBoardFuelCost'", TextViewPlus.class);
    target.dashBoardDrivingTime = Utils.findRequiredViewAsType(source, R.id.dashBoardDrivingTime, "field 'dashBoardDrivingTime'", TextViewPlus.class);
    target.dashBoardErrorCountLayout = Utils.findRequiredViewAsType(source, R.id.dashBoardErrorCountLayout, "field 'dashBoardErrorCountLayout'", LinearLayout.class);
    target.dashBoardErrorCount = Utils.findRequiredViewAsType(source, R.id.dashBoardErrorCount, "field 'dashBoardErrorCount'", TextViewPlus.class);
    target.dashBoardVehicleStateIndex = Utils.findRequiredViewAsType(source, R.id.dashBoardVehicleStateIndex, "field 'dashBoardVehicleStateIndex'", TextViewPlus.class);
    target.dashBoardSumConsumption = Utils.findRequiredViewAsType(source, R.id.dashBoardSumConsumption, "field 'dashBoardSumConsumption'", TextViewPlus.class);
    target.dashBoardProtectionImage = Utils.findRequiredViewAsType(source, R.id.dashBoardProtectionImage, "field 'dashBoardProtectionImage'", ImageView.class);
    // The five star views are bound one by one as separate fields; changing their count means
    // adding or removing both a lookup here and a clearing line in unbind.
    target.dashBoardStar1 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar1, "field 'dashBoardStar1'", ImageView.class);
    target.dashBoardStar2 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar2, "field 'dashBoardStar2'", ImageView.class);
    target.dashBoardStar3 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar3, "field 'dashBoardStar3'", ImageView.class);
    target.dashBoardStar4 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar4, "field 'dashBoardStar4'", ImageView.class);
    target.dashBoardStar5 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar5, "field 'dashBoardStar5'", ImageView.class);
    target.dashBoardFragmentBtnTerminal = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnTerminal, "field 'dashBoardFragmentBtnTerminal'", LinearLayout.class);
    target.dashBoardFragmentBtnInsurance = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnInsurance, "field 'dashBoardFragmentBtnInsurance'", LinearLayout.class);
    target.dashBoardFragmentBtnBehavior = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnBehavior, "field 'dashBoardFragmentBtnBehavior'", LinearLayout.class);
    target.dashBoardFragmentBtnProtection = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnProtection, "field 'dashBoardFragmentBtnProtection'", LinearLayout.class);
    target.dashBoardMasterProcessIndicator = Utils.findRequiredViewAsType(source, R.id.dashBoardMasterProcessIndicator, "field 'dashBoardMasterProcessIndicator'", TextViewPlus.class);
    target.graphicDashboard = Utils.findRequiredViewAsType(source, R.id.graphicDashboard, "field 'graphicDashboard'", LinearLayout.class);
    target.dashboardFragmentprogressBar = Utils.findRequiredViewAsType(source, R.id.dashboardFragmentprogressBar, "field 'dashboardFragmentprogressBar'", ProgressBar.class);
    target.dbWifiContainer = Utils.findRequiredViewAsType(source, R.id.dbWifiContainer, "field 'dbWifiContainer'", LinearLayout.class);
    target.dashBoardWifiData = Utils.findRequiredViewAsType(source, R.id.dashBoardWifiData, "field 'dashBoardWifiData'", TextViewPlus.class);
    // Looked up under swipe_refresh, an id written in a different style from the others, so a
    // search for the field name alone will not find it in the layout.
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMenu = null;
    target.btnInfo = null;
    target.btnSetDriver = null;
    target.btnLogBookMenu = null;
    target.dashBoardPlateNumber = null;
    target.dashBoardInsurance = null;
    target.dashBoardInsuranceDiscount = null;
    target.routeTypeContainer = null;
    target.routeType = null;
    target.dashBoardInsuranceImage = null;
    target.dashBoardMilage = null;
    target.dashBoardAvarageConsumption = null;
    target.dashBoardFuelCost = null;
    target.dashBoardDrivingTime = null;
    target.dashBoardErrorCountLayout = null;
    target.dashBoardErrorCount = null;
    target.dashBoardVehicleStateIndex = null;
    target.dashBoardSumConsumption = null;
    target.dashBoardProtectionImage = null;
    target.dashBoardStar1 = null;
    target.dashBoardStar2 = null;
    target.dashBoardStar3 = null;
    target.dashBoardStar4 = null;
    target.dashBoardStar5 = null;
    target.dashBoardFragmentBtnTerminal = null;
    target.dashBoardFragmentBtnInsurance = null;
    target.dashBoardFragmentBtnBehavior = null;
    target.dashBoardFragmentBtnProtection = null;
    target.dashBoardMasterProcessIndicator = null;
    target.graphicDashboard = null;
    target.dashboardFragmentprogressBar = null;
    target.dbWifiContainer = null;
    target.dashBoardWifiData = null;
    target.swipeRefresh = null;

    // Cleared last, after every field is nulled, so a repeat call is caught by the check at the
    // top instead of nulling the fields a second time.
    this.target = null;
  }
}
