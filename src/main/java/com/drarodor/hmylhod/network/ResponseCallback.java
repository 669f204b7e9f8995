/*
 * Receives Retrofit's JSON reply for one request and routes it to a listener along with the
 * request's tag. A reply is parsed into ApiResponse, and its data element is parsed again into the
 * caller's type and stored in model. Transport failures and errors from the error handler go to
 * onNetworkError instead.
 */
package com.drarodor.hmylhod.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarodor.hmylhod.log.LogUtil;
import com.drarodor.hmylhod.response.ApiResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResponseCallback<T> implements Callback<JsonElement> {
    protected String tag;
    protected ResponseListener listener;
    private Class<T> type;

    public ResponseCallback(ResponseListener listener, String tag, Class<T> type) {
        this.listener = listener;
        this.tag = tag;
        this.type = type;
    }

    public void handleResponse(JsonElement json, Response response) {
        // Throws if the reply body is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        ApiResponse<Object> apiResponse = new Gson().fromJson(jsonObject, ApiResponse.class);
        apiResponse.model = new Gson().fromJson(apiResponse.data, type);

        // Only a positive retcode counts as failure: retcode 3 goes to onFailure, while 0 or -1
        // goes to onSuccess.
        if (apiResponse.retcode > 0) {
            this.listener.onFailure(apiResponse, tag);
        } else {
            this.listener.onSuccess(apiResponse, tag);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        LogUtil.error("retrofit", retrofitError.getMessage());
        this.listener.onNetworkError(retrofitError);
    }

    @Override
    public void success(JsonElement object, Response response) {
        handleResponse(object, response);
    }
}
