/*
 * Shows the splash loading layout and does nothing else. newInstance builds the fragment with an
 * empty argument bundle, onCreateView inflates fragment_splash and binds its views, and
 * onActivityCreated only delegates to the superclass.
 */
package hu.qualaza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import hu.qualaza.android.R;

public class SplashLoadingFragment extends BaseFragment {

    /**
     * Public tag for locating this fragment; the log tag reuses the same string.
     */
    public static final String FRAGMENT_TAG = "fragment.SplashLoadingFragment";
    private static final String LOG_TAG = FRAGMENT_TAG;

    /**
     * Returns a new fragment for this class.
     */
    public static SplashLoadingFragment newInstance() {
        Bundle args = new Bundle();

        SplashLoadingFragment fragment = new SplashLoadingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The bundle passed in is ignored; the result is the same as newInstance().
     */
    public static SplashLoadingFragment newInstance(Bundle bundle) {
        return newInstance();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View
                v;

        // With no container, the fragment has no view, and no inflation or binding takes place.
        if (container == null) {
            return null;
        }

        // init the root view
        v = inflater.inflate(R.layout.fragment_splash, container, false);
        // Binds any @BindView fields of this fragment to views inside the inflated root.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
