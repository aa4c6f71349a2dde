package com.tencent.qqlive.projection.control;

import android.content.Intent;

public interface IProjectionCommListener {
    /**
     * Single callback taking an Intent and an info string, returning a boolean.
     */
    boolean onPluginStartActivity(Intent intent, String refCompInfo);
}
