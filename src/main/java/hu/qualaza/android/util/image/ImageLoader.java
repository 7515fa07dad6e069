/*
 * Turns an ImageLoadBuilder's options into a Glide request and starts it against an ImageView.
 * Callers get a builder from load, configure it, and call its into method, which comes back to
 * loadInto. The Context given to the constructor is used for the Glide request and, in circular
 * mode, for the resources of the rounded drawable.
 */
package hu.qualaza.android.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageLoader {

    @IntDef({FIT_CENTER, CENTER_CROP})
    @Retention(RetentionPolicy.SOURCE)
    @interface ScaleType {
    }

    public static final int FIT_CENTER = 0;
    public static final int CENTER_CROP = 1;

    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public ImageLoadBuilder load() {
        return new ImageLoadBuilder(this);
    }

    public void loadInto(@NonNull final ImageView imageView, @NonNull ImageLoadBuilder builder) {
        // TextUtils.isEmpty covers both null and an empty string. No request is made then, and the
        // view keeps its current image unless a fallback drawable was given.
        if (TextUtils.isEmpty(builder.imageUrl)) {
            if (builder.fallbackImage != null) {
                imageView.setImageDrawable(builder.fallbackImage);
            }

            return;
        }

        DrawableTypeRequest<String> request = Glide
                .with(context)
                .load(builder.imageUrl);

        if (builder.crossFade) {
            request.crossFade();
        } else {
            request.dontAnimate();
        }

        if (builder.placeholderId != 0) {
            request.placeholder(builder.placeholderId);
        }

        // One flag drives both caches: with caching off, the memory cache is skipped and disk
        // caching is disabled.
        request.skipMemoryCache(!builder.cacheEnable);
        request.diskCacheStrategy(builder.cacheEnable ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);

        // There is no default branch, so a scale type other than the two constants leaves Glide
        // without a fitCenter or centerCrop call.
        switch (builder.scaleType) {
            case FIT_CENTER:
                request.fitCenter();
                break;
            case CENTER_CROP:
                request.centerCrop();
                break;
        }

        // The override needs both sides; for example, size(200, 0) leaves Glide to size the image
        // itself.
        if (builder.width > 0 && builder.height > 0) {
            request.override(builder.width, builder.height);
        }

        // Circular images load as a Bitmap into a custom target so the result can be wrapped in a
        // circular RoundedBitmapDrawable before it is set on the view.
        if (builder.circular) {
            request.asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    RoundedBitmapDrawable mDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    mDrawable.setCircular(true);
                    imageView.setImageDrawable(mDrawable);
                }
            });

        } else {
            request.into(imageView);
        }
    }

}
