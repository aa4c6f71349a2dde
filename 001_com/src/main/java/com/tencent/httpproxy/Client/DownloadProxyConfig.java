/*
 * Holds process-wide proxy settings in a lazily created singleton. It forwards server
 * configuration strings to the play manager when FactoryManager has one and reports that AIDL is
 * in use.
 */
package com.tencent.httpproxy.Client;

import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.FactoryManager;

import org.json.JSONObject;

public class DownloadProxyConfig {

	private static DownloadProxyConfig mClientInfo;
	private boolean mIsUseService = true;
	private String mServerConfig;
	private String mUpdateServerConfig;

	private DownloadProxyConfig() {

	}

	public static synchronized DownloadProxyConfig getInstance() {
		if (mClientInfo == null)
			mClientInfo = new DownloadProxyConfig();
		return mClientInfo;
	}

	public boolean getIsUseService() {
		return mIsUseService;
	}

	public void setUseService(boolean bUseService) {
		mIsUseService = bUseService;
	}

	public String getServerConfig() {
		return mServerConfig;
	}

	public void setServerConfig(String szConfig) {
		// Keeps only the httpproxy_config member for getServerConfig, and leaves the stored value
		// unchanged if that key is absent. Unparseable JSON returns early with nothing forwarded.
		// Otherwise the full input string, not the trimmed copy, is forwarded.
		if (!TextUtils.isEmpty(szConfig)) {
			try {
				JSONObject jsonConfig = new JSONObject(szConfig);
				if (jsonConfig.has("httpproxy_config")) {
					String[] names = new String[] { "httpproxy_config" };
					mServerConfig = new JSONObject(jsonConfig, names)
							.toString();
				}

			} catch (Throwable e) {
				e.printStackTrace();
				return;

			}

			if (FactoryManager.getPlayManager() != null
					&& FactoryManager.getUseAIDL()) {
				FactoryManager.getPlayManager().setServerConfig(szConfig);
			}
		}
	}

	public String getUpdateServeConfig() {
		return mUpdateServerConfig;
	}

	public void setUpdateServerConfig(String szConfig) {
		// Stored as given, including null or empty, before forwarding.
		mUpdateServerConfig = szConfig;
		if (FactoryManager.getPlayManager() != null
				&& FactoryManager.getUseAIDL()) {
			FactoryManager.getPlayManager().setUpdateModleServerConfig(
					szConfig);
		}
	}

}
