/*
 * Connects a ServiceFragment's six view fields to views in its layout by resource id, and clears
 * them again. The constructor assigns each field on the target, cast to its widget class, and
 * unbind nulls the same fields before dropping the target.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

public class ServiceFragment_ViewBinding<T extends ServiceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class; the quoted field name
    // appears in that error.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.serviceFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.serviceFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.rendszamOutContainer = Utils.findRequiredViewAsType(source, R.id.serviceRendszamContainer, "field 'rendszamOutContainer'", LinearLayout.class);
    target.rendszam = Utils.findRequiredViewAsType(source, R.id.serviceRendszam, "field 'rendszam'", EditTextPlus.class);
    target.pooloutsave = Utils.findRequiredViewAsType(source, R.id.servicesave, "field 'pooloutsave'", ButtonPlus.class);
    target.pooloutcancel = Utils.findRequiredViewAsType(source, R.id.servicecancel, "field 'pooloutcancel'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMenu = null;
    target.btnInfo = null;
    target.rendszamOutContainer = null;
    target.rendszam = null;
    target.pooloutsave = null;
    target.pooloutcancel = null;

    this.target = null;
  }
}
