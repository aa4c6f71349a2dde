/*
 * Supplies the common cookie string through a lazily created process-wide singleton. Once a JS
 * interface is registered through setJSInterface, getCommonCookie asks it; until then, it falls
 * back to the app setting proxy's sub-process lookup.
 */
package com.tencent.qqlivetv.h5;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;

public class CommonCookieManager {
    /**
     * Null until setJSInterface runs. Setting it back to null restores the proxy fallback.
     */
    private H5BrowserActivity.H5TVAPIProxyJSInterface jsInterface = null;
    private static CommonCookieManager instance = null;

    private CommonCookieManager() {
    }

    public synchronized static CommonCookieManager getInstance() {
        if (instance == null) {
            instance = new CommonCookieManager();
        }
        return instance;
    }

    public synchronized String getCommonCookie() {
        String cookie = "";
        if (jsInterface != null) {
            cookie = jsInterface.getCommonCookie();
        } else {
            cookie = AppSettingProxy.getInstance().getCommonCookieInSubProcess();
        }
        TVCommonLog.i("CommonCookieManager", "getCommonCookie");
        return cookie;
    }

    public synchronized void setJSInterface(H5BrowserActivity.H5TVAPIProxyJSInterface jsInterface) {
        TVCommonLog.i("CommonCookieManager", "setJSInterface");
        this.jsInterface = jsInterface;
    }
}
