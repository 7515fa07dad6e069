// Stand-in for the SlidingMenu library: a panel over the activity's content that shows and hides a side menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The menu sits at the right edge. */
    public static final int RIGHT = 1;
    /** attachToActivity: the activity's content view slides. */
    public static final int SLIDING_CONTENT = 1;
    /** A swipe from the edge of the screen opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Only toggle() opens the menu. */
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout above;
    private View menu;
    private int mode = RIGHT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private float fadeDegree;
    private boolean slidingEnabled = true;
    private boolean menuShowing;
    private OnOpenListener onOpenListener;
    private final int edgeWidth;
    private float swipeStartX = -1;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        edgeWidth = (int) (24 * getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    /** How much of the content stays uncovered beside the open menu. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        layoutMenu();
    }

    /** How much the content darkens while the menu is open (0..1). */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /** Called each time the menu opens. */
    public void setSecondaryOnOpenListner(OnOpenListener listener) {
        onOpenListener = listener;
    }

    /** Moves the activity's content into this panel and puts the panel in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            above.addView(child);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        if (menu != null) removeView(menu);
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setClickable(true);
        menu.setVisibility(menuShowing ? VISIBLE : GONE);
        addView(menu);
        layoutMenu();
    }

    public View getMenu() {
        return menu;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        // The animate flag is ignored, and the menu just appears over content that stays in place.
        // In SlidingMenu the content slides aside, animated when the flag is true.
        if (menuShowing) showContent(); else showMenu();
    }

    public void showMenu() {
        if (menu == null || menuShowing) return;
        menuShowing = true;
        menu.setVisibility(VISIBLE);
        above.setAlpha(1 - fadeDegree);
        if (onOpenListener != null) onOpenListener.onOpen();
    }

    public void showContent() {
        if (!menuShowing) return;
        menuShowing = false;
        menu.setVisibility(GONE);
        above.setAlpha(1);
    }

    private void layoutMenu() {
        if (menu == null) return;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mode == RIGHT) params.leftMargin = behindOffset; else params.rightMargin = behindOffset;
        menu.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) return swipeStartX >= 0;
        swipeStartX = -1;
        if (menuShowing) {
            // a touch on the uncovered content closes the menu
            boolean onMenu = event.getX() >= menu.getLeft() && event.getX() < menu.getRight();
            if (!onMenu) showContent();
            return !onMenu;
        }
        if (slidingEnabled && touchModeAbove == TOUCHMODE_MARGIN && menu != null) {
            boolean atEdge = mode == RIGHT ? event.getX() >= getWidth() - edgeWidth : event.getX() <= edgeWidth;
            if (atEdge) swipeStartX = event.getX();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeStartX < 0) return super.onTouchEvent(event);
        float travel = mode == RIGHT ? swipeStartX - event.getX() : event.getX() - swipeStartX;
        if (travel > edgeWidth) {
            swipeStartX = -1;
            showMenu();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            swipeStartX = -1;
        }
        return true;
    }
}
