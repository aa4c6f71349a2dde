package com.tencent.assistant.uninstall;

/**
 * A browser that can open web pages: its package and the activity that handles the view intent.
 */
public class BrowserInfo {
    public final String packageName;
    public final String activityName;

    public BrowserInfo(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }
}
