/*
 * Binds four views of AlertDialogFragmentActivity by id and releases them again. The constructor
 * looks up each view in the source view and casts it to the field's type; a missing view makes the
 * lookup throw, naming the field. unbind sets the four fields to null and drops the target.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class AlertDialogFragmentActivity_ViewBinding<T extends AlertDialogFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AlertDialogFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.alertDialogTitle = Utils.findRequiredViewAsType(source, R.id.alertDialogTitle, "field 'alertDialogTitle'", TextViewPlus.class);
    target.alertDialogListView = Utils.findRequiredViewAsType(source, R.id.alertDialogListView, "field 'alertDialogListView'", ListView.class);
    target.alertDialogCloseBtn = Utils.findRequiredViewAsType(source, R.id.alertDialogCloseBtn, "field 'alertDialogCloseBtn'", ButtonPlus.class);
    target.alertDialogCancelBtn = Utils.findRequiredViewAsType(source, R.id.alertDialogCancelBtn, "field 'alertDialogCancelBtn'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.alertDialogTitle = null;
    target.alertDialogListView = null;
    target.alertDialogCloseBtn = null;
    target.alertDialogCancelBtn = null;

    // Dropping the reference releases the activity and is what lets the check above catch a
    // repeated call.
    this.target = null;
  }
}
