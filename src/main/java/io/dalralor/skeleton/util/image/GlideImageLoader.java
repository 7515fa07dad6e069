/*
 * Implements ImageLoader with Glide, turning the options gathered in an ImageLoadBuilder into a
 * request for the given ImageView. Plain loads go straight into the view. Circular loads switch to
 * a bitmap request and turn the result into a round drawable themselves.
 */
package io.dalralor.skeleton.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideImageLoader extends ImageLoader{
    private Context context;
    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadInto(@NonNull ImageView imageView, @NonNull ImageLoadBuilder builder) {
        // A null or empty URL never reaches Glide; the view shows the fallback image if one was
        // set and is otherwise left unchanged.
        if(TextUtils.isEmpty(builder.imageUrl)) {
            if(builder.fallbackImage != null) imageView.setImageDrawable(builder.fallbackImage);
            return;
        }
        DrawableTypeRequest<String> drawableTypeRequest = Glide.with(context)
                .load(builder.imageUrl);
        if(builder.crossFade) drawableTypeRequest.crossFade();
        else drawableTypeRequest.dontAnimate();
        // Zero is the builder's default, meaning no placeholder.
        if(builder.placeholderId != 0) drawableTypeRequest.placeholder(builder.placeholderId);
        // With caching on, both the memory cache and the disk cache (DiskCacheStrategy.ALL) are
        // used; with it off, both are bypassed.
        drawableTypeRequest
                .skipMemoryCache(!builder.cacheEnable)
                .diskCacheStrategy(builder.cacheEnable ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);

        // Scale types other than FIT_CENTER and CENTER_CROP apply no transformation.
        switch (builder.scaleType) {
            case FIT_CENTER:
                drawableTypeRequest.fitCenter();
                break;
            case CENTER_CROP:
                drawableTypeRequest.centerCrop();
                break;
        }

        // Both sides must be positive, so size(200, 0) leaves Glide's own sizing in place.
        if(builder.width > 0 && builder.height > 0) drawableTypeRequest.override(builder.width,builder.height);

        if(builder.circular) {
            // Placeholder, scale type and size are applied again on the bitmap request below.
            BitmapTypeRequest<String> bitmapRequest = drawableTypeRequest.asBitmap();
            if(builder.placeholderId != 0) bitmapRequest.placeholder(builder.placeholderId);
            switch (builder.scaleType) {
                case FIT_CENTER:
                    bitmapRequest.fitCenter();
                    break;
                case CENTER_CROP:
                    bitmapRequest.centerCrop();
                    break;
            }
            if(builder.width > 0 && builder.height > 0) bitmapRequest.override(builder.width,builder.height);
            bitmapRequest.into(new SimpleTarget<Bitmap>() {
                // Shows the placeholder by hand, since this target is not bound to the view.
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    if(placeholder != null) imageView.setImageDrawable(placeholder);
                }

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    // Wraps the loaded bitmap in a drawable set to draw as a circle.
                    RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    d.setCircular(true);
                    imageView.setImageDrawable(d);
                }
            });
        } else {
            drawableTypeRequest.into(imageView);
        }
    }


}
