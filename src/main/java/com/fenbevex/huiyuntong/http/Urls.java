/*
 * Holds the default base URLs per role and the endpoint paths used in ApiService annotations.
 * Every path used there starts with a slash, so Retrofit resolves it against the host root of
 * whichever base URL applies.
 */
package com.fenbevex.huiyuntong.http;

public class Urls {

    /**
     * The driver, business and location constants hold the same value; only the cargo constant
     * differs.
     */
    public static final String driver_base_url = "https://test-mapi.example";

    public static final String cargo_base_url = "https://test-api.example";

    public static final String bussiness_base_url = "https://test-mapi.example";

    public static final String location_base_url = "https://test-mapi.example";

    /**
     * 业务端
     */
    public static final String BUSSINESS_SEND_MESSAGE = "/ykt/operator/sms/sendMessage";
    public static final String BUSSINESS_LOGIN = "/ykt/operator/login";
    public static final String BUSSINESS_ME = "/ykt/operator/me";
    public static final String BUSSINESS_MAIN = "/ykt/operator/account/getMainViewDate";



    /**
     * 位置信息
     */
    public static final String LOCATION_UPLOAD = "/locous/locous/upload";
    public static final String LOCATION_LAT = "";


    /**
     * 司机端
     */
    public static final String DRIVER_SEND_MESSAGE = "/ykt/driver/sms/sendMessage";
    public static final String DRIVER_LOGIN = "/ykt/driver/appLogin";
    public static final String DRIVER_VALID_CODE = "/ykt/driver/validCode";
    public static final String DRIVER_ME = "/me";
    /**
     * Used by ApiService.driverRegist under the CARGO tag, so it resolves on the cargo host.
     */
    public static final String DRIVER_REGIST = "/thb/transport/admin/rm/driver/wxRegisterJoin";


    /**
     * 货主端
     */
    public static final String CARGO_LOGIN = "/ykt/login";

    public static final String SEND = "/locous/locous/send";

    public static final String VERSION = "/locous/locous/version/update";

    /**
     * 电子凭证
     */
    public static final String SHIPPING = "/thb/transport/tj/planwaybill/applyRecord";
    /**
     * SHIPPINGINFO and GOVACCOUNT are GET paths queried by id through NetService, on the cargo
     * base URL.
     */
    public static final String SHIPPINGINFO = "/thb/transport/tj/planwaybill/shippingNoteInfo";

    public static final String GOVACCOUNT = "/thb/transport/tj/planwaybill/gov";

}
