/*
 * Contract for toolbar control that lets callers set titles, colors, the navigation icon and menu
 * items without knowing whether a toolbar exists; DefaultToolbarManager drives a real Toolbar, and
 * NonToolbarManager ignores or logs each call.
 */
package io.dalralor.skeleton.util.toolbar;

import android.support.annotation.ColorRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public interface ToolbarManager {

    public void hideIcon();

    public void showMenuIcon();

    public void showBackIcon();

    /**
     * DefaultToolbarManager's other methods depend on state stored here, so call this first;
     * drawerLayout may be null.
     */
    public void init(@NonNull ToolbarUpdater toolbarUpdater, @Nullable DrawerLayout drawerLayout, @NonNull Toolbar toolbar);

    public void setToolbarMenu(@NonNull Fragment fragment, @MenuRes int menuRes);

    /**
     * May return null: NonToolbarManager always does, and a menu without the id yields none.
     */
    public MenuItem getMenuItem(int id);

    public void setMenuItemTitle(int id, @StringRes int titleRes);

    public void setMenuItemVisible(int id, boolean visibilit);

    public void setMenuItemEnabled(int id, boolean enabled);

    public void setTitle(@StringRes int titleRes);

    public void setTitle(CharSequence charSequence);

    public void setBackgroundColor(@ColorRes int colorRes);

    public void setForegroundColor(@ColorRes int colorRes);

    public CharSequence getTitle();

    public void refresh();

    public void setToolbarVisibility(int visibility);

}
