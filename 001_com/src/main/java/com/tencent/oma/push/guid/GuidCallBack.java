package com.tencent.oma.push.guid;

/**
 * Told the guid once it is applied for, or why it could not be.
 */
public interface GuidCallBack {

	void onSuccess(String guid);

	void onError(int errorCode, String errorMessage);
}
