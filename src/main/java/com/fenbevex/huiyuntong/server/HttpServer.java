/*
 * Runs an embedded NanoHTTPD server that turns a request's type and id query parameters into a
 * clock entry and posts it through NotificationUtil, answering with a JSON body of code 0 and CORS
 * headers. serve passes each request to isPreflightRequest, which returns true for every method,
 * so responseCORS handles all of them. Any exception there falls back to NanoHTTPD's base serve.
 */
package com.fenbevex.huiyuntong.server;

import android.util.Log;

import com.fenbevex.huiyuntong.bean.ClockBean;
import com.fenbevex.huiyuntong.callback.ClockMessage;
import com.fenbevex.huiyuntong.util.NotificationUtil;

import fi.iki.elonen.NanoHTTPD;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class HttpServer extends NanoHTTPD {

    private ClockMessage clockMessage;

    public HttpServer(int port) {
        super(port);
    }

    public HttpServer(String hostname, int port) {
        super(hostname, port);
    }

    public ClockMessage getClockMessage() {
        return clockMessage;
    }

    public void setClockMessage(ClockMessage clockMessage) {
        this.clockMessage = clockMessage;
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (isPreflightRequest(session)) {
                return responseCORS(session);
            }
            System.out.println();
            Response response = newFixedLengthResponse(Response.Status.OK, "application/json", "");
            response.addHeader("Content-Type", "application/json");
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to NanoHTTPD's default handling when building the response throws.
            return super.serve(session);
        }
    }

    private static boolean isPreflightRequest(IHTTPSession session) {
        Method.OPTIONS.equals(session.getMethod());
        return true;
    }

    private Response responseCORS(IHTTPSession session) {

        JSONObject obj = new JSONObject();
        Log.i("uri=", session.getUri());
        Log.i("param", session.getParms().toString());
        String type = session.getParms().get("type");
        String id = session.getParms().get("id");
        ClockBean bean = new ClockBean();
        bean.setClockType(type);
        // Integer.valueOf throws NumberFormatException for a null or non-numeric id; the catch in
        // serve handles it.
        bean.setId(Integer.valueOf(id));
        List<ClockBean> clocks = new LinkedList<>();
        clocks.add(bean);
        NotificationUtil.getInstance().post(clocks);
        try {
            obj.put("code", "0");
        } catch (Exception e) {
            Log.e("responseCORS=", e.getMessage());
        }
        Response r = newFixedLengthResponse(Response.Status.OK, "application/json", obj.toString());
        r.addHeader("Content-Type", "application/json");
        // Adds the credential and origin headers before the method, header and cache-age headers
        // below.
        Response response = wrapResponse(session, r);

        response.addHeader("Access-Control-Allow-Methods", "POST,GET,OPTIONS");
        response.addHeader("Access-Control-Allow-Headers", "*");

        // CORS max age is in seconds: 151200 lets a browser reuse the preflight result for 42
        // hours.
        response.addHeader("Access-Control-Max-Age", "151200");

        return response;
    }

    private Response wrapResponse(IHTTPSession session, Response response) {
        if (null != response) {
            Log.i("uri==", session.getUri() );
            response.addHeader("Access-Control-Allow-Credentials", "true");
            String url = "https://web.example";
            response.addHeader("Access-Control-Allow-Origin", url);
            response.addHeader("Access-Control-Allow-Headers", "*");

        }
        return response;
    }

}
