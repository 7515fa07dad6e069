/*
 * Base activity that inflates the layout from getLayout(), binds ButterKnife views, and creates
 * one NavigationController, one GlideImageLoader and one FragmentController before calling init
 * with the content root. Fragments reach these shared objects through the getters. A back press
 * first closes an open left drawer, then goes to the navigation controller's handlers, and only
 * then to the default activity behaviour.
 */
package io.dalralor.skeleton.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.dalralor.skeleton.util.InitializeHandler;
import io.dalralor.skeleton.util.image.GlideImageLoader;
import io.dalralor.skeleton.util.image.ImageLoader;
import io.dalralor.skeleton.util.navigation.FragmentController;
import io.dalralor.skeleton.util.navigation.NavigationController;

public abstract class SkeletonActivity extends AppCompatActivity implements InitializeHandler {

    private Unbinder unbinder;
    private ImageLoader imageLoader;
    public NavigationController navigationController;
    private FragmentController fragmentController;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife binds, so the bound views already exist.
        setContentView(getLayout());

        unbinder = ButterKnife.bind(this);

        navigationController = new NavigationController();
        imageLoader = new GlideImageLoader(getApplicationContext());
        // These are created before init, so init can already use the getters.
        fragmentController = new FragmentController(this, getApplicationContext());

        init(findViewById(android.R.id.content));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onBackPressed() {
        // With the default null drawer layout, this check falls straight through to the navigation
        // controller.
        if (getDrawerLayout() != null && getDrawerLayout().isDrawerOpen(Gravity.LEFT)) {
            getDrawerLayout().closeDrawer(Gravity.LEFT);
        } else {
            // The activity's default back behaviour runs only when no registered handler consumes
            // the press.
            if (!navigationController.backPressHandled()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Subclasses with a left drawer return it here; onBackPressed and the fragments' toolbar
     * managers both read it.
     */
    public DrawerLayout getDrawerLayout() {
        return null;
    }

    public NavigationController getNavigationController() {
        return navigationController;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public FragmentController getFragmentController() {
        return fragmentController;
    }
}
