/*
 * Maps each user action to a fixed integer code and back. getVal returns a constant's code, and
 * getOptionByVal turns a code back into a constant.
 */
package com.talriro.wypermitsdk.permit.bean;

/**
 * 描述用户操作
 * 0 第一次打开app
 * 1 协议更新
 * 2 用户执行登录操作
 * 3 用户执行注册操作
 * 4 用户执行注册并登录操作
 */
public enum WYUserOperateOption {
    FIRST_START_APP(0),PROTOCOL_UPDATE(1),
    USER_OPERATE_LOGIN(2),USER_OPERATE_REGISTER(3),
    USER_OPERATE_REGISTER_AND_LOGIN(4)
    ;
    /**
     * This is the code given in each constant's declaration, for example 2 for USER_OPERATE_LOGIN.
     */
    private int val;

    private WYUserOperateOption(int val){
        this.val = val;
    }

    /**
     * Only 0 to 4 map to their own constants. Any other value, such as 7 or -1, reaches the
     * default branch and returns FIRST_START_APP, so an unknown code looks the same as code 0.
     */
    public static WYUserOperateOption getOptionByVal(int val){
        WYUserOperateOption userOperateOption = FIRST_START_APP;
        switch (val){
            case 0:
                userOperateOption = FIRST_START_APP;
                break;
            case 1:
                userOperateOption = PROTOCOL_UPDATE;
                break;
            case 2:
                userOperateOption = USER_OPERATE_LOGIN;
                break;
            case 3:
                userOperateOption = USER_OPERATE_REGISTER;
                break;
            case 4:
                userOperateOption = USER_OPERATE_REGISTER_AND_LOGIN;
                break;
            default:
                break;
        }
        return userOperateOption;
    }

    public int getVal(){
        return val;
    }
}
