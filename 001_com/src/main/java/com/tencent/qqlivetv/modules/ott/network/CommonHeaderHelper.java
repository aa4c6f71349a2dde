/*
 * Lazily creates one shared holder, using double-checked locking on the class, that keeps a single
 * ICommonHeaderConfig. ITVRequest's default constructor reads this holder, so a config must be
 * registered before requests are built for its headers to apply.
 */
package com.tencent.qqlivetv.modules.ott.network;

/**
 * 通过这个类来网络库注册公共Header
 */
public class CommonHeaderHelper {
    private volatile static CommonHeaderHelper sInstance = null;
    private ICommonHeaderConfig mConfig = null;

    private CommonHeaderHelper() {
    }

    public static CommonHeaderHelper getInstance(){
        if (sInstance == null) {
            synchronized (CommonHeaderHelper.class) {
                if (sInstance == null) {
                    sInstance = new CommonHeaderHelper();
                }
            }
        }
        return sInstance;
    }

    public ICommonHeaderConfig getCommonHeaderImp(){
        return mConfig;
    }

    public void registerCommonHeaderImp(ICommonHeaderConfig config) {
        mConfig = config;
    }
}
