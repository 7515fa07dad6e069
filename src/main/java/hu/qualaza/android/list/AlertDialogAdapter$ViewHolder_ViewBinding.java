/*
 * Binds the two text views of an alert dialog row into AlertDialogAdapter.ViewHolder. The
 * constructor looks up each required view by id and assigns it to the holder's title and date
 * fields. Unbind clears those fields and the stored target, so it can run only once per binding.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class AlertDialogAdapter$ViewHolder_ViewBinding<T extends AlertDialogAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AlertDialogAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.alertDialogItemTitle, "field 'title'", TextViewPlus.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.alertDialogItemDate, "field 'date'", TextViewPlus.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.date = null;

    this.target = null;
  }
}
