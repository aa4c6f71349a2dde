package com.tencent.qqlivetv.start;

import android.content.Context;

public class AppStartFactory {
    private static IAppStart sAppStart;

    /**
     * 设置自定义IappStart
     *
     * @param appStart input appStart
     */
    public static void setAppStartManager(IAppStart appStart) {
        sAppStart = appStart;
    }

    /**
     * 获取通用IAppStart 如没有设置自定义，则返回默认
     *
     * @param context input context
     * @return default IAppStart
     */
    public static IAppStart getAppStartManager(Context context) {
        // A custom instance set through setAppStartManager always takes precedence; with none set,
        // the default is built from the given context.
        return AppStartFactory.sAppStart != null ? AppStartFactory.sAppStart :
                AppStartManagerImpl.getInstance(context);
    }

}
