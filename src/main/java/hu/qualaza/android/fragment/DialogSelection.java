/*
 * Shows a multi-choice dialog listing a form item's allowed values, with boxes pre-checked from
 * the answer already stored for that item. The stored answer is looked up in formValues under the
 * item's URL parameter and parsed into a string list, and values are matched by exact string
 * equality. Every box toggle and the OK press are only forwarded to the FormDialogListener, so
 * writing the new answer back is left to that listener. With no listener set, clicks change
 * nothing outside the dialog.
 */
package hu.qualaza.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import hu.qualaza.android.listener.FormDialogListener;
import hu.qualaza.android.net.jsonstruct.InsurerFormJsonStruct;
import hu.qualaza.android.pojo.FormElement;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.GsonHelper;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Multi-choice selection dialog for a form element.
 */
@SuppressLint("ValidFragment")
public class DialogSelection extends DialogFragment {
    private static final String LOG_TAG = "fragment.DialogSelection";

    public static final String SOURCE_TAG = "fragment.DialogSelection";

    @SuppressWarnings("hiding")
    public static final String FRAGMENT_TAG = "fragment.DialogSelection";

    private final TextViewPlus etp;

    /**
     * Map of stored answers keyed by URL parameter; here it is only read, to restore earlier
     * choices.
     */
    private final HashMap<String, FormElement> formValues;

    private final InsurerFormJsonStruct item;

    private FormDialogListener formDialogListener;

    @SuppressLint("ValidFragment")
    public DialogSelection(final InsurerFormJsonStruct item, final HashMap<String, FormElement> formValues, final TextViewPlus etp) {
        this.item = item;
        this.formValues = formValues;
        this.etp = etp;
    }

    @Override public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Both arrays are indexed like the item's values, so the index the click listener receives
        // names value i.
        final CharSequence[] sequence = new CharSequence[this.item.getValues().size()];
        final boolean[] checked = new boolean[this.item.getValues().size()];

        // Pre-check the values already stored for this form field
        for (int i = 0; i < this.item.getValues().size(); i++) {
            sequence[i] = this.item.getValues().get(i);

            final ArrayList<String> alreadyCheckedList = new ArrayList<String>();
            // With no entry for the parameter the list stays empty and the box stays unchecked;
            // the stored value is parsed again on each pass.
            if (this.formValues.get(this.item.getUrlParam()) != null) {
                alreadyCheckedList.addAll(GsonHelper.getArrayStringListFromStringForm(this.formValues.get(this.item.getUrlParam()).getValue()));
            }

            // Example: values A, B, C with a stored answer parsing to [B] give checked false,
            // true, false.
            if (alreadyCheckedList.contains(this.item.getValues().get(i))) {
                checked[i] = true;
            } else {
                checked[i] = false;
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The dialog keeps its own check state; the listener gets the index and new state of the
        // toggled box.
        builder.setMultiChoiceItems(sequence, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
                if (DialogSelection.this.formDialogListener != null) {
                    DialogSelection.this.formDialogListener.onClick(dialog, which, isChecked);
                }
            }

        });

        builder.setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, final int which) {
                if (DialogSelection.this.formDialogListener != null) {
                    DialogSelection.this.formDialogListener.onPositiveButtonpressed();
                }
            }

        });

        return builder.create();
    }

    /**
     * Sets the form dialog listener.
     *
     * @param formDialogListener the form dialog listener
     */
    public void setFormDialogListener(final FormDialogListener formDialogListener) {
        // The callbacks read this field at click time, so it may be set after the dialog is
        // created.
        this.formDialogListener = formDialogListener;
    }

}
