/*
 * Butter Knife binding for SubstituionListActivity. The constructor keeps the activity and fills
 * its list and close-button fields from the source view, and unbind nulls both fields and the
 * stored target.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;

/**
 * Copies the views with these ids from the source view into the activity's fields.
 */
public class SubstituionListActivity_ViewBinding<T extends SubstituionListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SubstituionListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // the quoted field name appears in that error.
        target.helyettesListView = Utils.findRequiredViewAsType(source, R.id.helyettesListView, "field 'helyettesListView'", ListView.class);
        target.helyettesListCloseBtn = Utils.findRequiredViewAsType(source, R.id.helyettesCloseButton, "field 'helyettesListCloseBtn'", ImageView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // Calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.helyettesListView = null;
        target.helyettesListCloseBtn = null;

        this.target = null;
    }
}
