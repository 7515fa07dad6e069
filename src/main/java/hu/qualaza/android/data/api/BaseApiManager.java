/*
 * Every request passes through one OkHttp interceptor. It adds the headers from the stored
 * language and token, and on a 401 or 403 it calls renewToken synchronously and repeats the
 * request once with the new token. The public methods build their parameter maps from the stored
 * selection, call CoreApi, and pass the result through body, which turns failures into errors.
 * Some of them also record state in AppConf with doOnNext once the server has agreed. The APK
 * download streams the body to a file and reports progress through DownloadProgressListener.
 */
package hu.qualaza.android.data.api;

import android.content.Context;
import android.os.Environment;

import com.google.android.gms.maps.model.LatLng;

import hu.qualaza.android.BuildConfig;
import hu.qualaza.android.MyApplication;
import hu.qualaza.android.data.api.response.GetStartKmResponse;
import hu.qualaza.android.data.api.response.LastVersionResponse;
import hu.qualaza.android.data.api.response.PoolTermAcceptedCheckResponse;
import hu.qualaza.android.data.api.response.PoolTermAcceptedSendResponse;
import hu.qualaza.android.data.api.response.SaveSettingsResponse;
import hu.qualaza.android.data.api.response.SendAlertBody;
import hu.qualaza.android.data.api.response.SendAlertResponse;
import hu.qualaza.android.data.api.response.SettingsResponse;
import hu.qualaza.android.data.model.ParkopediaDetail;
import hu.qualaza.android.data.model.ParkopediaResult;
import hu.qualaza.android.data.model.StatusDescriptionResponse;
import hu.qualaza.android.data.model.StatusResponse;
import hu.qualaza.android.net.jsonstruct.AccessTokenAppAndUserJsonStruct;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.RoutesJsonStruct;
import hu.qualaza.android.util.AppConf;
import hu.qualaza.android.util.DateUtil;
import hu.qualaza.android.util.managers.LanguageManager;
import hu.qualaza.android.v2.DriverChangeParameters;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Rx client of the back end over CoreApi. Every method returns a cold Observable of the answer's
 * body; a non-2xx answer arrives as an HttpException. The selected vehicle, user and this device's
 * id come from AppConf. Like HttpManager it sends the default headers and the Authorization token,
 * and on 401 or 403 it renews the token once with the refresh token and repeats the request.
 */
public class BaseApiManager {

    /** Reports the share of the APK downloaded so far, 0..100. */
    public interface DownloadProgressListener {
        void onPercentChanged(int percent);
    }

    private final CoreApi api;

    public BaseApiManager() {
        // Both timeouts are 60 seconds. The interceptor is an application interceptor, so the
        // retry after a token renewal happens inside the same call.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(this::intercept)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit needs a base URL ending in a slash, hence the one added to apiUrl.
        api = new Retrofit.Builder()
                .baseUrl(apiUrl() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(CoreApi.class);
    }

    /** The system property qualaza.api.url points every server at one host; unset, the build's. */
    private static String apiUrl() {
        return System.getProperty("qualaza.api.url", BuildConfig.API_URL);
    }

    /**
     * Reads the same qualaza.api.url property as apiUrl, so that override also moves the gateway
     * calls.
     */
    private static String gatewayUrl() {
        return System.getProperty("qualaza.api.url", "https://v2.api.fleet-gateway.example");
    }

    // ---------------------------------------------------------------------------------------
    // Transport

    private static Request withHeaders(Request request) {
        // The stored language is an index into this array: 1 gives "en" and 5 gives "sk". Any
        // index outside 0..5 sends an empty Accept-Language.
        String[] langCodes = {"hu", "en", "de", "ro", "nl", "sk"};
        int lang = AppConf.getInt("AppConf_Language", LanguageManager.getPhoneLang(MyApplication.getContext()));
        // The token is read from AppConf on every call, so the repeat after renewToken carries the
        // new token.
        String token = AppConf.getString("AppConf_AccessToken", "");

        Request.Builder builder = request.newBuilder()
                .header("Accept-Language", lang >= 0 && lang < langCodes.length ? langCodes[lang] : "")
                .header("X-Platform", "AndroidOS")
                .header("Timezone", DateUtil.getShortTimeZone())
                .header("Authorization", token);
        // Only paths under /flotta/d2s/ get the token a second time, as GWAuthorization.
        if (request.url().encodedPath().contains("/flotta/d2s/"))
            builder.header("GWAuthorization", token);
        return builder.build();
    }

    private okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        okhttp3.Response response = chain.proceed(withHeaders(request));
        // Answers from a path ending in oauth/access_token are returned as they are, so a 401 or
        // 403 from that path never starts a renewal. When renewToken fails, the original 401 or
        // 403 is returned unchanged.
        if ((response.code() == 401 || response.code() == 403)
                && !request.url().encodedPath().endsWith("oauth/access_token") && renewToken()) {
            // The first answer is closed before the request is sent again, which releases its
            // connection.
            response.close();
            response = chain.proceed(withHeaders(request));
        }
        return response;
    }

