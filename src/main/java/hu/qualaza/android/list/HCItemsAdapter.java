/*
 * Lists home control elements, showing each one's name and url in a reusable row. When a row is
 * tapped, the element's id is handed to an HCInterface. getView inflates a row once, caches its
 * views in a ViewHolder tag and rebinds them on reuse. On reuse it restores the default text
 * colours the holder saved when it was created.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.inter.HCInterface;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class HCItemsAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final ArrayList<HomeControlElement> items;
    /**
     * Must be non-null before a row is tapped, since editItem calls it without a null check.
     */
    private HCInterface hcInterface;
    public HCItemsAdapter(Context context, ArrayList<HomeControlElement> items, HCInterface hcInterface)
    {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.hcInterface = hcInterface;
    }

    @Override public int getCount()
    {
        return this.items.size();
    }

    @Override public Object getItem(final int i)
    {
        return null;
    }

    @Override public long getItemId(final int i)
    {
        return 0;
    }

    @Override public View getView(final int i, View view, final ViewGroup parent)
    {
        final HomeControlElement item = items.get(i);
        // A null element leaves the row unbound, and view is returned as passed in.
        if (item != null)
        {
            final ViewHolder viewHolder;
            if (view == null)
            {
                view = inflater.inflate(R.layout.hc_item, null);

                viewHolder = new ViewHolder(view);

                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Cleared on each bind, whatever colour a reused row's indicator had before.
            viewHolder.indicator.setBackgroundColor(Color.TRANSPARENT);

            viewHolder.title.setText(item.getName());
            viewHolder.date.setText(item.getUrl());

            // A url ending in "-" turns title and url red; otherwise the layout's own colours
            // are restored for a recycled row.
            if(item.getUrl().endsWith("-")){
                viewHolder.title.setTextColor(Color.RED);
                viewHolder.date.setTextColor(Color.RED);
            } else {
                viewHolder.title.setTextColor(viewHolder.titleColors);
                viewHolder.date.setTextColor(viewHolder.dateColors);
            }

            // The id lives on the holder and the listener reads it at tap time. A recycled row
            // therefore always reports the id of the element it now shows.
            viewHolder.itemId = item.getId();
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(final View view)
                {
                    editItem(viewHolder.itemId);
                }
            });
        }

        return view;
    }

    /**
     * Forwards the id to hcInterface.edit. It can be called directly as well as from row taps.
     */
    public void editItem(String id){
        hcInterface.edit(id);
    }

    public static class ViewHolder
    {
        @BindView(R.id.errorIndicator)
        FrameLayout indicator;
        @BindView(R.id.errorTitle)
        TextViewPlus title;
        @BindView(R.id.errorDate)
        TextViewPlus date;
        private String itemId;
        /**
         * Captured right after binding, before any red tint, so they hold the layout's own
         * colours. getView uses them to reset recycled rows.
         */
        private final ColorStateList titleColors;
        private final ColorStateList dateColors;

        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
            titleColors = title.getTextColors();
            dateColors = date.getTextColors();
        }
    }
}
