/*
 * Builds one shared Retrofit client and wraps most ApiService endpoints in methods. Each method
 * packs its arguments into a JSON body or query map and enqueues the call with the caller's
 * ResponseCallBack. Every request passes through CurrentInterceptor, which adds common and token
 * headers, and then BaseUrlInterceptor, which swaps the host according to the endpoint's urlname
 * tag. Callers reach these methods through getInstance(). Each request method returns at once and
 * reports its result later through the callback.
 */
package com.fenbevex.huiyuntong.http;

import com.alibaba.fastjson.JSON;
import com.fenbevex.huiyuntong.bean.CargoBean;
import com.fenbevex.huiyuntong.bean.ClockBean;
import com.fenbevex.huiyuntong.bean.UploadLocationBean;
import com.fenbevex.huiyuntong.bean.UserBean;
import com.fenbevex.huiyuntong.bean.VersionBean;
import com.fenbevex.huiyuntong.util.AppStateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 专门做接口交互
 */

public class MyNet {

    /**
     * Volatile, so a thread that finds it non-null without taking the lock sees a fully assigned
     * reference.
     */
    private static volatile MyNet instance;

    /**
     * Read only by getBoby. Unlike the converter's Gson it lacks serializeNulls, so a null map
     * value is left out of the body: driverLogin(mobile, null, back) sends only the mobile key.
     */
    private static Gson gson;

    private Retrofit retrofit;

    /**
     * Assigned by create(); the request methods below dereference it directly.
     */
    private ApiService service;



