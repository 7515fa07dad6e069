/*
 * Connects an HCItemsAdapter.ViewHolder to one row's indicator, title and date views, and releases
 * them again on unbind.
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

public class HCItemsAdapter$ViewHolder_ViewBinding<T extends HCItemsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HCItemsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.indicator = Utils.findRequiredViewAsType(source, R.id.errorIndicator, "field 'indicator'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.errorTitle, "field 'title'", TextViewPlus.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.errorDate, "field 'date'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.indicator = null;
    target.title = null;
    target.date = null;

    this.target = null;
  }
}
