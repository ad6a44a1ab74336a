package com.welbetec.android.api.utils;

import retrofit2.s_2;

public class ResponseJsonParser {
    /**
     * Never throws; if the body cannot be read it prints the stack trace and returns a wrapper
     * around nothing.
     */
    public static JsonWrapper parse(s_2<?> response)
    {
        JsonWrapper result;
        try {
            result = JsonWrapper.parse(response.d().u());
        } catch (Exception e) {
            e.printStackTrace();
            result = JsonWrapper.parse("");
        }
        return result;
    }
}
