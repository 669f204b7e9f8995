/*
 * Receives request outcomes: parsed replies, split by retcode and given the request tag, and
 * transport errors without a tag.
 */
package com.drarodor.hmylhod.network;

import com.drarodor.hmylhod.response.ApiResponse;

import retrofit.RetrofitError;

public interface ResponseListener {
    void onSuccess(ApiResponse<Object> apiResponse, String tag);

    void onFailure(ApiResponse<Object> apiResponse, String tag);

    void onNetworkError(RetrofitError retrofitError);
}
