/*
 * Builds a modal date-and-time picker with three wheels, for day, hour and minute, inside an
 * AlertDialog. Each constructor fixes a reference time: the current GMT time shifted by
 * VemocoTimeZone.getTimeZoneValue() hours. The day wheel shows days around that reference, and the
 * start position comes from defaultDateString or from the shifted current time. When a wheel
 * stops, its listener builds a candidate Calendar from all three wheels, checks it against the
 * reference under the chosen WheelerValidationEnum, and either animates the wheels back to the
 * last accepted values or records the new one. OK formats the chosen moment as "yyyy-MM-dd HH:mm",
 * passes it to every registered IDateChangedListener and dismisses; register listeners before the
 * user presses OK, and call show() to display.
 */
package widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.VemocoTimeZone;
import hu.qualaza.android.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import widget.adapters.DayArrayAdapter;
import widget.adapters.NumericWheelAdapter;

/**
 * Dialog for choosing a day and time with wheel pickers.
 */
public class WheelDialog {

    /**
     * Only set by the five-argument constructor; the OK handler there reads the constructor
     * parameter of the same name, which holds the same value.
     */
    private boolean showHours = true;
    /**
     * Listeners receive the formatted date on OK; duplicates are kept, so a listener added twice
     * is notified twice.
     */
    private List<IDateChangedListener> dateChangedListeners = new ArrayList<IDateChangedListener>();

    /**
     * Created at the end of each full constructor and dismissed by both buttons, so show() works
     * right after any constructor returns.
     */
    AlertDialog alertDialog;

    /**
     * Last values the validation accepted, read and written by all three scroll listeners:
     * lastGoodDay is a day-wheel index, while lastGoodHour and lastGoodMin are clock values that
     * equal their wheel indices because those adapters start at 0.
     */
    int lastGoodDay, lastGoodHour, lastGoodMin;

    /**
     * Resolves to the four-argument constructor with a null default date, which shows the hour and
     * minute wheels and forbids times after the reference.
     */
    public WheelDialog(final Activity activity, final int daysCount)
    {
        this(activity , daysCount, null, WheelerValidationEnum.NO_FUTURE);
    }

