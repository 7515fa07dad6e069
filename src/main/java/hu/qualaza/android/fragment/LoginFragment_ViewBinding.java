/*
 * Binds the views of a LoginFragment's layout to its fields and releases them again. The
 * constructor finds twelve views by id, including the username, password, HR code, fixed token and
 * SMS token inputs, and unbind sets the same twelve fields to null before dropping the fragment
 * reference, after which another unbind throws.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LoginFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required: if the layout lacks one of these ids, or the view there is not of
    // the stated class, construction stops with an exception naming the field, and no later field
    // is assigned.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.loginFragmentBtnLogin, "field 'btnLogin'", ButtonPlus.class);
    target.loginFragmentForgottenPassword = Utils.findRequiredViewAsType(source, R.id.loginFragmentForgottenPassword, "field 'loginFragmentForgottenPassword'", TextViewPlus.class);
    target.loginFragmentInformations = Utils.findRequiredViewAsType(source, R.id.loginFragmentInformations, "field 'loginFragmentInformations'", TextViewPlus.class);
    // The remember option is a plain CheckBox, while the text inputs use the EditTextPlus widget.
    target.loginFragmentRemindPassword = Utils.findRequiredViewAsType(source, R.id.loginFragmentRemindPassword, "field 'loginFragmentRemindPassword'", CheckBox.class);
    target.loginFragmentPassword = Utils.findRequiredViewAsType(source, R.id.loginFragmentPassword, "field 'loginFragmentPassword'", EditTextPlus.class);
    target.loginFragmentUsername = Utils.findRequiredViewAsType(source, R.id.loginFragmentUsername, "field 'loginFragmentUsername'", EditTextPlus.class);
    target.loginFragmentHRCode = Utils.findRequiredViewAsType(source, R.id.loginFragmentHRCode, "field 'loginFragmentHRCode'", EditTextPlus.class);
    target.loginFragmentFixToken = Utils.findRequiredViewAsType(source, R.id.loginFragmentFixToken, "field 'loginFragmentFixToken'", EditTextPlus.class);
    target.loginFragmentSMSToken = Utils.findRequiredViewAsType(source, R.id.loginFragmentSMSToken, "field 'loginFragmentSMSToken'", EditTextPlus.class);
    // The SMS token input and the password input each also have their enclosing LinearLayout bound
    // as a separate field.
    target.loginFragmentSMSTokenContainer = Utils.findRequiredViewAsType(source, R.id.loginFragmentSMSTokenContainer, "field 'loginFragmentSMSTokenContainer'", LinearLayout.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.appVersion, "field 'appVersion'", TextViewPlus.class);
    target.loginFragmentPasswordContainer = Utils.findRequiredViewAsType(source, R.id.loginFragmentPasswordContainer, "field 'loginFragmentPasswordContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnLogin = null;
    target.loginFragmentForgottenPassword = null;
    target.loginFragmentInformations = null;
    target.loginFragmentRemindPassword = null;
    target.loginFragmentPassword = null;
    target.loginFragmentUsername = null;
    target.loginFragmentHRCode = null;
    target.loginFragmentFixToken = null;
    target.loginFragmentSMSToken = null;
    target.loginFragmentSMSTokenContainer = null;
    target.appVersion = null;
    target.loginFragmentPasswordContainer = null;

    // Done after all fields are cleared, so the check above guards every later call.
    this.target = null;
  }
}
