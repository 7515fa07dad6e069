/*
 * Butter Knife binding for PoolInFragment's eighteen views: two header images, five LinearLayouts,
 * five TextViewPlus, three EditTextPlus, two ButtonPlus and one RelativeLayout. The constructor
 * looks up each view in the inflated source by id and expected class and stores it in the
 * fragment's field. unbind sets the same fields back to null, then drops its target so that the
 * fragment is no longer referenced.
 */
package hu.qualaza.android.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

public class PoolInFragment_ViewBinding<T extends PoolInFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PoolInFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup checks both presence and type, so a missing id or a view of another class throws
    // while binding, before any field is used.
    target.btnMenu = Utils.findRequiredViewAsType(source, R.id.poolinFragmentBtnMenu, "field 'btnMenu'", ImageView.class);
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.poolinFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.poolinFragmentDeviceIdContainer = Utils.findRequiredViewAsType(source, R.id.poolinFragmentDeviceIdContainer, "field 'poolinFragmentDeviceIdContainer'", LinearLayout.class);
    target.atvevo = Utils.findRequiredViewAsType(source, R.id.atvevo, "field 'atvevo'", TextViewPlus.class);
    target.igenyContainer = Utils.findRequiredViewAsType(source, R.id.igenyContainer, "field 'igenyContainer'", LinearLayout.class);
    target.igeny = Utils.findRequiredViewAsType(source, R.id.igeny, "field 'igeny'", TextViewPlus.class);
    target.rendszam = Utils.findRequiredViewAsType(source, R.id.rendszam, "field 'rendszam'", EditTextPlus.class);
    target.km = Utils.findRequiredViewAsType(source, R.id.km, "field 'km'", EditTextPlus.class);
    target.koltseghelyContainer = Utils.findRequiredViewAsType(source, R.id.koltseghelyContainer, "field 'koltseghelyContainer'", LinearLayout.class);
    target.koltseghely = Utils.findRequiredViewAsType(source, R.id.koltseghely, "field 'koltseghely'", TextViewPlus.class);
    target.megjegyzes = Utils.findRequiredViewAsType(source, R.id.megjegyzes, "field 'megjegyzes'", EditTextPlus.class);
    target.atadoContainer = Utils.findRequiredViewAsType(source, R.id.atadoContainer, "field 'atadoContainer'", LinearLayout.class);
    target.atado = Utils.findRequiredViewAsType(source, R.id.atado, "field 'atado'", TextViewPlus.class);
    target.poolinsave = Utils.findRequiredViewAsType(source, R.id.poolinsave, "field 'poolinsave'", ButtonPlus.class);
    target.poolincancel = Utils.findRequiredViewAsType(source, R.id.poolincancel, "field 'poolincancel'", ButtonPlus.class);
    target.imageViewCounter = Utils.findRequiredViewAsType(source, R.id.imageViewCounter, "field 'imageViewCounter'", TextViewPlus.class);
    target.linearImageScroll = Utils.findRequiredViewAsType(source, R.id.linearImageScroll, "field 'linearImageScroll'", LinearLayout.class);
    target.imageViewContainer = Utils.findRequiredViewAsType(source, R.id.imageViewContainer, "field 'imageViewContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Refuses a second call, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnMenu = null;
    target.btnInfo = null;
    target.poolinFragmentDeviceIdContainer = null;
    target.atvevo = null;
    target.igenyContainer = null;
    target.igeny = null;
    target.rendszam = null;
    target.km = null;
    target.koltseghelyContainer = null;
    target.koltseghely = null;
    target.megjegyzes = null;
    target.atadoContainer = null;
    target.atado = null;
    target.poolinsave = null;
    target.poolincancel = null;
    target.imageViewCounter = null;
    target.linearImageScroll = null;
    target.imageViewContainer = null;

    // Cleared last, after every field, which is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
