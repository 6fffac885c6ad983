/*
 * Second Retrofit client, based on cargoBaseUrl(), used for the shipping endpoints that have no
 * urlname tag. getInstance() builds it once under a lock and creates the service and gson before
 * publishing it. Each method turns an Integer id into a string, places it in a body or query map,
 * and enqueues the call with the caller's ResponseCallBack.
 */
package com.fenbevex.huiyuntong.http;

import com.fenbevex.huiyuntong.bean.GovAccount;
import com.fenbevex.huiyuntong.util.AppStateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetService {

    private static volatile NetService instance;

    private Retrofit retrofit;
    private ApiService service;
    private static Gson gson;

    /**
     * Uses the same timeouts and retry setting as MyNet but adds no interceptors. Requests
     * therefore carry no hyt-OS, Connection or hyt-token header, and no host rewriting happens.
     */
    private NetService() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        OkHttpClient okHttpClient = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        //设置URL
        retrofitBuilder.baseUrl(AppStateUtil.cargoBaseUrl());
        //设置Json转换器
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                .serializeNulls().create()));
        //设置http client
        retrofitBuilder.client(okHttpClient);
        retrofit = retrofitBuilder.build();
    }


    public static NetService getInstance() {
        if (instance == null) {
            synchronized (NetService.class) {
                if (instance == null) {
                    NetService net = new NetService();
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
     * Same contract as MyNet.create: the created proxy is cast to ApiService.
     */
    public <T> T create(Class<T> service) {
        this.service= (ApiService) retrofit.create(service);
        return retrofit.create(service);
    }


    private RequestBody getBoby(Map map) {
        String json = gson.toJson(map);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json);
    }

    /**
     * @param type   订单类型
     * @param back
     */
    public void shipping(String type,Integer id,ResponseCallBack<Result> back){
        // id becomes a string, so 42 yields {"id":"42",...}. A null id becomes the text "null"
        // rather than being dropped, while a null type is omitted by gson.
        Map map = new HashMap();
        map.put("id", String.valueOf(id));
        map.put("type", type);
        Call<Result> call = service.shipping(getBoby(map));
        call.enqueue(back);
    }

    /**
     * 获取装车凭证数据
     * @param id
     * @param back
     */
    public void shippingInfo(Integer id,ResponseCallBack<Result<ShippingNoteInfo>> back){
        // A GET with id as a query parameter, for example id=42; String.valueOf turns a null id
        // into id=null.
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        Call<Result<ShippingNoteInfo>> call=service.shippingInfo(map);
        call.enqueue(back);
    }

    /**
     * 获取政府账户
     * @param id
     * @param back
     */
    public void gov(Integer id,ResponseCallBack<Result<GovAccount>> back){
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(id));
        Call<Result<GovAccount>> call=service.gov(map);
        call.enqueue(back);
    }

}
