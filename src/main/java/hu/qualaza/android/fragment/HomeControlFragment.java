/*
 * Shows up to eight home-control rows whose labels and target URLs are read from the
 * "HomeControlUrl" shared preferences, and calls a row's URL when its button is tapped.
 * onCreateView binds the views, registers the fragment on a private EventBus, hands that bus to a
 * new HttpManager, then builds the rows and requests the current terminal. A tap reads the row's
 * stored URL, shows a progress dialog and sends the request through HttpManager. The result comes
 * back as an Event on the private bus; onEventMainThread dismisses the dialog and shows a success
 * or failure alert. The menu button instead posts on the default app-wide bus.
 */
package hu.qualaza.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.list.HCItemsAdapter;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class HomeControlFragment extends BaseFragment {

    //Constants
    public static final String FRAGMENT_TAG = "fragment.HomeControlFragment";
    public static final String SOURCE_TAG = FRAGMENT_TAG;

    //Members
    private final EventBus httpEventBus = new EventBus();
    /**
     * Holds the dialog from the most recent callUrl. Each tap that finds a URL replaces it, and
     * onEventMainThread dismisses whatever it holds when any event arrives.
     */
    private ProgressDialog progressDialog;
    private ArrayList<HomeControlElement> hcItems = new ArrayList<>();
    private HCItemsAdapter adapter;
    /**
     * Created anew in each onCreateView. callUrl depends on it, so the buttons work only after the
     * view has been created.
     */
    private HttpManager httpManager;

    //Binders
    @BindView(R.id.deviceStateFragmentBtnMenu)
    ImageView btnMenu;
    @BindView(R.id.deviceStateContainer)
    LinearLayout deviceStateContainer;

    /**
     * The three groups below share the suffixes 1 to 8. Row n is hcitemlayern, which holds label
     * hcitemn and button hcitemButtonn, and it maps to the preference keys storedNamen and
     * storedUrln.
     */
    @BindView(R.id.hcitem1)
    TextViewPlus hcitem1;
    @BindView(R.id.hcitem2)
    TextViewPlus hcitem2;
    @BindView(R.id.hcitem3)
    TextViewPlus hcitem3;
    @BindView(R.id.hcitem4)
    TextViewPlus hcitem4;
    @BindView(R.id.hcitem5)
    TextViewPlus hcitem5;
    @BindView(R.id.hcitem6)
    TextViewPlus hcitem6;
    @BindView(R.id.hcitem7)
    TextViewPlus hcitem7;
    @BindView(R.id.hcitem8)
    TextViewPlus hcitem8;

    @BindView(R.id.hcitemButton1)
    ButtonPlus hcitemButton1;
    @BindView(R.id.hcitemButton2)
    ButtonPlus hcitemButton2;
    @BindView(R.id.hcitemButton3)
    ButtonPlus hcitemButton3;
    @BindView(R.id.hcitemButton4)
    ButtonPlus hcitemButton4;
    @BindView(R.id.hcitemButton5)
    ButtonPlus hcitemButton5;
    @BindView(R.id.hcitemButton6)
    ButtonPlus hcitemButton6;
    @BindView(R.id.hcitemButton7)
    ButtonPlus hcitemButton7;
    @BindView(R.id.hcitemButton8)
    ButtonPlus hcitemButton8;

    @BindView(R.id.hcitemlayer1)
    LinearLayout hcitemlayer1;
    @BindView(R.id.hcitemlayer2)
    LinearLayout hcitemlayer2;
    @BindView(R.id.hcitemlayer3)
    LinearLayout hcitemlayer3;
    @BindView(R.id.hcitemlayer4)
    LinearLayout hcitemlayer4;
    @BindView(R.id.hcitemlayer5)
    LinearLayout hcitemlayer5;
    @BindView(R.id.hcitemlayer6)
    LinearLayout hcitemlayer6;
    @BindView(R.id.hcitemlayer7)
    LinearLayout hcitemlayer7;
    @BindView(R.id.hcitemlayer8)
    LinearLayout hcitemlayer8;

    /**
     * Creates a new instance of the {@link HomeControlFragment} with the default
     * Constructor.
     *
     * @return A new {@link HomeControlFragment} instance without parameters.
     */
    public static HomeControlFragment newInstance() {
        // An empty Bundle is set so getArguments() returns non-null for code that reads it.
        HomeControlFragment fragment = new HomeControlFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Creates a new instance of the {@link HomeControlFragment}.
     *
     * @param bundle ignored.
     * @return A new {@link HomeControlFragment} instance without parameters.
     */
    public static HomeControlFragment newInstance(final Bundle bundle) {
        HomeControlFragment fragment = HomeControlFragment.newInstance();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreateView. The check covers a fragment whose onCreateView
        // returned early and never registered.
        if (this.httpEventBus.isRegistered(this)) {
            this.httpEventBus.unregister(this);
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment.
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // With no parent there is no UI: nothing is bound, the bus is not registered and no
        // terminal request is sent.
        if (container == null) {
            return null;
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_homecontrol, container, false);
        // Binding must come before setupUI, which dereferences the bound views.
        ButterKnife.bind(this, view);

        this.httpManager = new HttpManager();
        // The same instance can create its view again while it is still registered, since
        // registration lasts until onDestroy, and greenrobot EventBus rejects a second register of
        // the same subscriber.
        if (!this.httpEventBus.isRegistered(this)) {
            this.httpEventBus.register(this);
        }

        // set http EventBus
        this.httpManager.setEventBus(httpEventBus);
        setupUI();

        // get current terminal
        this.httpManager.getCurrentTerminal(FRAGMENT_TAG, false);
        return view;
    }

    /**
     * Called when a fragment is first attached to its context.
     *
     * @param activity current activity.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    private void setupUI() {

        // Runs first, so rows without a stored name are hidden before their buttons are wired.
        getStoredUrls();

        this.btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Posted on the default app-wide bus, not httpEventBus, so opening the menu is
                // left to whatever subscribes there.
                EventBus.getDefault().post(new Event(FRAGMENT_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });

        // Each button passes its own row number. For example, tapping hcitemButton3 calls
        // callUrl(3), which reads the preference key storedUrl3.
        hcitemButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callUrl(1);
            }
        });

        hcitemButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callUrl(2);
            }
        });

        hcitemButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callUrl(3);
            }
        });

        hcitemButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callUrl(4);
            }
        });

        hcitemButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callUrl(5);
            }
        });

        hcitemButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callUrl(6);
            }
        });

        hcitemButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callUrl(7);
            }
        });

        hcitemButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callUrl(8);
            }
        });
    }

    /**
     * This method will be called when an {@link Event} is posted on the http EventBus.
     *
     * @param event {@link Event} object.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final Event event) {
        // hide progress dialog
        UIUtil.dismissProgressFragment(progressDialog);

        // The dialog has already been dismissed for every event. Only HTTP_HCURLRESULT with
        // FAILURE or OK shows an alert; every other combination of type and result ends after the
        // dismissal.
        switch (event.getResultType()) {
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_HCURLRESULT:
                        final String errorResponse = (String) event.getResponse();
                        // The alert uses a fixed string resource, and the response body is not
                        // displayed.
                        UIUtil.showAlertMessage(getActivity(), getString(R.string.flotta_list_url_call_error));
                        break;
                }
                break;

            case OK:
                switch (event.getEventType()) {
                    case HTTP_HCURLRESULT:
                        final String response = (String) event.getResponse();
                        UIUtil.showAlertMessage(getActivity(), getString(R.string.flotta_list_url_call_success));
                        break;
                }
                break;
        }
    }

    /**
     * For each n from 1 to 8, a missing or empty storedNamen hides row n with GONE, so the row
     * takes no layout space; otherwise its label shows the name. Example: with only storedName1
     * and storedName4 set, rows 1 and 4 stay and the other six collapse. Nothing here sets a row
     * back to VISIBLE, so a visible row depends on the layout's initial visibility.
     */
    private void getStoredUrls() {

        // Uses the same preference file and mode as callUrl. getActivity() must be non-null, which
        // holds while the view is being created.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("HomeControlUrl", Context.MODE_PRIVATE);

        if (sharedPreferences.getString("storedName1", "").isEmpty()) {
            hcitemlayer1.setVisibility(View.GONE);
        } else {
            hcitem1.setText(sharedPreferences.getString("storedName1", ""));
        }

        if (sharedPreferences.getString("storedName2", "").isEmpty()) {
            hcitemlayer2.setVisibility(View.GONE);
        } else {
            hcitem2.setText(sharedPreferences.getString("storedName2", ""));
        }

        if (sharedPreferences.getString("storedName3", "").isEmpty()) {
            hcitemlayer3.setVisibility(View.GONE);
        } else {
            hcitem3.setText(sharedPreferences.getString("storedName3", ""));
        }

        if (sharedPreferences.getString("storedName4", "").isEmpty()) {
            hcitemlayer4.setVisibility(View.GONE);
        } else {
            hcitem4.setText(sharedPreferences.getString("storedName4", ""));
        }

        if (sharedPreferences.getString("storedName5", "").isEmpty()) {
            hcitemlayer5.setVisibility(View.GONE);
        } else {
            hcitem5.setText(sharedPreferences.getString("storedName5", ""));
        }

        if (sharedPreferences.getString("storedName6", "").isEmpty()) {
            hcitemlayer6.setVisibility(View.GONE);
        } else {
            hcitem6.setText(sharedPreferences.getString("storedName6", ""));
        }

        if (sharedPreferences.getString("storedName7", "").isEmpty()) {
            hcitemlayer7.setVisibility(View.GONE);
        } else {
            hcitem7.setText(sharedPreferences.getString("storedName7", ""));
        }

        if (sharedPreferences.getString("storedName8", "").isEmpty()) {
            hcitemlayer8.setVisibility(View.GONE);
        } else {
            hcitem8.setText(sharedPreferences.getString("storedName8", ""));
        }
    }

    /**
     * The URL is read at tap time and not cached, so a changed stored URL takes effect on the next
     * tap. Example: callUrl(5) reads storedUrl5. If that is missing or empty, the tap does nothing
     * and no dialog appears, even when storedName5 made the row visible.
     */
    private void callUrl(int itemNumber) {

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("HomeControlUrl", Context.MODE_PRIVATE);
        final String callUrl = sharedPreferences.getString("storedUrl" + itemNumber, "");

        if (!callUrl.isEmpty()) {
            // show progress dialog
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));

            // FRAGMENT_TAG marks this fragment as the request source. The outcome is expected back
            // on httpEventBus, where onEventMainThread handles HTTP_HCURLRESULT.
            this.httpManager.callHCUrl(FRAGMENT_TAG, callUrl);
        }
    }
}
