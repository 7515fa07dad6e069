// Stand-in for play-services-maps' BitmapDescriptorFactory: marker images from resources or bitmaps.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptorFactory {

    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Called by SupportMapFragment when it attaches, as the maps host initialises itself. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** Throws when no map was set up yet, or Resources.NotFoundException for an unknown id. */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (context == null) {
            throw new IllegalStateException("maps are not initialised");
        }
        // Any drawable is rendered here, one with no intrinsic size at 32dp, whereas the library
        // decodes only bitmap images and fails on vector drawables.
        Drawable drawable = context.getResources().getDrawable(resourceId, context.getTheme());
        int fallback = Math.round(32 * context.getResources().getDisplayMetrics().density);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
