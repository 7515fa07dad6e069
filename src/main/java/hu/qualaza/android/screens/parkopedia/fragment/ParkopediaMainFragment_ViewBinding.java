/*
 * Connects the fragment's annotated fields and click handlers to views in its layout using Butter
 * Knife helpers, and undoes this on unbind. The constructor looks up each required view, stores it
 * in the fragment, and gives the clickable ones a debouncing listener that calls the matching
 * fragment method. It also keeps each clicked view so that unbind can detach those listeners
 * later.
 */
package hu.qualaza.android.screens.parkopedia.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

public class ParkopediaMainFragment_ViewBinding<T extends ParkopediaMainFragment> implements Unbinder {
  protected T target;

  /**
   * Views that received click listeners, kept only so unbind can clear them.
   */
  private View view2131231299;

  private View view2131231304;

  private View view2131231300;

  private View view2131231305;

  private View view2131231306;

  @UiThread
  public ParkopediaMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.address = Utils.findRequiredViewAsType(source, R.id.parkopedia_address, "field 'address'", TextView.class);
    // One view serves as both the parkopediaChangeView field and the changeView click target, so
    // it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.parkopedia_change_view, "field 'parkopediaChangeView' and method 'changeView'");
    target.parkopediaChangeView = Utils.castView(view, R.id.parkopedia_change_view, "field 'parkopediaChangeView'", ImageView.class);
    view2131231299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeView();
      }
    });
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", FrameLayout.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.map_distance, "field 'distance'", TextView.class);
    target.parkopediaList = Utils.findRequiredViewAsType(source, R.id.parkopedia_list, "field 'parkopediaList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.parkopedia_order, "field 'order' and method 'changeOrder'");
    target.order = Utils.castView(view, R.id.parkopedia_order, "field 'order'", LinearLayout.class);
    view2131231304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeOrder();
      }
    });
    // Info, refresh and search are only click targets, so no fragment field is set for them.
    view = Utils.findRequiredView(source, R.id.parkopedia_info, "method 'openInfo'");
    view2131231300 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.parkopedia_refresh, "method 'refresh'");
    view2131231305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.parkopedia_search, "method 'search'");
    view2131231306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds target null and throws, so unbinding is allowed only once per binding.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.address = null;
    target.parkopediaChangeView = null;
    target.mapContainer = null;
    target.distance = null;
    target.parkopediaList = null;
    target.order = null;

    // Detaches each listener before dropping the reference, so no click can reach the fragment
    // after unbinding.
    view2131231299.setOnClickListener(null);
    view2131231299 = null;
    view2131231304.setOnClickListener(null);
    view2131231304 = null;
    view2131231300.setOnClickListener(null);
    view2131231300 = null;
    view2131231305.setOnClickListener(null);
    view2131231305 = null;
    view2131231306.setOnClickListener(null);
    view2131231306 = null;

    this.target = null;
  }
}
