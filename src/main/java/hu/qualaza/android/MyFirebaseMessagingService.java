/*
 * Handles incoming push payloads by taking the raw text from the delivered intent, parsing it as a
 * JSON array of alert records, and routing it by alert kind. Pushes are ignored unless pushes are
 * enabled and a user is logged in. Pool alerts go to a local broadcast when the app is in the
 * foreground; otherwise they are stored in preferences and shown as a notification. Terminal,
 * power and ignition kinds are posted on the EventBus. SOS-type alerts open the SOS screen, queue
 * a sound job and stop there. Calibration or logbook alerts post a popup event and stop. Anything
 * else opens or refreshes the alert dialog and queues sounds.
 */
package hu.qualaza.android;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.activity.AlertDialogFragmentActivity;
import hu.qualaza.android.activity.BaseFragmentActivity;
import hu.qualaza.android.activity.SOSDialogFragmentActivity;
import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.ComplexPreferences;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.managers.NotificationManager;
import hu.qualaza.android.util.managers.PoolManager;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String SOURCE_TAG = ".FirebaseMessagingService";
    private static final String LOG_TAG = ".FirebaseMessagingServ";
    /**
     * Gates writing popup launch failures to a log file; with the default false, such failures
     * only go to the logs.
     */
    boolean logging = false;
    private Context ctx;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent.hasExtra("message")) {
            onReceive(intent.getStringExtra("message"));
        } else if (intent.hasExtra("gcm.notification.body")) {
            onReceive(intent.getStringExtra("gcm.notification.body"));
        }
    }

    /**
     * Checks run in a fixed order: gate, plain-text terminal message, JSON parse, category events,
     * SOS, calibration/logbook, then popup and sound. The SOS, calibration and logbook steps each
     * return early and skip everything after them.
     */
    public void onReceive(String message) {
        Logs.d("P_U_S_H", "MyFirebaseMessagingService.onReceive: " + message + " - " + MyApplication.getInstance().isInForeground());

        // The analytics hit is sent before the gate below, so pushes that are later dropped are
        // still counted.
        MyApplication
                .getTracker()
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Protection (ON,OFF)")
                        .setLabel("")
                        .build());

        // The push flag defaults to true and the login flag to false, so a device with no stored
        // login flag drops every push.
        if (!AppConf.getBoolean("AppConf_PushEnabled", true) || !AppConf.getBoolean("AppConf_UserLoggedIn", false))
            return;

        // This plain-text message is handled before JSON parsing because it is not an alert array;
        // insured customers get a different event payload.
        if ("POPUP_TERMINAL_CHANGED".equals(message)) {
            if (AppConf.getCustomer().hasInsurance()) {
                EventBus.getDefault().post(new Event(".FirebaseMessagingService", EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "INSURANCE_TERMINAL_CHANGE"));
            } else {
                EventBus.getDefault().post(new Event(".FirebaseMessagingService", EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "POPUP_TERMINAL_CHANGED"));
            }
            return;
        }

        // A parse failure gives null and an empty array gives an empty list; both end processing
        // here.
        ArrayList<AlertsDataJsonStruct> intentAlarms = getAlertFromPush(message);
        if (intentAlarms == null || intentAlarms.size() <= 0)
            return;

        // Pool detection looks only at the first alert, which exists because of the size check
        // above.
        if (containsPool(intentAlarms)) {
            Logs.d("P_U_S_H", "__Send evet: " + EventTypeEnum.PUSH_POOL.name() + " - " + EventBus.getDefault().hashCode());
            if (MyApplication.getInstance().isInForeground()) {
                // foreground
                Intent intent = null;
                // Type id "P3" uses a separate broadcast action carrying the from_push marker;
                // every other pool id uses "push_pool". Only the first alert is sent as "data".
                if (intentAlarms.get(0).getType().getId().equals("P3")) {
                    intent = new Intent("push_pool_expired");
                    intent.putExtra("from_push", true);
                } else {
                    intent = new Intent("push_pool");
                }
                LocalBroadcastManager localBrCastMng = LocalBroadcastManager.getInstance(this);

                intent.putExtra("data", intentAlarms.get(0));
                localBrCastMng.sendBroadcast(intent);
            } else {
                // háttérben elmentjük a keretet és szólunk a notifikációval
                ComplexPreferences.getComplexPreferences(getApplicationContext()).putObject("push_pool", intentAlarms.get(0));
                // Commit persists the stored pool object so a screen opened later from the
                // notification can read it.
                ComplexPreferences.getComplexPreferences(getApplicationContext()).commit();
                NotificationManager.showNotification(PoolManager.getMessage(intentAlarms.get(0)));
            }
        } else if (containsAlert(intentAlarms, AlertEnum.CHANGE)) {
            if (AppConf.getCustomer().hasInsurance()) {
                EventBus.getDefault().post(new Event(".FirebaseMessagingService", EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "INSURANCE_TERMINAL_CHANGE"));
            } else {
                EventBus.getDefault().post(new Event(".FirebaseMessagingService", EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "POPUP_TERMINAL_CHANGED"));
            }
        } else if (containsAlert(intentAlarms, AlertEnum.POWER) || containsAlert(intentAlarms, AlertEnum.PLUGOUT)) {
            // Power and plug-out alerts post an event only for insured customers; others get no
            // event here.
            if (AppConf.getCustomer().hasInsurance()) {
                EventBus.getDefault().post(new Event(".FirebaseMessagingService", EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "INSURANCE_TERMINAL_PLUGOUT"));
            }
        } else if (containsIgnitionOrFlame(intentAlarms)) {
            EventBus.getDefault().post(new Event(".FirebaseMessagingService", EventTypeEnum.BR_IGNITIONORFLAME, EventResultTypeEnum.ACTION, null));
        }

        // SOS, rollover or impact alerts are handled even after a pool or category branch has run,
        // and they end processing, so no alert popup or voice sounds follow.
        if (containsSOS(intentAlarms)) {
            ArrayList<AlertsDataJsonStruct> alertsForSos = processAlertsForSos(intentAlarms);
            Intent alertIntent = new Intent(this, SOSDialogFragmentActivity.class);
            // The activity receives the whole parsed list, while the sound job receives only the
            // filtered SOS entry.
            alertIntent.putExtra("IntentAlarms", intentAlarms);
            alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ONE_SHOT lets the pending intent be sent once. It is sent immediately, so the
            // activity starts from the service context, which is why NEW_TASK is set.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, alertIntent, PendingIntent.FLAG_ONE_SHOT);
            try {
                resultPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            if (AppConf.getBoolean("AppConf_SOUNDS", false)) {
                Logs.df("PUSH_SOUND", "Play sound 1");
                Logs.df("PUSH_SOUND", "___" + new Gson().toJson(alertsForSos));

                PersistableBundle bundle = new PersistableBundle();
                bundle.putString("LocalService_Play_Data", new Gson().toJson(alertsForSos));
                bundle.putInt("LocalService_Play_Action", PlaySoundService.COMMAND_PLAY_SOUNDS);

                // Both sound paths use job id 777. Scheduling again with the same id replaces a
                // pending job with that id instead of queuing a second one.
                JobInfo.Builder builder =
                        new JobInfo.Builder(777, new ComponentName(getApplicationContext(), PlaySoundService.class))
                                .setExtras(bundle);
                // A zero override deadline makes the job eligible to run at once, without waiting
                // for other conditions.
                builder.setOverrideDeadline(0);
                final JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    jobScheduler.schedule(builder.build());
                }
            }
            return;
        }

        // Calibration is checked before logbook, so a push containing both posts only the
        // calibration event, and neither path shows popups or plays sounds.
        if (showCalibrationPopup(intentAlarms)) {
            EventBus.getDefault().post(new Event(".FirebaseMessagingService", EventTypeEnum.CALIBRATION100, EventResultTypeEnum.ACTION, "POPUP_FUEL_CALIBRATION_SECONDSTEP_TEXT"));
            return;
        } else if (showLogBookPopup(intentAlarms)) {
            EventBus.getDefault().post(new Event(".FirebaseMessagingService", EventTypeEnum.LOGBOOK_ERROR, EventResultTypeEnum.ACTION, "POPUP_LOGBOOK_EXPORT_ERROR"));
            return;
        }

        // Both lists are built from the full parsed list: voices are deduplicated and reordered,
        // popups keep every matching alert in order.
        ArrayList<AlertsDataJsonStruct> alertsForVoices = processAlertsForVoices(intentAlarms);
        ArrayList<AlertsDataJsonStruct> alertsForPopup = processAlertsForPopup(intentAlarms);

        Logs.d("P_U_S_H", "popup: " + (alertsForPopup == null ? "null" : alertsForPopup.size()));
        if (alertsForPopup != null && alertsForPopup.size() > 0) {
            Logs.d("P_U_S_H", "AlertDialogFragmentActivity.active: " + AlertDialogFragmentActivity.active);
            // If the alert dialog is already showing, the new alerts are posted into it over the
            // EventBus instead of starting a second dialog activity.
            if (AlertDialogFragmentActivity.active) {
                EventBus.getDefault().post(new Event("", EventTypeEnum.NEWALERTS, EventResultTypeEnum.ACTION, alertsForPopup));
            } else {
                Intent alertIntent = new Intent(this, AlertDialogFragmentActivity.class);
                alertIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alertIntent.putExtra(BaseFragmentActivity.BUNDLE_ALERTS, alertsForPopup);
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, alertIntent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    resultPendingIntent.send();
                    PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);

                    // Wake locks are taken only when the screen is off. The full lock with
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on to show the dialog, and the
                    // partial lock keeps the CPU running. Each uses a 10000 ms timeout, so both
                    // release on their own after ten seconds.
                    if (!powerManager.isScreenOn()) {
                        @SuppressWarnings("deprecation") PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                                PowerManager.FULL_WAKE_LOCK |
                                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                        PowerManager.ON_AFTER_RELEASE,
                                "fleetapp:behaNoti");
                        wakeLock.acquire(10000);

                        wakeLock = powerManager.newWakeLock(
                                PowerManager.PARTIAL_WAKE_LOCK,
                                "fleetapp:behaNotiCpu");
                        wakeLock.acquire(10000);
                    }
                    Logs.d("P_U_S_H", "resultPendingIntent.send");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logs.d("P_U_S_H", "resultPendingIntent.err: " + e);
                    if (logging) {
                        UIUtil.writeToLogFile("pushteszt.txt", "show popup: " + e.getMessage());
                    }
                }
            }
        }

        Logs.d("P_U_S_H", "Play push sound: " + AppConf.getBoolean("AppConf_SOUNDS", false));
        // Sounds are scheduled even when the voice list is empty, in which case the job receives
        // the JSON of an empty list.
        if (AppConf.getBoolean("AppConf_SOUNDS", false)) {
            Intent playSoundIntent = new Intent(this, LocalService.class);
            playSoundIntent.putExtra("LocalService_Play_Action", LocalService.COMMAND_PLAY_SOUNDS);
            playSoundIntent.putExtra("LocalService_Play_Data", alertsForVoices);
            Logs.df("PUSH_SOUND", "Play sound 2");
            Logs.df("PUSH_SOUND", "___" + new Gson().toJson(alertsForVoices));

            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("LocalService_Play_Data", new Gson().toJson(alertsForVoices));
            bundle.putInt("LocalService_Play_Action", PlaySoundService.COMMAND_PLAY_SOUNDS);

            JobInfo.Builder builder =
                    new JobInfo.Builder(777, new ComponentName(getApplicationContext(), PlaySoundService.class))
                            .setExtras(bundle);
            builder.setOverrideDeadline(0);
            final JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        }
    }

    /**
     * Gson needs the TypeToken to keep the element type of the generic list. Any exception during
     * parsing is turned into null, which the caller treats the same as an empty list.
     */
    private ArrayList<AlertsDataJsonStruct> getAlertFromPush(String message) {
        ArrayList<AlertsDataJsonStruct> intentAlarms;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<AlertsDataJsonStruct>>() {
            }.getType();
            intentAlarms = gson.fromJson(message, listType);
        } catch (Exception e) {
            e.printStackTrace();
            intentAlarms = null;
        }
        return intentAlarms;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /**
     * Each record's key for AlertEnum.fromString is getTable() followed by the type id; for
     * example, table T with id 7 gives "T7". The loop stops at the first ignition or flame alert.
     */
    private boolean containsIgnitionOrFlame(ArrayList<AlertsDataJsonStruct> alerts) {
        for (AlertsDataJsonStruct anAlerts : alerts) {
            AlertEnum alert = AlertEnum.fromString(anAlerts.getTable() + anAlerts.getType().getId());
            if (alert.equals(AlertEnum.IGNITION) || alert.equals(AlertEnum.FLAME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Precondition: the list is non-empty. Only the first record's type id is checked, for a "P"
     * prefix.
     */
    private boolean containsPool(ArrayList<AlertsDataJsonStruct> alerts) {
        return alerts.get(0).getType().getId().startsWith("P");
    }

    /**
     * Returns true if any record maps to the given kind; the order of records does not matter.
     */
    private boolean containsAlert(ArrayList<AlertsDataJsonStruct> alerts, AlertEnum value) {
        for (AlertsDataJsonStruct anAlerts : alerts) {
            AlertEnum alert = AlertEnum.fromString(anAlerts.getTable() + anAlerts.getType().getId());
            if (alert.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if any record maps to SOS, rollover or impact, which are the three kinds that
     * send the push down the SOS path.
     */
    private boolean containsSOS(ArrayList<AlertsDataJsonStruct> alerts) {
        for (AlertsDataJsonStruct anAlerts : alerts) {
            AlertEnum alert = AlertEnum.fromString(anAlerts.getTable() + anAlerts.getType().getId());
            if (alert.equals(AlertEnum.SOS) || alert.equals(AlertEnum.ROLLOVER) || alert.equals(AlertEnum.IMPACT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns at most one record: the first one that both plays a sound and is SOS, rollover or
     * impact. For example, [IMPACT, SOS] with sound enabled for both gives [IMPACT]. If none plays
     * a sound, the list is empty.
     */
    private ArrayList<AlertsDataJsonStruct> processAlertsForSos(ArrayList<AlertsDataJsonStruct> alerts) {
        ArrayList<AlertsDataJsonStruct> alertsForSos = new ArrayList<>();
        for (AlertsDataJsonStruct anAlerts : alerts) {
            AlertEnum alert = AlertEnum.fromString(anAlerts.getTable() + anAlerts.getType().getId());
            if (AlertEnum.playSound(alert)) {
                if (alert == AlertEnum.SOS || alert == AlertEnum.ROLLOVER || alert == AlertEnum.IMPACT) {
                    alertsForSos.add(0, anAlerts);
                    break;
                }
            }
        }
        return alertsForSos;
    }

    /**
     * Keeps the first record of each sound-playing kind and moves protection and power records to
     * the front. For example, [IGNITION, POWER, IGNITION, PROTECTION] with sound for each gives
     * [PROTECTION, POWER, IGNITION]: the duplicate is dropped, and a later front-placed kind ends
     * up ahead of an earlier one.
     */
    private ArrayList<AlertsDataJsonStruct> processAlertsForVoices(ArrayList<AlertsDataJsonStruct> alerts) {
        ArrayList<AlertEnum> sounds = new ArrayList<>();
        ArrayList<AlertsDataJsonStruct> alertsForVoices = new ArrayList<>();
        for (AlertsDataJsonStruct anAlerts : alerts) {
            AlertEnum alert = AlertEnum.fromString(anAlerts.getTable() + anAlerts.getType().getId());
            if (AlertEnum.playSound(alert)) {
                if (!sounds.contains(alert)) {
                    if (alert == AlertEnum.PROTECTION || alert == AlertEnum.POWER) {
                        alertsForVoices.add(0, anAlerts);
                    } else {
                        alertsForVoices.add(anAlerts);
                    }
                    sounds.add(alert);
                }
            }
        }
        return alertsForVoices;
    }

    /**
     * Keeps every record whose kind shows a popup, in arrival order, with no deduplication, so
     * repeated kinds appear more than once in the dialog.
     */
    private ArrayList<AlertsDataJsonStruct> processAlertsForPopup(ArrayList<AlertsDataJsonStruct> alerts) {
        ArrayList<AlertsDataJsonStruct> alertsForPopup = new ArrayList<>();
        for (AlertsDataJsonStruct anAlerts : alerts) {
            AlertEnum alert = AlertEnum.fromString(anAlerts.getTable() + anAlerts.getType().getId());
            if (AlertEnum.showPopup(alert)) {
                alertsForPopup.add(anAlerts);
            }
        }
        return alertsForPopup;
    }

    /**
     * Returns true on the first CALIBRATION100 record.
     */
    private boolean showCalibrationPopup(ArrayList<AlertsDataJsonStruct> alerts) {
        ArrayList<AlertEnum> sounds = new ArrayList<>();
        for (AlertsDataJsonStruct anAlerts : alerts) {
            AlertEnum alert = AlertEnum.fromString(anAlerts.getTable() + anAlerts.getType().getId());

            if (AlertEnum.CALIBRATION100 == alert) {
                return true;
            }

        }
        return false;
    }

    /**
     * Returns true on the first LOGBOOK_ERROR record. It is checked only when no calibration
     * record is present.
     */
    private boolean showLogBookPopup(ArrayList<AlertsDataJsonStruct> alerts) {
        ArrayList<AlertEnum> sounds = new ArrayList<>();
        for (AlertsDataJsonStruct anAlerts : alerts) {
            AlertEnum alert = AlertEnum.fromString(anAlerts.getTable() + anAlerts.getType().getId());

            if (AlertEnum.LOGBOOK_ERROR == alert) {
                return true;
            }

        }
        return false;
    }
}
