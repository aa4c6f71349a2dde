/*
 * Keeps process-wide proxy settings in one lazily created instance: the service flag, the server
 * config cut down to its "httpproxy_config" entry, and an update config. Each config setter also
 * passes the raw string on to the play manager from FactoryManager. The server config goes there
 * only when the service flag in ProxyConfig is off. The update config goes there only when
 * FactoryManager reports AIDL in use.
 */
package com.tencent.httpproxy.apiinner;

import android.text.TextUtils;

import org.json.JSONObject;

public class DownloadProxyConfig {

    private boolean mIsUseService = true;

    private static DownloadProxyConfig mClientInfo;
    
    private String mServerConfig;
    
    private String mUpdateServerConfig;

    private DownloadProxyConfig() {

    }

    public static synchronized DownloadProxyConfig getInstance() {
        if (mClientInfo == null) {
            mClientInfo = new DownloadProxyConfig();
        }

        return mClientInfo;
    }

    public boolean getIsUseService() {
        return mIsUseService;
    }

    public void setUseService(boolean service) {
        mIsUseService = service;

    }
    
    public String getServerConfig() {
    	return mServerConfig;
    }
    
    public void setServerConfig(String config) {
    	if (TextUtils.isEmpty(config)) 
    		return;
    	try {
    		JSONObject jo = new JSONObject(config);
    		//获取序列的config
    		if (jo.has("httpproxy_config")) {
    			// The key-list constructor copies only the named keys, so the stored string holds
    			// just "httpproxy_config". If the key is absent, mServerConfig keeps its earlier
    			// value.
    			JSONObject newJo = new JSONObject(jo,new String[]{"httpproxy_config"});
    			mServerConfig = newJo.toString();
    		}
    	}catch(Throwable e) {
    		e.printStackTrace();
    		// Unparsable input returns here, so nothing is forwarded to the play manager.
    		return ;
    	}
    	// The whole unfiltered string is forwarded, not the reduced one stored above.
    	if (FactoryManager.getPlayManager() != null && !FactoryManager.getIsUseService()) {
    		FactoryManager.getPlayManager().setServerConfig(config);
    	}
    }
    
    public String getUpdateServeConfig() {
    	return mUpdateServerConfig;
    }
    
    public void setUpdateServerConfig(String config) {
    	// Stored unconditionally, even when null or empty.
    	mUpdateServerConfig = config;
    	if (FactoryManager.getPlayManager() != null && FactoryManager.getUseAIDL()) {
    		FactoryManager.getPlayManager().setUpdateModleServerConfig(config);
    	}
    }
}
