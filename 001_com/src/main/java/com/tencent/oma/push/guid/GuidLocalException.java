package com.tencent.oma.push.guid;

import java.io.IOException;

/**
 * A guid request could not be made on this device (no network).
 */
public class GuidLocalException extends IOException {

	public GuidLocalException(String message) {
		super(message);
	}
}
