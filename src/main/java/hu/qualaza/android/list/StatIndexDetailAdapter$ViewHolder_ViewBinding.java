/*
 * Connects a behaviour-detail row holder to three text views and one button. The constructor looks
 * up each view by its layout id and throws if a view is absent or has the wrong type. unbind
 * clears all four fields and the target.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class StatIndexDetailAdapter$ViewHolder_ViewBinding<T extends StatIndexDetailAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StatIndexDetailAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.statDetailTime, "field 'time'", TextViewPlus.class);
    target.event = Utils.findRequiredViewAsType(source, R.id.statDetailEvent, "field 'event'", TextViewPlus.class);
    target.speed = Utils.findRequiredViewAsType(source, R.id.statDetailTimeSpeed, "field 'speed'", TextViewPlus.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.statDetailAddress, "field 'address'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After a first unbind the target is null, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time = null;
    target.event = null;
    target.speed = null;
    target.address = null;

    this.target = null;
  }
}
