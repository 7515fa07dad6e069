/*
 * Adapts the side menu list for StickyListHeaders: each row shows an icon and a translated title,
 * and the header id is the row's category. setActivePosition only stores an index; the next
 * getView of that position paints the highlight and passes the row view to the MenuListener. All
 * other rows are painted transparent each time they are drawn, since row views are recycled.
 */
package hu.qualaza.android.list;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.qualaza.android.R;
import hu.qualaza.android.util.DictionaryUtil;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Side menu rows, grouped under sticky headers by their category. Titles are dictionary keys. The
 * row at the active position is highlighted and handed to the listener whenever it is drawn, so the
 * drawer can mark it.
 */
public class MenuAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Told which row view currently shows the active menu entry.
     */
    public interface MenuListener {
        void onActiveViewChanged(View v);
    }

    /**
     * Needed to resolve the highlight colour resource.
     */
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<MenuItem> items;
    private final MenuListener listener;
    /**
     * -1 matches no position, so no row is highlighted until setActivePosition is called.
     */
    private int activePosition = -1;

    public MenuAdapter(Context context, ArrayList<MenuItem> items, MenuListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    /**
     * Takes effect when the rows are drawn again (notifyDataSetChanged).
     */
    public void setActivePosition(int activePosition) {
        this.activePosition = activePosition;
    }

    @Override
    public int getCount() {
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
            convertView = inflater.inflate(R.layout.row_menu_item, parent, false);
        }
        MenuItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.menuItemIcon)).setImageResource(item.getIconResource());
        ((TextView) convertView.findViewById(R.id.menuItemTitle)).setText(DictionaryUtil.getDictionaryEntry(item.getTitle()));

        // The listener is called every time the active row is drawn, for example again after
        // scrolling, each time with the current view.
        if (position == activePosition) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.highlight_menu));
            // The listener is optional; passing null still highlights the row.
            if (listener != null) {
                listener.onActiveViewChanged(convertView);
            }
        } else {
            // Resetting to transparent is required, because a recycled view that once held the
            // active row would otherwise keep the highlight.
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * Only the feature group (category 0) has a title; the other groups are set apart by an
     * empty header.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The header layout is inflated once and reused; only its text changes.
            convertView = inflater.inflate(R.layout.row_menu_header, parent, false);
        }
        String title = items.get(position).getCategory() == 0 ? DictionaryUtil.getDictionaryEntry("MENU_SECTION_VEHICLE") : "";
        ((TextView) convertView.findViewById(R.id.menuHeaderTitle)).setText(title);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // StickyListHeaders starts a new header whenever this id changes between neighbouring
        // rows, so items of one category must lie next to each other or their header repeats.
        return items.get(position).getCategory();
    }
}
