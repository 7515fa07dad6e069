/*
 * Fills the activity's annotated view fields from a root view and clears them again; this is the
 * binding class that ButterKnife.bind uses for this activity. The constructor looks up each
 * required view by id, checks its type and assigns it to the matching package-private field.
 * unbind sets those fields to null and drops the target. Calling unbind a second time throws.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class DateTimeRangeSelectorFragmentActivity_ViewBinding<T extends DateTimeRangeSelectorFragmentActivity> implements Unbinder
{
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    @UiThread
    public DateTimeRangeSelectorFragmentActivity_ViewBinding(T target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted field name goes into that error message.
        target.dateTimeRangeSelectorFromDateContainer = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorFromDateContainer, "field 'dateTimeRangeSelectorFromDateContainer'", LinearLayout.class);
        target.dateTimeRangeSelectorPeriodContainer = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorPeriodContainer, "field 'dateTimeRangeSelectorPeriodContainer'", LinearLayout.class);

        target.dateTimeRangeSelectorFromDate = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorFromDate, "field 'dateTimeRangeSelectorFromDate'", TextViewPlus.class);
        // The end-date field is filled from the view with id dateTimeRangeSelectorPeriod.
        target.dateTimeRangeSelectorToDate = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorPeriod, "field 'dateTimeRangeSelectorToDate'", TextViewPlus.class);

        target.leftBtn = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorLeftBtn, "field 'leftBtn'", ButtonPlus.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.dateTimeRangeSelectorRightBtn, "field 'rightBtn'", ButtonPlus.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        T target = this.target;
        // Guards against a second unbind once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.dateTimeRangeSelectorFromDateContainer = null;
        target.dateTimeRangeSelectorPeriodContainer = null;

        target.dateTimeRangeSelectorFromDate = null;
        target.dateTimeRangeSelectorToDate = null;

        target.leftBtn = null;
        target.rightBtn = null;

        // Clearing the target makes any later unbind call throw.
        this.target = null;
    }
}
