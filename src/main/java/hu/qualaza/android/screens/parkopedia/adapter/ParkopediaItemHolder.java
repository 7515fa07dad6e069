/*
 * Fills one parking list row from a ParkopediaItem. The constructor binds the five views and keeps
 * the view's Context for formatted strings. update writes the name, distance, price with currency
 * and capacity, then loads the photo or a built-in placeholder. The imageLoader used in update is
 * the one passed to the base holder.
 */
package hu.qualaza.android.screens.parkopedia.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.data.model.ParkopediaItem;

import io.dalralor.skeleton.adapter.BaseViewHolder;
import io.dalralor.skeleton.util.image.ImageLoader;

public class ParkopediaItemHolder extends BaseViewHolder<ParkopediaItem> {

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.distance)
    TextView distance;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.capacity)
    TextView capacity;

    private Context context;

    public ParkopediaItemHolder(View view, ImageLoader imageLoader) {
        super(view, imageLoader);
        ButterKnife.bind(this, view);
        this.context = view.getContext();
    }

    @Override
    public void update(ParkopediaItem item) {
        name.setText(item.getName());
        // The distance and capacity values are formatted into string resources, so their layout
        // comes from the resource text and not from this code.
        distance.setText(context.getString(R.string.parkopedia_list_distance, item.getDistance()));
        String priceText = String.valueOf(item.getPrice());
        // drop a trailing ".0" from whole prices
        if (priceText.endsWith(".0")) {
            priceText = priceText.substring(0, priceText.length() - 2);
        }
        // A price that prints as "3.0" ends up as "3" followed by a space and the item's currency.
        // "2.5" is kept as is.
        price.setText(priceText + " " + item.getCurrency());
        capacity.setText(context.getString(R.string.parkopedia_list_capacity, item.getCapacity()));
        // TextUtils.isEmpty treats null as empty, so a missing URL also gets the placeholder
        // drawable.
        if (!TextUtils.isEmpty(item.getImage())) {
            imageLoader.load().url(item.getImage()).scaleType(1).into(image);
        } else {
            image.setImageResource(R.drawable.parking_deafult_image);
        }
    }
}
