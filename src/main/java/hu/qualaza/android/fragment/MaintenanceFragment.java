/*
 * Shows a vehicle's maintenance screen by loading the maintenance categories first and the
 * maintenance entries second, for the customer's vehicle. It hosts two child tabs, coming and
 * reminder, which read both lists back through MaintenanceListener. Requests go through an
 * HttpManager, and its results arrive on a private EventBus in onEventMainThread, which starts the
 * second request once the first succeeds. Buttons are wired and the children activated only after
 * the entries load or after either load fails, and onResume reloads the entries, which repeats
 * that step. Entries due today also raise a system notification.
 */
package hu.qualaza.android.fragment;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.OBDErrorCodesCategoryFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.listener.MaintenanceListener;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.MaintenanceCategoryJsonStruct;
import hu.qualaza.android.net.jsonstruct.MaintenanceJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import hu.qualaza.android.widget.ButtonPlus;

import java.util.ArrayList;
import java.util.Calendar;

public class MaintenanceFragment extends BaseFragment implements MaintenanceListener {

    /**
     * Every HttpManager call gets this tag, and each incoming event's source is checked against
     * it, so only responses to this fragment's own requests are handled; it holds the same string
     * as FRAGMENT_TAG.
     */
    public static final String SOURCE_TAG = "fragment.MaintenanceFragment";
    public static final String FRAGMENT_TAG = "fragment.MaintenanceFragment";
    private static final String LOG_TAG = "activity.MaintenanceFragment";

    /**
     * Each field holds the child currently bound to a tab; a tab click replaces the field with a
     * newly created instance.
     */
    private MaintenanceComingFragment maintenanceComingFragment;
    private MaintenanceReminderFragment maintenanceReminderFragment;

    private HttpManager httpManager;
    /**
     * This bus links only this fragment and its HttpManager; it is separate from the app-wide
     * default bus that the menu and add buttons post to.
     */
    private final EventBus httpEventBus = new EventBus();
    private ProgressDialog progressDialog;
    private String vehicleId;
    /**
     * Both lists are final and refilled with clear and addAll, so the list objects returned by
     * getMaintenanceCategories and getMaintenances stay the same and show new contents after each
     * load.
     */
    private final ArrayList<MaintenanceCategoryJsonStruct> maintenanceCategories = new ArrayList<MaintenanceCategoryJsonStruct>();
    private final ArrayList<MaintenanceJsonStruct> maintenances = new ArrayList<MaintenanceJsonStruct>();

    @BindView(R.id.maintenanceFragmentBtnMenu)
    ImageView btnMenu;

    @BindView(R.id.maintenanceFragmentBtnInfo)
    ImageView btnInfo;

    @BindView(R.id.maintenanceFragmentContent)
    RelativeLayout maintenanceFragmentContent;

    @BindView(R.id.maintenanceReminderBtnAdd)
    LinearLayout maintenanceReminderBtnAdd;

    @BindView(R.id.maintenanceReminderErrorCodeStateBtn)
    LinearLayout maintenanceReminderErrorCodeStateBtn;

    @BindView(R.id.maintenanceReminderErrorCodeState)
    ImageView maintenanceReminderErrorCodeState;

    @BindView(R.id.maintenanceFragmentBtnComing)
    ButtonPlus maintenanceFragmentBtnComing;

    @BindView(R.id.maintenanceFragmentBtnReminder)
    ButtonPlus maintenanceFragmentBtnReminder;

    @BindView(R.id.maintenanceFragmentContainer)
    FrameLayout maintenanceFragmentContainer;

    // Tag values marking which of the two tab buttons is selected
    private static final int TAG_INACTIVE = 0;
    private static final int TAG_ACTIVE = 1;

