/*
 * Holds one shared, mutable static JSONObject, null until something assigns it.
 */
package com.lanvenex.video.logic.config.data;

import org.json.JSONObject;

/**
 * default_common_config.json 的解析结果
 */
public class DefaultCommonConfig {

	public static JSONObject sConfig;
}
