/*
 * Shows a list of alerts from the launching intent on top of the lock screen and turns the screen
 * on, then waits for the user to dismiss it. The close button, the cancel button, the back key, a
 * device shake and a phone call going off-hook all lead to finishAll. finishAll cancels protection
 * alarms through HttpManager, schedules a job telling PlaySoundService to stop playing, and
 * finishes the activity. HttpManager is a fragment that is found or added by tag and wired to a
 * private EventBus. The default bus delivers NEWALERTS events, which add to the list and rebuild
 * it.
 */
package hu.qualaza.android.activity;

import android.app.KeyguardManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.seismic.ShakeDetector;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.MyApplication;
import hu.qualaza.android.PlaySoundService;
import hu.qualaza.android.R;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.list.AlertDialogAdapter;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.widget.ButtonPlus;
import hu.qualaza.android.widget.TextViewPlus;

import java.util.ArrayList;

public class AlertDialogFragmentActivity extends BaseFragmentActivity {

    public static final String LOG_TAG  = "activity.AlertDialogFragmentActivity";
    public static final String FRAGMENT_TAG = LOG_TAG;
    public static final String SOURCE_TAG = LOG_TAG;
    /**
     * Static, so it can be read without an instance; it is true only between onStart and onStop.
     */
    public static boolean active = false;

    private KeyguardManager.KeyguardLock kl;
    private ShakeDetector mShakeDetector;
    private StatePhoneReceiver myPhoneStateListener;
    private HttpManager httpManager;

    private PowerManager.WakeLock wakeLock;

    @BindView(R.id.alertDialogTitle)
    TextViewPlus alertDialogTitle;

    @BindView(R.id.alertDialogListView)
    ListView alertDialogListView;

    @BindView(R.id.alertDialogCloseBtn)
    ButtonPlus alertDialogCloseBtn;

    @BindView(R.id.alertDialogCancelBtn)
    ButtonPlus alertDialogCancelBtn;

    private ArrayList<AlertsDataJsonStruct> alerts;
    private AlertDialogAdapter adapter;

