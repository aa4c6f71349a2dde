/*
 * A Glide target that ignores every result, failure and clear callback; the optional category
 * string is only checked together with the debug flag.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;

public class TVEmptyTarget<Z> extends TVCustomTarget<Z> {
    private final static boolean DEBUG = TVCommonLog.isDebug();
    private String mId;

    // Default Constructor
    public TVEmptyTarget() {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the default asks for the source size and
        // passes the parent's size check.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public TVEmptyTarget(int w, int h) {
        super(w, h);
    }

    public TVEmptyTarget(String category, int w, int h) {
        super(w, h);
        this.mId = category;
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (DEBUG && !TextUtils.isEmpty(mId)) {
            TVCommonLog.isDebug();
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (DEBUG && !TextUtils.isEmpty(mId)) {
            TVCommonLog.isDebug();
        }
    }

    @Override
    public void onResourceReady(@NonNull Z resource, Transition<? super Z> transition) {
        if (DEBUG && !TextUtils.isEmpty(mId)) {
            TVCommonLog.isDebug();
        }
    }
}
