/*
 * Holds a reply's code, message, raw data and that data converted into model.
 */
package com.drarodor.hmylhod.response;

import com.google.gson.JsonElement;

public class ApiResponse<T> {
    public int retcode;
    public ResponseMessage msg;
    public JsonElement data;
    public T model;
}
