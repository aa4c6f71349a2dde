/*
 * Extracts launch parameters from an Intent and keeps the launch source in static state that every
 * instance shares. matchJumpScheme parses a data URI of the form scheme:body?key=value&...,
 * storing the action key in the public field and every other key in a per-instance map. When the
 * URI is missing or does not fit that shape, it falls back to the pull_from string extra. The
 * source defaults to 10000, changes only to non-empty values, and goes back to the default through
 * reset.
 */
package com.lanvenex.utils.app;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.tvapp.easyndk.TVCommonNDKHelper;
import com.lanvenex.utils.log.TVCommonLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class JumpAction {

    private String tag = "JumpAction";
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Defaults to "0" and is replaced only when the query carries a non-empty action key, matched
     * ignoring case.
     */
    public String action = "0";
    private static boolean jumpOther = false;
    private static String pullFrom = "10000";

    public JumpAction(Activity activity) {
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        if (params.containsKey(key)) {
            return params.get(key);
        }
        return "";
    }

    /**
     * 提取跳转参数
     * 跳转Scheme
     *
     * @return 是否跳转成功，如果不是合法的跳转参数返回false，
     */
    public boolean matchJumpScheme(Intent intent, String scheme) {
        if (intent == null) return false;
        String uriString = intent.getDataString();
        if (TextUtils.isEmpty(uriString)) return readPullFromExtra(intent);
        // Example with scheme tvapp: tvapp:open?action=1&pull_from=abc splits into tvapp:open and
        // the query, while a second question mark gives three parts and falls back to the extra.
        String[] splits = uriString.split("\\?");
        if (splits.length != 2) {
            for (int i = 0; i < splits.length; ++i) {
            }
            return readPullFromExtra(intent);
        }
        String schemeString = splits[0];
        String query = splits[1];
        splits = schemeString.split(":");
        if (splits.length != 2) return readPullFromExtra(intent);
        String s = splits[0];

        if (TextUtils.isEmpty(s) || !s.equalsIgnoreCase(scheme)) {
            return readPullFromExtra(intent);
        }

        splits = query.split("&");
        for (int i = 0; i < splits.length; ++i) {
            if (TextUtils.isEmpty(splits[i])) continue;
            int index = splits[i].indexOf("=");
            // Skips pieces with no '=' (index -1) and pieces whose key is empty because '=' comes
            // first, such as =x.
            if (index <= 0 || index >= splits[i].length()) continue;
            String key = splits[i].substring(0, index);
            String value = splits[i].substring(index + 1, splits[i].length());
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;
            try {
                // If decoding fails, the raw text is kept, because value is only reassigned on
                // success.
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e(tag, "UnsupportedEncodingException=" + e.getMessage());
            } catch (IllegalArgumentException e) {
                TVCommonLog.e(tag, "IllegalArgumentException=" + e.getMessage());
            }
            if (key.equalsIgnoreCase("action")) {
                action = value;
            } else {
                putParam(key, value);
            }
        }
        // When pull_from is absent, getParam yields an empty string that setPullFrom ignores, so
        // the previous source stays; the method returns true even when no pair was usable.
        setPullFrom(getParam("pull_from"));
        return true;
    }

    public static String getPullFrom() {
        return pullFrom;
    }

    private void setPullFrom(String from) {
        if (TextUtils.isEmpty(from)) return;
        JumpAction.pullFrom = from;
    }

    /**
     * Pushes the shared source and flag to the native helper; any exception is printed, not
     * rethrown.
     */
    public void setPullFromToJNI() {
        try {
            // 设置来源到JNI层
            TVCommonNDKHelper.setPullFrom(JumpAction.pullFrom, JumpAction.jumpOther);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static boolean isJumpOther() {
        return JumpAction.jumpOther;
    }

    /**
     * Returns true only when the Intent carries a non-empty pull_from extra, which then becomes
     * the shared source.
     */
    private boolean readPullFromExtra(Intent intent) {
        if (intent == null) return false;
        String s = intent.getStringExtra("pull_from");
        if (TextUtils.isEmpty(s)) return false;
        setPullFrom(s);
        return true;
    }

    public static void reset() {
        JumpAction.pullFrom = "10000";
        JumpAction.jumpOther = false;
    }
}
