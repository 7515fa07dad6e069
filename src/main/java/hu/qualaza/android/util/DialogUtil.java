/*
 * Shows Android dialogs for one Activity: a blocking spinner, a horizontal download progress bar,
 * simple alerts and a numeric input dialog. The spinner and the progress bar are kept in fields so
 * that a later close call can dismiss them, and each close clears its field so repeated closes do
 * nothing. The alert and input dialogs are built and shown in one go and report back only through
 * the listeners passed in.
 */
package hu.qualaza.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.internal.MDButton;

import hu.qualaza.android.R;
import hu.qualaza.android.util.text.DecimalDigitsInputFilter;

public class DialogUtil {
    /**
     * Every dialog and string lookup uses this activity.
     */
    private Activity activity;
    /**
     * Spinner shown by showWaitingDialog; null when none is open.
     */
    private ProgressDialog progressDialog;
    /**
     * Bar shown by showProgressDialog and updated by setProgress; null when none is open.
     */
    private ProgressDialog progressbarDialog;

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    public void showWaitingDialog() {
        showWaitingDialog(R.string.popup_text_loading);

    }

    public void showWaitingDialog(@StringRes int resId) {
        // Dismisses any spinner already open, so showing twice leaves only the new one and the
        // field never loses track of an open dialog.
        closeWaitingDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("");
        progressDialog.setMessage(activity.getString(resId));
        progressDialog.setIndeterminate(true);
        // Back presses and outside taps do not dismiss it; within this class only
        // closeWaitingDialog removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void closeWaitingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second close call do nothing.
            progressDialog = null;
        }
    }

    public void showProgressDialog(@StringRes int resId){
        progressbarDialog = new ProgressDialog(activity);
        progressbarDialog.setMessage(activity.getString(R.string.app_update_download));
        progressbarDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressbarDialog.setIndeterminate(false);
        // Progress counts against the dialog's max, which is not changed here.
        progressbarDialog.setProgress(0);
        progressbarDialog.setCancelable(false);
        progressbarDialog.show();
    }

    public void setProgress(int progress) {
        // Calls before showProgressDialog or after closeProgressDialog are ignored.
        if (progressbarDialog != null) {
            progressbarDialog.setProgress(progress);
        }
    }

    public void closeProgressDialog() {
        if (progressbarDialog != null) {
            progressbarDialog.dismiss();
            progressbarDialog = null;
        }
    }

    public void showAlert(@StringRes int titleResId, @StringRes int messageResId, @StringRes int positiveResId, @StringRes int negativeResId, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(titleResId);
        alertDialogBuilder.setMessage(messageResId);
        alertDialogBuilder.setPositiveButton(positiveResId, onClickListener);
        // The negative button only dismisses; just the positive button reaches onClickListener.
        alertDialogBuilder.setNegativeButton(negativeResId, null);
        alertDialogBuilder.show();
    }

    public void showMessage(@StringRes int messageResId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(messageResId);
        alertDialogBuilder.setNeutralButton(R.string.btn_ok, null);
        alertDialogBuilder.show();
    }

    public void showMessage(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNeutralButton(R.string.btn_ok, null);
        alertDialogBuilder.show();
    }

    public void showMessage(String message, @StringRes int fallbackResId) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        // TextUtils.isEmpty covers both null and "", so either shows the fallback string.
        alertDialogBuilder.setMessage(TextUtils.isEmpty(message) ? activity.getString(fallbackResId) : message);
        alertDialogBuilder.setNeutralButton(R.string.btn_ok, null);
        alertDialogBuilder.show();
    }

    public void showRetryAlertMessage(@StringRes int messageResId, RetryListener retryListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(messageResId);
        // retryListener may be null; cancel reports false, retry reports true, and dismissing with
        // back reports nothing.
        alertDialogBuilder.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
            if (retryListener != null) {
                retryListener.onOptionSelected(false);
            }
        });

        alertDialogBuilder.setPositiveButton(R.string.btn_retry, (dialog, which) -> {
            if (retryListener != null) {
                retryListener.onOptionSelected(true);
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Result callback of showRetryAlertMessage.
     */
    public interface RetryListener {
        void onOptionSelected(boolean retry);
    }

    /**
     * Shows a input dialog with numeric input fields.
     *
     * @param title      the title of the dialog
     * @param oldValue   the old value
     * @param onConfirm  callback for on confirmed click
     */
    public void showInputDialog(@StringRes int title, String oldValue, final InputDialogListener onConfirm) {

        // alwaysCallInputCallback runs the input lambda on each text change, so the OK button is
        // enabled only while the field holds text; the lambda also re-applies a signed decimal
        // input type and the DecimalDigitsInputFilter each time it runs.
        new MaterialDialog.Builder(activity)
                .title(title)
                .positiveText(R.string.btn_ok)
                .positiveColorRes(R.color.color_primary)
                .negativeText(R.string.btn_cancel)
                .negativeColorRes(R.color.color_primary)
                .alwaysCallInputCallback()
                .theme(Theme.LIGHT)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .widgetColorRes(R.color.color_primary)
                .input("", oldValue, (dialog, input) -> {
                    dialog.getInputEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    InputFilter[] filters = {new DecimalDigitsInputFilter(1, 2)};
                    dialog.getInputEditText().setFilters(filters);

                    boolean wantEnabled = !TextUtils.isEmpty(input.toString());
                    MDButton positiveAction = dialog.getActionButton(DialogAction.POSITIVE);
                    positiveAction.setEnabled(wantEnabled);

                })
                .onPositive((dialog, which) -> {
                    if (onConfirm != null) {
                        // Reads the field's current text at confirm time; onConfirm may be null.
                        onConfirm.onValueConfirmed(dialog.getInputEditText().getText().toString());
                    }

                })
                .show();
    }

    /**
     * Receives the confirmed text of showInputDialog as entered, unparsed.
     */
    public interface InputDialogListener {
        void onValueConfirmed(String inputValue);
    }
}
