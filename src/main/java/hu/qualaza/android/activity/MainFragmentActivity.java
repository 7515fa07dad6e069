/*
 * Hosts the app's main screen: a left navigation drawer, a right-hand sliding logbook panel, a
 * dashboard container and a main fragment container. Menu picks, logbook buttons and events from
 * two EventBus instances all end in onEventMainThread or startFragment, which swap fragments, open
 * other activities or send HttpManager requests whose results come back as events. Shared state
 * lives in AppConf, for example ROUTE_TYPE, manager, flottalist and noterminal, and in fields such
 * as mActivePosition, actualRoute and progressDialog. onCreate must run setupMenu and setupLogbook
 * before any event handler touches the menu adapter or the logbook text views.
 */
package hu.qualaza.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MasterUtil;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.LogbookEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.fragment.AlertsFragment;
import hu.qualaza.android.fragment.DashBoardFragment;
import hu.qualaza.android.fragment.DeviceStateFragment;
import hu.qualaza.android.fragment.EmergencyCallFragment;
import hu.qualaza.android.fragment.LogbookFragment;
import hu.qualaza.android.fragment.MaintenanceFragment;
import hu.qualaza.android.fragment.NoTerminalDashBoardFragment;
import hu.qualaza.android.fragment.ParkingFragment;
import hu.qualaza.android.fragment.PoolInFragment;
import hu.qualaza.android.fragment.PoolOutFragment;
import hu.qualaza.android.fragment.PoolRequestFragment;
import hu.qualaza.android.fragment.ProfilFragment;
import hu.qualaza.android.fragment.ProtectionFragment;
import hu.qualaza.android.fragment.ReplaceFragment;
import hu.qualaza.android.fragment.ServiceFragment;
import hu.qualaza.android.fragment.SettingsFragment;
import hu.qualaza.android.fragment.StatisticsFragment;
import hu.qualaza.android.fragment.TrackingFragment;
import hu.qualaza.android.inter.HCInterface;
import hu.qualaza.android.list.HCItemsAdapter;
import hu.qualaza.android.list.MenuAdapter;
import hu.qualaza.android.list.MenuItem;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.RoutesJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.pojo.MyMarker;
import hu.qualaza.android.screens.parkopedia.fragment.ParkopediaMainFragment;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.Utils;
import hu.qualaza.android.util.managers.ApkUpdateManager;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Besides being the main activity, it implements MenuAdapter.MenuListener through
 * onActiveViewChanged and HCInterface through edit and refresh, so the menu adapter and the
 * vehicle list adapter call back into it.
 */
public class MainFragmentActivity extends BaseFragmentActivity implements MenuAdapter.MenuListener, HCInterface {

    /**
     * Extra key that onCreate reads from the launching intent's extras.
     */
    public static final String INTENT_LOGGEDIN = "LoggedIn";
    private static final String LOG_TAG = "activity.MainFragmentActivity";
    /**
     * Bundle key under which onSaveInstanceState stores mActivePosition and onCreate reads it
     * back.
     */
    private static final String STATE_ACTIVE_POSITION = "net.simonvt.menudrawer.samples.LeftDrawerSample.activePosition";
    /**
     * Private bus handed to HttpManager, so HTTP results reach onEventMainThread through it, while
     * other events come through the default bus; this activity is registered on both.
     */
    private final EventBus httpEventBus = new EventBus();
    /**
     * Both containers are bound by ButterKnife.bind in onCreate, after the drawer has inflated
     * activity_main.
     */
    @BindView(R.id.mainFragmentDashBoardContainer)
    FrameLayout mainFragmentDashBoardContainer;
    @BindView(R.id.mainFragmentContainer)
    FrameLayout mainFragmentContainer;
    /**
     * These five views live inside the logbook panel's layout and are looked up in setupLogbook;
     * they stay null until then, so changeSlideActRoute must not run earlier.
     */
    TextViewPlus tvpPrivate;
    TextViewPlus tvpBusiness;
    TextViewPlus tvpToWork;
    TextViewPlus tvpToHome;
    TextViewPlus setNonMaster;
    /**
     * Left drawer from the MenuDrawer library; its content view holds activity_main and its menu
     * view holds the menu list.
     */
    private MenuDrawer mDrawer;
    /**
     * Headless fragment kept in the fragment manager under the tag net.HttpManager, so an existing
     * instance is reused when onCreate runs again.
     */
    private HttpManager httpManager;
    private ArrayList<MenuItem> menuItems;
    /**
     * Single shared progress dialog. Each request overwrites it, and onEventMainThread dismisses
     * it first for every event.
     */
    private ProgressDialog progressDialog;
    private MenuAdapter menuAdapter;
    /**
     * Right-hand SlidingMenu with the logbook route-type buttons; its swipe mode is switched
     * between margin and none according to manager status, app name and logbook permission.
     */
    private SlidingMenu logbookMenu;
    /**
     * Starts at 16 on a new instance. setupMenu sets it to 9 or 8 only when app_name differs from
     * the value tested throughout this class; otherwise it keeps its previous value. onBackPressed
     * returns the highlight to it.
     */
    private int DEFAULT_MENU_POSITION = 16;
    /**
     * Index of the highlighted menu row, given to both the drawer and the adapter.
     */
    private int mActivePosition = DEFAULT_MENU_POSITION;
    private ApkUpdateManager apkUpdateManager;
    /**
     * Handles taps on the drawer's list. The highlight is updated before the drawer closes, then
     * startFragment runs the tapped item.
     */
    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list position indexes menuItems directly, because the adapter is built from that
            // same list in setupMenu or OPENMENU.
            mActivePosition = position;
            mDrawer.setActiveView(view, position);
            menuAdapter.setActivePosition(position);
            menuAdapter.notifyDataSetChanged();

            // Closes with animation; startFragment still runs immediately, without waiting for the
            // close to finish.
            mDrawer.closeMenu(true);

