/*
 * Holds the constants for the routing header that ApiService writes and BaseUrlInterceptor reads.
 */
package com.fenbevex.huiyuntong.http;

public class HeaderConstraint {
    /**
     * 请求头内容
     */
    private static final String REQUEST_HEAD_CONTENT = "Content-Type: application/json";

    /**
     * 响应内容
     */
    private static final String RESPONSE_ACCEPT = "Accept: application/json";

    public static final String HEADER_URL = "urlname:";

    /**
     * 司机端标记
     */
    public static final String DRIVER = "DRIVER";

    /**
     * 货主端标记
     */
    public static final String CARGO = "CARGO";

    /**
     * 业务端标记
     */
    public static final String BUSSINESS = "BUSSINESS";

    /**
     * 位置信息标记
     */
    public static final String LOCATION = "LOCATION";




}
