/*
 * Parses a Retrofit response's error body. When there is none (errorBody is null on success) or
 * reading fails, it returns an empty wrapper.
 */
package com.welbetec.android.api.utils;

import retrofit2.Response;

public class ResponseJsonParser {
    public static JsonWrapper parse(Response<?> response)
    {
        JsonWrapper result;
        try {
            result = JsonWrapper.parse(response.errorBody().string());
        } catch (Exception e) {
            e.printStackTrace();
            result = JsonWrapper.parse("");
        }
        return result;
    }
}
