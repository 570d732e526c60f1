package com.talriro.jupiter.constant;

import android.app.Application;
import android.content.Context;

import com.talriro.jupiter.client.WDConfigInner;

/**
 * The process's IM context and configuration: the client side gives both when it binds, the
 * service side its application when it starts (the configuration then comes with init).
 */
public class WDProperites {
    private static Context sContext;
    private static WDConfigInner sConfig;

    public static void init(Context context, WDConfigInner config) {
        sContext = context.getApplicationContext();
        sConfig = config;
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }

    public static WDConfigInner getConfig() {
        return sConfig;
    }
}
