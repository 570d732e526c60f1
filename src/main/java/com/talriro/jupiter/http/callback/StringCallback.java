package com.talriro.jupiter.http.callback;

import okhttp3.Call;

/**
 * A request's result as text.
 */
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
