/*
 * Lists home-control elements by name and URL and supports filtering them by name. The constructor
 * keeps a copy of the full list as the filter source, while items holds what is displayed. The
 * lazily created Filter builds a new list on each run, swaps it into items, then notifies the list
 * to redraw. getView and getItem both read items, so positions refer to the currently filtered
 * list.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.inter.HCInterface;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class DataListAdapter extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	/**
	 * Shallow snapshot taken at construction; later changes to the caller's list are not seen by
	 * filtering.
	 */
	private final ArrayList<HomeControlElement> opriginalItems;
	private ArrayList<HomeControlElement> items;
	private HCInterface hcInterface;
	private Filter filter;

	public DataListAdapter(Context context, ArrayList<HomeControlElement> items, HCInterface hcInterface) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.opriginalItems = new ArrayList<>(items);
		this.hcInterface = hcInterface;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HomeControlElement item = items.get(position);
		if (item != null) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hc_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Zero clears the indicator to transparent, overwriting any colour a recycled row
			// carried.
			holder.indicator.setBackgroundColor(0);
			holder.title.setText(item.getName());
			holder.date.setText(item.getUrl());
			holder.itemId = item.getId();
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<HomeControlElement> filterList = new ArrayList<>();
					// Matching is a case-insensitive substring test on the name, e.g. "kit"
					// matches "Kitchen"; an empty constraint matches every element.
					for (int i = 0; i < opriginalItems.size(); i++) {
						if (opriginalItems.get(i).getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
							filterList.add(opriginalItems.get(i));
						}
					}
					results.count = filterList.size();
					results.values = filterList;
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Replacing the list reference, rather than editing it, leaves the caller's
					// original list unchanged after the first filter.
					items = (ArrayList<HomeControlElement>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}

	public static class ViewHolder {
		@BindView(R.id.errorIndicator)
		FrameLayout indicator;
		@BindView(R.id.errorTitle)
		TextViewPlus title;
		@BindView(R.id.errorDate)
		TextViewPlus date;

		private String itemId;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
