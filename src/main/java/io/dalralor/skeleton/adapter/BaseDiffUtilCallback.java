/*
 * DiffUtil asks this callback for both list sizes before it compares rows. The base class answers
 * the sizes and leaves the same-item and same-contents checks to subclasses, which read oldList
 * and newList by position.
 */
package io.dalralor.skeleton.adapter;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Diff callback over the old and new row lists of a list adapter; subclasses decide which rows are
 * the same item and whether their contents changed.
 */
public abstract class BaseDiffUtilCallback extends DiffUtil.Callback {

    protected final List<ListItem> oldList;
    protected final List<ListItem> newList;

    public BaseDiffUtilCallback(List<ListItem> oldList, List<ListItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from or to no list reports every row as inserted
        // or removed.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }
}
