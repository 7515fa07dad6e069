/*
 * Binds an InsurerHistoryAdapter.ViewHolder to the seven text views of one history row. These are
 * the two period dates, the two observation dates, the discount percentage, the price and the
 * discount amount. unbind clears all seven again.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class InsurerHistoryAdapter$ViewHolder_ViewBinding<T extends InsurerHistoryAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public InsurerHistoryAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.insurerHistoryItemPeriodStart = Utils.findRequiredViewAsType(source, R.id.insurerHistoryItemPeriodStart, "field 'insurerHistoryItemPeriodStart'", TextViewPlus.class);
    target.insurerHistoryItemPeriodEnd = Utils.findRequiredViewAsType(source, R.id.insurerHistoryItemPeriodEnd, "field 'insurerHistoryItemPeriodEnd'", TextViewPlus.class);
    target.insurerHistoryItemObservationStart = Utils.findRequiredViewAsType(source, R.id.insurerHistoryItemObservationStart, "field 'insurerHistoryItemObservationStart'", TextViewPlus.class);
    target.insurerHistoryItemObservationEnd = Utils.findRequiredViewAsType(source, R.id.insurerHistoryItemObservationEnd, "field 'insurerHistoryItemObservationEnd'", TextViewPlus.class);
    // The field actualDiscount is bound to the insurerHistoryItemActualDiscount id, while each of
    // the other fields shares its id's name.
    target.actualDiscount = Utils.findRequiredViewAsType(source, R.id.insurerHistoryItemActualDiscount, "field 'actualDiscount'", TextViewPlus.class);
    target.insurerHistoryItemPrice = Utils.findRequiredViewAsType(source, R.id.insurerHistoryItemPrice, "field 'insurerHistoryItemPrice'", TextViewPlus.class);
    target.insurerHistoryItemDiscount = Utils.findRequiredViewAsType(source, R.id.insurerHistoryItemDiscount, "field 'insurerHistoryItemDiscount'", TextViewPlus.class);
  }

  /**
   * Subclasses overriding unbind must call through to this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind again throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.insurerHistoryItemPeriodStart = null;
    target.insurerHistoryItemPeriodEnd = null;
    target.insurerHistoryItemObservationStart = null;
    target.insurerHistoryItemObservationEnd = null;
    target.actualDiscount = null;
    target.insurerHistoryItemPrice = null;
    target.insurerHistoryItemDiscount = null;

    this.target = null;
  }
}
