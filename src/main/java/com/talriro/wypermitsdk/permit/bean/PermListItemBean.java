/*
 * Plain holder for one permission group as PermitListResponse fills it, including its permission
 * keys.
 */
package com.talriro.wypermitsdk.permit.bean;

import java.util.List;

/**
 * 一组权限：说明与包含的系统权限
 */
public class PermListItemBean {
    public String conciseDesc;
    public String permissionDetail;
    public int permissionGroupId;
    public String permissionGroupName;
    public List<String> keyList;
}