            startFragment(menuItems.get(position));
        }
    };
    /**
     * Vehicle list adapter created in showVehicleSelector; searchAndGotoItem calls
     * notifyDataSetChanged on it, so it must exist before a search runs.
     */
    private HCItemsAdapter adapter;
    /**
     * Set only when the terminal dashboard is shown (showdashBoard or the dashboard menu item).
     * HTTP_SETMASTER calls setNonMaster on it.
     */
    private DashBoardFragment dashBoard;
    private NoTerminalDashBoardFragment nodashBoard;
    /**
     * Localized label of the route type just chosen, filled into the LOGBOOK_POPUP_SET message
     * after the server confirms.
     */
    private String actualRouteType = "";
    /**
     * API value sent by setRouteType. It is copied to AppConf ROUTE_TYPE only when HTTP_POSTROUTES
     * returns status 1.
     */
    private String actualRoute = "";
    /**
     * Set between onStop and onStart. startFragment checks it because a fragment transaction
     * committed after the state has been saved throws IllegalStateException.
     */
    private boolean stopped = false;

    @Override
    protected void onStop() {
        super.onStop();
        this.stopped = true;
    }

    /**
     * Left empty, so this screen sets up no action bar of its own.
     */
    @Override
    protected void setUpActionBar() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.stopped = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MENU_DRAG_CONTENT lets the content be dragged to reveal the drawer behind it on the
        // left; the content and menu layouts are set right after.
        mDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_CONTENT);
        mDrawer.setContentView(R.layout.activity_main);
        mDrawer.setMenuView(R.layout.menu);

        logbookMenu = new SlidingMenu(this);
        logbookMenu.setMode(SlidingMenu.RIGHT);
        logbookMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        // The logbook panel leaves half the configured screen width uncovered; with the default
        // width of 480 the offset is 240.
        logbookMenu.setBehindOffset(AppConf.getInt("AppConf_ScreenWidth", 480) / 2);
        logbookMenu.setFadeDegree(0.35f);

        logbookMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        logbookMenu.setMenu(R.layout.logbook_menu);
        // Each time the panel opens, the highlighted route button is refreshed from ROUTE_TYPE.
        // This lambda only runs on open, after setupLogbook has found the buttons.
        logbookMenu.setSecondaryOnOpenListner(() -> changeSlideActRoute());

        // Restore active position
        if (savedInstanceState != null) {
            mActivePosition = savedInstanceState.getInt(STATE_ACTIVE_POSITION);
        }

        Logs.d("P_U_S_H", "registerReceiver(tokenReceiver)");
        // Listens for the local broadcast action tokenReceiver; onDestroy removes the same
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter("tokenReceiver"));

        // Binding must follow mDrawer.setContentView, because the bound containers are inside
        // activity_main.
        ButterKnife.bind(this);

        // A new HttpManager is added only when no fragment with this tag exists, so a recreated
        // activity keeps the existing one.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(httpManager, "net.HttpManager");
            fragmentTransaction.commit();
        }
        // The activity registers before the manager receives the bus, so results posted through it
        // have a subscriber.
        httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);

        // setupMenu needs mDrawer's menu view and logbookMenu, both created above. false means the
        // default highlight gets no +2 shift.
        setupMenu(false);
        setupLogbook();

        EventBus.getDefault().register(this);
        try {
            // getExtras returns null when the intent has no extras; the empty catch absorbs the
            // NullPointerException that follows.
            Bundle extras = getIntent().getExtras();
            boolean loggedIn = extras.getBoolean(INTENT_LOGGEDIN);
        } catch (Exception e) {
        }

        // Managers, and the app_name value tested here, get no swipe-open of the logbook panel.
        // MASTERPROCESS and setupMenu may change this later.
        if (AppConf.getBoolean("manager", false) || "SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
            logbookMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        // Pool-only mode with an empty hasznaltjarmu opens a pool screen instead of the dashboard:
        // onlypoolmenu "1" (the default) picks PoolInFragment, any other value picks
        // PoolRequestFragment with false.
        if (AppConf.getBoolean("onlypool", false) && AppConf.getString("hasznaltjarmu", "").isEmpty()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (AppConf.getString("onlypoolmenu", "1").equalsIgnoreCase("1")) {
                fragmentTransaction.replace(R.id.mainFragmentContainer, PoolInFragment.newInstance(), "fragment.PoolInFragment");
            } else {
                fragmentTransaction.replace(R.id.mainFragmentContainer, PoolRequestFragment.newInstance(false), "fragment.PoolRequestFragment");
            }
            fragmentTransaction.commit();
        } else {
            showdashBoard();
        }

        // Clears the flag that the STARTMAP case sets, so the map can be opened from this new
        // instance.
        AppConf.putBoolean("MAP_ACTIVITY_RUNNING", false);

        // Created here so that onResume, which runs after onCreate, always finds it set.
        this.apkUpdateManager = new ApkUpdateManager(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the update check on every resume, with false as the first argument and a callback
        // that ignores the reported version.
        this.apkUpdateManager.checkLastVemocoVersion(false, (version) -> {
        });
    }

    /**
     * Offers the four logbook types in a single-choice dialog, only when AppConf_Master is true.
     * On OK the checked row is mapped through LogbookEnum to a localized label and an API value,
     * and the API value is sent to the server. Row 0 starts checked.
     */
    private void showLogBookSelector() {
        if (AppConf.getBoolean("AppConf_Master", false)) {
            final CharSequence[] items = {
                    DictionaryUtil.getDictionaryEntry("LOGBOOK_TYPE_1"),
                    DictionaryUtil.getDictionaryEntry("LOGBOOK_TYPE_2"),
                    DictionaryUtil.getDictionaryEntry("LOGBOOK_TYPE_3"),
                    DictionaryUtil.getDictionaryEntry("LOGBOOK_TYPE_4")
            };

            new AlertDialog.Builder(this)
                    .setSingleChoiceItems(items, 0, null)
                    .setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(DictionaryUtil.getDictionaryEntry("BTN_OK"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The checked position is read from the dialog's own list, so it
                            // reflects the user's choice even though no item listener was given.
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            actualRouteType = DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(LogbookEnum.getType(selectedPosition)));
                            // setRouteType shows the progress dialog and posts the route; the
                            // answer comes back as HTTP_POSTROUTES.
                            setRouteType(LogbookEnum.getAPIValue(LogbookEnum.getType(selectedPosition)));
                        }
                    }).show();
        }
    }

    /**
     * Fills the dashboard container according to noterminal: NoTerminalDashBoardFragment when
     * true, otherwise a new DashBoardFragment whose reference is kept in dashBoard. replace swaps
     * out whatever dashboard was there before.
     */
    private void showdashBoard() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Log.i("MainFragmentActivity", "noterminal:" + AppConf.getBoolean("noterminal", false));
        Log.i("MainFragmentActivity", "selectedterminal:" + AppConf.getString("selectedterminal", ""));
        Log.i("MainFragmentActivity", "hasznaltjarmu:" + AppConf.getString("hasznaltjarmu", ""));

        if (AppConf.getBoolean("noterminal", false)) {
            nodashBoard = NoTerminalDashBoardFragment.newInstance();
            fragmentTransaction.replace(R.id.mainFragmentDashBoardContainer, nodashBoard, "fragment.NoDashBoardFragment");
        } else {
            dashBoard = DashBoardFragment.newInstance();
            Logs.d("DashBoardFragment.newInstance()");
            fragmentTransaction.replace(R.id.mainFragmentDashBoardContainer, dashBoard, "fragment.DashBoardFragment");
        }

        fragmentTransaction.commit();
    }

    /**
     * Undoes each registration made in onCreate. The isRegistered checks mean a bus is only
     * unregistered when this activity is actually on it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread for events from both buses, because
     * of its name. Every event first dismisses progressDialog, then the switch acts on its type;
     * types without a case do nothing further.
     */
    @SuppressWarnings("incomplete-switch")
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);
        Logs.d("MainfRamgent.onEventMainThread: " + event.getEventType());

        switch (event.getEventType()) {
            // The response is taken as a dictionary key; a wrong type or a failed lookup is
            // swallowed and no alert is shown.
            case BR_TERMINALCHANGED:
                try {
                    String message = DictionaryUtil.getDictionaryEntry((String) event.getResponse());
                    UIUtil.showAlertMessage(MainFragmentActivity.this, message);
                } catch (Exception e) {
                }
                break;
            case MASTERPROCESS:
                String message = (String) event.getResponse();
                // The panel is made swipeable only when the message equals the localized
                // MASTER_DEVICE_PAIRED text, the user is not a manager and app_name is not the
                // tested value; any other message sets it to no swipe.
                if (DictionaryUtil.getDictionaryEntry("MASTER_DEVICE_PAIRED").equals(message) && !AppConf.getBoolean("manager", false) && !"SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                    logbookMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                } else {
                    logbookMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                }
                break;
            case BR_IGNITIONORFLAME:
                showLogBookSelector();
                break;
            // Answer to the request that the set_not_master button sends through updateMaster.
            case HTTP_SETMASTER:
                UIUtil.dismissProgressFragment(progressDialog);
                switch (event.getResultType()) {
                    case OK:
                        UIUtil.showHintMessage(MainFragmentActivity.this, DictionaryUtil.getDictionaryEntry("DRIVERSTATUS_SUCCESS_SAVE"));
                        // On success the dashboard fragment is told about the change through the
                        // dashBoard field kept by showdashBoard or startFragment.
                        dashBoard.setNonMaster();
                        break;
                    case FAILURE:
                        UIUtil.showHintMessage(MainFragmentActivity.this, DictionaryUtil.getDictionaryEntry("DRIVERSTATUS_ERROR_TRY_AGAIN"));
                        break;
                }
                break;
            // Answer to setRouteType. A header status of 1 means the route was accepted; any other
            // status, like FAILURE, only shows ERROR_TRY_AGAIN.
            case HTTP_POSTROUTES:
                UIUtil.dismissProgressFragment(progressDialog);
                switch (event.getResultType()) {
                    case OK:
                        RoutesJsonStruct jobj = (RoutesJsonStruct) event.getResponse();
                        if (1 == jobj.getHeader().getStatus()) {
                            // For managers the panel is left as it is; for other users an open
                            // panel is closed with animation.
                            if (logbookMenu.isMenuShowing() && !AppConf.getBoolean("manager", false)) {
                                logbookMenu.toggle(true);
                            }
                            // actualRouteType fills placeholder {0} of LOGBOOK_POPUP_SET; for
                            // example a label Business and a pattern "Set to {0}" give "Set to
                            // Business".
                            Object[] args = new Object[]{actualRouteType};
                            // ROUTE_TYPE changes only here, after confirmation, so
                            // changeSlideActRoute on the next line highlights the new button.
                            AppConf.putString("ROUTE_TYPE", actualRoute);
                            Logs.d("ROUTE_TYPE by change: " + actualRoute);
                            changeSlideActRoute();
                            UIUtil.showAlertMessage(MainFragmentActivity.this, MessageFormat.format(DictionaryUtil.getDictionaryEntry("LOGBOOK_POPUP_SET"), args));
                        } else {
                            UIUtil.showAlertMessage(MainFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        }
                        break;
                    case FAILURE:
                        UIUtil.showAlertMessage(MainFragmentActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        break;
                }
                break;
            // Another session reset the password: the stored customer is replaced with an empty
            // one, the alarm is cancelled (failures ignored), the master service is sent action 20
            // if it runs, and the app returns to the splash screen with the reset flag.
            case PASSWORDRESETEDBYOTHER:
                AppConf.putCustomer(new Customer());
                try {
                    MyApplication.getAlarm().cancelAlarm(getBaseContext());
                } catch (Exception e) {
                }
                if (MyApplication.isMasterRunning()) {
                    try {
                        Intent service = new Intent(MainFragmentActivity.this, MasterUtil.class);
                        service.putExtra("MasterUtil_Master_Action", 20);
                        startService(service);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(MainFragmentActivity.this, SplashFragmentActivity.class);
                intent.putExtra(BaseFragmentActivity.BUNDLE_RESETED_PASSWORD, true);
                // CLEAR_TOP together with finish removes this activity, so back does not return to
                // the logged-in screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case FORCELOGOUT:
                processLogout((String) event.getResponse());
                break;
            // Rebuilds the menu with recreation true, so the highlight moves two rows past the
            // default, then shows PoolInFragment in the main container.
            case POOLOUT:
                setupMenu(true);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.mainFragmentContainer, PoolInFragment.newInstance(), "fragment.PoolInFragment");
                fragmentTransaction.commit();
                break;
            // Rebuilds the menu the same way and puts a fresh dashboard into its container.
            case POOLIN:
                setupMenu(true);
                showdashBoard();
                break;
            // Shows a non-cancelable dialog for the second fuel calibration step; only the neutral
            // button opens the calibration screen, and the negative button just closes it.
            case CALIBRATION100:
                final Intent intent2 = new Intent(MainFragmentActivity.this, SettingsCalibrateFragmentActivity.class);
                new AlertDialog.Builder(MainFragmentActivity.this)
                        .setTitle("")
                        .setMessage(DictionaryUtil.getDictionaryEntry("POPUP_FUEL_CALIBRATION_SECONDSTEP_TEXT"))
                        .setNeutralButton(DictionaryUtil.getDictionaryEntry("BTN_CALIBRATION"), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(intent2);
                            }
                        })
                        .setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), null)
                        .setCancelable(false)
                        .show();
                break;
            // Answer to the check sent when the vehicles item is picked. The selector opens in
            // both cases; on FAILURE it lists whatever flottalist was stored earlier, or nothing
            // when that is empty.
            case HTTP_CHECKMANAGER:
                switch (event.getResultType()) {
                    case OK:
                        processManagerList((JSONObject) event.getResponse());
                        showVehicleSelector();
                        break;
                    case FAILURE:
                        showVehicleSelector();
                        break;
                }
                break;
            case STARTMAINTENANCEREMINDERADDFRAGMENT:
                Intent maintenanceIntent = new Intent(MainFragmentActivity.this, MaintenanceReminderAddFragmentActivity.class);
                // The response must be an ArrayList of categories; it is put into the intent as
                // the BUNDLE_MAINTENANCE_CATEGORIES extra.
                ArrayList categories = (ArrayList) event.getResponse();
                maintenanceIntent.putExtra(BUNDLE_MAINTENANCE_CATEGORIES, categories);
                // The result for REQUEST_ADDREMINDER returns through onActivityResult below.
                startActivityForResult(maintenanceIntent, REQUEST_ADDREMINDER);
                break;
            case STARTEMERGENYNUMBERADDFRAGMENT:
                final Intent intent3 = new Intent(MainFragmentActivity.this, EmergenyNumberAddFragmentActivity.class);
                startActivityForResult(intent3, REQUEST_ADDEMERGENCYNUMBER);
                break;
            case STARTSTATINSURANCEDISCOUNT:
                final Intent intent4 = new Intent(MainFragmentActivity.this, StatsInsuranceDiscountFragmentActivity.class);
                startActivity(intent4);
                break;
            case STARTSTATBEHAVIOR:
                final Intent intent5 = new Intent(MainFragmentActivity.this, StatsIndexFragmentActivity.class);
                startActivity(intent5);
                break;
            case STARTSETWIFI:
                final Intent intent6 = new Intent(MainFragmentActivity.this, SetWifi.class);
                startActivity(intent6);
                break;
            // The AppConf flag stops a second map screen from starting while it is true; onCreate
            // clears it.
            case STARTMAP:
                if (!AppConf.getBoolean("MAP_ACTIVITY_RUNNING", false)) {
                    AppConf.putBoolean("MAP_ACTIVITY_RUNNING", true);
                    MyMarker marker = (MyMarker) event.getResponse();
                    final Intent intent7 = new Intent(MainFragmentActivity.this, MapFragmentActivity.class);
                    intent7.putExtra(BUNDLE_MAP, marker);
                    startActivity(intent7);
                }
                break;
            case STARTEMAILCHANGE:
                final Intent intent8 = new Intent(MainFragmentActivity.this, SettingsEmailChangeFragmentActivity.class);
                startActivity(intent8);
                break;
            case STARTTERMINAL:
                // Highlights row 5 and opens the device-state screen from a MenuItem built on the
                // spot. In the layout traced at setupMenu, row 5 is that item.
                mActivePosition = 5;
                menuAdapter.setActivePosition(mActivePosition);
                menuAdapter.notifyDataSetChanged();
                startFragment(new MenuItem(0, "fragment.DeviceStateFragment", R.drawable.menu_icon_device, "MENU_TERMINAL"));
                break;
            // Returns to the splash screen with BUNDLE_RESTART set, clearing this activity from
            // the stack.
            case RESTART:
                Intent restartIntent = new Intent(MainFragmentActivity.this, SplashFragmentActivity.class);
                restartIntent.putExtra(BaseFragmentActivity.BUNDLE_RESTART, true);
                restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartIntent);
                finish();
                break;
            case STARTSTAT:
                // Highlights row 3, the statistics row in the layout traced at setupMenu, and
                // opens StatisticsFragment.
                mActivePosition = 3;
                menuAdapter.setActivePosition(mActivePosition);
                menuAdapter.notifyDataSetChanged();
                startFragment(new MenuItem(0, "fragment.StatisticsFragment", R.drawable.menu_icon_chart, "MENU_STATS"));
                break;
            case OPENMENU:
                // The adapter is then rebuilt from the current menuItems and rebound to the list
                // with the item listener before the drawer opens with animation.
                menuAdapter.notifyDataSetChanged();

                menuAdapter = new MenuAdapter(getBaseContext(), menuItems, MainFragmentActivity.this);
                menuAdapter.setActivePosition(mActivePosition);

                StickyListHeadersListView menuListView = (StickyListHeadersListView) mDrawer.getMenuView().findViewById(R.id.menuListView);
                menuListView.setAdapter(menuAdapter);
                menuListView.setOnItemClickListener(mItemClickListener);

                mDrawer.openMenu(true);
                break;
            case DISABLEMENU:
                // The response must be a non-null Boolean; unboxing null would throw a
                // NullPointerException.
                Boolean menuEnabled = (Boolean) event.getResponse();
                logbookMenu.setSlidingEnabled(menuEnabled);
                Logs.d("logbookMenu.setSlidingEnabled: " + menuEnabled);
                break;
            case OPENLOGBOOKMENU:
                // Opens the panel only for a stored customer whose user has the logbook enabled,
                // and never for managers; the highlight is refreshed before toggling.
                if (AppConf.getCustomer() != null && AppConf.getCustomer().getUser().isLogBookEnabled()) {
                    if (!AppConf.getBoolean("manager", false)) {
                        changeSlideActRoute();
                        logbookMenu.toggle(true);
                    }
                }
                break;
            case STARTINSURERS:
                final Intent intent9 = new Intent(MainFragmentActivity.this, InsurersFragmentActivity.class);
                startActivity(intent9);
                break;
            case STARTINSURERHISTORY:
                final Intent intent10 = new Intent(MainFragmentActivity.this, InsurerHistoryFragmentActivity.class);
                startActivity(intent10);
                break;
            // Handled like BR_TERMINALCHANGED: the response is a dictionary key, and lookup errors
            // are swallowed.
            case LOGBOOK_ERROR:
                try {
                    String logBookError = DictionaryUtil.getDictionaryEntry((String) event.getResponse());
                    UIUtil.showAlertMessage(MainFragmentActivity.this, logBookError);
                } catch (Exception ex) {
                }
                break;
            case LOGBOOKCHANGED:
                // Rebuilds the menu after a logbook change, so the logbook item and swipe mode
                // follow the new permission; the default highlight is shifted by two.
                setupMenu(true);
                break;
        }
    }

    /**
     * Repaints the five logbook buttons: all are reset to the menu background, then the one
     * matching ROUTE_TYPE (P, B, W or H, any case) is highlighted. The default "U" or any other
     * value leaves none highlighted, and set_not_master is never highlighted.
     */
    private void changeSlideActRoute() {
        String actRoute = AppConf.getString("ROUTE_TYPE", "U");
        Logs.d("changeSlideActRoute: " + actRoute);
        tvpPrivate.setBackgroundColor(getResources().getColor(R.color.menuBackground));
        tvpBusiness.setBackgroundColor(getResources().getColor(R.color.menuBackground));
        tvpToHome.setBackgroundColor(getResources().getColor(R.color.menuBackground));
        tvpToWork.setBackgroundColor(getResources().getColor(R.color.menuBackground));
        setNonMaster.setBackgroundColor(getResources().getColor(R.color.menuBackground));
        if ("P".equalsIgnoreCase(actRoute)) {
            tvpPrivate.setBackgroundColor(getResources().getColor(R.color.highlight_menu));
        } else if ("B".equalsIgnoreCase(actRoute)) {
            tvpBusiness.setBackgroundColor(getResources().getColor(R.color.highlight_menu));
        } else if ("W".equalsIgnoreCase(actRoute)) {
            tvpToWork.setBackgroundColor(getResources().getColor(R.color.highlight_menu));
        } else if ("H".equalsIgnoreCase(actRoute)) {
            tvpToHome.setBackgroundColor(getResources().getColor(R.color.highlight_menu));
        }
    }

    /**
     * Wires the logbook panel: the close icon, four route buttons and the set_not_master button.
     * Each route button updates the stored customer, sets the label for the confirmation popup and
     * posts the matching LogbookEnum API value.
     */
    private void setupLogbook() {
        ImageView closeLogbook = (ImageView) logbookMenu.getMenu().findViewById(R.id.logbookTypeClose);
        closeLogbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle without an argument, unlike the other calls in this class, which pass
                // true for animation.
                logbookMenu.toggle();
            }
        });

        tvpPrivate = (TextViewPlus) logbookMenu.getMenu().findViewById(R.id.logbookType1);
        tvpPrivate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The letter is written into the customer's dashboard data, but the repaint inside
                // reads ROUTE_TYPE, which changes only after server confirmation, so the old
                // button stays highlighted until then.
                changeActRouteType("P");
                actualRouteType = DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(LogbookEnum.PRIVATE));
                setRouteType(LogbookEnum.getAPIValue(LogbookEnum.PRIVATE));
            }
        });

        tvpBusiness = (TextViewPlus) logbookMenu.getMenu().findViewById(R.id.logbookType2);
        tvpBusiness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeActRouteType("B");
                actualRouteType = DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(LogbookEnum.BUSINESS));
                setRouteType(LogbookEnum.getAPIValue(LogbookEnum.BUSINESS));
            }
        });

        tvpToWork = (TextViewPlus) logbookMenu.getMenu().findViewById(R.id.logbookType3);
        tvpToWork.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeActRouteType("W");
                actualRouteType = DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(LogbookEnum.TRAVERTOWORK));
                setRouteType(LogbookEnum.getAPIValue(LogbookEnum.TRAVERTOWORK));
            }
        });

        tvpToHome = (TextViewPlus) logbookMenu.getMenu().findViewById(R.id.logbookType4);
        tvpToHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                changeActRouteType("H");
                actualRouteType = DictionaryUtil.getDictionaryEntry(LogbookEnum.getDictionaryKey(LogbookEnum.TRAVELTOHOME));
                setRouteType(LogbookEnum.getAPIValue(LogbookEnum.TRAVELTOHOME));
            }
        });

        // Closes the panel for non-managers, shows the progress dialog and sends updateMaster with
        // true; the answer arrives as HTTP_SETMASTER.
        setNonMaster = (TextViewPlus) logbookMenu.getMenu().findViewById(R.id.set_not_master);
        setNonMaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logbookMenu.isMenuShowing() && !AppConf.getBoolean("manager", false)) {
                    logbookMenu.toggle(true);
                }
                progressDialog = UIUtil.showProgressFragment(MainFragmentActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
                httpManager.updateMaster("MainFragmentActivity", true);
            }
        });
    }

    /**
     * Read-modify-write of the stored customer, setting route_type in its dashboard data. It
     * expects AppConf.getCustomer() and its dashboard data to be non-null.
     */
    private void changeActRouteType(String rt) {
        Customer c = AppConf.getCustomer();
        DashBoardJsonStruct dashBoard = c.getDashBoardData();
        dashBoard.setRoute_type(rt);
        c.setDashBoardData(dashBoard);
        AppConf.putCustomer(c);
        changeSlideActRoute();
    }

    /**
     * Posts a route type change stamped with the current time, formatted by DateUtil.
     */
    private void setRouteType(String type) {
        String calendarForRouteRequestFormatDate = DateUtil.formatCalendarForRouteRequest(Calendar.getInstance());

        // Stored before the request so the HTTP_POSTROUTES handler can save the same value to
        // ROUTE_TYPE.
        actualRoute = type;
        progressDialog = UIUtil.showProgressFragment(MainFragmentActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));
        httpManager.postRoutes("MainFragmentActivity", actualRoute, calendarForRouteRequestFormatDate);
    }

    /**
     * Builds the drawer list from AppConf flags and sets the default highlight. Trace for a
     * terminal user, other app_name, logbook enabled: Protection 0, Emergency 1, Tracking 2,
     * Statistics 3, Maintenance 4, DeviceState 5, Errors 6, Logbook 7, Logout 8, Dashboard 9, so
     * the default is 9; without the logbook, Logout is 7 and Dashboard 8.
     */
    private void setupMenu(boolean recreation) {
        Log.i("MainFragmentActivity", "menu noterminal:" + AppConf.getBoolean("noterminal", false));
        Log.i("MainFragmentActivity", "menu selectedterminal:" + AppConf.getString("selectedterminal", ""));
        Log.i("MainFragmentActivity", "menu hasznaltjarmu:" + AppConf.getString("hasznaltjarmu", ""));

        // The close arrow sits in the drawer's menu layout, so mDrawer.setMenuView must have run
        // first.
        ImageView menuCloseArrow = (ImageView) mDrawer.getMenuView().findViewById(R.id.menuCloseArrow);
        menuCloseArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawer.closeMenu(true);
            }
        });

        // A new list each call, replacing the previous one; the adapter at the end and the click
        // listener both use this new list.
        menuItems = new ArrayList<>();

        // With noterminal set, every terminal-related item in this block is left out.
        if (!AppConf.getBoolean("noterminal", false)) {
            menuItems.add(new MenuItem(0, "fragment.ProtectionFragment", R.drawable.menu_icon_unlock, "MENU_LOCK"));
            menuItems.add(new MenuItem(0, "fragment.EmergencyCallFragment", R.drawable.menu_icon_telephone, "MENU_CALL"));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                // For the tested app_name, tracking appears only when ROUTE_TYPE is B (default P)
                // or bentul is true.
                if (AppConf.getString("ROUTE_TYPE", "P").equals("B") || AppConf.getBoolean("bentul", false)) {
                    menuItems.add(new MenuItem(0, "fragment.TrackingFragment", R.drawable.menu_icon_search, "MENU_TRACKING"));
                }
            } else {
                menuItems.add(new MenuItem(0, "fragment.TrackingFragment", R.drawable.menu_icon_search, "MENU_TRACKING"));
            }

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                // For the tested app_name, statistics, and the alerts item below, appear only when
                // Utils.isTST() is true.
                if (Utils.isTST()) {
                    menuItems.add(new MenuItem(0, "fragment.StatisticsFragment", R.drawable.menu_icon_chart, "MENU_STATS"));
                }
            } else {
                menuItems.add(new MenuItem(0, "fragment.StatisticsFragment", R.drawable.menu_icon_chart, "MENU_STATS"));
            }

            menuItems.add(new MenuItem(0, "fragment.MaintenanceFragment", R.drawable.menu_icon_tools, "MENU_MAINTENANCE"));
            menuItems.add(new MenuItem(0, "fragment.DeviceStateFragment", R.drawable.menu_icon_device, "MENU_TERMINAL"));

            if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                if (Utils.isTST()) {
                    menuItems.add(new MenuItem(0, "fragment.ErrorsFragment", R.drawable.menu_icon_car, "MENU_ALERTS"));
                }
            } else {
                menuItems.add(new MenuItem(0, "fragment.ErrorsFragment", R.drawable.menu_icon_car, "MENU_ALERTS"));
            }
        }

        getResources().getBoolean(R.bool.parking);

        // These pool, service, helyettesites and kiszallhat items exist only for the tested
        // app_name.
        if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
            menuItems.add(new MenuItem(0, "fragment.PoolInFragment", R.drawable.menu_icon_car, "CAR_TAKEOVER"));
        }

        if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
            menuItems.add(new MenuItem(0, "fragment.ServiceFragment", R.drawable.menu_icon_tools, "SERVICE"));
        }

        if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")) && (AppConf.getBoolean("helyettesites", false))) {
            menuItems.add(new MenuItem(0, "fragment.ReplaceFragment", R.drawable.menu_icon_vcard, "SUBSTITUTION"));
        }

        if ("SmartCar Mobile".equals(AppConf.getString("app_name", "")) && AppConf.getBoolean("kiszallhat", false)) {
            menuItems.add(new MenuItem(0, "fragment.PoolOutFragment", R.drawable.menu_icon_car, "CAR_RETURN"));
        }

        if (!"SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
            // The logbook item is added when either the user or the dashboard data has the logbook
            // enabled, and a terminal is present; the same test enables the logbook panel's swipe.
            if (AppConf.getCustomer() != null && AppConf.getCustomer().getUser() != null && AppConf.getCustomer().getUser().isLogBookEnabled() && !AppConf.getBoolean("noterminal", false)) {
                menuItems.add(new MenuItem(0, "fragment.LogbookFragment", R.drawable.menu_icon_logbook, "MENU_LOGBOOK"));
                logbookMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                DEFAULT_MENU_POSITION = 9;
            } else if (AppConf.getCustomer() != null && AppConf.getCustomer().getDashBoardData() != null && AppConf.getCustomer().getDashBoardData().isLogbook_enabled() && !AppConf.getBoolean("noterminal", false)) {
                menuItems.add(new MenuItem(0, "fragment.LogbookFragment", R.drawable.menu_icon_logbook, "MENU_LOGBOOK"));
                logbookMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
                DEFAULT_MENU_POSITION = 9;
            } else {
                logbookMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                DEFAULT_MENU_POSITION = 8;
            }
        }

        // With recreation the highlight moves two rows further, for example 9 becomes 11.
        mActivePosition = DEFAULT_MENU_POSITION;
        if (recreation) {
            mActivePosition = mActivePosition + 2;
        }

        // MenuItem takes 0 for the feature rows above, 1 for logout, dashboard, profile and
        // vehicles, and 2 for settings.
        menuItems.add(new MenuItem(1, ACTION_LOGOUT, R.drawable.menu_icon_power, "MENU_LOGOUT"));
        menuItems.add(new MenuItem(1, "fragment.DashBoardFragment", R.drawable.menu_icon_barometer, "MENU_DASHBOARD"));

        if (!AppConf.getBoolean("noterminal", false)) {
            // This check reads the app name from the string resources, while the checks above read
            // app_name from AppConf.
            if ("SmartCar Mobile".equals(getResources().getString(R.string.app_name))) {
                if (AppConf.getBoolean("manager", false)) {
                    menuItems.add(new MenuItem(1, "fragment.HomeControlFragment", R.drawable.menu_icon_car, "MENU_VEHICLES"));
                }
                menuItems.add(new MenuItem(1, "fragment.ProfilFragment", R.drawable.menu_icon_vcard, "MENU_VEHICLEPROFILE"));
                menuItems.add(new MenuItem(2, "fragment.SettingsFragment", R.drawable.menu_icon_settings, "MENU_SETTINGS"));
            } else {
                menuItems.add(new MenuItem(1, "fragment.ProfilFragment", R.drawable.menu_icon_vcard, "MENU_PROFILE"));
                if (AppConf.getBoolean("manager", false)) {
                    menuItems.add(new MenuItem(1, "fragment.HomeControlFragment", R.drawable.menu_icon_car, "MENU_VEHICLES"));
                }
                menuItems.add(new MenuItem(2, "fragment.SettingsFragment", R.drawable.menu_icon_settings, "MENU_SETTINGS"));
            }
        }

        // The adapter receives this activity as its MenuListener, so onActiveViewChanged gets its
        // callbacks.
        menuAdapter = new MenuAdapter(getBaseContext(), menuItems, MainFragmentActivity.this);
        menuAdapter.setActivePosition(mActivePosition);

        StickyListHeadersListView menuListView = (StickyListHeadersListView) mDrawer.getMenuView().findViewById(R.id.menuListView);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(mItemClickListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The highlight index is saved so onCreate can read it back under the same key.
        outState.putInt(STATE_ACTIVE_POSITION, mActivePosition);
    }

    @Override
    public void onActiveViewChanged(View v) {
        // Passes the row view and the current index to the drawer so it can draw its active-item
        // marker.
        mDrawer.setActiveView(v, mActivePosition);
    }

    /**
     * Maps a menu item's tag to a screen and commits it. Most tags replace the main container, the
     * dashboard tag replaces the dashboard container, the vehicles tag sends a manager check
     * instead, and logout opens the confirmation dialog. Nothing happens while finishing or
     * stopped.
     */
    private void startFragment(MenuItem menuItem) {
        if (isFinishing() || this.stopped) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if ("fragment.ProtectionFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, ProtectionFragment.newInstance(), "fragment.ProtectionFragment");
        } else if ("fragment.TrackingFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, TrackingFragment.newInstance(), "fragment.TrackingFragment");
        } else if ("fragment.StatisticsFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, StatisticsFragment.newInstance(), "fragment.StatisticsFragment");
        } else if ("fragment.MaintenanceFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, MaintenanceFragment.newInstance(), "fragment.MaintenanceFragment");
        } else if ("fragment.EmergencyCallFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, EmergencyCallFragment.newInstance(), "fragment.EmergencyCallFragment");
        } else if ("fragment.DeviceStateFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, DeviceStateFragment.newInstance(), "fragment.DeviceStateFragment");
        } else if ("fragment.SettingsFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, SettingsFragment.newInstance(), "fragment.SettingsFragment");
        } else if ("fragment.ProfilFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, ProfilFragment.newInstance(), "fragment.ProfilFragment");
        } else if ("fragment.ErrorsFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, AlertsFragment.newInstance(), "fragment.ErrorsFragment");
        } else if ("fragment.DashBoardFragment".equals(menuItem.getFragmentSourceTag())) {
            // The dashboard item follows noterminal just as showdashBoard does; only the terminal
            // variant updates the dashBoard field.
            if (AppConf.getBoolean("noterminal", false)) {
                fragmentTransaction.replace(R.id.mainFragmentDashBoardContainer, NoTerminalDashBoardFragment.newInstance(), "fragment.NoDashBoardFragment");
            } else {
                dashBoard = DashBoardFragment.newInstance();
                fragmentTransaction.replace(R.id.mainFragmentDashBoardContainer, dashBoard, "fragment.DashBoardFragment");
            }
        } else if ("fragment.ParkingFrmt".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, ParkingFragment.newInstance(), "fragment.ParkingFrmt");
        } else if ("fragment.PoolInFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, PoolInFragment.newInstance(), "fragment.PoolInFragment");
        } else if ("fragment.ServiceFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, ServiceFragment.newInstance(), "fragment.ServiceFragment");
        } else if ("fragment.ReplaceFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, ReplaceFragment.newInstance(), "fragment.ReplaceFragment");
        } else if ("fragment.PoolOutFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, PoolOutFragment.newInstance(true), "fragment.PoolOutFragment");
        } else if ("fragment.HomeControlFragment".equals(menuItem.getFragmentSourceTag())) {
            // No fragment is shown; the HTTP_CHECKMANAGER answer opens the vehicle selector.
            progressDialog = UIUtil.showProgressFragment(this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            httpManager.checkManager("MainFragmentActivity", AppConf.getString("AppConf_UserName", ""));
        } else if ("fragment.LogbookFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, LogbookFragment.newInstance(), "fragment.LogbookFragment");
        } else if (ACTION_LOGOUT.equals(menuItem.getFragmentSourceTag())) {
            showLogoutDialog();
        } else if ("fragment.ParkopediaMainFragment".equals(menuItem.getFragmentSourceTag())) {
            fragmentTransaction.replace(R.id.mainFragmentContainer, Fragment.instantiate(getApplicationContext(), ParkopediaMainFragment.class.getName()), "fragment.ParkopediaMainFragment");
        }

        // Even for logout, the manager check or an unknown tag, the empty transaction is
        // committed. The previous top entry is popped before this one is added under the name
        // Item, so repeated menu picks replace it rather than pile up.
        fragmentManager.popBackStack();
        fragmentTransaction.addToBackStack("Item");
        fragmentTransaction.commit();
    }

    /**
     * Two or more entries in data turn on manager mode and store the whole response as flottalist;
     * zero or one entry changes nothing. Parse errors are printed and ignored.
     */
    private void processManagerList(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray("data");
            Logs.d("manager.main.processManagerList: " + data.length());
            if (data.length() > 1) {
                AppConf.putBoolean("manager", true);
                AppConf.putString("flottalist", response.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses flottalist into plate, user and vehicle entries and shows them in a searchable
     * dialog. An empty or invalid string throws a JSONException that is caught, so the dialog
     * opens with an empty list.
     */
    private void showVehicleSelector() {
        final ArrayList<HomeControlElement> hcElems = new ArrayList<>();
        String response = AppConf.getString("flottalist", "");
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonobj = data.getJSONObject(i);
                String user_id = jsonobj.getString("user_id");
                String platenumber = jsonobj.getString("platenumber");
                String vehicle_id = jsonobj.getString("vehicle_id");
                hcElems.add(new HomeControlElement(platenumber, user_id, vehicle_id));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogLayout = layoutInflater.inflate(R.layout.activity_flottalist, null);
        dialog.setView(dialogLayout);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog; returning false leaves the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        final ListView listView = (ListView) dialogLayout.findViewById(R.id.flottaListView);
        ButtonPlus flottaSearchBtn = (ButtonPlus) dialogLayout.findViewById(R.id.flottaSearchBtn);
        ImageView flottaListCloseBtn = (ImageView) dialogLayout.findViewById(R.id.flottaListCloseBtn);
        final EditTextPlus flottaPnText = (EditTextPlus) dialogLayout.findViewById(R.id.flottaPnText);
        flottaPnText.setHint(DictionaryUtil.getDictionaryEntry("INPUT_PLATENUMBER"));
        flottaListCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        flottaSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAndGotoItem(flottaPnText.getText().toString().trim(), hcElems, listView);
            }
        });

        flottaPnText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    searchAndGotoItem(flottaPnText.getText().toString().trim(), hcElems, listView);
                }
                return false;
            }
        });

        adapter = new HCItemsAdapter(this, hcElems, this);
        listView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Two passes over the list. First an exact match ignoring case and dashes selects the row and
     * calls edit at once. Failing that, the first substring match is only scrolled to and
     * selected. For a name ABC-123, "abc123" matches exactly, while "bc-1" only matches as a
     * substring.
     */
    private void searchAndGotoItem(final String searchText, final ArrayList<HomeControlElement> hcElems, final ListView listView) {
        String searchWithDash;
        if (searchText.contains("-")) {
            // Despite its name, searchWithDash holds the search text with every dash removed.
            searchWithDash = searchText.replaceAll("-", "");
        } else {
            searchWithDash = searchText;
        }
        boolean found = false;
        for (int i = 0; i < hcElems.size(); i++) {
            String hcElemWithoutDash = hcElems.get(i).getName().replaceAll("-", "");
            if (searchText.equalsIgnoreCase(hcElems.get(i).getName())
                    || searchWithDash.equalsIgnoreCase(hcElems.get(i).getName())
                    || searchText.equalsIgnoreCase(hcElemWithoutDash)
                    || searchWithDash.equalsIgnoreCase(hcElemWithoutDash)) {
                listView.setSelection(i);
                // edit stores the chosen vehicle and restarts through the splash screen, so the
                // search ends here.
                edit(hcElems.get(i).getId());
                found = true;
                break;
            }
        }
        if (!found) {
            for (int i = 0; i < hcElems.size(); i++) {
                String hcElem = hcElems.get(i).getName().toLowerCase();
                String hcElemWithoutDash = hcElems.get(i).getName().toLowerCase().replaceAll("-", "");
                String searchTextLC = searchText.toLowerCase();
                String searchWithDashLC = searchWithDash.toLowerCase();
                // An empty search text is contained in every name, so it selects row 0 when the
                // list is non-empty.
                if (hcElem.contains(searchTextLC)
                        || hcElem.contains(searchWithDashLC)
                        || hcElemWithoutDash.contains(searchTextLC)
                        || hcElemWithoutDash.contains(searchWithDashLC)) {
                    listView.requestFocusFromTouch();
                    listView.setSelection(i);
                    listView.requestFocus();
                    adapter.notifyDataSetChanged();
                    found = true;
                    break;
                }
            }
        }

        if (!found) {
            // Shown when the list is empty or neither pass matched.
            UIUtil.showAlertMessage(this, DictionaryUtil.getDictionaryEntry("NOT_FOUND"));
        }
    }

    /**
     * Back closes, in order: the drawer, then the logbook panel (non-managers only), then the top
     * fragment when the main container holds one and pool-only mode is off or hasznaltjarmu is
     * set, resetting the highlight to the default. Otherwise it asks whether to log out.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isMenuVisible()) {
            mDrawer.closeMenu(true);
        } else if (logbookMenu.isMenuShowing() && !AppConf.getBoolean("manager", false)) {
            logbookMenu.toggle(true);
        } else if (getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) != null && (!AppConf.getBoolean("onlypool", false) || !AppConf.getString("hasznaltjarmu", "").isEmpty())) {
            super.onBackPressed();
            mActivePosition = DEFAULT_MENU_POSITION;
            menuAdapter.setActivePosition(mActivePosition);
            menuAdapter.notifyDataSetChanged();
        } else {
            showLogoutDialog();
        }
    }

    /**
     * Yes calls processLogout with an empty message; No just closes the dialog.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(MainFragmentActivity.this)
                .setTitle("")
                .setMessage(DictionaryUtil.getDictionaryEntry("POPUP_EXIT"))
                .setPositiveButton(DictionaryUtil.getDictionaryEntry("BNT_YES"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        processLogout("");
                    }

                })
                .setNegativeButton(DictionaryUtil.getDictionaryEntry("BNT_NO"), null)
                .show();
    }

    /**
     * Starts the splash screen and finishes this activity, without the CLEAR_TOP flag used on the
     * other exit paths.
     */
    private void processFlottaLogout() {

        Intent intent3 = new Intent(MainFragmentActivity.this, SplashFragmentActivity.class);
        startActivity(intent3);
        finish();

    }

    /**
     * When a local tokenReceiver broadcast carries a non-null token extra, the current Firebase
     * instance token is fetched and registered through the inherited apiManager and load, with a
     * callback that ignores the response. The extra only gates the call; its value is not what
     * gets sent.
     */
    BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra("token");
            Logs.d("P_U_S_H", "tokenReceiver: " + token);
            if (token != null) {
                String token2 = FirebaseInstanceId.getInstance().getToken();
                Logs.d("P_U_S_H", "MainFragmentActivity.tokenReceiver: " + token2);
                load(apiManager.registerPush(token2), response -> {
                });
            }
        }
    };

    /**
     * Checks slots 1 to 8 of the HomeControlUrl preferences (mode 0, private) and returns true at
     * the first non-empty storedUrl value, false when all eight are empty.
     */
    private boolean hasHCItem() {
        boolean res = false;
        SharedPreferences spf = getSharedPreferences("HomeControlUrl", 0);
        for (int i = 1; i <= 8; i++) {
            String itemUrl = spf.getString("storedUrl" + i, "");
            spf.getString("storedName" + i, "");
            if (!itemUrl.isEmpty()) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Called from the vehicle list or from a search hit. It marks manager mode, stores the chosen
     * vehicle, and copies user and terminal ids from the flottalist row whose vehicle_id matches,
     * ignoring case. A parse failure turns manager mode off. With no matching row the old
     * selections stay. Every path ends by restarting through the splash screen.
     */
    @Override
    public void edit(String id) {
        AppConf.putString("selectedvehicle", id);
        AppConf.putBoolean("manager", true);
        Logs.d("manager.edit");
        String response = AppConf.getString("flottalist", "");
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonobj = data.getJSONObject(i);
                String vehicle_id = jsonobj.getString("vehicle_id");
                if (vehicle_id.equalsIgnoreCase(id)) {
                    String user_id = jsonobj.getString("user_id");
                    String terminal_id = jsonobj.getString("terminal_id");
                    AppConf.putString("selecteduser", user_id);
                    AppConf.putString("selectedterminal", terminal_id);

                    AppConf.putBoolean("from_vehicle_selector", true);
                    break;
                }
            }
        } catch (Exception e) {
            AppConf.putBoolean("manager", false);
        }

        processFlottaLogout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first of these tagged fragments found (tracking, then pool-in, then pool-out)
        // receives the result; the superclass handles it only when none of them is present.
        if (getSupportFragmentManager().findFragmentByTag("fragment.TrackingFragment") != null) {
            getSupportFragmentManager().findFragmentByTag("fragment.TrackingFragment").onActivityResult(requestCode, resultCode, data);
        } else if (getSupportFragmentManager().findFragmentByTag("fragment.PoolInFragment") != null) {
            getSupportFragmentManager().findFragmentByTag("fragment.PoolInFragment").onActivityResult(requestCode, resultCode, data);
        } else if (getSupportFragmentManager().findFragmentByTag("fragment.PoolOutFragment") != null) {
            getSupportFragmentManager().findFragmentByTag("fragment.PoolOutFragment").onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Part of HCInterface; nothing needs refreshing here.
     */
    @Override
    public void refresh() {
    }
}
