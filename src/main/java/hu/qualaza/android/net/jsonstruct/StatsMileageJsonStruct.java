/*
 * One dated mileage record with nested consumption and time figures, plus wifi and index values.
 * Records sort by calendar date: compareTo parses the yyyy-MM-dd strings, so ordering follows real
 * dates rather than raw text.
 */
package hu.qualaza.android.net.jsonstruct;

import android.support.annotation.NonNull;

import com.bugsense.trace.BugSenseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StatsMileageJsonStruct implements Comparable<StatsMileageJsonStruct> {
    private String date;
    private double mileage;
    StatsMileageConsumptionJsonStruct consumption;
    StatsMileageTimeJsonStruct time;
    private double wifi;
    private double index;

    public String getDate() {
        if (date == null) {
            date = "";
        }
        return date;
    }

    public double getMileage() {
        return mileage;
    }

    public StatsMileageConsumptionJsonStruct getConsumption() {
        return consumption;
    }

    public StatsMileageTimeJsonStruct getTime() {
        return time;
    }

    public double getWifi() {
        return wifi;
    }

    public double getIndex() {
        return index;
    }

    /**
     * Parses both dates and compares them as Date values. For example, "2015-03-01" against
     * "2015-02-28" gives a positive result. If either string fails to parse, the exception is
     * reported and 0 is returned, so that pair counts as equal.
     */
    @Override
    public int compareTo(@NonNull StatsMileageJsonStruct statsMileageJsonStruct) {
        int result = 0;
        try {
            // A new formatter on each call. The pattern fixes the year-month-day layout with
            // dashes.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            result = format.parse(date).compareTo(format.parse(statsMileageJsonStruct.getDate()));
        } catch (ParseException e) {
            // Sends the parse failure to BugSense instead of throwing, so sorting continues.
            BugSenseHandler.sendException(e);
        }
        return result;
    }
}
