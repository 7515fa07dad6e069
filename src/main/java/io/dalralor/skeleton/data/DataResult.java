/*
 * Callback that receives one non-null result from a subscription.
 */
package io.dalralor.skeleton.data;

import android.support.annotation.NonNull;

public interface DataResult<D> {
    void setResult(@NonNull D result);
}
