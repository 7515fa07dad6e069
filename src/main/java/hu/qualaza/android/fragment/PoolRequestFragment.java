/*
 * Shows a request form whose entries are sent to the server with poolRogzites. When the activity
 * is created, the fragment asks apiManager whether the terms were accepted, and only after
 * acceptance does loadData build the UI and request the defaults. HttpManager and HttpManagerD2S
 * post their results as Event objects on the private httpEventBus. onEventMainThread dispatches
 * those events by result type and event type. List responses go through showKoltseghelyek,
 * showTelephelyek and showJarmuvek into showDataSelector, whose picks write telephelyID and
 * koltseghelyID. The save handler reads those IDs, igenytipusID and both calendars, so they form
 * the shared state between the network callbacks and the form.
 */
package hu.qualaza.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import butterknife.BindView;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.R;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.base.fragment.BasisFragment;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.inter.HCInterface;
import hu.qualaza.android.list.DataListAdapter;
import hu.qualaza.android.list.MenuAdapter;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.net.jsonstruct.AuthUserJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenyJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestIgenyKoltseghelyJsonStruct;
import hu.qualaza.android.net.jsonstruct.D2SRestRendszamDTO;
import hu.qualaza.android.net.jsonstruct.D2SRestTelephelyDTO;
import hu.qualaza.android.net.jsonstruct.D2SRestUserDefaultAdatDTO;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.UserJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.Utils;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import widget.WheelDialog;

/**
 * The HCInterface reference is handed to DataListAdapter in showDataSelector, and
 * searchAndGotoItem calls edit. The HCInterface callbacks at the end of the class have empty
 * bodies.
 */
public class PoolRequestFragment extends BasisFragment implements MenuAdapter.MenuListener, HCInterface {

    /**
     * Passed as the source tag to every HttpManager and HttpManagerD2S request, and as the event
     * source when the menu is opened.
     */
    public final static String FRAGMENT_TAG = "fragment.PoolRequestFragment";
    public final static String SOURCE_TAG = "fragment.PoolRequestFragment";
    /**
     * A private bus rather than the default one: init hands it to both HTTP managers, so their
     * responses reach only the subscribers registered on this instance, which is this fragment.
     */
    private final EventBus httpEventBus = new EventBus();
    /**
     * Matches the text that getDateTimeFormat produces, so the wheel pickers can parse the strings
     * shown in igenykezdet and igenyvege back into the calendars.
     */
    private final String DATEFORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Reassigned before each network call that shows a spinner. It is dismissed at the top of
     * onEventMainThread for every incoming event, whichever request the event belongs to.
     */
    private ProgressDialog progressDialog;
    /**
     * The list shown by the most recent showDataSelector call; each call replaces it.
     */
    private ArrayList<HomeControlElement> actDataLista;
    private DataListAdapter adapter;

    /**
     * Start of the requested period, created once in setupUI and changed only by the start picker.
     * Its milliseconds are sent with the save and the vehicle queries.
     */
    private Calendar atveteldate;
    /**
     * End of the period, reset to today at 23:59 on every setupUI call. validateDatum rejects it
     * when it lies before atveteldate.
     */
    private Calendar visszaadasDate;


    @BindView(R.id.poolclaimFragmentBtnMenu)
    ImageView btnMenu;

    @BindView(R.id.poolclaimFragmentBtnInfo)
    ImageView btnInfo;

    @BindView(R.id.claimer)
    TextViewPlus claimer;

    @BindView(R.id.telefonszam)
    EditTextPlus telefonszam;

    @BindView(R.id.igenyszemelyszam)
    EditTextPlus igenyszemelyszam;

    @BindView(R.id.poolclaimcancel)
    ButtonPlus poolclaimcancel;

    @BindView(R.id.poolclaimsave)
    ButtonPlus poolclaimsave;

    @BindView(R.id.telephelyContainer)
    LinearLayout telephelyContainer;

    @BindView(R.id.telephely)
    TextViewPlus telephely;

    @BindView(R.id.igenykezdetContainer)
    LinearLayout igenykezdetContainer;

    @BindView(R.id.igenykezdet)
    TextViewPlus igenykezdet;

    @BindView(R.id.igenyvegeContainer)
    LinearLayout igenyvegeContainer;

    @BindView(R.id.igenyvege)
    TextViewPlus igenyvege;

    @BindView(R.id.igenytipusContainer)
    LinearLayout igenytipusContainer;

    @BindView(R.id.igenytipus)
    TextViewPlus igenytipus;

