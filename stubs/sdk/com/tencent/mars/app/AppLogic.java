package com.tencent.mars.app;

/**
 * Stand-in for Tencent Mars' AppLogic (its native network core is not served): keeps the app's
 * callback.
 */
public class AppLogic {
    private static ICallBack sCallBack;

    public static void setCallBack(ICallBack callBack) {
        sCallBack = callBack;
    }

    public interface ICallBack {
    }
}
