package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

/**
 * Generated ButterKnife binder that assigns the close button, search button, text field and list
 * view of the fleet list screen into its activity, and clears them again on unbind.
 */
public class FlottaListActivity_ViewBinding<T extends FlottaListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FlottaListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each id must exist in the layout with the given type, or binding fails with an exception
    // naming the quoted field.
    target.flottaListCloseBtn = Utils.findRequiredViewAsType(source, R.id.flottaListCloseBtn, "field 'flottaListCloseBtn'", ImageView.class);
    target.flottaSearchBtn = Utils.findRequiredViewAsType(source, R.id.flottaSearchBtn, "field 'flottaSearchBtn'", ButtonPlus.class);
    target.flottaPnText = Utils.findRequiredViewAsType(source, R.id.flottaPnText, "field 'flottaPnText'", EditTextPlus.class);
    target.flottaListView = Utils.findRequiredViewAsType(source, R.id.flottaListView, "field 'flottaListView'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbind can run only once; after the first call the target is null and a repeat throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flottaListCloseBtn = null;
    target.flottaSearchBtn = null;
    target.flottaPnText = null;
    target.flottaListView = null;

    this.target = null;
  }
}
