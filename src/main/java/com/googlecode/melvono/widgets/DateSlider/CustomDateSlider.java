/*
 * DateSlider subclass that hands the customdateslider layout, listener and start date to the
 * parent, and blanks the title with a single space.
 */
package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import hu.qualaza.android.R;

import java.util.Calendar;

/**
 * A Custom DateSlider 
 */
public class CustomDateSlider extends DateSlider {

	public CustomDateSlider(Context context, 
			OnDateSetListener callBack, Calendar date) {
		super(context, R.layout.customdateslider, callBack, date);
	}

	@Override
	protected void setTitle() {
		if (mTitleText != null) {
			getTime();
			mTitleText.setText(" ");
		}
		
	}

	
	
}
