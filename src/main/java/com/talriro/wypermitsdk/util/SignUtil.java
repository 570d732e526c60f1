/*
 * Signs a parameter list by joining each key and value in list order and wrapping the result as
 * "appsecret" + params + the app secret from PermitManager. It returns the uppercased HashUtil
 * hash, or null if hashing throws.
 */
package com.talriro.wypermitsdk.util;

import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.server.SignParam;

import java.util.List;

public class SignUtil {

    private static String joinParams(List<SignParam> params) {
        String jointMapForString = "";

        // No separators are used, so [(a,1),(b,2)] joins to "a1b2", and a change in list order
        // changes the signature.
        for (int i = 0; i < params.size(); i++) {
            jointMapForString += params.get(i).key + params.get(i).value;
        }
        LogUtil.errorLog("SignUtil", "jointMapForString:" + jointMapForString);
        return jointMapForString;
    }


    public static String sign(List<SignParam> params) {
        String signStr = "appsecret" + joinParams(params) + PermitManager.getInstance().getAppSecret();
        String sign = null;
        try {
            sign = HashUtil.hash(signStr).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.errorLog("SignUtil", "sign:" + sign);
        return sign;
    }
}
