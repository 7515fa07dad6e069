/*
 * Connects the settings activity's eight ContentItem fields to views by id and routes four clicks
 * to its methods. The height and distance rows go to setMinHeight and setMinSearchDistance, the
 * back button goes to close and the info view goes to showInfo. Each lookup fails at once when its
 * id is missing, or when a field's view has the wrong type. Clicks go through
 * DebouncingOnClickListener, which ignores repeat clicks made in quick succession. unbind clears
 * the fields and removes the four listeners, and it may run only once.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.view.ContentItem;

public class ParkopediaSettingsActivity_ViewBinding<T extends ParkopediaSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * These views are kept so unbind can detach their listeners. The back and info views have no
   * field in the activity, so this is the only place they are held.
   */
  private View minHeightView;
  private View minSearchDistanceView;
  private View closeView;
  private View showInfoView;

  @UiThread
  public ParkopediaSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The height and distance rows are both a field and a click target, so one lookup serves both,
    // and castView checks the type.
    view = Utils.findRequiredView(source, R.id.parkopedia_settings_min_height, "field 'minHeight' and method 'setMinHeight'");
    target.minHeight = Utils.castView(view, R.id.parkopedia_settings_min_height, "field 'minHeight'", ContentItem.class);
    minHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMinHeight();
      }
    });
    target.parkAndRide = Utils.findRequiredViewAsType(source, R.id.parkopedia_settings_park_and_ride, "field 'parkAndRide'", ContentItem.class);
    target.free = Utils.findRequiredViewAsType(source, R.id.parkopedia_settings_free, "field 'free'", ContentItem.class);
    target.acceptCards = Utils.findRequiredViewAsType(source, R.id.parkopedia_settings_accept_cards, "field 'acceptCards'", ContentItem.class);
    target.disabledSpace = Utils.findRequiredViewAsType(source, R.id.parkopedia_settings_disabled_space, "field 'disabledSpace'", ContentItem.class);
    target.covered = Utils.findRequiredViewAsType(source, R.id.parkopedia_settings_covered, "field 'covered'", ContentItem.class);
    target.electricCharging = Utils.findRequiredViewAsType(source, R.id.parkopedia_settings_electric_charging, "field 'electricCharging'", ContentItem.class);
    view = Utils.findRequiredView(source, R.id.parkopedia_settings_min_search_distance, "field 'minSearchDistance' and method 'setMinSearchDistance'");
    target.minSearchDistance = Utils.castView(view, R.id.parkopedia_settings_min_search_distance, "field 'minSearchDistance'", ContentItem.class);
    minSearchDistanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setMinSearchDistance();
      }
    });
    // The back button is only a click target with no field, so findRequiredView is used without a
    // cast.
    view = Utils.findRequiredView(source, R.id.topBarBtnBack, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.parkopedia_settings_info, "method 'showInfo'");
    showInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws here instead of acting on a cleared
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.minHeight = null;
    target.parkAndRide = null;
    target.free = null;
    target.acceptCards = null;
    target.disabledSpace = null;
    target.covered = null;
    target.electricCharging = null;
    target.minSearchDistance = null;

    // The listeners are removed so the views no longer call into the activity after unbind.
    minHeightView.setOnClickListener(null);
    minHeightView = null;
    minSearchDistanceView.setOnClickListener(null);
    minSearchDistanceView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    showInfoView.setOnClickListener(null);
    showInfoView = null;

    this.target = null;
  }
}
