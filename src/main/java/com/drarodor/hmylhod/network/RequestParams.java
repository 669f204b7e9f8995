package com.drarodor.hmylhod.network;

import android.os.Build;

import java.util.HashMap;

public class RequestParams {
    private String apicode; // 接口编号
    private String token; // 鉴权(token)
    private HashMap<String, Object> args; // 业务参数, 为null则忽略.
    private String deviceinfo; // 设备环境

    /**
     * Token and device info are built anew for each request.
     */
    RequestParams(String apicode, HashMap<String, Object> args) {
        this.apicode = apicode;
        this.token = buildToken();
        this.args = args;
        this.deviceinfo = buildDeviceInfo();
    }

    /**
     * The deviceinfo format is: k1:v1;k2:v2;k3:v3;... <p>
     * <p/>
     * deviceinfo :<br>
     * OS:xxx//操作系统名称<br>
     * MobileType:xxxx //手机型号<br>
     * MobileSDK:xxxx//操作系统SDK Version<br>
     * OSRelease:xxx//操作系统版本<br>
     * AppVersionCode:xxx//app的版本号<br>
     */
    private String buildDeviceInfo() {
        // With SDK_INT 23 this part reads MobileSDK:23. AppVersionCode is always 125.
        return String
                .format("OS:%s;MobileType:%s;MobileSDK:%d;OSRelease:%s;AppVersionCode:%d", "Android",
                        Build.MODEL, Build.VERSION.SDK_INT, Build.VERSION.RELEASE, 125);
    }

    private String buildToken() {
        return "TOKEN_PLACEHOLDER";
    }

}
