package com.tencent.qqlivetv.midelia.data;

import android.text.TextUtils;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;

/**
 * 快捷浮层账号按钮的超级会员信息，以及宿主保存的超级会员跳转动作
 */
public class ZvipInfo {
    private static volatile int sSvipActionId;
    private static volatile String sSvipActionJson;

    public boolean isLogin;
    public boolean isSvipOrExpired;
    public boolean isSvipExpired;
    public String bidtype;
    public String icon_on;
    public String icon_off;

    public static void saveSvipAction(int actionId, String actionJson) {
        sSvipActionId = actionId;
        sSvipActionJson = actionJson;
    }

    /**
     * 按保存的超级会员动作跳转；没有保存过动作时返回 false
     */
    public boolean jumpTo() {
        int actionId = sSvipActionId;
        String actionJson = sSvipActionJson;
        if (actionId <= 0 || TextUtils.isEmpty(actionJson)) {
            return false;
        }
        return FrameManager.getInstance().startFrame(actionId, ActionValueMap.parseToMap(actionJson));
    }
}
