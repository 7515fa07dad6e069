/*
 * Queues alert sounds that arrive as a scheduled job and plays them one after another from the
 * app's assets. onStartJob reads a command from the job extras. A play command parses a JSON alert
 * list, maps each alert to an AlertEnum, appends it to a static queue, and starts playback only if
 * neither player is playing. startPlay plays the queue head on the shared mediaPlayer, and its
 * completion listener removes that head and calls startPlay again until the queue is empty, which
 * finishes the job. A stop command, or an off-hook call state while callFromApp is set, stops
 * playback and finishes the job.
 */
package hu.qualaza.android;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.qualaza.android.data.enums.AlertEnum;
import hu.qualaza.android.net.jsonstruct.AlertsDataJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.UIUtil;
import hu.qualaza.android.util.managers.LanguageManager;

import java.util.ArrayList;

public class PlaySoundService extends JobService {

    /**
     * Keys for the job extras: the action key holds an int command and the data key holds the JSON
     * alert list.
     */
    public static final String INTENT_PLAY_ACTION = "LocalService_Play_Action";
    public static final String INTENT_PLAY_DATA = "LocalService_Play_Data";
    /**
     * Command values read from the action key; any other value, including the 0 that getInt gives
     * when the key is absent, takes the default branch and ends the job.
     */
    public static final int COMMAND_PLAY_SOUNDS = 10;
    public static final int COMMAND_STOP_PLAY = 20;
    /**
     * Static, so every service instance shares the same players and queue; onCreate creates each
     * player only while it is still null.
     */
    private static MediaPlayer protectionPlayer;
    private static MediaPlayer mediaPlayer;
    /**
     * Lock held by addSound, remove and stopPlay while they change the queue.
     */
    private static Object syncObject = new Object();
    private TelephonyManager manager;
    /**
     * Alerts waiting to play, in order; index 0 is the sound playing or about to play, and it is
     * removed only after it completes or fails.
     */
    private static ArrayList<AlertEnum> queue = new ArrayList<>();
    private StatePhoneReceiver myPhoneStateListener;
    /**
     * Call-state flags: an off-hook transition stops playback only when callFromApp is true;
     * callFromOffHook records that and is cleared on idle.
     */
    private boolean callFromApp = false;
    private boolean callFromOffHook = false;
    /**
     * Kept so startPlay, stopPlay and the completion listener can call jobFinished for the job
     * that started playback.
     */
    JobParameters params;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering for call-state changes lets an off-hook call stop playback; onDestroy
        // unregisters with LISTEN_NONE.
        myPhoneStateListener = new StatePhoneReceiver(getApplicationContext());
        manager = ((TelephonyManager) (getSystemService(TELEPHONY_SERVICE)));
        manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        if (mediaPlayer == null) {
            if (logging) UIUtil.writeToLogFile("pushteszt.txt", "startplay create mediaplayer");
            mediaPlayer = new MediaPlayer();
        }
        if (protectionPlayer == null) {
            if (logging)
                UIUtil.writeToLogFile("pushteszt.txt", "startplay create protectionplayer");
            protectionPlayer = new MediaPlayer();
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        Logs.df("PUSH_SOUND", "onStartJob");

        // Stays 0 if reading the extras throws, which routes to the default branch and finishes
        // the job.
        int command = 0;
        try {
            command = this.params.getExtras().getInt(INTENT_PLAY_ACTION);
            if (logging)
                UIUtil.writeToLogFile("pushteszt.txt", "startplay command: " + command);
        } catch (Exception e) {
            if (logging)
                UIUtil.writeToLogFile("pushteszt.txt", "startplay command exception " + e.getMessage());

        }
        Logs.df("PUSH_SOUND", "command: " + command);
        switch (command) {
            case COMMAND_PLAY_SOUNDS:

                try {
                    ArrayList<AlertsDataJsonStruct> dataList = (ArrayList<AlertsDataJsonStruct>) new Gson().fromJson(this.params.getExtras().getString(INTENT_PLAY_DATA), new TypeToken<ArrayList<AlertsDataJsonStruct>>() {
                    }.getType());

                    if (dataList != null) {
                        AlertEnum eAlertEnum;

                        for (AlertsDataJsonStruct item : dataList) {
                            // The lookup key is the table string directly followed by the type id,
                            // with no separator.
                            eAlertEnum = AlertEnum.fromString(item.getTable() + item.getType().getId());
                            if (logging)
                                UIUtil.writeToLogFile("pushteszt.txt", "COMMAND_PLAY_SOUNDS: " + item.getTable() + item.getType().getId());

                            // addSound skips alerts whose voice path is null, so unmapped alerts
                            // never reach the queue; one PROTECTION alert plus one mapped ordinary
                            // alert adds four entries.
                            addSound(eAlertEnum);
                            // protection and power alerts are queued three times
                            if (AlertEnum.PROTECTION.equals(eAlertEnum) || AlertEnum.POWER.equals(eAlertEnum)) {
                                addSound(eAlertEnum);
                                addSound(eAlertEnum);
                            }
                        }
                    } else {
                        if (logging)
                            UIUtil.writeToLogFile("pushteszt.txt", "COMMAND_PLAY_SOUNDS: item is null");
                    }

                    // Starting only when both players are idle keeps a single completion chain;
                    // entries added while it runs are played when the chain reaches them.
                    if (!protectionPlayer.isPlaying() && !mediaPlayer.isPlaying()) {
                        if (logging)
                            UIUtil.writeToLogFile("pushteszt.txt", "call startplay");
                        startPlay();
                    } else {
                        if (logging)
                            UIUtil.writeToLogFile("pushteszt.txt", "dont call startplay: protectionplaying" + protectionPlayer.isPlaying() + ", mplaying: " + mediaPlayer.isPlaying());

                    }

                } catch (Exception e) {
                    if (logging)
                        UIUtil.writeToLogFile("pushteszt.txt", "exception1: " + e.getMessage());
                    Logs.df("PUSH_SOUND", "Exception: " + e.toString());
                    // On a parse or start failure the job is finished here, yet the method still
                    // returns true for this command.
                    jobFinished(this.params, false);
                }
                break;

            case COMMAND_STOP_PLAY:
                if (logging)
                    UIUtil.writeToLogFile("pushteszt.txt", " call stopplay");
                // stopPlay finishes the job itself, and the method then returns false for this
                // command.
                stopPlay();
                break;

            default:
                jobFinished(this.params, false);

        }

        // Returning true for a play command tells JobScheduler that playback is still running for
        // this job. startPlay finishes the job once the queue is empty.
        return command == COMMAND_PLAY_SOUNDS;
    }


