/*
 * Stand-in for the transport location platform SDK (not served by any registry). It sends nothing
 * to the platform; it keeps the rules the app's flow relies on: init needs the app id, security
 * code, enterprise sender code and environment; start and stop fail before a successful init; start
 * records each shipping note as under way; stopping a note that is not under way fails. Every answer
 * goes to the listener, on the calling thread.
 */
package com.hdgq.locationlib;

import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.HashSet;
import java.util.Set;

public class LocationOpenApi {
    private static boolean initialised;
    private static final Set<String> underWay = new HashSet<>();

    public static synchronized void init(Context context, String appId, String appSecurity,
                                         String enterpriseSenderCode, String environment,
                                         OnResultListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecurity)
                || TextUtils.isEmpty(enterpriseSenderCode) || TextUtils.isEmpty(environment)) {
            listener.onFailure("100001", "参数不完整");
            return;
        }
        initialised = true;
        listener.onSuccess();
    }

    public static synchronized void start(Context context, ShippingNoteInfo[] infos, OnResultListener listener) {
        if (check(infos, listener)) {
            for (ShippingNoteInfo info : infos) {
                underWay.add(info.getShippingNoteNumber());
            }
            listener.onSuccess();
        }
    }

    public static synchronized void stop(Context context, ShippingNoteInfo[] infos, OnResultListener listener) {
        if (!check(infos, listener)) {
            return;
        }
        for (ShippingNoteInfo info : infos) {
            if (!underWay.contains(info.getShippingNoteNumber())) {
                listener.onFailure("100004", "运单未开始定位");
                return;
            }
        }
        for (ShippingNoteInfo info : infos) {
            underWay.remove(info.getShippingNoteNumber());
        }
        listener.onSuccess();
    }

    private static boolean check(ShippingNoteInfo[] infos, OnResultListener listener) {
        if (!initialised) {
            listener.onFailure("100002", "SDK未初始化");
            return false;
        }
        for (ShippingNoteInfo info : infos == null ? new ShippingNoteInfo[1] : infos) {
            if (info == null || TextUtils.isEmpty(info.getShippingNoteNumber())) {
                listener.onFailure("100003", "运单信息不完整");
                return false;
            }
        }
        return true;
    }
}
