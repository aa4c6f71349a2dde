/*
 * Wraps play data delivered as JSON: it keeps the raw text and extracts the "format" string and an
 * isLocalVideo flag.
 */
package com.tencent.httpproxy.apiinner;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PlayDataInfo implements Serializable{
	private String mJson = null;
	private String mFormat = null;
	private boolean mIsLocalVideo = false;
	
	public PlayDataInfo(String json) {
		if (TextUtils.isEmpty(json)) {
			// Empty or null input leaves every field null or false.
			return;
		}
		try{
			JSONObject jo = new JSONObject(json);
			// mJson is assigned before the keys are read. A missing "format" still stores the JSON
			// but leaves the format null and the local flag false.
			mJson = json;
			mFormat = jo.getString("format");
			// Only the string value "1" counts as local; any other value means not local.
			mIsLocalVideo = "1".equals(jo.getString("isLocalVideo"));
		}catch(Throwable e) {
			e.printStackTrace();
		}
		
		
		
	}
	
	public String getFormat() {
		return mFormat;
	}
	
	public boolean isLocalVideo() {
		return mIsLocalVideo;
	}
	
	public String getJson() {
		return mJson;
	}
}
