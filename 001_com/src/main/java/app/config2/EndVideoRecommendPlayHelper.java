/*
 * Offers consumeRecommendInfo, which ignores its key, logs that there is no recommend play info,
 * and returns null.
 */
package app.config2;

import com.lanvenex.utils.log.TVCommonLog;

public class EndVideoRecommendPlayHelper {

    public static class RecommendPlayInfo {

    }

    public static RecommendPlayInfo consumeRecommendInfo(String key) {
        TVCommonLog.i("EndVideoRecommendPlayWatcher", "cannot consume, no recommend play info");
        return null;
    }
}
