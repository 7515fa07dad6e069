/*
 * Lists insurance history records, one row each, showing period and observation dates, the
 * discount percentage, the price and the discount amount. Rows are inflated once and reused
 * through a ViewHolder kept as the view's tag, and every text is rebound on each call. Six of the
 * seven views are tinted blue when the row sits at position 0. The holder's saved default colours
 * undo that tint when the same row is later bound at any other position.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.net.jsonstruct.InsuranceJsonStruct;
import hu.qualaza.android.util.MathUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class InsurerHistoryAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    private ArrayList<InsuranceJsonStruct> items;
    /**
     * Used to resolve the blue colour resource on each bind of position 0.
     */
    Context context;

    public InsurerHistoryAdapter(Context context, ArrayList<InsuranceJsonStruct> items)
    {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override public int getCount()
    {
        return this.items.size();
    }

    @Override public Object getItem(final int position)
    {
        return null;
    }

    @Override public long getItemId(final int position)
    {
        return 0;
    }

    @Override public View getView(final int position, View convertView, final ViewGroup parent)
    {
        final InsuranceJsonStruct item = this.items.get(position);
        // A null record leaves the row unbound, and convertView is returned as passed in, possibly
        // null.
        if (item != null)
        {
            ViewHolder viewHolder;
            if (convertView == null)
            {
                // Inflated without a parent. The holder is created once and stored as the tag, so
                // recycled rows skip the view lookups.
                convertView = this.inflater.inflate(R.layout.insurerhistory_item, null);

                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Row 0 gets blue text; every other position gets back the colours the row was
            // inflated with. The discount field is not recoloured.
            if(position == 0){
                viewHolder.insurerHistoryItemPeriodStart.setTextColor(context.getResources().getColor(R.color.cc_blue));
                viewHolder.insurerHistoryItemPeriodEnd.setTextColor(context.getResources().getColor(R.color.cc_blue));
                viewHolder.insurerHistoryItemObservationStart.setTextColor(context.getResources().getColor(R.color.cc_blue));
                viewHolder.insurerHistoryItemObservationEnd.setTextColor(context.getResources().getColor(R.color.cc_blue));
                viewHolder.actualDiscount.setTextColor(context.getResources().getColor(R.color.cc_blue));
                viewHolder.insurerHistoryItemPrice.setTextColor(context.getResources().getColor(R.color.cc_blue));
            }
            else
            {
                // coloured and defaultColors are index-aligned, so entry i restores the exact
                // colour state read from the same view.
                for (int i = 0; i < viewHolder.coloured.length; i++)
                {
                    viewHolder.coloured[i].setTextColor(viewHolder.defaultColors[i]);
                }
            }

            viewHolder.insurerHistoryItemPeriodStart.setText(item.getPeriod_begin());
            viewHolder.insurerHistoryItemPeriodEnd.setText(item.getPeriod_end());
            viewHolder.insurerHistoryItemObservationStart.setText(item.getObserv_period_begin());
            viewHolder.insurerHistoryItemObservationEnd.setText(item.getObserv_period_end());
            // The percentage value is shown followed by a space and a percent sign.
            viewHolder.actualDiscount.setText(item.getDiscount_percent() + " %");

            // Both amounts go through MathUtil.formatPrice and get a space and "Ft" appended.
            viewHolder.insurerHistoryItemPrice.setText(MathUtil.formatPrice(item.getPrice()) + " Ft");
            viewHolder.insurerHistoryItemDiscount.setText(MathUtil.formatPrice(item.getDiscount_price()) + " Ft");



        }

        return convertView;
    }

    /**
     * Holds one row's views plus the colours six of them had when the row was inflated.
     */
    static public class ViewHolder
    {
        @BindView(R.id.insurerHistoryItemPeriodStart)
        TextViewPlus insurerHistoryItemPeriodStart;
        @BindView(R.id.insurerHistoryItemPeriodEnd)
        TextViewPlus insurerHistoryItemPeriodEnd;
        @BindView(R.id.insurerHistoryItemObservationStart)
        TextViewPlus insurerHistoryItemObservationStart;
        @BindView(R.id.insurerHistoryItemObservationEnd)
        TextViewPlus insurerHistoryItemObservationEnd;
        @BindView(R.id.insurerHistoryItemActualDiscount)
        TextViewPlus actualDiscount;
        @BindView(R.id.insurerHistoryItemPrice)
        TextViewPlus insurerHistoryItemPrice;
        @BindView(R.id.insurerHistoryItemDiscount)
        TextViewPlus insurerHistoryItemDiscount;


        /**
         * The six views that row 0 recolours, in a fixed order. insurerHistoryItemDiscount is left
         * out because it is never tinted.
         */
        final TextViewPlus[] coloured;
        /**
         * Read right after binding, before any tint, so each entry is the inflated layout's colour
         * state for the view at the same index in coloured.
         */
        final ColorStateList[] defaultColors;

        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
            coloured = new TextViewPlus[]{insurerHistoryItemPeriodStart, insurerHistoryItemPeriodEnd,
                    insurerHistoryItemObservationStart, insurerHistoryItemObservationEnd, actualDiscount,
                    insurerHistoryItemPrice};
            defaultColors = new ColorStateList[coloured.length];
            for (int i = 0; i < coloured.length; i++)
            {
                defaultColors[i] = coloured[i].getTextColors();
            }
        }
    }
}
