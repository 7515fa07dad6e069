/*
 * Fills the fragment's five bound view fields by id from the inflated root and clears them again
 * in unbind. Each lookup fails if the id is missing or the view has another type, so the layout
 * must contain all five. The binding keeps its target until unbind, which can run only once.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.timroes.android.listview.EnhancedListView;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class EmergencyCallFragment_ViewBinding<T extends EmergencyCallFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EmergencyCallFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message of a failed lookup.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.emergencyCallFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.emergencyCallFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.emergencyCallBtnAdd = Utils.findRequiredViewAsType(source, R.id.emergencyCallBtnAdd, "field 'emergencyCallBtnAdd'", LinearLayout.class);
    target.emergencyCallFragmentListView = Utils.findRequiredViewAsType(source, R.id.emergencyCallFragmentListView, "field 'emergencyCallFragmentListView'", EnhancedListView.class);
    target.emergencyCallFragmentListViewNodata = Utils.findRequiredViewAsType(source, R.id.emergencyCallFragmentListViewNodata, "field 'emergencyCallFragmentListViewNodata'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMenu = null;
    target.btnInfo = null;
    target.emergencyCallBtnAdd = null;
    target.emergencyCallFragmentListView = null;
    target.emergencyCallFragmentListViewNodata = null;

    // Dropping the target releases the fragment and marks this binding as cleared.
    this.target = null;
  }
}
