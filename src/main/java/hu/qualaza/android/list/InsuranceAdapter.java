/*
 * Displays insurance items with their title, current value and goal, and lets the user change each
 * goal with minus and plus buttons. A tap changes the InsuranceItem in place, updates only that
 * row's goal label and then notifies the InsuranceCalculatorListener. Rows are inflated once and
 * their views cached in a ViewHolder tag. The views last bound at positions 0 and 1 are kept for
 * getFirstView and getSecondView.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.listener.InsuranceCalculatorListener;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class InsuranceAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<InsuranceItem> items;
    /**
     * Both are null until positions 0 and 1 have been bound.
     */
    private View firstView;
    private View secondView;
    /**
     * May be null, in which case goal changes happen without any notification.
     */
    private InsuranceCalculatorListener insuranceCalculatorListener;

    public InsuranceAdapter(Context context, ArrayList<InsuranceItem> items, InsuranceCalculatorListener insuranceCalculatorListener)
    {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.insuranceCalculatorListener = insuranceCalculatorListener;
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
        final InsuranceItem item = items.get(i);
        // A null item leaves the row unbound, and view is returned as passed in.
        if (item != null)
        {
            final ViewHolder viewHolder;
            if (view == null)
            {
                view = inflater.inflate(R.layout.insurance_item, null);

                viewHolder = new ViewHolder(view);

                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (i == 0)
            {
                this.firstView = view;
            }
            else if (i == 1)
            {
                this.secondView = view;
            }


            viewHolder.title.setText(item.getTitle());
            // Concatenating with an empty string turns the int values into text.
            viewHolder.current.setText(item.getCurrent() + "");
            viewHolder.goal.setText(item.getGoal() + "");

            // Listeners are replaced on every bind, so a recycled row changes the item it now
            // shows. The item and viewHolder are captured as finals.
            viewHolder.minusBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(final View view)
                {
                    // decreaseGoal stops at zero, so a goal of 0 stays 0 and the label still shows
                    // 0.
                    item.decreaseGoal();
                    // Only this label is refreshed; the list itself is not rebound.
                    viewHolder.goal.setText(item.getGoal() + "");

                    if(insuranceCalculatorListener != null){
                        insuranceCalculatorListener.onItemChanged();
                    }
                }
            });

            viewHolder.plusBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(final View view)
                {
                    // Increments by one, with no upper bound.
                    item.inCreaseGoal();
                    viewHolder.goal.setText(item.getGoal() + "");

                    if(insuranceCalculatorListener != null){
                        insuranceCalculatorListener.onItemChanged();
                    }

                }
            });
        }

        return view;
    }

    public View getFirstView()
    {
        return this.firstView;
    }

    public View getSecondView()
    {
        return this.secondView;
    }

    /**
     * Holds one row's views, which ButterKnife.bind fills.
     */
    public static class ViewHolder
    {
        @BindView(R.id.insuranceTitle)
        TextViewPlus title;
        @BindView(R.id.insuranceCurrent)
        TextViewPlus current;
        @BindView(R.id.insuranceGoal)
        TextViewPlus goal;
        @BindView(R.id.insuranceMinus)
        ImageView minusBtn;
        @BindView(R.id.insurancePlus)
        ImageView plusBtn;


        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
