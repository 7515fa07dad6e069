/*
 * Callback that receives a successful result of type D, declared non-null.
 */
package hu.qualaza.android.data.result;

import android.support.annotation.NonNull;

public interface DataResult<D> {
    void setResult(@NonNull D result);
}
