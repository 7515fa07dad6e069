/*
 * Binds the password-change screen's six views by id into its fields and clears them again on
 * unbind. The constructor fills each field from the given root view, and unbind() sets every field
 * back to null and detaches the target. After unbind(), a second call fails.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

public class SettingsPasswordChangeFragmentActivity_ViewBinding<T extends SettingsPasswordChangeFragmentActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks the bindings as already
   * released.
   */
  protected T target;

  @UiThread
  public SettingsPasswordChangeFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist under the id and to have the given type; the quoted
    // field name only labels the error when it does not.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.settingsPasswordChangeFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.settingsPasswordChangeFragmentCurrentPassword = Utils.findRequiredViewAsType(source, R.id.settingsPasswordChangeFragmentCurrentPassword, "field 'settingsPasswordChangeFragmentCurrentPassword'", EditTextPlus.class);
    target.settingsPasswordChangeFragmentNewPassword = Utils.findRequiredViewAsType(source, R.id.settingsPasswordChangeFragmentNewPassword, "field 'settingsPasswordChangeFragmentNewPassword'", EditTextPlus.class);
    target.settingsPasswordChangeFragmentRePassword = Utils.findRequiredViewAsType(source, R.id.settingsPasswordChangeFragmentRePassword, "field 'settingsPasswordChangeFragmentRePassword'", EditTextPlus.class);
    target.settingsPasswordChangeFragmentSaveBtn = Utils.findRequiredViewAsType(source, R.id.settingsPasswordChangeFragmentSaveBtn, "field 'settingsPasswordChangeFragmentSaveBtn'", ButtonPlus.class);
    target.settingsPasswordChangeFragmentCancelBtn = Utils.findRequiredViewAsType(source, R.id.settingsPasswordChangeFragmentCancelBtn, "field 'settingsPasswordChangeFragmentCancelBtn'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind(): once target is null the bindings are gone and the call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.settingsPasswordChangeFragmentCurrentPassword = null;
    target.settingsPasswordChangeFragmentNewPassword = null;
    target.settingsPasswordChangeFragmentRePassword = null;
    target.settingsPasswordChangeFragmentSaveBtn = null;
    target.settingsPasswordChangeFragmentCancelBtn = null;

    // Dropping the reference after the fields are cleared is what makes a later unbind() take the
    // error path above.
    this.target = null;
  }
}