    /**
     * Stand-alone variant with the hour and minute wheels always shown; its validation is a local
     * constant fixed to NO_FUTURE, so no caller can choose another mode here.
     */
    public WheelDialog(final Activity activity, final int daysCount, String defaultDateString)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.activity_wheelpicker, null);
        builder.setView(view);

        final WheelView day = (WheelView) view.findViewById(R.id.day);
        final WheelView hours = (WheelView) view.findViewById(R.id.hour);
        final WheelView mins = (WheelView) view.findViewById(R.id.mins);

        final WheelerValidationEnum validation = WheelerValidationEnum.NO_FUTURE;
        Calendar currentLoc = null;
        // With no default date, the start position is now in GMT moved by the same hour offset as
        // the reference, so the wheels open on the reference time itself.
        if (defaultDateString == null)
        {
            TimeZone tzGMT = TimeZone.getTimeZone("GMT");
            currentLoc = Calendar.getInstance(tzGMT);
            currentLoc.add(Calendar.HOUR_OF_DAY, VemocoTimeZone.getTimeZoneValue());
        }
        else
        {
            currentLoc = DateUtil.getCalendarFromResponse(defaultDateString);
        }

        int currentHour = currentLoc.get(Calendar.HOUR_OF_DAY);
        int currentMin = currentLoc.get(Calendar.MINUTE);

        // Reference point for every comparison and for the day adapter; it is captured once here
        // and does not advance while the dialog stays open.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.add(Calendar.HOUR_OF_DAY, VemocoTimeZone.getTimeZoneValue());

        // Integer division puts the reference day at index daysCount / 2; with daysCount 31 that
        // is index 15, index 0 is 15 days before and index 30 is 15 days after.
        int center = daysCount / 2;
        int hourDiff = calendar.get(Calendar.HOUR_OF_DAY);
        int minDiff = calendar.get(Calendar.MINUTE);
        // Calendar-day difference, counted across year boundaries.
        int targetItemDiff = daysBetween(calendar, currentLoc);

        // Starting values for snap-back are the reference day, hour and minute, not the default
        // date's hour and minute.
        lastGoodDay = center;
        lastGoodHour = hourDiff;
        lastGoodMin = minDiff;
        DayArrayAdapter dayAdapter = new DayArrayAdapter(activity, calendar, daysCount);
        day.setViewAdapter( dayAdapter);
        // A default date 3 days before the reference gives targetItemDiff -3, so with daysCount 31
        // the wheel opens on index 12.
        day.setCurrentItem(targetItemDiff+center);
        day.setOnlyPastValid(true);
        day.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Turns the wheel index back into a day offset: index 12 with daysCount 31 gives
                // -15 + 12 = -3 days.
                int currentDay =-daysCount/2+ day.getCurrentItem();
                int currentHour = hours.getCurrentItem();
                int currentMin = mins.getCurrentItem();
                // This candidate starts from calendar, so the two are compared on the same
                // offset basis.
                Calendar tempCal = (Calendar) calendar.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, currentDay);
                tempCal.set(Calendar.HOUR_OF_DAY, currentHour);
                tempCal.set(Calendar.MINUTE, currentMin);

                // After a snap-back, lastGoodDay is left as it was, so the next rejected scroll
                // lands on the same accepted position.
                if (validation == WheelerValidationEnum.NO_FUTURE)
                {
                    if (tempCal.after(calendar)){
                        day.setCurrentItem(lastGoodDay,true);
                        hours.setCurrentItem(lastGoodHour,true);
                        mins.setCurrentItem(lastGoodMin,true);
                    }
                    else
                        lastGoodDay = day.getCurrentItem();
                }
                else if (validation == WheelerValidationEnum.NO_PAST)
                {
                    if (tempCal.before(calendar)){
                        day.setCurrentItem(lastGoodDay,true);
                        hours.setCurrentItem(lastGoodHour,true);
                        mins.setCurrentItem(lastGoodMin,true);
                    }
                    else
                        lastGoodDay = day.getCurrentItem();
                }
                else {
                    lastGoodDay = day.getCurrentItem();
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });

        // hour wheel

        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(activity, 0,23, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        // Hour items run 0 to 23 in order, so the selected index is the hour itself and can be
        // passed straight to Calendar.HOUR_OF_DAY.
        hours.setViewAdapter(hourAdapter);
        hours.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentDay =-daysCount/2+ day.getCurrentItem();
                int currentHour = hours.getCurrentItem();
                int currentMin = mins.getCurrentItem();
                Calendar tempCal = (Calendar) calendar.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, currentDay);
                tempCal.set(Calendar.HOUR_OF_DAY, currentHour);
                tempCal.set(Calendar.MINUTE, currentMin);

                if (validation == WheelerValidationEnum.NO_FUTURE)
                {
                    if (tempCal.after(calendar)){
                        day.setCurrentItem(lastGoodDay,true);
                        hours.setCurrentItem(lastGoodHour,true);
                        mins.setCurrentItem(lastGoodMin,true);
                    }
                    else
                        lastGoodHour = currentHour;
                }
                else {
                    lastGoodHour = currentHour;
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });

        final NumericWheelAdapter minAdapter = new NumericWheelAdapter(activity, 0, 59, "%02d");
        minAdapter.setItemResource(R.layout.wheel_text_item);
        minAdapter.setItemTextResource(R.id.text);
        mins.setViewAdapter(minAdapter);
        // Cyclic scrolling lets the minute wheel wrap from 59 to 0; the hour and day wheels stop
        // at their ends.
        mins.setCyclic(true);
        mins.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentDay =-daysCount/2+ day.getCurrentItem();
                int currentHour = hours.getCurrentItem();
                int currentMin = mins.getCurrentItem();

                Calendar tempCal = (Calendar) calendar.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, currentDay);
                tempCal.set(Calendar.HOUR_OF_DAY, currentHour);
                tempCal.set(Calendar.MINUTE, currentMin);

                if (validation == WheelerValidationEnum.NO_FUTURE)
                {
                    if (tempCal.after(calendar)){
                        day.setCurrentItem(lastGoodDay,true);
                        hours.setCurrentItem(lastGoodHour,true);
                        mins.setCurrentItem(lastGoodMin,true);
                    }
                    else
                        lastGoodMin = currentMin;
                }
                else {
                    lastGoodMin = currentMin;
                }

            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });

        // Placed after the adapters are set so the indices exist; the values come from currentLoc,
        // the default date or the shifted current time.
        hours.setCurrentItem(currentHour);
        mins.setCurrentItem(currentMin);

        final Button okButton     = (Button) view.findViewById(R.id.dateTimeOkBtn);
        Button cancelButton = (Button) view.findViewById(R.id.dateTimeCancelBtn);

        // Built before the button listeners are attached, which call dismiss on this field.
        alertDialog = builder.create();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pads single digits by hand, so hour 7 becomes "07" and minute 5 becomes "05",
                // giving "HH:mm" in the result.
                String currentHourStr = Integer.toString(hours.getCurrentItem());
                if (currentHourStr.length() == 1)
                    currentHourStr = "0"+currentHourStr;

                String currentMinStr = Integer.toString(mins.getCurrentItem());
                if (currentMinStr.length() == 1)
                    currentMinStr = "0"+currentMinStr;

                int currentDays = -daysCount / 2 + day.getCurrentItem();
                // A clone is used so moving the day does not change the shared reference
                // calendar.
                Calendar tempCal = (Calendar) calendar.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, currentDays);

                // SimpleDateFormat uses the JVM default time zone, so the printed date is the
                // instant of tempCal read in that zone.
                String currentDateStr = new SimpleDateFormat("yyyy-MM-dd").format(tempCal.getTime());
                currentDateStr += " "+currentHourStr+":"+currentMinStr;
                raiseDateChangedEvent(currentDateStr);
                alertDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Full constructor that the three- and four-argument convenience constructors delegate to,
     * with validation and showHours chosen by the caller.
     */
    public WheelDialog(final Activity activity, final int daysCount, final String defaultDateString, WheelerValidationEnum validation, boolean showHours)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.activity_wheelpicker, null);
        builder.setView(view);

        final WheelView day = (WheelView) view.findViewById(R.id.day);
        final WheelView hours = (WheelView) view.findViewById(R.id.hour);
        final WheelView mins = (WheelView) view.findViewById(R.id.mins);

        this.showHours = showHours;

        // Hidden wheels keep their current items, so the validation code still reads their hour
        // and minute.
        hours.setVisibility(showHours ? View.VISIBLE : View.GONE);
        mins.setVisibility(showHours ? View.VISIBLE : View.GONE);

        if(!showHours){
            // The cast expects the day wheel's parent in the layout to be a LinearLayout; a weight
            // of 10 lets the day wheel take the space left by the hidden wheels.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)day.getLayoutParams();
            layoutParams.weight = 10.0F;
        }

        Calendar currentLoc;
        if (defaultDateString == null)
        {
            TimeZone tzGMT = TimeZone.getTimeZone("GMT");
            currentLoc = Calendar.getInstance(tzGMT);
            currentLoc.add(Calendar.HOUR_OF_DAY, VemocoTimeZone.getTimeZoneValue());
        }
        else
        {
            currentLoc = DateUtil.getCalendarFromResponse(defaultDateString);
        }

        int currentHour = currentLoc.get(Calendar.HOUR_OF_DAY);
        int currentMin = currentLoc.get(Calendar.MINUTE);

        // Reference instant: the GMT now moved by the offset hours; its seconds and milliseconds
        // stay in every clone the listeners build.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.add(Calendar.HOUR_OF_DAY, VemocoTimeZone.getTimeZoneValue());

        int center = daysCount / 2;

        int hourDiff = calendar.get(Calendar.HOUR_OF_DAY);
        int minDiff = calendar.get(Calendar.MINUTE);

        int targetItemDiff = daysBetween(calendar, currentLoc);

        lastGoodDay = center;
        lastGoodHour = hourDiff;
        lastGoodMin = minDiff;

        DayArrayAdapter dayAdapter = new DayArrayAdapter(activity, calendar, daysCount);
        day.setViewAdapter( dayAdapter);
        // Same index rule as the other constructor: reference day at daysCount / 2 plus the day
        // difference to the start date.
        day.setCurrentItem(targetItemDiff+center);
        day.setOnlyPastValid(true);
        day.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentDay = -daysCount / 2 + day.getCurrentItem();
                int currentHour = hours.getCurrentItem();
                int currentMin = mins.getCurrentItem();
                Calendar tempCal = (Calendar) calendar.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, currentDay);
                tempCal.set(Calendar.HOUR_OF_DAY, currentHour);
                tempCal.set(Calendar.MINUTE, currentMin);

                // Each candidate keeps the reference's seconds, so choosing exactly the reference
                // day, hour and minute gives an equal time, which after() rejects nowhere; one
                // minute later snaps all three wheels back.
                if (validation == WheelerValidationEnum.NO_FUTURE) {
                    if (tempCal.after(calendar)) {
                        day.setCurrentItem(lastGoodDay, true);
                        hours.setCurrentItem(lastGoodHour, true);
                        mins.setCurrentItem(lastGoodMin, true);

                    } else
                        lastGoodDay = day.getCurrentItem();
                } else if (validation == WheelerValidationEnum.NO_PAST) {
                    // NO_PAST compares against the offset reference, and resets to today 00:00
                    // rather than to the last accepted values.
                    if (tempCal.before(calendar)) {
                        day.setCurrentItem(daysCount / 2, true);
                        hours.setCurrentItem(0, true);
                        mins.setCurrentItem(0, true);
                    } else
                        lastGoodDay = day.getCurrentItem();
                } else {
                    lastGoodDay = day.getCurrentItem();
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });

        // hour wheel

        final NumericWheelAdapter hourAdapter = new NumericWheelAdapter(activity, 0, 23, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hours.setViewAdapter(hourAdapter);
        hours.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentDay = -daysCount / 2 + day.getCurrentItem();
                int currentHour = hours.getCurrentItem();
                int currentMin = mins.getCurrentItem();
                Calendar tempCal = (Calendar) calendar.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, currentDay);
                tempCal.set(Calendar.HOUR_OF_DAY, currentHour);
                tempCal.set(Calendar.MINUTE, currentMin);

                // Both NO_FUTURE and NO_PAST are checked here for an hour change.
                if (validation == WheelerValidationEnum.NO_FUTURE) {
                    // A rejected hour restores all three wheels to their last accepted values and
                    // leaves lastGoodHour unchanged.
                    if (tempCal.after(calendar)) {
                        day.setCurrentItem(lastGoodDay, true);
                        hours.setCurrentItem(lastGoodHour, true);
                        mins.setCurrentItem(lastGoodMin, true);
                    } else
                        lastGoodHour = currentHour;
                } else if (validation == WheelerValidationEnum.NO_PAST) {
                    if (tempCal.before(calendar)) {
                        day.setCurrentItem(lastGoodDay, true);
                        hours.setCurrentItem(lastGoodHour, true);
                        mins.setCurrentItem(lastGoodMin, true);
                    } else
                        lastGoodHour = currentHour;
                } else {
                    lastGoodHour = currentHour;
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });

        final NumericWheelAdapter minAdapter = new NumericWheelAdapter(activity, 0, 59, "%02d");
        minAdapter.setItemResource(R.layout.wheel_text_item);
        minAdapter.setItemTextResource(R.id.text);
        mins.setViewAdapter(minAdapter);
        mins.setCyclic(true);
        mins.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int currentDay = -daysCount / 2 + day.getCurrentItem();
                int currentHour = hours.getCurrentItem();
                int currentMin = mins.getCurrentItem();

                Calendar tempCal = (Calendar) calendar.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, currentDay);
                tempCal.set(Calendar.HOUR_OF_DAY, currentHour);
                tempCal.set(Calendar.MINUTE, currentMin);

                // In this listener only NO_FUTURE can reject a minute; any other mode records the
                // new minute as accepted.
                if (validation == WheelerValidationEnum.NO_FUTURE) {
                    if (tempCal.after(calendar)) {
                        day.setCurrentItem(lastGoodDay, true);
                        hours.setCurrentItem(lastGoodHour, true);
                        mins.setCurrentItem(lastGoodMin, true);
                    } else
                        lastGoodMin = currentMin;
                } else {
                    lastGoodMin = currentMin;
                }
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        });

        // Sets the starting hour and minute after the listeners and adapters are attached.
        hours.setCurrentItem(currentHour);
        mins.setCurrentItem(currentMin);

        final Button okButton = (Button) view.findViewById(R.id.dateTimeOkBtn);
        Button cancelButton = (Button) view.findViewById(R.id.dateTimeCancelBtn);

        alertDialog = builder.create();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same two-digit padding as above; these strings are used only when the hour and
                // minute wheels are shown.
                String currentHourStr = Integer.toString(hours.getCurrentItem());
                if (currentHourStr.length() == 1)
                    currentHourStr = "0" + currentHourStr;

                String currentMinStr = Integer.toString(mins.getCurrentItem());
                if (currentMinStr.length() == 1)
                    currentMinStr = "0" + currentMinStr;

                int currentDays = -daysCount / 2 + day.getCurrentItem();
                // The clone keeps the moved date from altering calendar, which the listeners
                // still compare against.
                Calendar tempCal = (Calendar) calendar.clone();
                tempCal.add(Calendar.DAY_OF_YEAR, currentDays);

                String currentDateStr = new SimpleDateFormat("yyyy-MM-dd").format(tempCal.getTime());

                // With the hour and minute wheels hidden the time part is always "00:00", whatever
                // those hidden wheels still hold.
                if(showHours)
                    raiseDateChangedEvent(currentDateStr + " " + currentHourStr + ":" + currentMinStr);
                else
                    raiseDateChangedEvent(currentDateStr + " " + "00:00");

                alertDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    public WheelDialog(final Activity activity, final int daysCount, WheelerValidationEnum validation)
    {
        this(activity, daysCount, null, validation);
    }

    public WheelDialog(final Activity activity, final int daysCount, final String defaultDateString, WheelerValidationEnum validation) {
        this(activity, daysCount, defaultDateString, validation, true);
    }

    /**
     * Counts whole calendar days between the two dates: each side is rebuilt as midnight GMT of
     * its own year, month and day, so the time of day plays no part. A "to" date 3 days after
     * "from" gives 3, and an earlier one gives a negative count.
     */
    private static int daysBetween(Calendar from, Calendar to)
    {
        Calendar a = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        a.clear();
        a.set(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        Calendar b = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        b.clear();
        b.set(to.get(Calendar.YEAR), to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH));
        // GMT has no daylight saving, so each day is exactly 86,400,000 ms and the division is
        // exact; the cast to int holds for any span of days a wheel can show.
        return (int) ((b.getTimeInMillis() - a.getTimeInMillis()) / (24L * 60 * 60 * 1000));
    }

    /**
     * Displays the dialog built by the constructor; the wheels keep the positions they had when it
     * was dismissed.
     */
    public void show()
    {
        alertDialog.show();
    }

    /**
     * Null is rejected at once with IllegalArgumentException rather than failing later when an
     * event is raised.
     */
    public void addDateChangedListener(IDateChangedListener listener)
    {
        if (listener == null) throw new IllegalArgumentException("listener is null");
        dateChangedListeners.add(listener);
    }

    /**
     * Removes one occurrence; removing a listener that was never added changes nothing.
     */
    public void removeDateChangedListener(IDateChangedListener listener)
    {
        if (listener == null) throw new IllegalArgumentException("listener is null");
        dateChangedListeners.remove(listener);
    }

    /**
     * Delivers the formatted date to each listener in the order they were added.
     */
    private void raiseDateChangedEvent(String date)
    {
        if (dateChangedListeners.isEmpty())
            return;

        // Iterates over a copy, so a listener may add or remove listeners inside onChanged without
        // a ConcurrentModificationException.
        for (IDateChangedListener listener : new ArrayList<IDateChangedListener>(dateChangedListeners))
            listener.onChanged(this, date);
    }

    /**
     * Callback for the OK button; date is "yyyy-MM-dd HH:mm", with "00:00" as the time when the
     * hour and minute wheels are hidden.
     */
    public interface IDateChangedListener
    {
        void onChanged(WheelDialog wheelDialog, String date);
    }

    /**
     * Rule the scroll listeners apply to a candidate against the reference time; NO_VALIDATION
     * accepts every position.
     */
    public enum WheelerValidationEnum
    {
        NO_VALIDATION,
        NO_PAST,
        NO_FUTURE
    }

}
