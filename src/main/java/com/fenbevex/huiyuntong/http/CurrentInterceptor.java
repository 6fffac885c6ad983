/*
 * Adds headers common to every request on MyNet's client: an OS marker, Connection: close, and the
 * stored user's token. It runs before BaseUrlInterceptor, so these headers reach whichever host
 * that interceptor picks.
 */
package com.fenbevex.huiyuntong.http;

import com.fenbevex.huiyuntong.Helper.UserHelper;
import com.fenbevex.huiyuntong.util.StringUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 专门放一些公用参数
 */

public class CurrentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        newBuilder.addHeader("hyt-OS", "ANDROID");
        //短链接
        newBuilder.addHeader("Connection", "close");
        // The token is added only when isDriver, isCargoer or isBussniess holds, checked in that
        // order, and the token is non-empty. Otherwise the request goes out without hyt-token.
        if (UserHelper.getInstance().isDriver()) {
            if (!StringUtil.isEmpty(UserHelper.getInstance().getUserBean().getToken())) {
                newBuilder.addHeader("hyt-token", UserHelper.getInstance().getUserBean().getToken());
            }
        } else if (UserHelper.getInstance().isCargoer()) {
            if (!StringUtil.isEmpty(UserHelper.getInstance().getUserBean().getToken())) {
                newBuilder.addHeader("hyt-token", UserHelper.getInstance().getUserBean().getToken());
            }
        } else if (UserHelper.getInstance().isBussniess()) {
            if (!StringUtil.isEmpty(UserHelper.getInstance().getUserBean().getToken())) {
                newBuilder.addHeader("hyt-token", UserHelper.getInstance().getUserBean().getToken());
            }
        }

        return chain.proceed(newBuilder.build());
    }
}
