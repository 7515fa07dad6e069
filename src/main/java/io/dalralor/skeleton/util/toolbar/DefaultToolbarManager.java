/*
 * Drives a real Toolbar installed as the activity's support action bar: titles, colors, the
 * navigation icon, a menu forwarded to a fragment, and item state. init must run first, since it
 * stores the toolbar, the activity taken from the ToolbarUpdater and the optional DrawerLayout
 * that the other methods rely on. The navigation icon switches between a menu icon that opens the
 * drawer and a back arrow that calls the activity's onBackPressed, both tinted with the last color
 * given to setForegroundColor.
 */
package io.dalralor.skeleton.util.toolbar;

import android.support.annotation.ColorRes;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import io.dalralor.skeleton.R;
import io.dalralor.skeleton.util.view.ViewUtil;

public class DefaultToolbarManager implements ToolbarManager {
    @ColorRes
    private int foregroundColor;
    private Toolbar toolbar;
    private AppCompatActivity activity;
    private ToolbarUpdater toolbarUpdater;

    DrawerLayout drawerLayout;

    @Override
    public void init(@NonNull ToolbarUpdater toolbarUpdater, @Nullable DrawerLayout drawerLayout, @NonNull Toolbar toolbar) {
        this.toolbarUpdater = toolbarUpdater;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.activity = toolbarUpdater.getParentActivity();
        // getSupportActionBar() below refers to this toolbar only after setSupportActionBar, so
        // this order matters.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void setTitle(@StringRes int titleRes) {
        toolbar.setTitle(titleRes);
    }

    @Override
    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    @Override
    public void setBackgroundColor(@ColorRes int colorRes) {
        // colorRes is applied as a background resource id, not as a resolved color value.
        toolbar.setBackgroundResource(colorRes);
    }

    @Override
    public void setForegroundColor(@ColorRes int colorRes) {
        // Stored so later showMenuIcon and showBackIcon calls tint their icons with this color;
        // icons already set are not recolored, so call this before them.
        this.foregroundColor = colorRes;
        toolbar.setTitleTextColor(ContextCompat.getColor(activity.getBaseContext(), colorRes));
    }

    @Override
    public CharSequence getTitle() {
        return toolbar.getTitle();
    }

    @Override
    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    @Override
    public void refresh() {
        this.toolbarUpdater.onRefreshToolbar(this.toolbar, activity.getSupportActionBar());

    }

    @Override
    public void hideIcon() {
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void showMenuIcon() {
        // Without a drawer only the icon changes; the previous navigation click listener, such as
        // the back listener from showBackIcon, stays in place.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }
        toolbar.setNavigationIcon(ViewUtil.getDrawableWithColor(toolbar.getContext(), R.drawable.ic_menu, this.foregroundColor));
    }

    @Override
    public void showBackIcon() {
        if (drawerLayout != null) {
            // Locking closed stops the drawer from being swiped open while the back arrow is
            // shown.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        toolbar.setNavigationIcon(ViewUtil.getDrawableWithColor(toolbar.getContext(), R.drawable.ic_arrow_back, this.foregroundColor));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void setToolbarMenu(@NonNull Fragment fragment, @MenuRes int menuRes) {
        // Clearing first keeps repeated calls from stacking items of earlier menus.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(menuRes);
        // Returns false whatever the fragment's onOptionsItemSelected reports.
        toolbar.setOnMenuItemClickListener(item -> {
                    fragment.onOptionsItemSelected(item);
                    return false;
                }
        );
    }

    @Override
    public MenuItem getMenuItem(int id) {
        return toolbar.getMenu().findItem(id);
    }

    @Override
    public void setMenuItemTitle(int id, @StringRes int titleRes) {
        // findItem returns null for an id not in the current menu, so this and the next two
        // setters throw NullPointerException for such an id.
        toolbar.getMenu().findItem(id).setTitle(titleRes);

    }

    @Override
    public void setMenuItemVisible(int id, boolean visibilit) {
        toolbar.getMenu().findItem(id).setVisible(visibilit);
    }

    @Override
    public void setMenuItemEnabled(int id, boolean enabled) {
        toolbar.getMenu().findItem(id).setEnabled(enabled);
    }

}
