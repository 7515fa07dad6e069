/*
 * Binds the info button and list view of OBDErrorCodesHistoryFragmentActivity by id, failing if
 * either is missing or has another type. unbind nulls both fields and then clears target, so a
 * second call throws.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

public class OBDErrorCodesHistoryFragmentActivity_ViewBinding<T extends OBDErrorCodesHistoryFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OBDErrorCodesHistoryFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.obdErrorCodesHistoryFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.obdErrorCodesHistoryFragmentListView = Utils.findRequiredViewAsType(source, R.id.obdErrorCodesHistoryFragmentListView, "field 'obdErrorCodesHistoryFragmentListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.obdErrorCodesHistoryFragmentListView = null;

    this.target = null;
  }
}
