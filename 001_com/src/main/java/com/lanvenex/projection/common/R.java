package com.lanvenex.projection.common;

public final class R {
	private R() {}
}
