/*
 * Draws each ParkopediaItem on a Google map as a coloured text bubble instead of the default pin.
 * The clustering library calls onBeforeClusterItemRendered before it places a single item's
 * marker. That method builds an IconGenerator bitmap, takes its background colour from Utils by
 * price and currency, and labels it with the price plus the currency. It then sets the bitmap as
 * the marker icon. Cluster markers keep the look of DefaultClusterRenderer, since only the
 * single-item hook is overridden.
 */
package hu.qualaza.android.util.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import hu.qualaza.android.R;
import hu.qualaza.android.data.model.ParkopediaItem;
import hu.qualaza.android.util.Utils;

public class PakopediaItemRenderer extends DefaultClusterRenderer<ParkopediaItem> {

    /**
     * Kept so a new IconGenerator can be built for each rendered item.
     */
    private Context context;

    public PakopediaItemRenderer(Context context, GoogleMap map, ClusterManager<ParkopediaItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(ParkopediaItem parkopediaItem, MarkerOptions markerOptions) {
        IconGenerator iconGenerator = new IconGenerator(context);
        iconGenerator.setTextAppearance(R.style.ParkopediaMapPrice);
        iconGenerator.setColor(Utils.getParkopediaColorByPrice(parkopediaItem.getPrice(), parkopediaItem.getCurrency()));
        // Removes a trailing ".0" from the price, e.g. a price of 2.0 with "EUR" shows as "2 EUR"; a
        // price of 2.05 keeps its digits and shows as "2.05 EUR".
        Bitmap icon = iconGenerator.makeIcon(String.valueOf(parkopediaItem.getPrice()).replaceAll("\\.0$", "") + " " + parkopediaItem.getCurrency());
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }
}
