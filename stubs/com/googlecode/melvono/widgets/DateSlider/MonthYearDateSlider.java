// Stand-in for the DateSlider library's MonthYearDateSlider: picks a month of a year.
package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import hu.qualaza.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MonthYearDateSlider extends DateSlider {

    public MonthYearDateSlider(Context context, OnDateSetListener listener, Calendar initialTime,
                               Calendar minTime, Calendar maxTime) {
        super(context, R.layout.monthyeardateslider, listener, initialTime, minTime, maxTime);
    }

    @Override
    protected void setTitle() {
        if (mTitleText != null) {
            mTitleText.setText(new SimpleDateFormat("yyyy MMMM").format(getTime().getTime()));
        }
    }
}
