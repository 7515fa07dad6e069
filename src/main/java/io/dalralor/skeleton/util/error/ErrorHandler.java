/*
 * Presents an Error according to its UI type, using the injected activity. CONTENT errors go
 * straight to the given observable value, while dialogs and toasts are posted to the activity's UI
 * thread. The dialog forwards the error to the observable only after a button is pressed.
 */
package io.dalralor.skeleton.util.error;

import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import io.dalralor.skeleton.data.ObservableValue;

import javax.inject.Inject;

public class ErrorHandler {
    private AppCompatActivity activity;

    @Inject
    public ErrorHandler(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void showError(Error error, ObservableValue<Error> errorObservableValue) {
        // SNACKBAR and any unlisted value do nothing here.
        switch (error.getUiType()) {
            case Error.CONTENT:
                // Set on the calling thread, unlike the dialog path.
                errorObservableValue.setValue(error);
                break;
            case Error.DIALOG:
                showDialog(error, errorObservableValue);
                break;
            case Error.TOAST:
                // The text is resolved before posting, so any resource lookup happens on the
                // caller's thread.
                showToast(getText(error));
                break;
            case Error.SNACKBAR:
            default:
                break;

        }
    }

    private void showToast(CharSequence message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    /** The resource's text, or the text message when no resource id was set. */
    private CharSequence getText(Error error) {
        return error.getMessageResId() != 0 ? activity.getText(error.getMessageResId()) : error.getMessage();
    }

    private void showDialog(Error error, ObservableValue<Error> errorObservableValue) {
        activity.runOnUiThread(() -> {
            // Either button publishes the same error, so observers cannot tell which one was
            // chosen.
            new AlertDialog.Builder(activity)
                    .setMessage(getText(error))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> errorObservableValue.setValue(error))
                    .setNegativeButton(android.R.string.no, (dialog, which) -> errorObservableValue.setValue(error))
                    .show();
        });

    }
}
