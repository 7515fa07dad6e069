/*
 * Lets the user pick a vehicle time zone from a spinner and send it to the server. onCreate
 * attaches a shared HttpManager fragment, routes its results through a private EventBus to
 * onEventMainThread, and fires a load request. When that request succeeds, setActualTimezone
 * selects the stored zone key. Saving maps the selected display name back to its key in
 * VemocoTimeZone.getList() and posts it with the vehicle id, and the success event closes the
 * screen. Every incoming event first dismisses whatever progress dialog is current.
 */
package hu.qualaza.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.VemocoTimeZone;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.listener.RetryListener;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.TipsElement;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DictionaryUtil;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.widget.ButtonPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * SetTimeZoneActivity to specify time zone of the user.
 */
public class SetTimeZoneActivity extends BaseFragmentActivity {

    public static final String SOURCE_TAG = "activity.SetTimeZoneActivity";
    public static final String FRAGMENT_TAG = SOURCE_TAG;

    @BindView(R.id.setTimeZoneBtnInfo) ImageView btnInfo;


    @BindView(R.id.setTimeZoneSaveBtn) ButtonPlus setTimeZoneSaveBtn;
    @BindView(R.id.setTimeZoneCancelBtn) ButtonPlus setTimeZoneCancelBtn;

    /**
     * Private bus for this activity alone, so only this screen's HttpManager results reach
     * onEventMainThread; it is registered in onCreate and unregistered in onDestroy.
     */
    private final EventBus httpEventBus = new EventBus();
    private HttpManager httpManager;
    /**
     * Holds the most recently shown progress dialog; each new request overwrites the reference and
     * onEventMainThread dismisses it.
     */
    private ProgressDialog progressDialog;

    private ArrayAdapter<String> idAdapter;
    private Spinner spinnerAvailableID;

    private TextView textTimeZone;
    /**
     * These four fields are written only by getGMTTime.
     */
    private Calendar current;
    private SimpleDateFormat sdf;
    private Date resultdate;
    private long miliSeconds;

    private TextView txtTimeZoneTime, txtCurrentTime;

