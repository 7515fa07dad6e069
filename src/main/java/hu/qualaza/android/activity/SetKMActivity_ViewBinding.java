/*
 * ButterKnife view binding for SetKMActivity. The constructor finds the four views by id in the
 * given root view and assigns them to the activity's fields, failing if a view is missing or has
 * another type. unbind clears those fields again.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

public class SetKMActivity_ViewBinding<T extends SetKMActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SetKMActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.btnInfo = Utils.findRequiredViewAsType(source, R.id.setKMBtnInfo, "field 'btnInfo'", ImageView.class);
        target.setKMValue = Utils.findRequiredViewAsType(source, R.id.setKMValue, "field 'setKMValue'", EditTextPlus.class);
        target.setKMSaveBtn = Utils.findRequiredViewAsType(source, R.id.setKMSaveBtn, "field 'setKMSaveBtn'", ButtonPlus.class);
        target.setKMCancelBtn = Utils.findRequiredViewAsType(source, R.id.setKMCancelBtn, "field 'setKMCancelBtn'", ButtonPlus.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because the first call nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnInfo = null;
        target.setKMValue = null;
        target.setKMSaveBtn = null;
        target.setKMCancelBtn = null;

        this.target = null;
    }
}
