/*
 * Binds the dashboard fragment's view fields to views found by id in an inflated layout, and later
 * clears them. The constructor looks up each view under the given source view and writes it
 * straight into a field of the target fragment, so the layout must contain every id used here.
 * unbind reverses this by nulling each of those fields and then its own target reference. Use
 * follows a fixed order: construct once, then unbind once, because a second unbind throws.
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
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class NoTerminalDashBoardFragment_ViewBinding<T extends NoTerminalDashBoardFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; it stays non-null from construction until unbind, and unbind
   * uses null here to mean the bindings are already cleared.
   */
  protected T target;

  /**
   * Annotated for the UI thread because it reads from and assigns Android views, which belong to
   * the main thread.
   */
  @UiThread
  public NoTerminalDashBoardFragment_ViewBinding(T target, View source) {
    // Stored before any lookup so unbind can later reach the same fragment; if a lookup below
    // throws, the constructor never returns and no unbind is possible.
    this.target = target;

    // Each required lookup throws IllegalStateException, quoting the field text, when the id is
    // absent under source or the view is not of the requested class, so a layout change that drops
    // or retypes a view fails here at bind time instead of as a later null dereference.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.btnSetDriver = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnSetDriver, "field 'btnSetDriver'", ImageView.class);
    target.btnLogBookMenu = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnLogBookMenu, "field 'btnLogBookMenu'", ImageView.class);
    // TextViewPlus and ButtonPlus come from the app's widget package; the class passed must be the
    // layout view's own class or one of its superclasses for the cast to succeed.
    target.dashBoardPlateNumber = Utils.findRequiredViewAsType(source, R.id.dashBoardPlateNumber, "field 'dashBoardPlateNumber'", TextViewPlus.class);
    target.dashBoardMilage = Utils.findRequiredViewAsType(source, R.id.dashBoardMilage, "field 'dashBoardMilage'", TextViewPlus.class);
    target.dashBoardFuelCost = Utils.findRequiredViewAsType(source, R.id.dashBoardFuelCost, "field 'dashBoardFuelCost'", TextViewPlus.class);
    target.dashBoardDrivingTime = Utils.findRequiredViewAsType(source, R.id.dashBoardDrivingTime, "field 'dashBoardDrivingTime'", TextViewPlus.class);
    target.headerRightContainer = Utils.findRequiredViewAsType(source, R.id.headerRightContainer, "field 'headerRightContainer'", LinearLayout.class);
    target.dashBoardErrorCountLayout = Utils.findRequiredViewAsType(source, R.id.dashBoardErrorCountLayout, "field 'dashBoardErrorCountLayout'", LinearLayout.class);
    target.dashBoardErrorCount = Utils.findRequiredViewAsType(source, R.id.dashBoardErrorCount, "field 'dashBoardErrorCount'", TextViewPlus.class);
    target.dashBoardVehicleStateIndex = Utils.findRequiredViewAsType(source, R.id.dashBoardVehicleStateIndex, "field 'dashBoardVehicleStateIndex'", TextViewPlus.class);
    target.dashBoardSumConsumption = Utils.findRequiredViewAsType(source, R.id.dashBoardSumConsumption, "field 'dashBoardSumConsumption'", TextViewPlus.class);
    target.dashBoardProtectionImage = Utils.findRequiredViewAsType(source, R.id.dashBoardProtectionImage, "field 'dashBoardProtectionImage'", ImageView.class);
    // The five star images are bound one by one to distinct ids, so adding or removing a star
    // means editing this list, the unbind list and the layout together.
    target.dashBoardStar1 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar1, "field 'dashBoardStar1'", ImageView.class);
    target.dashBoardStar2 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar2, "field 'dashBoardStar2'", ImageView.class);
    target.dashBoardStar3 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar3, "field 'dashBoardStar3'", ImageView.class);
    target.dashBoardStar4 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar4, "field 'dashBoardStar4'", ImageView.class);
    target.dashBoardStar5 = Utils.findRequiredViewAsType(source, R.id.dashBoardStar5, "field 'dashBoardStar5'", ImageView.class);
    target.dashBoardFragmentBtnTerminal = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnTerminal, "field 'dashBoardFragmentBtnTerminal'", LinearLayout.class);
    target.swtchContainer = Utils.findRequiredViewAsType(source, R.id.swtchContainer, "field 'swtchContainer'", LinearLayout.class);
    target.dashBoardFragmentBtnBehavior = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnBehavior, "field 'dashBoardFragmentBtnBehavior'", LinearLayout.class);
    target.dashBoardFragmentBtnProtection = Utils.findRequiredViewAsType(source, R.id.dashBoardFragmentBtnProtection, "field 'dashBoardFragmentBtnProtection'", LinearLayout.class);
    target.dashBoardMasterProcessIndicator = Utils.findRequiredViewAsType(source, R.id.dashBoardMasterProcessIndicator, "field 'dashBoardMasterProcessIndicator'", TextViewPlus.class);
    target.dbFuelContainer = Utils.findRequiredViewAsType(source, R.id.dashBoardMileageContainer, "field 'dbFuelContainer'", LinearLayout.class);
    target.dbFuelAllContainer = Utils.findRequiredViewAsType(source, R.id.dbFuelAllContainer, "field 'dbFuelAllContainer'", LinearLayout.class);
    target.dbMileageContainer = Utils.findRequiredViewAsType(source, R.id.dbMileageContainer, "field 'dbMileageContainer'", LinearLayout.class);
    target.dbDrivingContainer = Utils.findRequiredViewAsType(source, R.id.dbDrivingContainer, "field 'dbDrivingContainer'", LinearLayout.class);
    // findRequiredView only checks that the id exists and returns a plain View, so this field
    // accepts any view type at that id.
    target.gyorsmenuvonal = Utils.findRequiredView(source, R.id.gyorsmenuvonal, "field 'gyorsmenuvonal'");
    target.gyorsmenu = Utils.findRequiredViewAsType(source, R.id.gyorsmenu, "field 'gyorsmenu'", TextViewPlus.class);
    target.igenyles = Utils.findRequiredViewAsType(source, R.id.igenyles, "field 'igenyles'", ButtonPlus.class);
    target.terkep = Utils.findRequiredViewAsType(source, R.id.terkep, "field 'terkep'", ButtonPlus.class);
    target.menetlevel = Utils.findRequiredViewAsType(source, R.id.menetlevel, "field 'menetlevel'", ButtonPlus.class);
    target.pooljarmuigenyles = Utils.findRequiredViewAsType(source, R.id.pooljarmuigenyles, "field 'pooljarmuigenyles'", ButtonPlus.class);
    // The id uses an underscore while the field name is camel case; the quoted text always names
    // the Java field, so an error message points at the field, not the id.
    target.pooljarmuigenylesExtend = Utils.findRequiredViewAsType(source, R.id.pooljarmuigenyles_extend, "field 'pooljarmuigenylesExtend'", ButtonPlus.class);
    target.dashBoardHelyettesitoContainer = Utils.findRequiredViewAsType(source, R.id.dashBoardHelyettesitoContainer, "field 'dashBoardHelyettesitoContainer'", LinearLayout.class);
    target.munkakosarDbSzam = Utils.findRequiredViewAsType(source, R.id.munkakosarDbSzam, "field 'munkakosarDbSzam'", TextViewPlus.class);
    target.palyamatricaContainer = Utils.findRequiredViewAsType(source, R.id.palyamatricaContainer, "field 'palyamatricaContainer'", LinearLayout.class);
    target.palyamatricaDbSzam = Utils.findRequiredViewAsType(source, R.id.palyamatricaDbSzam, "field 'palyamatricaDbSzam'", TextViewPlus.class);
    target.munkakosarContainer = Utils.findRequiredViewAsType(source, R.id.munkakosarContainer, "field 'munkakosarContainer'", LinearLayout.class);
    target.hivas = Utils.findRequiredViewAsType(source, R.id.hivas, "field 'hivas'", ButtonPlus.class);
    target.uzenet = Utils.findRequiredViewAsType(source, R.id.uzenet, "field 'uzenet'", ButtonPlus.class);
  }

  /**
   * Subclasses that override unbind must call this implementation, as CallSuper requires, or the
   * fields listed here would keep their views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read once into a local so the null check and every assignment below act on the same
    // fragment.
    T target = this.target;
    // A second call finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the fragment's references to the old view hierarchy, so those views
    // can be collected while the fragment instance lives on; fragment code that reads these fields
    // after unbind sees null.
    target.btnMenu = null;
    target.btnInfo = null;
    target.btnSetDriver = null;
    target.btnLogBookMenu = null;
    target.dashBoardPlateNumber = null;
    target.dashBoardMilage = null;
    target.dashBoardFuelCost = null;
    target.dashBoardDrivingTime = null;
    target.headerRightContainer = null;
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
    target.swtchContainer = null;
    target.dashBoardFragmentBtnBehavior = null;
    target.dashBoardFragmentBtnProtection = null;
    target.dashBoardMasterProcessIndicator = null;
    target.dbFuelContainer = null;
    target.dbFuelAllContainer = null;
    target.dbMileageContainer = null;
    target.dbDrivingContainer = null;
    target.gyorsmenuvonal = null;
    target.gyorsmenu = null;
    target.igenyles = null;
    target.terkep = null;
    target.menetlevel = null;
    target.pooljarmuigenyles = null;
    target.pooljarmuigenylesExtend = null;
    target.dashBoardHelyettesitoContainer = null;
    target.munkakosarDbSzam = null;
    target.palyamatricaContainer = null;
    target.palyamatricaDbSzam = null;
    target.munkakosarContainer = null;
    target.hivas = null;
    target.uzenet = null;

    // Cleared only after all fields are nulled, so the guard above trips on any later call.
    this.target = null;
  }
}
