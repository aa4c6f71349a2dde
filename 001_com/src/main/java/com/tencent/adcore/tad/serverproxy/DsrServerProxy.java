/*
 * Wraps two HTTP exchanges on the BaseRequest2 machinery: a "dsrAuth" request that trades an app
 * id and secret for an access token, and a "dsr" request that posts a body with that token and
 * reads back recognised sentences. Each public request method stores its inputs in fields, then
 * calls doRequest. The base class then calls prepareConfig to turn those fields into query
 * parameters, and later onData with the reply, keyed by the same url string. onData records the
 * outcome in the inherited notifyWithUrl, result and errorMessage fields, and in the token,
 * expiry, return code and sentence list that the getters expose.
 */
package com.tencent.adcore.tad.serverproxy;

import android.text.TextUtils;

import com.tencent.adcore.tad.core.network.BaseRequest2;
import com.tencent.adcore.tad.core.network.ICommCallback;
import com.tencent.adcore.tad.core.network.NetworkRequest2;
import com.tencent.adcore.tad.core.network.NetworkCallback;
import com.tencent.adcore.tad.core.network.NetworkManager2;
import com.tencent.adcore.utility.AdLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * dsr server proxy
 */
public class DsrServerProxy extends BaseRequest2 {   
	/**
	 * Held only so prepareConfig can add them to the next "dsrAuth" request.
	 */
	private String appId;
	private String secret; 
	private String accessToken;
	/**
	 * Set from the "expires_in" field of an auth reply, or -1 when that field is absent.
	 */
	private long tokenExpiresIn;
	private int retCode;
	/**
	 * Refilled on each "dsr" reply, so it holds at most one reply's sentences.
	 */
	private ArrayList<Sentence> sentences = new ArrayList<Sentence>();
	
	private static String grantTypeKey = "grant_type";
	private static String appIdKey = "appid";
	private static String secretKey = "secret";
	private static String accessTokenKey = "access_token";
	
	public DsrServerProxy(NetworkManager2 org, NetworkCallback callback) {
		super(org, callback);
	}
	
	public void requestSentences(String token, byte[] body) {
		// Clearing before sending means a reply that fails to parse leaves no sentences from an
		// earlier request.
		sentences.clear();
		this.accessToken = token;
		doRequest(ICommCallback.MODE.READ_WRITE, body, "dsr", 1, 5000);
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Long getTokenExpiresIn() {
		return tokenExpiresIn;
	}
	
	public int getRetCode() {
		return retCode;
	}
	
	/**
	 * Returns the live list, which the next requestSentences call clears in place.
	 */
	public ArrayList<Sentence> getSentences() {
		return sentences;
	}
	
	/**
	 * 获取access token
	 */
	public void requestAccessToken(String appId, String secret) {
		this.appId = appId;
		this.secret = secret;
		
		doRequest(ICommCallback.MODE.READ, null, "dsrAuth", 1, 5000);		
	}
	
	@Override
	protected void prepareConfig(String url, NetworkRequest2 conf) {	  
		  if("dsrAuth".equals(url)) {
			  // Credentials are added only when the request carries no query string already.
			  if(TextUtils.isEmpty(conf.queryString)) {
				  conf.params.put(grantTypeKey, "client_credential");
				  conf.params.put(appIdKey, this.appId);
				  conf.params.put(secretKey, this.secret);
			  }
		  }else if("dsr".equals(url)){
			  // The token comes from requestSentences, or from the last successful auth reply if
			  // that arrived later.
			  conf.params.put(accessTokenKey, this.accessToken);
		  }
	}
	
	@Override
	protected void onData(String from, byte[] data) {
		JSONObject jsonObj;		
		
		try {
			String content = new String(data, "utf-8");
			
			AdLogger.info(this.getClass().getName(), "received response:" + content);
			
			jsonObj = new JSONObject(content);
		} catch(JSONException|UnsupportedEncodingException e) {
			this.notifyWithUrl = false;
			this.result = "parse response error";
			jsonObj = null;
		}
		
		if(jsonObj == null) {
			return;
		}
		
		try {
			if("dsrAuth".equals(from)) {
				// Either key marks a failed auth; errcode becomes errorMessage and errmsg becomes
				// result.
				if(jsonObj.has("errcode") || jsonObj.has("errmsg")) {
					this.notifyWithUrl = false;
					this.errorMessage = jsonObj.optString("errcode");
					this.result = jsonObj.optString("errmsg");
				}else {
					this.notifyWithUrl = true;
					// A reply without a token yields an empty string rather than null.
					this.accessToken = jsonObj.optString("access_token", "");
					this.tokenExpiresIn = jsonObj.optLong("expires_in", -1);
				}
			}else if("dsr".equals(from)) {
				sentences.clear();
				// Only a return code of 0 counts as success; a reply without "ret" gets -1 and
				// takes the error branch.
				this.retCode = jsonObj.optInt("ret", -1);
				if(this.retCode == 0) {
					this.notifyWithUrl = true;
					// If "res" exists but lacks a "sentences" array or holds a malformed entry,
					// the reply is treated as an error and the list is left empty.
					if(jsonObj.has("res")) {
						JSONObject res = jsonObj.getJSONObject("res");
						JSONArray array = res.getJSONArray("sentences");
						for(int i=0;i<array.length();i++) {
							Sentence s = Sentence.parseSentence(array.getJSONObject(i));
							sentences.add(s);
						}
					}
				}else {
					this.notifyWithUrl = false;
					this.errorMessage = jsonObj.optString("errcode");
					this.result = jsonObj.optString("errmsg");
				}
			}
		}catch(JSONException e) {
			AdLogger.error("DsrServerProxy", e);
			sentences.clear();
			this.notifyWithUrl = false;
			this.result = "parse response error";
		}		
	}
	
	public static class Sentence {
		public String text;
		public float confidence;
		public float similarity;
		public String comment;
		
		/**
		 * Missing text or comment fields become empty strings, and missing numeric fields become
		 * NaN, because optDouble returns NaN by default.
		 */
		public static Sentence parseSentence(JSONObject jsonObject) {
			Sentence r = new Sentence();
			r.text = jsonObject.optString("text");
			r.confidence = (float)jsonObject.optDouble("confidence");
			r.similarity = (float)jsonObject.optDouble("similarity");
			r.comment = jsonObject.optString("comment");
			return r;
		}

		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			// "%2f" sets a minimum width of 2 and keeps the default six decimals, so 0.5 prints as
			// "0.500000".
			sb.append("[").append(text).append(";").append(String.format("%2f", confidence))
			  .append(";").append(String.format("%2f", similarity))
			  .append(";").append(comment).append("]");
			return sb.toString();
		}
	}
}
