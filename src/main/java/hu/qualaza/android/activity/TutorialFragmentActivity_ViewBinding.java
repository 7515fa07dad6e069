/*
 * Finds the tutorial screen's pager, page indicator and close button inside a source view and
 * writes them into the target activity's fields, then sets those fields back to null on unbind.
 * The constructor must run first, and unbind can succeed only once, because it also drops the held
 * target.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;

public class TutorialFragmentActivity_ViewBinding<T extends TutorialFragmentActivity> implements Unbinder {
    protected T target;

    @UiThread
    public TutorialFragmentActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the source view or the view found there has
        // a different type.
        target.tutorialPager = Utils.findRequiredViewAsType(source, R.id.tutorialPager, "field 'tutorialPager'", ViewPager.class);
        target.tutorialPagerIndicator = Utils.findRequiredViewAsType(source, R.id.tutorialPagerIndicator, "field 'tutorialPagerIndicator'", CirclePageIndicator.class);
        target.tutorialCloseBtn = Utils.findRequiredViewAsType(source, R.id.tutorialCloseBtn, "field 'tutorialCloseBtn'", ButtonPlus.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.tutorialPager = null;
        target.tutorialPagerIndicator = null;
        target.tutorialCloseBtn = null;

        this.target = null;
    }
}
