/*
 * Host side of a toolbar manager: supplies the activity at init and receives the toolbar and
 * action bar on each refresh.
 */
package io.dalralor.skeleton.util.toolbar;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public interface ToolbarUpdater {

    public void onRefreshToolbar(Toolbar toolbar, ActionBar actionBar);

    public AppCompatActivity getParentActivity();

    int getToolbarBackgroundColor();

    int getToolbarForegroundColor();

}
