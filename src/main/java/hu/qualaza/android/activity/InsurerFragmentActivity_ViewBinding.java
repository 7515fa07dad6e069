/*
 * Generated ButterKnife binder that fills the insurer screen's form container and its save and
 * close buttons, then nulls them on unbind. A second unbind throws.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;

public class InsurerFragmentActivity_ViewBinding<T extends InsurerFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InsurerFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookup fails with an exception naming the field if the id is missing or the view has another
    // type.
    target.insurerFormContainer = Utils.findRequiredViewAsType(source, R.id.insurerFormContainer, "field 'insurerFormContainer'", LinearLayout.class);
    target.insurerSaveBtn = Utils.findRequiredViewAsType(source, R.id.insurerSaveBtn, "field 'insurerSaveBtn'", ButtonPlus.class);
    target.insurerCloseBtn = Utils.findRequiredViewAsType(source, R.id.insurerCloseBtn, "field 'insurerCloseBtn'", ButtonPlus.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guard against a repeated unbind, since target is nulled at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.insurerFormContainer = null;
    target.insurerSaveBtn = null;
    target.insurerCloseBtn = null;

    this.target = null;
  }
}
