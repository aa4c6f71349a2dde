package com.tencent.qqlivetv.start;

public interface IAppStart {
    /**
     * app create
     */
    public static final String APP_CREATE_ACTION = "app_create_action";
    /**
     * Startup status codes run in the order the app moves through them, from create (1) up to
     * open-jump init (5).
     */
    int STATUS_APP_CREATE = 1;
    int STATUS_AD_SPLASH_CREATE = 2;
    int STATUS_AD_SPLASH_FINISHED = 3;
    int STATUS_START_FINISHED = 4;
    int STATUS_OPEN_JUMP_INIT = 5;

    String getPlatform();

    /**
     * 更新app的初始化状态
     *
     * @param status input status
     */
    void setAppInitStatuts(int status);

    /**
     * 获取app的初始化状态
     *
     * @return app init status
     */
    int getAppInitStatuts();

    /**
     * 获取app启动时间
     */
    String getAppStarTime();

    /**
     * 在appiction中执行 初始化magnifiersdk 所有的启动操作 在splash之前 需要调用的此方法
     */
    void initMagnifierSDK();

    /**
     * Implementations decide whether the player SDK still needs starting, so repeated calls are
     * expected.
     */
    void initPlayerSdkIfNeed();
}
