/*
 * One tutorial page whose title and description come from dictionary keys built from count. The
 * host sets count before the view is built. When the fragment is recreated, onCreateView restores
 * count from saved state, and onSaveInstanceState writes it back, so a page keeps its texts across
 * configuration changes.
 */
package hu.qualaza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.qualaza.android.R;
import hu.qualaza.android.widget.TextViewPlus;

/**
 * One page of the fuel calibration tutorial; the count picks its title and description.
 */
public class CalibrationTutorialFragment extends BaseFragment {
    public static final String SOURCE_TAG = "fragment.CalibrationTutorialFragment";
    public static final String FRAGMENT_TAG = "fragment.CalibrationTutorialFragment";
    private static final String STATE_COUNT = "count";
    private int count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved value overrides any count set through setCount, so a recreated page shows the
        // same texts it had before.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_COUNT)) {
            count = savedInstanceState.getInt(STATE_COUNT);
        }
        // With no container there is nowhere to attach a view, so none is inflated and no
        // dictionary keys are looked up.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_calibration_tutorial, container, false);
        TextViewPlus title = (TextViewPlus) rootView.findViewById(R.id.calibrationTutorialFragmentTitle);
        TextViewPlus description = (TextViewPlus) rootView.findViewById(R.id.calibrationTutorialFragmentDescription);
        // Dictionary keys are built from the count, e.g. count 2 gives CALIBRATION_TUTORIAL_TITLE_2.
        title.setTextByDictionaryKey("CALIBRATION_TUTORIAL_TITLE_" + count);
        description.setTextByDictionaryKey("CALIBRATION_TUTORIAL_DESC_" + count);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Count is stored even when it is 0, so a restored page always reads back the value it
        // had, never a missing key.
        outState.putInt(STATE_COUNT, count);
    }

    public int getCount() {
        return count;
    }

    /**
     * Must be set before the view is created; it is read only in onCreateView.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
