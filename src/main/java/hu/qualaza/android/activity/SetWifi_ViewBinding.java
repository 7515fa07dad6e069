/*
 * Binds a SetWifi screen's view fields to views found under a root view, then clears them. The
 * constructor stores the target and fills each field by resource id; unbind nulls the same fields
 * and the target. unbind works once per instance.
 */
package hu.qualaza.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

public class SetWifi_ViewBinding<T extends SetWifi> implements Unbinder {
  /**
   * Null after unbind, which is how a second call is detected.
   */
  protected T target;

  @UiThread
  public SetWifi_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at construction if the id is absent under source or its view isn't of the
    // given class; the quoted text names the field in that error.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.setKMBtnInfo, "field 'btnInfo'", ImageView.class);
    target.setWifiSSID = Utils.findRequiredViewAsType(source, R.id.setWifiSSID, "field 'setWifiSSID'", EditTextPlus.class);
    target.setWifiPassword = Utils.findRequiredViewAsType(source, R.id.setWifiPassword, "field 'setWifiPassword'", EditTextPlus.class);
    target.setWifiVerifPassword = Utils.findRequiredViewAsType(source, R.id.setWifiVerifPassword, "field 'setWifiVerifPassword'", EditTextPlus.class);
    target.setWifiTimeout = Utils.findRequiredViewAsType(source, R.id.setWifiTimeout, "field 'setWifiTimeout'", EditTextPlus.class);
    target.setWifiUsage = Utils.findRequiredViewAsType(source, R.id.setWifiUsage, "field 'setWifiUsage'", EditTextPlus.class);
    target.setWifiPeriod = Utils.findRequiredViewAsType(source, R.id.setWifiPeriod, "field 'setWifiPeriod'", EditTextPlus.class);
    target.setWifiSave = Utils.findRequiredViewAsType(source, R.id.setWifiSave, "field 'setWifiSave'", ButtonPlus.class);
    target.setWifiCancel = Utils.findRequiredViewAsType(source, R.id.setWifiCancel, "field 'setWifiCancel'", ButtonPlus.class);
    target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", LineChart.class);
  }

  /**
   * Subclass overrides must call super so these fields are cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so the check and the clearing use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnInfo = null;
    target.setWifiSSID = null;
    target.setWifiPassword = null;
    target.setWifiVerifPassword = null;
    target.setWifiTimeout = null;
    target.setWifiUsage = null;
    target.setWifiPeriod = null;
    target.setWifiSave = null;
    target.setWifiCancel = null;
    target.chartView = null;

    // Done last, so a repeat unbind throws above.
    this.target = null;
  }
}
