/*
 * Callback contract that receives either a string result or an exception for an OkHttp Call.
 */
package com.dorraria.wkimtiandroid.webapi;

import okhttp3.Call;

public interface TBHttpResponse {
    void onSuccess(Call call, String response);

    void onFailure(Call call, Exception e);
}
