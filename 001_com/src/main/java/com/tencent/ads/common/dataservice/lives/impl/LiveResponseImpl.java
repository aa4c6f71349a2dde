/*
 * Holds a live response: the raw bytes, an optional extra object set after construction, and the
 * parent's result and error objects. result() narrows these to VideoInfo and error() to ErrorCode.
 * Each returns null when the object is missing or of any other type.
 */
package com.tencent.ads.common.dataservice.lives.impl;

import com.tencent.ads.common.dataservice.http.impl.HttpErrorResponse;
import com.tencent.ads.common.dataservice.lives.LiveResponse;
import com.tencent.ads.data.VideoInfo;
import com.tencent.ads.view.ErrorCode;

import java.util.List;

import org.apache.http.NameValuePair;

public class LiveResponseImpl extends HttpErrorResponse implements LiveResponse {
	
	private byte[] data;
	private Object extra; // 扩展
	
	public LiveResponseImpl(int responseCode, byte[] data,
			VideoInfo videoInfoObject, List<NameValuePair> headers,
			Object errorObject) {
		super(responseCode, videoInfoObject, headers, errorObject);
		
		// data may be null, as in the synthetic failure response built by execSyncRequest.
		this.data = data;
	}

	@Override
	public VideoInfo result() {
		Object videoInfoObject = super.result();
		if (videoInfoObject instanceof VideoInfo) {
			return (VideoInfo) videoInfoObject;
		}
		return null;
	}

	@Override
	public ErrorCode error() {
		Object errorObject = super.error();
		if (errorObject instanceof ErrorCode) {
			return (ErrorCode) errorObject;
		}
		return null;
	}
	
	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public Object getExtra() {
		return extra;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}
}