    private MyNet() {
        // Connect, read and write each get 10 seconds, and OkHttp may retry a request after a
        // connection failure.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // OkHttp runs application interceptors in the order they are added. CurrentInterceptor
        // adds its headers first, then BaseUrlInterceptor removes urlname and rewrites the host.
        builder.addInterceptor(new CurrentInterceptor());
        builder.addInterceptor(new BaseUrlInterceptor());
        OkHttpClient okHttpClient = builder.build();
        // Every endpoint path begins with a slash, so Retrofit resolves it against the root of the
        // business base URL; tagged calls then have their scheme, host and port replaced.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        //设置URL
        retrofitBuilder.baseUrl(AppStateUtil.bussinessBaseUrl());
        //设置Json转换器
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                .serializeNulls().create()));
        //设置http client
        retrofitBuilder.client(okHttpClient);
        retrofit = retrofitBuilder.build();
    }


    /**
     * service stays null until create() runs, and getBoby needs gson. Both are set here, inside
     * the lock, before the instance is published, so no other thread sees it half built.
     */
    public static MyNet getInstance() {
        if (instance == null) {
            synchronized (MyNet.class) {
                if (instance == null) {
                    MyNet net = new MyNet();
                    net.create(ApiService.class);
                    gson = new Gson();
                    instance = net;
                }
            }
        }
        return instance;
    }

    public ApiService getService() {
        return service;
    }

    /**
     * Stores the proxy in service. The cast means only ApiService.class or a subtype works, and
     * any other interface throws ClassCastException here.
     */
    public <T> T create(Class<T> service) {
        this.service= (ApiService) retrofit.create(service);
        return retrofit.create(service);
    }

    /**
     * Serializes a flat map to a JSON object with the static gson and labels it as UTF-8 JSON; the
     * key order follows HashMap iteration, so it is not fixed.
     */
    private RequestBody getBoby(Map map) {
        String json = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json);
    }

    /**
     * 司机端 发送验证码  符合就可以不用传
     * @param userType  分为     DRIVER
     */
    public void driverSendMessage(String mobile, String useScene, String userType, ResponseCallBack<Result<String>> back){
        Map map=new HashMap();
        map.put("mobile",mobile);
        map.put("useScene",useScene);
        map.put("userType",userType);
        Call<Result<String>> call = service.sendMSG(getBoby(map));
        call.enqueue(back);
    }

    /**
     * 司机端登录
     * @param mobile
     * @param code
     * @param back
     */
    public void driverLogin(String mobile, String code, ResponseCallBack<Result<UserBean>> back){
        Map map=new HashMap();
        map.put("mobile",mobile);
        map.put("code",code);
        Call<Result<UserBean>> call=service.driverLogin(getBoby(map));
        call.enqueue(back);
    }

    /**
     * 根据用户信息获取用户
     */
    public void driverMe(ResponseCallBack<Result<UserBean>> back){
        Call<Result<UserBean>> call=service.driverMe();
        call.enqueue(back);
    }

    /**
     * 验证 验证码
     */
    public void driverValidCode(String phone, String code, ResponseCallBack<Result<UserBean>> back){
        Map map=new HashMap();
        map.put("mobile",phone);
        map.put("code",code);
        Call<Result<UserBean>> call=service.driverValidCode(getBoby(map));
        call.enqueue(back);
    }


    /**
     * 注册 司机端
     *
     * @param mobile
     * @param name
     * @param back
     */
    public void driverRegist(String mobile, String name,ResponseCallBack<Result<UserBean>> back){
        // The keys differ from login: driverMobile and driverName. The call is routed to the cargo
        // host.
        Map map = new HashMap();
        map.put("driverMobile", mobile);
        map.put("driverName", name);
        Call<Result<UserBean>> call = service.driverRegist(getBoby(map));
        call.enqueue(back);
    }

    /**
     * 货主端登录
     * @param username
     * @param password
     * @param back
     */
    public void cargoLogin(String username, String password, ResponseCallBack<Result<CargoBean>> back){
        Map map = new HashMap();
        map.put("username", username);
        map.put("password", password);
        Call<Result<CargoBean>> call = service.cargoLogin(getBoby(map));
        call.enqueue(back);
    }


    /**
     * 业务端 发送验证码，userType 不上传
     */
    public void businessSendMessage(String mobile, String useScene, String userType, ResponseCallBack<Result<String>> back){
        Map map=new HashMap();
        map.put("mobile",mobile);
        map.put("useScene",useScene);
        Call<Result<String>> call = service.businessSendMessage(getBoby(map));
        call.enqueue(back);
    }

    public void businessLogin(String mobile,String code,ResponseCallBack<Result<UserBean>> back){
        Map map=new HashMap();
        map.put("mobile",mobile);
        map.put("code",code);
        Call<Result<UserBean>> call=service.businessLogin(getBoby(map));
        call.enqueue(back);
    }

    public void businessMe(ResponseCallBack<Result<UserBean>> back){
        // Uses the no-argument businessLogin overload, which is the GET to BUSSINESS_ME, not the
        // login POST.
        Call<Result<UserBean>> call=service.businessLogin();
        call.enqueue(back);
    }

    public void businessMain(ResponseCallBack<Result<Object>> back){
        Call<Result<Object>> call=service.businessMain();
        call.enqueue(back);
    }



    /**
     * Serialized by fastjson rather than getBoby's Gson, so null fields and property names follow
     * fastjson's rules for the bean.
     */
    public void uplodaLocation(UploadLocationBean uploadLocationBean, ResponseCallBack<Result<List<ClockBean>>> back){
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(uploadLocationBean));
        Call<Result<List<ClockBean>>> call=service.uploadLocation(body);
        call.enqueue(back);
    }


    /**
     * 切换服务器
     * @param back
     */
    public void send(ResponseCallBack<Result<String>> back){
        Call<Result<String>> call=service.send();
        call.enqueue(back);
    }


    /**
     * 检查版本
     * @param currentVersion
     * @param back
     */
    public void version(String currentVersion,ResponseCallBack<Result<VersionBean>> back){
        // Sent as query parameters rather than a body. With currentVersion "12" the GET carries
        // versionCode=12 and clientType=ANDROID, in HashMap order, to the driver host.
        Map<String, String> map = new HashMap<>();
        map.put("versionCode", currentVersion);
        map.put("clientType", "ANDROID");
        Call<Result<VersionBean>> call=service.version(map);
        call.enqueue(back);
    }

}
