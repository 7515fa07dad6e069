/*
 * Ties a PoolRequestFragment to the widgets of its inflated layout for the lifetime of that
 * layout. Construction resolves each resource id under the source view and assigns the typed
 * widget to the fragment field of the same name. unbind nulls those same fields and then its own
 * reference to the fragment, so the pair must be used in that order and only once.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * Bounding T by PoolRequestFragment lets subclasses reuse this binder. Callers hold it as an
 * Unbinder and only ever invoke unbind.
 */
public class PoolRequestFragment_ViewBinding<T extends PoolRequestFragment> implements Unbinder {
  /**
   * Stays set between construction and unbind and doubles as the already-unbound flag.
   */
  protected T target;

  @UiThread
  public PoolRequestFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, with the quoted field name
    // in the message. The fragment therefore never sees a partly filled set of these fields from a
    // successful construction.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.poolclaimFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.poolclaimFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.claimer = Utils.findRequiredViewAsType(source, R.id.claimer, "field 'claimer'", TextViewPlus.class);
    target.igenytipusContainer = Utils.findRequiredViewAsType(source, R.id.igenytipusContainer, "field 'igenytipusContainer'", LinearLayout.class);
    target.igenytipus = Utils.findRequiredViewAsType(source, R.id.igenytipus, "field 'igenytipus'", TextViewPlus.class);
    target.telefonszam = Utils.findRequiredViewAsType(source, R.id.telefonszam, "field 'telefonszam'", EditTextPlus.class);
    target.igenykoltseghelyContainer = Utils.findRequiredViewAsType(source, R.id.igenykoltseghelyContainer, "field 'igenykoltseghelyContainer'", LinearLayout.class);
    target.igenykoltseghely = Utils.findRequiredViewAsType(source, R.id.igenykoltseghely, "field 'igenykoltseghely'", TextViewPlus.class);
    target.igenykezdetContainer = Utils.findRequiredViewAsType(source, R.id.igenykezdetContainer, "field 'igenykezdetContainer'", LinearLayout.class);
    target.igenykezdet = Utils.findRequiredViewAsType(source, R.id.igenykezdet, "field 'igenykezdet'", TextViewPlus.class);
    target.igenyvegeContainer = Utils.findRequiredViewAsType(source, R.id.igenyvegeContainer, "field 'igenyvegeContainer'", LinearLayout.class);
    target.igenyvege = Utils.findRequiredViewAsType(source, R.id.igenyvege, "field 'igenyvege'", TextViewPlus.class);
    target.telephelyContainer = Utils.findRequiredViewAsType(source, R.id.telephelyContainer, "field 'telephelyContainer'", LinearLayout.class);
    target.telephely = Utils.findRequiredViewAsType(source, R.id.telephely, "field 'telephely'", TextViewPlus.class);
    target.igenykm = Utils.findRequiredViewAsType(source, R.id.igenykm, "field 'igenykm'", EditTextPlus.class);
    target.igenyszemelyszam = Utils.findRequiredViewAsType(source, R.id.igenyszemelyszam, "field 'igenyszemelyszam'", EditTextPlus.class);
    target.poolclaimsave = Utils.findRequiredViewAsType(source, R.id.poolclaimsave, "field 'poolclaimsave'", ButtonPlus.class);
    target.poolclaimcancel = Utils.findRequiredViewAsType(source, R.id.poolclaimcancel, "field 'poolclaimcancel'", ButtonPlus.class);
    // The switch is looked up as the platform Switch, unlike the text and button fields, which use
    // the app's own widget classes.
    target.swtch = Utils.findRequiredViewAsType(source, R.id.swtch, "field 'swtch'", Switch.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so the owner must unbind exactly once
    // per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared here. A field added there but not here would
    // keep the destroyed layout reachable from the fragment.
    target.btnMenu = null;
    target.btnInfo = null;
    target.claimer = null;
    target.igenytipusContainer = null;
    target.igenytipus = null;
    target.telefonszam = null;
    target.igenykoltseghelyContainer = null;
    target.igenykoltseghely = null;
    target.igenykezdetContainer = null;
    target.igenykezdet = null;
    target.igenyvegeContainer = null;
    target.igenyvege = null;
    target.telephelyContainer = null;
    target.telephely = null;
    target.igenykm = null;
    target.igenyszemelyszam = null;
    target.poolclaimsave = null;
    target.poolclaimcancel = null;
    target.swtch = null;

    // Done after the field resets so that the null check above marks this binder as spent.
    this.target = null;
  }
}
