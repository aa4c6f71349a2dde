/*
 * Gives plugins the host's application objects, resource ids, build flags, version data, device
 * and account identifiers, and a few URLs and paths, through the IAppSetting interface. The class
 * keeps no state. Each method forwards in one step to a static host helper, a constant, or the
 * application singleton, so every result reflects what those hold at the moment of the call. Only
 * getResIdByName adds logic of its own: it picks a lookup by the resource type name.
 */
package com.tencent.qqlivetv.plugin.entity;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.plugincenter.proxy.IAppSetting;

/**
 * 提供给插件使用的主程序设置接口实现
 */
public class AppSettingEntity implements IAppSetting {
    /**
     * Each call reads the application singleton again instead of caching it, so the plugin gets
     * the very object the host holds at that moment.
     */
    public Application getApplication() {
        return QQLiveApplication.getApplication();
    }

    public AssetManager getAssets() {
        return QQLiveApplication.getApplication().getAssets();
    }

    /**
     * Resources come from the app context, while getAssets above goes through the Application
     * object.
     */
    public Resources getResources() {
        return QQLiveApplication.getAppContext().getResources();
    }

    /**
     * Maps a resource type name to the matching ResHelper lookup in the app context; matching uses
     * TextUtils.equals, so it is exact and case-sensitive. For example, ("string", "app_name")
     * reaches getStringResIDByName, while ("Layout", "main") matches no branch.
     */
    public int getResIdByName(String resType, String resName) {
        int resId = -1;
        if (TextUtils.equals(resType, "layout")) {
            resId = ResHelper.getLayoutResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "id")) {
            resId = ResHelper.getIdResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "string")) {
            resId = ResHelper.getStringResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "drawable")) {
            resId = ResHelper.getDrawableResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "raw")) {
            resId = ResHelper.getRawResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "dimen")) {
            resId = ResHelper.getDimenResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "color")) {
            resId = ResHelper.getColorResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "anim")) {
            resId = ResHelper.getAnimResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "style")) {
            resId = ResHelper.getStyleResIDByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "attr")) {
            resId = ResHelper.getAttrResIdByName(QQLiveApplication.getAppContext(), resName);
        } else if (TextUtils.equals(resType, "styleable")) {
            resId = ResHelper.getSytleableResIDByName(QQLiveApplication.getAppContext(), resName);
        }

        // Still -1 when resType is null or is none of the eleven supported names, because no
        // lookup ran.
        return resId;
    }

    public String getCommonConfig(String key) {
        return CommonCfgManager.getCommonCfg(key);
    }

    //debug版本
    public boolean isDebug() {
        // Reads TvBaseHelper, a different source from the GlobalCompileConfig flag that isTest
        // returns.
        return TvBaseHelper.isDebug();
    }

    //测试版本
    public boolean isTest() {
        return GlobalCompileConfig.isDebugVersion();
    }

    //app的VersionCode
    public int getAppVersionCode() {
        return TvBaseHelper.getAppVersionCode();
    }

    public int getSdkVersion() {
        return TvBaseHelper.getSdkVersion();
    }

    //app的versionName
    public String getAppVersionName() {
        return TvBaseHelper.getAppVersion();
    }

    public String getPackageName() {
        return TvBaseHelper.getPackageName();
    }

    public String getGUID() {
        return TvBaseHelper.getGUID();
    }

    public String getOPENID() {
        return AccountProxy.getOpenID();
    }

    public String getAppId() {
        // A constant from AppConstants, unlike getAppKey below, which asks TvBaseHelper at
        // runtime.
        return AppConstants.OPEN_APP_ID;
    }

    public String getAppKey() {
        return TvBaseHelper.getAppKey();
    }

    public String getAccessToken() {
        return AccountProxy.getAccessToken();
    }

    public String getQUA() {
        return TvBaseHelper.getTvAppQUA(true);
    }

    /**
     * No process check happens here; it returns the account proxy's common cookie in whatever
     * process calls it.
     */
    public String getCommonCookieInSubProcess() {
        return AccountProxy.getCommonCookie();
    }

    public String getPluginUpgradeUrl() {
        return UrlConstants.CGIPrefix.UPGRADE_URL;
    }

    public String getScreenCapDir(Context context) {
        return AppFilePaths.getScreenCapDir(context);
    }

    public String getVideoDomain() {
        return GlobalCompileConfig.getVideoDomain();
    }
}
