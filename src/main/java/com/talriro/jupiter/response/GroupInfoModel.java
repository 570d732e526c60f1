package com.talriro.jupiter.response;

/**
 * A group as the web API gives it (Gson).
 */
public class GroupInfoModel {
    public JServerGroupInfo groupInfoModel;
}
