/*
 * Fetches the logbook PDF link for the chosen vehicle and hands it to an external viewer; the
 * activity shows nothing of its own. `init` sends the request. The success handler turns the body
 * into a link and passes it to `openPdf`. Every failure path, whether the request fails, the link
 * is empty or no viewer exists, goes through `showErrorAndFinish`. So the screen always finishes:
 * after starting the viewer, or after the toast.
 */
package hu.qualaza.android.v2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.R;
import hu.qualaza.android.base.activity.BasisActivity;
import hu.qualaza.android.net.HttpManager;
import hu.qualaza.android.net.jsonstruct.VehicleJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.Logs;

/**
 * The waybill of the selected vehicle: asks the server for the link of the logbook PDF, opens it
 * in a PDF viewer and closes. A failed request, or no viewer, is reported in a toast.
 */
public class LogbookWayBill extends BasisActivity {

    @Override
    public int getLayout() {
        return R.layout.activity_logbook_waybill;
    }

    @Override
    public void init(View rootView) {
        VehicleJsonStruct vehicle = AppConf.getCustomer().getVehicle();
        // The customer's vehicle id is passed as the default for "selectedvehicle"; with no
        // vehicle the default is an empty string.
        String vehicleId = AppConf.getString("selectedvehicle", vehicle != null ? vehicle.getId() : "");

        AsyncHttpClient client = HttpManager.createNewAsyncHttpClient();
        client.addHeader("Authorization", AppConf.getString("AppConf_AccessToken", ""));
        // The system property qualaza.api.url points the request at another host, as for the
        // other servers.
        String url = System.getProperty("qualaza.api.url", BuildConfig.API_URL) + "/vehicles/" + vehicleId + "/logbook-pdf";
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String link = responseBody == null ? "" : new String(responseBody).trim();
                // The link may arrive as a JSON string, quotes included.
                if (link.length() > 1 && link.startsWith("\"") && link.endsWith("\"")) {
                    link = link.substring(1, link.length() - 1).replace("\\/", "/");
                }
                openPdf(link);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logs.d("LogbookWayBill failed: " + statusCode);
                showErrorAndFinish();
            }
        });
    }

    private void openPdf(String link) {
        // An empty or missing body ends here with the toast, instead of starting a viewer with an
        // empty URI.
        if (link.isEmpty()) {
            showErrorAndFinish();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(link), "application/pdf");
        try {
            startActivity(intent);
            // Finishing right after the hand-off means that leaving the viewer skips this blank
            // screen.
            finish();
        } catch (ActivityNotFoundException e) {
            showErrorAndFinish();
        }
    }

    private void showErrorAndFinish() {
        // The application context is used because the activity finishes immediately after and the
        // toast outlives it.
        Toast.makeText(getApplicationContext(), R.string.error_try_again, Toast.LENGTH_LONG).show();
        finish();
    }
}
