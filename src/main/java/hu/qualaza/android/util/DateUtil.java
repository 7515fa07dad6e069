/*
 * Static helpers that move dates between java.util Date and Calendar, Joda DateTime and the text
 * forms used for requests, responses, pickers and logs. Parsing and formatting run in the device's
 * default time zone unless a method sets Europe/Budapest or reads a GMT calendar. Formatters are
 * created per call, so the class holds no mutable state beyond reading the customer settings from
 * AppConf. The request- and log-style builders join raw Calendar fields without zero padding,
 * while the %t Formatter conversions, SimpleDateFormat and the DecimalFormat helpers pad to two
 * digits. The helpers named for CET complete a bare date with 00:00:00 or a minute-precision time
 * with :00, and only formatCETToCurrentTZ then parses the result as Budapest time.
 */
package hu.qualaza.android.util;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.util.Log;

import hu.qualaza.android.pojo.Customer;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil {
    private static final String LOG_TAG = "DateUtil";

    /**
     * Joda pattern that dateIsExpired parses with; HH is the 0-23 hour.
     */
    public static final String DATE_TIME_FORMAT="yyyy-MM-dd HH:mm:ss";

    /**
     * A Vemco időpontot óra:perc formátumban adja vissza
     * @param vemcoDate yyyy-MM-dd kk:mm:ss formátumú időpont
     */
    public static String getUTCCorrigedHourMinutesForVemocoDetail(String vemcoDate){
        StringBuilder stringBuilder = new StringBuilder();

        Customer customer = AppConf.getCustomer();

        int corrig;
        // The server timezone value is read and logged only when every link of the customer
        // settings chain is non-null.
        if (customer != null && customer.getSettings()!=null && customer.getSettings().getData()!=null && customer.getSettings().getData().getServer()!=null){
            corrig = customer.getSettings().getData().getServer().getTimezone();
            Log.i(LOG_TAG,"corrig: " + corrig);
            int offset = Calendar.getInstance().get(Calendar.ZONE_OFFSET) / 1000 / 3600;
        }

        Calendar vemcoServerCalendarDate = null;
        try{
            // The calendar is created before parsing, so when vemcoDate does not parse the
            // swallowed exception leaves it holding the current time, and the current hour and
            // minute are returned rather than an empty string.
            vemcoServerCalendarDate = Calendar.getInstance();
            // kk accepts hours 1 to 24; the text is read in the device's default time zone.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
            Date myDate = sdf.parse(vemcoDate);
            vemcoServerCalendarDate.setTime(myDate);
            vemcoServerCalendarDate.add(Calendar.HOUR_OF_DAY, 0);
        }catch (Exception ex){}
        if (vemcoServerCalendarDate != null){
            Formatter fmt = new Formatter();
            // %tR prints 24-hour HH:mm with zero padding, so a 9:05 time prints as 09:05.
            stringBuilder.append(fmt.format("%tR", vemcoServerCalendarDate));
        }
        return stringBuilder.toString();

    }

    /**
     * A Vemco időpontot dátum és idő formátumban adja vissza
     * @param vemcoDate yyyy-MM-dd kk:mm:ss formátumú időpont
     */
    public static String getUTCCorrigedHourMinutesForAlerts(String vemcoDate){
        StringBuilder stringBuilder = new StringBuilder();

        Customer customer = AppConf.getCustomer();
        int corrig;
        int offset;
        Calendar vemcoServerCalendarDate = null;

        if (customer != null && customer.getSettings()!=null && customer.getSettings().getData()!=null && customer.getSettings().getData().getServer()!=null){
            corrig = customer.getSettings().getData().getServer().getTimezone();
            offset = Calendar.getInstance().get(Calendar.ZONE_OFFSET) / 1000 / 3600;
        }
        try{
            // As in the detail method, text that does not parse leaves this calendar at the
            // current time, which is then formatted.
            vemcoServerCalendarDate = Calendar.getInstance();
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.getDefault());
            Date myDate = sdf.parse(vemcoDate);
            vemcoServerCalendarDate.setTime(myDate);
            vemcoServerCalendarDate.add(Calendar.HOUR_OF_DAY, 0);
        }catch (Exception ex){}
        if (vemcoServerCalendarDate != null){
            Formatter fmt = new Formatter();
            Formatter fmt2 = new Formatter();
            // Two Formatters are needed because a Formatter keeps all earlier output, so reusing
            // one would put the date in front of the time a second time; the result reads
            // yyyy-MM-dd HH:mm:ss.
            stringBuilder.append(fmt.format("%tF",vemcoServerCalendarDate)).append(" ").append(fmt2.format("%tT", vemcoServerCalendarDate));
        }
        return stringBuilder.toString();

    }

    /**
     * Converts date to the Calendar object.
     * @param date    date to convert
     * @return Calendar object
     */
    public static Calendar fromDate(Date date){
        Calendar c1 = Calendar.getInstance();
        // date must be non-null; only its instant is taken, and the new calendar uses the default
        // zone and locale.
        c1.setTimeInMillis(date.getTime());
        return c1;
    }

    /**
     * Converts Calendar pbject to the Date object.
     * @param c    Calendar object to convert
     * @return Date object
     */
    public static Date fromCalendar(Calendar c){
        return c.getTime();
    }

    /**
     * Converts date from the Calendar object into a yyyy-MM-dd string.
     * @param c    Calendar object to convert
     * @return Date in the yyyy-MM-dd format
     */
    public static String formFromCalendar(Calendar c){
        // The "00" pattern pads month and day to two digits while the year is left as is; month
        // index 2 with day 5 gives "-03-05" after the year.
        String pattern = "00";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);

        return String.valueOf(c.get(Calendar.YEAR))+"-"+
                decimalFormat.format(c.get(Calendar.MONTH)+1)+"-"+
                decimalFormat.format(c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Converts date from the string into Calendar object.
     * @param strDate    the string in format yyyy-MM-dd
     * @return Calendar object.
     */
    public static Calendar formFromString(String strDate){
        Calendar c1 = Calendar.getInstance();

        // Missing parts or non-numeric text throw inside the try and are swallowed: fields set
        // before the failure keep their new values, the rest stay at today, and the time of day is
        // the current time in every case. Calendar is lenient, so February 30 resolves to a day in
        // March.
        String[] strParts = strDate.split("-");
        try {
            int year = Integer.valueOf(strParts[0]);
            int month = Integer.valueOf(strParts[1]);
            int day = Integer.valueOf(strParts[2]);

            c1.set(Calendar.YEAR,year);
            // Calendar.MONTH is 0-based, so the month is stored with -1 and "2020-03-15" lands
            // on March 15. Round-tripping through formFromCalendar gives back the input.
            c1.set(Calendar.MONTH,month-1);
            c1.set(Calendar.DAY_OF_MONTH,day);
        }catch (Exception e){}

        return c1;
    }

    public static String getCurrentMonthInAPIFormat(){

        // Builds year-month-1 from today without padding, such as "-3-1" after the year in March,
        // and formatCalendarToCET(String) appends " 00:00:00" for midnight on the first of the
        // month.
        Calendar cal2 = Calendar.getInstance();
        return formatCalendarToCET(String.valueOf(cal2.get(Calendar.YEAR))+"-"+String.valueOf(cal2.get(Calendar.MONTH)+1)+"-1");
    }

    public static String getNextMonthDateInAPIFormat(){
        Calendar cal2 = Calendar.getInstance();
        // Moves one month ahead first, so in December the year rolls over to January.
        cal2.add(Calendar.MONTH, 1);
        // Same unpadded first-of-month midnight string as getCurrentMonthInAPIFormat, one month
        // later.
        return formatCalendarToCET(String.valueOf(cal2.get(Calendar.YEAR))+"-"+String.valueOf(cal2.get(Calendar.MONTH)+1)+"-1");
    }

    public static String formatCalendarDate(Date date){
        // Same zero-padded yyyy-MM-dd as formFromCalendar, taken from a Date in the default zone.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date.getTime());

        String pattern = "00";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);

        return String.valueOf(c.get(Calendar.YEAR))+"-"+
                decimalFormat.format(c.get(Calendar.MONTH)+1)+"-"+
                decimalFormat.format(c.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatCalendarForRequest(Calendar cal){
        // No zero padding: hour 9 and minute 5 come out as "9:5"; the month is shifted from
        // Calendar's 0-based index.
        return String.valueOf(cal.get(Calendar.YEAR))+"-"+
                String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+
                String.valueOf(cal.get(Calendar.DAY_OF_MONTH))+" "+
                cal.get(Calendar.HOUR_OF_DAY)+":"+
                cal.get(Calendar.MINUTE);
    }

    public static String formatCalendarForRouteRequest(Calendar cal){
        // Like formatCalendarForRequest with seconds added, equally unpadded.
        return String.valueOf(cal.get(Calendar.YEAR))+"-"+
                String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+
                String.valueOf(cal.get(Calendar.DAY_OF_MONTH))+" "+
                cal.get(Calendar.HOUR_OF_DAY)+":"+
                cal.get(Calendar.MINUTE)+":"+
                cal.get(Calendar.SECOND);
    }

    public static String formatCalendarForLog(final long timestamp){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        // Local time of the timestamp as H:m:s without padding, so 08:04:09 prints as 8:4:9.
        return cal.get(Calendar.HOUR_OF_DAY)+":"+
                cal.get(Calendar.MINUTE)+":"+
                cal.get(Calendar.SECOND);
    }

    public static String formatCalendarForRequestWithoutTime(Calendar cal){
        // Date part of formatCalendarForRequest, unpadded.
        return String.valueOf(cal.get(Calendar.YEAR))+"-"+
                String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+
                String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatCalendarDateForRequest(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        // The time of day in date is dropped; the string ends in 00:00:00 whatever the input time.
        return String.valueOf(cal.get(Calendar.YEAR))+"-"+
                String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+
                String.valueOf(cal.get(Calendar.DAY_OF_MONTH))+" 00:00:00";
    }

    public static Date getDateFromResponse(String dateStr){
        try{
            // The format is chosen by string length alone: 19, 16 or 10 characters. HH is the 0-23
            // hour. Any other length, or a parse error, gives null. A null dateStr also lands in
            // the catch and gives null.
            if (dateStr.length() == "yyyy-MM-dd hh:mm:ss".length()) {
                // Locale.ENGLISH sets the number symbols the parser expects regardless of device
                // language; the parse uses the default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                return sdf.parse(dateStr);
            }else if (dateStr.length() == "yyyy-MM-dd hh:mm".length()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                return sdf.parse(dateStr);
            }else if (dateStr.length() == "yyyy-MM-dd".length()) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                return sdf.parse(dateStr);
            }else{
                return null;
            }
        }catch(Exception e){
            return null;
        }
    }

    public static Calendar getCalendarFromResponse(String dateStr){
        // dateStr must be non-null, as contains is called on it before any check.
        Calendar cal = null;
        // A string with no ':' is read as a date alone; one that is no date yields the current time.
        if(!dateStr.contains(":")){
            cal = Calendar.getInstance();
            Date date = getDateFromResponse(dateStr);
            if (date != null) cal.setTime(date);
        }else{
            // Strings of 16 or fewer characters are taken to lack seconds, so a yyyy-MM-dd HH:mm
            // value gets ":00" before parsing.
            if (dateStr.length() <= 16)
                dateStr += ":00";
            Date date = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getDefault());
                date = sdf.parse(dateStr);
                cal = Calendar.getInstance();
                cal.setTime(date);
            } catch (Exception e) {
                // On a parse error cal stays null, so this branch returns null where the date-only
                // branch returns the current time.
                System.out.println("Exception :" + e);
            }
        }
        return cal;
    }

    public static String getDateFromUnix(long timestamp){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        // Unpadded y-M-d in the default time zone.
        return String.valueOf(cal.get(Calendar.YEAR))+"-"+
                (cal.get(Calendar.MONTH)+1)+"-"+
                cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String getElapsedTimeFromUnix(long timestamp){
        // Splits a millisecond duration into unpadded hours, minutes and seconds: 3,723,000 ms
        // gives 1 h, the remainder 123,000 gives 2 min, the remainder 3,000 gives 3 s, so "1:2:3".
        // Hours are not capped at 24, and a negative value makes every part negative because
        // integer division truncates toward zero.
        long hours = timestamp / (60 * 60 * 1000);
        timestamp = timestamp % (60 * 60 * 1000);
        long minutes = timestamp / (60 * 1000);
        timestamp = timestamp % (60 * 1000);
        long seconds = timestamp / 1000;
        return hours+":"+minutes+":"+seconds;
    }

    public static String formatCalendarForDatePicker(Calendar cal){
        Formatter fmt = new Formatter();
        // %tR yields zero-padded HH:mm and the Formatter's text is appended, so only the time part
        // is padded, such as "-3-1 09:05" after the year.
        fmt.format("%tR",cal);
        return String.valueOf(cal.get(Calendar.YEAR))+"-"+
                String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+
                String.valueOf(cal.get(Calendar.DAY_OF_MONTH))+" "+
                fmt;
    }

    public static String formatCalendarForTimePicker(Calendar cal){
        Formatter fmt = new Formatter();
        fmt.format("%tR",cal);
        // Zero-padded 24-hour HH:mm from the calendar's own time zone.
        return ""+fmt;
    }

    public static String getCurrentTimeForMaster(){
        Calendar current = Calendar.getInstance();

        // Separate Formatters because each keeps its earlier output; the result is the current
        // local yyyy-MM-dd HH:mm:ss.
        Formatter formatterDate = new Formatter();
        Formatter formatterTime = new Formatter();
        return formatterDate.format("%tF",current)+" "+
                formatterTime.format("%tT",current);
    }

    public static String formatTwoCalendarCompare(Calendar cal, Calendar cal2){
        // Positive when cal is later than cal2; two calendars 90 min 59 s apart print "1:30",
        // since seconds are truncated.
        long timestamp = cal.getTimeInMillis()-cal2.getTimeInMillis();
        return getElapsedHpirAndMinutesFromUnix(timestamp);
    }

    public static long getTwoCalendarCompare(Calendar cal, Calendar cal2){
        // Milliseconds between the two, positive when cal is later than cal2.
        return cal.getTimeInMillis()-cal2.getTimeInMillis();
    }

    private static String getElapsedHpirAndMinutesFromUnix(long timestamp){
        // Only hours and minutes reach the result; leftover seconds are dropped, not rounded.
        long hours = timestamp / (60 * 60 * 1000);
        timestamp = timestamp % (60 * 60 * 1000);
        long minutes = timestamp / (60 * 1000);
        timestamp = timestamp % (60 * 1000);
        long seconds = timestamp / 1000;
        return hours+":"+minutes;
    }

    public static String formatDateForDatePicker(Date date){
        // Unpadded y-M-d from a non-null date.
        Calendar cal = fromDate(date);
        return String.valueOf(cal.get(Calendar.YEAR))+"-"+
                String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+
                String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatDateForTimePicker(Date date){
        Calendar cal = fromDate(date);
        // Unpadded H:m, so 14:05 becomes "14:5".
        return cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);
    }

    /**
     * Returns the day of the month parsed from a ISO-format date String: YYYY-MM-DD
     * @param dateString The date String
     * @return the day
     */
    public static String getDayFromDate(String dateString){
        String day = "";
        try {
            // The last '-' part is returned, so yyyy-MM-dd gives dd, text without '-' comes back
            // whole, and a null string is caught and gives ""; for a string with a time, the last
            // part also carries the time, as "dd HH:mm:ss".
            String[] parts = dateString.split("-");
            if (parts != null){
                day = parts[parts.length -1];
            } else {
                day = dateString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Returns the month from a ISO formatend date string: YYYY-MM-DD HH:mm:SS
     * @param dateString date string to parse
     * @return month string
     */
    public static String getMonthFromDate(String dateString){
        String day = "";
        try {
            // The second-to-last '-' part is the month for yyyy-MM-dd text with or without a
            // trailing time; fewer than two parts, or null, throws inside the try and yields "".
            String[] parts = dateString.split("-");
            if (parts != null){
                day = parts[parts.length -2];
            } else {
                day = dateString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    public String formatCalendarToCET(Calendar calendar){
        // Formats the calendar's instant as Budapest wall-clock time; this is an instance method,
        // so callers need a DateUtil object, while the static String overload below only pads
        // text.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
        String dateCET = formatter.format(calendar.getTime());
        return dateCET;
    }

    public static String formatCalendarToCET(String dateStr){
        if(!dateStr.contains(":")){
            // A bare date becomes midnight, e.g. yyyy-M-d plus " 00:00:00", which is already over
            // 16 characters and so gets no further suffix.
            dateStr = dateStr+" 00:00:00";
        }
        // Any string of 16 or fewer characters that has a colon, such as yyyy-MM-dd HH:mm, gets
        // seconds appended; nothing is parsed or converted.
        if (dateStr.length() <= 16)
            dateStr += ":00";
        return dateStr;
    }

    public static String formatCETToCurrentTZ(String dateStr){
        // A date with no time is returned unchanged, without zone conversion.
        if(!dateStr.contains(":")){
            return dateStr;
        }else{
            if (dateStr.length() <= 16)
                dateStr += ":00";

            // Output formatter in the device zone; the parse below uses Budapest, so the
            // wall-clock time shifts by the difference between the two zones at that instant, e.g.
            // 10:00 becomes 09:00:00 on a device one hour behind Budapest.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getDefault());


            Date date = null;
            Calendar cal = null;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("Europe/Budapest"));
                date = sdf.parse(dateStr);
                cal = Calendar.getInstance();
                cal.setTime(date);
            } catch (Exception e) {
                System.out.println("Exception :" + e);
            }

            // If the parse failed, cal is still null and this call throws NullPointerException.
            String dateCET = formatter.format(cal.getTime());
            return dateCET;
        }
    }

    /**
     * Returns the GMT time zone offset in the following format: GMT+|-HH:MM
     * @return the time zone in GMT format
     */

    @SuppressLint("SimpleDateFormat") // format is always RFC 822
    public static String getShortTimeZone() {
        // Only the instant of this GMT calendar reaches the formatter, which uses the device's
        // default zone, so "Z" yields the device offset such as +0530, reshaped to GMT+05:30.
        Calendar mCalendar   = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat("Z");
        String timeZone      = sdf.format(mCalendar.getTime());
        return  "GMT" + timeZone.substring(0, 3) + ":" + timeZone.substring(3,5);
    }

    public static String addTimeToDate(String currentDate) {
        StringBuilder sb = new StringBuilder(currentDate);
        // Appends the current local time; currentDate is not checked, so any text gets " HH:mm:ss"
        // added.
        DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        sb.append(" ").append(timeFormat.format(new Date()));
        return sb.toString();
    }

    /**
     * Format YYYY-MM-DD HH:mm'
     * @param millis to convert
     */
    public static String formatDate(long millis) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return df.format(new Date(millis));
    }

    public static int[] getHourMinute(double value) {
        // Converts decimal hours to hour and minute: 2.75 gives 2 and round(0.75 × 60) = 45. The
        // minute is not carried into the hour, so 1.999 gives {1, 60}, and a negative value gives
        // negative parts, -1.5 giving {-1, -30}.
        int hour = (int) value;
        double rest = value - hour;
        int minute = (int) Math.round(rest * 100 * 0.6);
        return new int[] { hour, minute };
    }

    public static boolean dateIsExpired(@NonNull String dateString, int hours) {
        Logs.d("dateIsExpired");
        try {
            // Parsed in the default zone with hours added, the result counts as expired once it
            // lies strictly before now, so a 10:00:00 stamp with hours 2 expires after 12:00:00.
            // Text that does not match the pattern lands in the catch and is treated as expired.
            DateTimeFormatter expiredDateFormatter = DateTimeFormat.forPattern(DATE_TIME_FORMAT);
            DateTime expiredDate = expiredDateFormatter.parseDateTime(dateString);
            DateTime modifiedDate = expiredDate.plusHours(hours);
            Logs.d("__expiredDate: " + modifiedDate + " - Now: " + new DateTime() + " -> " + modifiedDate.isBeforeNow());
            return modifiedDate.isBeforeNow();
        } catch (Exception e) {
            Logs.d("__ex: " + e);
        }
        return true;
    }

    /**
     * Return current date and time in the pattern format.
     * @param pattern date and time pattern format
     */
    @NonNull
    public static String getNowAsString(@NonNull String pattern) {
        // Joda pattern in the default zone; a malformed pattern makes forPattern throw
        // IllegalArgumentException.
        return DateTimeFormat.forPattern(pattern).print(new DateTime());
    }

    /**
     * Return the given date and time in the pattern format.
     * @param date date to print
     * @param pattern date and time pattern format
     */
    @NonNull
    public static String getDateAsString(@NonNull DateTime date, @NonNull String pattern) {
        // Printed in the DateTime's own zone.
        return DateTimeFormat.forPattern(pattern).print(date);
    }


    /**
     * Return the given date and time in the pattern format.
     * @param date date to print
     * @param pattern date and time pattern format
     */
    @NonNull
    public static String getDateAsString(@NonNull Date date, @NonNull String pattern) {
        // SimpleDateFormat pattern letters, with default zone and locale; a bad pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static boolean isFutureDate(long millis) {
        DateTime date = new DateTime(millis);
        // True only when millis lies strictly after the current instant.
        return date.isAfterNow();
    }

}
