/*
 * Shows a reduced dashboard with no vehicle telemetry: it hides the mileage, fuel and driving
 * panels and offers pool-vehicle requests, substitutes, stickers, a task basket, a phone call and
 * a message form. init wires two HttpManager instances to a private EventBus and registers the
 * fragment on that bus and on the default bus. Click handlers start requests that carry
 * SOURCE_TAG, and onEventMainThread receives the results and routes them to the show methods,
 * which fill the counters or open dialogs and activities. Requests that show a spinner store it in
 * progressDialog, and the matching result event closes it. init must run before onResume, because
 * onResume uses httpManagerD2S.
 */
package hu.qualaza.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.iid.FirebaseInstanceId;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.PalyamatricaFragmentActivity;
import hu.qualaza.android.activity.TaskBasketFragmentActivity;
import hu.qualaza.android.activity.TipsFragmentActivity;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.list.SubstitutionListAdapter;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.net.jsonstruct.AuthUserJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SPalyamatrica;
import hu.qualaza.android.net.jsonstruct.D2STaskJsonStruct;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.TaskCountJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.ViewHelper;
import io.dalralor.skeleton.util.view.ViewUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;
import java.util.Arrays;

public class NoTerminalDashBoardFragment extends BasisFragment {
    public static final String LOG_TAG = "fragment.NoDashbFragment";
    public static final String FRAGMENT_TAG = "fragment.NoDashBoardFragment";
    /**
     * Passed as the source on every request and on the menu event, so each event carries this
     * fragment's tag.
     */
    public static final String SOURCE_TAG = "fragment.NoDashBoardFragment";
    /**
     * A private bus instance: only the two managers post to it and only this fragment subscribes,
     * so their results stay apart from default-bus traffic.
     */
    private final de.greenrobot.event.EventBus httpEventBus = new de.greenrobot.event.EventBus();
    private HttpManager httpManager;
    private HttpManagerD2S httpManagerD2S;
    /**
     * Holds only the most recently shown spinner; each new request overwrites it, and the next
     * result event dismisses whatever it holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Set true in init, onResume and onComeToVisible, and false in onPause and onDestroy; nothing
     * in this class reads it, but init copies it to AppConf under "running".
     */
    private boolean running = false;

    public static NoTerminalDashBoardFragment newInstance(Bundle extras) {
        // Delegates to the no-argument factory, so every instance starts with an empty arguments
        // bundle.
        return newInstance();
    }

