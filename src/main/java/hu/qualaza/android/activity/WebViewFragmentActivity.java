/*
 * Shows a web view that takes a string passed in through the launching intent, Base64-encodes it,
 * and sends it as the single form field of a POST request to a fixed page. The layout is set and
 * the views are bound before the web view is configured.
 */
package hu.qualaza.android.activity;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.qualaza.android.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WebViewFragmentActivity extends BaseFragmentActivity {
    public static String INTENT_DATA = "WebViewData";

    @BindView(R.id.webView)
    WebView webView;

    private static final String url = "https://www.insurer.example/CascoCalculation";
    private String data = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        // If there is no extras bundle, this line throws; the catch keeps data as the empty
        // string, so an empty payload is still posted.
        try {
            data = getIntent().getExtras().getString(INTENT_DATA, "");
            Log.i("Test", data);
        } catch (Exception ignored) {

        }

        // NO_WRAP keeps the encoded value on one line; for example, "ab" becomes "YWI=" with no
        // trailing newline.
        String base64 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links that are followed inside this view instead of passing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.3; WOW64; rv:29.0) Gecko/20100101 Firefox/29.0");

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vemocoreq", base64));

        // The entity URL-encodes the pair into a name=value body, which is then read back as bytes
        // for postUrl.
        UrlEncodedFormEntity urlEncodedFormEntity;
        try {
            urlEncodedFormEntity = new UrlEncodedFormEntity(params);
            webView.postUrl(url, EntityUtils.toByteArray(urlEncodedFormEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setUpActionBar() {

    }

}
