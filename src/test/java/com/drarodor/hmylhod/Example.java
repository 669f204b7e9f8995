/*
 * Robolectric test that drives MainClient end to end, with itself as the ResponseListener. Each of
 * the three callbacks prints what arrived and bumps a shared counter. The test method keeps idling
 * the main looper until that counter reaches two. Nothing is asserted, so the run passes whatever
 * the server replies, as long as no exception escapes.
 */
package com.drarodor.hmylhod;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.drarodor.hmylhod.activity.BaseActivity;
import com.drarodor.hmylhod.network.MainClient;
import com.drarodor.hmylhod.network.ResponseCallback;
import com.drarodor.hmylhod.network.ResponseListener;
import com.drarodor.hmylhod.response.ApiResponse;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

// Sends two requests to the backend at -Dhmylhod.endpoint (see README) and prints the answers.
@RunWith(RobolectricTestRunner.class)
public class Example implements ResponseListener {
    /**
     * Counts callbacks of any kind; the wait loop stops once it reaches two, one per request sent.
     */
    private int answers;

    public void onSuccess(ApiResponse<Object> apiResponse, String tag) {
        System.out.println("success " + tag + ": " + apiResponse.model);
        answers++;
    }

    public void onFailure(ApiResponse<Object> apiResponse, String tag) {
        System.out.println("failure " + tag + ": " + apiResponse.msg.error);
        answers++;
    }

    public void onNetworkError(RetrofitError retrofitError) {
        System.out.println("network error: " + retrofitError.getMessage());
        answers++;
    }

    @Test
    public void run() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HashMap<String, Object> args = new HashMap<>();
        args.put("name", "Li");
        args.put("age", 30);
        MainClient.send(activity, args, new ResponseCallback<>(this, "201101", HashMap.class));
        // Second request has an empty tag and uses the overload with a false progress flag.
        MainClient.send(activity, args, new ResponseCallback<>(this, "", HashMap.class), false);
        // Up to 3000 rounds of idling plus a 10 ms sleep, so about 30 s at most; idling runs tasks
        // posted to the main looper, letting queued callbacks execute.
        for (int i = 0; i < 3000 && answers < 2; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
