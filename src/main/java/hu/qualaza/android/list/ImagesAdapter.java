/*
 * Shows each File of the list as an image, loaded by Glide into a reused row. getView inflates a
 * row only when none is recycled, and always starts a new load, so the row reflects the file at
 * its current position.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hu.qualaza.android.R;

import java.io.File;
import java.util.List;

/**
 * Attached image files, one picture per row.
 */
public class ImagesAdapter extends BaseAdapter {

    /**
     * Kept for Glide.with, which ties loading to this context.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final List<File> items;

    public ImagesAdapter(Context context, List<File> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list is read directly, so it must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_image, parent, false);
        }
        // Glide loads the file asynchronously, and a new into() on the same ImageView replaces any
        // pending load. A recycled row therefore never ends with the previous row's picture.
        Glide.with(context).load(items.get(position)).into((ImageView) convertView.findViewById(R.id.imagesAdapterImage));
        return convertView;
    }
}
