/*
 * Generic JCE request whose result is the raw response bytes. The URL, name, priority and optional
 * POST parameters are fixed at construction. A non-empty parameter map switches the method to
 * POST, and getParams later hands that same map, or null, to the base request.
 */
package com.tencent.qqlivetv.model.jce;

import com.tencent.qqlive.core.TenVideoGlobal;

import java.util.Map;

public class JceRequestHandlerC extends BaseJceRequest<byte[]> {
	private Priority mPriority;
	private String mRequestUrl;
	private String mRequestName;
	private Map<String, String> mPostParams;

	public JceRequestHandlerC(int priority, String url, String requestName, Map<String, String> params) {
		mRequestUrl = url;
		mRequestName = requestName;
		mPostParams = params;
		mPriority = getPriorityByValue(priority);
		if (params != null && params.size() > 0) {
			// 设置post方式
			setMethod(1);
		}
	}
	
	/**
	 * Maps 0 to LOW, 1 to NORMAL, 2 to HIGH and 3 to IMMEDIATE. Any other value, for example -1 or
	 * 7, falls back to NORMAL.
	 */
	private Priority getPriorityByValue(int priority) {
		Priority p;
		switch (priority) {
			case 0: {
				p = Priority.LOW;
				break;
			}
			case 1: {
				p = Priority.NORMAL;
				break;
			}
			case 2: {
				p = Priority.HIGH;
				break;
			}
			case 3: {
				p = Priority.IMMEDIATE;
				break;
			}
			default:
				p = Priority.NORMAL;
				break;
		}
		return p;
	}

	@Override
	public byte[] parseJce(byte[] data) {
		return data;
	}

	@Override
	public String makeRequestUrl() {
		return mRequestUrl + "&" + TenVideoGlobal.getCommonUrlSuffix();
	}

	@Override
	public String getRequstName() {
		return mRequestName;
	}

	@Override
	public Priority getPriority() {
		return mPriority;
	}

	@Override
	public Map<String, String> getParams() {
		return mPostParams;
	}
}
