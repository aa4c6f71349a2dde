/*
 * Turns authentication off: auth only logs, so no runnable is posted, and the hooks return null or
 * do nothing.
 */
package com.tencent.qqlivetv.model.auth.impl;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;

public class DefaultAuthManager extends BaseAuthManager {

    public DefaultAuthManager(Context context, String domin) {
        super(context, domin);
    }

    /**
     * Overrides the base flow, so the network check, receiver and delayed check never start.
     */
    @Override
    public void auth() {
        TVCommonLog.e("DefaultAuthManager", "default no need auth");
    }


    @Override
    protected String login() {
        return null;
    }

    @Override
    protected void checkSN() {

    }

    @Override
    protected String getAuthFailMessage() {
        return null;
    }

    @Override
    protected String getAuthFailMessageSuffix() {
        return null;
    }

    @Override
    protected String getAuthFailTitle() {
        return null;
    }

    @Override
    protected String getSn() {
        return null;
    }
}
