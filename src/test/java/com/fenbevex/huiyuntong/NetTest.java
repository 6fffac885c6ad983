/*
 * Tests the HTTP layer: that MyNet and NetService calls reach the expected backend paths with the
 * user headers, that ResponseCallBack sorts answers into success and failure, and that
 * BaseUrlInterceptor picks a host from the urlname header and removes it. Recorder turns its
 * callbacks into strings in a shared list, so results are compared as text and waiting is done on
 * the list's size.
 */
package com.fenbevex.huiyuntong;

import com.fenbevex.huiyuntong.bean.UploadLocationBean;
import com.fenbevex.huiyuntong.enums.UserType;
import com.fenbevex.huiyuntong.http.BaseUrlInterceptor;
import com.fenbevex.huiyuntong.http.MyNet;
import com.fenbevex.huiyuntong.http.NetService;
import com.fenbevex.huiyuntong.http.ResponseCallBack;
import com.fenbevex.huiyuntong.http.Result;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NetTest extends AppTest {

    /** Records how each answer ended: "succeed", or "failed:" with the code and message. */
    static class Recorder<T extends Result> extends ResponseCallBack<T> {
        /**
         * Shared with the test and with other recorders, so many calls report into one list in
         * arrival order.
         */
        final List<String> outcomes;

        Recorder(List<String> outcomes) {
            this.outcomes = outcomes;
        }

        @Override
        public void onSucceed(retrofit2.Response<T> response) {
            outcomes.add("succeed");
        }

        @Override
        public void onFailed(String msg, String code) {
            // Code comes before message, so an empty code and an empty message give exactly
            // failed::.
            outcomes.add("failed:" + code + ":" + msg);
        }

        @Override
        public void onNetworkError(String message) {
            outcomes.add("network:" + message);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            outcomes.add("failure:" + t);
        }
    }

    @Test
    public void everyCallReachesItsPathWithHeadersAndIsParsed() {
        signIn(UserType.DRIVER, 101, "13800000001", "driver-token");
        // Wrapped so that appends from callbacks and the size checks in waitFor share one lock.
        List<String> outcomes = Collections.synchronizedList(new ArrayList<>());
        MyNet net = MyNet.getInstance();
        net.send(new Recorder<>(outcomes));
        // The first call alone is awaited so that lastHeaders belongs to it: the OS and the
        // signed-in driver's token are sent, and the urlname routing header does not reach the
        // backend.
        waitFor(() -> outcomes.size() == 1);
        assertEquals("ANDROID", backend.lastHeaders().get("hyt-os"));
        assertEquals("driver-token", backend.lastHeaders().get("hyt-token"));
        assertFalse(backend.lastHeaders().containsKey("urlname"));

        net.driverSendMessage("13800000001", "login", "1", new Recorder<>(outcomes));
        net.driverLogin("13800000001", "000000", new Recorder<>(outcomes));
        net.driverMe(new Recorder<>(outcomes));
        net.driverValidCode("13800000001", "000000", new Recorder<>(outcomes));
        net.driverRegist("13800000001", "张师傅", new Recorder<>(outcomes));
        net.cargoLogin("13900000002", "cargo123", new Recorder<>(outcomes));
        net.businessSendMessage("13700000007", "login", "", new Recorder<>(outcomes));
        net.businessLogin("13700000007", "000000", new Recorder<>(outcomes));
        net.businessMe(new Recorder<>(outcomes));
        net.businessMain(new Recorder<>(outcomes));
        UploadLocationBean upload = new UploadLocationBean();
        upload.setDriverId(101);
        upload.setLocations(Collections.emptyList());
        net.uplodaLocation(upload, new Recorder<>(outcomes));
        net.version("1.0.0", new Recorder<>(outcomes));
        NetService.getInstance().shipping("0", 7, new Recorder<>(outcomes));
        NetService.getInstance().shippingInfo(7, new Recorder<>(outcomes));
        NetService.getInstance().gov(7, new Recorder<>(outcomes));
        // The earlier send plus the fifteen calls above make 16 outcomes.
        waitFor(() -> outcomes.size() == 16);
        // Each path is matched against the backend log, whose lines start with the method, the
        // path and an arrow; there is one entry per call, and POST /locous/locous/send belongs to
        // the send call.
        for (String path : new String[]{"POST /ykt/driver/sms/sendMessage", "POST /ykt/driver/appLogin", "POST /me",
                "POST /ykt/driver/validCode", "POST /thb/transport/admin/rm/driver/wxRegisterJoin", "POST /ykt/login",
                "POST /ykt/operator/sms/sendMessage", "POST /ykt/operator/login", "GET /ykt/operator/me",
                "GET /ykt/operator/account/getMainViewDate", "POST /locous/locous/upload", "POST /locous/locous/send",
                "GET /locous/locous/version/update", "POST /thb/transport/tj/planwaybill/applyRecord",
                "GET /thb/transport/tj/planwaybill/shippingNoteInfo", "GET /thb/transport/tj/planwaybill/gov"}) {
            assertTrue(path, backend.log().stream().anyMatch(line -> line.startsWith(path + " -> ")));
        }
        // Backend refusals must arrive through onFailed with their code, not as onFailure or a
        // 404.
        assertFalse(outcomes.toString(), outcomes.stream().anyMatch(o -> o.startsWith("failure") || o.contains(":404:")));
        assertTrue(outcomes.contains("failed:1:验证码错误"));
        assertTrue(outcomes.contains("failed:2:该手机号已注册"));
        assertTrue(outcomes.contains("failed:401:未登录"));

        // After logout the same send carries no token header; it is the 17th outcome.
        com.fenbevex.huiyuntong.Helper.UserHelper.getInstance().loginOut();
        net.send(new Recorder<>(outcomes));
        waitFor(() -> outcomes.size() == 17);
        assertNull(backend.lastHeaders().get("hyt-token"));
    }

    @Test
    public void responseCallBackSplitsSuccessFromFailure() {
        List<String> outcomes = new ArrayList<>();
        Recorder<Result<String>> recorder = new Recorder<>(outcomes);
        // Traced: code 0 gives succeed; codes 3 and 7 give failed with code and message; HTTP 401
        // with a code 401 body fails with that body; HTTP 500 whose body says code 0 counts as
        // success, so the body's code decides; an HTML body leaves the code empty; a null response
        // gives failed:: with nothing in either part.
        recorder.onResponse(null, retrofit2.Response.success(result("{\"code\":\"0\",\"message\":\"成功\"}")));
        recorder.onResponse(null, retrofit2.Response.success(result("{\"code\":\"3\",\"message\":\"过期\"}")));
        recorder.onResponse(null, retrofit2.Response.success(result("{\"code\":\"7\",\"message\":\"错误\"}")));
        recorder.onResponse(null, retrofit2.Response.error(401, body("{\"code\":\"401\",\"message\":\"未登录\"}")));
        recorder.onResponse(null, retrofit2.Response.error(500, body("{\"code\":\"0\",\"message\":\"成功\"}")));
        recorder.onResponse(null, retrofit2.Response.error(502, body("<html>bad gateway</html>")));
        recorder.onResponse(null, null);
        assertEquals("succeed", outcomes.get(0));
        assertEquals("failed:3:过期", outcomes.get(1));
        assertEquals("failed:7:错误", outcomes.get(2));
        assertEquals("failed:401:未登录", outcomes.get(3));
        assertEquals("succeed", outcomes.get(4));
        assertTrue(outcomes.get(5), outcomes.get(5).startsWith("failed::"));
        assertEquals("failed::", outcomes.get(6));
    }

    @SuppressWarnings("unchecked")
    private static Result<String> result(String json) {
        // Gson fills a raw Result from the code and message fields; the unchecked cast to
        // Result<String> matches the recorder's type.
        return new Gson().fromJson(json, Result.class);
    }

    private static ResponseBody body(String json) {
        return ResponseBody.create(MediaType.parse("application/json"), json);
    }

    @Test
    public void baseUrlInterceptorPicksTheHostByTagAndDropsTheTag() throws IOException {
        // Removes the hyt.base.url property for these checks and puts the previous value back in
        // finally.
        String setting = System.clearProperty("hyt.base.url");
        try {
            // DRIVER, BUSSINESS and LOCATION share one host, CARGO goes to another, and an
            // untagged request keeps its host, path and query.
            assertEquals("https://mapi.freight.example/ykt/driver/appLogin", route("DRIVER", "/ykt/driver/appLogin"));
            assertEquals("https://api.freight.example/ykt/login", route("CARGO", "/ykt/login"));
            assertEquals("https://mapi.freight.example/ykt/operator/me", route("BUSSINESS", "/ykt/operator/me"));
            assertEquals("https://mapi.freight.example/locous/locous/upload", route("LOCATION", "/locous/locous/upload"));
            assertEquals("http://untagged.example/thb/x?id=7", route(null, "/thb/x?id=7"));
        } finally {
            System.setProperty("hyt.base.url", setting);
        }
    }

    /**
     * Sends one request through a client whose last interceptor records the request and answers
     * 200 itself, so nothing leaves the process.
     */
    private static String route(String tag, String path) throws IOException {
        List<Request> seen = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(chain -> {
                    // This interceptor is added after BaseUrlInterceptor, so the request it
                    // records is the rewritten one.
                    seen.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(body("{}")).build();
                }).build();
        Request.Builder request = new Request.Builder().url("http://untagged.example" + path);
        if (tag != null) {
            request.header("urlname", tag);
        }
        client.newCall(request.build()).execute().close();
        // The tag header must be gone by the time the request moves on.
        assertNull(seen.get(0).header("urlname"));
        return seen.get(0).url().toString();
    }
}
