/*
 * Base holder that keeps the item view and the shared image loader, and receives its item's data
 * through update when the adapter binds it.
 */
package io.dalralor.skeleton.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.dalralor.skeleton.util.image.ImageLoader;

public abstract class BaseViewHolder<D> extends RecyclerView.ViewHolder {

    protected ImageLoader imageLoader;

    public BaseViewHolder(View itemView, ImageLoader imageLoader) {
        super(itemView);
        this.imageLoader = imageLoader;
    }

    public abstract void update(D data);
}
