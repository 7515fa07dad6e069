// Stand-in for the DateSlider library's base dialog: the user picks a date and/or time with the pickers its layout holds; the Set button hands it to onDateSet.
package com.googlecode.melvono.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import hu.qualaza.android.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * The layout given to the constructor holds a Button dateSliderOkButton and, each optional, a
 * TextView dateSliderTitleText, a DatePicker dateSliderDatePicker and a TimePicker
 * dateSliderTimePicker: the pickers it holds are the parts of the time the user sets.
 */
public class DateSlider extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(DateSlider view, Calendar selectedDate);
    }

    private final int layoutID;
    private final OnDateSetListener onDateSetListener;
    private final Calendar initialTime, minTime, maxTime;
    private final int minuteInterval;

    protected TextView mTitleText;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public DateSlider(Context context, int layoutID, OnDateSetListener listener, Calendar initialTime) {
        this(context, layoutID, listener, initialTime, null, null);
    }

    public DateSlider(Context context, int layoutID, OnDateSetListener listener, Calendar initialTime,
                      Calendar minTime, Calendar maxTime) {
        this(context, layoutID, listener, initialTime, minTime, maxTime, 1);
    }

    /**
     * @param minuteInterval the set minutes are a multiple of it (1: any minute)
     */
    public DateSlider(Context context, int layoutID, OnDateSetListener listener, Calendar initialTime,
                      Calendar minTime, Calendar maxTime, int minuteInterval) {
        super(context);
        this.layoutID = layoutID;
        this.onDateSetListener = listener;
        this.initialTime = (Calendar) (initialTime != null ? initialTime : Calendar.getInstance()).clone();
        this.minTime = minTime;
        this.maxTime = maxTime;
        this.minuteInterval = Math.max(minuteInterval, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutID);

        mTitleText = (TextView) findViewById(R.id.dateSliderTitleText);
        datePicker = (DatePicker) findViewById(R.id.dateSliderDatePicker);
        timePicker = (TimePicker) findViewById(R.id.dateSliderTimePicker);

        if (datePicker != null) {
            if (minTime != null) datePicker.setMinDate(minTime.getTimeInMillis());
            if (maxTime != null) datePicker.setMaxDate(maxTime.getTimeInMillis());
            datePicker.init(initialTime.get(Calendar.YEAR), initialTime.get(Calendar.MONTH),
                    initialTime.get(Calendar.DAY_OF_MONTH), (view, year, month, day) -> setTitle());
        }
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(initialTime.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(initialTime.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener((view, hour, minute) -> setTitle());
        }
        findViewById(R.id.dateSliderOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSetListener != null) onDateSetListener.onDateSet(DateSlider.this, getTime());
                dismiss();
            }
        });
        setTitle();
    }

    /** The time set on the pickers, kept within the minimum and maximum. */
    protected Calendar getTime() {
        Calendar time = (Calendar) initialTime.clone();
        if (datePicker != null) {
            time.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            time.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            time.set(Calendar.MINUTE, timePicker.getMinute() / minuteInterval * minuteInterval);
            time.set(Calendar.SECOND, 0);
        }
        if (minTime != null && time.before(minTime)) time = (Calendar) minTime.clone();
        if (maxTime != null && time.after(maxTime)) time = (Calendar) maxTime.clone();
        return time;
    }

    /** Shows the time set in the title, whenever it changes. */
    protected void setTitle() {
        if (mTitleText != null) {
            DateFormat format = timePicker == null ? DateFormat.getDateInstance()
                    : datePicker == null ? DateFormat.getTimeInstance(DateFormat.SHORT)
                    : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            mTitleText.setText(format.format(getTime().getTime()));
        }
    }
}
