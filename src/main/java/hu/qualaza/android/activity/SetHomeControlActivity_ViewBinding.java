/*
 * Binds the views of SetHomeControlActivity to its annotated fields for ButterKnife. The
 * constructor looks up each view by id under the given root view and stores it in the matching
 * field of the target. unbind sets those fields and the stored target to null, so it works only
 * once; a second call finds no target and throws.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

/**
 * T lets the binding serve SetHomeControlActivity and its subclasses.
 */
public class SetHomeControlActivity_ViewBinding<T extends SetHomeControlActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SetHomeControlActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent from the layout or the view has another type. A layout that drops or retypes any of
    // these views therefore fails here, at bind time.
    target.setHCName = Utils.findRequiredViewAsType(source, R.id.setHCName, "field 'setHCName'", EditTextPlus.class);
    target.setHCUrl = Utils.findRequiredViewAsType(source, R.id.setHCUrl, "field 'setHCUrl'", EditTextPlus.class);
    target.setHCTestBtn = Utils.findRequiredViewAsType(source, R.id.setHCTestBtn, "field 'setHCTestBtn'", ButtonPlus.class);
    target.setHCCancelBtn = Utils.findRequiredViewAsType(source, R.id.setHCCancelBtn, "field 'setHCCancelBtn'", ButtonPlus.class);
    target.setHCDeleteBtn = Utils.findRequiredViewAsType(source, R.id.setHCDeleteBtn, "field 'setHCDeleteBtn'", ButtonPlus.class);
    target.setHCSaveBtn = Utils.findRequiredViewAsType(source, R.id.setHCSaveBtn, "field 'setHCSaveBtn'", ButtonPlus.class);
    target.setHCItenCancelBtn = Utils.findRequiredViewAsType(source, R.id.setHCItenCancelBtn, "field 'setHCItenCancelBtn'", ButtonPlus.class);
    target.homeControlItemBtnAdd = Utils.findRequiredViewAsType(source, R.id.homeControlItemBtnAdd, "field 'homeControlItemBtnAdd'", ButtonPlus.class);
    target.hcItemsListView = Utils.findRequiredViewAsType(source, R.id.hcItemsListView, "field 'hcItemsListView'", ListView.class);
    target.hcurlContainer = Utils.findRequiredViewAsType(source, R.id.hcurlContainer, "field 'hcurlContainer'", LinearLayout.class);
    target.hcnameContainer = Utils.findRequiredViewAsType(source, R.id.hcnameContainer, "field 'hcnameContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.setHCName = null;
    target.setHCUrl = null;
    target.setHCTestBtn = null;
    target.setHCCancelBtn = null;
    target.setHCDeleteBtn = null;
    target.setHCSaveBtn = null;
    target.setHCItenCancelBtn = null;
    target.homeControlItemBtnAdd = null;
    target.hcItemsListView = null;
    target.hcurlContainer = null;
    target.hcnameContainer = null;

    // Dropping the target lets the activity be collected and arms the guard above.
    this.target = null;
  }
}
