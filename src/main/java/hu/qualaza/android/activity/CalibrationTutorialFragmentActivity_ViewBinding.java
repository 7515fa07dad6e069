/*
 * The ButterKnife binding for the tutorial activity. The constructor looks up three required views
 * in source and assigns them to the target's package-private fields; findRequiredViewAsType
 * throws, naming the field, if a view is missing or has the wrong type. unbind clears the fields
 * and the target.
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

public class CalibrationTutorialFragmentActivity_ViewBinding<T extends CalibrationTutorialFragmentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CalibrationTutorialFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.calibrationTutorialPager = Utils.findRequiredViewAsType(source, R.id.calibrationTutorialPager, "field 'calibrationTutorialPager'", ViewPager.class);
    target.calibrationTutorialPagerIndicator = Utils.findRequiredViewAsType(source, R.id.calibrationTutorialPagerIndicator, "field 'calibrationTutorialPagerIndicator'", CirclePageIndicator.class);
    target.calibrationTutorialCloseBtn = Utils.findRequiredViewAsType(source, R.id.calibrationTutorialCloseBtn, "field 'calibrationTutorialCloseBtn'", ButtonPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.calibrationTutorialPager = null;
    target.calibrationTutorialPagerIndicator = null;
    target.calibrationTutorialCloseBtn = null;

    this.target = null;
  }
}
