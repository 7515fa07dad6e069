package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import hu.qualaza.android.R;

import java.util.Calendar;

/**
 * <em>DateSlider</em> variant using the alternative slider layout.
 */
public class AlternativeDateSlider extends DateSlider {

	/**
	 * Shorthand for an unbounded slider: no minimum and no maximum date.
	 */
	public AlternativeDateSlider(Context context,
			OnDateSetListener callBack, Calendar date) {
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
	public AlternativeDateSlider(Context context,
			OnDateSetListener callBack, Calendar date, Calendar minDate,
			Calendar maxDate) {
		// Only the layout differs from the base slider; the date bounds pass through unchanged.
		super(context, R.layout.altdateslider, callBack, date, minDate, maxDate);
	}

	@Override
	protected void setTitle() {
		// The title view may be absent from the layout, so it is checked before use.
		if (mTitleText != null) {
			getTime();
			// The title is blanked to a single space rather than showing the selected time.
			mTitleText.setText(" ");
		}
	}

}
