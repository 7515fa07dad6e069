/*
 * Base fragment that holds the hosting activity's EventBus. activityEventBus stays null until
 * setEventBus is called, so subclasses have nothing to post on before that. activate does nothing
 * here.
 */
package hu.qualaza.android.fragment;

import android.support.v4.app.Fragment;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: holds the bus of the hosting activity, on which a fragment reports
 * to that activity.
 */
public class BaseFragment extends Fragment {

    protected EventBus activityEventBus;

    public void setEventBus(EventBus eventBus) {
        this.activityEventBus = eventBus;
    }

    /**
     * Called by a parent fragment once the data the fragment shows is ready; fragments that show
     * such data override it.
     */
    public void activate() {
    }
}
