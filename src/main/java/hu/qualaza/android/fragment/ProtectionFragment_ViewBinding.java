/*
 * Binds the seven view fields of a ProtectionFragment to the views with matching ids under a root
 * view, and clears them again in unbind. The constructor runs once, after the layout has been
 * inflated, and fills every field or fails. unbind sets each field and the held target to null, so
 * the binding can be undone only once.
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
 * Butter Knife binding for ProtectionFragment: it fills the fragment's bound view fields from its
 * layout and clears them in unbind().
 */
public class ProtectionFragment_ViewBinding<T extends ProtectionFragment> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already gone.
   */
  protected T target;

  @UiThread
  public ProtectionFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that failure.
    target.protectionFragmentLockBtn = Utils.findRequiredViewAsType(source, R.id.protectionFragmentLockBtn, "field 'protectionFragmentLockBtn'", ButtonPlus.class);
    target.protectionFragmentLockImage = Utils.findRequiredViewAsType(source, R.id.protectionFragmentLockImage, "field 'protectionFragmentLockImage'", ImageView.class);
    target.protectionFragmentLockText = Utils.findRequiredViewAsType(source, R.id.protectionFragmentLockText, "field 'protectionFragmentLockText'", TextViewPlus.class);
    target.protectionFragmentBtnAutoProtectionText = Utils.findRequiredViewAsType(source, R.id.protectionFragmentBtnAutoProtectionText, "field 'protectionFragmentBtnAutoProtectionText'", TextViewPlus.class);
    target.protectionFragmentBtnAutoProtection = Utils.findRequiredViewAsType(source, R.id.protectionFragmentBtnAutoProtection, "field 'protectionFragmentBtnAutoProtection'", LinearLayout.class);
    // The two button fields are named btnInfo and btnMenu although their ids carry the
    // protectionFragment prefix, so the field names and ids do not line up one to one here.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.protectionFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.protectionFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.protectionFragmentLockBtn = null;
    target.protectionFragmentLockImage = null;
    target.protectionFragmentLockText = null;
    target.protectionFragmentBtnAutoProtectionText = null;
    target.protectionFragmentBtnAutoProtection = null;
    target.btnInfo = null;
    target.btnMenu = null;

    // Dropping the reference last is what makes the guard above catch a repeated call.
    this.target = null;
  }
}
