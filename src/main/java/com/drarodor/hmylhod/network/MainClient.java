/*
 * Sends every request as a POST to one fixed path through a single Retrofit service built once in
 * the static initializer. The OkHttp client, adapter and service are shared static state, so all
 * calls use the same five-minute connect and read timeouts, log tag and error handler. Each call
 * may show the caller's progress dialog, wraps the arguments and the callback's tag into request
 * parameters, and hands the callback to Retrofit, which reports the result back later.
 */
package com.drarodor.hmylhod.network;

import android.content.Context;

import com.drarodor.hmylhod.activity.BaseActivity;
import com.drarodor.hmylhod.log.LogUtil;
import com.squareup.okhttp.OkHttpClient;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public class MainClient {

    private static OkHttpClient httpClient;
    private static final RestAdapter restAdapter;
    private static final RestService service;

    static {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
            httpClient.setConnectTimeout(5L, TimeUnit.MINUTES);
            httpClient.setReadTimeout(5L, TimeUnit.MINUTES);
        }
        // The endpoint can be replaced through the hmylhod.endpoint system property, which is read
        // only once, when this class is first loaded.
        restAdapter = new RestAdapter.Builder().setEndpoint(System.getProperty("hmylhod.endpoint", "http://203.0.113.10:8080"))
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setLog(new AndroidLog("=NETWORK="))
                .setErrorHandler(new CustomErrorHandler())
                .setClient(new OkClient(httpClient)).build();
        service = restAdapter.create(RestService.class);
    }

    public static void send(Context context, HashMap<String, Object> args,
                            ResponseCallback<?> callback) {
        MainClient.send(context, args, callback, true);
    }

    public static void send(Context context, HashMap<String, Object> args,
                            ResponseCallback<?> callback, boolean isShowProgress) {
        try {
            // If context is not a BaseActivity the cast throws; the catch below then skips the
            // dialog and the request is still sent.
            BaseActivity baseActivity = (BaseActivity) context;
            if (isShowProgress) {
                baseActivity.showProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback's tag becomes the request's apicode and is later passed back to the
        // listener with the result.
        RequestParams params = new RequestParams(callback.tag, args);
        service.submit(params, callback);
    }

    // Logs the error and wraps 401 responses in a new Throwable
    private static class CustomErrorHandler implements ErrorHandler {

        @Override
        public Throwable handleError(RetrofitError cause) {
            LogUtil.error("MainClient", "handleError: " + cause.getMessage());
            Response r = cause.getResponse();
            if (r != null) {
                int code = r.getStatus();
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return new Throwable(cause);
                }
            }
            // Any other error, including one that has no HTTP response at all, is returned
            // unchanged.
            return cause;
        }
    }

    /**
     * Retrofit delivers the reply to the callback instead of returning it, so submit does not
     * block the caller.
     */
    interface RestService {
        @POST("/hi-doctor/test/201101")
        void submit(@Body RequestParams params, ResponseCallback<?> callback);

    }
}
