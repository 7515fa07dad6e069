/*
 * Connects a PoolOutFragment to the views of an inflated layout and later lets them go. The
 * constructor finds each view by its resource id under the given root and writes it straight into
 * the matching field of the fragment, so those fields hold views only while this object is bound.
 * unbind sets every one of those fields back to null and forgets the fragment. Each instance is
 * used once: build it for one inflated view and unbind it when that view goes away.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * Generic over T so a subclass of PoolOutFragment can be bound with the same field set. Through
 * the Unbinder interface the owner can release the views without knowing the field names.
 */
public class PoolOutFragment_ViewBinding<T extends PoolOutFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind. A null here afterwards is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public PoolOutFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the requested
    // class. The quoted field name only labels that error. Every lookup runs before the
    // constructor returns, so a layout missing any one of these ids stops binding entirely.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.pooloutFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.pooloutFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.atado = Utils.findRequiredViewAsType(source, R.id.atadoOut, "field 'atado'", TextViewPlus.class);
    target.igenyContainer = Utils.findRequiredViewAsType(source, R.id.igenyOutContainer, "field 'igenyContainer'", LinearLayout.class);
    target.igeny = Utils.findRequiredViewAsType(source, R.id.igenyOut, "field 'igeny'", TextViewPlus.class);
    target.rendszamOutContainer = Utils.findRequiredViewAsType(source, R.id.rendszamOutContainer, "field 'rendszamOutContainer'", LinearLayout.class);
    target.rendszam = Utils.findRequiredViewAsType(source, R.id.rendszamOut, "field 'rendszam'", TextViewPlus.class);
    target.km = Utils.findRequiredViewAsType(source, R.id.kmOut, "field 'km'", EditTextPlus.class);
    target.megjegyzes = Utils.findRequiredViewAsType(source, R.id.megjegyzesOut, "field 'megjegyzes'", EditTextPlus.class);
    target.visszavevoContainer = Utils.findRequiredViewAsType(source, R.id.visszavevoOutContainer, "field 'visszavevoContainer'", LinearLayout.class);
    target.visszavevo = Utils.findRequiredViewAsType(source, R.id.visszavevoOut, "field 'visszavevo'", TextViewPlus.class);
    target.pooloutsave = Utils.findRequiredViewAsType(source, R.id.pooloutsave, "field 'pooloutsave'", ButtonPlus.class);
    target.pooloutcancel = Utils.findRequiredViewAsType(source, R.id.pooloutcancel, "field 'pooloutcancel'", ButtonPlus.class);
    target.imageViewCounter = Utils.findRequiredViewAsType(source, R.id.imageViewCounter, "field 'imageViewCounter'", TextViewPlus.class);
    target.linearImageScroll = Utils.findRequiredViewAsType(source, R.id.linearImageScroll, "field 'linearImageScroll'", LinearLayout.class);
    target.imageViewContainer = Utils.findRequiredViewAsType(source, R.id.imageViewContainer, "field 'imageViewContainer'", RelativeLayout.class);
    target.problemaLabel = Utils.findRequiredViewAsType(source, R.id.problema_label, "field 'problemaLabel'", TextView.class);
    target.problema = Utils.findRequiredViewAsType(source, R.id.problema, "field 'problema'", CheckBox.class);
    target.parkolohelyLabel = Utils.findRequiredViewAsType(source, R.id.parkolohelyOutLabel, "field 'parkolohelyLabel'", TextView.class);
    target.parkolohely = Utils.findRequiredViewAsType(source, R.id.parkolohelyOut, "field 'parkolohely'", EditTextPlus.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Dropping every view reference lets the old view hierarchy be garbage collected while the
    // fragment object itself stays alive.
    target.btnMenu = null;
    target.btnInfo = null;
    target.atado = null;
    target.igenyContainer = null;
    target.igeny = null;
    target.rendszamOutContainer = null;
    target.rendszam = null;
    target.km = null;
    target.megjegyzes = null;
    target.visszavevoContainer = null;
    target.visszavevo = null;
    target.pooloutsave = null;
    target.pooloutcancel = null;
    target.imageViewCounter = null;
    target.linearImageScroll = null;
    target.imageViewContainer = null;
    target.problemaLabel = null;
    target.problema = null;
    target.parkolohelyLabel = null;
    target.parkolohely = null;

    // Cleared last, so the guard above trips on any later call.
    this.target = null;
  }
}
