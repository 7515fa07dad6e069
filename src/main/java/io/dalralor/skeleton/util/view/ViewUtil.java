package io.dalralor.skeleton.util.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

public class ViewUtil {

    /**
     * Set View visibility to View.VISIBLE or View.GONE
     */
    public static void setVisible(View view, boolean visible)  {
        // A null view is ignored, so callers may pass an unbound view.
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set View visibility to View.VISIBLE or View.INVISIBLE
     */
    public static void setInvisible(View view, boolean invisible)  {
        if (view != null) view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Enable or disable a View; a disabled View is shown half transparent
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    /** Height of the system status bar in pixels, 0 if the system names none */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** get Drawable tinted with the given color */
    public static Drawable getDrawableWithColor(@NonNull Context context, @DrawableRes int drawableId, @ColorRes int colorId) {
        // The drawable is wrapped so tinting works on older platform versions as well.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId));
        // mutate() keeps the tint off the shared drawable state, so other users of the same
        // resource stay untinted.
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, colorId));
        return drawable;
    }
}
