/*
 * Generated ButterKnife binder for the emergency-number add screen: the constructor looks up
 * fifteen views in the given root and writes each into a field of the target activity, and unbind
 * later clears those same fields. The target reference acts as the only state, so after unbind the
 * binder is spent and cannot be used again.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

public class EmergenyNumberAddFragmentActivity_ViewBinding<T extends EmergenyNumberAddFragmentActivity> implements Unbinder {
  /**
   * Holds the activity being bound; it is non-null from construction until the first unbind, which
   * sets it to null to mark the bindings as cleared.
   */
  protected T target;

  @UiThread
  public EmergenyNumberAddFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class, failing with an exception
    // that names the quoted field if the layout lacks the id, so a layout change that removes one
    // of these ids breaks construction rather than leaving a null field.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.icon1 = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentIcon1, "field 'icon1'", ImageView.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentIcon2, "field 'icon2'", ImageView.class);
    target.icon3 = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentIcon3, "field 'icon3'", ImageView.class);
    target.icon4 = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentIcon4, "field 'icon4'", ImageView.class);
    target.icon5 = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentIcon5, "field 'icon5'", ImageView.class);
    target.icon6 = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentIcon6, "field 'icon6'", ImageView.class);
    target.addEmergencyNumberFragmentSaveBtn = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentSaveBtn, "field 'addEmergencyNumberFragmentSaveBtn'", ButtonPlus.class);
    target.addEmergencyNumberFragmentCancelBtn = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentCancelBtn, "field 'addEmergencyNumberFragmentCancelBtn'", ButtonPlus.class);
    target.addEmergencyNumberFragmentNameET = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentNameET, "field 'addEmergencyNumberFragmentNameET'", EditTextPlus.class);
    target.addEmergencyNumberFragmentNumberET = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentNumberET, "field 'addEmergencyNumberFragmentNumberET'", EditTextPlus.class);
    target.addEmergencyNumberFragmentAutocall = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentAutocall, "field 'addEmergencyNumberFragmentAutocall'", CheckBox.class);
    target.addEmergencyNumberFragmentInternationalAutocall = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentInternationalAutocall, "field 'addEmergencyNumberFragmentInternationalAutocall'", CheckBox.class);
    target.addEmergencyNumberFragmentAutocallContainer = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentAutocallContainer, "field 'addEmergencyNumberFragmentAutocallContainer'", LinearLayout.class);
    target.addEmergencyNumberFragmentInternationalAutocallContainer = Utils.findRequiredViewAsType(source, R.id.addEmergencyNumberFragmentInternationalAutocallContainer, "field 'addEmergencyNumberFragmentInternationalAutocallContainer'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so unbind is valid exactly once per
    // binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.icon1 = null;
    target.icon2 = null;
    target.icon3 = null;
    target.icon4 = null;
    target.icon5 = null;
    target.icon6 = null;
    target.addEmergencyNumberFragmentSaveBtn = null;
    target.addEmergencyNumberFragmentCancelBtn = null;
    target.addEmergencyNumberFragmentNameET = null;
    target.addEmergencyNumberFragmentNumberET = null;
    target.addEmergencyNumberFragmentAutocall = null;
    target.addEmergencyNumberFragmentInternationalAutocall = null;
    target.addEmergencyNumberFragmentAutocallContainer = null;
    target.addEmergencyNumberFragmentInternationalAutocallContainer = null;

    // Cleared last, after all fields are released, which arms the already-cleared check above for
    // any later call.
    this.target = null;
  }
}
