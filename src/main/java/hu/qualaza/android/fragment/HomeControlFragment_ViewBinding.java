/*
 * Fills the view fields of a HomeControlFragment from an inflated layout and later clears them.
 * The constructor looks up each of the 26 ids under source, checks its type and assigns the
 * matching field. unbind drops the target and nulls every field, so the fragment keeps no view
 * references. A binding serves one target for its whole lifetime and cannot be reused after
 * unbind.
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

/**
 * The type parameter lets the same binding fill a subclass of HomeControlFragment, because it
 * touches only fields declared there.
 */
public class HomeControlFragment_ViewBinding<T extends HomeControlFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread after source has been inflated. findRequiredViewAsType throws an
   * exception naming the quoted field when an id is absent or its view has another class, so a
   * layout that drops or retypes one of these ids fails at bind time.
   */
  @UiThread
  public HomeControlFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.deviceStateFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.deviceStateContainer = Utils.findRequiredViewAsType(source, R.id.deviceStateContainer, "field 'deviceStateContainer'", LinearLayout.class);
    target.hcitem1 = Utils.findRequiredViewAsType(source, R.id.hcitem1, "field 'hcitem1'", TextViewPlus.class);
    target.hcitem2 = Utils.findRequiredViewAsType(source, R.id.hcitem2, "field 'hcitem2'", TextViewPlus.class);
    target.hcitem3 = Utils.findRequiredViewAsType(source, R.id.hcitem3, "field 'hcitem3'", TextViewPlus.class);
    target.hcitem4 = Utils.findRequiredViewAsType(source, R.id.hcitem4, "field 'hcitem4'", TextViewPlus.class);
    target.hcitem5 = Utils.findRequiredViewAsType(source, R.id.hcitem5, "field 'hcitem5'", TextViewPlus.class);
    target.hcitem6 = Utils.findRequiredViewAsType(source, R.id.hcitem6, "field 'hcitem6'", TextViewPlus.class);
    target.hcitem7 = Utils.findRequiredViewAsType(source, R.id.hcitem7, "field 'hcitem7'", TextViewPlus.class);
    target.hcitem8 = Utils.findRequiredViewAsType(source, R.id.hcitem8, "field 'hcitem8'", TextViewPlus.class);
    target.hcitemlayer1 = Utils.findRequiredViewAsType(source, R.id.hcitemlayer1, "field 'hcitemlayer1'", LinearLayout.class);
    target.hcitemlayer2 = Utils.findRequiredViewAsType(source, R.id.hcitemlayer2, "field 'hcitemlayer2'", LinearLayout.class);
    target.hcitemlayer3 = Utils.findRequiredViewAsType(source, R.id.hcitemlayer3, "field 'hcitemlayer3'", LinearLayout.class);
    target.hcitemlayer4 = Utils.findRequiredViewAsType(source, R.id.hcitemlayer4, "field 'hcitemlayer4'", LinearLayout.class);
    target.hcitemlayer5 = Utils.findRequiredViewAsType(source, R.id.hcitemlayer5, "field 'hcitemlayer5'", LinearLayout.class);
    target.hcitemlayer6 = Utils.findRequiredViewAsType(source, R.id.hcitemlayer6, "field 'hcitemlayer6'", LinearLayout.class);
    target.hcitemlayer7 = Utils.findRequiredViewAsType(source, R.id.hcitemlayer7, "field 'hcitemlayer7'", LinearLayout.class);
    target.hcitemlayer8 = Utils.findRequiredViewAsType(source, R.id.hcitemlayer8, "field 'hcitemlayer8'", LinearLayout.class);
    target.hcitemButton1 = Utils.findRequiredViewAsType(source, R.id.hcitemButton1, "field 'hcitemButton1'", ButtonPlus.class);
    target.hcitemButton2 = Utils.findRequiredViewAsType(source, R.id.hcitemButton2, "field 'hcitemButton2'", ButtonPlus.class);
    target.hcitemButton3 = Utils.findRequiredViewAsType(source, R.id.hcitemButton3, "field 'hcitemButton3'", ButtonPlus.class);
    target.hcitemButton4 = Utils.findRequiredViewAsType(source, R.id.hcitemButton4, "field 'hcitemButton4'", ButtonPlus.class);
    target.hcitemButton5 = Utils.findRequiredViewAsType(source, R.id.hcitemButton5, "field 'hcitemButton5'", ButtonPlus.class);
    target.hcitemButton6 = Utils.findRequiredViewAsType(source, R.id.hcitemButton6, "field 'hcitemButton6'", ButtonPlus.class);
    target.hcitemButton7 = Utils.findRequiredViewAsType(source, R.id.hcitemButton7, "field 'hcitemButton7'", ButtonPlus.class);
    target.hcitemButton8 = Utils.findRequiredViewAsType(source, R.id.hcitemButton8, "field 'hcitemButton8'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the two lists must change
    // together when a binding is added or removed.
    target.btnMenu = null;
    target.deviceStateContainer = null;
    target.hcitem1 = null;
    target.hcitem2 = null;
    target.hcitem3 = null;
    target.hcitem4 = null;
    target.hcitem5 = null;
    target.hcitem6 = null;
    target.hcitem7 = null;
    target.hcitem8 = null;
    target.hcitemlayer1 = null;
    target.hcitemlayer2 = null;
    target.hcitemlayer3 = null;
    target.hcitemlayer4 = null;
    target.hcitemlayer5 = null;
    target.hcitemlayer6 = null;
    target.hcitemlayer7 = null;
    target.hcitemlayer8 = null;
    target.hcitemButton1 = null;
    target.hcitemButton2 = null;
    target.hcitemButton3 = null;
    target.hcitemButton4 = null;
    target.hcitemButton5 = null;
    target.hcitemButton6 = null;
    target.hcitemButton7 = null;
    target.hcitemButton8 = null;
  }
}