    /** Asks for a new token with the stored refresh token and stores both; false if refused. */
    private boolean renewToken() {
        try {
            // Runs synchronously on the interceptor's thread through blockingFirst. It sends the
            // grant type refresh_token with the stored HR code, device id, user name and refresh
            // token.
            Response<AccessTokenAppAndUserJsonStruct> response = api.accessToken(
                    AppConf.getString("AppConf_HRCode", ""),
                    AppConf.getString("AppConf_UUID", ""),
                    "refresh_token",
                    BuildConfig.APPLICATION_ID,
                    null,
                    AppConf.getString("AppConf_UserName", ""),
                    null,
                    AppConf.getString("AppConf_RefreshToken", "")).blockingFirst();
            AccessTokenAppAndUserJsonStruct token = response.body();
            // Both tokens are replaced only after a successful answer with a body, so a refused
            // renewal leaves the stored tokens as they were.
            if (!response.isSuccessful() || token == null)
                return false;
            AppConf.putString("AppConf_RefreshToken", token.getRefresh_token());
            AppConf.putString("AppConf_AccessToken", token.getAccess_token());
            return true;
        } catch (RuntimeException e) {
            // blockingFirst rethrows a failed call, with a checked IOException wrapped in a
            // RuntimeException, so any transport failure also means false.
            return false;
        }
    }

    /** The body of a 2xx answer; anything else is an HttpException. */
    private static <T> Observable<T> body(Observable<Response<T>> call) {
        return call.map(response -> {
            // A 2xx answer with no body, such as a 204, fails here too, since RxJava 2 cannot emit
            // null.
            if (!response.isSuccessful() || response.body() == null)
                throw new HttpException(response);
            return response.body();
        });
    }

    private static String selectedVehicle() {
        return AppConf.getString("selectedvehicle", "");
    }

    private static String selectedUser() {
        return AppConf.getString("selecteduser", "");
    }

    private static String uuid() {
        return AppConf.getString("AppConf_UUID", "");
    }

