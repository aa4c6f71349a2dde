package com.tencent.qqlive.utils.log;

/**
 * Log上传所需参数对象
 */
public class LogUploadParams {
    /**
     * Set to 4 or 1 by DailyLogUploadHelper.getNetType.
     */
    public int netType; // 当前网络环境
    public String appVersionName; // 当前应用版本名
    public String guid; // 当前应用GUID
    public String openid; // 当前登录用户Openid
    public String accessToken; // 当前登录Token
    public String appid; // APP Id
    /**
     * Not set by DailyLogUploadHelper.
     */
    public String userid;
    public String qua;
    public String deviceid; // 设备标识
    public int devlevel;  //设备等级
    public String ktLogin;
    public String ktUserid;
    public String vuserid; //vip user id
}
