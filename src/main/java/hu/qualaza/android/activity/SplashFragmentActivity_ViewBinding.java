/*
 * Butter Knife binding for SplashFragmentActivity. The constructor stores the activity and fills
 * its view field from the source view. unbind clears that field and the stored target, after which
 * the binding cannot be used again.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

/**
 * Copies the views with these ids from the source view into the activity's fields.
 */
public class SplashFragmentActivity_ViewBinding<T extends SplashFragmentActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SplashFragmentActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.splashFragmentContainer = Utils.findRequiredViewAsType(source, R.id.splashFragmentContainer, "field 'splashFragmentContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.splashFragmentContainer = null;

        this.target = null;
    }
}
