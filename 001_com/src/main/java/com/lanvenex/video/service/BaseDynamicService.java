/*
 * Service base class whose context and host are supplied from outside. initialize must be called
 * before any Context method is used, because it attaches the base context.
 */
package com.lanvenex.video.service;

import android.app.Service;
import android.content.Context;

public abstract class BaseDynamicService extends Service {

    private Service host;

    public Service getHost() {
        return host;
    }

    /**
     * ContextWrapper allows a base context to be attached only once, so a second call throws
     * IllegalStateException.
     */
    public void initialize(Context base, Service host) {
        attachBaseContext(base);
        this.host = host;
    }
}
