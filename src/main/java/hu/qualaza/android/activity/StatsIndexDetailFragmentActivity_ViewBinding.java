/*
 * Connects StatsIndexDetailFragmentActivity's annotated view fields to the views of an inflated
 * layout, and later clears them. The constructor looks up each id under source and casts the view
 * to the field's type. If a view is missing or of another type, it fails with an exception that
 * names the field. unbind nulls every field the constructor set and then drops the target, so it
 * may be called only once per binding.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class StatsIndexDetailFragmentActivity_ViewBinding<T extends StatsIndexDetailFragmentActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * gone.
   */
  protected T target;

  @UiThread
  public StatsIndexDetailFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every bound field the activity reads in setupUI must be assigned in this block, or it stays
    // null and its first use throws. A layout lacking any of these ids fails here, before setupUI
    // runs.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.statIndexDetailFragmentListView = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentListView, "field 'statIndexDetailFragmentListView'", ListView.class);
    target.statIndexDetailFragmentStats = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStats, "field 'statIndexDetailFragmentStats'", LinearLayout.class);
    target.statIndexDetailFragmentStats2 = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStats2, "field 'statIndexDetailFragmentStats2'", LinearLayout.class);
    target.statIndexDetailFragmentStatsOverspeed = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStatsOverspeed, "field 'statIndexDetailFragmentStatsOverspeed'", TextViewPlus.class);
    target.statIndexDetailFragmentStatsHarshDeceleration = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStatsHarshDeceleration, "field 'statIndexDetailFragmentStatsHarshDeceleration'", TextViewPlus.class);
    target.statIndexDetailFragmentStatsHarshAcceleration = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStatsHarshAcceleration, "field 'statIndexDetailFragmentStatsHarshAcceleration'", TextViewPlus.class);
    target.statIndexDetailFragmentStatsHarshTurning = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStatsHarshTurning, "field 'statIndexDetailFragmentStatsHarshTurning'", TextViewPlus.class);
    target.statIndexDetailFragmentStatsHighRevolution = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStatsHighRevolution, "field 'statIndexDetailFragmentStatsHighRevolution'", TextViewPlus.class);
    target.statIndexDetailFragmentStatsEnginespeed = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStatsEnginespeed, "field 'statIndexDetailFragmentStatsEnginespeed'", TextViewPlus.class);
    target.statIndexDetailFragmentStatsIdle = Utils.findRequiredViewAsType(source, R.id.statIndexDetailFragmentStatsIdle, "field 'statIndexDetailFragmentStatsIdle'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails fast with IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields releases the view references, so the activity no longer holds the old
    // view hierarchy.
    target.btnInfo = null;
    target.statIndexDetailFragmentListView = null;
    target.statIndexDetailFragmentStats = null;
    target.statIndexDetailFragmentStats2 = null;
    target.statIndexDetailFragmentStatsOverspeed = null;
    target.statIndexDetailFragmentStatsHarshDeceleration = null;
    target.statIndexDetailFragmentStatsHarshAcceleration = null;
    target.statIndexDetailFragmentStatsHarshTurning = null;
    target.statIndexDetailFragmentStatsHighRevolution = null;
    target.statIndexDetailFragmentStatsEnginespeed = null;
    target.statIndexDetailFragmentStatsIdle = null;

    // Dropping the target last is what makes the check above reject any later unbind.
    this.target = null;
  }
}
