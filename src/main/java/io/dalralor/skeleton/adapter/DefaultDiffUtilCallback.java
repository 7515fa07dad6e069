/*
 * Default diff rule: every old and new position counts as the same item with changed contents, so
 * every row DiffUtil pairs is reported as changed and rebound.
 */
package io.dalralor.skeleton.adapter;

import java.util.List;

class DefaultDiffUtilCallback extends BaseDiffUtilCallback {

    DefaultDiffUtilCallback(List<ListItem> oldList, List<ListItem> newList) {
        super(oldList, newList);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }
}
