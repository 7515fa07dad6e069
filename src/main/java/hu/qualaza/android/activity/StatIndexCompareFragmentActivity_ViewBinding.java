/*
 * Fills the eight @BindView fields of StatIndexCompareFragmentActivity from the inflated view tree
 * and clears them again on unbind.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class StatIndexCompareFragmentActivity_ViewBinding<T extends StatIndexCompareFragmentActivity> implements Unbinder {
  protected T target;

  /**
   * Each field is looked up by id in source and cast to its declared type. If an id is missing or
   * has another type, findRequiredViewAsType throws, and the quoted field description appears in
   * the message.
   */
  @UiThread
  public StatIndexCompareFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.statIndexCompareFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.statIndexCompareFragmentFacturerAndTypeBtn = Utils.findRequiredViewAsType(source, R.id.statIndexCompareFragmentFacturerAndTypeBtn, "field 'statIndexCompareFragmentFacturerAndTypeBtn'", ButtonPlus.class);
    target.statIndexCompareFragmentFacturerBtn = Utils.findRequiredViewAsType(source, R.id.statIndexCompareFragmentFacturerBtn, "field 'statIndexCompareFragmentFacturerBtn'", ButtonPlus.class);
    target.statIndexCompareFragmentAllBtn = Utils.findRequiredViewAsType(source, R.id.statIndexCompareFragmentAllBtn, "field 'statIndexCompareFragmentAllBtn'", ButtonPlus.class);
    target.statIndexCompareFragmentProgressBar = Utils.findRequiredViewAsType(source, R.id.statIndexCompareFragmentProgressBar, "field 'statIndexCompareFragmentProgressBar'", ProgressBar.class);
    target.statIndexCompareFragmentProgressMe = Utils.findRequiredViewAsType(source, R.id.statIndexCompareFragmentProgressMe, "field 'statIndexCompareFragmentProgressMe'", TextViewPlus.class);
    target.statIndexCompareFragmentProgressBest = Utils.findRequiredViewAsType(source, R.id.statIndexCompareFragmentProgressBest, "field 'statIndexCompareFragmentProgressBest'", TextViewPlus.class);
    target.statIndexCompareFragmentProgressWorst = Utils.findRequiredViewAsType(source, R.id.statIndexCompareFragmentProgressWorst, "field 'statIndexCompareFragmentProgressWorst'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.statIndexCompareFragmentFacturerAndTypeBtn = null;
    target.statIndexCompareFragmentFacturerBtn = null;
    target.statIndexCompareFragmentAllBtn = null;
    target.statIndexCompareFragmentProgressBar = null;
    target.statIndexCompareFragmentProgressMe = null;
    target.statIndexCompareFragmentProgressBest = null;
    target.statIndexCompareFragmentProgressWorst = null;

    this.target = null;
  }
}
