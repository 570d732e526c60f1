package com.dorraria.wkimtiandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alphacait.meetingcloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "master";
  public static final int VERSION_CODE = 62000;
  public static final String VERSION_NAME = "6.2.0.210623.d2950571";
    public static final String JUPITER_IP = "192.168.1.64";
    public static final int JUPITER_PORT = 7001;
    public static final String JUPITER_ID = "d_android_im_demo";
    public static final boolean mobile = true;
    public static final boolean updateVersion = true;
}
