/*
 * Groups arrive under the JSON key "list"; a missing key leaves it null.
 */
package com.talriro.jupiter.response;

import java.util.List;

/**
 * Groups (Gson).
 */
public class GroupInfoListResponse {
    public List<JGroupInfo> list;
}