    @BindView(R.id.igenykoltseghelyContainer)
    LinearLayout igenykoltseghelyContainer;

    @BindView(R.id.igenykoltseghely)
    TextViewPlus igenykoltseghely;

    @BindView(R.id.igenykm)
    EditTextPlus igenykm;

    @BindView(R.id.swtch)
    Switch swtch;

    /**
     * Empty until the defaults arrive or a site is picked; "0" is stored when the defaults carry
     * no site. validateJarmuData rejects both "" and "0".
     */
    private String telephelyID = "";
    /**
     * Filled from the defaults ("0" when absent) or from a pick in the "kts" selector, then sent
     * unchanged with the save.
     */
    private String koltseghelyID = "";
    /**
     * Index into igenyTipusItems, so it stays 0 or 1. Requests send "U" for 0 and "V" for any
     * other value.
     */
    private int igenytipusID = 0;
    /**
     * Set to true only by a HTTP_LEHETEVEZETOITARTALEK response whose body is exactly "true";
     * while false, the request type cannot be changed.
     */
    private boolean vezetoiTartalek = false;
    private String vezetoiTartalekValue = "U";

    private HttpManager httpManager;
    private HttpManagerD2S httpManagerD2S;

    /**
     * Looked up from the dictionary when the fragment object is constructed. The order matters
     * because igenytipusID indexes this array and the single-choice dialog returns positions into
     * it.
     */
    final CharSequence[] igenyTipusItems = {
            DictionaryUtil.getDictionaryEntry("POOL_CLAIM_TYPE1"),
            DictionaryUtil.getDictionaryEntry("POOL_CLAIM_TYPE2")
    };

    private ArrayList<D2SRestIgenyJsonStruct> igenyekList = new ArrayList<>();
    /**
     * Tells showDataSelector which list is open ("telephely", "kts", "jarmu" or "rendszam") and so
     * decides the header, the search behaviour and what an item click writes.
     */
    private String actListtype = "";

    /**
     * The fromDashboard flag is read after a successful save to choose between returning to
     * MainFragmentActivity and Utils.forceLogout.
     */
    public static PoolRequestFragment newInstance(boolean fromDashBoard) {
        PoolRequestFragment fragment = new PoolRequestFragment();

        Bundle args = new Bundle();
        args.putBoolean("fromDashboard", fromDashBoard);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_poolrequest;
    }

    /**
     * Registers on both the default bus and httpEventBus. The isRegistered checks keep a repeated
     * init from registering twice, which greenrobot EventBus refuses with an exception.
     */
    @Override
    public void init(View view) {

        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        httpManager = new HttpManager();
        httpManagerD2S = new HttpManagerD2S();

        if(!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }

        // The managers must have the bus before the first request below; otherwise responses would
        // not reach onEventMainThread.
        httpManager.setEventBus(httpEventBus);
        httpManagerD2S.setEventBus(httpEventBus);

        // In the onlypool setup the menu button is hidden and the current user is fetched. Both
        // the OK and the FAILURE branch for HTTP_GETCURRENTUSER call setupUI again.
        if(AppConf.getBoolean("onlypool", false)) {
            btnMenu.setVisibility(View.INVISIBLE);
            httpManager.getCurrentUser(FRAGMENT_TAG);
        }
    }

