/*
 * Shows one logbook trip category: its name, its mileage and its share in percent, all passed in
 * as fragment arguments. newInstance packs the enum as an int plus two doubles into a Bundle, and
 * onCreateView unpacks them after inflating and binding the layout, then setupUI writes them into
 * three labels.
 */
package hu.qualaza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.LogbookEnum;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.widget.TextViewPlus;

public class LogbookRouteFragment extends BaseFragment{
    /**
     * Both tags hold the same string.
     */
    public static final String FRAGMENT_TAG = "fragment.LogbookRouteFragment";
    public static final String SOURCE_TAG = "fragment.LogbookRouteFragment";
    private static final String BUNDLE_TYPE = "RouteType";
    private static final String BUNDLE_MILEAGE = "RouteMileage";
    private static final String BUNDLE_MILEAGEPERCENT = "RouteMileagePercent";
    @BindView(R.id.logbookrouteFragmentTypeOfTrip)
    TextViewPlus logbookrouteFragmentTypeOfTrip;

    @BindView(R.id.logbookrouteFragmentMonthlyMileage)
    TextViewPlus logbookrouteFragmentMonthlyMileage;

    @BindView(R.id.logbookrouteFragmentMonthlyMileagePercent)
    TextViewPlus logbookrouteFragmentMonthlyMileagePercent;

    private LogbookEnum type;
    private double mileage;
    private double mileagePercent;

    /**
     * The enum is stored as an int through LogbookEnum.getInt; onCreateView turns it back with
     * LogbookEnum.getType.
     */
    public static LogbookRouteFragment newInstance(LogbookEnum type, double mileage, double mileagePercent) {
        LogbookRouteFragment fragment = new LogbookRouteFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_TYPE, LogbookEnum.getInt(type));
        args.putDouble(BUNDLE_MILEAGE, mileage);
        args.putDouble(BUNDLE_MILEAGEPERCENT, mileagePercent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds a fragment from a Bundle laid out with the keys above; a missing key reads as 0 or
     * 0.0, the Bundle defaults, rather than failing.
     */
    public static LogbookRouteFragment newInstance(Bundle bundle) {
        int type = bundle.getInt(BUNDLE_TYPE);
        double mileage = bundle.getDouble(BUNDLE_MILEAGE);
        double mileagePercent = bundle.getDouble(BUNDLE_MILEAGEPERCENT);
        return newInstance(LogbookEnum.getType(type),mileage,mileagePercent);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With no container nothing is inflated or bound, and setupUI does not run.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_logbookroute, container, false);
        ButterKnife.bind(this, view);
        // The fields are read only after ButterKnife.bind, and setupUI must come after both, since
        // it writes these values into the bound labels.
        type = LogbookEnum.getType(getArguments().getInt(BUNDLE_TYPE));
        mileage = getArguments().getDouble(BUNDLE_MILEAGE);
        mileagePercent = getArguments().getDouble(BUNDLE_MILEAGEPERCENT);
        setupUI();
        return view;
    }

    private void setupUI()
    {
        logbookrouteFragmentTypeOfTrip.setText(DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(type)));
        // Numbers use Java's default double text, so a mileage of 12.0 shows as 12.0 directly
        // followed by the dictionary unit, and a percent of 25.0 as 25.0%.
        logbookrouteFragmentMonthlyMileage.setText(mileage + DictionaryUtil.getDictionaryEntry("PAGE_STAT_COL_MILEAGE"));
        logbookrouteFragmentMonthlyMileagePercent.setText(mileagePercent + "%");
    }
}
