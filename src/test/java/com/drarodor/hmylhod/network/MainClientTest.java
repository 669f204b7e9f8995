/*
 * Robolectric tests for MainClient.send against a MockWebServer. The server is bound to a port
 * chosen once per class load and published as the hmylhod.endpoint system property. Each test
 * enqueues a canned reply and sends through a ResponseCallback with this class as listener. It
 * then polls the main looper until one of the three callbacks records which path fired. The
 * assertions check the recorded request, the dialog state, the parsed model or the RetrofitError
 * kind.
 */
package com.drarodor.hmylhod.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.drarodor.hmylhod.activity.BaseActivity;
import com.drarodor.hmylhod.response.ApiResponse;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit.RetrofitError;

@RunWith(RobolectricTestRunner.class)
public class MainClientTest implements ResponseListener {
    /**
     * Static, so the endpoint property is set when the class loads, before any test sends.
     */
    private static final int PORT = endpointPort();
    private final MockWebServer server = new MockWebServer();
    /**
     * Stays null until a callback fires; send clears it and polls on it, so it also serves as the
     * completion flag.
     */
    private String called;
    private ApiResponse<Object> response;
    private RetrofitError error;

    /**
     * Binding port 0 lets the OS pick a free port; the socket is closed on leaving the try block
     * so MockWebServer can bind that same port in each test.
     */
    private static int endpointPort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("hmylhod.endpoint", "http://127.0.0.1:" + socket.getLocalPort());
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void start() throws Exception {
        server.start(PORT);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    public void onSuccess(ApiResponse<Object> apiResponse, String tag) {
        called = "success:" + tag;
        response = apiResponse;
    }

    public void onFailure(ApiResponse<Object> apiResponse, String tag) {
        called = "failure:" + tag;
        response = apiResponse;
    }

    public void onNetworkError(RetrofitError retrofitError) {
        called = "error";
        error = retrofitError;
    }

    private void send(Context context, boolean isShowProgress, int code, String body) throws Exception {
        // Cleared so that the wait loop below ends only on this request's callback, not on one
        // left over from an earlier call.
        called = null;
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
        HashMap<String, Object> args = new HashMap<>();
        args.put("k", "v");
        MainClient.send(context, args, new ResponseCallback<>(this, "T1", HashMap.class), isShowProgress);
        // At most 1000 rounds of 10 ms, about 10 s; idling runs tasks posted to the main looper so
        // queued callbacks can execute.
        for (int i = 0; i < 1000 && called == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void sendPostsParamsShowsProgressAndParsesModel() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        send(activity, true, 200, "{\"retcode\":0,\"data\":{\"n\":\"x\"}}");
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /hi-doctor/test/201101 HTTP/1.1", request.getRequestLine());
        // Checks only a prefix, because the device-info string continues with values that vary;
        // the apicode equals the callback tag and args carries the map that was sent.
        assertTrue(request.getBody().readUtf8().startsWith("{\"apicode\":\"T1\",\"token\":\"TOKEN_PLACEHOLDER\","
                + "\"args\":{\"k\":\"v\"},\"deviceinfo\":\"OS:Android;MobileType:"));
        // With an Activity context and the progress flag true, a dialog is left showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("success:T1", called);
        assertEquals("x", ((HashMap<?, ?>) response.model).get("n"));
    }

    @Test
    public void sendWithoutProgressOrActivityStillPosts() throws Exception {
        send(Robolectric.buildActivity(BaseActivity.class).setup().get(), false, 200, "{\"retcode\":0}");
        // An Application context with the flag on also shows no dialog, so a dialog needs both an
        // Activity and the flag.
        send(RuntimeEnvironment.getApplication(), true, 200, "{\"retcode\":0}");
        assertEquals(2, server.getRequestCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void retcodeAboveZeroReachesOnFailure() throws Exception {
        // HTTP 200 alone is not success: a positive retcode in the body routes to onFailure, with
        // msg.error parsed.
        send(RuntimeEnvironment.getApplication(), false, 200, "{\"retcode\":3,\"msg\":{\"error\":\"bad\"}}");
        assertEquals("failure:T1", called);
        assertEquals("bad", response.msg.error);
    }

    @Test
    public void httpAndConnectionErrorsReachOnNetworkError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        send(context, false, 401, "");
        // A 401 surfaces as UNEXPECTED; the RetrofitError holding the 401 response sits two cause
        // levels down.
        assertEquals(RetrofitError.Kind.UNEXPECTED, error.getKind());
        assertEquals(401, ((RetrofitError) error.getCause().getCause()).getResponse().getStatus());
        // A 500, by contrast, surfaces directly with kind HTTP.
        send(context, false, 500, "");
        assertEquals(RetrofitError.Kind.HTTP, error.getKind());
        // With the server stopped, the next connection fails and yields NETWORK.
        server.shutdown();
        send(context, false, 200, "");
        assertEquals(RetrofitError.Kind.NETWORK, error.getKind());
    }
}
