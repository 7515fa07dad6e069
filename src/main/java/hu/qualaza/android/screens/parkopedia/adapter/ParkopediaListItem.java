/*
 * Wraps one ParkopediaItem as a list entry, naming the row layout item_parkopedia_list and
 * creating a ParkopediaItemHolder for it. That layout must contain every id the holder binds.
 */
package hu.qualaza.android.screens.parkopedia.adapter;

import android.view.View;

import hu.qualaza.android.R;
import hu.qualaza.android.data.model.ParkopediaItem;

import io.dalralor.skeleton.adapter.ListItem;
import io.dalralor.skeleton.util.image.ImageLoader;

public class ParkopediaListItem extends ListItem<ParkopediaItem, ParkopediaItemHolder> {
    public ParkopediaListItem(ParkopediaItem data) {
        super(data);
    }

    @Override
    public ParkopediaItemHolder createViewHolder(View view, ImageLoader imageLoader) {
        return new ParkopediaItemHolder(view, imageLoader);
    }

    @Override
    public int getLayout() {
        return R.layout.item_parkopedia_list;
    }
}
