/*
 * Converts permission lists between JSON and PermListItemBean objects. On the way back to JSON it
 * adds a "state" for each item, based on whether the app currently holds every permission in its
 * keyList. parsePermList reads a {"permList":[...]} string; toJsonObject writes that same shape,
 * and toJsonArray writes only the array. Both writers use the same state rule, which depends on
 * whether the device runs below API 23.
 */
package com.talriro.wypermitsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.talriro.wypermitsdk.permit.bean.PermListItemBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionUtil {


    public static ArrayList<PermListItemBean> parsePermList(String permStr){
        ArrayList<PermListItemBean> permList=new ArrayList<PermListItemBean>();
        // An empty string or the literal text "null" returns an empty list without parsing.
        if(!TextUtils.isEmpty(permStr)&&!permStr.equals("null")){
            try {
                JSONObject permJsonObject = new JSONObject(permStr);
                // A missing "permList" or malformed JSON throws here and is caught below, giving
                // an empty list; a failure on a later item keeps the items already added.
                JSONArray permArray=permJsonObject.getJSONArray("permList");

                for(int i=0;i<permArray.length();i++){
                    JSONObject perm=permArray.getJSONObject(i);
                    PermListItemBean permListItemBean=new PermListItemBean();
                    // The opt reads turn absent fields into "" for strings and 0 for
                    // permissionGroupId instead of failing.
                    permListItemBean.conciseDesc = perm.optString("conciseDesc");
                    permListItemBean.permissionDetail = perm.optString("permissionDetail");
                    permListItemBean.permissionGroupId = perm.optInt("permissionGroupId");
                    permListItemBean.permissionGroupName = perm.optString("permissionGroupName");

                    permListItemBean.keyList = new ArrayList<String>();
                    JSONArray keyListParams=perm.optJSONArray("keyList");
                    for(int j=0;keyListParams!=null&&j<keyListParams.length();j++){
                        Object key=keyListParams.opt(j);
                        // Non-string entries in keyList, such as numbers or nulls, are skipped.
                        if(key instanceof String){
                            permListItemBean.keyList .add((String)key);
                        }
                    }

                    permList.add(permListItemBean);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return  permList;
    }

    public static JSONObject toJsonObject(Context context,List<PermListItemBean> permissionList){
        JSONObject accreditData=new  JSONObject();
        JSONArray permList=new  JSONArray();
        try {

            for(int i=0;i<permissionList.size();i++){
                PermListItemBean  permListItemBean=permissionList.get(i);
                JSONObject perObje =new JSONObject();
                perObje.put("conciseDesc",permListItemBean.conciseDesc);
                perObje.put("permissionDetail",permListItemBean.permissionDetail);
                perObje.put("permissionGroupId",permListItemBean.permissionGroupId);
                perObje.put("permissionGroupName",permListItemBean.permissionGroupName);
                perObje.put("keyList",new JSONArray(permListItemBean.keyList));
                // With no keys the item gets 2. Otherwise the loop stops at the first missing
                // permission, giving 2 below API 23 and 0 from 23 on. If all are held, the last
                // pass leaves 0 below 23 and 1 from 23 on. Example on API 30 with keys [A held, B
                // denied]: A sets 1, then B sets 0 and ends the loop.
                int state=0;
                if(permListItemBean.keyList!=null&&permListItemBean.keyList.size()>0){

                    for (int j= 0;j<permListItemBean.keyList.size();j++) {
                        if(!hasPermission(context,permListItemBean.keyList.get(j))){
                            if(isBelowMarshmallow()){
                                state=2;
                            }else {
                                state=0;
                            }
                            break ;
                        }else {
                            if(isBelowMarshmallow()){
                                state=0;
                            }else {
                                state=1;
                            }
                        }
                    }
                }else{
                    state=2;
                }
                perObje.put("state",state);

                permList.put(perObje);
            }
            // "permList" is added only after the loop, so a JSONException partway through returns
            // an object without that key at all.
            accreditData.put("permList",permList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  accreditData;
    }

    /**
     * API 23 is Marshmallow, the level from which dangerous permissions are granted at runtime.
     */
    public static boolean isBelowMarshmallow() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }




    public  static boolean hasPermission(Context context,String permission){
        // Only PERMISSION_DENIED counts as missing; any other result is treated as granted.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            // 没有权限。
            return false;
        } else {
            // 有权限。
            return true;
        }
    }




    /**
     * Same item layout and state rule as toJsonObject, but returns the bare array; on a
     * JSONException it returns the items put before the failure.
     */
    public static JSONArray toJsonArray(Context context,List<PermListItemBean> permissionList){
        JSONArray permList = new JSONArray();
        try {

            for(int i=0;i<permissionList.size();i++){
                PermListItemBean  permListItemBean=permissionList.get(i);
                JSONObject perObje =new JSONObject();
                perObje.put("conciseDesc",permListItemBean.conciseDesc);
                perObje.put("permissionDetail",permListItemBean.permissionDetail);
                perObje.put("permissionGroupId",permListItemBean.permissionGroupId);
                perObje.put("permissionGroupName",permListItemBean.permissionGroupName);
                perObje.put("keyList",new JSONArray(permListItemBean.keyList));
                int state=0;
                if(permListItemBean.keyList!=null&&permListItemBean.keyList.size()>0){

                    for (int j= 0;j<permListItemBean.keyList.size();j++) {
                        if(!hasPermission(context,permListItemBean.keyList.get(j))){
                            if(isBelowMarshmallow()){
                                state=2;
                            }else {
                                state=0;
                            }
                            break ;
                        }else {
                            if(isBelowMarshmallow()){
                                state=0;
                            }else {
                                state=1;
                            }
                        }
                    }
                }else{
                    state=2;
                }
                perObje.put("state",state);

                permList.put(perObje);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  permList;
    }
}
