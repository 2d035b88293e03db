package com.gardarel.live.utils;

/**
 * Broadcast action strings. GardarelReceiver compares incoming intent actions against these exact
 * values.
 */
public class ConstantUtils {
    public static String MSG_REFRESH_HOME_LIST = "refresh_home_list";
    public static String MSG_LOGOUT = "logout";
}
