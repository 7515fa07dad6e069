/*
 * Base for data controllers that turns a failure into an Error holding a UI type, a message or
 * message resource id, and the throwable. The Error is then handed to the ErrorHandler together
 * with the given ObservableValue.
 */
package io.dalralor.skeleton.datacontroller;

import io.dalralor.skeleton.data.ObservableValue;
import io.dalralor.skeleton.util.error.Error;
import io.dalralor.skeleton.util.error.ErrorHandler;

public class BaseDataController {
    private ErrorHandler errorHandler;

    protected BaseDataController(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public ObservableValue<Error> getError() {
        // A new ObservableValue is returned on each call.
        return new ObservableValue<>();
    }

    public void handleError(Throwable throwable, ObservableValue<Error> errorObservableValue, int typeUi, String message, String tagName) {
        Error error = new Error.Builder()
                .setUiType(typeUi)
                .setMessage(message)
                .setThrowable(throwable)
                .build();
        errorHandler.showError(error, errorObservableValue);
    }

    /**
     * Same as the string overload, but sets a message resource id instead of a message.
     */
    public void handleError(Throwable throwable, ObservableValue<Error> errorObservableValue, int typeUi, int messageResId, String tagName) {
        Error error = new Error.Builder()
                .setUiType(typeUi)
                .setMessageResId(messageResId)
                .setThrowable(throwable)
                .build();
        errorHandler.showError(error, errorObservableValue);
    }
}
