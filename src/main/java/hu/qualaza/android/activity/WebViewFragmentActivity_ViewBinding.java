/*
 * Butter Knife binding for WebViewFragmentActivity. The constructor stores the activity and fills
 * its WebView field from the source view. unbind clears the field and the target, so the activity
 * no longer holds the view.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

/**
 * Copies the views with these ids from the source view into the activity's fields.
 */
public class WebViewFragmentActivity_ViewBinding<T extends WebViewFragmentActivity> implements Unbinder {
    protected T target;

    @UiThread
    public WebViewFragmentActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;

        this.target = null;
    }
}