    /**
     * Resets protectionPlayer and drops the queue head only while that player is playing.
     */
    private void stopProtectionLooping() {
        if (protectionPlayer != null && protectionPlayer.isPlaying()) {
            protectionPlayer.reset();
            remove(0);
        }
    }

    private void stopPlay() {
        stopProtectionLooping();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
            synchronized (syncObject) {
                try {
                    // The queue is emptied only when mediaPlayer was playing at the time of the
                    // stop.
                    queue.removeAll(queue);
                    if (logging)
                        UIUtil.writeToLogFile("pushteszt.txt", "stopplay queue: " + queue.size());
                } catch (Exception e) {
                    if (logging)
                        UIUtil.writeToLogFile("pushteszt.txt", "startplay remove queue exception " + e.getMessage());
                }
            }
        }
        // Runs whether or not anything was playing, so a stop always ends the job.
        jobFinished(this.params, false);
    }

    /**
     * Starts the queue head and returns before the sound ends; the completion listener advances
     * the queue.
     */
    private void startPlay() {
        if (queue != null && queue.size() > 0) {
            if (logging)
                UIUtil.writeToLogFile("pushteszt.txt", "startplay queue size:" + queue.size());
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // This branch only logs; protection and power sounds then take the same path as
                // all others.
                if (AlertEnum.PROTECTION.equals(queue.get(0)) || AlertEnum.POWER.equals(queue.get(0))) {
                    if (logging)
                        UIUtil.writeToLogFile("pushteszt.txt", "startplay protection or power");
                }
                // Example: with language setting 2 the asset path is "voices-de/" followed by the
                // alert's voice name.
                AssetFileDescriptor descriptor = MyApplication.getContext().getAssets().openFd(getFilePath(queue.get(0)));

                if (logging)
                    UIUtil.writeToLogFile("pushteszt.txt", "startplay not protection and power");
                if (logging) UIUtil.writeToLogFile("pushteszt.txt", "startplay descriptor: " + getFilePath(queue.get(0)));
                long filestart = descriptor.getStartOffset();
                long filelength = descriptor.getLength();
                if (logging)
                    UIUtil.writeToLogFile("pushteszt.txt", "startplay descriptor filestart, end: " + filestart + "," + filelength);
                // The offset and length select this sound's byte range within the asset's file
                // descriptor.
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), filestart, filelength);
                mediaPlayer.prepare();
                mediaPlayer.start();

                // when a sound finishes, drop it from the queue and play the next one
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        try {
                            if (logging)
                                UIUtil.writeToLogFile("pushteszt.txt", "startplay setOnCompletionListener3");
                            mediaPlayer.reset();
                            // If the next start throws, the exception is caught inside startPlay.
                            // That sound is then dropped and the chain moves on to the next one.
                            remove(0);
                            startPlay();
                        } catch (Exception e) {
                            if (logging)
                                UIUtil.writeToLogFile("pushteszt.txt", "startplay exception " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                if (logging)
                    UIUtil.writeToLogFile("pushteszt.txt", "startplay exception2 " + e.getMessage());
                e.printStackTrace();
                // On any failure the player is reset and the head dropped before the next entry is
                // tried, so one bad asset does not stop the rest; the recursion ends when the
                // queue is empty.
                mediaPlayer.reset();
                remove(0);
                startPlay();
            }
        } else {
            if (logging)
                UIUtil.writeToLogFile("pushteszt.txt", "startplay queue is null");
            // An empty queue ends both the service and the job, which is how a finished chain
            // normally ends.
            stopSelf();
            jobFinished(this.params, false);

        }

    }

    /**
     * An out-of-range index is caught and only logged, so removing from an empty queue does not
     * throw.
     */
    private void remove(int index) {
        synchronized (syncObject) {
            try {
                queue.remove(index);
                if (logging)
                    UIUtil.writeToLogFile("pushteszt.txt", "startplay remove queue item " + queue.size());
            } catch (Exception e) {
                if (logging)
                    UIUtil.writeToLogFile("pushteszt.txt", "startplay exception " + e.getMessage());
            }
        }
    }

    /**
     * Builds "<language folder>/<voice>"; returns null when the voice string is empty and an empty
     * string when cEnum is null.
     */
    private String getFilePath(AlertEnum cEnum) {
        StringBuilder sb = new StringBuilder();

        if (cEnum != null) {
            // Uses the stored language setting, falling back to the phone language when it is
            // unset.
            int langnum = AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(getApplicationContext()));

            switch (langnum) {
                case 0:
                    sb.append("voices-hu");
                    break;

                case 1:
                    sb.append("voices-en");
                    break;

                case 2:
                    sb.append("voices-de");
                    break;
                case 3:
                    sb.append("voices-ro");
                    break;
                case 4:
                    sb.append("voices-en");
                    break;
                case 5:
                    sb.append("voices-en");
                // Values outside 0 to 5 append no folder, giving a path that starts with "/".
                default:
                    break;
            }
            sb.append("/");

            String strVoice = AlertEnum.getVoice(cEnum);

            // An empty voice means this alert has no sound, and addSound then leaves it out of the
            // queue.
            if ("".equals(strVoice)) {
                return null;
            }
            sb.append(strVoice);
            Log.i("test", "voice: " + sb.toString());
        }

        return sb.toString();
    }

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreate so call changes no longer reach stopPlay
        // once the service is gone.
        manager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only relevant when the service is started as a plain service rather than as a job.
        return START_STICKY;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells JobScheduler not to reschedule the job when it is stopped early.
        return false;
    }

    /**
     * The path is resolved only to check that it is non-null; the queue stores the enum, and
     * startPlay resolves the path again at play time.
     */
    private void addSound(AlertEnum cEnum) {
        synchronized (syncObject) {
            try {
                String strPath = getFilePath(cEnum);

                if (strPath != null) {
                    queue.add(cEnum);

                    if (logging)
                        UIUtil.writeToLogFile("pushteszt.txt", "addsound: " + strPath);
                } else {
                    if (logging)
                        UIUtil.writeToLogFile("pushteszt.txt", "addsound: filepath is null: " + cEnum.name());

                }

            } catch (Exception e) {
                if (logging)
                    UIUtil.writeToLogFile("pushteszt.txt", "addsound exception " + e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Gates every writeToLogFile call; while it is false, nothing is written to the log file.
     */
    boolean logging = false;

    /**
     * Inner class, so it can read and change the service's call flags and call stopPlay directly.
     */
    public class StatePhoneReceiver extends PhoneStateListener {
        Context context;

        public StatePhoneReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (callFromOffHook) {
                        callFromOffHook = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (callFromApp) {
                        callFromApp = false;
                        callFromOffHook = true;
                        // stopPlay also finishes the job using the params stored by the last
                        // onStartJob.
                        stopPlay();
                    }
                    break;
            }
        }
    }
}
