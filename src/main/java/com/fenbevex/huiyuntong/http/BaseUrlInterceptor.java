/*
 * Redirects requests tagged with an urlname header. It strips the tag, maps its value to that
 * role's base URL from AppStateUtil, and replaces only the scheme, host and port, keeping the path
 * and query. Untagged requests pass through unchanged.
 */
package com.fenbevex.huiyuntong.http;

import com.fenbevex.huiyuntong.util.AppStateUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * BaseUrl 拦截变换
 */
public class BaseUrlInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldUrl = request.url();
        Request.Builder builder = request.newBuilder();
        // Retrofit turns an annotation entry such as urlname:DRIVER into this header; with several
        // values only the first is used, and removeHeader drops them all.
        List<String> list = request.headers("urlname");

        if (null !=list && list.size()>0){
            //清楚标记
            builder.removeHeader("urlname");
        }else {
            return chain.proceed(request);
        }

        String urlType = list.get(0);
        HttpUrl base=null;
        if (HeaderConstraint.DRIVER.equals(urlType)){
            base=HttpUrl.parse(AppStateUtil.driverBaseUrl());
        }else if (HeaderConstraint.CARGO.equals(urlType)){
            base=HttpUrl.parse(AppStateUtil.cargoBaseUrl());
        }else if (HeaderConstraint.BUSSINESS.equals(urlType)){
            base=HttpUrl.parse(AppStateUtil.bussinessBaseUrl());
        }else if(HeaderConstraint.LOCATION.equals(urlType)){
            base=HttpUrl.parse(AppStateUtil.locationBaseUrl());
        }

        // Example: a DRIVER-tagged login built on the business base keeps its path
        // /ykt/driver/appLogin but takes driverBaseUrl()'s scheme, host and port.
        HttpUrl url = oldUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
        builder.url(url);
        return chain.proceed(builder.build());
    }
}
