package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.loopj.android.image.SmartImageView;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * Generated ButterKnife binder for the insurance history screen: the constructor writes eight
 * views found under the root into the activity's fields, and unbind sets them all back to null.
 * The target field is the only state and marks whether bindings are live, so the binder works for
 * one bind/unbind cycle.
 */
public class InsurerHistoryFragmentActivity_ViewBinding<T extends InsurerHistoryFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InsurerHistoryFragmentActivity_ViewBinding(T target, View source) {
    // Stored first so unbind can later find the same activity.
    this.target = target;

    // Each call finds the view by id and casts it to the stated class; a missing id or wrong type
    // throws at once with a message naming the quoted field, so layout and activity must change
    // together.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.insurerHistoryFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.insurerHistoryFragmentImage = Utils.findRequiredViewAsType(source, R.id.insurerHistoryFragmentImage, "field 'insurerHistoryFragmentImage'", SmartImageView.class);
    target.insurerHistoryFragmentHeaderFacturer = Utils.findRequiredViewAsType(source, R.id.insurerHistoryFragmentHeaderFacturer, "field 'insurerHistoryFragmentHeaderFacturer'", TextViewPlus.class);
    target.insurerHistoryFragmentHeaderType = Utils.findRequiredViewAsType(source, R.id.insurerHistoryFragmentHeaderType, "field 'insurerHistoryFragmentHeaderType'", TextViewPlus.class);
    target.insurerHistoryFragmentHeaderYearStatic = Utils.findRequiredViewAsType(source, R.id.insurerHistoryFragmentHeaderYearStatic, "field 'insurerHistoryFragmentHeaderYearStatic'", TextViewPlus.class);
    target.insurerHistoryFragmentHeaderYear = Utils.findRequiredViewAsType(source, R.id.insurerHistoryFragmentHeaderYear, "field 'insurerHistoryFragmentHeaderYear'", TextViewPlus.class);
    target.insurerCalculateBtn = Utils.findRequiredViewAsType(source, R.id.insurerHistoryCalculateBtn, "field 'insurerCalculateBtn'", ButtonPlus.class);
    target.insurerHistoryFragmentListView = Utils.findRequiredViewAsType(source, R.id.insurerHistoryFragmentListView, "field 'insurerHistoryFragmentListView'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.insurerHistoryFragmentImage = null;
    target.insurerHistoryFragmentHeaderFacturer = null;
    target.insurerHistoryFragmentHeaderType = null;
    target.insurerHistoryFragmentHeaderYearStatic = null;
    target.insurerHistoryFragmentHeaderYear = null;
    target.insurerCalculateBtn = null;
    target.insurerHistoryFragmentListView = null;

    // Cleared only after the field nulling, so a repeated unbind sees null and throws instead of
    // touching the activity.
    this.target = null;
  }
}