    /**
     * The TAG_INACTIVE check makes a click on the tab already shown do nothing, so its child is
     * not rebuilt. getTag returns an Object, and equals boxes the int constant to an Integer
     * before comparing.
     */
    private final View.OnClickListener buttonOnclickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (maintenanceFragmentBtnComing.equals(v) && maintenanceFragmentBtnComing.getTag().equals(TAG_INACTIVE)) {
                MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Maintenance latest").setLabel("").build());
                Log.i(LOG_TAG, "Coming");
                maintenanceComingFragment = MaintenanceComingFragment.newInstance();
                maintenanceComingFragment.setMaintenanceListener(MaintenanceFragment.this);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.maintenanceFragmentContainer, maintenanceComingFragment);
                fragmentTransaction.commit();
                maintenanceFragmentBtnComing.setTag(TAG_ACTIVE);
                maintenanceFragmentBtnReminder.setTag(TAG_INACTIVE);

                // The selected tab gets a transparent background with maintenance_textcolor text,
                // and the other tab gets default_background with white text; the reminder branch
                // below mirrors this.
                maintenanceFragmentBtnComing.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                maintenanceFragmentBtnComing.setTextColor(getResources().getColor(R.color.maintenance_textcolor));
                maintenanceFragmentBtnReminder.setBackgroundColor(getResources().getColor(R.color.default_background));
                maintenanceFragmentBtnReminder.setTextColor(getResources().getColor(android.R.color.white));
            } else if (maintenanceFragmentBtnReminder.equals(v) && maintenanceFragmentBtnReminder.getTag().equals(TAG_INACTIVE)) {
                MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Maintenance reminders").setLabel("").build());
                Log.i(LOG_TAG, "Reminder");

                maintenanceReminderFragment = MaintenanceReminderFragment.newInstance();
                maintenanceReminderFragment.setMaintenanceListener(MaintenanceFragment.this);
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.maintenanceFragmentContainer, maintenanceReminderFragment);
                fragmentTransaction.commit();
                maintenanceFragmentBtnComing.setTag(TAG_INACTIVE);
                maintenanceFragmentBtnReminder.setTag(TAG_ACTIVE);

                maintenanceFragmentBtnComing.setBackgroundColor(getResources().getColor(R.color.default_background));
                maintenanceFragmentBtnComing.setTextColor(getResources().getColor(android.R.color.white));
                maintenanceFragmentBtnReminder.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                maintenanceFragmentBtnReminder.setTextColor(getResources().getColor(R.color.maintenance_textcolor));
            }
        }
    };

    public static MaintenanceFragment newInstance() {
        MaintenanceFragment fragment = new MaintenanceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static MaintenanceFragment newInstance(Bundle args) {
        MaintenanceFragment fragment = newInstance();
        return fragment;
    }

    /**
     * Unregistering here rather than when the view is destroyed keeps the registration across view
     * recreation, and the isRegistered check in onCreateView stops a second registration, which
     * EventBus would reject.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and no loading
        // starts.
        if (container == null) {
            return null;
        }
        View rootView = inflater.inflate(R.layout.fragment_maintenance, container, false);
        ButterKnife.bind(this, rootView);

        MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Maintenance").setLabel("").build());

        // A fresh HttpManager is made for each view and reports only to httpEventBus; registration
        // happens before getCategories sends the first request, so its response has a receiver.
        httpManager = new HttpManager();
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }
        httpManager.setEventBus(httpEventBus);

        // The coming tab starts selected, to match the child committed below, and these tags drive
        // the checks in the tab click listener.
        maintenanceFragmentBtnComing.setTag(TAG_ACTIVE);
        maintenanceFragmentBtnReminder.setTag(TAG_INACTIVE);
        maintenanceComingFragment = MaintenanceComingFragment.newInstance();
        maintenanceComingFragment.setMaintenanceListener(this);
        // The reminder child is created now but is not shown until its tab is chosen; setupUI
        // still calls activate on it.
        maintenanceReminderFragment = MaintenanceReminderFragment.newInstance();
        maintenanceReminderFragment.setMaintenanceListener(this);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace also removes any child restored into the container; later tab switches use
        // replace on the same container.
        fragmentTransaction.replace(R.id.maintenanceFragmentContainer, maintenanceComingFragment, "fragment.MaintenanceComingFragment");
        fragmentTransaction.commit();
        // The vehicle id is read once per view creation and is used by every request sent below
        // and in onResume.
        vehicleId = AppConf.getCustomer().getVehicle().getId();

        getCategories();

        return rootView;
    }

    /**
     * Starts the two-step load by showing a loading dialog and asking for the categories; the load
     * continues in onEventMainThread when the response arrives. The retry action of either failure
     * dialog comes back here, so both lists are loaded again.
     */
    private void getCategories() {
        progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        httpManager.getMaintenanceCategories(SOURCE_TAG, vehicleId);
    }

    /**
     * Runs after the entries load or after either load fails, so the buttons work even without
     * data. It can run several times, for example after each reload in onResume, and each run sets
     * the same listeners again and calls activate on the current children.
     */
    private void setupUI() {
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tips overlay gets circles centred on the add button, on the error-code
                // button and on the midpoint between the two tabs, plus a square at the screen
                // centre. The screen size comes from AppConf with 480 by 800 as defaults, which
                // gives the point (240, 400) when no size is stored.
                ArrayList<TipsElement> items = new ArrayList<TipsElement>();
                items.add(new TipsElement(ViewHelper.getViewCenter(maintenanceReminderBtnAdd, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_MAINTENANCE_BTN_ADD"));
                items.add(new TipsElement(ViewHelper.getViewCenter(maintenanceReminderErrorCodeStateBtn, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_MAINTENANCE_BTN_ERROR"));
                items.add(new TipsElement(ViewHelper.getTwoViewCenter(maintenanceFragmentBtnComing, maintenanceFragmentBtnReminder, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_MAINTENANCE_FILTERS"));
                items.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_MAINTENANCE_MAIN"));
                Intent intent = new Intent(getActivity(), TipsFragmentActivity.class);
                intent.putParcelableArrayListExtra("TipsArrayIntent", items);
                startActivity(intent);
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This event goes out on the app-wide default bus rather than httpEventBus, so it
                // reaches listeners outside this fragment.
                EventBus.getDefault().post(new Event(FRAGMENT_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });

        maintenanceComingFragment.activate();
        maintenanceReminderFragment.activate();

        maintenanceFragmentBtnReminder.setOnClickListener(buttonOnclickClickListener);
        maintenanceFragmentBtnComing.setOnClickListener(buttonOnclickClickListener);
        maintenanceReminderBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is the categories list object itself, so the receiver sees whatever
                // the last category load stored.
                EventBus.getDefault().post(new Event(FRAGMENT_TAG, EventTypeEnum.STARTMAINTENANCEREMINDERADDFRAGMENT, EventResultTypeEnum.ACTION, maintenanceCategories));
            }
        });
        maintenanceReminderErrorCodeStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OBDErrorCodesCategoryFragmentActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    // Posts a notification for every maintenance that is due today
    private void notifyUserNextMaintenance() {
        // For each entry, maintenance_at is split on spaces and its first token on '-'; only a
        // token with exactly three parts counts, read as year, month and day. A null field or a
        // non-numeric part throws, the exception is caught, and that entry is skipped.
        for (MaintenanceJsonStruct maintenance : maintenances) {
            Calendar maintenance_calendar = Calendar.getInstance();
            String[] maintenaceDateArray = null;
            try {
                maintenaceDateArray = maintenance.getMaintenance_at().split(" ");
            } catch (Exception e) {
            }
            if (maintenaceDateArray != null) {
                if (maintenaceDateArray.length > 0) {
                    try {
                        StringBuilder dateBuilder = new StringBuilder();
                        String[] dateArray = maintenaceDateArray[0].split("-");
                        if (dateArray.length == 3) {
                            dateBuilder.append(dateArray[0]).append(" ").append(DictionaryUtil.getDictionaryEntry(DictionaryUtil.getDictionaryKeyForMonth(Integer.valueOf(dateArray[1])))).append(" ").append(dateArray[2]).append(".");
                            maintenance_calendar.set(Calendar.YEAR, Integer.valueOf(dateArray[0]));
                            // The month in the string is 1-based while Calendar.MONTH is 0-based,
                            // hence the minus one: a month part of "03" gives 3, which sets
                            // Calendar.MONTH to 2.
                            maintenance_calendar.set(Calendar.MONTH, (Integer.valueOf(dateArray[1]) - 1));
                            maintenance_calendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(dateArray[2]));
                            Calendar current_calendar = Calendar.getInstance();
                            // Only year, month and day are compared (Calendar.DATE is the day of
                            // month), so the time part of maintenance_at and the current time of
                            // day play no role.
                            if (current_calendar.get(Calendar.YEAR) == maintenance_calendar.get(Calendar.YEAR) && current_calendar.get(Calendar.MONTH) == maintenance_calendar.get(Calendar.MONTH) && current_calendar.get(Calendar.DATE) == maintenance_calendar.get(Calendar.DATE)) {
                                NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getActivity())
                                        .setSmallIcon(R.drawable.ic_launcher)
                                        .setContentTitle(getActivity().getResources().getString(R.string.app_name))
                                        .setStyle(new NotificationCompat.BigTextStyle().bigText(DictionaryUtil.getDictionaryEntry("MAINTENANCE_NOTIFICATION")))
                                        .setContentText(DictionaryUtil.getDictionaryEntry("MAINTENANCE_NOTIFICATION"));
                                // If the default notification sound cannot be looked up, the
                                // exception is ignored and the notification is posted without a
                                // sound.
                                try {
                                    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                                } catch (Exception nsp) {
                                }
                                Notification notification = mBuilder.build();
                                // FLAG_AUTO_CANCEL removes the notification when the user taps it.
                                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                                // Every due entry is posted with id 0, so several entries due on
                                // the same day leave a single notification, the last one posted.
                                mNotificationManager.notify(0, notification);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread. The loading
     * dialog is dismissed for every event before the source check, and events from any other
     * source are then ignored.
     */
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);
        if (SOURCE_TAG.equals(event.getSourceClass())) {
            switch (event.getResultType()) {
                case OK:
                    switch (event.getEventType()) {
                        // Categories are stored before a new dialog opens and the entries are
                        // requested, so in this chain the categories are in place before the
                        // entries arrive.
                        case HTTP_GETMANTENANCECATEGORIES:
                            ArrayList<MaintenanceCategoryJsonStruct> categories = (ArrayList<MaintenanceCategoryJsonStruct>) event.getResponse();
                            maintenanceCategories.clear();
                            maintenanceCategories.addAll(categories);
                            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                            httpManager.getMaintenance(SOURCE_TAG, vehicleId);
                            break;
                        // Stores the entries, checks which are due today and then wires the UI;
                        // the reload started in onResume also ends here.
                        case HTTP_GETMAINTENANCE:
                            ArrayList<MaintenanceJsonStruct> mList = (ArrayList<MaintenanceJsonStruct>) event.getResponse();
                            maintenances.clear();
                            maintenances.addAll(mList);
                            notifyUserNextMaintenance();
                            setupUI();
                            break;
                    }
                    break;
                case FAILURE:
                    switch (event.getEventType()) {
                        case HTTP_GETMANTENANCECATEGORIES:
                            // The retry action restarts from the category request, and setupUI
                            // runs anyway, so the buttons work on whatever data is present.
                            UIUtil.showRetryAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                                @Override
                                public void onRetryPressed() {
                                    getCategories();
                                }

                                @Override
                                public void onOkPressed() {

                                }
                            });
                            setupUI();
                            break;
                        // A failed entry load is handled the same way, and its retry also starts
                        // again from the categories.
                        case HTTP_GETMAINTENANCE:
                            UIUtil.showRetryAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"), new RetryListener() {
                                @Override
                                public void onRetryPressed() {
                                    getCategories();
                                }

                                @Override
                                public void onOkPressed() {

                                }
                            });
                            setupUI();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later reloads, and any change a caller
     * makes also affects this fragment.
     */
    @Override
    public ArrayList<MaintenanceJsonStruct> getMaintenances() {
        return maintenances;
    }

    @Override
    public ArrayList<MaintenanceCategoryJsonStruct> getMaintenanceCategories() {
        return maintenanceCategories;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the entries on every resume. On the first resume this request runs alongside the
        // category chain started in onCreateView, and each OK response runs the notification check
        // and setupUI again. It relies on httpManager having been set in onCreateView.
        httpManager.getMaintenance(SOURCE_TAG, vehicleId);
    }
}