    /**
     * Both the default bus and httpEventBus are unregistered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in init because the dialogs it may open are built on
        // getActivity().
        checkTermAcceptedStatus();
    }

    /**
     * Uses the base class load helper with a success and an error lambda. Accepted terms lead to
     * loadData and rejected ones to the accept prompt. On a failed call, a non-cancelable dialog
     * offers a retry, which recurses into this method, or cancel, which pops the back stack.
     */
    private void checkTermAcceptedStatus() {
        load(apiManager.poolTermsAccepted(),
            response -> {
                if(response.isAccepted()) {
                    loadData();
                } else {
                    askAcceptTerms();
                }
            },
            e -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                builder.setNeutralButton(getString(R.string.btn_retry), (DialogInterface dialog, int which) -> {
                    checkTermAcceptedStatus();
                });
                builder.setPositiveButton(getString(R.string.btn_cancel), (DialogInterface dialog, int which) -> {
                    getFragmentManager().popBackStack();
                });
                builder.setCancelable(false);
                builder.show();
            }
        );
    }

    /**
     * The dialog cannot be dismissed without a choice. Accepting sends the answer. Cancelling logs
     * out in the onlypool setup when no hasznaltjarmu value is stored, and otherwise replaces this
     * screen with MainFragmentActivity.
     */
    private void askAcceptTerms() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.pool_terms_text));
        builder.setPositiveButton(getString(R.string.pool_terms_accept), (DialogInterface dialog, int which) -> {
            sendAcceptTermsAnswer();
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), (DialogInterface dialog, int which) -> {
            if(AppConf.getBoolean("onlypool", false) && AppConf.getString("hasznaltjarmu", "").isEmpty()) {
                processLogout();
            } else {
                startActivity(new Intent(getActivity(), MainFragmentActivity.class));
                getActivity().finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * An unsuccessful response and a call error both open the resend prompt, whose retry button
     * comes back here. The form is loaded only after a successful answer.
     */
    private void sendAcceptTermsAnswer() {
        load(apiManager.sendPoolAcceptAnswer(),
            response -> {
                if(response.isSuccess()) {
                    loadData();
                } else {
                    askResendAcceptTermsAnswer();
                }
            },
            e -> {
                askResendAcceptTermsAnswer();
            }
        );
    }

    /**
     * Offers either a retry of sendAcceptTermsAnswer or leaving via the back stack;
     * setCancelable(false) forces one of the two.
     */
    private void askResendAcceptTermsAnswer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.pool_terms_accept_error));
        builder.setNeutralButton(getString(R.string.btn_retry), (DialogInterface dialog, int which) -> {
            sendAcceptTermsAnswer();
        });
        builder.setPositiveButton(getString(R.string.btn_cancel), (DialogInterface dialog, int which) -> {
            getFragmentManager().popBackStack();
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * setupUI runs first so the listeners, dates and type text exist before the two responses
     * arrive. Neither request shows a progress dialog, and their results are applied in the
     * HTTP_LEHETEVEZETOITARTALEK and HTTP_DEFAULTADATOK branches.
     */
    private void loadData() {
        setupUI();

        httpManagerD2S.isVezetoiTartalek(FRAGMENT_TAG);
        httpManagerD2S.getUserDefaultAdatok(FRAGMENT_TAG);
    }

    /**
     * Can run more than once, from loadData and from both HTTP_GETCURRENTUSER branches. Each run
     * replaces all click listeners and rewrites the date texts, so a picked end time is lost while
     * a picked start time survives.
     */
    private void setupUI() {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same condition as the cancel button's logout path: in the onlypool setup without
                // a stored hasznaltjarmu value, the menu tap is ignored.
                if(AppConf.getBoolean("onlypool", false) && AppConf.getString("hasznaltjarmu", "").isEmpty()) return;
                EventBus.getDefault().post(new Event(FRAGMENT_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });

        poolclaimcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored hasznaltjarmu value in the onlypool setup, cancelling means
                // leaving the app, so the logout confirmation is shown instead of the main
                // activity.
                if(AppConf.getBoolean("onlypool", false) && AppConf.getString("hasznaltjarmu", "").isEmpty()) {
                    showLogoutDialog();
                } else {
                    Intent newIntent = new Intent(getActivity(), MainFragmentActivity.class);
                    startActivity(newIntent);
                    getActivity().finish();
                }
            }
        });

        poolclaimsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date order is checked first and has its own message. Field validation runs
                // only when the period is valid.
                if(!validateDatum()) {
                    String errMsg = DictionaryUtil.getDictionaryEntry("POOL_CLAIM_DATE_ERROR");
                    UIUtil.showAlertMessage(getActivity(), errMsg);
                    return;
                }
                if(validateRogzites()) {
                    progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                    // Argument order is type, phone, cost center ID, start millis, end millis,
                    // site ID, igenykm text, igenyszemelyszam text, then "M" or "H" from the
                    // switch. The result arrives as HTTP_POOLROGZITES.
                    httpManagerD2S.poolRogzites(FRAGMENT_TAG,
                            igenytipusID == 0 ? "U" : "V",
                            telefonszam.getText().toString(),
                            koltseghelyID,
                            atveteldate.getTimeInMillis(),
                            visszaadasDate.getTimeInMillis(),
                            telephelyID,
                            igenykm.getText().toString(),
                            igenyszemelyszam.getText().toString(),
                            (swtch.isChecked()? "M" : "H")
                    );
                } else {
                    String errMsg = DictionaryUtil.getDictionaryEntry("POOL_CLAIM_VALIDATION_ERROR");
                    UIUtil.showAlertMessage(getActivity(), errMsg);
                }
            }
        });

        // Starts inert until vezetoiTartalek is true; the HTTP_LEHETEVEZETOITARTALEK branch
        // replaces this listener once the answer arrives.
        igenytipusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vezetoiTartalek) {
                    showTypeSelector();
                }
            }
        });

        // Requests cost centers with an empty filter. The search button in the selector repeats
        // the request with the typed text, and the response opens the selector through
        // HTTP_GETKOLTSEGHELYEK.
        igenykoltseghelyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getKoltseghelyek(FRAGMENT_TAG, "");
            }
        });

        // Same pattern as the cost center container, answered through HTTP_TELEPHELYEK.
        telephelyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                httpManagerD2S.getTelephelyek(FRAGMENT_TAG, "");
            }
        });

        // now
        if (atveteldate == null)
            atveteldate = Calendar.getInstance();

        // The null check above keeps a start chosen earlier when setupUI runs again; only the
        // first run takes the current time.
        igenykezdet.setText(getDateTimeFormat(atveteldate));

        // Only the hour and minute are set, so seconds and milliseconds stay from now. For
        // example, at 14:20:35 the end becomes today 23:59:35.
        visszaadasDate = Calendar.getInstance();
        visszaadasDate.set(Calendar.HOUR_OF_DAY, 23);
        visszaadasDate.set(Calendar.MINUTE, 59);
        igenyvege.setText(getDateTimeFormat(visszaadasDate));

        // d2suser is the fallback text. The stored customer's full name overwrites it when the
        // whole getter chain succeeds, and any exception in that chain leaves the fallback in
        // place.
        claimer.setText(AppConf.getString("d2suser", ""));
        try {
            claimer.setText(AppConf.getCustomer().getDashBoardData().getAuthUser().getFullname());
        } catch (Exception e) {

        }

        igenykezdetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheelCalendarFrom();
            }
        });

        igenyvegeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWheelCalendarTo();
            }
        });

        // Keeps the label in step with igenytipusID when setupUI reruns after a type was picked.
        igenytipus.setText(igenyTipusItems[igenytipusID]);
    }

    /**
     * Only the site ID and the trimmed igenyszemelyszam text are checked. A site ID of "0" from
     * defaults without a site counts as missing, just like the initial "".
     */
    private boolean validateJarmuData() {
        if(telephelyID.equals("")) return false;
        if(telephelyID.equals("0")) return false;

        if(igenyszemelyszam.getText().toString().trim().isEmpty()) return false;

        return true;
    }

    /**
     * The save handler relies on this wrapper; currently it is passed exactly when
     * validateJarmuData passes.
     */
    private boolean validateRogzites() {
        if(!validateJarmuData()) return false;
        return true;
    }

    /**
     * before is strict, so equal start and end pass, while an end one minute before the start
     * fails.
     */
    private boolean validateDatum() {
        if(visszaadasDate.before(atveteldate)) return false;
        return true;
    }

    /**
     * The current igenytipusID is preselected. A tap reads the checked position back from the
     * dialog's list, stores it, updates the label and closes the dialog; cancel leaves the value
     * unchanged.
     */
    private void showTypeSelector() {
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(igenyTipusItems, igenytipusID, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 or 1 matches igenyTipusItems, which keeps the array lookup on
                        // the next line in range.
                        int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        igenytipusID = selectedPosition;
                        igenytipus.setText(igenyTipusItems[igenytipusID]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(DictionaryUtil.getDictionaryEntry("BTN_CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The wheel starts from the text currently shown, so it opens on the last value. The label is
     * updated before parsing, and a ParseException leaves atveteldate unchanged while the new text
     * stays visible.
     */
    private void showWheelCalendarFrom() {
        String currentDate = igenykezdet.getText().toString();

        WheelDialog datePicker = new WheelDialog(getActivity(), 120, currentDate, WheelDialog.WheelerValidationEnum.NO_VALIDATION);
        datePicker.addDateChangedListener(new WheelDialog.IDateChangedListener() {
            @Override
            public void onChanged(WheelDialog widget, String time) {
                igenykezdet.setText(time);
                // Parsing with DATEFORMAT works because both the wheel output and
                // getDateTimeFormat use the "yyyy-MM-dd HH:mm" shape.
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);
                try {
                    atveteldate.setTime(dateFormat.parse(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        datePicker.show();
    }

    /**
     * Mirrors showWheelCalendarFrom for visszaadasDate. No order check happens here; validateDatum
     * compares the two calendars only when saving.
     */
    private void showWheelCalendarTo() {
        String currentDate = igenyvege.getText().toString();

        WheelDialog datePicker = new WheelDialog(getActivity(), 120, currentDate, WheelDialog.WheelerValidationEnum.NO_VALIDATION);
        datePicker.addDateChangedListener(new WheelDialog.IDateChangedListener() {
            @Override
            public void onChanged(WheelDialog widget, String time) {
                igenyvege.setText(time);
                SimpleDateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);
                try {
                    visszaadasDate.setTime(dateFormat.parse(time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        datePicker.show();
    }

    /**
     * greenrobot EventBus calls this on the main thread for Event posts on both buses the fragment
     * joined. The progress dialog is dismissed first for every event, and the handling is then
     * chosen by result type and event type.
     */
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);
        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_DEFAULTADATOK:
                        // A missing site or cost center, or a missing name or ID inside one,
                        // yields an empty label and the ID "0". The save check therefore still
                        // treats a missing site as unset.
                        D2SRestUserDefaultAdatDTO defaultAdatok = (D2SRestUserDefaultAdatDTO) event.getResponse();
                        telefonszam.setText(defaultAdatok.getTelefonszam());
                        telephely.setText(defaultAdatok.getTelephely() != null && defaultAdatok.getTelephely().getTelephelyNeve() != null ? defaultAdatok.getTelephely().getTelephelyNeve() : "");
                        telephelyID = defaultAdatok.getTelephely() != null && defaultAdatok.getTelephely().getId() != null ? defaultAdatok.getTelephely().getId() : "0";
                        igenykoltseghely.setText(defaultAdatok.getKoltseghely() != null && defaultAdatok.getKoltseghely().getKoltsghelyNeve() != null ? defaultAdatok.getKoltseghely().getKoltsghelyNeve() : "");
                        koltseghelyID = defaultAdatok.getKoltseghely() != null && defaultAdatok.getKoltseghely().getId() != null ? defaultAdatok.getKoltseghely().getId() : "0";
                        break;
                    case HTTP_POOLROGZITES:
                        // The navigation waits until the success alert is acknowledged.
                        // fromDashboard returns to MainFragmentActivity; otherwise the user is
                        // logged out.
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), (dlg, which) -> {
                            if(getArguments().getBoolean("fromDashboard", false)) {
                                startActivity(new Intent(getActivity(), MainFragmentActivity.class));
                                getActivity().finish();
                            } else {
                                Utils.forceLogout();
                            }
                        });
                        break;
                    case HTTP_TELEPHELYEK:
                        ArrayList<D2SRestTelephelyDTO> telephelyek;
                        // An empty list shows a "no data" alert naming the site field instead of
                        // an empty selector.
                        telephelyek = (ArrayList<D2SRestTelephelyDTO>) event.getResponse();
                        if(telephelyek.size() > 0) {
                            showTelephelyek(telephelyek);
                        } else {
                            String errMsg = DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("POOL_CLAIM_SITE") + ")";
                            UIUtil.showAlertMessage(getActivity(), errMsg);
                        }

                        break;
                    case HTTP_JARMUVEK:
                        // Same handling as for sites, with the vehicle label in the alert.
                        ArrayList<D2SRestRendszamDTO> rendszamok = (ArrayList<D2SRestRendszamDTO>) event.getResponse();
                        if(rendszamok.size() > 0) {
                            showJarmuvek(rendszamok);
                        } else {
                            String errMsg = DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("MENU_SECTION_VEHICLE") + ")";
                            UIUtil.showAlertMessage(getActivity(), errMsg);
                        }

                        break;
                    case HTTP_GETCURRENTUSER:
                        // Stores the user's full name in a new dashboard object on the saved
                        // customer so that setupUI's claimer lookup finds it. setupUI runs even
                        // when the user or name is null, and then the d2suser fallback is shown.
                        UserJsonStruct user = (UserJsonStruct) event.getResponse();
                        DashBoardJsonStruct dashboard = new DashBoardJsonStruct();
                        AuthUserJsonStruct authuser = new AuthUserJsonStruct();
                        Customer customer =  AppConf.getCustomer();
                        if(user != null && user.getFullname() != null) {
                            authuser.setFullname(user.getFullname());
                            dashboard.setAuthUser(authuser);
                            customer.setDashBoardData(dashboard);
                            AppConf.putCustomer(customer);
                        }
                        setupUI();
                        break;
                    case HTTP_LEHETEVEZETOITARTALEK:
                        try {
                            // The body arrives as bytes and is decoded with the platform charset.
                            // Only the exact text "true" sets the flag, and nothing here sets it
                            // back to false. A non-byte response lands in the catch and leaves the
                            // flag as it was.
                            String hasVezetoiTartalek = new String((byte[]) event.getResponse());
                            if(hasVezetoiTartalek.equals("true")) {
                                vezetoiTartalek = true;
                            }
                        } catch (Exception e) {

                        }

                        // Replaces the listener from setupUI. With the flag set, taps open the
                        // selector directly; otherwise taps do nothing.
                        if(vezetoiTartalek) {
                            igenytipusContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTypeSelector();
                                }
                            });
                        } else {
                            igenytipusContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }

                        break;
                    case HTTP_GETKOLTSEGHELYEK:
                        ArrayList<D2SRestIgenyKoltseghelyJsonStruct> koltseghelyek;
                        koltseghelyek = (ArrayList<D2SRestIgenyKoltseghelyJsonStruct>) event.getResponse();
                        if(koltseghelyek.size() > 0) {
                            showKoltseghelyek(koltseghelyek);
                        } else {
                            String errMsg = DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("COST_CENTER") + ")" ;
                            UIUtil.showAlertMessage(getActivity(), errMsg);
                        }

                        break;
                }
                break;
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETCURRENTUSER:
                        // A failed user lookup still builds the form, with the d2suser text as the
                        // claimer.
                        setupUI();
                        break;
                    case HTTP_TELEPHELYEK:
                        // Failed list requests say "try again", while empty lists in the OK branch
                        // say "no data". The label in parentheses names the list.
                        String errMsg = DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN") + " (" + DictionaryUtil.getDictionaryEntry("POOL_CLAIM_SITE") + ")";
                        UIUtil.showAlertMessage(getActivity(), errMsg);
                        break;
                    case HTTP_GETKOLTSEGHELYEK:
                        String errMsg1 = DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN") + " (" + DictionaryUtil.getDictionaryEntry("COST_CENTER") + ")";
                        UIUtil.showAlertMessage(getActivity(), errMsg1);
                        break;
                    case HTTP_DEFAULTJARMU:
                        // A HTTP_DEFAULTJARMU failure leads to a vehicle list query built from the
                        // current dates, site, igenyszemelyszam and type. Its answer comes back as
                        // HTTP_JARMUVEK.
                        httpManagerD2S.getJarmuvek(FRAGMENT_TAG,
                                atveteldate.getTimeInMillis(),
                                visszaadasDate.getTimeInMillis(),
                                telephelyID,
                                igenyszemelyszam.getText().toString(),
                                igenytipusID == 0 ? "U" : "V");
                        break;
                    case HTTP_JARMUVEK:
                        String errMsg2 = DictionaryUtil.getDictionaryEntry("ERROR_NO_DATA_AVAILABLE") + " (" + DictionaryUtil.getDictionaryEntry("MENU_SECTION_VEHICLE") + ")";
                        UIUtil.showAlertMessage(getActivity(), errMsg2);
                        break;
                    case HTTP_DEFAULTADATOK:
                        // For these two requests the failure payload is a String, which is shown
                        // in parentheses after the error title.
                        String err = (String) event.getResponse();
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TITLE") + " (" + err + ")");
                        break;
                    case HTTP_POOLROGZITES:
                        err = (String) event.getResponse();
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TITLE") + " (" + err + ")");
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * actListtype is set before showDataSelector runs because the dialog reads it. The cost center
     * ID fills both ID slots of each element, and any exception while building prints a stack
     * trace and shows no dialog.
     */
    private void showKoltseghelyek(ArrayList<D2SRestIgenyKoltseghelyJsonStruct> koltseghelyek) {
        ArrayList<HomeControlElement> hcElements = new ArrayList<>();
        actListtype = "kts";

        try {
            for (D2SRestIgenyKoltseghelyJsonStruct koltseghely : koltseghelyek) {
                hcElements.add(new HomeControlElement(koltseghely.getKoltsghelyNeve(), koltseghely.getId(), koltseghely.getId()));
            }

            showDataSelector(hcElements);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as showKoltseghelyek, with the site name and ID; a later item click writes
     * telephelyID from getId.
     */
    private void showTelephelyek(ArrayList<D2SRestTelephelyDTO> telephelyek) {
        ArrayList<HomeControlElement> hcElements = new ArrayList<>();
        actListtype = "telephely";

        try {
            for (D2SRestTelephelyDTO telephely : telephelyek) {
                hcElements.add(new HomeControlElement(telephely.getTelephelyNeve(), telephely.getId(), telephely.getId()));
            }

            showDataSelector(hcElements);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the plate text is carried; both ID slots are empty strings.
     */
    private void showJarmuvek(ArrayList<D2SRestRendszamDTO> rendszamok) {
        ArrayList<HomeControlElement> hcElements = new ArrayList<>();
        actListtype = "jarmu";

        try {
            for (D2SRestRendszamDTO rendszam : rendszamok) {
                hcElements.add(new HomeControlElement(rendszam.getRendszam(), "", ""));
            }

            showDataSelector(hcElements);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the plate into the second slot as well, so getId returns it on click; the third slot is
     * empty.
     */
    private void showRendszamok(ArrayList<D2SRestRendszamDTO> rendszamok) {
        ArrayList<HomeControlElement> hcElements = new ArrayList<>();
        actListtype = "rendszam";

        try {
            for (D2SRestRendszamDTO rendszam : rendszamok) {
                hcElements.add(new HomeControlElement(rendszam.getRendszam(), rendszam.getRendszam(), ""));
            }

            showDataSelector(hcElements);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the DATEFORMAT shape by hand with zero padding. Calendar.MONTH is zero-based, so 1 is
     * added: month index 2, day 5 and 9:07 give "-03-05 09:07" after the year.
     */
    private String getDateTimeFormat(Calendar date) {
        int month = date.get(Calendar.MONTH) + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);

        String monthTxt = month < 10 ? "0" + month : month + "";
        String dayTxt = day < 10 ? "0" + day : day + "";
        String hourTxt = hour < 10 ? "0" + hour : hour + "";
        String minuteTxt = minute < 10 ? "0" + minute : minute + "";

        return date.get(Calendar.YEAR) + "-" + monthTxt + "-" + dayTxt + " " + hourTxt + ":" + minuteTxt;
    }

    /**
     * Builds a new dialog on each call and replaces the adapter field. The filter and item-click
     * code therefore always work on the adapter of the dialog currently shown.
     */
    private void showDataSelector(ArrayList<HomeControlElement> hcElements) {

        this.actDataLista = hcElements;

        final ArrayList<HomeControlElement> hcItems = this.actDataLista;

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_flottalist, null);
        dialog.setView(view);

        // Back closes the dialog; returning false lets the key also be handled by the default
        // dialog behaviour.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ("igenyek".equals(actListtype)) {
                    }
                    dialog.dismiss();
                }
                return false;
            }
        });

        final ListView lv = (ListView) view.findViewById(R.id.flottaListView);

        final ButtonPlus search = (ButtonPlus) view.findViewById(R.id.flottaSearchBtn);
        ImageView close = (ImageView) view.findViewById(R.id.flottaListCloseBtn);
        final EditTextPlus flottaPnText = (EditTextPlus) view.findViewById(R.id.flottaPnText);

        flottaPnText.setHint(R.string.filter);

        TextViewPlus headerText = (TextViewPlus) view.findViewById(R.id.headerText);


        // The header depends on the list type; "jarmu" and "rendszam" share the vehicle label.
        if ("telephely".equals(actListtype)) {
            headerText.setText(DictionaryUtil.getDictionaryEntry("POOL_CLAIM_SITE"));
        } else if ("jarmu".equals(actListtype)) {
            headerText.setText(DictionaryUtil.getDictionaryEntry("MENU_SECTION_VEHICLE"));
        } else if ("rendszam".equals(actListtype)) {
            headerText.setText(DictionaryUtil.getDictionaryEntry("MENU_SECTION_VEHICLE"));
        } else if ("kts".equals(actListtype)) {
            headerText.setText(DictionaryUtil.getDictionaryEntry("COSTCENTERSELECTOR"));
        }

        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // Site and cost center searches go back to the server with the trimmed filter, closing
        // this dialog; the response opens a fresh selector. Vehicle and plate lists are searched
        // locally in hcItems.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("telephely".equals(actListtype)) {
                    progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                    dialog.dismiss();
                    httpManagerD2S.getTelephelyek(FRAGMENT_TAG, flottaPnText.getText().toString().trim());

                } else if ("jarmu".equals(actListtype)) {
                    searchAndGotoItem(flottaPnText.getText().toString().trim(), hcItems, lv);

                } else if ("rendszam".equals(actListtype)) {
                    searchAndGotoItem(flottaPnText.getText().toString().trim(), hcItems, lv);

                } else if ("kts".equals(actListtype)) {
                    progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                    dialog.dismiss();
                    httpManagerD2S.getKoltseghelyek(FRAGMENT_TAG, flottaPnText.getText().toString().trim());
                }
            }
        });

        // Enter runs the local search for every list type, including the sites and cost centers
        // that the search button sends to the server.
        flottaPnText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    searchAndGotoItem(flottaPnText.getText().toString().trim(), hcItems, lv);
                }
                return false;
            }
        });

        adapter = new DataListAdapter(getActivity(), hcItems, (HCInterface) this);
        lv.setAdapter(adapter);

        // Each keystroke filters the adapter, so the visible positions refer to the filtered list,
        // not to hcItems.
        flottaPnText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The element is read from the adapter, which is filtered, so the position matches
                // what the user tapped.
                HomeControlElement vtuple = (HomeControlElement) adapter.getItem(position);

                if (vtuple == null) {
                    return;
                }

                // Picking a cost center or a site copies the display name into its field and the
                // element ID into the ID used by the save.
                if ("kts".equals(actListtype)) {

                    igenykoltseghely.setText(vtuple.getName());
                    String tmpKoltseghely = vtuple.getId();
                    try {
                        koltseghelyID = tmpKoltseghely;
                    } catch (Exception e) {
                        koltseghelyID = "0";
                    }
                } else if ("telephely".equals(actListtype)) {
                    telephely.setText(vtuple.getName());
                    String tmpTelephely = vtuple.getId();
                    try {
                        telephelyID = tmpTelephely;
                    } catch (Exception e) {
                        telephelyID = "0";
                    }
                } else if ("jarmu".equals(actListtype)) {
                    try {
                        String tmpJarmu = vtuple.getName();
                        String type = vtuple.getId();
                    } catch (Exception e) {

                    }

                } else if ("rendszam".equals(actListtype)) {
                    try {
                        String tmpRendszam = vtuple.getName();
                        String type = vtuple.getId();

                    } catch (Exception e) {

                    }

                }

                // Any tap on a non-null item closes the selector, whatever the list type.
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    @Override
    public void onActiveViewChanged(View view) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void edit(String sourceTag) {

    }

    /**
     * Searches in two passes over hcItems. The first looks for a name equal to the input, ignoring
     * case and with or without hyphens; it selects the row, calls edit with the element ID and
     * stops. For example, "ab-12" becomes "ab12" and matches "AB-12". Otherwise the second pass
     * selects the first name containing the input in either form. An empty input matches position
     * 0 there, because every string contains "".
     */
    private void searchAndGotoItem(String pnString, ArrayList<HomeControlElement> hcItems, ListView lv) {

        String regiPn = pnString;

        if (pnString.contains("-")) {
            pnString = pnString.replaceAll("-", "");
        }

        boolean volttalalat = false;

        for (int i = 0; i < hcItems.size(); i++) {

            // Hyphens are stripped from the list name too, so "AB12" typed and "AB-12" stored
            // compare equal.
            String listapn = hcItems.get(i).getName().replaceAll("-", "");

            if (regiPn.equalsIgnoreCase(hcItems.get(i).getName())
                    || pnString.equalsIgnoreCase(hcItems.get(i).getName())
                    || regiPn.equalsIgnoreCase(listapn)
                    || pnString.equalsIgnoreCase(listapn)
                    ) {
                int position = i;
                lv.setSelection(position);

                volttalalat = true;

                edit(hcItems.get(i).getId());

                break;
            }
        }

        if (!volttalalat) {

            for (int i = 0; i < hcItems.size(); i++) {

                String a = hcItems.get(i).getName().toLowerCase();
                String apn = hcItems.get(i).getName().toLowerCase().replaceAll("-", "");

                String rpn = regiPn.toLowerCase();
                String pn = pnString.toLowerCase();


                if (a.contains(rpn) || a.contains(pn)
                        || apn.contains(rpn) || apn.contains(pn)
                        ) {

                    int position = i;
                    // Focus is requested around setSelection so the list scrolls to and shows the
                    // row found by the substring match.
                    lv.requestFocusFromTouch();
                    lv.setSelection(position);
                    lv.requestFocus();

                    adapter.notifyDataSetChanged();

                    break;
                }
            }
        }
    }

    /**
     * Yes runs processLogout. No passes a null listener, so the dialog just closes and the form
     * stays open.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage(DictionaryUtil.getDictionaryEntry("POPUP_EXIT"))
                .setPositiveButton(DictionaryUtil.getDictionaryEntry("BNT_YES"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        processLogout();
                    }
                })
                .setNegativeButton(DictionaryUtil.getDictionaryEntry("BNT_NO"), null).show();
    }
}
