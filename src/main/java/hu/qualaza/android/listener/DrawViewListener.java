/*
 * The three methods describe an indexed list: a count, then per-index lookups of the drawable and
 * the tip element shown for each point.
 */
package hu.qualaza.android.listener;

import android.graphics.drawable.Drawable;

import hu.qualaza.android.pojo.TipsElement;

/**
 * Supplies TipsView with the points it draws: how many there are, and the drawable and tip
 * element of each.
 */
public interface DrawViewListener {

    int getPointsCount();

    Drawable getDrawableAt(int index);

    TipsElement getItemAt(int index);
}
