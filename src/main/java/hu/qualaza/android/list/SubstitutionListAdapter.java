/*
 * Lists substitute names, one TextView per row, trimming surrounding whitespace when displaying.
 * Rows are recycled and the text is set on every call, and ids are plain positions.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.qualaza.android.R;

import java.util.ArrayList;

/**
 * The names of the substitutes, one per row.
 */
public class SubstitutionListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Must not be null: getCount reads its size directly.
     */
    private final ArrayList<String> items;

    public SubstitutionListAdapter(Context context, ArrayList<String> items) {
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
        // The position is the id; a name has no other identifier here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_substitution, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.substitutionName)).setText(items.get(position).trim());
        return convertView;
    }
}
