/*
 * Lets the user pick a start and end date-time and reports the choice over the default EventBus.
 * onCreate seeds two Calendar fields from the "selectedFromDate" and "selectedToDate" intent
 * extras, or else from the current GMT time shifted by VemocoTimeZone's hour offset. setupUI then
 * wires the listeners and writes both calendars into the text views. Each wheel dialog callback
 * updates both the shown text and its matching calendar. The confirm button checks the calendars
 * but posts the texts, so the two must stay in step; confirm and cancel each post an event and
 * finish.
 */
package hu.qualaza.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.VemocoTimeZone;
import hu.qualaza.android.event.DataEventText;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import widget.WheelDialog;

public class DateTimeRangeSelectorFragmentActivity extends BaseFragmentActivity
{
    private static final String LOG_TAG = "activity.DateTimeRangeSelectorFragmentActivity";
    /**
     * Source string set on every Event this screen posts.
     */
    public final static String SOURCE_TAG = "activity.DateTimeRangeSelectorFragmentActivity";

    private Context context;

    /**
     * The range checks in the confirm listener read these calendars, while the posted event
     * carries the text views' strings.
     */
    private Calendar choosedDateFrom;
    private Calendar choosedDateTo;

    @BindView(R.id.dateTimeRangeSelectorFromDateContainer)
    LinearLayout dateTimeRangeSelectorFromDateContainer;
    @BindView(R.id.dateTimeRangeSelectorPeriodContainer)
    LinearLayout dateTimeRangeSelectorPeriodContainer;

    @BindView(R.id.dateTimeRangeSelectorFromDate)
    TextViewPlus dateTimeRangeSelectorFromDate;

    /**
     * Bound to the view with id dateTimeRangeSelectorPeriod, yet it holds the end date-time text.
     */
    @BindView(R.id.dateTimeRangeSelectorPeriod)
    TextViewPlus dateTimeRangeSelectorToDate;

    @BindView(R.id.dateTimeRangeSelectorLeftBtn)
    ButtonPlus leftBtn;
    @BindView(R.id.dateTimeRangeSelectorRightBtn)
    ButtonPlus rightBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.context = this;

        setContentView(R.layout.activity_datetimerange);

        // Must follow setContentView so the annotated views exist; setupUI and everything after it
        // use these fields.
        ButterKnife.bind(this);

        Intent callerIntent = getIntent();
        String chooseDateFrom = callerIntent.getStringExtra("selectedFromDate");
        String chooseDateTo = callerIntent.getStringExtra("selectedToDate");

        if (chooseDateFrom != null && !chooseDateFrom.isEmpty())
        {
            choosedDateFrom = DateUtil.getCalendarFromResponse(chooseDateFrom);
        }
        else
        {
            // Default start: take the current GMT time, add the offset in hours (Calendar.add
            // rolls the day over), then zero hour and minute. For example, 22:30 GMT with offset 2
            // gives 00:30 the next day, which becomes 00:00. Seconds and milliseconds keep their
            // current values.
            choosedDateFrom = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            choosedDateFrom.add(Calendar.HOUR_OF_DAY, VemocoTimeZone.getTimeZoneValue());
            choosedDateFrom.set(Calendar.HOUR_OF_DAY, 0);
            choosedDateFrom.set(Calendar.MINUTE, 0);
        }

        if (chooseDateTo != null && !chooseDateTo.isEmpty())
        {
            choosedDateTo = DateUtil.getCalendarFromResponse(chooseDateTo);
        }
        else
        {
            // The default end is the shifted current time, so the default range runs from that
            // day's midnight to now.
            choosedDateTo = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            choosedDateTo.add(Calendar.HOUR_OF_DAY, VemocoTimeZone.getTimeZoneValue());
        }

        setupUI();
    }

    @Override
    protected void setUpActionBar()
    {
    }

    private void setupUI()
    {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validate date
                if (choosedDateFrom.after(choosedDateTo))
                {
                    Toast.makeText(context, R.string.date_time_range_selector_start_date_cant_lower_than_end_date, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    long diff = choosedDateTo.getTimeInMillis() - choosedDateFrom.getTimeInMillis();
                    // toDays truncates. A span of 2 days 23 hours gives 2 and is accepted, while
                    // exactly 72 hours gives 3 and is rejected.
                    long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
                    if (diffDays <= 2)
                    {
                        // Sends the displayed "yyyy-MM-dd HH:mm" strings, not the calendars.
                        DataEventText dateFromAndTo = new DataEventText(dateTimeRangeSelectorFromDate.getText().toString(), dateTimeRangeSelectorToDate.getText().toString());
                        EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.BR_FROMANDTODATESELECTED, EventResultTypeEnum.ACTION, dateFromAndTo));
                        finish();
                    }
                    else
                    {
                        Toast.makeText(context, R.string.date_time_range_selector_max_2_days, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.BR_FROMANDTODATECANCELED, EventResultTypeEnum.ACTION, null));
                finish();
            }
        });

        dateTimeRangeSelectorFromDateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimeRangeSelectorFragmentActivity.this.showWheelCalendarFrom();
            }
        });

        dateTimeRangeSelectorPeriodContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateTimeRangeSelectorFragmentActivity.this.showWheelCalendarTo();
            }
        });

        initDatesAndTimes();
    }

    private void showWheelCalendarFrom()
    {
        String initial = dateTimeRangeSelectorFromDate.getText().toString();
        // The dialog opens on the currently shown text.
        WheelDialog myDataDialog = new WheelDialog(this, 360, initial);
        myDataDialog.addDateChangedListener(new WheelDialog.IDateChangedListener() {
            @Override
            public void onChanged(WheelDialog dialog, String newDate) {
                dateTimeRangeSelectorFromDate.setText(newDate);

                // This pattern matches getDateTimeFormat's output. If parsing fails, the text view
                // has already changed but the calendar keeps its previous value.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    choosedDateFrom.setTime(df.parse(newDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        myDataDialog.show();
    }

    private void showWheelCalendarTo()
    {
        String initial = dateTimeRangeSelectorToDate.getText().toString();
        // Same flow as showWheelCalendarFrom, but for the end value.
        WheelDialog myDataDialog = new WheelDialog(this, 360, initial);
        myDataDialog.addDateChangedListener(new WheelDialog.IDateChangedListener() {
            @Override
            public void onChanged(WheelDialog dialog, String newDate) {
                dateTimeRangeSelectorToDate.setText(newDate);
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    choosedDateTo.setTime(df.parse(newDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        myDataDialog.show();
    }

    /**
     * Called at the end of setupUI, after the calendars were set in onCreate.
     */
    private void initDatesAndTimes()
    {
        dateTimeRangeSelectorFromDate.setText(getDateTimeFormat(choosedDateFrom));
        dateTimeRangeSelectorToDate.setText(getDateTimeFormat(choosedDateTo));
    }

    /**
     * Zero-pads month, day, hour and minute to two digits; the year is not padded. For example,
     * MONTH 2, DATE 5, 9:07 gives "-03-05 09:07" after the year, because MONTH counts from 0.
     */
    private String getDateTimeFormat(Calendar cal)
    {
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        String textMonth =  month < 10 ? "0" + month : "" + month;
        String textDate =   date < 10 ? "0" + date : "" + date;
        String textHour =   hour < 10 ? "0" + hour : "" + hour;
        String textMinutes =   minute < 10 ? "0" + minute : "" + minute;

        return cal.get(Calendar.YEAR) + "-" + textMonth + "-" + textDate + " " + textHour + ":" + textMinutes;
    }
}
