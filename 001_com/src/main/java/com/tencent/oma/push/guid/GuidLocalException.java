package com.tencent.oma.push.guid;

/**
 * A guid request could not be made on this device (no network).
 */
public class GuidLocalException extends Exception {

	public GuidLocalException(String message) {
		super(message);
	}
}
