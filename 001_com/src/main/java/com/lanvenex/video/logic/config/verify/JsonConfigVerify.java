/*
 * Accepts text that parses as a JSON object and rejects text that fails to parse; empty or null
 * text falls through to the base verify, which returns true.
 */
package com.lanvenex.video.logic.config.verify;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符如果是json格式文本，可以借助此类来校验
 */
public class JsonConfigVerify extends AbstractConfigVerify {

    @Override
    public boolean verify(String rawString) {
        if(!TextUtils.isEmpty(rawString)) {
            try {
                JSONObject obj = new JSONObject(rawString);
                return obj.length() >= 0;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return super.verify(rawString);
    }
}
