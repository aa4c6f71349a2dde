/*
 * Plain holder of an error code, a business code, the request URL and a message; the empty
 * constructor leaves zeros and empty strings, and toString prints all four fields.
 */
package com.tencent.qqlive.core;

public class RespErrorData {
	public int errCode = 0;
	public int bizCode = 0;
	public String reqUrl = "";
	public String errMsg = "";
	
	@Override
	public String toString() {
		return "RespErrorData [errCode=" + errCode + ", bizCode=" + bizCode
				+ ", reqUrl=" + reqUrl + ", errMsg=" + errMsg + "]";
	}
	public RespErrorData() {}
	public RespErrorData(int errCode, int bizCode, String reqUrl, String errMsg) {
		this.errCode = errCode;
		this.bizCode = bizCode;
		this.reqUrl = reqUrl;
		this.errMsg = errMsg;
	}
	
}
