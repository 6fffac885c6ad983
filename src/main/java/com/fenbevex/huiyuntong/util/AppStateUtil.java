/*
 * Chooses server base URLs and a mini-program version code from the fixed appStateEnum constant.
 * Each URL method first checks the hyt.base.url system property; when it is set, every service
 * gets that value unchanged. Otherwise TEST maps to the test host, RELEASE to the production host
 * and any other state to the pre host. Driver, business and location share one host family, while
 * cargo uses a separate one.
 */
package com.fenbevex.huiyuntong.util;

import com.fenbevex.huiyuntong.enums.AppStateEnum;

public class AppStateUtil {
    /**
     * Being static final, this fixes every lookup below to the RELEASE branch unless the property
     * override is set.
     */
    public static final AppStateEnum appStateEnum = AppStateEnum.RELEASE;

    //微信小程序状态
    public static int miniprogramType() {
        //正式版为0；开发版为1；体验版为2
        if (appStateEnum.getValue().equals(AppStateEnum.RELEASE.getValue())) {
            // Only 0 and 2 are ever returned: RELEASE gives 0 and every other state gives 2, so
            // the code 1 listed above never appears.
            return 0;
        } else {
            return 2;
        }

    }

    public static String driverBaseUrl() {
        // Only a null property falls through to the state-based hosts below.
        if (baseUrlSetting() != null) {
            return baseUrlSetting();
        }
        if (appStateEnum.getValue().equals(AppStateEnum.TEST.getValue())) {
            return "https://test-mapi.freight.example";
        } else if (appStateEnum.getValue().equals(AppStateEnum.RELEASE.getValue())) {
            return "https://mapi.freight.example";
        } else {
            return "https://pre-mapi.freight.example";
        }
    }

    public static String cargoBaseUrl() {
        if (baseUrlSetting() != null) {
            return baseUrlSetting();
        }
        if (appStateEnum.getValue().equals(AppStateEnum.TEST.getValue())) {
            // Cargo uses the api host family rather than the mapi family of the other three
            // services.
            return "https://test-api.freight.example";
        } else if (appStateEnum.getValue().equals(AppStateEnum.RELEASE.getValue())) {
            return "https://api.freight.example";
        } else {
            return "https://pre-api.freight.example";
        }
    }

    public static String bussinessBaseUrl() {
        if (baseUrlSetting() != null) {
            return baseUrlSetting();
        }
        if (appStateEnum.getValue().equals(AppStateEnum.TEST.getValue())) {
            return "https://test-mapi.freight.example";
        } else if (appStateEnum.getValue().equals(AppStateEnum.RELEASE.getValue())) {
            return "https://mapi.freight.example";
        } else {
            return "https://pre-mapi.freight.example";
        }
    }

    public static String locationBaseUrl() {
        if (baseUrlSetting() != null) {
            return baseUrlSetting();
        }
        if (appStateEnum.getValue().equals(AppStateEnum.TEST.getValue())) {
            return "https://test-mapi.freight.example";
        } else if (appStateEnum.getValue().equals(AppStateEnum.RELEASE.getValue())) {
            return "https://mapi.freight.example";
        } else {
            return "https://pre-mapi.freight.example";
        }
    }

    /**
     * The Java system property hyt.base.url, when set, points every base URL at that server (such
     * as the backend stand-in on this machine). Unset, the state's hosts apply.
     */
    private static String baseUrlSetting() {
        return System.getProperty("hyt.base.url");
    }

    public static String environment() {
        // Returns the same constant whatever appStateEnum holds.
        return "debug";
    }
}
