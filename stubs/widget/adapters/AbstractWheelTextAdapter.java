// Stand-in for the android-wheel library's text adapter base: the items of a WheelView as text rows.
package widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Whether the item lies after the present (a day adapter's future days). */
    public boolean isFuture(int index) {
        return false;
    }

    /** The layout of a row; 0 makes a plain TextView. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** The TextView in the row layout that shows the item. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The row for the item at index, or an empty row when index is -1. */
    public View getItem(int index, ViewGroup parent) {
        // A new row is built on every call with no view to reuse, unlike the library's getItem,
        // which also takes a convertView.
        View row;
        TextView text;
        if (itemResource != 0) {
            row = LayoutInflater.from(context).inflate(itemResource, parent, false);
            text = (TextView) (itemTextResource != 0 ? row.findViewById(itemTextResource) : row);
        } else {
            text = new TextView(context);
            text.setGravity(android.view.Gravity.CENTER);
            text.setPadding(0, 8, 0, 8);
            row = text;
        }
        text.setText(index < 0 ? "" : getItemText(index));
        return row;
    }
}
