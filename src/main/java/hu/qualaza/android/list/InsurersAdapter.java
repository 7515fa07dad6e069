/*
 * Fills insurer rows with a logo loaded by Glide, the name and the largest discount followed by "
 * %". getItemId returns the insurer's own id rather than the position. For an empty logo URL,
 * getView clears any load and image left on a recycled row.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import hu.qualaza.android.R;
import hu.qualaza.android.net.jsonstruct.InsurerJsonStruct;

import java.util.ArrayList;

/**
 * Insurer rows: logo, name and the largest discount the insurer offers, in percent.
 */
public class InsurersAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Held by reference; an insurer's id feeds getItemId.
     */
    private final ArrayList<InsurerJsonStruct> items;

    public InsurersAdapter(Context context, ArrayList<InsurerJsonStruct> items) {
        this.context = context;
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
        // Ids come from the data, so the same insurer keeps its id wherever it appears in the
        // list.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_insurer, parent, false);
        }
        InsurerJsonStruct item = items.get(position);
        ImageView logo = (ImageView) convertView.findViewById(R.id.insurerLogo);
        // For an empty URL, any pending Glide request is cancelled and the image cleared;
        // otherwise a reused row could still show or load another insurer's logo.
        if (item.getUrl_logo().isEmpty()) {
            Glide.clear(logo);
            logo.setImageDrawable(null);
        } else {
            Glide.with(context).load(item.getUrl_logo()).into(logo);
        }
        ((TextView) convertView.findViewById(R.id.insurerName)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.insurerDiscount)).setText(item.getMax_discount_percent() + " %");
        return convertView;
    }
}
