/*
 * Runs the vehicle service screen: the user enters a plate number, and saving sends it to the
 * server through HttpManagerD2S.doSzervizbe. onCreateView inflates the layout, binds the views,
 * and registers the fragment on both the app-wide default EventBus and a private httpEventBus
 * given to the HTTP managers. It then calls setupUI to attach click handlers and set default
 * dates. Network results return as Event objects to onEventMainThread, which shows an alert and,
 * on success, goes back to MainFragmentActivity. onDestroy unregisters from both buses, so results
 * arriving after that are not handled here.
 */
package hu.qualaza.android.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.list.DataListAdapter;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.HttpManagerD2S;
import hu.qualaza.android.net.jsonstruct.D2SRestJarmuDTO;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Szerviz funkció
 */
public class ServiceFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = "fragment.ServiceFragment";
    /**
     * SOURCE_TAG marks what originates from this screen and is passed both with the menu event and
     * with the service request.
     */
    public static final String SOURCE_TAG   = "fragment.ServiceFragment";

    @BindView(R.id.serviceFragmentBtnMenu)
    ImageView                               btnMenu;
    @BindView(R.id.serviceFragmentBtnInfo)
    ImageView                               btnInfo;
    @BindView(R.id.serviceRendszamContainer)
    LinearLayout                            rendszamOutContainer;
    @BindView(R.id.serviceRendszam)
    EditTextPlus                            rendszam;
    @BindView(R.id.servicesave)
    ButtonPlus                              pooloutsave;
    @BindView(R.id.servicecancel)
    ButtonPlus                              pooloutcancel;

    private ProgressDialog                  progressDialog;

    /**
     * Each fragment instance creates its own bus, and the HTTP managers post their results on it.
     * This keeps them apart from the default bus used for the menu event.
     */
    private final EventBus httpEventBus    = new EventBus();
    private String                          igenyId;
    private String                          koltseghelyId;
    private String                          vallalatKod;
    private final String                    DATEFORMAT = "yyyy-MM-dd HH:mm";

    private DataListAdapter                 adapter;
    private ArrayList<HomeControlElement>   actDataLista;
    private HttpManager                     httpManager;
    private HttpManagerD2S                  httpManagerD2S;
    private Calendar                        atveteldate;
    private Calendar                        visszaadasDate;
    private long                            visszavevoId;
    private String                          atadoLoginNeve;
    private String 				    		actListtype 		= "";
    private ArrayList<D2SRestJarmuDTO>  	hasznaltjarmuvekLista = new ArrayList<D2SRestJarmuDTO>();




    public static ServiceFragment newInstance(Bundle bundle) {
        return newInstance();
    }


    /**
     * Attaches an empty arguments Bundle; nothing else is configured on the fragment before it is
     * shown.
     */
    public static ServiceFragment newInstance() {
        ServiceFragment fragment = new ServiceFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment shows no UI. Returning here, before binding, also
        // skips setupUI and both bus registrations.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_service, container, false);

        ButterKnife.bind(this, view);

        // The isRegistered checks avoid a second registration when the view is recreated while the
        // same fragment instance, and its registrations, stay alive until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        httpManager = new HttpManager();
        httpManagerD2S = new HttpManagerD2S();

        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }

        // Both managers receive the bus before any request can be made, because the save button is
        // wired only afterwards in setupUI.
        httpManager.setEventBus(httpEventBus);
        httpManagerD2S.setEventBus(httpEventBus);

        setupUI();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the default bus and httpEventBus are unregistered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
    }


    private void setupUI() {
        /** Menü gomb eseménye **/
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu request goes to the default bus with an empty payload, for whichever
                // subscriber handles OPENMENU.
                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION, ""));
            }
        });


        pooloutcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restarts MainFragmentActivity and finishes the hosting activity,
                // discarding any entered plate number.
                Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        pooloutsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty or whitespace-only plate number shows the dictionary error with the
                // plate-number label appended, and nothing is sent. Otherwise the text is
                // upper-cased and trimmed, so " abc123 " is sent as "ABC123".
                if (rendszam.getText() == null || "".equals(rendszam.getText().toString().trim())) {
                    String str = DictionaryUtil.getDictionaryEntry("ERROR_FUEL_CALS_EMPTY");
                    str += " (" + DictionaryUtil.getDictionaryEntry("INPUT_PLATENUMBER") + ")";
                    UIUtil.showAlertMessage(getActivity(), str);

                } else {
                    httpManagerD2S.doSzervizbe(SOURCE_TAG, rendszam.getText().toString().toUpperCase().trim());
                }

            }
        });

        // setupUI runs on every onCreateView, so these null checks keep dates already set in this
        // instance; atveteldate defaults to the current time.
        if (atveteldate == null) {
            atveteldate = Calendar.getInstance();
        }

        // visszaadasDate defaults to 23:59 of the current day, while seconds and milliseconds keep
        // their current values.
        if (visszaadasDate == null) {
            visszaadasDate = Calendar.getInstance();
            visszaadasDate.set(Calendar.HOUR_OF_DAY, 23);
            visszaadasDate.set(Calendar.MINUTE, 59);
        }
        AppConf.getCustomer().getUser();
        AppConf.getCustomer().getVehicle();
        AppConf.getCustomer().getTerminal();

        atadoLoginNeve = AppConf.getString("d2suser", "");
    }


    /**
     * EventBus calls methods with this name on the main thread, for events from both buses the
     * fragment is registered on. The progress dialog is dismissed for every event before its type
     * is checked. Only HTTP_DOSZERVIZ results are acted on; other types fall through the inner
     * switches.
     */
    public void onEventMainThread(Event event) {
        UIUtil.dismissProgressFragment(progressDialog);

        switch (event.getResultType()) {
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_DOSZERVIZ:
                        // On failure the response must be the error text, since it is cast to
                        // String and shown in parentheses after the dictionary error title.
                        String errormsg = (String) event.getResponse();
                        String str = DictionaryUtil.getDictionaryEntry("ERROR_TITLE") + " (" + errormsg + ")";
                        UIUtil.showAlertMessage(getActivity(), str);

                        break;


                }
                break;

            case OK: {
                switch (event.getEventType()) {
                    case HTTP_DOSZERVIZ:
                        // On success the alert is requested, and then the hosting activity is
                        // replaced by MainFragmentActivity straight away.
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"));
                        startActivity(new Intent(getActivity(), MainFragmentActivity.class));
                        getActivity().finish();
                        break;

                }
            }
            break;

        }
    }


    /**
     * Builds a yyyy-MM-dd HH:mm string by hand, zero-padding each field below 10. Calendar months
     * start at 0, hence the +1: a MONTH of 2 with day 5, hour 9 and minute 7 gives the year
     * followed by -03-05 09:07.
     */
    private String getDateTimeFormat(Calendar calendar) {
        String dateString = "";
        String montstr = "";
        String daystr = "";
        String hourstr = "";
        String minutestr = "";
        int month =  calendar.get(Calendar.MONTH) +1;
        if (month < 10){
            montstr = "0";
        }
        montstr += month;
        int day =  calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10){
            daystr = "0";
        }
        daystr += day;

        int hour =  calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 10){
            hourstr = "0";
        }
        hourstr += hour;

        int minute =  calendar.get(Calendar.MINUTE);
        if (minute < 10){
            minutestr = "0";
        }
        minutestr += minute;

        dateString = calendar.get(Calendar.YEAR) +"-";
        dateString += montstr;
        dateString += "-";
        dateString += daystr;
        dateString += " ";
        dateString += hourstr;
        dateString += ":";
        dateString += minutestr;
        return dateString;
    }

}
