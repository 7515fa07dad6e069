/*
 * Connects ContentItem's four view fields to the children found by id under the given source view,
 * and clears them again on unbind. ButterKnife.bind in ContentItem's constructor finds this class
 * by its name.
 */
package hu.qualaza.android.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

public class ContentItem_ViewBinding<T extends ContentItem> implements Unbinder {
  protected T target;

  @UiThread
  public ContentItem_ViewBinding(T target, View source) {
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.root = null;
    target.label = null;
    target.value = null;
    target.checkbox = null;

    // Nulling target after the fields marks the binding as cleared.
    this.target = null;
  }
}