    public static NoTerminalDashBoardFragment newInstance() {
        final NoTerminalDashBoardFragment mainScreenFragment = new NoTerminalDashBoardFragment();

        Bundle data = new Bundle();

        mainScreenFragment.setArguments(data);

        return mainScreenFragment;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from both buses so that a destroyed fragment does not receive further HTTP
        // results or default-bus events; the isRegistered checks let this run even if init never
        // registered.
        this.running = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (this.httpEventBus.isRegistered(this)) {
            this.httpEventBus.unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.running = false;
    }

    public void onComeToVisible() {
        this.running = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes both counters on every resume: the task count and the sticker list for the
        // plate stored under "hasznaltjarmu", which is an empty string when nothing is stored.
        this.running = true;

        this.httpManagerD2S.getFeladatokSzama(SOURCE_TAG);
        Logs.d("call: httpManagerD2S.getPalyamatrica: " + AppConf.getString("hasznaltjarmu", ""));

        this.httpManagerD2S.getPalyamatrica(SOURCE_TAG, AppConf.getString("hasznaltjarmu", ""));
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_dashboard;
    }


    @Override
    protected boolean dropView(ViewGroup container, Bundle savedInstanceState) {
        // Returns true when there is no parent container or the fragment is being recreated from
        // saved state, and false in every other case.
        if(container == null || savedInstanceState != null)
            return true;
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void init(View view) {
        // Sends an analytics event (category Navigation, action Dashboard) each time the view is
        // initialised.
        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Navigation")
                .setAction("Dashboard")
                .setLabel("").build());

        this.httpManager = new HttpManager();
        this.httpManagerD2S = new HttpManagerD2S();

        // Registration comes before any request, because a non-sticky EventBus delivers a posted
        // event only to subscribers that are already registered; a reply posted earlier would be
        // lost.
        if (!httpEventBus.isRegistered(this) )
        {
            this.httpEventBus.register(this);
        }
        if (!EventBus.getDefault().isRegistered(this) )
        {
            EventBus.getDefault().register(this);
        }

        // Both managers post their results to the private bus, which is how responses reach
        // onEventMainThread.
        this.httpManager.setEventBus(httpEventBus);
        this.httpManagerD2S.setEventBus(httpEventBus);

        // Push registration runs once after a multi-account login. The flag is cleared at the end,
        // so later inits skip this block until the flag is set again.
        if (AppConf.getBoolean("AppConf_AfterMultiAuth", false)) {

            String token = FirebaseInstanceId.getInstance().getToken();

            // Both branches register the same token through apiManager with success and failure
            // callbacks that do nothing; only the log line differs.
            if ("SmartCar Mobile".equals(AppConf.getString("app_name", ""))) {
                Logs.d("P_U_S_H", "NoTerminalDashBoardFragment.init: " + token);
                load(apiManager.registerPush(token), aVoid -> {
                }, warn -> {
                });
            } else {
                Logs.d("P_U_S_H", "DashBoardFragment.init.registerPushAtGoogle");
                load(apiManager.registerPush(token), aVoid -> {
                }, warn -> {
                });
            }
            AppConf.putBoolean("AppConf_AfterMultiAuth", false);
        }
        // Fetches the current user, whose full name is saved into the stored customer in
        // onEventMainThread, and the task counts shown on the basket tile.
        this.httpManager.getCurrentUser(SOURCE_TAG);
        this.httpManagerD2S.getFeladatokSzama(SOURCE_TAG);

        this.pooljarmuigenylesExtend.setText(R.string.pool_extend_request_title);
        // The extend button appears only when a pool request id is stored; an empty or missing
        // value hides it.
        ViewUtil.setVisible(this.pooljarmuigenylesExtend, !TextUtils.isEmpty(AppConf.getString("hasznaltjarmuigenyid", "")));

        setupUI();
        this.running = true;
        // The running state is also persisted so that code outside this fragment can read it from
        // AppConf.
        AppConf.putBoolean("running", this.running);
    }

    /**
     * Butter Knife fills these fields from the layout ids; the field name and the id do not always
     * match, as dbFuelContainer shows.
     */
    @BindView(R.id.dbMileageContainer) LinearLayout dbMileageContainer;
    @BindView(R.id.dbFuelAllContainer) LinearLayout dbFuelAllContainer;
    @BindView(R.id.dashBoardMileageContainer) LinearLayout dbFuelContainer;
    @BindView(R.id.dbDrivingContainer) LinearLayout dbDrivingContainer;
    @BindView(R.id.headerRightContainer) LinearLayout headerRightContainer;
    @BindView(R.id.swtchContainer) LinearLayout swtchContainer;
    @BindView(R.id.gyorsmenu) TextViewPlus gyorsmenu;
    @BindView(R.id.gyorsmenuvonal) View gyorsmenuvonal;
    @BindView(R.id.dashBoardMasterProcessIndicator) TextViewPlus dashBoardMasterProcessIndicator;
    @BindView(R.id.dashBoardVehicleStateIndex) TextViewPlus dashBoardVehicleStateIndex;
    @BindView(R.id.igenyles) ButtonPlus igenyles;
    @BindView(R.id.terkep) ButtonPlus terkep;
    @BindView(R.id.menetlevel) ButtonPlus menetlevel;
    @BindView(R.id.pooljarmuigenyles) ButtonPlus pooljarmuigenyles;
    @BindView(R.id.pooljarmuigenyles_extend) ButtonPlus pooljarmuigenylesExtend;
    @BindView(R.id.hivas) ButtonPlus hivas;
    @BindView(R.id.uzenet) ButtonPlus uzenet;
    @BindView(R.id.dashBoardFragmentBtnTerminal) LinearLayout dashBoardFragmentBtnTerminal;
    @BindView(R.id.dashBoardFragmentBtnMenu) ImageView btnMenu;
    @BindView(R.id.dashBoardFragmentBtnInfo) ImageView btnInfo;
    @BindView(R.id.dashBoardFragmentBtnSetDriver) ImageView btnSetDriver;
    @BindView(R.id.dashBoardFragmentBtnLogBookMenu) ImageView btnLogBookMenu;
    @BindView(R.id.dashBoardPlateNumber) TextViewPlus dashBoardPlateNumber;
    @BindView(R.id.dashBoardFragmentBtnBehavior) LinearLayout dashBoardFragmentBtnBehavior;
    @BindView(R.id.dashBoardFragmentBtnProtection) LinearLayout dashBoardFragmentBtnProtection;
    @BindView(R.id.dashBoardMilage) TextViewPlus dashBoardMilage;
    @BindView(R.id.dashBoardFuelCost) TextViewPlus dashBoardFuelCost;
    @BindView(R.id.dashBoardDrivingTime) TextViewPlus dashBoardDrivingTime;
    @BindView(R.id.dashBoardSumConsumption) TextViewPlus dashBoardSumConsumption;
    @BindView(R.id.dashBoardStar1) ImageView dashBoardStar1;
    @BindView(R.id.dashBoardStar2) ImageView dashBoardStar2;
    @BindView(R.id.dashBoardStar3) ImageView dashBoardStar3;
    @BindView(R.id.dashBoardStar4) ImageView dashBoardStar4;
    @BindView(R.id.dashBoardStar5) ImageView dashBoardStar5;
    @BindView(R.id.dashBoardProtectionImage) ImageView dashBoardProtectionImage;
    @BindView(R.id.munkakosarDbSzam) TextViewPlus munkakosarDbSzam;
    @BindView(R.id.munkakosarContainer) LinearLayout munkakosarContainer;
    @BindView(R.id.palyamatricaDbSzam) TextViewPlus palyamatricaDbSzam;
    @BindView(R.id.palyamatricaContainer) LinearLayout palyamatricaContainer;
    @BindView(R.id.dashBoardErrorCountLayout) LinearLayout dashBoardErrorCountLayout;
    @BindView(R.id.dashBoardErrorCount) TextViewPlus dashBoardErrorCount;

    @BindView(R.id.dashBoardHelyettesitoContainer) LinearLayout dashBoardHelyettesitoContainer;

    /**
     * Attaches every click handler and sets which tiles are visible. It runs once per init, after
     * the managers exist, because several handlers start requests through them.
     */
    private void setupUI() {
        this.btnMenu.setOnClickListener(v -> {
            // Posts an OPENMENU action on the default bus; any subscriber to that bus may react.
            EventBus.getDefault().post(
                    new Event(NoTerminalDashBoardFragment.SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION,""));
        });
        this.dashBoardPlateNumber.setText(AppConf.getString("hasznaltjarmu", ""));
        // Builds the two tip highlights: a circle centred on the terminal button and a square at
        // the screen centre. With the default stored size of 480 by 800 the centre is (240, 400).
        this.btnInfo.setOnClickListener(v -> {
            ArrayList<TipsElement> arrayList = new ArrayList<>();
            arrayList.add(new TipsElement(ViewHelper.getViewCenter(dashBoardFragmentBtnTerminal, getActivity()), TipsElement.TYPE.CIRCLE, "TIPS_DASHBOARD_PLATE"));
            arrayList.add(new TipsElement(new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2, AppConf.getInt("AppConf_ScreenHeight", 800) / 2), TipsElement.TYPE.SQUARE, "TIPS_DASHBOARD_MAIN"));
            Intent i = new Intent(getActivity(), TipsFragmentActivity.class);
            i.putParcelableArrayListExtra("TipsArrayIntent", arrayList);
            startActivity(i);
        });

        // The telemetry panels are removed from layout (GONE), while the protection tile is only
        // INVISIBLE, so it still takes up its space.
        this.dbMileageContainer.setVisibility(View.GONE);
        this.dbFuelAllContainer.setVisibility(View.GONE);
        this.dbDrivingContainer.setVisibility(View.GONE);
        this.dbFuelContainer.setVisibility(View.GONE);

        this.btnInfo.setVisibility(View.VISIBLE);
        this.btnSetDriver.setVisibility(View.GONE);

        headerRightContainer.setVisibility(View.VISIBLE);
        swtchContainer.setVisibility(View.INVISIBLE);

        gyorsmenuvonal.setVisibility(View.GONE);
        gyorsmenu.setVisibility(View.GONE);
        igenyles.setVisibility(View.GONE);
        terkep.setVisibility(View.GONE);
        menetlevel.setVisibility(View.GONE);
        dashBoardFragmentBtnProtection.setVisibility(View.INVISIBLE);
        dashBoardFragmentBtnBehavior.setVisibility(View.GONE);
        pooljarmuigenyles.setVisibility(View.VISIBLE);
        dashBoardHelyettesitoContainer.setVisibility(View.VISIBLE);
        palyamatricaContainer.setVisibility(View.VISIBLE);
        munkakosarContainer.setVisibility(View.VISIBLE);
        hivas.setVisibility(View.VISIBLE);
        uzenet.setVisibility(View.VISIBLE);

        pooljarmuigenyles.setOnClickListener(view -> {
            // Replaces the main container with the pool request form. popBackStack is queued
            // before the commit, so the top back-stack entry is removed before this transaction
            // adds its own "Item" entry.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.mainFragmentContainer, PoolRequestFragment.newInstance(true),
                    "fragment.PoolRequestFragment");
            fm.popBackStack();
            ft.addToBackStack("Item");
            ft.commit();
        });

