/*
 * Declares the Retrofit endpoints, and each one returns a Call of the server's Result wrapper
 * around the expected payload. Most entries carry an urlname header built from HeaderConstraint.
 * BaseUrlInterceptor strips that header and uses it to choose the host. The last three entries
 * carry no such header and stay on their client's base URL. MyNet and NetService create the
 * implementation, build the JSON bodies or query maps, and enqueue the calls.
 */
package com.fenbevex.huiyuntong.http;

import com.fenbevex.huiyuntong.bean.CargoBean;
import com.fenbevex.huiyuntong.bean.ClockBean;
import com.fenbevex.huiyuntong.bean.GovAccount;
import com.fenbevex.huiyuntong.bean.UserBean;
import com.fenbevex.huiyuntong.bean.VersionBean;
import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 专门做接口交互的Service
 */

public interface ApiService {


    /**
     * 获取验证码
     * @param requestBody
     * @return
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.DRIVER,
          "Content-Type: application/json",
          "Accept: application/json"})
    @POST(Urls.DRIVER_SEND_MESSAGE)
    Call<Result<String>> sendMSG(@Body RequestBody requestBody);

    /**
     * MyNet.driverLogin sends mobile and code in the JSON body, and the DRIVER tag makes
     * BaseUrlInterceptor route the call to driverBaseUrl().
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.DRIVER,
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.DRIVER_LOGIN)
    Call<Result<UserBean>> driverLogin(@Body RequestBody body);

    /**
     * Posts with no body, so the request carries only headers, including hyt-token when
     * CurrentInterceptor finds one.
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.DRIVER,
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.DRIVER_ME)
    Call<Result<UserBean>> driverMe();

    /**
     * MyNet.driverValidCode puts the phone under the mobile key, the same body shape as
     * driverLogin.
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.DRIVER,
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.DRIVER_VALID_CODE)
    Call<Result<UserBean>> driverValidCode(@Body RequestBody body);

    /**
     * Tagged CARGO, so this driver registration goes to cargoBaseUrl(); the body keys are
     * driverMobile and driverName.
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.CARGO,
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.DRIVER_REGIST)
    Call<Result<UserBean>> driverRegist(@Body RequestBody body);

    /**
     * The body holds username and password, and the payload type is CargoBean rather than
     * UserBean.
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.CARGO,
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.CARGO_LOGIN)
    Call<Result<CargoBean>> cargoLogin(@Body RequestBody body);


    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.BUSSINESS,
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.BUSSINESS_SEND_MESSAGE)
    Call<Result<String>> businessSendMessage(@Body RequestBody requestBody);

    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.BUSSINESS,
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.BUSSINESS_LOGIN)
    Call<Result<UserBean>> businessLogin(@Body RequestBody body);

    /**
     * Shares its name with the body-taking businessLogin but is a GET to BUSSINESS_ME;
     * MyNet.businessMe calls this overload.
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.BUSSINESS,
            "Content-Type: application/json",
            "Accept: application/json"})
    @GET(Urls.BUSSINESS_ME)
    Call<Result<UserBean>> businessLogin();

    /**
     * Result<Object> leaves the payload to Gson's generic maps, lists, strings and numbers.
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.BUSSINESS,
            "Content-Type: application/json",
            "Accept: application/json"})
    @GET(Urls.BUSSINESS_MAIN)
    Call<Result<Object>> businessMain();


    /**
     * 上传位置信息
     * @param uploadLocationBean
     * @return
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.DRIVER,
          "Content-Type: application/json",
          "Accept: application/json"})
    @POST(Urls.LOCATION_UPLOAD)
    Call<Result<List<ClockBean>>> uploadLocation(@Body RequestBody uploadLocationBean);


    /**
     * 更换服务
     * @return
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.DRIVER,
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.SEND)
    Call<Result<String>> send();



    /**
     * A GET with no Content-Type entry; the query map from MyNet.version becomes the versionCode
     * and clientType parameters.
     */
    @Headers({HeaderConstraint.HEADER_URL + HeaderConstraint.DRIVER,
           "Accept: application/json"})
    @GET(Urls.VERSION)
    Call<Result<VersionBean>> version(@QueryMap Map<String, String> map);

    /**
     * Has no urlname entry and a raw Result. NetService's client has no interceptors, so this call
     * goes to cargoBaseUrl() unchanged and its payload stays untyped.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"})
    @POST(Urls.SHIPPING)
    Call<Result> shipping(@Body RequestBody body);

    @Headers({
          "Accept: application/json"})
    @GET(Urls.SHIPPINGINFO)
    Call<Result<ShippingNoteInfo>> shippingInfo(@QueryMap Map<String, String> map);

    @Headers({
          "Accept: application/json"})
    @GET(Urls.GOVACCOUNT)
    Call<Result<GovAccount>> gov(@QueryMap Map<String, String> map);


}
