// Stand-in for the DateSlider library's DefaultDateSlider: picks a day.
package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import hu.qualaza.android.R;

import java.util.Calendar;

public class DefaultDateSlider extends DateSlider {

    public DefaultDateSlider(Context context, OnDateSetListener listener, Calendar initialTime,
                             Calendar minTime, Calendar maxTime) {
        super(context, R.layout.defaultdateslider, listener, initialTime, minTime, maxTime);
    }
}
