/*
 * Implements ToolbarManager with no toolbar behind it, so screens without one can make the same
 * calls. Icon, menu, init and refresh calls do nothing, while the title, color and visibility
 * setters only log an error saying the toolbar is missing from the fragment layout.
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
import android.util.Log;
import android.view.MenuItem;

public class NonToolbarManager implements ToolbarManager {
    @Override
    public void hideIcon() {

    }

    @Override
    public void showMenuIcon() {

    }

    @Override
    public void showBackIcon() {

    }

    @Override
    public void init(@NonNull ToolbarUpdater toolbarUpdater, @Nullable DrawerLayout drawerLayout, @NonNull Toolbar toolbar) {

    }

    @Override
    public void setToolbarMenu(@NonNull Fragment fragment, @MenuRes int menuRes) {

    }

    @Override
    public MenuItem getMenuItem(int id) {
        // No menu exists, so callers must handle a null item.
        return null;
    }

    @Override
    public void setMenuItemTitle(int id, @StringRes int titleRes) {

    }

    @Override
    public void setMenuItemVisible(int id, boolean visibilit) {

    }

    @Override
    public void setMenuItemEnabled(int id, boolean enabled) {

    }

    @Override
    public void setTitle(@StringRes int titleRes) {
        Log.e(getClass().getName(),"Toolbar not included into fragment's layout xml");
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        Log.e(getClass().getName(),"Toolbar not included into fragment's layout xml");

    }

    @Override
    public void setBackgroundColor(@ColorRes int colorRes) {
        Log.e(getClass().getName(),"Toolbar not included into fragment's layout xml");
    }

    @Override
    public void setForegroundColor(@ColorRes int colorRes) {
        Log.e(getClass().getName(),"Toolbar not included into fragment's layout xml");
    }

    @Override
    public CharSequence getTitle() {
        // An empty title rather than null, so callers can use the result as text directly.
        return "";
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setToolbarVisibility(int visibility) {
        Log.e(getClass().getName(),"Toolbar not included into fragment's layout xml");
    }
}
