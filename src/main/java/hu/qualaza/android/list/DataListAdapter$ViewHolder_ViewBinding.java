/*
 * Binds a home-control row's indicator frame and its title and URL text views into
 * DataListAdapter.ViewHolder, each found as a required view by id. Unbind clears the three fields
 * and the kept target. The holder's own itemId is not bound here.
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

public class DataListAdapter$ViewHolder_ViewBinding<T extends DataListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DataListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.errorIndicator, "field 'indicator'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.errorTitle, "field 'title'", TextViewPlus.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.errorDate, "field 'date'", TextViewPlus.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indicator = null;
    target.title = null;
    target.date = null;

    this.target = null;
  }
}
