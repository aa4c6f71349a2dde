package com.tencent.qqlivetv.sport.callback;

import com.lanvenex.video.logic.stat.TVErrorUtil;

/**
 * Told by a sport/fan list view model when a menu or list request fails, so the page can show the
 * error; needShowToast asks for a toast as well.
 */
public interface SportListCallback {

    void onError(boolean needShowToast, TVErrorUtil.TVErrorData data);
}
