package com.tencent.oma.push.guid;

/**
 * The guid server answered with a non-zero code.
 */
public class GuidServerException extends RuntimeException {

	final int code;

	private final String msg;

	public GuidServerException(int code, String msg) {
		super("code: " + code + ", msg: " + msg);
		this.code = code;
		this.msg = msg;
	}

	public int getErrorCode() {
		return code;
	}

	public String getErrorMessage() {
		return msg;
	}
}
