/*
 * Lazily fetches the ITVGlideService from RaftHelper on first use and keeps it in a static field.
 */
package com.lanvenex.video.helper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.RaftHelper;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;

/**
 * Glide 模块服务Helper
 */
public class GlideServiceHelper {
    private static ITVGlideService sGlideService = null;


    public static ITVGlideService getGlideService()  {

        // A null result is not kept, so the next call asks RaftHelper again.
        if (null == sGlideService) {
            sGlideService = RaftHelper.getService(ITVGlideService.class);
            TVCommonLog.i("GlideServiceHelper", "getGlideService() sGlideService:" + sGlideService);
        }

        return sGlideService;
    }
}
