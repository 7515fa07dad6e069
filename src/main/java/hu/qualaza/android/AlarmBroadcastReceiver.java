/*
 * Keeps a status job running through a chain of one-shot alarms: each onReceive schedules a
 * MyStatusJobService job to run at once and arms the alarm again a minute later. setAlarm starts
 * the chain and enables BootCompleteBroadcastReceiver, while cancelAlarm cancels the alarm and the
 * app's jobs and disables that receiver.
 */
package hu.qualaza.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.Logs;

public class AlarmBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String LOG_TAG = ".AlarmBroadcastReceiver";
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    /**
     * Job id for the next schedule, counted from 0 in each receiver instance; a new job whose id
     * is still pending replaces the old one.
     */
    private int mJobId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "onReceive");
	    Intent service = new Intent(context, MyStatusService.class);
	    Logs.df("STATUS_JOB", "AlarmBroadcastReceiver.onReceive: "+AppConf.getBoolean("running", false));

	    JobInfo.Builder builder = new JobInfo.Builder(mJobId++,
			    new ComponentName(context, MyStatusJobService.class));

	    // A zero deadline lets the job run as soon as possible instead of waiting for any
	    // condition.
	    builder.setOverrideDeadline(0);
	    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	    if (jobScheduler != null){
		    jobScheduler.schedule(builder.build());
	    }

	    // Re-arm the alarm for the next run
	    if(alarmMgr != null) {
		    alarmMgr.cancel(alarmIntent);
	    }
	    alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    Intent receiverIntent = new Intent(context, AlarmBroadcastReceiver.class);
	    // Request code 0 and the same target give an equal PendingIntent each time, so setting it
	    // replaces an existing alarm rather than adding another.
	    alarmIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, 0);
	    // RTC_WAKEUP wakes the device, and 60*1000 ms puts the next run one minute of wall-clock
	    // time from now.
	    alarmMgr.set(
			    AlarmManager.RTC_WAKEUP,
			    System.currentTimeMillis() + 60*1000, alarmIntent);

    }

    public void setAlarm(Context context) {
        Log.i(LOG_TAG, "setAlarm");
	    Logs.df("STATUS_JOB", "AlarmBroadcastReceiver.setAlarm");
	    if(alarmMgr != null) {
		    alarmMgr.cancel(alarmIntent);
	    }
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent receiverIntent = new Intent(context, AlarmBroadcastReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, 0);
        alarmMgr.set(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + 60*1000, alarmIntent);

        ComponentName receiver = new ComponentName(context, BootCompleteBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void cancelAlarm(Context context) {
	    Logs.df("STATUS_JOB", "AlarmBroadcastReceiver.cancelAlarm");
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The intent is rebuilt rather than taken from the fields, because an equal PendingIntent
        // cancels the alarm whichever instance armed it.
        alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, AlarmBroadcastReceiver.class), 0);
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
        }
	    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
	    if (jobScheduler != null) {
		    // cancelAll drops every job this app has scheduled, not just the status jobs.
		    jobScheduler.cancelAll();
	    }

	    ComponentName receiver = new ComponentName(context, BootCompleteBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
