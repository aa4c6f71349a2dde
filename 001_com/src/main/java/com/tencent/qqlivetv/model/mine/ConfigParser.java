package com.tencent.qqlivetv.model.mine;

import java.util.List;

import org.json.JSONObject;

public interface ConfigParser {
	/**
	 * Receives the configuration as a JSON object to read values from.
	 */
	void parserConfigs(JSONObject json);
	/**
	 * The isInCache flag lets implementations handle cached config differently from freshly
	 * fetched config.
	 */
	void postConfigs(boolean isInCache);
	/**
	 * 功能配置项进行注册
	 */
	void registerConfigs(List<String> list);
}
