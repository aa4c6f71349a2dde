package com.tencent.qqlivetv.plugincenter.quickplug;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.quickplug.contract.IHostProvider;

import java.util.Map;

/**
 * Host values for one quick plugin: the host application and the host's common config by key.
 */
public class QuickPlugHost implements IHostProvider {
    private final String mPkgName;

    public QuickPlugHost(String pkgName) {
        mPkgName = pkgName;
    }

    @Override
    public Application getHostApp() {
        return AppSettingProxy.getInstance().getApplication();
    }

    @Override
    public String getString(String key, String defValue) {
        return AppSettingProxy.getInstance().getCommonConfig(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        String value = AppSettingProxy.getInstance().getCommonConfig(key, null);
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * The host keeps no structured values for plugins, so the caller's default is returned.
     */
    @Override
    public Map<String, Object> getComplexInfo(String key, Map<String, Object> defValue) {
        return defValue;
    }
}