    /**
     * Kept apart from the default bus; it is handed to HttpManager through setEventBus and to each
     * cancelAlarm call.
     */
    private final EventBus httpEventBus = new EventBus() ;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The isRegistered checks let onDestroy run even when a registration was never made.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (httpEventBus.isRegistered(this)) {
            httpEventBus.unregister(this);
        }
        // LISTEN_NONE detaches the call listener, so an off-hook event after destruction cannot
        // reach finishAll.
        if (myPhoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // From API 27 the Activity methods replace the window flags used in the else branch; the
        // keyguard dismissal passes no callback.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1){
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            mKeyGuardManager.requestDismissKeyguard(this, null);
        }
        else{
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);}


        setContentView(R.layout.activity_alertdialog);
        ButterKnife.bind(this);

        // Registration comes before setEventBus so that posts from HttpManager already find a
        // subscriber.
        if (!httpEventBus.isRegistered(this)) {
            httpEventBus.register(this);
        }

        // Reuses an HttpManager already attached under this tag, such as after the activity is
        // recreated, instead of adding a second one.
        httpManager = (HttpManager) getSupportFragmentManager().findFragmentByTag("net.HttpManager");
        if (httpManager == null) {
            httpManager = new HttpManager();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(httpManager, "net.HttpManager");
            transaction.commit();
        }
        httpManager.setEventBus(httpEventBus);

        EventBus.getDefault().register(this);

        // If the intent has no extras, the exception is logged and alerts stays null; setupUI then
        // sets no adapter.
        try{
            alerts = getIntent().getExtras().getParcelableArrayList(BUNDLE_ALERTS);
        }catch (Exception e){
            e.printStackTrace();
        }

        setupUI();

        myPhoneStateListener = new StatePhoneReceiver(this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    //region finishers
    private void finishAll(){
        // Alarms are cancelled first, while alerts and httpManager are still held. A failure on
        // the keyguard or wake lock is only logged, so the stop-sound job and finish() still run.
        cancelAlarms();

        try {
            kl.reenableKeyguard();
            wakeLock.release();
        }catch (Exception e){
            e.printStackTrace();
        }

        PersistableBundle extras = new PersistableBundle();
        extras.putInt("LocalService_Play_Action", PlaySoundService.COMMAND_STOP_PLAY);

        // Job id 777 is fixed, so scheduling again replaces a pending job with the same id. The
        // stop action is read by PlaySoundService.
        JobInfo.Builder builder = new JobInfo.Builder(777,
                new ComponentName(getApplicationContext(), PlaySoundService.class))
                .setExtras(extras);
        // A zero override deadline lets the job run at once without waiting for any constraint.
        builder.setOverrideDeadline(0);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if(jobScheduler != null){
            jobScheduler.schedule(builder.build());
        }

        finish();
    }
    /**
     * Sends one cancel request per protection alert, using the customer's vehicle id and the alert
     * id. An alert is matched when its table string joined with its type id (table "T" and id 5
     * give "T5") maps to AlertEnum.PROTECTION.
     */
    private void cancelAlarms(){

        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        if (alerts != null){
            for (AlertsDataJsonStruct alert : alerts){
                if (AlertEnum.fromString(alert.getTable()+alert.getType().getId())
                        .equals(AlertEnum.PROTECTION)){
                    httpManager.cancelAlarm(httpEventBus, vehicle.getId(), alert.getId(), LOG_TAG);
                }
            }
        }
    }
    //endregion

    //region on phone call
    public class StatePhoneReceiver extends PhoneStateListener {

        Context context;

        public StatePhoneReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    finishAll();
                    break;
            }
        }
    }
    /**
     * Uses the same PROTECTION test as cancelAlarms and returns on the first match; a null or
     * unmatched list gives false.
     */
    private boolean containsCallAlert(){
        if (alerts != null){
            for (AlertsDataJsonStruct alert : alerts){
                if (AlertEnum.fromString(alert.getTable()+alert.getType().getId())
                        .equals(AlertEnum.PROTECTION)){
                    return true;
                }
            }
        }
        return false;
    }
    //endregion

    @Override
    protected void setUpActionBar() {

    }

    /**
     * Runs from onCreate and again after each NEWALERTS event. Each run builds a fresh adapter and
     * replaces both click listeners. The cancel button appears only when a protection alert is
     * present. If alerts is null, its visibility is left as the layout sets it.
     */
    private void setupUI() {

        if (alerts != null){
            adapter = new AlertDialogAdapter(this, alerts);
            alertDialogListView.setAdapter(adapter);
            if (containsCallAlert()){
                alertDialogCancelBtn.setVisibility(View.VISIBLE);
            }
            else
               alertDialogCancelBtn.setVisibility(View.GONE);
        }

        alertDialogCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll();
            }
        });

        alertDialogCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancel path records an analytics event; the close button dismisses
                // without tracking.
                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Alert cancel")
                        .setLabel("")
                        .build());
                finishAll();
            }
        });
    }


    /**
     * With this EventBus the method name means delivery on the main thread. Events arrive from
     * both buses, but only an ACTION result of type NEWALERTS changes anything. The cast assumes
     * that event's response is a list of alerts.
     */
    public void onEventMainThread(Event event) {

        switch (event.getResultType()){

            case ACTION:
                switch (event.getEventType()){
                    case NEWALERTS:
                        // The push's new alerts are appended, then the list is rebuilt through setupUI.
                        if (alerts == null) {
                            alerts = new ArrayList<>();
                        }
                        alerts.addAll((ArrayList<AlertsDataJsonStruct>) event.getResponse());
                        setupUI();
                        break;
                }
                break;
            case BACKGROUND:
                break;
            case ERROR:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new detector is made on every resume and stopped in onStop, so only one listens while
        // the activity is visible.
        mShakeDetector = new ShakeDetector(new ShakeDetector.Listener() {

            @Override
            public void hearShake() {
                finishAll();
            }
        });
        mShakeDetector.start((SensorManager) getSystemService(SENSOR_SERVICE));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the detector here keeps shakes from dismissing the dialog while it is off
        // screen.
        mShakeDetector.stop();
        active = false;
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishAll does the finishing, so alarms and sound are stopped on
        // this path too.
        finishAll();
    }
}
