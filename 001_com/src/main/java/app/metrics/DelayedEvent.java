package app.metrics;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;

import java.util.Map;

/**
 * Pre-downloads the big images: DelayedEventTask hands this to MetricsManager.fetchInfo a while
 * after start-up, when big-image pre-download is enabled, and the result maps each image name to
 * its URL (BigImageConfig over FallbackConfig). Each URL is fetched into the image disk cache only,
 * the way CacheListManager pre-loads its resources, so later pages find it cached.
 */
public class DelayedEvent implements MapCallback {
    private static final String TAG = "DelayedEvent";

    @Override
    public void onResult(Map<String, String> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : result.entrySet()) {
            String url = entry.getValue();
            // Names without a URL are skipped.
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            GlideServiceHelper.getGlideService().with(ApplicationConfig.getAppContext()).downloadOnly().load(url).submit();
            TVCommonLog.i(TAG, "predownload big image " + entry.getKey() + " url=" + url);
        }
    }
}
