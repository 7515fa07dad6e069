// Stand-in for the android-wheel day adapter WheelDialog uses: daysCount days centred on the given day.
package widget.adapters;

import android.content.Context;

import java.text.DateFormat;
import java.util.Calendar;

public class DayArrayAdapter extends AbstractWheelTextAdapter {

    private final Calendar today;
    private final int daysCount;

    public DayArrayAdapter(Context context, Calendar today, int daysCount) {
        super(context);
        this.today = today;
        this.daysCount = daysCount;
    }

    @Override
    public int getItemsCount() {
        return daysCount;
    }

    @Override
    public boolean isFuture(int index) {
        return index > daysCount / 2;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Calendar day = (Calendar) today.clone();
        day.add(Calendar.DAY_OF_YEAR, index - daysCount / 2);
        DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM);
        format.setTimeZone(day.getTimeZone());
        return format.format(day.getTime());
    }
}
