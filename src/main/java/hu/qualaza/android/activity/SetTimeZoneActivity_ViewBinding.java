/*
 * Fills the three bound view fields of SetTimeZoneActivity from the given root view and clears
 * them on unbind, using the same view ids as the @BindView annotations.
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

public class SetTimeZoneActivity_ViewBinding<T extends SetTimeZoneActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetTimeZoneActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted field name appears in the error message.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.setTimeZoneBtnInfo, "field 'btnInfo'", ImageView.class);
    target.setTimeZoneSaveBtn = Utils.findRequiredViewAsType(source, R.id.setTimeZoneSaveBtn, "field 'setTimeZoneSaveBtn'", ButtonPlus.class);
    target.setTimeZoneCancelBtn = Utils.findRequiredViewAsType(source, R.id.setTimeZoneCancelBtn, "field 'setTimeZoneCancelBtn'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.setTimeZoneSaveBtn = null;
    target.setTimeZoneCancelBtn = null;

    this.target = null;
  }
}
