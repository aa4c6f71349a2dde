package com.tencent.oma.push.guid;

/**
 * Told how a guid report ended.
 */
public interface GuidReportCallBack {

	void onSuccess();

	void onError(int errorCode, String errorMessage);
}
