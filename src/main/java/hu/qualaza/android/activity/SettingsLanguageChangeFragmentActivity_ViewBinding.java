/*
 * Connects the activity's view fields to the views in its layout and later releases them. The
 * constructor looks up each view by its resource ID and assigns it, cast to the field's widget
 * type. unbind sets every field back to null and drops the target reference, so a second unbind
 * call fails.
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
import hu.qualaza.android.widget.TextViewPlus;

/**
 * The type parameter accepts SettingsLanguageChangeFragmentActivity or any subclass, so the same
 * field assignments serve all of them.
 */
public class SettingsLanguageChangeFragmentActivity_ViewBinding<T extends SettingsLanguageChangeFragmentActivity> implements Unbinder {
  /**
   * Holds the activity whose fields were filled. unbind clears it, and its being null marks the
   * bindings as cleared.
   */
  protected T target;

  /**
   * ButterKnife.bind(this) in the activity's onCreate leads here, with source being the activity's
   * view tree.
   */
  @UiThread
  public SettingsLanguageChangeFragmentActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field when the ID is missing
    // from the layout or has another widget type. A layout that lacks any of these fifteen IDs
    // therefore stops the activity during onCreate.
    target.btnInfo = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnInfo, "field 'btnInfo'", ImageView.class);
    target.settingsLanguageChangeFragmentSaveBtn = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentSaveBtn, "field 'settingsLanguageChangeFragmentSaveBtn'", ButtonPlus.class);
    target.settingsLanguageChangeFragmentCancelBtn = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentCancelBtn, "field 'settingsLanguageChangeFragmentCancelBtn'", ButtonPlus.class);
    target.settingsLanguageChangeFragmentBtnEnglish = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnEnglish, "field 'settingsLanguageChangeFragmentBtnEnglish'", LinearLayout.class);
    target.settingsLanguageChangeFragmentBtnHungarian = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnHungarian, "field 'settingsLanguageChangeFragmentBtnHungarian'", LinearLayout.class);
    target.settingsLanguageChangeFragmentBtnGerman = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnGerman, "field 'settingsLanguageChangeFragmentBtnGerman'", LinearLayout.class);
    target.settingsLanguageChangeFragmentBtnRomanian = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnRomanian, "field 'settingsLanguageChangeFragmentBtnRomanian'", LinearLayout.class);
    target.settingsLanguageChangeFragmentBtnNederland = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnNederland, "field 'settingsLanguageChangeFragmentBtnNederland'", LinearLayout.class);
    target.settingsLanguageChangeFragmentBtnSlovak = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnSlovak, "field 'settingsLanguageChangeFragmentBtnSlovak'", LinearLayout.class);
    target.settingsLanguageChangeFragmentBtnEnglishText = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnEnglishText, "field 'settingsLanguageChangeFragmentBtnEnglishText'", TextViewPlus.class);
    target.settingsLanguageChangeFragmentBtnHungarianText = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnHungarianText, "field 'settingsLanguageChangeFragmentBtnHungarianText'", TextViewPlus.class);
    target.settingsLanguageChangeFragmentBtnGermanText = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnGermanText, "field 'settingsLanguageChangeFragmentBtnGermanText'", TextViewPlus.class);
    target.settingsLanguageChangeFragmentBtnRomanianText = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnRomanianText, "field 'settingsLanguageChangeFragmentBtnRomanianText'", TextViewPlus.class);
    target.settingsLanguageChangeFragmentBtnNederlandText = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnNederlandText, "field 'settingsLanguageChangeFragmentBtnNederlandText'", TextViewPlus.class);
    target.settingsLanguageChangeFragmentBtnSlovakText = Utils.findRequiredViewAsType(source, R.id.settingsLanguageChangeFragmentBtnSlovakText, "field 'settingsLanguageChangeFragmentBtnSlovakText'", TextViewPlus.class);
  }

  /**
   * Must be called on the UI thread at most once per binding. A second call finds target null and
   * throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind, which would otherwise silently null the fields of an
    // activity that may have been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each view field is cleared so the activity no longer references its views. Any use of these
    // fields after unbind would hit null.
    target.btnInfo = null;
    target.settingsLanguageChangeFragmentSaveBtn = null;
    target.settingsLanguageChangeFragmentCancelBtn = null;
    target.settingsLanguageChangeFragmentBtnEnglish = null;
    target.settingsLanguageChangeFragmentBtnHungarian = null;
    target.settingsLanguageChangeFragmentBtnGerman = null;
    target.settingsLanguageChangeFragmentBtnRomanian = null;
    target.settingsLanguageChangeFragmentBtnNederland = null;
    target.settingsLanguageChangeFragmentBtnSlovak = null;
    target.settingsLanguageChangeFragmentBtnEnglishText = null;
    target.settingsLanguageChangeFragmentBtnHungarianText = null;
    target.settingsLanguageChangeFragmentBtnGermanText = null;
    target.settingsLanguageChangeFragmentBtnRomanianText = null;
    target.settingsLanguageChangeFragmentBtnNederlandText = null;
    target.settingsLanguageChangeFragmentBtnSlovakText = null;

    // Cleared last so that the null check in unbind catches any later call.
    this.target = null;
  }
}
