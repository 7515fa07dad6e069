/*
 * Connects PasswordResetFragmentActivity's bound fields to the views of its inflated layout. The
 * constructor looks up each id and requires that it exists with the expected widget type. unbind
 * clears the fields and can run only once.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

public class PasswordResetFragmentActivity_ViewBinding<T extends PasswordResetFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PasswordResetFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // has another type.
    target.passwordResetFragmentUserId = Utils.findRequiredViewAsType(source, R.id.passwordResetFragmentUserId, "field 'passwordResetFragmentUserId'", EditTextPlus.class);
    target.passwordResetFragmentEmail = Utils.findRequiredViewAsType(source, R.id.passwordResetFragmentEmail, "field 'passwordResetFragmentEmail'", EditTextPlus.class);
    target.passwordResetFragmentSaveBtn = Utils.findRequiredViewAsType(source, R.id.passwordResetFragmentSaveBtn, "field 'passwordResetFragmentSaveBtn'", ButtonPlus.class);
    target.passwordResetFragmentCancelBtn = Utils.findRequiredViewAsType(source, R.id.passwordResetFragmentCancelBtn, "field 'passwordResetFragmentCancelBtn'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once target has been cleared, a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.passwordResetFragmentUserId = null;
    target.passwordResetFragmentEmail = null;
    target.passwordResetFragmentSaveBtn = null;
    target.passwordResetFragmentCancelBtn = null;

    this.target = null;
  }
}
