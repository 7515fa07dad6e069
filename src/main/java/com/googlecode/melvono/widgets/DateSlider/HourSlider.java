package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import hu.qualaza.android.R;

import java.util.Calendar;

/**
 * <em>DateSlider</em> variant using the hour slider layout.
 */
public class HourSlider extends DateSlider {

    public HourSlider(Context context,
            OnDateSetListener callBack, Calendar date) {
        // Unbounded dates, with 1 as the year value handed to the base class.
        this(context, callBack, date, null, null, 1);
    }
    
    public HourSlider(Context context,
            OnDateSetListener callBack, Calendar date, int year) {
        // Same as the bounded form, with both date limits left null.
        this(context, callBack, date, null, null, year);
    }
	
 	/**
     * @param context
     *            The view context
     * @param callBack
     *            The callback to be invoked when the date is successfully set
     * @param date
     *            The initial date to be set
     * @param minDate
     *            The minimum date that can be set, <code>null</code> if you want
     *            no minimum date
     * @param maxDate
     *            The maximum date that can be set, <code>null</code> if you want
     *            no maximum date
     * @param year
     *            Value passed on to DateSlider (1 by default)
     */
	public HourSlider(Context context,
			OnDateSetListener callBack, Calendar date,
			Calendar minDate, Calendar maxDate, int year) {
		// Unlike the other variants, this passes an extra year argument to the base constructor.
		super(context, R.layout.hourslider, callBack, date, minDate, maxDate, year);
	}
	
	@Override
	protected void setTitle() {
	    // Unlike the sibling sliders, getTime() is not called before blanking the title.
	    if (mTitleText != null) {
	        mTitleText.setText(" ");
	    }
	}
}
