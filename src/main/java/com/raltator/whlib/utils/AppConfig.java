/*
 * Holds fixed build constants and picks the base URL of the payment service from a system property
 * or App's mode.
 */
package com.raltator.whlib.utils;

import com.raltator.whlib.App;

public class AppConfig {
    private static final int DEBUG = 1;
    private static final int TEST = 2;
    private static final int ONLINE = 0;
    public static final String version = "1.1.6";
    public static final int    source  = 1;
    public static final String platformType = "2";
    public static final String appType = "2";
    public static final String uuid_path = "/Android/data/com.raltator.mobile/uuid/";    
    private static final String up_pay_mode = "00";
    public static final boolean isGame   = false;
    public static final boolean isTest   = false;
    
    public static String getUpPayMode(){
        return up_pay_mode;
    }
    public static String getServicePlatform(){
        // 设置了 servicePlatform 系统属性时(本机的测试服务器)使用该地址
        String platform = System.getProperty("servicePlatform");
        if (platform != null && !"".equals(platform)) {
            return platform;
        }
        // Otherwise App's mode decides: DEBUG (1) and TEST (2) each map to their own server, and
        // any other value, including ONLINE (0), falls through to the last address.
        return (App.instance().getMode() == DEBUG)?
              "https://testm.payment.example/msdk/safepay": 
          (App.instance().getMode() == TEST)?
              "https://funcm.payment.example/msdk/safepay":
              "https://mpay.payment.example/msdk/safepay";
    }
    
    /**
     * Returns the ONLINE value 0, the mode that getServicePlatform resolves to the final address.
     */
    public static int getOnline(){
        return ONLINE;
    }
}
