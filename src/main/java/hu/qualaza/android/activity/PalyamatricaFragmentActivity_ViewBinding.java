/*
 * The constructor copies the view with this id from the source into the activity's field, and
 * unbind clears that field and the target.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

/**
 * Copies the views with these ids from the source view into the activity's fields.
 */
public class PalyamatricaFragmentActivity_ViewBinding<T extends PalyamatricaFragmentActivity> implements Unbinder {
    protected T target;

    @UiThread
    public PalyamatricaFragmentActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws when the layout lacks this id or the view is not a ListView.
        target.palyamatricaListView = Utils.findRequiredViewAsType(source, R.id.palyamatricaListView, "field 'palyamatricaListView'", ListView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // Fails on a second unbind, after the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.palyamatricaListView = null;

        this.target = null;
    }
}
