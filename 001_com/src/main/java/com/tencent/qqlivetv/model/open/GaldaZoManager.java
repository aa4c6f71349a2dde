package com.tencent.qqlivetv.model.open;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;

import app.galdazo.GaldaZoParser;

/**
 * Opens the page a jump url (the app's scheme url, such as a cover's detail url) names, from a
 * page of the app (SportMatchActivity's recommended covers).
 */
public class GaldaZoManager {
    private static final String TAG = "GaldaZoManager";

    private static final class Holder {
        static final GaldaZoManager INSTANCE = new GaldaZoManager();
    }

    public static GaldaZoManager getInstance() {
        return Holder.INSTANCE;
    }

    private GaldaZoManager() {
    }

    /**
     * Parses the url for the activity and runs its action; false when the url names no action.
     *
     * @param from        where the jump comes from; only logged
     * @param isFromVideo passed on to the action as its from-video flag
     */
    public boolean jump(Activity activity, int from, String url, boolean isFromVideo) {
        TVCommonLog.i(TAG, "jump from=" + from + ", url=" + url);
        GaldaZoAction action = GaldaZoParser.parseUrl(activity, url);
        return action != null && action.doAction(isFromVideo);
    }
}
