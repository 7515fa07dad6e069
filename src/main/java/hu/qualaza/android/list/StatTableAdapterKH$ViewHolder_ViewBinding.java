/*
 * Binds the seven text views of a StatTableAdapterKH row holder and releases them again.
 * Construction looks up each view by id and assigns it to the matching holder field. unbind()
 * nulls those fields and then its own target. Calling unbind() a second time throws
 * IllegalStateException, because the target is already gone.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class StatTableAdapterKH$ViewHolder_ViewBinding<T extends StatTableAdapterKH.ViewHolder> implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind().
   */
  protected T target;

  @UiThread
  public StatTableAdapterKH$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    // The lookup is strict: a missing id or a view that is not a TextViewPlus aborts binding, and
    // the description string names the field in the error.
    target.statItemDay = Utils.findRequiredViewAsType(view, R.id.statItemDay, "field 'statItemDay'", TextViewPlus.class);
    target.statOwnData1 = Utils.findRequiredViewAsType(view, R.id.statOwnData1, "field 'statOwnData1'", TextViewPlus.class);
    target.statOwnData2 = Utils.findRequiredViewAsType(view, R.id.statOwnData2, "field 'statOwnData2'", TextViewPlus.class);
    target.statOwnData3 = Utils.findRequiredViewAsType(view, R.id.statOwnData3, "field 'statOwnData3'", TextViewPlus.class);
    target.statOtherData1 = Utils.findRequiredViewAsType(view, R.id.statOtherData1, "field 'statOtherData1'", TextViewPlus.class);
    target.statOtherData2 = Utils.findRequiredViewAsType(view, R.id.statOtherData2, "field 'statOtherData2'", TextViewPlus.class);
    target.statOtherData3 = Utils.findRequiredViewAsType(view, R.id.statOtherData3, "field 'statOtherData3'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releases the view references held by the holder.
    target.statItemDay = null;
    target.statOwnData1 = null;
    target.statOwnData2 = null;
    target.statOwnData3 = null;
    target.statOtherData1 = null;
    target.statOtherData2 = null;
    target.statOtherData3 = null;

    // With the target null, any further unbind() call hits the check above.
    this.target = null;
  }
}
