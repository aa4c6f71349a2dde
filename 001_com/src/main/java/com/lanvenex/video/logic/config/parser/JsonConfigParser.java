package com.lanvenex.video.logic.config.parser;

import com.lanvenex.utils.log.TVCommonLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a config value that holds a JSON object. Text that is not a JSON object gives null.
 */
public class JsonConfigParser extends AbstractConfigParser<JSONObject> {

    @Override
    public JSONObject parser(String data) {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            TVCommonLog.e("JsonConfigParser", "parser: not a json object: " + e.getMessage());
            return null;
        }
    }
}
