/*
 * Collects image request options through chained setters and hands itself to its ImageLoader on
 * into(). Loaders read the protected fields directly, so a new option needs both a field here and
 * handling in the loader.
 */
package io.dalralor.skeleton.util.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

public class ImageLoadBuilder {
    private ImageLoader imageLoader;
    protected String imageUrl;
    protected int width;
    protected int height;
    protected int scaleType;
    protected boolean circular;
    protected @DrawableRes int placeholderId;
    protected boolean crossFade;
    protected boolean cacheEnable;
    protected Drawable fallbackImage;
    /**
     * Defaults: no size override, CENTER_CROP, caching on, no cross-fade, no placeholder, no
     * circular crop and no fallback.
     */
    public ImageLoadBuilder(ImageLoader imageLoader){
        this.width = 0;
        this.height = 0;
        this.crossFade = false;
        this.placeholderId = 0;
        this.cacheEnable = true;
        this.imageLoader = imageLoader;
        this.scaleType = ImageLoader.CENTER_CROP;
    }

    /**
     * Nothing loads until this is called; it delegates to the loader's loadInto with the current
     * settings.
     */
    public void into(@NonNull ImageView imageView){
        imageLoader.loadInto(imageView,this);
    }

    public ImageLoadBuilder url(String url){
        this.imageUrl = url;
        return this;
    }

    public ImageLoadBuilder cacheEnable(boolean cacheEnable){
        this.cacheEnable = cacheEnable;
        return this;
    }

    public ImageLoadBuilder scaleType(int scaleType){
        this.scaleType = scaleType;
        return this;
    }

    /**
     * Both values must be positive for the loader to apply them.
     */
    public ImageLoadBuilder size(int width,int height){
        this.width = width;
        this.height = height;
        return this;
    }


    public ImageLoadBuilder fallbackImage(Drawable fallbackImage){
        this.fallbackImage = fallbackImage;
        return this;
    }


    /**
     * Circular and cross-fade can only be switched on; a builder has no way to turn them off.
     */
    public ImageLoadBuilder circular(){
        this.circular = true;
        return this;
    }
    public ImageLoadBuilder crossFade(){
        this.crossFade = true;
        return this;
    }

    public ImageLoadBuilder placeholder(@DrawableRes int resId){
        this.placeholderId = resId;
        return this;
    }

}
