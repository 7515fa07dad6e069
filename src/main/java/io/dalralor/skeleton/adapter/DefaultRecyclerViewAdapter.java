/*
 * RecyclerView adapter over a list of ListItem objects, where each item's layout resource doubles
 * as its view type. getItemViewType caches the item it looked up, so onCreateViewHolder can ask
 * that item to build the holder for the inflated layout; binding is handed back to the item.
 * setDataList diffs the old and new lists with an overridable callback, and clicks on any row are
 * pushed through a subject exposed by onItemClick.
 */
package io.dalralor.skeleton.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.dalralor.skeleton.util.image.ImageLoader;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<ListItem> dataList = Collections.emptyList();
    protected ImageLoader imageLoader;
    /**
     * Item seen by the latest getItemViewType call; it is the fast path for finding which item
     * builds a holder.
     */
    private ListItem lastItemForViewTypeLookup;
    private final PublishSubject<ListItem> onClickSubject = PublishSubject.create();

    public DefaultRecyclerViewAdapter(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it can be inflated directly.
        View viewItem = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        BaseViewHolder baseViewHolder = getItemForViewType(viewType).createViewHolder(viewItem, imageLoader);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        dataList.get(position).bind(holder, position);
        // The listener is replaced at each bind and emits the item at the position captured here.
        holder.itemView.setOnClickListener(v -> {
            onClickSubject.onNext(dataList.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        lastItemForViewTypeLookup = getListItem(position);
        if (lastItemForViewTypeLookup != null) {
            return lastItemForViewTypeLookup.getLayout();
        }
        throw new RuntimeException("Invalid position " + position);
    }

    public Observable<ListItem> onItemClick() {
        return onClickSubject;
    }

    public void setDataList(List<ListItem> dataList) {
        // The old list is copied before the field is replaced, so the callback compares a snapshot
        // of the old contents with the new list.
        List<ListItem> oldList = new ArrayList<ListItem>(this.dataList);
        this.dataList = dataList;
        DiffUtil.Callback diffUtilCallback = getDiffUtilCallback(oldList, this.dataList);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffUtilCallback);
        // Sends the computed inserts, removals and changes to this adapter instead of a full
        // refresh.
        diffResult.dispatchUpdatesTo(this);
    }

    protected DiffUtil.Callback getDiffUtilCallback(List<ListItem> oldList, List<ListItem> newList) {
        return new DefaultDiffUtilCallback(oldList, newList);
    }

    public List<ListItem> getDataList() {
        return dataList;
    }

    @Nullable
    private ListItem getListItem(int position) {
        return dataList.get(position);
    }

    @Nullable
    private ListItem getItemForViewType(@LayoutRes int viewType) {
        // This normally hits, because RecyclerView asks getItemViewType for a position just before
        // creating a holder of that type.
        if (lastItemForViewTypeLookup != null && lastItemForViewTypeLookup.getLayout() == viewType) {
            return lastItemForViewTypeLookup;
        }

        // Otherwise the first item with that layout builds the holder; any item of the same layout
        // will do, since bind supplies the data later.
        for (int i = 0; i < getItemCount(); i++) {
            ListItem listItem = getListItem(i);
            if (listItem.getLayout() == viewType) {
                return listItem;
            }
        }
        return null;
    }
}
