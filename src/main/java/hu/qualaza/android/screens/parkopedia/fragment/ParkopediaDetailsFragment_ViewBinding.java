/*
 * Connects ParkopediaDetailsFragment to its layout. The constructor looks up the name, items and
 * image views and routes clicks: the image and the Street View button go to openStreetview, the
 * back button to close, the info button to openInfo and the navigation button to openNavigation.
 * Every clicked view is kept in a field so unbind can remove its listener and drop the reference.
 */
package hu.qualaza.android.screens.parkopedia.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

public class ParkopediaDetailsFragment_ViewBinding<T extends ParkopediaDetailsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can clear the listener set on this view, and the same holds for the four
   * fields below.
   */
  private View view2131231051;

  private View view2131230796;

  private View view2131231300;

  private View view2131231316;

  private View view2131231303;

  @UiThread
  public ParkopediaDetailsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", LinearLayout.class);
    // The image view is both a bound field and a click target, so it is fetched once and then cast
    // to ImageView.
    view = Utils.findRequiredView(source, R.id.image, "field 'image' and method 'openStreetview'");
    target.image = Utils.castView(view, R.id.image, "field 'image'", ImageView.class);
    view2131231051 = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap starts the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStreetview();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'close'");
    view2131230796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.parkopedia_info, "method 'openInfo'");
    view2131231300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.parkopedia_streetview, "method 'openStreetview'");
    view2131231316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openStreetview();
      }
    });
    view = Utils.findRequiredView(source, R.id.parkopedia_navigation, "method 'openNavigation'");
    view2131231303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNavigation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.items = null;
    target.image = null;

    // Each listener is removed before its reference is dropped, so clicks after unbind no longer
    // reach the fragment.
    view2131231051.setOnClickListener(null);
    view2131231051 = null;
    view2131230796.setOnClickListener(null);
    view2131230796 = null;
    view2131231300.setOnClickListener(null);
    view2131231300 = null;
    view2131231316.setOnClickListener(null);
    view2131231316 = null;
    view2131231303.setOnClickListener(null);
    view2131231303 = null;

    this.target = null;
  }
}
