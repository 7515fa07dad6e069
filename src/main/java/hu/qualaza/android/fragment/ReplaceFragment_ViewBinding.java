/*
 * Connects a ReplaceFragment's view fields to the views of its inflated layout and later releases
 * them. The constructor looks up each view by resource id inside the source view and assigns it,
 * cast to the expected widget class, to the matching field on the target. unbind clears the same
 * fields and drops the target reference. The binding therefore holds the target from construction
 * until unbind, and unbind may run only once.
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
import hu.qualaza.android.widget.TextViewPlus;

public class ReplaceFragment_ViewBinding<T extends ReplaceFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ReplaceFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required. ButterKnife's findRequiredViewAsType throws if the id is absent
    // from the layout or the view is not of the given class, and the quoted field name appears in
    // that error.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.replaceFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.replaceFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.helyettesitoIdContainer = Utils.findRequiredViewAsType(source, R.id.helyettesitoIdContainer, "field 'helyettesitoIdContainer'", LinearLayout.class);
    target.helyettesitoIdOut = Utils.findRequiredViewAsType(source, R.id.helyettesitoIdOut, "field 'helyettesitoIdOut'", TextViewPlus.class);
    target.helyettesitesKezdete = Utils.findRequiredViewAsType(source, R.id.helyettesitesKezdete, "field 'helyettesitesKezdete'", LinearLayout.class);
    target.helyettesitesKezdeteOut = Utils.findRequiredViewAsType(source, R.id.helyettesitesKezdeteOut, "field 'helyettesitesKezdeteOut'", TextViewPlus.class);
    target.helyettesitesVege = Utils.findRequiredViewAsType(source, R.id.helyettesitesVege, "field 'helyettesitesVege'", LinearLayout.class);
    target.helyettesitesVegeOut = Utils.findRequiredViewAsType(source, R.id.helyettesitesVegeOut, "field 'helyettesitesVegeOut'", TextViewPlus.class);
    target.pooloutsave = Utils.findRequiredViewAsType(source, R.id.replacesave, "field 'pooloutsave'", ButtonPlus.class);
    target.pooloutcancel = Utils.findRequiredViewAsType(source, R.id.replacecancel, "field 'pooloutcancel'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMenu = null;
    target.btnInfo = null;
    target.helyettesitoIdContainer = null;
    target.helyettesitoIdOut = null;
    target.helyettesitesKezdete = null;
    target.helyettesitesKezdeteOut = null;
    target.helyettesitesVege = null;
    target.helyettesitesVegeOut = null;
    target.pooloutsave = null;
    target.pooloutcancel = null;

    // Dropping the reference releases the fragment and marks this binding as spent for the null
    // check above.
    this.target = null;
  }
}
