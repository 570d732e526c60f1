package com.talriro.jupiter.utils;

import android.content.Context;

import com.tencent.mars.app.AppLogic;

/**
 * The app's side of Mars' AppLogic, set when the IM service starts.
 */
public class AppCallback implements AppLogic.ICallBack {
    private final Context context;

    public AppCallback(Context context) {
        this.context = context;
    }
}
