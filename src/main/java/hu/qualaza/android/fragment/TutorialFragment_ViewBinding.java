/*
 * Binds the tutorial page's title and description text views and its image and premium badge into
 * a TutorialFragment. The constructor looks up each required view by id in the source root, and
 * unbind nulls those fields and drops the target. A second unbind throws.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class TutorialFragment_ViewBinding<T extends TutorialFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TutorialFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tutorialFragmentTitle = Utils.findRequiredViewAsType(source, R.id.tutorialFragmentTitle, "field 'tutorialFragmentTitle'", TextViewPlus.class);
    target.tutorialFragmentDescription = Utils.findRequiredViewAsType(source, R.id.tutorialFragmentDescription, "field 'tutorialFragmentDescription'", TextViewPlus.class);
    target.tutorialFragmentImage = Utils.findRequiredViewAsType(source, R.id.tutorialFragmentImage, "field 'tutorialFragmentImage'", ImageView.class);
    target.tutorialFragmentPremium = Utils.findRequiredViewAsType(source, R.id.tutorialFragmentPremium, "field 'tutorialFragmentPremium'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first call, so this check rejects every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tutorialFragmentTitle = null;
    target.tutorialFragmentDescription = null;
    target.tutorialFragmentImage = null;
    target.tutorialFragmentPremium = null;

    this.target = null;
  }
}
