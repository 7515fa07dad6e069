/*
 * Adapts a list of alert records to rows of an alert dialog list, each showing a
 * dictionary-translated title and the record's date. getView reuses recycled row views through a
 * ViewHolder kept in the view's tag and fills them from the record at the same position. It also
 * attaches a click listener that posts a STARTMAP action event on the default EventBus, carrying a
 * map marker built from the record's description and coordinates.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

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

public class AlertDialogAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<AlertsDataJsonStruct> items;
	
	public AlertDialogAdapter(Context context, ArrayList<AlertsDataJsonStruct> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	@Override
	public int getCount() {return items.size();}

	@Override
	public Object getItem(int position) {return null;}

	@Override
	public long getItemId(int position) {return 0;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlertsDataJsonStruct item = items.get(position);
		if (item != null) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered; the holder is stored in
			// the tag so later recycles skip the view lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.alertdialog_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The lookup key joins the table and the type id, e.g. table "A" with id "7" gives
			// "A7", while the click marker below uses the type id alone.
			String titleKey = AlertEnum.getDictionaryKey(AlertEnum.fromString(item.getTable() + item.getType().getId()));
			holder.title.setText(DictionaryUtil.getDictionaryEntry(titleKey));
			holder.date.setText(item.getDate()+"");
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					int marker = AlertEnum.getMarker(AlertEnum.fromString(item.getType().getId()));
					EventBus.getDefault().post(new Event("List",
							EventTypeEnum.STARTMAP,
							EventResultTypeEnum.ACTION,
							new MyMarker(item.getType().getDescription(),
									item.getLatitude(),
									item.getLongitude(),
									marker)));
				}
			});
		}
		// When the record at position is null, the view passed in is returned untouched, which is
		// null if nothing was recycled.
		return convertView;
	}
	
	public static class ViewHolder {
		@BindView(R.id.alertDialogItemTitle)
		TextViewPlus title;
		@BindView(R.id.alertDialogItemDate)
		TextViewPlus date;
		
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
