/*
 * Builds the signed form body for an open-API call. Seven common parameters are collected, with
 * the business JSON AES-encrypted when secure is set. They are sorted by name, added to the form
 * in that order, and signed over the sorted list. The signature goes last as the sign field.
 */
package com.talriro.wypermitsdk.server;

import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.util.AesUtil;
import com.talriro.wypermitsdk.util.SignUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * 开放接口的公共参数与签名：参数按名字排序后签名（见 SignUtil）；secure 时业务内容加密后发送
 */
public class ApiHandler {

    public FormBody buildBody(String method, JSONObject bizContent, boolean secure) {
        PermitManager manager = PermitManager.getInstance();
        // A null bizContent is sent, and signed, as the empty object "{}".
        String content = bizContent == null ? "{}" : bizContent.toString();
        List<SignParam> params = new ArrayList<>();
        params.add(new SignParam("appKey", manager.getAppKey()));
        params.add(new SignParam("bizContent", secure ? AesUtil.encrypt(content) : content));
        params.add(new SignParam("clientId", manager.getClientId()));
        params.add(new SignParam("method", method));
        params.add(new SignParam("platform", manager.getPlatformCode()));
        params.add(new SignParam("sdkVersion", manager.getSdkVersion()));
        // The millisecond timestamp is taken at build time, so two bodies built for the same call
        // still differ.
        params.add(new SignParam("timestamp", String.valueOf(System.currentTimeMillis())));
        // The sort fixes the order the signature covers, using case-sensitive String order; the
        // list as built is already in this order.
        Collections.sort(params, new Comparator<SignParam>() {
            @Override
            public int compare(SignParam a, SignParam b) {
                return a.key.compareTo(b.key);
            }
        });
        FormBody.Builder builder = new FormBody.Builder();
        for (SignParam param : params) {
            builder.add(param.key, param.value);
        }
        // sign is not in the list, so it is not part of its own signed input.
        builder.add("sign", SignUtil.sign(params));
        return builder.build();
    }
}
