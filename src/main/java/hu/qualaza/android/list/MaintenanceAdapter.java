/*
 * Supplies a list view with maintenance records, one row per entry of a caller's list that the
 * adapter keeps by reference. remove and insert change that list in place and then redraw the
 * list. getView reuses a recycled row when one is passed in and reads that row's ViewHolder from
 * its tag, or inflates a new row and stores a new holder there. It then fills three fields: the
 * date, reshaped with a dictionary month name; a formatted distance; and translated category names
 * joined with commas.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.net.jsonstruct.MaintenanceJsonStruct;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.MathUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class MaintenanceAdapter extends BaseAdapter {

    private ArrayList<MaintenanceJsonStruct> items;
    private LayoutInflater inflater;

    public static class ViewHolder {

        @BindView(R.id.maintenanceItemDate)
        TextViewPlus date;

        @BindView(R.id.maintenanceItemDistance)
        TextViewPlus distance;

        @BindView(R.id.maintenanceItemCategories)
        TextViewPlus categories;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }        

    }

    public MaintenanceAdapter(Context context, ArrayList<MaintenanceJsonStruct> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, and every id is 0; rows read their record only from the list, inside
        // getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * An index outside the list throws from ArrayList before any redraw.
     */
    public void remove(int position) {
        this.items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The position may equal the current size, which appends at the end.
     */
    public void insert(int position, MaintenanceJsonStruct struct) {
        this.items.add(position, struct);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaintenanceJsonStruct struct = items.get(position);
        // A null entry skips all binding and returns convertView unchanged, which is null when no
        // recycled row was passed in.
        if (struct != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.maintenance_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // This relies on every row having received its holder through setTag when it was
                // first inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            // Date
            String[] timestampParts = null;
            try {
                timestampParts = struct.getMaintenance_at().split(" ");
            } catch (Exception e) {
                // a missing date leaves timestampParts null and is shown as is below
            }
            // split returns no parts for a string made only of spaces, and then the raw value is
            // shown.
            if (timestampParts == null || timestampParts.length <= 0) {
                holder.date.setText(struct.getMaintenance_at());
            } else {
                try {
                    StringBuilder sb = new StringBuilder();

                    String[] parts = timestampParts[0].split("-");
                    // For "2017-03-08 10:00", the parts are 2017, 03 and 08, and the month key
                    // comes from Integer.valueOf("03") = 3, giving "2017 <month entry> 08.". Any
                    // other part count leaves the date text blank, and a non-numeric month throws,
                    // which shows the raw value.
                    if (parts.length == 3) {
                        // Year
                        sb.append(parts[0]).append(" ");

                        // Month
                        String monthString = DictionaryUtil.getDictionaryEntry(
                                DictionaryUtil.getDictionaryKeyForMonth(
                                        Integer.valueOf(parts[1])
                                )
                        );
                        sb.append(monthString).append(" ");

                        // Day
                        sb.append(parts[2]).append(".");
                    }

                    holder.date.setText(sb.toString());
                } catch (Exception e) {
                    holder.date.setText(struct.getMaintenance_at());
                }
            }

            // Distance
            holder.distance.setText(MathUtil.formatDistance(struct.getMaintenance_distance_value()));

            // Categories
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < struct.getCategory().size(); ++i) {
                // The category name is uppercased and used as a dictionary key.
                String translatedCategory = DictionaryUtil.getDictionaryEntry(struct.getCategory().get(i).getName().toUpperCase());
                // A name is added only if its translation does not already occur in the text built
                // so far, so a repeated category shows only once.
                if (!sb.toString().contains(translatedCategory)) {
                    sb.append(translatedCategory);
                    if (i != struct.getCategory().size() - 1) {
                        sb.append(", ");
                    }
                }
            }
            holder.categories.setText(sb.toString());
        }
        return convertView;
    }

}
