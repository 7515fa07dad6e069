/*
 * onClick has the shape of Android's DialogInterface.OnMultiChoiceClickListener: the dialog, the
 * item index and its new checked state, with the OK press reported separately.
 */
package hu.qualaza.android.listener;

import android.content.DialogInterface;

/**
 * Receives each tick of a multiple-choice form dialog and the press of its OK button.
 */
public interface FormDialogListener {

    void onClick(DialogInterface dialog, int which, boolean isChecked);

    void onPositiveButtonpressed();
}
