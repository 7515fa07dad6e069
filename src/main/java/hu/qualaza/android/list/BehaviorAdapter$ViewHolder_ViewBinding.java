/*
 * Connects a behavior-statistics ViewHolder to its row. The constructor looks up eight required
 * text views by id, the day label and seven event counters, and assigns each to the matching
 * holder field. Unbind sets all eight back to null and drops the target, so the holder no longer
 * references the row's views.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class BehaviorAdapter$ViewHolder_ViewBinding<T extends BehaviorAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BehaviorAdapter$ViewHolder_ViewBinding(T target, View source) {
    // A missing id in the row makes findRequiredViewAsType fail here, at bind time, instead of
    // when a field is first used.
    this.target = target;

    target.statIndexItemDay = Utils.findRequiredViewAsType(source, R.id.statIndexItemDay, "field 'statIndexItemDay'", TextViewPlus.class);
    target.statIndexOverspeed = Utils.findRequiredViewAsType(source, R.id.statIndexOverspeed, "field 'statIndexOverspeed'", TextViewPlus.class);
    target.statIndexHarshDeceleration = Utils.findRequiredViewAsType(source, R.id.statIndexHarshDeceleration, "field 'statIndexHarshDeceleration'", TextViewPlus.class);
    target.statIndexHarshAcceleration = Utils.findRequiredViewAsType(source, R.id.statIndexHarshAcceleration, "field 'statIndexHarshAcceleration'", TextViewPlus.class);
    target.statIndexHarshTurning = Utils.findRequiredViewAsType(source, R.id.statIndexHarshTurning, "field 'statIndexHarshTurning'", TextViewPlus.class);
    target.statIndexEngineSpeed = Utils.findRequiredViewAsType(source, R.id.statIndexEngineSpeed, "field 'statIndexEngineSpeed'", TextViewPlus.class);
    target.statIndexHighRevolution = Utils.findRequiredViewAsType(source, R.id.statIndexHighRevolution, "field 'statIndexHighRevolution'", TextViewPlus.class);
    target.statIndexIdle = Utils.findRequiredViewAsType(source, R.id.statIndexIdle, "field 'statIndexIdle'", TextViewPlus.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Only the first unbind succeeds; the target is nulled at the end, so any later call lands
    // here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.statIndexItemDay = null;
    target.statIndexOverspeed = null;
    target.statIndexHarshDeceleration = null;
    target.statIndexHarshAcceleration = null;
    target.statIndexHarshTurning = null;
    target.statIndexEngineSpeed = null;
    target.statIndexHighRevolution = null;
    target.statIndexIdle = null;

    // Clearing target last makes this binding single-use.
    this.target = null;
  }
}
