/*
 * Connects a row holder to its six text views by their layout ids and later clears them. Each
 * lookup in the constructor throws at once if its view is missing from the inflated row or has the
 * wrong type, so a layout that does not match fails when the row is first built, not later when
 * text is set. unbind nulls every field the constructor assigned and then drops the target.
 */
package hu.qualaza.android.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

public class PalyamatricaAdapter$ViewHolder_ViewBinding<T extends PalyamatricaAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PalyamatricaAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.teruletiErvenyesseg = Utils.findRequiredViewAsType(source, R.id.teruletiErvenyesseg, "field 'teruletiErvenyesseg'", TextViewPlus.class);
    target.autopalyaMatricaTipus = Utils.findRequiredViewAsType(source, R.id.autopalyaMatricaTipus, "field 'autopalyaMatricaTipus'", TextViewPlus.class);
    target.matricaStatusza = Utils.findRequiredViewAsType(source, R.id.matricaStatusza, "field 'matricaStatusza'", TextViewPlus.class);
    target.ervenyessegKezdete = Utils.findRequiredViewAsType(source, R.id.ervenyessegKezdete, "field 'ervenyessegKezdete'", TextViewPlus.class);
    target.ervenyessegVege = Utils.findRequiredViewAsType(source, R.id.ervenyessegVege, "field 'ervenyessegVege'", TextViewPlus.class);
    target.megjegyzes = Utils.findRequiredViewAsType(source, R.id.megjegyzes, "field 'megjegyzes'", TextViewPlus.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target shows that unbind already ran, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.teruletiErvenyesseg = null;
    target.autopalyaMatricaTipus = null;
    target.matricaStatusza = null;
    target.ervenyessegKezdete = null;
    target.ervenyessegVege = null;
    target.megjegyzes = null;

    // The target is cleared last, after its fields are nulled, because this field is what the
    // check above reads.
    this.target = null;
  }
}
