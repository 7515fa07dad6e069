/*
 * Binds and unbinds the seven text views of a StatTableAdapter row holder. The constructor looks
 * up each view in the row by its resource id and stores it on the holder. unbind() sets those
 * holder fields to null again. unbind() can run once per binding: after the first call the target
 * is null, so a second call throws IllegalStateException.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class StatTableAdapter$ViewHolder_ViewBinding<T extends StatTableAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled in; it is null once unbind() has run.
   */
  protected T target;

  @UiThread
  public StatTableAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    // Butter Knife's required lookup fails if the id is not in the row or its view is not a
    // TextViewPlus, and the quoted text names the field in the error message.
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

    // Clearing the fields stops the holder from keeping the row's views alive after unbinding.
    target.statItemDay = null;
    target.statOwnData1 = null;
    target.statOwnData2 = null;
    target.statOwnData3 = null;
    target.statOtherData1 = null;
    target.statOtherData2 = null;
    target.statOtherData3 = null;

    // Dropping the target is what marks this binding as already cleared.
    this.target = null;
  }
}
