/*
 * Connects the profile screen's layout to its fragment. The constructor looks up sixteen views by
 * resource id: two image buttons, and seven pairs of a row container with its text view. It stores
 * each view, cast to its expected type, in a field of the target fragment, and unbind sets those
 * same fields back to null. A binder holds its target from construction until unbind, so unbind
 * can succeed only once and any later call throws.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * Generic in T so the same binding code also serves any subclass of ProfilFragment, which inherits
 * these fields.
 */
public class ProfilFragment_ViewBinding<T extends ProfilFragment> implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind reads null here as proof that it already
   * ran.
   */
  protected T target;

  /**
   * Must run on the UI thread, with source being the root of the fragment's inflated layout. Each
   * lookup fails with an exception naming the field if its id is absent from source or the view
   * has another type. A layout missing any of these sixteen ids therefore cannot be bound at all.
   */
  @UiThread
  public ProfilFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.profilFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.profilFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.profilFragmentDeviceIdContainer = Utils.findRequiredViewAsType(source, R.id.profilFragmentDeviceIdContainer, "field 'profilFragmentDeviceIdContainer'", LinearLayout.class);
    target.profilDeviceId = Utils.findRequiredViewAsType(source, R.id.profilDeviceId, "field 'profilDeviceId'", TextViewPlus.class);
    target.profilFragmentEmailContainer = Utils.findRequiredViewAsType(source, R.id.profilFragmentEmailContainer, "field 'profilFragmentEmailContainer'", LinearLayout.class);
    target.profilEmail = Utils.findRequiredViewAsType(source, R.id.profilEmail, "field 'profilEmail'", TextViewPlus.class);
    target.profilFragmentDeviceTypeContainer = Utils.findRequiredViewAsType(source, R.id.profilFragmentDeviceTypeContainer, "field 'profilFragmentDeviceTypeContainer'", LinearLayout.class);
    target.profilDeviceType = Utils.findRequiredViewAsType(source, R.id.profilDeviceType, "field 'profilDeviceType'", TextViewPlus.class);
    target.profilFragmentVehicleVinContainer = Utils.findRequiredViewAsType(source, R.id.profilFragmentVehicleVinContainer, "field 'profilFragmentVehicleVinContainer'", LinearLayout.class);
    target.profilVehicleVin = Utils.findRequiredViewAsType(source, R.id.profilVehicleVin, "field 'profilVehicleVin'", TextViewPlus.class);
    target.profilSubscribtionScheduleContainer = Utils.findRequiredViewAsType(source, R.id.profilSubscribtionScheduleContainer, "field 'profilSubscribtionScheduleContainer'", LinearLayout.class);
    target.profilSubscribtionSchedule = Utils.findRequiredViewAsType(source, R.id.profilSubscribtionSchedule, "field 'profilSubscribtionSchedule'", TextViewPlus.class);
    target.profilSubscribtionContainer = Utils.findRequiredViewAsType(source, R.id.profilSubscribtionContainer, "field 'profilSubscribtionContainer'", LinearLayout.class);
    target.profilSubscribtion = Utils.findRequiredViewAsType(source, R.id.profilSubscribtion, "field 'profilSubscribtion'", TextViewPlus.class);
    target.profilSubscribtionNexPaymentContainer = Utils.findRequiredViewAsType(source, R.id.profilSubscribtionNexPaymentContainer, "field 'profilSubscribtionNexPaymentContainer'", LinearLayout.class);
    target.profilSubscribtionNexPayment = Utils.findRequiredViewAsType(source, R.id.profilSubscribtionNexPayment, "field 'profilSubscribtionNexPayment'", TextViewPlus.class);
  }

  /**
   * A subclass that overrides this must call through, because only this method clears the fields
   * below and releases the target.
   */
  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field drops the fragment's references to the old view hierarchy so that
    // hierarchy can be garbage collected.
    target.btnMenu = null;
    target.btnInfo = null;
    target.profilFragmentDeviceIdContainer = null;
    target.profilDeviceId = null;
    target.profilFragmentEmailContainer = null;
    target.profilEmail = null;
    target.profilFragmentDeviceTypeContainer = null;
    target.profilDeviceType = null;
    target.profilFragmentVehicleVinContainer = null;
    target.profilVehicleVin = null;
    target.profilSubscribtionScheduleContainer = null;
    target.profilSubscribtionSchedule = null;
    target.profilSubscribtionContainer = null;
    target.profilSubscribtion = null;
    target.profilSubscribtionNexPaymentContainer = null;
    target.profilSubscribtionNexPayment = null;

    // Cleared last, after all fields, so the null check above rejects every later call.
    this.target = null;
  }
}