        pooljarmuigenylesExtend.setOnClickListener(view -> {
            // Sends the local broadcast with the push_pool_expired action; receivers registered
            // for that action inside the app handle the extension.
            Intent intent = new Intent("push_pool_expired");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        });

        this.dashBoardHelyettesitoContainer.setOnClickListener(view -> {
            // Shows a spinner and requests the substitute list; the HTTP_GETHELYETTESITOK result
            // closes the spinner and opens the list dialog or an alert.
            this.progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            this.httpManager.getHelyettesitok(SOURCE_TAG);

        });

        this.hivas.setOnClickListener(view -> {
            // Asks for CALL_PHONE through Dexter. The call intent starts only in
            // onPermissionGranted, so a denial does nothing.
            Dexter.withActivity(getActivity())
                    .withPermission("android.permission.CALL_PHONE")
                    .withListener(new BasePermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:+15555550100"));
                            startActivity(intent);
                        }
                    }).check();
        });
        this.uzenet.setOnClickListener(view -> messageDialog());

        // Requests the call permission as soon as the dashboard is built, with a listener that
        // ignores the outcome, so the user is prompted before first pressing the call button.
        Dexter.withActivity(getActivity())
                .withPermission("android.permission.CALL_PHONE")
                .withListener(new BasePermissionListener() {}).check();
    }

    /**
     * Opens a modal form for a free-text message. Send shows a spinner, sends the text with
     * sendMail and closes the form; the HTTP_SENDMAIL result later closes the spinner or shows a
     * retry alert.
     */
    private void messageDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.activity_message, null);
        ButtonPlus messageSend = (ButtonPlus) dialogLayout.findViewById(R.id.messageSend);
        ButtonPlus messageCancel = (ButtonPlus) dialogLayout.findViewById(R.id.messageCancel);
        final EditTextPlus messageText = (EditTextPlus) dialogLayout.findViewById(R.id.messageText);
        messageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                // The text is sent as typed; an empty field still sends a request.
                httpManager.sendMail(SOURCE_TAG,
                        messageText.getText().toString());
                dialog.dismiss();
            }
        });
        messageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialogLayout);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 4 is KeyEvent.KEYCODE_BACK. Back closes both the spinner and the form. Returning
                // false leaves the key unconsumed, so the dialog's default back handling also
                // runs.
                if (keyCode == 4) {
                    UIUtil.dismissProgressFragment(progressDialog);
                    dialog.dismiss();
                }
                return false;
            }
        });
        ImageView messageCloseBtn = (ImageView) dialogLayout.findViewById(R.id.messageCloseBtn);
        messageCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * EventBus calls onEventMainThread on the UI thread for every Event posted to either
     * registered bus, so the handlers may touch views. The response payload is cast according to
     * the event type, which is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(Event event) {
        DashBoardJsonStruct dashBoardData;
        // Only OK and FAILURE results are handled; any other result type, and any event type not
        // listed in a branch, is ignored.
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETHELYETTESITOK:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        showHelyettesekListView((String) event.getResponse());
                        break;
                    case HTTP_GETFELADATOK:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        showTaskBasketActivity((ArrayList<D2STaskJsonStruct>) event.getResponse());
                        break;
                    case HTTP_GETFELADATOKSZAMA:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        showTaskCount((TaskCountJsonStruct) event.getResponse());
                        break;
                    case HTTP_GETPALYAMATRICA:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        showPalymatrica((ArrayList<D2SPalyamatrica>) event.getResponse());
                        break;
                    case HTTP_SENDMAIL:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        break;
                    case HTTP_GETCURRENTUSER:
                        // Replaces the customer's dashboard data with a new object that holds only
                        // the user's full name, and stores it only when a full name came back.
                        // This branch does not touch the spinner, because none was shown for this
                        // request.
                        UserJsonStruct userJsonStruct = (UserJsonStruct) event.getResponse();
                        dashBoardData = new DashBoardJsonStruct();
                        AuthUserJsonStruct authUserJsonStruct = new AuthUserJsonStruct();
                        Customer customer = AppConf.getCustomer();
                        if (userJsonStruct != null && userJsonStruct.getFullname() != null) {
                            authUserJsonStruct.setFullname(userJsonStruct.getFullname());
                            dashBoardData.setAuthUser(authUserJsonStruct);
                            customer.setDashBoardData(dashBoardData);
                            AppConf.putCustomer(customer);
                        }
                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETHELYETTESITOK:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        UIUtil.showAlertMessage(getActivity(), event.getResponse().toString());
                        break;
                    case HTTP_GETFELADATOK:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        UIUtil.showAlertMessage(getActivity(), event.getResponse().toString());
                        break;
                    case HTTP_GETFELADATOKSZAMA:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        UIUtil.showAlertMessage(getActivity(), event.getResponse().toString());
                        break;
                    case HTTP_GETPALYAMATRICA:
                        // A failed sticker request only puts a fixed error text in the counter,
                        // with no alert. This matters because the request runs on every resume.
                        this.palyamatricaDbSzam.setText("HIBA!!!");
                        break;
                    case HTTP_SENDMAIL:
                        UIUtil.dismissProgressFragment(this.progressDialog);
                        // A failed send shows a generic retry message instead of the server
                        // response; the message text itself is not kept.
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        break;
                }
                break;
            default:
                return;
        }
    }

    /**
     * Passes the fetched task list to the basket activity as a parcelable list extra under
     * TASKBASKETINTENTARRAY.
     */
    private void showTaskBasketActivity(ArrayList<D2STaskJsonStruct> d2STaskJsonStructs) {
        Intent i = new Intent(getActivity(), TaskBasketFragmentActivity.class);
        i.putParcelableArrayListExtra("TASKBASKETINTENTARRAY", d2STaskJsonStructs);
        startActivity(i);
    }

    /**
     * Shows the counter as group count, "+", then the individual count in parentheses. It also
     * rebinds the basket click so that each click uses this response's counts.
     */
    private void showTaskCount(final TaskCountJsonStruct taskCountJsonStruct) {
        Logs.d("showTaskCount - csop:" + taskCountJsonStruct.getCsoportosFeladatokCount() + " - egyedi: " + taskCountJsonStruct.getEgyediFeladatokCount());
        StringBuilder newText = new StringBuilder();
        newText.append(taskCountJsonStruct.getCsoportosFeladatokCount());

        munkakosarContainer.setOnClickListener(view -> {
            // With both counts zero, only an empty-basket alert appears. With any individual
            // tasks, the count and a browser hint are shown first, and the tasks load when that
            // alert is confirmed. With only group tasks, they load at once.
            if (taskCountJsonStruct.getEgyediFeladatokCount() == 0 && taskCountJsonStruct.getCsoportosFeladatokCount() == 0) {
                UIUtil.showAlertMessage(getActivity(), getString(R.string.work_basket_empty));
            } else if (taskCountJsonStruct.getEgyediFeladatokCount() > 0) {

                Object[] arr = new Object[]{taskCountJsonStruct.getEgyediFeladatokCount(), getString(R.string.start_task_from_browser)};
                UIUtil.showAlertMessage(getActivity(), arr[0] + " " + arr[1],
                        (dialog, which) -> {
                            progressDialog = UIUtil.showProgressFragment(getActivity(),
                                    DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                            httpManagerD2S.getFeladatok(SOURCE_TAG);
                        });
            } else {
                progressDialog = UIUtil.showProgressFragment(getActivity(),
                        DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getFeladatok(SOURCE_TAG);
            }
        });

        // The group count is already appended as a number, so the builder is never empty here and
        // the "+" is always added. For example, 3 group tasks and 2 individual ones give "3+(2)".
        if (newText.toString().length() > 0) {
            newText.append("+");
        }
        newText.append("(");
        newText.append(taskCountJsonStruct.getEgyediFeladatokCount());
        newText.append(")");
        munkakosarDbSzam.setText(newText.toString());
        Logs.d("__" + newText.toString());

    }

    private void showPalymatrica(final ArrayList<D2SPalyamatrica> response) {
        // Shows the list size with the " db" suffix, for example "4 db". The click that opens the
        // sticker activity is attached only for a non-empty list; for an empty one, the
        // container's existing listener is left as it was.
        palyamatricaDbSzam.setText(response.size() + " db");
        if (response.size() > 0) {
            palyamatricaContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), PalyamatricaFragmentActivity.class);
                    i.putParcelableArrayListExtra("PALYAMATRICAINTENTARRAY", response);
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Turns the server's bracketed, semicolon-separated string into list rows. Every '[' and ']'
     * is removed and the rest is split on ';', so "[A;B]" gives the rows "A" and "B". Only a
     * zero-length string leads to the no-replacement alert; "[]" strips to "", and splitting that
     * gives one blank row.
     */
    private void showHelyettesekListView(String response) {
        if (response.length() > 0) {
            String helyettesList = response.replace("[", "").replace("]", "");
            final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.activity_substitution_list, null);
            dialog.setView(dialogLayout);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == 4) {
                        // As in the message form, back closes the spinner and the dialog without
                        // consuming the key.
                        UIUtil.dismissProgressFragment(progressDialog);
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            ListView helyettesListView = (ListView) dialogLayout.findViewById(R.id.helyettesListView);
            ArrayList<String> stringArrayList = new ArrayList<>();
            stringArrayList.addAll(Arrays.asList(helyettesList.split(";")));
            helyettesListView.setAdapter(new SubstitutionListAdapter(getActivity(), stringArrayList));
            ImageView helyettesCloseButton = (ImageView) dialogLayout.findViewById(R.id.helyettesCloseButton);
            helyettesCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            UIUtil.showAlertMessage(getActivity(), getString(R.string.no_replacement_found));
        }
    }

}
