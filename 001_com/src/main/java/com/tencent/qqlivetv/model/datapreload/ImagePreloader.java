package com.tencent.qqlivetv.model.datapreload;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Fetches the bytes of one picture; the param and the tag are the picture's url, and the result is
 * the body as read.
 */
public class ImagePreloader extends BasePreloader {
    private static final String TAG = "ImagePreloader";

    @Override
    protected boolean accept(Object param) {
        if (!(param instanceof String) || TextUtils.isEmpty((String) param)) {
            return false;
        }
        setTag((String) param);
        return true;
    }

    @Override
    protected Object doPreload(Object param) throws Exception {
        return PagePreloader.fetch((String) param, null);
    }

    @Override
    protected void onPreloadError(Object param, Exception e) {
        TVCommonLog.e(TAG, "preload image " + param + " failed: " + e);
    }
}
