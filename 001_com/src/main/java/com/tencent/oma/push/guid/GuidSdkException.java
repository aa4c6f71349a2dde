package com.tencent.oma.push.guid;

/**
 * The guid SDK was used wrongly (wrong mode, bad guid, missing appid) or failed inside.
 */
public class GuidSdkException extends Exception {

	public GuidSdkException(String message) {
		super(message);
	}

	public GuidSdkException(String message, Throwable cause) {
		super(message, cause);
	}
}
