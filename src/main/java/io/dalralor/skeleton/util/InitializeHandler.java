/*
 * Contract for supplying a layout resource id and initialising its view.
 */
package io.dalralor.skeleton.util;

import android.view.View;

public interface InitializeHandler {
    void init(View view);

    int getLayout();
}
