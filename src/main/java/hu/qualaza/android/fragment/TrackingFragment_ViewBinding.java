/*
 * Binds the tracking screen's views from an inflated layout into the fields of a TrackingFragment
 * and releases them again. The constructor finds each view by resource id in the source root and
 * stores it in the target's matching field, covering the menu and info images, the track and query
 * buttons, the realtime online indicator, and the map playback controls. unbind nulls the same
 * fields and then forgets the target, so it must follow construction and may run only once.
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

public class TrackingFragment_ViewBinding<T extends TrackingFragment> implements Unbinder {
  /**
   * Stays set from construction until unbind; a null value signals that the bindings were already
   * cleared.
   */
  protected T target;

  @UiThread
  public TrackingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string is only the field name used in the failure message.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.trackingFragmentBtnTrack = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnTrack, "field 'trackingFragmentBtnTrack'", LinearLayout.class);
    target.trackingFragmentBtnQuery = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnQuery, "field 'trackingFragmentBtnQuery'", LinearLayout.class);
    target.trackingFragmentBtnRealtimeTrack = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnRealtimeTrack, "field 'trackingFragmentBtnRealtimeTrack'", LinearLayout.class);
    // The realtime online indicator is bound as a pair: an image for the point and a text view for
    // its label.
    target.trackingFragmentBtnRealtimeOnlinePoint = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnRealtimeOnlinePoint, "field 'trackingFragmentBtnRealtimeOnlinePoint'", ImageView.class);
    target.trackingFragmentBtnRealtimeOnlineText = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnRealtimeOnlineText, "field 'trackingFragmentBtnRealtimeOnlineText'", TextViewPlus.class);
    target.trackingMapController = Utils.findRequiredViewAsType(source, R.id.trackingMapController, "field 'trackingMapController'", LinearLayout.class);
    // The slow, play and fast controls and the speed text belong to the map playback row held in
    // trackingMapController.
    target.trackingFragmentBtnSlow = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnSlow, "field 'trackingFragmentBtnSlow'", ButtonPlus.class);
    target.trackingFragmentBtnPlay = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnPlay, "field 'trackingFragmentBtnPlay'", ButtonPlus.class);
    target.trackingFragmentBtnFast = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnFast, "field 'trackingFragmentBtnFast'", ButtonPlus.class);
    target.trackingFragmentTextSpeed = Utils.findRequiredViewAsType(source, R.id.trackingFragmentTextSpeed, "field 'trackingFragmentTextSpeed'", TextViewPlus.class);
    target.trackingFragmentBtnMapSwitcher = Utils.findRequiredViewAsType(source, R.id.trackingFragmentBtnMapSwitcher, "field 'trackingFragmentBtnMapSwitcher'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call, because the first call already nulled the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here so the fragment keeps no reference to a
    // discarded view hierarchy; adding a binding means adding its null line too.
    target.btnMenu = null;
    target.btnInfo = null;
    target.trackingFragmentBtnTrack = null;
    target.trackingFragmentBtnQuery = null;
    target.trackingFragmentBtnRealtimeTrack = null;
    target.trackingFragmentBtnRealtimeOnlinePoint = null;
    target.trackingFragmentBtnRealtimeOnlineText = null;
    target.trackingMapController = null;
    target.trackingFragmentBtnSlow = null;
    target.trackingFragmentBtnPlay = null;
    target.trackingFragmentBtnFast = null;
    target.trackingFragmentTextSpeed = null;
    target.trackingFragmentBtnMapSwitcher = null;

    // Clearing the reference last lets the null check at the top detect a repeated call.
    this.target = null;
  }
}
