/*
 * Connects BaseDashboardFragment to its layout: the constructor looks up each required view in
 * source, assigns it to the target's protected fields, and installs a debouncing click listener on
 * seven views, each calling one handler method on the target. The clickable views are kept so that
 * unbind can detach their listeners. unbind nulls every field and listener and then clears target,
 * so a second call throws IllegalStateException. The ids, field names and handler names here must
 * stay in step with the annotations in BaseDashboardFragment.
 */
package hu.qualaza.android.screens.dashboard.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.view.ContentItem;

public class BaseDashboardFragment_ViewBinding<T extends BaseDashboardFragment> implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  protected T target;

  /**
   * Views are held only so unbind can remove their listeners.
   */
  private View driverStatusView;
  private View odbErrorsView;
  private View menuView;
  private View infoView;
  private View protectionView;
  private View terminalView;
  private View indexView;


  @UiThread
  public BaseDashboardFragment_ViewBinding(final T target, View source) {
    this.target = target;
    View view;
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    // driver_status is both a field and a click target, so it is looked up once and then cast. The
    // description string names both uses in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.driver_status, "field 'driverStatus' and method 'setDriverStatus'");
    target.driverStatus = Utils.castView(view, R.id.driver_status, "field 'driverStatus'", ImageView.class);
    driverStatusView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // posting, so a double tap does not, for example, send two protection toggles.
    driverStatusView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDriverStatus();
      }
    });
    target.plateNumber = Utils.findRequiredViewAsType(source, R.id.plate_number, "field 'plateNumber'", TextView.class);
    target.vemocoIndexLogo = Utils.findRequiredViewAsType(source, R.id.vemoco_index_logo, "field 'vemocoIndexLogo'", ImageView.class);
    target.vemocoIndexName = Utils.findRequiredViewAsType(source, R.id.vemoco_index_name, "field 'vemocoIndexName'", TextView.class);
    target.vemocoIndex = Utils.findRequiredViewAsType(source, R.id.vemoco_index, "field 'vemocoIndex'", RatingBar.class);
    target.protection = Utils.findRequiredViewAsType(source, R.id.protection, "field 'protection'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dashboard_odb_errors, "field 'odbErrors' and method 'openODBErrors'");
    target.odbErrors = Utils.castView(view, R.id.dashboard_odb_errors, "field 'odbErrors'", ContentItem.class);
    odbErrorsView = view;
    odbErrorsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openODBErrors();
      }
    });
    // The menu, info and container views have handlers only, with no field on the target.
    view = Utils.findRequiredView(source, R.id.toolbar_menu, "method 'openMenu'");
    menuView = view;
    menuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.info, "method 'openInfo'");
    infoView = view;
    infoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openInfo();
      }
    });
    // The click target is protection_container, while the protection field is the inner image
    // whose activated state the handler toggles.
    view = Utils.findRequiredView(source, R.id.protection_container, "method 'changeProtection'");
    protectionView = view;
    protectionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeProtection();
      }
    });
    view = Utils.findRequiredView(source, R.id.plate_number_container, "method 'openTerminal'");
    terminalView = view;
    terminalView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTerminal();
      }
    });
    view = Utils.findRequiredView(source, R.id.vemoco_index_container, "method 'showIndex'");
    indexView = view;
    indexView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showIndex();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the references below have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarSubtitle = null;
    target.driverStatus = null;
    target.plateNumber = null;
    target.vemocoIndexLogo = null;
    target.vemocoIndexName = null;
    target.vemocoIndex = null;
    target.protection = null;
    target.odbErrors = null;


    // Detaching listeners drops the anonymous listeners' reference to the target fragment.
    driverStatusView.setOnClickListener(null);
    driverStatusView = null;

    odbErrorsView.setOnClickListener(null);
    odbErrorsView = null;

    menuView.setOnClickListener(null);
    menuView = null;

    infoView.setOnClickListener(null);
    infoView = null;

    protectionView.setOnClickListener(null);
    protectionView = null;

    terminalView.setOnClickListener(null);
    terminalView = null;

    indexView.setOnClickListener(null);
    indexView = null;

    // Cleared last, so the guard above fires only after every other reference is gone.
    this.target = null;
  }
}
