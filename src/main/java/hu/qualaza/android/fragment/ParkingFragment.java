/*
 * Lets the customer's stored vehicle start and stop paid parking by SMS, driven by replies that an
 * HttpManager posts on a private event bus. onCreateView registers the bus and either shows a
 * terms dialog or requests parking info. The info reply stores the "parking" flag, then fetches
 * either the current parking detail or the zone list. The zone reply opens a picker whose
 * selection texts the plate to that zone's SMS number, while the stop button texts "STOP" to the
 * number taken from the detail reply. The response list, smsNumberAct and progressDialog are
 * shared between these request, reply and click paths.
 */
package hu.qualaza.android.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.activity.MainFragmentActivity;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.inter.HCInterface;
import hu.qualaza.android.list.DataListAdapter;
import hu.qualaza.android.list.HCItemsAdapter;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.ParkingZoneJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.HomeControlElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.SMSSentReceiver;
import hu.qualaza.android.util.SmsDeliveredReceiver;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.EditTextPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

/**
 * Passed as the HCInterface to both list adapters; its edit and refresh callbacks do nothing here.
 */
public class ParkingFragment extends BaseFragment implements HCInterface{
    public final static String FRAGMENT_TAG = "fragment.ParkingFrmt";
    public static final String SOURCE_TAG = "fragment.ParkingFrmt";
    private VehicleJsonStruct vehicle;
    private ProgressDialog progressDialog;
    private HttpManager httpManager;
    /**
     * A private bus rather than the default one, so only this fragment's own HttpManager replies
     * reach onEventMainThread; the menu button posts on the default bus instead.
     */
    private final EventBus httpEventBus = new EventBus();
    @BindView(R.id.errorsFragmentBtnInfo)
    ImageView btnInfo;
    @BindView(R.id.errorsFragmentBtnMenu)
    ImageView btnMenu;
    @BindView(R.id.actParking)
    TextView actParking;
    @BindView(R.id.startParking)
    ButtonPlus startParking;
    @BindView(R.id.stopParking)
    ButtonPlus stopParking;
    @BindView(R.id.parkingHistoryBtn)
    ButtonPlus parkingHistoryBtn;
    @BindView(R.id.parkingCancelBtn)
    ButtonPlus parkingCancelBtn;

    @BindView(R.id.parkingZoneFragmentListView)
    ListView parkingZoneFragmentListView;

    private DataListAdapter adapter;
    private HCItemsAdapter adapterHC;
    /**
     * Holds whichever list arrived last, zones or current-parking detail. The zone picker indexes
     * into it by row position, so it must still hold the zone list when a row is clicked.
     */
    private ArrayList<ParkingZoneJsonStruct> response;
    /**
     * Filled only from the detail reply; it stays empty until one arrives.
     */
    private String smsNumberAct = "";

