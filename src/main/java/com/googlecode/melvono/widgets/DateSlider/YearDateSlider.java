package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import hu.qualaza.android.R;

import java.util.Calendar;

/**
 * <em>DateSlider</em> variant using the year slider layout.
 */
public class YearDateSlider extends DateSlider {

	public YearDateSlider(Context context,
			OnDateSetListener callBack, Calendar date) {
		// No minimum and no maximum date.
		this(context, callBack, date, null, null);
	}

	/**
	 * 
	 * Constructor for the DateSlider class
	 * 
	 * @param context
	 *            The view context
	 * @param callBack
	 *            The callback to be invoked when the date is successfully set
	 * @param date
	 *            The initial date to be set
	 * @param minDate
	 *            The minimum date that can be set, <code>null</code> if you
	 *            want no minimum date
	 * @param maxDate
	 *            The maximum date that can be set, <code>null</code> if you
	 *            want no maximum date
	 */
	public YearDateSlider(Context context,
			OnDateSetListener callBack, Calendar date, Calendar minDate,
			Calendar maxDate) {
		// Only the layout resource differs from the base slider.
		super(context, R.layout.yeardateslider, callBack, date, minDate, maxDate);
	}

	@Override
	protected void setTitle() {
		// The layout may omit the title view, so a null check guards it.
		if (mTitleText != null) {
			getTime();
			mTitleText.setText(" ");
		}
	}

}
