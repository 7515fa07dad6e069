/*
 * Fills ParkopediaDetailItem's root, category and value fields from the children with those ids
 * under the source view. On unbind it clears them so the target no longer holds the views.
 */
package hu.qualaza.android.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

public class ParkopediaDetailItem_ViewBinding<T extends ParkopediaDetailItem> implements Unbinder {
  protected T target;

  @UiThread
  public ParkopediaDetailItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is a required one, matched by both id and view type.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.value, "field 'value'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.root = null;
    target.category = null;
    target.value = null;

    this.target = null;
  }
}
