// Stand-in for the android-wheel library's WheelView: a column of items turned by dragging or tapping, the middle one selected.
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

    /** Rows shown: the selected item and one on either side. */
    private static final int VISIBLE_ITEMS = 3;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private boolean onlyPastValid;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private float lastY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Selects the item (at once, animated or not); out of range indexes wrap on a cyclic wheel and stop at the ends otherwise. */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count > 0) {
            // A non-cyclic wheel clamps an out-of-range index to the ends here, while
            // android-wheel's WheelView leaves the selection unchanged for it. The animated
            // argument is never read, whereas the library scrolls to the item when it is true.
            index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        showItems();
    }

    /** Whether turning past the last item goes on with the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        showItems();
    }

    /** Dims the items the adapter places in the future. */
    public void setOnlyPastValid(boolean onlyPastValid) {
        this.onlyPastValid = onlyPastValid;
        showItems();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getItemsCount();
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic && count > 0) index = ((index % count) + count) % count;
            if (index < 0 || index >= count) index = -1;
            View row = adapter.getItem(index, this);
            float alpha = offset == 0 ? 1f : 0.5f;
            if (onlyPastValid && index >= 0 && adapter.isFuture(index)) alpha *= 0.4f;
            row.setAlpha(alpha);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) return false;
        float rowHeight = Math.max(getHeight() / (float) VISIBLE_ITEMS, 1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                scrolling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The wheel moves only in whole rows and has no fling, while the library scrolls
                // smoothly, keeps turning after a fling and then settles on the nearest item.
                int steps = (int) ((event.getY() - lastY) / rowHeight);
                if (steps != 0) {
                    startScrolling();
                    // dragging down brings the earlier items into the middle
                    setCurrentItem(currentItem - steps);
                    lastY += steps * rowHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!scrolling) {
                    // a tap on a row above or below the middle selects that row
                    int row = (int) (event.getY() / rowHeight) - VISIBLE_ITEMS / 2;
                    if (row == 0) return true;
                    startScrolling();
                    setCurrentItem(currentItem + row);
                }
                finishScrolling();
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishScrolling();
                return true;
            default:
                return false;
        }
    }

    private void startScrolling() {
        if (scrolling) return;
        scrolling = true;
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) listener.onScrollingStarted(this);
    }

    private void finishScrolling() {
        if (!scrolling) return;
        scrolling = false;
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) listener.onScrollingFinished(this);
    }
}
