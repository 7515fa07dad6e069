/*
 * Lists driving-behaviour events, one row per record of a caller's list. Each row shows the event
 * time, a dictionary label chosen from the alert type, and the speed. getView also builds a map
 * marker from the record, attaches it to the row's address button, and hooks that button to the
 * listener given in the constructor. The app name passed in can change which marker icon is used
 * for speeding.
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
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.net.jsonstruct.BehaviorDetailsJsonStruct;
import hu.qualaza.android.pojo.MyMarker;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class StatIndexDetailAdapter extends BaseAdapter {

    private final ArrayList<BehaviorDetailsJsonStruct> items;
    private final LayoutInflater inflater;
    private String appname;
    /**
     * One listener is shared by the address buttons of all rows.
     */
    private View.OnClickListener mapClickListener;

    public static class ViewHolder {

        @BindView(R.id.statDetailTime)
        TextViewPlus time;

        @BindView(R.id.statDetailEvent)
        TextViewPlus event;

        @BindView(R.id.statDetailTimeSpeed)
        TextViewPlus speed;

        @BindView(R.id.statDetailAddress)
        ButtonPlus address;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public StatIndexDetailAdapter(Context context, ArrayList<BehaviorDetailsJsonStruct> items, String appname, View.OnClickListener mapClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.appname = appname;
        this.mapClickListener = mapClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BehaviorDetailsJsonStruct behaviorDetailsJsonStruct = items.get(position);
        // A null record skips binding and returns convertView as passed.
        if (behaviorDetailsJsonStruct != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.statdetail_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Date
            holder.time.setText(DateUtil.getUTCCorrigedHourMinutesForVemocoDetail(behaviorDetailsJsonStruct.getDate()));

            // Event and speed
            holder.event.setTextByDictionaryKey(AlertEnum.getDictionaryKey(AlertEnum.fromString(behaviorDetailsJsonStruct.getCategory() + behaviorDetailsJsonStruct.getType())));
            // The speed is shown with " km/h" appended, for example 54 becomes "54 km/h".
            holder.speed.setText(behaviorDetailsJsonStruct.getSpeed() + " km/h");

            // Map marker and data
            String description = behaviorDetailsJsonStruct.getCategory() + behaviorDetailsJsonStruct.getType();
            // The marker text is category followed by type, with the speed added unless the alert
            // is HIGH_REVOLUTION; for example "XY" becomes "XY (54 km/h)".
            if (!AlertEnum.HIGH_REVOLUTION.equals(AlertEnum.fromString(behaviorDetailsJsonStruct.getCategory() + behaviorDetailsJsonStruct.getType()))) {
                description += " (" + behaviorDetailsJsonStruct.getSpeed() + " km/h)";
            }

            int iconId = AlertEnum.getMarker(AlertEnum.fromString(behaviorDetailsJsonStruct.getCategory() + behaviorDetailsJsonStruct.getType()));
            AlertEnum alertEnum = AlertEnum.fromString(behaviorDetailsJsonStruct.getCategory() + behaviorDetailsJsonStruct.getType());

            // When appname equals the fixed name checked here and the alert is OVER_SPEED, the
            // icon is swapped for the one mapped to OVER_SPEED_KH.
            if ("K&H telematika".equals(appname) && alertEnum == AlertEnum.OVER_SPEED) {
                iconId = AlertEnum.getMarker(AlertEnum.OVER_SPEED_KH);
            }

            MyMarker myMarker = new MyMarker(description, behaviorDetailsJsonStruct.getLatitude(), behaviorDetailsJsonStruct.getLongitude(), iconId);
            // Each button holds its own row's marker in its tag, while all rows share one
            // listener, so the tag is the only row-specific data on the button.
            holder.address.setTag(myMarker);
            holder.address.setOnClickListener(mapClickListener);
            // A location of exactly 0,0 hides the button but keeps its space in the layout.
            // Visibility is set on every call so that a recycled row does not keep its old state.
            holder.address.setVisibility(behaviorDetailsJsonStruct.getLatitude() == 0 && behaviorDetailsJsonStruct.getLongitude() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        return convertView;
    }

}
