package com.tencent.qqlivetv.h5;

public interface H5TVPAICommJsInterface {
	
	/** 打印日志 */
    public String log(String msg);
    
    /** 获取app 用户信息 */
    public String getUserInfo(String params);
    
    /** 获取QUA */
    public String getQUA(String key);
    
    /** 获取appinfo */
    public String getAppInfo(String key);
    
    /** 获取Webkey */
    public String getWebkeyFlag(String key);

    /**
     * 登录动作
     * 
     * @param data json格式的登录参数
     * @return 返回为json格式的字符串
     */
    public String onlogin(String data);
    
    /**
     * 获取app状态
     * 
     * @param key 状态key
     * @return 返回为json格式的字符串
     */
    public String getAppStatus(String key);
    
    /**
     * 启动一个直播界面
     * 
     * @param vid 视频ID
     * @return 返回为json格式的字符串
     */
    public String startLiveDetail(String vid);
    
    /**
     * 根据检索条件启动一个播放
     * 
     * @param data 检索条件，json格式的字符串
     * @return 返回为json格式的字符串
     */
    public String startPlayer(String data);
    
    /**
     * 启动一个详情界面
     * 
     * @param data json格式的参数
     * @return 返回为json格式的字符串
     */
    public String startDetail(String data);
    
    /**
     * 启动绑定界面
     * 
     * @param data json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  startBind(String data);
    
    /**
     * 跟app同步follow List
     * 
     * @param data json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  notifySyncFollowList(String data);
    
    /**
     * 启动一个比赛预定界面
     * 
     * @param data json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  startSportsMatchActivity(String data);
    
    /**
     * H5将信息同步给APP
     * 
     * @param info json格式的参数，key为pay或login时另做处理
     * @return 返回为json格式的字符串
     */
    public String setInfo(String info);
    
    public String onPay(String info);
    
    public String tryPlay(String info);
    
    public String play(String info);
    
    /**
     * 添加H5页面上报流水
     * 
     * @param info 上报信息
     * @return 返回为json格式的字符串
     */
    public String h5PageReport(String info);
    
    /**
     * 写入支付信息
     * 
     * @param info json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  writePayInfo(String info); 
    
    /**
     * 跳转到app页面
     * 
     * @param info json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  jumpAppPage(String info); 
    
    /**
     * 支付接口
     * 
     * @param info json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  startPay(String info); 
    
    /**
     * 跳转到其它h5页面
     * 
     * @param info json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  open(String info); 
    
    /**
     * 获取信息
     * 
     * @param info json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  getInfo(String info);
    
    /**
     * 上报一些日志
     * 
     * @param info json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  uploadLog(String info);
   
    /**
     * 获取设备信息
     * 
     * @param info json格式的参数
     * @return 返回为json格式的字符串
     */
    public String  getDeviceInfo(String info);
    
    //  电视H5 
    /**
     * 获取tvskey
     * 
     * @param action json格式的参数，cb为回调
     * @return 返回为json格式的字符串
     */
    public String getTvskey(String action);
 
    /** 退出登录 */
    public String logout(String action);
    
    /** 获取jsapi列表 */
    public String getJsApiInfo(String action);
    
    /** 获取msg消息 */
    public String getMsgInfo(String action);
    
    /**
     * 下载app结果通知
     * @param success
     * @param errorCode
     */
    public void onDownloadResult(boolean success, int errorCode);
    
    /**
     * 安装app结果通知
     * @param success
     * @param errorCode
     */
    public void onInstallResult(boolean success, int errorCode);
    
    /** 
     * 获取上次登陆
     * 
     * @param action json格式的参数
     * @return 返回为json格式的字符串
     */
    public String getLastLoginInfo(String action);
    
    public String openLETVPay(String info);
    
    /**
     * 启动应用
     * @param appName
     * @param params
     */
    public String startApp(String appName, String params);
    
    /**
     * 下载应用
     * @param appName
     * @param params
     * @param url
     * @param md5
     */
    public String downloadApp(String appName, String params, String url, String md5);
    
    /**
     * 安装应用
     * @param appName
     * @param params
     */
    public String installApp(String appName, String params);
    
}
