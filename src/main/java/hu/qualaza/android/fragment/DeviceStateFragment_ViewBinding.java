/*
 * Binds the device-state views of an inflated layout into the fields of a DeviceStateFragment and
 * clears them on unbind. Every lookup runs in the constructor, and unbind can succeed only once
 * per binding.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class DeviceStateFragment_ViewBinding<T extends DeviceStateFragment> implements Unbinder {
  /**
   * Null after unbind; that null marks the bindings as already cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread with source as the inflated root; the lookups are independent, so
   * their order does not matter, but a missing or wrongly typed view stops the constructor at that
   * call with IllegalStateException.
   */
  @UiThread
  public DeviceStateFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.deviceStateFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.deviceStateFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.deviceStateContainer = Utils.findRequiredViewAsType(source, R.id.deviceStateContainer, "field 'deviceStateContainer'", LinearLayout.class);
    target.deviceStateFragmentProgressCounter = Utils.findRequiredViewAsType(source, R.id.deviceStateFragmentProgressCounter, "field 'deviceStateFragmentProgressCounter'", TextViewPlus.class);
    target.deviceStateFragmentProgressRefreshText = Utils.findRequiredViewAsType(source, R.id.deviceStateFragmentProgressRefreshText, "field 'deviceStateFragmentProgressRefreshText'", TextViewPlus.class);
    target.deviceStateGSMSignal = Utils.findRequiredViewAsType(source, R.id.deviceStateGSMSignal, "field 'deviceStateGSMSignal'", TextViewPlus.class);
    target.deviceStateId = Utils.findRequiredViewAsType(source, R.id.deviceStateId, "field 'deviceStateId'", TextViewPlus.class);
    target.deviceStateOnline = Utils.findRequiredViewAsType(source, R.id.deviceStateOnline, "field 'deviceStateOnline'", TextViewPlus.class);
    target.deviceStateOperatingTime = Utils.findRequiredViewAsType(source, R.id.deviceStateOperatingTime, "field 'deviceStateOperatingTime'", TextViewPlus.class);
    target.deviceStatePositionStatus = Utils.findRequiredViewAsType(source, R.id.deviceStatePositionStatus, "field 'deviceStatePositionStatus'", TextViewPlus.class);
    target.deviceStateSatelliteSignal = Utils.findRequiredViewAsType(source, R.id.deviceStateSatelliteSignal, "field 'deviceStateSatelliteSignal'", TextViewPlus.class);
    // The only field bound as a ProgressBar; the fragment's countdown Handler sets its progress on
    // every tick.
    target.deviceStateFragmentprogressBar = Utils.findRequiredViewAsType(source, R.id.deviceStateFragmentprogressBar, "field 'deviceStateFragmentprogressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMenu = null;
    target.btnInfo = null;
    target.deviceStateContainer = null;
    target.deviceStateFragmentProgressCounter = null;
    target.deviceStateFragmentProgressRefreshText = null;
    target.deviceStateGSMSignal = null;
    target.deviceStateId = null;
    target.deviceStateOnline = null;
    target.deviceStateOperatingTime = null;
    target.deviceStatePositionStatus = null;
    target.deviceStateSatelliteSignal = null;
    target.deviceStateFragmentprogressBar = null;

    this.target = null;
  }
}
