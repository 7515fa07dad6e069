/*
 * Shows one row per ErrorCodeItem in a ListView, with an icon, a title and the span during which
 * the error was present. Rows are inflated once and reused: every call to getView sets all three
 * fields again, so a recycled row never keeps another item's values.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.qualaza.android.R;
import hu.qualaza.android.net.jsonstruct.OBDErrorJsonStruct;

import java.util.ArrayList;

/**
 * OBD error code rows: icon, code and the time span the error was present (an open end shows as
 * "start - ").
 */
public class ErrorCodeAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied; changes to the list show up after notifyDataSetChanged.
     */
    private final ArrayList<ErrorCodeItem> items;

    public ErrorCodeAdapter(Context context, ArrayList<ErrorCodeItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_error_code, parent, false);
        }
        ErrorCodeItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.errorCodeIcon)).setImageResource(item.getIconResource());
        ((TextView) convertView.findViewById(R.id.errorCodeTitle)).setText(item.getTitle());
        // When data is null the date text is set to empty, which also clears text left on a reused
        // row. Otherwise start and end are joined, so "A" and "B" become "A - B".
        OBDErrorJsonStruct data = item.getData();
        ((TextView) convertView.findViewById(R.id.errorCodeDate)).setText(data == null ? "" : data.getStart() + " - " + data.getEnd());
        return convertView;
    }
}
