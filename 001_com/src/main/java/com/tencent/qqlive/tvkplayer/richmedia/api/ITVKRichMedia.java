/*
 * Contract for a rich-media component that receives player plugin events through onEvent, reports
 * a parsed ObleRiaConfig to a registered result listener, and drops that listener on release.
 */
package com.tencent.qqlive.tvkplayer.richmedia.api;

import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;

import obleria.ObleRiaConfig;

public interface ITVKRichMedia extends PluginEventListener {
    void release();

    @Override
    void onEvent(int arg1, int arg2, int arg3, String arg4, Object arg5);

    void setOnRichMediaResultListener(OnRichMediaResultListener listener);

    interface OnRichMediaResultListener {
        void onResult(ObleRiaConfig config);
    }
}
