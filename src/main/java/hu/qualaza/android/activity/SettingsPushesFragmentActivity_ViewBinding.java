/*
 * Binds the notification settings screen's six views, three checkboxes and three buttons, into its
 * fields by id, and releases them on unbind. The constructor fills each field from the root view,
 * and unbind() nulls them all before detaching the target. A second unbind() call throws.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;

public class SettingsPushesFragmentActivity_ViewBinding<T extends SettingsPushesFragmentActivity> implements Unbinder {
  /**
   * Kept until unbind(); null afterwards, which is how a repeated unbind() is detected.
   */
  protected T target;

  @UiThread
  public SettingsPushesFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup needs the id to exist in the view tree with the named type; otherwise the
    // binding fails, and the quoted field name appears in the error.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.settingsPushesFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.settingsPushesMaintenance = Utils.findRequiredViewAsType(source, R.id.settingsPushesMaintenance, "field 'settingsPushesMaintenance'", CheckBox.class);
    target.settingsPushesSecurity = Utils.findRequiredViewAsType(source, R.id.settingsPushesSecurity, "field 'settingsPushesSecurity'", CheckBox.class);
    target.settingsPushesBehaviour = Utils.findRequiredViewAsType(source, R.id.settingsPushesBehaviour, "field 'settingsPushesBehaviour'", CheckBox.class);
    target.settingsPushesSaveBtn = Utils.findRequiredViewAsType(source, R.id.settingsPushesSaveBtn, "field 'settingsPushesSaveBtn'", ButtonPlus.class);
    target.settingsPushesCancelBtn = Utils.findRequiredViewAsType(source, R.id.settingsPushesCancelBtn, "field 'settingsPushesCancelBtn'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Refuses a second release once the target has already been detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.settingsPushesMaintenance = null;
    target.settingsPushesSecurity = null;
    target.settingsPushesBehaviour = null;
    target.settingsPushesSaveBtn = null;
    target.settingsPushesCancelBtn = null;

    // Clearing the target last keeps it in use while the fields are reset, and marks this binder
    // as spent.
    this.target = null;
  }
}