    /**
     * onDestroy method called.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops the bus from delivering results to a destroyed activity.
        this.httpEventBus.unregister(this);
    }

    /**
     * onCreate method called when the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settimezone);

        ButterKnife.bind(this);

        // Looking the fragment up by tag reuses an HttpManager that the fragment manager already
        // holds, for example after a configuration change, instead of adding a second one under
        // the same tag.
        this.httpManager = (HttpManager) this.getSupportFragmentManager()
            .findFragmentByTag("net.HttpManager");
        if (this.httpManager == null) {
            this.httpManager = new HttpManager();

            FragmentTransaction transaction = this.getSupportFragmentManager()
                .beginTransaction();
            transaction.add(httpManager, "net.HttpManager");
            transaction.commit();
        }
        // The activity is registered and the bus handed to HttpManager before the load request
        // below, so the reply has a subscriber.
        this.httpEventBus.register(SetTimeZoneActivity.this);
        this.httpManager.setEventBus(this.httpEventBus);

        // The loading dialog stays up until onEventMainThread receives the HTTP_GETTIMEZONE
        // result; the success branch there uses spinnerAvailableID, which setupUI assigns.
        this.progressDialog = UIUtil.showProgressFragment(SetTimeZoneActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
        this.httpManager.getTimeZone(this.httpEventBus, "HTTP_GETTIMEZONE");

        this.setupUI();
    }

    @Override protected void setUpActionBar() {
    }

    /**
     * Method where are handled the ui cases.
     */
    private void setupUI() {
        this.btnInfo.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    MyApplication.getTracker().send(
                            new HitBuilders.EventBuilder()
                                    .setCategory("Navigation")
                                    .setAction("Help (Time zone)")
                                    .setLabel("")
                                    .build());

                    ArrayList<TipsElement> tipsArr = new ArrayList<TipsElement>();
                    // The tip is centred on the screen size stored in AppConf, falling back to 480
                    // by 800, which gives the point 240, 400.
                    Point center = new Point(AppConf.getInt("AppConf_ScreenWidth", 480) / 2,
                            AppConf.getInt("AppConf_ScreenHeight", 800) / 2);

                    TipsElement tips = new TipsElement(center, TipsElement.TYPE.SQUARE, "TIPS_TIMEZONE_MAIN");

                    tipsArr.add(tips);
                    Intent intent = new Intent(SetTimeZoneActivity.this, TipsFragmentActivity.class);
                    intent.putParcelableArrayListExtra("TipsArrayIntent", tipsArr);
                    startActivity(intent);
                }
            }
        );

        this.setTimeZoneSaveBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    SetTimeZoneActivity.this.saveTimeZone();
                }
            }
        );

        this.setTimeZoneCancelBtn.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(View v) {
                    SetTimeZoneActivity.this.finish();
                }
            }
        );

        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        String vehicleId = vehicle != null ? vehicle.getId() : "";

        this.spinnerAvailableID = (Spinner) this.findViewById(R.id.availableID);

        this.textTimeZone = (TextView) this.findViewById(R.id.timezone);
        this.txtCurrentTime = (TextView) this.findViewById(R.id.txtCurrentTime);
        this.txtTimeZoneTime = (TextView) this.findViewById(R.id.txtTimeZoneTime);

        sdf = new SimpleDateFormat("EEEE, dd MMMM yyyy HH:mm:ss");

        // Convert list of available timezones to adapter
        String[] timeZones = (String[]) VemocoTimeZone.getList().values().toArray(new String[0]);

        // The spinner lists the map's values in iteration order; setActualTimezone assumes that
        // the key at position n of getList().keySet() belongs to the name at position n here.
        idAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeZones);
        idAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinnerAvailableID.setAdapter(idAdapter);

        // Shows the device's current time and computes the matching UTC instant; the spinner
        // selection plays no part in it.
        getGMTTime();

        this.spinnerAvailableID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Selects the spinner entry whose key matches the stored "timezone" setting, compared ignoring
     * case, with "5F" used when nothing is stored. The loop counts keys in iteration order until
     * it finds the match; if no key matches, index stays 0 and the first entry is selected.
     * Positions line up with the spinner only while getList() yields entries in the same order on
     * every call.
     */
    private void setActualTimezone() {
        String timezone = AppConf.getString("timezone", "5F");
        // Find the spinner position of the stored timezone key
        Map<String, String> tzlist = VemocoTimeZone.getList();
        Set<String> tzids = tzlist.keySet();
        int index = 0;
        int position = 0;
        for (String key : tzids) {
            if (key.equalsIgnoreCase(timezone)) {
                index = position;
                break;
            }
            position++;
        }
        this.spinnerAvailableID.setSelection(index);
    }

    /**
     * Method to set time zone.
     */
    public void saveTimeZone() {
        // This dialog is dismissed in onEventMainThread when the HTTP_SETTIMEZONE result arrives,
        // whether it is OK or FAILURE.
        this.progressDialog = UIUtil.showProgressFragment(SetTimeZoneActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_SETTING"));


        String saveTimezone = (String)this.spinnerAvailableID.getSelectedItem();

        String timezoneId = "";

        // Reverse lookup from display name to key: the first key whose value equals the selected
        // name wins, and if none matches, timezoneId is sent as the empty string.
        for (Object key : VemocoTimeZone.getList().keySet()) {
            if (VemocoTimeZone.getList().get(key).equals(saveTimezone)) {
                timezoneId = (String) key;
                break;
            }
        }

        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        // When the customer has no vehicle, the request is sent with an empty vehicle id.
        String vehicleId = vehicle != null ? vehicle.getId() : "";

        this.httpManager.setTimezone(SetTimeZoneActivity.SOURCE_TAG, vehicleId, timezoneId);

    }

    /**
     * Method to handle event bus events.
     */
    @SuppressWarnings("unchecked") public void onEventMainThread(Event event) {
        // Dismissing first means every result closes the current dialog, including event types
        // with no case below.
        UIUtil.dismissProgressFragment(this.progressDialog);

        switch (event.getResultType()) {
            case OK:
                switch (event.getEventType()) {
                    case HTTP_SETTIMEZONE:
                        Toast.makeText(this, DictionaryUtil.getDictionaryEntry("SUCCESS_SAVE"), Toast.LENGTH_SHORT).show();
                        this.finish();
                        break;
                    case HTTP_GETTIMEZONE:
                        this.progressDialog.dismiss();
                        // The stored zone is selected only once the server has replied; before
                        // that the spinner shows its first entry.
                        this.setActualTimezone();
                        break;
                    default:
                        break;
                }
                break;

            case FAILURE:
                switch (event.getEventType()) {
                    case HTTP_SETTIMEZONE:

                        UIUtil.showRetryAlertMessage(SetTimeZoneActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
                            new RetryListener() {
                                @Override public void onRetryPressed() {
                                    // Retrying re-reads the spinner, so the value sent is whatever
                                    // is selected at that moment, and a new progress dialog is
                                    // shown.
                                    SetTimeZoneActivity.this.saveTimeZone();
                                }

                                @Override public void onOkPressed() {}
                            }
                        );
                        break;

                    case HTTP_GETTIMEZONE:
                        this.progressDialog.dismiss();
                        UIUtil.showRetryAlertMessage(SetTimeZoneActivity.this, DictionaryUtil.getDictionaryEntry("ERROR_TRY_AGAIN"),
                                new RetryListener() {
                                    @Override public void onRetryPressed() {
                                        // The retry shows a fresh loading dialog and replaces the
                                        // stored reference, so the next event dismisses this new
                                        // dialog.
                                        SetTimeZoneActivity.this.progressDialog = UIUtil.showProgressFragment(SetTimeZoneActivity.this, DictionaryUtil.getDictionaryEntry("POPUP_TEXT_LOADING"));
                                        SetTimeZoneActivity.this.httpManager.getTimeZone(SetTimeZoneActivity.this.httpEventBus, SetTimeZoneActivity.SOURCE_TAG);
                                    }

                                    @Override public void onOkPressed() {}
                                }
                        );
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Computes the current instant shifted by the device zone's offset, so that formatting it in
     * the local zone shows UTC wall time. The offset is the raw offset plus the DST saving when
     * daylight time is in effect. For example, a UTC+1 zone with a one-hour saving during summer
     * gives 7,200,000 ms to subtract. The label shows the unshifted local time via Date.toString,
     * and the shifted value is only formatted with sdf and printed to standard output.
     */
    private void getGMTTime() {
        current = Calendar.getInstance();
        txtCurrentTime.setText(""+current.getTime());
        miliSeconds = current.getTimeInMillis();
        TimeZone tz = current.getTimeZone();
        int offset = tz.getRawOffset();
        if(tz.inDaylightTime(new Date())){
            offset = offset + tz.getDSTSavings();
        }
        miliSeconds = miliSeconds - offset;

        resultdate = new Date(miliSeconds);
        System.out.println(sdf.format(resultdate));
    }
}
