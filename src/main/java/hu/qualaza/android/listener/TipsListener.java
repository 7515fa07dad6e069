/*
 * A single callback, so implementers need a null check before they read anything from the element.
 */
package hu.qualaza.android.listener;

import hu.qualaza.android.pojo.TipsElement;

/**
 * Told which tip marker was tapped; null means a tap beside every marker.
 */
public interface TipsListener {

    void onElementClicked(TipsElement element);
}
