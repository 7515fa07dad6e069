/*
 * Connects SOSDialogFragmentActivity's counter text and its two buttons to views of the inflated
 * layout. The constructor requires each id to exist with the expected widget type. unbind nulls
 * the fields and clears target, so it works only once.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class SOSDialogFragmentActivity_ViewBinding<T extends SOSDialogFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SOSDialogFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The countdown handler writes to this field, so it must be bound before setupUI starts the
    // countdown thread.
    target.sosDialogAlertCounterNumber = Utils.findRequiredViewAsType(source, R.id.sosDialogAlertCounterNumber, "field 'sosDialogAlertCounterNumber'", TextViewPlus.class);
    target.sosDialogCloseBtn = Utils.findRequiredViewAsType(source, R.id.sosDialogCloseBtn, "field 'sosDialogCloseBtn'", ButtonPlus.class);
    target.sosDialogSaveBtn = Utils.findRequiredViewAsType(source, R.id.sosDialogSaveBtn, "field 'sosDialogSaveBtn'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once target has been cleared, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sosDialogAlertCounterNumber = null;
    target.sosDialogCloseBtn = null;
    target.sosDialogSaveBtn = null;

    this.target = null;
  }
}
