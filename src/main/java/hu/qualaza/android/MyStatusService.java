/*
 * Runs one blocking status request for the selected vehicle and applies the parsed result. Both
 * entry points, this intent service and the job service, call refreshStatus off the main thread;
 * the intent path also releases the wake lock of its starting intent. refreshStatus checks its
 * preconditions, fetches the body through the shared synchronous client, parses it with
 * JsonProcessor and hands a non-null status to applyStatus. applyStatus forwards it to a running
 * master check, then stores and announces only the flags that differ from the stored ones.
 */
package hu.qualaza.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import hu.qualaza.android.event.Event;
import hu.qualaza.android.event.EventResultTypeEnum;
import hu.qualaza.android.event.EventTypeEnum;
import hu.qualaza.android.net.JsonProcessor;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.StatusJsonStruct;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.pojo.Customer;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.Logs;
import hu.qualaza.android.util.NetworkUtil;

/**
 * Fetches the status of the selected vehicle once and applies it: a running master check gets the
 * terminal's new position, and a protection or master state that changed on the server is stored
 * and announced (PROTECTEDCHANGED, MASTERCHANGED on the default EventBus). The one-minute alarm
 * chain runs the same check through MyStatusJobService.
 */
public class MyStatusService extends IntentService {

    public static final String SOURCE_TAG = ".MyStatusService";

    public MyStatusService() {
        super("MyStatusService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            refreshStatus(getApplicationContext());
        } finally {
            if (intent != null) {
                WakefulBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    /**
     * Blocks the calling thread for the request, so it must not run on the main thread. Nothing is
     * done without a login, a selected vehicle or a network connection.
     */
    static void refreshStatus(Context context) {
        String accessToken = AppConf.getString("AppConf_AccessToken", "");
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        NetworkUtil networkUtil = MyApplication.getNetworkUtil();
        SyncHttpClient client = MyApplication.getSyncHttpClient();
        // Any missing piece ends the call with only a log line; an empty token counts as not
        // logged in.
        if (accessToken.isEmpty() || vehicle == null || networkUtil == null || !networkUtil.isConnected() || client == null) {
            Logs.df("STATUS_JOB", "status skipped");
            return;
        }

        // The stored "selectedvehicle" id wins over the vehicle's own id, as for the other vehicle
        // requests.
        String vehicleId = AppConf.getString("selectedvehicle", vehicle.getId());
        // The system property qualaza.api.url points the request at another host, as for the
        // other servers.
        String url = System.getProperty("qualaza.api.url", BuildConfig.API_URL) + "/vehicles/" + vehicleId + "/status";
        // A one-element array because the anonymous handler can only read effectively final locals
        // but may write into an array slot; it stays null when the request fails.
        final byte[][] body = new byte[1][];
        client.addHeader("Authorization", accessToken);
        // SyncHttpClient runs the request and its callback on this thread and returns only
        // afterwards, so body[0] is settled by the next check.
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                body[0] = responseBody;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logs.df("STATUS_JOB", "status request failed: " + statusCode);
            }
        });
        // A failed request leaves no body and ends the refresh with nothing changed.
        if (body[0] == null) {
            return;
        }

        StatusJsonStruct status = new JsonProcessor(EventBus.getDefault()).processStatusOnThread(SOURCE_TAG, null, EventTypeEnum.HTTP_GETSTATUS, body[0]);
        // A null result from the parser leaves the stored state as it was.
        if (status != null) {
            applyStatus(context, status);
        }
    }

    private static void applyStatus(Context context, StatusJsonStruct status) {
        // A running master check compares the terminal's positions with the phone's own track.
        if (MyApplication.isMasterRunning()) {
            Intent masterIntent = new Intent(context, MasterUtil.class);
            masterIntent.putExtra(MasterUtil.INTENT_MASTER_ACTION, MasterUtil.COMMAND_ADDDATA_MASTER);
            masterIntent.putExtra(MasterUtil.INTENT_MASTER_DATA, status);
            // startService throws IllegalStateException when the system refuses a service start
            // from the background; this round's data is then dropped and the refresh goes on with
            // the flags.
            try {
                context.startService(masterIntent);
            } catch (IllegalStateException e) {
                Logs.df("STATUS_JOB", "master data not delivered: " + e);
            }
        }

        Customer customer = AppConf.getCustomer();
        VehicleJsonStruct vehicle = customer.getVehicle();
        // Only a difference is stored and posted, so a status that repeats every minute causes no
        // event; a customer without a vehicle is skipped.
        if (vehicle != null && vehicle.isProtected() != status.isIs_protected()) {
            vehicle.setProtected(status.isIs_protected());
            customer.setVehicle(vehicle);
            AppConf.putCustomer(customer);
            EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.PROTECTEDCHANGED, EventResultTypeEnum.ACTION, status.isIs_protected()));
        }

        DashBoardJsonStruct dashBoard = customer.getDashBoardData();
        // Same rule for the master flag, compared with the dashboard data; here updateMaser does
        // the storing instead of putCustomer.
        if (dashBoard != null && dashBoard.is_master() != status.isIs_master()) {
            AppConf.updateMaser(status.isIs_master());
            EventBus.getDefault().post(new Event(SOURCE_TAG, EventTypeEnum.MASTERCHANGED, EventResultTypeEnum.ACTION, status.isIs_master()));
        }
    }
}
