/*
 * The constructor looks up each view by id in the source view and writes it into the activity's
 * field; unbind sets those fields back to null and drops the target.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * Butter Knife binding for MapFragmentActivity: it fills the header and the map container from the
 * layout and clears them in unbind().
 */
public class MapFragmentActivity_ViewBinding<T extends MapFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MapFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so the
    // layout must contain both views.
    target.mapHeader = Utils.findRequiredViewAsType(source, R.id.mapHeader, "field 'mapHeader'", TextViewPlus.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.mapContainer, "field 'mapContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mapHeader = null;
    target.mapContainer = null;

    this.target = null;
  }
}
