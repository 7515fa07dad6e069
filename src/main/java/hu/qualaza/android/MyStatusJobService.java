/*
 * Runs one vehicle status refresh per scheduled job on a background thread and tells the scheduler
 * when it has ended.
 */
package hu.qualaza.android;

import android.app.job.JobParameters;
import android.app.job.JobService;

import hu.qualaza.android.util.Logs;

/**
 * The job AlarmBroadcastReceiver schedules every minute: one vehicle status check (see
 * MyStatusService.refreshStatus), run on its own thread because the request blocks.
 */
public class MyStatusJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        Logs.df("STATUS_JOB", "MyStatusJobService.onStartJob");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyStatusService.refreshStatus(getApplicationContext());
                } finally {
                    // In finally, so the job is released even when the refresh throws; false asks
                    // for no reschedule of this run.
                    jobFinished(params, false);
                }
            }
        }, "MyStatusJobService").start();
        // The work goes on in the thread, which reports the end through jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False: when the system stops the job, the running refresh is not retried.
        return false;
    }
}
