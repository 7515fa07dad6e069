/*
 * Butter Knife binding that copies ParkingFragment's eight views from the inflated layout into its
 * package-private fields, then clears them again. Every lookup is required, so a layout missing
 * one of these ids or holding a different view type throws during binding instead of leaving a
 * null field. unbind sets each field and its own target reference to null, which makes the binding
 * single-use.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;

/**
 * Generic in T so that a subclass of the fragment is bound through the same code.
 */
public class ParkingFragment_ViewBinding<T extends ParkingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ParkingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.errorsFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.errorsFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.actParking = Utils.findRequiredViewAsType(source, R.id.actParking, "field 'actParking'", TextView.class);
    target.startParking = Utils.findRequiredViewAsType(source, R.id.startParking, "field 'startParking'", ButtonPlus.class);
    target.stopParking = Utils.findRequiredViewAsType(source, R.id.stopParking, "field 'stopParking'", ButtonPlus.class);
    target.parkingHistoryBtn = Utils.findRequiredViewAsType(source, R.id.parkingHistoryBtn, "field 'parkingHistoryBtn'", ButtonPlus.class);
    target.parkingCancelBtn = Utils.findRequiredViewAsType(source, R.id.parkingCancelBtn, "field 'parkingCancelBtn'", ButtonPlus.class);
    target.parkingZoneFragmentListView = Utils.findRequiredViewAsType(source, R.id.parkingZoneFragmentListView, "field 'parkingZoneFragmentListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.btnMenu = null;
    target.actParking = null;
    target.startParking = null;
    target.stopParking = null;
    target.parkingHistoryBtn = null;
    target.parkingCancelBtn = null;
    target.parkingZoneFragmentListView = null;

    this.target = null;
  }
}
