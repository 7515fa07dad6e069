/*
 * Binds the three views of OBDErrorCodesFragmentActivity to its fields and clears them again on
 * unbind. The constructor looks up each view in source by id and fails if one is missing or has
 * another type. unbind can run only once, because target is set to null afterwards.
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
import hu.qualaza.android.widget.TextViewPlus;

public class OBDErrorCodesFragmentActivity_ViewBinding<T extends OBDErrorCodesFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OBDErrorCodesFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.obdErrorCodesFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.obdErrorCodesFragmentListView = Utils.findRequiredViewAsType(source, R.id.obdErrorCodesFragmentListView, "field 'obdErrorCodesFragmentListView'", ListView.class);
    target.obdErrorCodesFragmentBtnTitle = Utils.findRequiredViewAsType(source, R.id.obdErrorCodesFragmentBtnTitle, "field 'obdErrorCodesFragmentBtnTitle'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.obdErrorCodesFragmentListView = null;
    target.obdErrorCodesFragmentBtnTitle = null;

    this.target = null;
  }
}
