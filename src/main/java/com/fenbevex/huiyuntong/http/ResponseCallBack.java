/*
 * Adapts Retrofit's Callback to the server's Result wrapper. onResponse calls onSucceed only for
 * code "0" and otherwise calls onFailed with the message and code. Subclasses must also supply
 * Retrofit's onFailure, which this class leaves unimplemented, and onNetworkError.
 */
package com.fenbevex.huiyuntong.http;

import android.app.Activity;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ResponseCallBack<T extends Result> implements Callback<T> {

    private Activity activity;

    public ResponseCallBack() {

    }

    public ResponseCallBack(Activity activity) {

        this.activity = activity;
    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        /**
         * 如果返回值为null
         * body为null
         * 网络正常
         * 取得正确返回值
         */
        if (response == null) {
            onFailed("", "");

        } else if (response.body() != null) {

            // Every code other than "0", including "3", ends in onFailed with the server's
            // message.
            if (response.body().getCode().equals("0")) {
                onSucceed(response);
            } else if (response.body().getCode().equals("3")) {
                onFailed(response.body().getMessage(), response.body().getCode());

            } else {
                onFailed(response.body().getMessage(), response.body().getCode());
            }
        } else if (response.errorBody() != null) {
            // For non-2xx responses the error body is read once and parsed as Result; a "0" code
            // still calls onSucceed, where response.body() is null.
            try {
                Gson gson = new Gson();
                Result result = gson.fromJson(response.errorBody().string(), Result.class);
                if ("0".equals(result.getCode())) {
                    onSucceed(response);
                } else if (result.equals(result.getCode()) || "401".equals(result.getCode())) {
                    onFailed(result.getMessage(), result.getCode());
                } else {
                    onFailed(result.getMessage(), result.getCode());
                }
            } catch (Exception e) {
                // An error body that is not Result JSON lands here, and onFailed gets the
                // exception message with an empty code.
                e.printStackTrace();
                onFailed(e.getMessage(), "");

            }
        } else {
            // A successful response with no body, such as a 204, reports a fixed message with an
            // empty code.
            onFailed("错误", "");
        }


    }

    public abstract void onSucceed(Response<T> response);

    public abstract void onFailed(String msg, String code);

    public abstract void onNetworkError(String message);
}
