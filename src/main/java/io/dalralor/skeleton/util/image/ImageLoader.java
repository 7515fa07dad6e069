/*
 * Base for image loaders: load() starts a builder bound to this loader, and the builder's into()
 * calls back into loadInto.
 */
package io.dalralor.skeleton.util.image;

import android.support.annotation.NonNull;
import android.widget.ImageView;

public abstract class ImageLoader {
    public static final int FIT_CENTER = 0;
    public static final int CENTER_CROP = 1;


    public ImageLoadBuilder load(){
        return new ImageLoadBuilder(this);
    }

    abstract void loadInto(@NonNull ImageView imageView, @NonNull ImageLoadBuilder builder);

}
