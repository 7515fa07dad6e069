/*
 * Callback that receives the Throwable of a failed operation, declared non-null.
 */
package hu.qualaza.android.data.result;

import android.support.annotation.NonNull;

public interface ErrorResult {
    void setError(@NonNull Throwable error);
}
