/*
 * Turns incoming push broadcasts, which carry a JSON array of alerts, into EventBus events, dialog
 * activities and sound-playback jobs. onReceive checks the push-enabled and logged-in settings
 * first. It then either handles the plain terminal-changed message, or parses the JSON with
 * getAlertFromPush and requires one alert to name the selected user. After that it posts events
 * according to which AlertEnum kinds are present. Every classification helper maps an alert to an
 * AlertEnum by joining its table string with its type id. SOS-class alerts open
 * SOSDialogFragmentActivity and queue one sound; other alerts may end early in a calibration or
 * logbook event, or else feed the alert dialog and a PlaySoundService job.
 */
package hu.qualaza.android;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.PersistableBundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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
import hu.qualaza.android.util.Logs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PushBroadcastReceiver extends BroadcastReceiver {
	private static final String SOURCE_TAG = ".PushBroadcastReceiver";
	private static final String LOG_TAG = SOURCE_TAG;
	/**
	 * Gates writePushLogFile: while false, that method returns before touching any file or
	 * directory.
	 */
	boolean logging = false;
	
	/**
	 * Assigned in onReceive only after the enabled and logged-in checks pass.
	 */
	private Context ctx;
	
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Push handling defaults to on, while the login flag defaults to off, so a missing login
        // setting drops every push.
        boolean enabled = AppConf.getBoolean("AppConf_PushEnabled", true);
        boolean loggedIn = AppConf.getBoolean("AppConf_UserLoggedIn", false);

		// The analytics hit is sent for every broadcast, before the gate below, so it also fires
		// when pushes are disabled or no user is logged in.
		Tracker t = MyApplication.getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Protection (ON,OFF)").setLabel("").build());


        if (!enabled || !loggedIn)
            return;

        this.ctx = ctx;
        Log.i(LOG_TAG, "Push érkezett");

        String time = "";
        String json = "";

        // If the extras or either key are absent, the exception is only printed and time and json
        // keep their initial values; processing continues.
        try {
            time = intent.getExtras().getString("time_to_live");
            json = intent.getExtras().getString("message");
            Log.i(LOG_TAG, "Push \ufffdzenet: " + json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This marker arrives as a bare string, not JSON, so it is matched before parsing and
        // returns before the alert pipeline; insurance customers get a different event payload.
        if ("POPUP_TERMINAL_CHANGED".equals(json)) {
            if (AppConf.getCustomer().hasInsurance()) {
                EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "INSURANCE_TERMINAL_CHANGE"));
            } else {
                EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "POPUP_TERMINAL_CHANGED"));
            }
            return;
        }


        ArrayList<AlertsDataJsonStruct> voiceData = new ArrayList<AlertsDataJsonStruct>();
        ArrayList<AlertsDataJsonStruct> popupData = new ArrayList<AlertsDataJsonStruct>();
        // Null when Gson fails to parse the message.
        ArrayList<AlertsDataJsonStruct> alerts = getAlertFromPush(json);

        if (alerts == null) {
            return;
        }

        // Besides the emptiness check, isCorrectDeiceIdAndUser writes one log line per alert it
        // inspects, so this call can have file side effects.
        if (alerts == null || alerts.size() == 0 || !isCorrectDeiceIdAndUser(alerts)) return;



        // Only one branch of this chain fires: CHANGE beats POWER or PLUGOUT, which beat ignition
        // or flame. POWER or PLUGOUT without insurance posts nothing. This chain runs regardless
        // of the SOS branch below.
        if (containsAlert(alerts, AlertEnum.CHANGE)) {

            if (AppConf.getCustomer().hasInsurance()) {
                EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "INSURANCE_TERMINAL_CHANGE"));
            } else {
                EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "POPUP_TERMINAL_CHANGED"));
            }

        } else if (containsAlert(alerts, AlertEnum.POWER) || containsAlert(alerts, AlertEnum.PLUGOUT)) {

            if (AppConf.getCustomer().hasInsurance()) {
                EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.BR_TERMINALCHANGED, EventResultTypeEnum.ACTION, "INSURANCE_TERMINAL_PLUGOUT"));
            }

        } else if (containsIgnitionOrFlame(alerts)) {

            EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.BR_IGNITIONORFLAME, EventResultTypeEnum.ACTION, null));

        }


        // SOS, ROLLOVER and IMPACT take this branch; the activity receives the whole alert list,
        // not only the SOS-class entries.
        if (containsSOS(alerts)) {

            // Holds at most one alert; see processAlertsForSos.
            ArrayList<AlertsDataJsonStruct> soundDataSOS = processAlertsForSos(alerts);

            Intent i2 = new Intent(ctx, SOSDialogFragmentActivity.class);
            i2.putExtra("IntentAlarms", alerts);
            // Required because the start comes from a receiver Context, not from an Activity.
            i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i2);


            if (AppConf.getBoolean("AppConf_SOUNDS", false)) {
                // Call voice service

                Logs.df("PUSH_SOUND", "Play sound 3");
                Logs.df("PUSH_SOUND", "___" + new Gson().toJson(soundDataSOS));

                PersistableBundle pb = new PersistableBundle();
                pb.putString("LocalService_Play_Data", new Gson().toJson(soundDataSOS));
                pb.putInt("LocalService_Play_Action", PlaySoundService.COMMAND_PLAY_SOUNDS);

                // Both sound paths use job id 777, so scheduling replaces any still-pending sound
                // job with that id rather than queueing a second one.
                JobInfo.Builder builder = new JobInfo.Builder(777, new ComponentName(ctx, PlaySoundService.class));
                builder.setExtras(pb);
                // A zero override deadline lets the job run as soon as possible, without waiting
                // on other constraints.
                builder.setOverrideDeadline(0); // 0 second delay


                JobScheduler jobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    jobScheduler.schedule(builder.build());
                }



            }


        } else {

            // Calibration is checked before the logbook, and each returns before popups or sounds.
            // So a list holding CALIBRATION100 and PROTECTION posts only the calibration event and
            // plays nothing.
            if (showCalibrationPopup(alerts)) {
                EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.CALIBRATION100, EventResultTypeEnum.ACTION, "POPUP_FUEL_CALIBRATION_SECONDSTEP_TEXT"));
                return;
            }

            if (showLogBookPopup(alerts)) {
                EventBus.getDefault().post(new Event(LOG_TAG, EventTypeEnum.LOGBOOK_ERROR, EventResultTypeEnum.ACTION, "POPUP_LOGBOOK_EXPORT_ERROR"));
                return;
            }

            // 1. get voice data
            voiceData = processAlertsForVoices(alerts);

            // 2. get popup data
            popupData = processAlertsForPopup(alerts);

            // A dialog that is already showing gets the new alerts through EventBus instead of a
            // second activity being started; the static active flag decides which route is used.
            if (popupData != null && popupData.size() > 0) {
                if (AlertDialogFragmentActivity.active) {
                    EventBus.getDefault().post(new Event("", EventTypeEnum.NEWALERTS, EventResultTypeEnum.ACTION, popupData));
                } else {
                    Intent i2 = new Intent(ctx, AlertDialogFragmentActivity.class);
                    i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i2.putExtra(BaseFragmentActivity.BUNDLE_ALERTS, popupData);
                    ctx.startActivity(i2);
                }
            }


            // voiceData can be empty here, in which case the job still runs with an empty JSON
            // array.
            if (AppConf.getBoolean("AppConf_SOUNDS", false)) {
                // 3. call voice service

                Logs.df("PUSH_SOUND", "Play sound 4");
                Logs.df("PUSH_SOUND", "___" + new Gson().toJson(voiceData));

                PersistableBundle pb = new PersistableBundle();
                pb.putString("LocalService_Play_Data", new Gson().toJson(voiceData));
                pb.putInt("LocalService_Play_Action", PlaySoundService.COMMAND_PLAY_SOUNDS);

                JobInfo.Builder builder = new JobInfo.Builder(777, new ComponentName(ctx, PlaySoundService.class));
                builder.setExtras(pb);
                builder.setOverrideDeadline(0); // 0 second delay


                JobScheduler jobScheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler != null) {
                    jobScheduler.schedule(builder.build());
                }

            }


        }


    }

    /**
     * Returns true at the first alert whose user name equals the stored selected user (default
     * "me"). Alerts checked before that match are logged with the mismatch status. The device id
     * is read and logged but never compared. Example: alerts for users A then B with B selected
     * log A as a mismatch, log B as a match, and return true.
     */
    private boolean isCorrectDeiceIdAndUser(ArrayList<AlertsDataJsonStruct> alerts) {

        //check if deviceID and username are ok
        String pushDeviceId = "";
        String pushUserName = "";
        String pushSequence = "";
        String pushSentDate = "";

        String deviceID = AppConf.getString("AppConf_UUID", "noDeviceID");
        String username = AppConf.getString("selecteduser", "me");

        for (AlertsDataJsonStruct alert : alerts) {


            pushDeviceId = alert.getDeviceId();
            pushUserName = alert.getUserName();
            pushSequence = alert.getSequence();
            pushSentDate = alert.getDate();


            //LOG
            if (pushUserName.equals(username)) {
                writePushLogFile(pushDeviceId, pushUserName, pushSequence, deviceID, username, pushSentDate, "HELYES");
                Log.i(LOG_TAG, "username egyezik" );
                return true;
            } else {
                writePushLogFile(pushDeviceId, pushUserName, pushSequence, deviceID, username, pushSentDate, "HELYTELEN");
            }


        }

        Log.i(LOG_TAG, "username NEM egyezik!");
        return false;

    }
	
    private void sendTerminalChangedBR(String pushMessage) {
    }

    /**
     * Appends one line to pushLog.txt in a qualaZaLog directory under external storage, creating
     * the directory and file when they are missing.
     */
    public void writePushLogFile(String pushDeviceId, String pushUserName,String pushSequence,String deviceId, String username, String date, String status) {

        if (!logging) return;

        // The receive time uses the pattern year.month.day_hour:minute:second; the sent date is
        // copied from the alert as given.
        String message = "push erkezett (" + status + "," + (new SimpleDateFormat("yyyy.MM.dd_HH:mm:ss")).format(new Date()) + ") "
                + "deviceId:" + pushDeviceId
                + ", username: " + pushUserName
                + ", sequence:" + pushSequence
                + ", elkuldve:" + date + "\n\n";

        String path = Environment.getExternalStorageDirectory().toString();
        File directory = new File(path + "/qualaZaLog");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File logFile = new File(directory, "pushLog.txt");
        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // append to the end of the file
            long sz = logFile.length();
            // Seeking to the previous length makes the write an append. writeBytes keeps only the
            // low byte of each char, so non-ASCII text is written truncated.
            RandomAccessFile raf = new RandomAccessFile(logFile,"rw");
            raf.seek(sz);
            raf.writeBytes(message);
            raf.close();
        } catch (IOException e) {
            // I/O failures are only logged, and the result of mkdirs is not checked.
            Log.e(LOG_TAG, "hiba a logfájl írásánál, "+ e.getMessage());
        }
    }

    /**
     * Parses the JSON as a list of AlertsDataJsonStruct and returns null if Gson throws, which
     * onReceive treats as "ignore this push".
     */
    private ArrayList<AlertsDataJsonStruct> getAlertFromPush(String pushMessage) {

        ArrayList<AlertsDataJsonStruct> alerts = null;

        try {
            alerts = new Gson().fromJson(pushMessage, new TypeToken<ArrayList<AlertsDataJsonStruct>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  alerts;
    }

    private boolean containsIgnitionOrFlame(ArrayList<AlertsDataJsonStruct> alerts) {

        for (AlertsDataJsonStruct aje : alerts) {

            // The AlertEnum key is the table string followed directly by the type id; every helper
            // below builds it the same way.
            AlertEnum alert = AlertEnum.fromString(aje.getTable() + aje.getType().getId());

            if (alert.equals(AlertEnum.IGNITION) || alert.equals(AlertEnum.FLAME)) {
                return true;
            }
        }

        return false;
    }

    private boolean containsAlert(ArrayList<AlertsDataJsonStruct> alerts, AlertEnum alertToFind) {

        for (AlertsDataJsonStruct aje : alerts) {

            AlertEnum alert = AlertEnum.fromString(aje.getTable() + aje.getType().getId());

            if (alert.equals(alertToFind)) {
                return true;
            }
        }

        return false;
    }

    private boolean containsSOS(ArrayList<AlertsDataJsonStruct> alerts) {

        for (AlertsDataJsonStruct aje : alerts) {

            AlertEnum alert = AlertEnum.fromString(aje.getTable() + aje.getType().getId());

            // This trio defines the SOS class, and it must stay in step with the filter in
            // processAlertsForSos.
            if (alert.equals(AlertEnum.SOS) || alert.equals(AlertEnum.ROLLOVER) || alert.equals(AlertEnum.IMPACT)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns a list holding only the first SOS-class alert whose kind plays a sound, or an empty
     * list if there is none; the break stops the scan after one match.
     */
    private ArrayList<AlertsDataJsonStruct> processAlertsForSos(ArrayList<AlertsDataJsonStruct> pushMessage) {

        ArrayList<AlertsDataJsonStruct> sounds = new ArrayList<AlertsDataJsonStruct>();

        for (AlertsDataJsonStruct aje : pushMessage) {

            AlertEnum alert = AlertEnum.fromString(aje.getTable() + aje.getType().getId());

            if (AlertEnum.playSound(alert)) {
                if (alert == AlertEnum.SOS || alert == AlertEnum.ROLLOVER || alert == AlertEnum.IMPACT) {
                    sounds.add(0, aje);
                    break;
                }
            }

        }


        return sounds;
    }

    /**
     * Keeps the first occurrence of each sound-playing AlertEnum kind. PROTECTION and POWER are
     * pushed to the front, so of the two, whichever comes later in the input ends up first.
     * Example: [X, PROTECTION, POWER] gives [X], then [PROTECTION, X], then [POWER, PROTECTION,
     * X].
     */
    private ArrayList<AlertsDataJsonStruct> processAlertsForVoices(ArrayList<AlertsDataJsonStruct> pushMessage) {

        ArrayList<AlertEnum> alreadyFound = new ArrayList<AlertEnum>();
        ArrayList<AlertsDataJsonStruct> sounds = new ArrayList<AlertsDataJsonStruct>();

        for (AlertsDataJsonStruct aje : pushMessage) {

            AlertEnum alert = AlertEnum.fromString(aje.getTable() + aje.getType().getId());

            if (AlertEnum.playSound(alert) && !alreadyFound.contains(alert)) {
                //lekérjuk a hangot
                if (alert == AlertEnum.PROTECTION || alert == AlertEnum.POWER) {
                    sounds.add(0, aje);
                } else {
                    sounds.add(aje);
                }

                alreadyFound.add(alert);
            }

        }

        return sounds;
    }

    /**
     * Keeps input order and does not drop duplicates; AlertEnum.showPopup alone decides which
     * alerts are included.
     */
    private ArrayList<AlertsDataJsonStruct> processAlertsForPopup(ArrayList<AlertsDataJsonStruct> pushMessage) {

        ArrayList<AlertsDataJsonStruct> popups = new ArrayList<AlertsDataJsonStruct>();

        for (AlertsDataJsonStruct aje : pushMessage) {

            AlertEnum alert = AlertEnum.fromString(aje.getTable() + aje.getType().getId());

            if (AlertEnum.showPopup(alert)) {
                popups.add(aje);
            }
        }

        return popups;
    }

    /**
     * True as soon as any alert maps to CALIBRATION100.
     */
    private boolean showCalibrationPopup(ArrayList<AlertsDataJsonStruct> pushMessage) {

        ArrayList<AlertEnum> alreadyFound = new ArrayList<AlertEnum>();

        for (AlertsDataJsonStruct aje : pushMessage) {

            AlertEnum alert = AlertEnum.fromString(aje.getTable() + aje.getType().getId());

            if (AlertEnum.CALIBRATION100 == alert) {
                return true;
            }

        }

        return false;
    }

    /**
     * True as soon as any alert maps to LOGBOOK_ERROR.
     */
    private boolean showLogBookPopup(ArrayList<AlertsDataJsonStruct> pushMessage) {

        ArrayList<AlertEnum> alreadyFound = new ArrayList<AlertEnum>();

        for (AlertsDataJsonStruct aje : pushMessage) {

            AlertEnum alert = AlertEnum.fromString(aje.getTable() + aje.getType().getId());

            if (AlertEnum.LOGBOOK_ERROR == alert) {
                return true;
            }

        }

        return false;
    }
}
