package com.lanvenex.video;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

	public static final String MSG_AUTHORITY = "com.lanvenex.msg.lib.db.comktcpsvideo";
}
