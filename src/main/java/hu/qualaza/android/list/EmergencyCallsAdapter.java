/*
 * Shows emergency-call entries in a list, one row per element of the caller's list. When a row's
 * call icon is tapped, the entry's number goes to a CallListener. getView inflates a row once,
 * keeps its views in a ViewHolder stored as the view's tag, and rebinds every field on reuse. The
 * view last bound at position 0 is kept for getFirstView.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.listener.CallListener;
import hu.qualaza.android.net.jsonstruct.EmergencyCallJsonStruct;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class EmergencyCallsAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    private ArrayList<EmergencyCallJsonStruct> items;
    /**
     * Set whenever position 0 is bound; null until then.
     */
    private View firstView;
    private CallListener callListener;

    public EmergencyCallsAdapter(Context context, CallListener callListener, ArrayList<EmergencyCallJsonStruct> items)
    {
        this.inflater = LayoutInflater.from(context);
        this.callListener = callListener;
        this.items = items;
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
        final EmergencyCallJsonStruct item = this.items.get(position);
        // A null entry leaves the row unbound, and convertView is returned as passed in.
        if (item != null)
        {
            ViewHolder viewHolder;
            if (convertView == null)
            {
                convertView = this.inflater.inflate(R.layout.emergencycall_item, null);

                viewHolder = new ViewHolder(convertView);

                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if(position == 0){
                this.firstView = convertView;
            }


            // -1 marks an icon value that could not be converted, and any exception from
            // Integer.valueOf is swallowed. For example, a value of 3 selects
            // UIUtil.getActiveEmergencyCallIcon(3), while a value that cannot be converted leaves
            // the image as it was.
            int icon = -1;

            try{
                icon = Integer.valueOf(item.getIcon());
            }
            catch (Exception e){}

            if(icon != -1){
                viewHolder.icon.setImageResource(UIUtil.getActiveEmergencyCallIcon(icon));
            }

            // A null options value counts as neither flag.
            boolean autoCall = item.getOptions() != null && item.getOptions().contains("autocall");
            boolean internationalAutoCall = item.getOptions() != null && item.getOptions().contains("internationalautocall");


            // For system entries the name is used as a key and looked up through DictionaryUtil;
            // other entries show the name unchanged.
            if(item.isSystem()){
                viewHolder.name.setText(DictionaryUtil.getDictionaryEntry(item.getName()));
            }else{
                viewHolder.name.setText(item.getName());
            }



            // Either flag makes the name red. Otherwise the gray colour is set explicitly, so a
            // reused row that was red is reset.
            if (autoCall || internationalAutoCall)
            {
                viewHolder.name.setTextColor(Color.RED);
            }
            else
            {
                viewHolder.name.setTextColor(MyApplication.getContext().getResources().getColor(R.color.cc_gray));
            }

            viewHolder.number.setText(item.getNumber());


            // Replaced on every bind, so a reused row dials the number of the entry it now shows.
            // A null callListener makes the tap do nothing.
            viewHolder.call.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(final View v)
                {
                    if(callListener != null)
                        callListener.onCallPressed(item.getNumber());
                }
            });
        }

        return convertView;
    }

    public View getFirstView(){
        return this.firstView;
    }

    static public class ViewHolder
    {
        @BindView(R.id.emergencyCallIcon)
        ImageView icon;
        @BindView(R.id.emergencyCallName)
        TextViewPlus name;
        @BindView(R.id.emergencyCallNumber)
        TextViewPlus number;
        @BindView(R.id.emergencyCallPhone)
        ImageView call;

        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
