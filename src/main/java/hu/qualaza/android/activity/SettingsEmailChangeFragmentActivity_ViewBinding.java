/*
 * Binds the new-address field and the save and cancel buttons of
 * SettingsEmailChangeFragmentActivity by id. unbind nulls them and forgets the activity, so a
 * second unbind throws.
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

public class SettingsEmailChangeFragmentActivity_ViewBinding<T extends SettingsEmailChangeFragmentActivity> implements Unbinder {
  protected T target;

  /**
   * Runs on the UI thread. Each lookup throws, naming the quoted field, if its id is missing under
   * source or the view has another type.
   */
  @UiThread public SettingsEmailChangeFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.settingsEmailChangeFragmentNewEmail = Utils.findRequiredViewAsType(source, R.id.settingsEmailChangeFragmentNewEmail, "field 'settingsEmailChangeFragmentNewEmail'", EditTextPlus.class);
    target.settingsEmailChangeFragmentSaveBtn = Utils.findRequiredViewAsType(source, R.id.settingsEmailChangeFragmentSaveBtn, "field 'settingsEmailChangeFragmentSaveBtn'", ButtonPlus.class);
    target.settingsEmailChangeFragmentCancelBtn = Utils.findRequiredViewAsType(source, R.id.settingsEmailChangeFragmentCancelBtn, "field 'settingsEmailChangeFragmentCancelBtn'", ButtonPlus.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.settingsEmailChangeFragmentNewEmail = null;
    target.settingsEmailChangeFragmentSaveBtn = null;
    target.settingsEmailChangeFragmentCancelBtn = null;

    // Clearing the target makes any later unbind hit the guard and throw.
    this.target = null;
  }
}
