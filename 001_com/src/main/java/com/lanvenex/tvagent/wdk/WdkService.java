package com.lanvenex.tvagent.wdk;

import android.content.Context;

import java.util.Properties;

/**
 * The reporting service the voice agent hands its statistics to once the app has finished
 * starting (see StatUtil.setWdkService).
 */
public interface WdkService {

    void trackCustomEvent(Context context, String eventName, Properties properties);
}
