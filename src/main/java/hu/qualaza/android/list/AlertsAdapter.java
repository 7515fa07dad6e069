/*
 * Adapts alert records to list rows that show a coloured indicator, a dictionary-translated title
 * and the date. Rows are recycled through a ViewHolder kept in the view's tag. Each bind resolves
 * the record's AlertEnum from its type id and colours the indicator through getColor. It then
 * installs a click listener that posts a STARTMAP action event on the default EventBus, with a
 * marker whose title, position and icon come from the record. The app name given at construction
 * switches the marker used for over-speed alerts.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.pojo.MyMarker;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class AlertsAdapter extends BaseAdapter {
	
	private final LayoutInflater inflater;
	private final ArrayList<AlertsDataJsonStruct> items;
	private final String appname;
	
	public AlertsAdapter(Context context, ArrayList<AlertsDataJsonStruct> items, String appname) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.appname = appname;
	}
	
	@Override
	public int getCount() {return items.size();}

	@Override
	public Object getItem(int position) {return null;}

	@Override
	public long getItemId(int position) {return 0;}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AlertsDataJsonStruct item = items.get(position);
		if (item != null) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.alert_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int color = getColor(AlertEnum.fromString(item.getType().getId()));
			holder.indicator.setBackgroundColor(color);

			String titleKey = AlertEnum.getDictionaryKey(AlertEnum.fromString(item.getType().getId()));

			String title = DictionaryUtil.getDictionaryEntry(titleKey);
			holder.title.setText(title);

			holder.date.setText(item.getDate());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = item.getType().getId();
					// Every alert type except HIGH_REVOLUTION gets its speed appended, e.g. a
					// speed of 87 turns the id into the id followed by " (87 km/h)".
					if (!AlertEnum.HIGH_REVOLUTION.equals(AlertEnum.fromString(item.getType().getId()))) {
						title += " (" + item.getSpeed() + " km/h)";
					}
					AlertEnum ae = AlertEnum.fromString(item.getType().getId());
					// The OVER_SPEED_KH marker is picked only for over-speed alerts under one
					// specific app name; every other case uses the marker of the resolved type.
					int marker = AlertEnum.getMarker("K&H telematika".equals(appname) && ae == AlertEnum.OVER_SPEED ? AlertEnum.OVER_SPEED_KH : ae);
					EventBus.getDefault().post(new Event("List",
							EventTypeEnum.STARTMAP,
							EventResultTypeEnum.ACTION,
							new MyMarker(title,
									item.getLatitude(),
									item.getLongitude(),
									marker)));
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Maps an alert type to an ARGB color. A gray resource yields 0, a fully transparent color,
	 * unless the type is one of the four geofence values, which keep the gray. Any other resource
	 * is resolved through the application context.
	 */
	private int getColor(AlertEnum ae) {
		int color = AlertEnum.getColor(ae);
		return (color == R.color.cc_gray && (ae != AlertEnum.GEOFENCE_ENTER && ae != AlertEnum.GEOFENCE_EXIT  && ae != AlertEnum.GEOFENCEENTRANCE && ae != AlertEnum.GEOFENCEEXIT))
				? 0
				: MyApplication.getContext().getResources().getColor(color);
	}

	public static class ViewHolder {

		@BindView(R.id.errorIndicator)
		FrameLayout indicator;
		@BindView(R.id.errorTitle)
		TextViewPlus title;
		@BindView(R.id.errorDate)
		TextViewPlus date;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}
}
