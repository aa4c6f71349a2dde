/*
 * Sends two requests through BaseRequest2: a read request keyed "dyeing" that carries user data as
 * a "data" parameter, and a read-write request keyed "logUpload" whose body is supplied by the
 * caller and gets no extra parameters. One parser handles both replies: success means the JSON
 * "ret" equals 1, and "value" becomes the result string.
 */
package com.tencent.adcore.tad.serverproxy;

import com.tencent.adcore.tad.core.network.BaseRequest2;
import com.tencent.adcore.tad.core.network.ICommCallback;
import com.tencent.adcore.tad.core.network.NetworkRequest2;
import com.tencent.adcore.tad.core.network.NetworkCallback;
import com.tencent.adcore.tad.core.network.NetworkManager2;
import com.tencent.adcore.utility.AdCoreUtils;

import org.json.JSONObject;

public class DyeingServerProxy extends BaseRequest2 {
	public DyeingServerProxy(NetworkManager2 org, NetworkCallback callback) {
		super(org, callback);
	}

	@Override
	protected void prepareConfig(String url, NetworkRequest2 conf) {
		  if("dyeing".equals(url)) {
			  //只需要在http get的请求里面添加参数
			  conf.params.put("data", AdCoreUtils.getUserData(""));
		  }else if("logUpload".equals(url)) {
			  
		  }
	}
	
	@Override
	protected void onData(String from, byte[] data) {
		try {
			String responseStr = new String(data, "utf-8");
			JSONObject respJson = new JSONObject(responseStr);
			// Unlike the dsr service, success here is ret 1; a missing ret gives -1, which counts
			// as failure.
			notifyWithUrl = respJson.optInt("ret", -1) == 1;
			result = respJson.optString("value");
		}catch(Exception e) {
			notifyWithUrl = false;
			result = "parse response error";
		}
	}
	
	public void requestDyeing() {
		doRequest(ICommCallback.MODE.READ, null, "dyeing", 1, 5000); 
	}
	
	public void uploadLog(byte[] logData) {
		doRequest(ICommCallback.MODE.READ_WRITE, logData, "logUpload", 1, 5000);
	}
}
