/*
 * Shows per-day driving-behavior counts as list rows, reading the stored list in reverse order.
 * For each row it labels the day with month and day. It then walks the record's category and type
 * entries, copying each count into one of seven text fields by its AlertEnum. Types missing from
 * the data stay "0", and a count of -1 is shown as "-". The app name decides which count fills the
 * idle column.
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
import hu.qualaza.android.net.jsonstruct.BehaviorDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.BehaviorJsonStruct;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class BehaviorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BehaviorJsonStruct> items;
	private String appname;

	public BehaviorAdapter(Context context, ArrayList<BehaviorJsonStruct> items, String appname) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.appname = appname;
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
		// Positions are mirrored, so with 5 items position 0 shows index 4 and position 4 shows
		// index 0.
		BehaviorJsonStruct item = items.get(items.size() - 1 - position);
		if (item != null) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.statindex_item, null);

				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The label is month, dot, day, dot, e.g. month 3 and day 14 give "3.14.".
			holder.statIndexItemDay.setText(DateUtil.getMonthFromDate(item.getDate()) + "." + DateUtil.getDayFromDate(item.getDate()) + ".");

			// Every counter starts at "0", which is what is shown for a type absent from the day's
			// data.
			String harshDeceleration = "0";
			String harshAcceleration = "0";
			String harshTurning = "0";
			String rpm = "0";
			String engineSpeed = "0";
			String idle = "0";
			String overSpeed = "0";

			for (BehaviorDataJsonStruct data : item.getData()) {
				// The key joins category and type; if two entries resolve to the same value, the
				// later one overwrites the earlier count.
				AlertEnum ae = AlertEnum.fromString(data.getCategory() + data.getType());
				switch (ae) {
					case HARSH_DECELERATION:
						harshDeceleration = data.getCount() + "";
						break;
					case HARSH_ACCELERATION:
						harshAcceleration = data.getCount() + "";
						break;
					case HARSH_TURNING:
						harshTurning = data.getCount() + "";
						break;
					case HIGH_REVOLUTION:
						rpm = data.getCount() + "";
						break;
					case ENGINE_SPEED:
						engineSpeed = data.getCount() + "";
						break;
					// The idle column takes the IDLE count for every app name but one; for that
					// name it takes the DANGEROUSSPEED count instead.
					case IDLE:
						if (!"K&H telematika".equals(appname)) {
							idle = data.getCount() + "";
						}
						break;
					case DANGEROUSSPEED:
						if ("K&H telematika".equals(appname)) {
							idle = data.getCount() + "";
						}
						break;
					case OVER_SPEED:
						overSpeed = data.getCount() + "";
						break;
				}
			}

			// -1 is rendered as a dash, e.g. a count of -1 shows "-" while 0 shows "0".
			holder.statIndexHarshDeceleration.setText(harshDeceleration.equals("-1") ? "-" : harshDeceleration);
			holder.statIndexHarshAcceleration.setText(harshAcceleration.equals("-1") ? "-" : harshAcceleration);
			holder.statIndexHarshTurning.setText(harshTurning.equals("-1") ? "-" : harshTurning);
			holder.statIndexHighRevolution.setText(rpm.equals("-1") ? "-" : rpm);
			holder.statIndexEngineSpeed.setText(engineSpeed.equals("-1") ? "-" : engineSpeed);
			holder.statIndexIdle.setText(idle.equals("-1") ? "-" : idle);
			holder.statIndexOverspeed.setText(overSpeed.equals("-1") ? "-" : overSpeed);
		}
		return convertView;
	}

	public static class ViewHolder {
		@BindView(R.id.statIndexItemDay)
		TextViewPlus statIndexItemDay;
		@BindView(R.id.statIndexOverspeed)
		TextViewPlus statIndexOverspeed;
		@BindView(R.id.statIndexHarshDeceleration)
		TextViewPlus statIndexHarshDeceleration;
		@BindView(R.id.statIndexHarshAcceleration)
		TextViewPlus statIndexHarshAcceleration;
		@BindView(R.id.statIndexHarshTurning)
		TextViewPlus statIndexHarshTurning;
		@BindView(R.id.statIndexEngineSpeed)
		TextViewPlus statIndexEngineSpeed;
		@BindView(R.id.statIndexHighRevolution)
		TextViewPlus statIndexHighRevolution;
		@BindView(R.id.statIndexIdle)
		TextViewPlus statIndexIdle;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
