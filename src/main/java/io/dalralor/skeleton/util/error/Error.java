/*
 * Immutable error description built through a fluent Builder: a UI type choosing how ErrorHandler
 * presents it, a text message or string resource id, and an optional cause. Setters only fill
 * Builder fields, and build() copies them into a new Error once.
 */
package io.dalralor.skeleton.util.error;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Error {
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CONTENT, DIALOG, TOAST, SNACKBAR})
    public @interface UiType {}

    public static final int CONTENT = 0;
    public static final int DIALOG = 1;
    public static final int TOAST = 2;
    public static final int SNACKBAR = 3;

    @UiType
    private int uiType;
    private String message;
    /**
     * Zero means no resource was set; the toast, dialog and content paths then show message.
     */
    private int messageResId;
    private Throwable throwable;

    private Error(Builder builder) {
        uiType = builder.uiType;
        message = builder.message;
        messageResId = builder.messageResId;
        throwable = builder.throwable;
    }

    public String getMessage() {
        return message;
    }

    public int getUiType() {
        return uiType;
    }

    public int getMessageResId() {
        return messageResId;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public static final class Builder {

        /**
         * Unset, this stays zero, so an Error built without setUiType is treated as CONTENT.
         */
        private @UiType int uiType;
        private String message;
        private int messageResId;
        private Throwable throwable;

        public Builder setUiType(@UiType int uiType) {
            this.uiType = uiType;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageResId(int messageResId) {
            this.messageResId = messageResId;
            return this;
        }

        public Builder setThrowable(Throwable throwable) {
            this.throwable = throwable;
            return this;
        }

        /**
         * Each call creates a new Error from the current field values, so one Builder can produce
         * several errors.
         */
        public Error build() {
            return new Error(this);
        }
    }

}
