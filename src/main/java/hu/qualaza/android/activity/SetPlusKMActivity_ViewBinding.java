/*
 * ButterKnife view binding for SetPlusKMActivity. The constructor looks up the views for all seven
 * bound fields by id in the given root and assigns them to the activity, and unbind sets them back
 * to null. Each lookup fails at binding time if the view is missing or has another type, so a
 * layout lacking one of these ids makes ButterKnife.bind throw in onCreate. The layout ids must
 * match exactly as spelled here, including the capital L in setPLusKMBtnInfo.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class SetPlusKMActivity_ViewBinding<T extends SetPlusKMActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SetPlusKMActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.btnInfo = Utils.findRequiredViewAsType(source, R.id.setPLusKMBtnInfo, "field 'btnInfo'", ImageView.class);
        target.setKMValue = Utils.findRequiredViewAsType(source, R.id.setPlusKMValue, "field 'setKMValue'", EditTextPlus.class);
        target.setKMSaveBtn = Utils.findRequiredViewAsType(source, R.id.setPlusKMSaveBtn, "field 'setKMSaveBtn'", ButtonPlus.class);
        target.setKMCancelBtn = Utils.findRequiredViewAsType(source, R.id.setPlusKMCancelBtn, "field 'setKMCancelBtn'", ButtonPlus.class);
        target.setPlusKmDateContainer = Utils.findRequiredViewAsType(source, R.id.setPlusKmDateContainer, "field 'setPlusKmDateContainer'", LinearLayout.class);
        target.setPlusKmDateText = Utils.findRequiredViewAsType(source, R.id.setPlusKmDateText, "field 'setPlusKmDateText'", TextViewPlus.class);
        target.setPlusKmDateTextLabel = Utils.findRequiredViewAsType(source, R.id.setPlusKmDateTextLabel, "field 'setPlusKmDateTextLabel'", TextViewPlus.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the activity's references to the views after unbinding.
        target.btnInfo = null;
        target.setKMValue = null;
        target.setKMSaveBtn = null;
        target.setKMCancelBtn = null;
        target.setPlusKmDateContainer = null;
        target.setPlusKmDateText = null;
        target.setPlusKmDateTextLabel = null;

        this.target = null;
    }
}
