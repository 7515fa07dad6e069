/*
 * Row model that pairs a data value with the layout it is shown in and the holder type that
 * displays it; bind passes the data to the holder's update.
 */
package io.dalralor.skeleton.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

import io.dalralor.skeleton.util.image.ImageLoader;

public abstract class ListItem<T, VH extends BaseViewHolder<T>> {
    public T data;

    public ListItem(T data) {
        this.data = data;
    }

    public abstract @LayoutRes int getLayout();

    public abstract VH createViewHolder(View view, ImageLoader imageLoader);

    public void bind(VH holder, int position) {
        holder.update(data);
    }

    public T getData() {
        return data;
    }
}
