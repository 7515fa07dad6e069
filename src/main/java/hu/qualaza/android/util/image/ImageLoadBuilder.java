/*
 * Collects image-loading options through chained setters and hands itself to ImageLoader.loadInto
 * when into is called, which reads the protected fields directly. Defaults are caching on,
 * CENTER_CROP, no size override, no placeholder and no animation; circular and crossFade can be
 * switched on but never off again.
 */
package hu.qualaza.android.util.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

public class ImageLoadBuilder {

    protected String imageUrl;
    protected boolean cacheEnable = true;
    protected boolean circular;
    protected int scaleType;
    /**
     * Zero in either width or height means no size override, because loadInto applies a size only
     * when both are positive.
     */
    protected int width = 0;
    protected int height = 0;
    protected Drawable fallbackImage;
    protected boolean crossFade = false;
    /**
     * Zero means no placeholder; loadInto skips the placeholder call for it.
     */
    protected int placeholderId = 0;

    private ImageLoader imageLoader;

    public ImageLoadBuilder(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        scaleType = ImageLoader.CENTER_CROP;
    }

    /**
     * Nothing is loaded until this runs, and the field values are read at that moment.
     */
    public void into(@NonNull ImageView imageView) {
        imageLoader.loadInto(imageView, this);
    }

    public ImageLoadBuilder url(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ImageLoadBuilder cacheEnable(boolean cacheEnable) {
        this.cacheEnable = cacheEnable;
        return this;
    }

    /**
     * Any int is stored, but loadInto acts only on ImageLoader.FIT_CENTER and CENTER_CROP; other
     * values apply no scaling transform.
     */
    public ImageLoadBuilder scaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ImageLoadBuilder size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageLoadBuilder fallbackImage(Drawable fallbackImage) {
        this.fallbackImage = fallbackImage;
        return this;
    }

    public ImageLoadBuilder circular() {
        this.circular = true;
        return this;
    }

    public ImageLoadBuilder crossFade() {
        crossFade = true;
        return this;
    }

    public ImageLoadBuilder placeholder(@DrawableRes int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

}
