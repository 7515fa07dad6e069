/*
 * Assigns the nine annotated view fields of StatsIndexFragmentActivity from a layout and releases
 * them again. The constructor finds each id under source and casts it, so a layout without one of
 * these ids, or with another view type there, fails at construction with the field's name. unbind
 * nulls the same nine fields and the target, and a second unbind throws IllegalStateException.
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
import hu.qualaza.android.widget.TextViewPlus;

public class StatsIndexFragmentActivity_ViewBinding<T extends StatsIndexFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public StatsIndexFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The month navigation controls, the chart container, the list, and the menu and logo images
    // must all exist in the layout passed as source.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.statIndexFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.statIndexFragmentMonthContainer = Utils.findRequiredViewAsType(source, R.id.statIndexFragmentMonthContainer, "field 'statIndexFragmentMonthContainer'", RelativeLayout.class);
    target.statIndexFragmentMonthText = Utils.findRequiredViewAsType(source, R.id.statIndexFragmentMonthText, "field 'statIndexFragmentMonthText'", TextViewPlus.class);
    target.statIndexFragmentPrevBtn = Utils.findRequiredViewAsType(source, R.id.statIndexFragmentPrevBtn, "field 'statIndexFragmentPrevBtn'", ImageView.class);
    target.statIndexFragmentNextBtn = Utils.findRequiredViewAsType(source, R.id.statIndexFragmentNextBtn, "field 'statIndexFragmentNextBtn'", ImageView.class);
    target.statIndexFragmentChart = Utils.findRequiredViewAsType(source, R.id.statIndexFragmentChart, "field 'statIndexFragmentChart'", LinearLayout.class);
    target.statIndexFragmentListView = Utils.findRequiredViewAsType(source, R.id.statIndexFragmentListView, "field 'statIndexFragmentListView'", ListView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.statIndexFragmentMonthContainer = null;
    target.statIndexFragmentMonthText = null;
    target.statIndexFragmentPrevBtn = null;
    target.statIndexFragmentNextBtn = null;
    target.statIndexFragmentChart = null;
    target.statIndexFragmentListView = null;
    target.menu = null;
    target.logo = null;

    // Dropping the target last marks the binding as cleared for the check above.
    this.target = null;
  }
}