    public static ParkingFragment newInstance() {
        ParkingFragment fragment = new ParkingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Ignores args and returns the same empty-argument fragment as the no-argument factory.
     */
    public static ParkingFragment newInstance(Bundle args) {
        return newInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because registration happens only in onCreateView, after the null-container
        // check, so a fragment that never built its view was never registered.
        if (httpEventBus.isRegistered(this))
            httpEventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is bound, requested or registered, and the later null-safe
        // guards rely on that.
        if (container == null) {
            return null;
        }
        final View view = inflater.inflate(R.layout.fragment_parking, container, false);
        ButterKnife.bind(this, view);
        // Sends one analytics navigation hit each time the view is created.
        MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Navigation").setAction("Alerts").setLabel("").build());
        //init http
        httpManager = new HttpManager();
        // Checked because onCreateView can run again on the same instance while the registration
        // from the first run, undone only in onDestroy, is still in place.
        if (!httpEventBus.isRegistered(this)) httpEventBus.register(this);
        httpManager.setEventBus(httpEventBus);
        // vehicle must be non-null here, since every request below passes its id.
        vehicle = AppConf.getCustomer().getVehicle();
        // The flag defaults to true, so the terms dialog is shown until the user presses the retry
        // button, which stores false. On that first-start path the dialog, not this code, calls
        // setupUI once the terms are accepted.
        boolean firstStart = AppConf.getBoolean("AppCond_FirstStartToParking", true);
        if(firstStart)
           showInfoDialog();
        else
        {
            // The request is asynchronous. setupUI first shows the buttons from the stored flag,
            // and the reply calls setupUI again after updating that flag.
            httpManager.getParkingInfo(SOURCE_TAG,vehicle.getId());
            setupUI();
        }
        return view;
    }

    private void showInfoDialog()
    {
        // Pressing OK starts the info request and then immediately calls finishTask, which
        // finishes the host activity. The reply event may therefore arrive after this screen has
        // gone away. Accepting (onRetryPressed) starts the info request and sets up the buttons.
        UIUtil.showOkCancelAlertMessage(getContext(), "Parkolási szolgáltatás feltételei",new RetryListener() {
            @Override
            public void onOkPressed() {
                httpManager.getParkingInfo(SOURCE_TAG,vehicle.getId());
                finishTask();
            }
            @Override
            public void onRetryPressed() {
                AppConf.putBoolean("AppCond_FirstStartToParking",false);
                httpManager.getParkingInfo(SOURCE_TAG,vehicle.getId());
                setupUI();
            }
        });
    }

    private void getParkingZone()
    {
        // Skipped when detached because the progress dialog needs the activity.
        if(getActivity()!=null)
        {
            // Kept in progressDialog so that whichever reply comes next dismisses it in
            // onEventMainThread.
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            httpManager.getParkingZones(SOURCE_TAG, vehicle.getId());
        }
    }
    private void getActParking()
    {
        if(getActivity()!=null)
        {
            progressDialog = UIUtil.showProgressFragment(getActivity(), DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
            // The reply arrives as HTTP_GETPARKINGDTEAILINFO and fills actParking, smsNumberAct
            // and response.
            httpManager.getParkingDetailInfo(SOURCE_TAG, vehicle.getId());
        }

    }
    private void setupUI()
    {
        // Written by the info reply and by a sent STOP. Before the first reply the last stored
        // value is shown, or false if none was stored.
        boolean parking = AppConf.getBoolean("parking",false);
        if(parking)
        {
            startParking.setVisibility(View.GONE);
            stopParking.setVisibility(View.VISIBLE);
        }
        else
        {
            // Only the no-parking branch sets this text; while parking, the detail reply fills it.
            actParking.setText("Nincs folyamatban lévő parkolás.");
            startParking.setVisibility(View.VISIBLE);
            stopParking.setVisibility(View.GONE);
        }

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Starting only fetches the zone list; the zone choice and the SMS happen in the picker
        // that the zone reply opens.
        startParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               getParkingZone();
            }
        });
        parkingHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory();
            }
        });
        // Cancel leaves through finishTask to a fresh MainFragmentActivity.
        parkingCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTask();
            }
        });
        stopParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared and the buttons are switched in sendSMS once the SMS has
                // been handed over. smsNumberAct stays empty until a detail reply has filled it.
                sendSMS(smsNumberAct,"STOP");
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted on the default bus, not httpEventBus, so the menu is opened by whatever
                // listens there.
                EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.OPENMENU, EventResultTypeEnum.ACTION,""));
            }
        });
    }
    /**
     * The history list is built from the last list stored in response, whether that came from the
     * zone reply or the detail reply. It is empty if neither has arrived yet.
     */
    private void showHistory()
    {    
        ArrayList<HomeControlElement> elements = new ArrayList<>();
        // The null test in the loop condition yields an empty list when no reply has stored a list
        // yet.
        for(int i=0;response!=null && i<response.size();i++)
        {
            ParkingZoneJsonStruct history = response.get(i);
            String value = history.getName()+"("+history.getSms_number()+")";
            String desc = history.getStarttime()+"-"+history.getEndtime();
            // A parking still in progress has no end time. Plain concatenation would give
            // "10:00-null", so it becomes "10:00-" instead.
            if(history.getEndtime()==null)
                desc = history.getStarttime()+"-";
            HomeControlElement el = new HomeControlElement(value,desc,history.getId());
            elements.add(el);
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.parking_history, null);
        dialog.setView(view);
        ListView parkingHistoryListView = (ListView) view.findViewById(R.id.phListView);
        ImageView phCloseBtn = (ImageView) view.findViewById(R.id.phCloseBtn);
        ButtonPlus closeParkHist = (ButtonPlus) view.findViewById(R.id.closeParkHist);
        phCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also dismisses any loading dialog left over from the last request before closing
                // the history.
                UIUtil.dismissProgressFragment(progressDialog);
                dialog.dismiss();
            }
        });
        closeParkHist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.dismissProgressFragment(progressDialog);
                dialog.dismiss();
            }
        });
        adapterHC = new HCItemsAdapter(getActivity(),elements,this);
        parkingHistoryListView.setAdapter(adapterHC);
        dialog.show();
    }
    private void sendSMS(final String smsNumber,final String msg){
        // Dexter asks for both SMS permissions, and nothing is sent unless all are granted; on a
        // denial the callback simply returns.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.SEND_SMS,Manifest.permission.RECEIVE_SMS)
                .withListener(new BaseMultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if(report.areAllPermissionsGranted())
                        {
                            ActivityCompat
                                    .requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.SEND_SMS},
                                            1);
                            FragmentActivity context = getActivity();
                            ArrayList<PendingIntent> sentPI = new ArrayList<PendingIntent>();
                            ArrayList<PendingIntent> deliveredPI = new ArrayList<PendingIntent>();
                            // Both PendingIntents use request code 0 but target different receiver
                            // classes, so they are separate broadcasts. The same instance is then
                            // reused for every part.
                            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
                                    new Intent(context, SMSSentReceiver.class), 0);
                            PendingIntent deliveredIntent = PendingIntent.getBroadcast(context, 0,
                                    new Intent(context, SmsDeliveredReceiver.class), 0);
                            try {
                                SmsManager smsManager = SmsManager.getDefault();
                                // divideMessage splits msg into SMS-sized parts, and the loop adds
                                // one sent and one delivered intent per part, so all three lists
                                // match in length. A "STOP" text gives one part and one intent
                                // each.
                                ArrayList<String> msgs = smsManager.divideMessage(msg);
                                for(int i=0;i<msgs.size();i++)
                                {
                                    sentPI.add(i,sentIntent);
                                    deliveredPI.add(i,deliveredIntent);
                                }
                                smsManager.sendMultipartTextMessage(smsNumber, null, msgs, sentPI, deliveredPI);
                                // Only a STOP text clears the flag. A start text from the zone
                                // picker leaves it unchanged, so active parking shows only after a
                                // later info reply.
                                if("STOP".equals(msg))
                                {
                                    AppConf.putBoolean("parking",false);
                                    startParking.setVisibility(View.VISIBLE);
                                    stopParking.setVisibility(View.GONE);
                                }
                                Toast.makeText(getContext(), "SMS sikeresen elküldve!", Toast.LENGTH_SHORT).show();
                                Log.i(SOURCE_TAG,"sms elküldve sikeresen");
                                // After any hand-off to SmsManager, start or stop, the screen is
                                // left for the main activity; delivery is reported later to the
                                // receivers.
                                finishTask();
                           } catch (Exception e) {
                               e.printStackTrace();
                               UIUtil.showAlertMessage(getContext(),"Nem sikerült az sms elküldése!");
                            }
                        }
                    }
                })
                .check();
    }
    private void finishTask()
    {
        // Starts a new MainFragmentActivity and finishes the host. getActivity() must be non-null,
        // so the fragment has to be attached.
        Intent intent = new Intent(getActivity(), MainFragmentActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
    public void onEventMainThread(Event event) {
        // Every event dismisses the loading dialog first, whatever its type or result.
        UIUtil.dismissProgressFragment(progressDialog);
        switch (event.getResultType()) {
            // All three parking request failures show the same try-again alert; any other event
            // type is ignored.
            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_GETPARKINGZONE:
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        break;
                    case HTTP_GETPARKINGINFO:
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        break;
                    case HTTP_GETPARKINGDTEAILINFO:
                        UIUtil.showAlertMessage(getActivity(), DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"));
                        break;
                    default:
                        break;
                }
                break;
            case OK:
                switch (event.getEventType()) {
                    case HTTP_GETPARKINGINFO:
                        // The info reply is a raw string, and any occurrence of "true" counts as
                        // active parking. For example, "true" and "{\"active\":true}" both store
                        // parking=true.
                        String responseStr = (String)event.getResponse();
                        if(responseStr.contains("true"))
                        {
                            AppConf.putBoolean("parking",true);
                            getActParking();
                        }
                        else
                        {
                            AppConf.putBoolean("parking",false);
                            getParkingZone();
                        }
                        // Runs after the flag is stored so the buttons match the reply; it also
                        // attaches all click listeners again.
                        setupUI();
                        break;
                    case HTTP_GETPARKINGZONE:
                        // Stored so that the picker's row click and the history dialog both read
                        // this list. Each row shows "name(sms number)" over "price currency", in
                        // reply order.
                        response = (ArrayList<ParkingZoneJsonStruct>) event.getResponse();
                        ArrayList<HomeControlElement> elements = new ArrayList<>();
                        for(int i=0;i<response.size();i++)
                        {
                            ParkingZoneJsonStruct history = response.get(i);
                            String value = history.getName()+"("+history.getSms_number()+")";
                            String desc = history.getPrice()+" "+history.getCurrency();
                            HomeControlElement el = new HomeControlElement(value,desc,history.getId());
                            elements.add(el);
                        }
                        showDataSelector(elements);
                        break;
                    case HTTP_GETPARKINGDTEAILINFO:
                        // Replaces response with the detail list, so a zone picker opened earlier
                        // would now index into this list instead.
                        response = (ArrayList<ParkingZoneJsonStruct>) event.getResponse();
                        String text = "Aktuális parkolás:\n";
                        String temp = "";
                        // Only the first element is shown. An empty list makes get(0) throw, which
                        // leaves text as the bare header and smsNumberAct unchanged.
                        try {
                            ParkingZoneJsonStruct resp = response.get(0);
                            smsNumberAct = resp.getSms_number();
                            temp = resp.getName()+"("+smsNumberAct+")\n";
                            temp+= "Parkolás kezdete:"+resp.getStarttime();
                            temp+= resp.getPrice()+" "+resp.getCurrency()+"\n";

                            text+=temp;

                        }
                        catch (Exception e)
                        {
                        }
                        actParking.setText(text);

                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }
    private void showDataSelector(ArrayList<HomeControlElement> elements)
    {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.activity_flottalist, null);
        TextViewPlus headerText = (TextViewPlus)view.findViewById(R.id.headerText);
        headerText.setText("Parkolási zóna");
        dialog.setView(view);
        // Back dismisses the dialog. Returning false leaves the key unconsumed, so default
        // handling still runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface arg0, int keyCode,
                                           KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        ListView flottaListView = (ListView) view.findViewById(R.id.flottaListView);
        ButtonPlus flottaSearchBtn = (ButtonPlus) view.findViewById(R.id.flottaSearchBtn);
        ImageView flottaListCloseBtn = (ImageView) view.findViewById(R.id.flottaListCloseBtn);
        EditTextPlus flottaPnText = (EditTextPlus) view.findViewById(R.id.flottaPnText);
        flottaPnText.setHint("Szűrés");
        LinearLayout searchContainer = (LinearLayout)view.findViewById(R.id.searchContainer);
        // The filter row is hidden, so every zone is listed with no search.
        searchContainer.setVisibility(View.GONE);//flotta dialog
        flottaListCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // elements was built from response in the same order, so a row position indexes response
        // directly.
        adapter = new DataListAdapter(getActivity(),elements,this);
        flottaListView.setAdapter(adapter);
        flottaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Reads response at click time, which must still be the zone list from the reply
                // that opened this dialog.
                String pzid = response.get(position).getId();
                String smsNumber = response.get(position).getSms_number();
                // Saved before sending, so the zone id stays stored even if the SMS then fails.
                AppConf.putString("parkzoneid",pzid);
                try {
                   // The SMS body is the plate upper-cased and trimmed, with dashes removed. For
                   // example, "abc-123 " becomes "ABC-123" and then "ABC123".
                   String vl = AppConf.getCustomer().getVehicle().getPlate_num().toUpperCase().trim();
                   vl = vl.replace("-","");
                    Log.i(SOURCE_TAG,"parkolás sms:"+smsNumber+", rendszám:"+vl);
                    sendSMS(smsNumber,vl);
                }catch (Exception e)
                {
                    UIUtil.showAlertMessage(getContext(),"Nem sikerült a parkolás elindítása!");
                }
                // Closes the picker right away, while the permission check and sending continue in
                // the Dexter callback.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void edit(String line) {

    }

    @Override
    public void refresh() {

    }
}
