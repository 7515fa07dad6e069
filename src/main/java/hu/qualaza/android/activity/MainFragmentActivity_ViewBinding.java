/*
 * Assigns MainFragmentActivity's two FrameLayout containers from the inflated layout and clears
 * them on unbind, throwing if unbind is repeated.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

public class MainFragmentActivity_ViewBinding<T extends MainFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both containers are required; a missing id, or a view that is not a FrameLayout, makes the
    // lookup throw.
    target.mainFragmentContainer = Utils.findRequiredViewAsType(source, R.id.mainFragmentContainer, "field 'mainFragmentContainer'", FrameLayout.class);
    target.mainFragmentDashBoardContainer = Utils.findRequiredViewAsType(source, R.id.mainFragmentDashBoardContainer, "field 'mainFragmentDashBoardContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mainFragmentContainer = null;
    target.mainFragmentDashBoardContainer = null;

    this.target = null;
  }
}