    /**
     * Returns a new map on each call, so callers may add or remove entries freely. The locale is
     * fixed at hu_HU.
     */
    private static Map<String, Object> d2sParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("loginNev", AppConf.getString("d2suser", ""));
        params.put("vallalatKod", AppConf.getString("selectedvallalat", ""));
        params.put("loc", "hu_HU");
        params.put("hrcode", AppConf.getString("AppConf_HRCode", ""));
        return params;
    }

    // ---------------------------------------------------------------------------------------
    // Settings, push, alerts

    public Observable<SettingsResponse> getSettings() {
        return body(api.getSettings(selectedUser(), new HashMap<>()));
    }

    /** Switches the voice notifications on or off. */
    public Observable<SaveSettingsResponse> saveSettings(boolean voiceEnabled) {
        Map<String, Object> value = new HashMap<>();
        value.put("value", voiceEnabled ? "1" : "0");
        return body(api.saveSettings(selectedUser(), "notifications.voice_enabled", value));
    }

    /** Registers the push id for the selected vehicle and this device, and records it. */
    public Observable<Object> registerPush(String pushId) {
        // The vehicle is read when the method is called, not when it is subscribed, and that same
        // id is recorded afterwards. A later change of the selection therefore cannot mismatch the
        // record.
        final String vehicleId = selectedVehicle();
        // pushreg and pushVehicle are written only after the server accepted the registration.
        return body(api.registerPush(vehicleId, uuid(), pushId)).doOnNext(o -> {
            AppConf.putString("pushreg", pushId);
            AppConf.putString("pushVehicle", vehicleId);
        });
    }

    public Observable<Object> unregisterPush() {
        final String vehicleId = selectedVehicle();
        return body(api.unregisterPush(vehicleId, uuid())).doOnNext(o -> {
            // pushout keeps the vehicle just unregistered, and pushVehicle is cleared so no
            // vehicle is recorded as registered.
            AppConf.putString("pushout", vehicleId);
            AppConf.putString("pushVehicle", "");
        });
    }

    /** Ends the gateway session; the gateway is not under the base URL. */
    public Observable<Object> logoutGateway() {
        Map<String, Object> body = new HashMap<>();
        body.put("gw_access_token", AppConf.getString("gw_access_token", ""));
        // The stored gateway token is cleared only after a successful logout; a failed one keeps
        // it.
        return body(api.logoutGateway(gatewayUrl() + "/auth/logout", body)).doOnNext(o -> AppConf.putString("gw_access_token", ""));
    }

    /** Raises an alert of the given type on the selected vehicle (a test push). */
    public Observable<SendAlertResponse> sendAlert(String type) {
        return body(api.sendAlert(selectedVehicle(), new SendAlertBody(type)));
    }

    // ---------------------------------------------------------------------------------------
    // Dashboard, driver change, master, route type, protection

    public Observable<DriverChangeParameters> getDriverChangeParameters() {
        // Both driver-change calls address the selected vehicle and this device by its stored
        // UUID.
        return body(api.getDriverChangeParameters(selectedVehicle(), uuid()));
    }

    public Observable<Object> changeDriver(HashMap<String, Object> params) {
        return body(api.changeDriver(selectedVehicle(), uuid(), params));
    }

    public Observable<DashBoardJsonStruct> dashboard(String userId) {
        return body(api.dashboard(userId, new HashMap<>()));
    }

    /** notMaster true gives up this device's master role, false takes it (as HttpManager.updateMaster). */
    public Observable<StatusDescriptionResponse> setMaster(boolean notMaster) {
        Map<String, Object> opts = new HashMap<>();
        opts.put("not_master", notMaster ? "1" : "0");
        return body(api.setMaster(selectedVehicle(), uuid(), opts));
    }

    /** Sends the stored route type (ROUTE_TYPE) as of now. */
    public Observable<RoutesJsonStruct> setRouteType() {
        Map<String, Object> params = new HashMap<>();
        // An unset ROUTE_TYPE is sent as "U". The date is the moment of the call, formatted by
        // DateUtil.
        params.put("route_type", AppConf.getString("ROUTE_TYPE", "U"));
        params.put("date", DateUtil.formatCalendarForRouteRequest(Calendar.getInstance()));
        return body(api.setRouteType(selectedVehicle(), params));
    }

    public Observable<StatusResponse> setProtection(String vehicleId, boolean protection) {
        Map<String, Object> opts = new HashMap<>();
        opts.put("protection", protection ? "1" : "0");
        return body(api.setProtection(vehicleId, opts));
    }

    /** True when the server asks for the move to the newer app. */
    public Observable<Boolean> needToForce() {
        // Reuses the start-km endpoint and keeps only its forcetov2 flag from the answer.
        return body(api.getStartKm(selectedVehicle(), new HashMap<>())).map(GetStartKmResponse::isForcetov2);
    }

    // ---------------------------------------------------------------------------------------
    // Parkopedia

    /** Car parks around the position (around the vehicle when the position is null). */
    public Observable<ParkopediaResult> getParkopediaList(String lang, String minHeight, boolean parkAndRide, boolean free, boolean acceptCards,
                                                          boolean disabledSpace, boolean covered, boolean electricCharging, LatLng position) {
        Map<String, Object> opts = new HashMap<>();
        opts.put("lang", lang);
        opts.put("min_height", minHeight);
        // The filters go as the integers 1 or 0. lat and lng are added only when a position is
        // given; otherwise the server gets neither.
        opts.put("park_and_ride", parkAndRide ? 1 : 0);
        opts.put("free", free ? 1 : 0);
        opts.put("accept_cards", acceptCards ? 1 : 0);
        opts.put("disabled_space", disabledSpace ? 1 : 0);
        opts.put("covered", covered ? 1 : 0);
        opts.put("electric_charging", electricCharging ? 1 : 0);
        if (position != null) {
            opts.put("lat", position.latitude);
            opts.put("lng", position.longitude);
        }
        return body(api.getParkopediaList(selectedVehicle(), opts));
    }

    public Observable<ParkopediaDetail> getParkopediaDetial(String lang, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("lang", lang);
        params.put("id", id);
        return body(api.getParkopediaDetail(params));
    }

    // ---------------------------------------------------------------------------------------
    // Pool (D2S family)

    public Observable<PoolTermAcceptedCheckResponse> poolTermsAccepted() {
        return body(api.checkPoolTermAcceptedState(d2sParams()));
    }

    /** Accepts the pool terms ("Y"). */
    public Observable<PoolTermAcceptedSendResponse> sendPoolAcceptAnswer() {
        Map<String, Object> params = d2sParams();
        // This call takes the login name as its own argument, so it is removed from the shared
        // parameters.
        params.remove("loginNev");
        params.put("valasz", "Y");
        return body(api.sendPoolAcceptAnswer(params, AppConf.getString("d2suser", "")));
    }

    /** The durations (hours) the current pool request may be extended by. */
    public Observable<List<String>> getPoolExtendHours() {
        Map<String, Object> params = d2sParams();
        // The request id comes from the stored hasznaltjarmuigenyid, unlike sendPoolExtendRequest,
        // which takes it as an argument.
        params.put("igenyId", AppConf.getString("hasznaltjarmuigenyid", ""));
        return body(api.getPoolExtendHours(params));
    }

    public Observable<PoolTermAcceptedSendResponse> sendPoolExtendRequest(String igenyId, String hours) {
        // Sends the user, locale, company and request id as separate arguments rather than through
        // the shared map.
        return body(api.sendPoolExtendRequest(AppConf.getString("d2suser", ""), "hu_HU", AppConf.getString("selectedvallalat", ""), igenyId, hours));
    }

    // ---------------------------------------------------------------------------------------
    // App versions and update

    public Observable<LastVersionResponse> lastVersion() {
        // The version calls use full URLs built from apiUrl rather than paths relative to the base
        // URL.
        return body(api.lastVersion(apiUrl() + "/version/android"));
    }

    public Observable<LastVersionResponse> lastVemocoVersion() {
        return body(api.lastVersion(apiUrl() + "/version/android/store"));
    }

    public Observable<String> getUpdateMessage() {
        return body(api.getUpdateMessage(apiUrl() + "/version/android/message"));
    }

    /** Downloads the given version's APK to the app's download folder; emits the file path. */
    public Observable<String> apk(int version, DownloadProgressListener listener) {
        // Not passed through body, so the ResponseBody itself reaches map. The download runs on
        // whatever thread the caller subscribes on.
        return api.getApk(apiUrl() + "/version/android/apk/" + version).map(responseBody -> {
            Context context = MyApplication.getContext();
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // getExternalFilesDir gives null when shared storage is unavailable, and the cache
            // folder is used then.
            if (dir == null)
                dir = context.getCacheDir();
            // For example, version 57 is saved as app-57.apk, and an older file of that name is
            // overwritten.
            File file = new File(dir, "app-" + version + ".apk");
            save(responseBody, file, listener);
            return file.getAbsolutePath();
        });
    }

    private static void save(ResponseBody responseBody, File file, DownloadProgressListener listener) throws IOException {
        long total = responseBody.contentLength();
        long read = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        // try-with-resources closes both streams even when a read or write fails. The exception
        // then reaches the subscriber, and 100 is never reported.
        try (InputStream in = responseBody.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                read += count;
                // The product is taken in long before dividing. For example, 500,000 of 2,000,000
                // bytes gives 25. An unknown length (contentLength -1) keeps the share at 0 until
                // the end.
                int percent = total > 0 ? (int) (read * 100 / total) : 0;
                // The listener is called only when the whole-number percent changes, not once per
                // 8 KB buffer.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    listener.onPercentChanged(percent);
                }
            }
        }
        // Always sent after a completed copy, which also covers an unknown length that stayed at
        // 0.
        listener.onPercentChanged(100);
    }
}
