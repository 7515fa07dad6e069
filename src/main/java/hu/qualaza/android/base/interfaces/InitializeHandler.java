/*
 * Lets a screen supply its layout resource and initialize the inflated view.
 */
package hu.qualaza.android.base.interfaces;

import android.support.annotation.LayoutRes;
import android.view.View;

public interface InitializeHandler {

    @LayoutRes
    int getLayout();

    void init(View v);
}
