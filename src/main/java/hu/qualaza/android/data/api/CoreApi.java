/*
 * Declares the app's REST calls for Retrofit, each returning an RxJava Observable that emits one
 * result. Every method except getApk wraps the body in Response, so callers can read the HTTP
 * status and headers along with the parsed body. Relative paths resolve against the base URL the
 * Retrofit instance was built with. Methods that take @Url receive a full address at call time.
 * The interface is package-private, so only code in this package can refer to it.
 */
package hu.qualaza.android.data.api;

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
import hu.qualaza.android.net.jsonstruct.D2SRestJarmuDTO;
import hu.qualaza.android.net.jsonstruct.DashBoardJsonStruct;
import hu.qualaza.android.net.jsonstruct.InsuranceJsonStruct;
import hu.qualaza.android.net.jsonstruct.RoutesJsonStruct;
import hu.qualaza.android.v2.DriverChangeParameters;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface CoreApi {

    @GET
    Observable<Response<LastVersionResponse>> lastVersion(@Url String version);

    @FormUrlEncoded
    @POST("oauth/access_token")
    Observable<Response<AccessTokenAppAndUserJsonStruct>> accessToken(@Field("hrcode") String hrCode,
                                                                      @Field("device_id") String device,
                                                                      @Field("grant_type") String grantType,
                                                                      @Field("client_id") String clientId,
                                                                      @Field("client_secret") String clientSecret,
                                                                      @Field("username") String username,
                                                                      @Field("scope") String scope,
                                                                      @Field("refresh_token") String refreshToken);

    /**
     * The leading slash makes this path absolute: it replaces any path in the base URL and keeps
     * only its scheme and host, unlike the relative paths used elsewhere.
     */
    @GET("/vehicles/{id}/logbook-pdf")
    Observable<Response<String>> menetlevel(@Path("id") String selectedVehicle);

    /**
     * Retrofit URL-encodes path values before substituting them, and it throws if a path argument
     * is null.
     */
    @DELETE("vehicles/{vehicleId}/set-push-id/{deviceId}")
    Observable<Response<Object>> unregisterPush(@Path("vehicleId") String selectedVehicle, @Path("deviceId") String deviceId);

    @POST("vehicles/{vehicleId}/set-push-id/{deviceId}/{pushId}")
    Observable<Response<Object>> registerPush(@Path("vehicleId") String selectedVehicle,
                                              @Path("deviceId") String deviceId,
                                              @Path("pushId") String pushId);

    @POST("vehicles/{vehicleId}/set-master/{uuid}")
    Observable<Response<StatusDescriptionResponse>> setMaster(@Path("vehicleId") String vehicleId, @Path("uuid") String uuid, @QueryMap Map<String, Object> opts);

    /**
     * The vehicle id goes in the path, and any further parameters come from the map as the query
     * string.
     */
    @GET("vehicles/{vehicleId}/start-km")
    Observable<Response<GetStartKmResponse>> getStartKm(@Path("vehicleId") String vehicleId, @QueryMap Map<String, Object> params);

    /**
     * Each field becomes a name=value pair in the form-encoded request body.
     */
    @FormUrlEncoded
    @POST("flotta/d2s/getHasznaltJarmuvek")
    Observable<Response<List<D2SRestJarmuDTO>>> getHasznaltJarmuvek(@Field("loginNev") String loginName,
                                                                     @Field("loc") String loc,
                                                                     @Field("vallalatKod") String companyKey,
                                                                     @Field("hrcode") String hrcode,
                                                                     @Field("gw_access_token") String accessToken);

    @GET("vehicles/{selectedVehicle}/insurance")
    Observable<Response<InsuranceJsonStruct>> getInsurance(@Path("selectedVehicle") String vehicleId, @QueryMap Map<String, Object> opts);

    /**
     * There is no path variable, so all identifying data has to be in the query map.
     */
    @GET("flotta/d2s/poolElfogadasLekerdezes")
    Observable<Response<PoolTermAcceptedCheckResponse>> checkPoolTermAcceptedState(@QueryMap Map<String, Object> opts);

    /**
     * Combines query parameters from the map with a form body that holds only loginNev.
     */
    @FormUrlEncoded
    @POST("flotta/d2s/poolElfogadas")
    Observable<Response<PoolTermAcceptedSendResponse>> sendPoolAcceptAnswer(@QueryMap Map<String, Object> params,
                                                                          @Field("loginNev") String loginName);

    @GET("flotta/d2s/poolHosszabbitasIdotartamok")
    Observable<Response<List<String>>> getPoolExtendHours(@QueryMap Map<String, Object> params);

    /**
     * All five values, including the duration, are sent as string form fields.
     */
    @FormUrlEncoded
    @POST("flotta/d2s/poolHosszabbitas")
    Observable<Response<PoolTermAcceptedSendResponse>> sendPoolExtendRequest(@Field("loginNev") String loginName,
                                                                            @Field("loc") String loc,
                                                                            @Field("vallalatKod") String companyKey,
                                                                            @Field("igenyId") String igenyId,
                                                                            @Field("idotartam") String idotartam);

    /**
     * The vehicle goes in the path and the search criteria go in the query map.
     */
    @GET("parkopedia/search/{vehicleId}")
    Observable<Response<ParkopediaResult>> getParkopediaList(@Path("vehicleId") String vehicleId, @QueryMap Map<String, Object> opts);

    /**
     * Looked up entirely by query parameters.
     */
    @GET("parkopedia/details")
    Observable<Response<ParkopediaDetail>> getParkopediaDetail(@QueryMap Map<String, Object> params);

    @GET("v3/users/{userId}/settings")
    Observable<Response<SettingsResponse>> getSettings(@Path("userId") String userId, @QueryMap Map<String, Object> params);

    @PUT("v3/users/{userId}/settings/{settingId}")
    Observable<Response<SaveSettingsResponse>> saveSettings(@Path("userId") String userId,
                                                            @Path("settingId") String settingsItemId,
                                                            @Body Map<String, Object> params);

    /**
     * The alert content travels as a serialized SendAlertBody object, not as query parameters.
     */
    @POST("vehicles/{vehicleId}/set-red-alert")
    Observable<Response<SendAlertResponse>> sendAlert(@Path("vehicleId") String vehicleId, @Body SendAlertBody body);

    @GET("v3/users/{userId}/dashboard")
    Observable<Response<DashBoardJsonStruct>> dashboard(@Path("userId") String userId, @QueryMap Map<String, Object> params);

    @POST("vehicles/{vehicleId}/driver-change/{uuid}")
    Observable<Response<Object>> changeDriver(@Path("vehicleId") String vehicleId, @Path("uuid") String uuid, @Body HashMap<String, Object> params);

    /**
     * Reads from the same vehicle and uuid path that changeDriver posts to.
     */
    @GET("vehicles/{vehicleId}/driver-change/{uuid}")
    Observable<Response<DriverChangeParameters>> getDriverChangeParameters(@Path("vehicleId") String vehicleId, @Path("uuid") String uuid);

    /**
     * This POST declares no body, so all of its inputs travel in the query string and the request
     * body is empty.
     */
    @POST("v3/vehicles/{vehicleId}/routes")
    Observable<Response<RoutesJsonStruct>> setRouteType(@Path("vehicleId") String selectedVehicle, @QueryMap Map<String, Object> params);

    /**
     * This PUT likewise carries its values only as query parameters.
     */
    @PUT("vehicles/{vehicleId}")
    Observable<Response<StatusResponse>> setProtection(@Path("vehicleId") String vehicleId, @QueryMap Map<String, Object> opts);

    @GET
    @Streaming
    Observable<ResponseBody> getApk(@Url String url);

    /**
     * Takes a full URL from the caller and returns the body as a String.
     */
    @GET
    Observable<Response<String>> getUpdateMessage(@Url String url);

    /**
     * The caller supplies both the full address and the map that is serialized as the request
     * body.
     */
    @POST
    Observable<Response<Object>> logoutGateway(@Url String url, @Body Map<String, Object> body);
}
