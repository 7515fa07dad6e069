/*
 * Fills an alerts-list ViewHolder with its colour indicator frame and its title and date text
 * views, each looked up as a required view by id in the row. Unbind clears those three fields and
 * the target again.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class AlertsAdapter$ViewHolder_ViewBinding<T extends AlertsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AlertsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.errorIndicator, "field 'indicator'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.errorTitle, "field 'title'", TextViewPlus.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.errorDate, "field 'date'", TextViewPlus.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // Unbinding twice is rejected with an IllegalStateException because the first call nulls
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indicator = null;
    target.title = null;
    target.date = null;

    this.target = null;
  }
}
