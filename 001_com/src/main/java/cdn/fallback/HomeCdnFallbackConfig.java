/*
 * Builds a home channel fallback URL by filling {{pt}}, {{chid}} and {{channel_id}} from the
 * device and the caller's channel id, starting from the navigation snapshot URL as the enabled
 * default.
 */
package cdn.fallback;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;

import cgi.urls.CgiUrls;

public class HomeCdnFallbackConfig {

    private final CdnFallbackConfig config;

    private final static CdnFallbackConfig defaultConfig =
            new CdnFallbackConfig(true,
                    CgiUrls.NAV_HP_SNAPSHOT_URL);

    private HomeCdnFallbackConfig(CdnFallbackConfig config) {
        this.config = config;
    }

    public static HomeCdnFallbackConfig from(String json) {
        return new HomeCdnFallbackConfig(CdnFallbackConfig.parse(json, defaultConfig));
    }

    /**
     * Order matters: it must match the value order pt, chid, channelId passed to replacePatterns.
     */
    private static final String[] placeholders = {
            "{{pt}}",
            "{{chid}}",
            "{{channel_id}}",
    };

    public String buildUrl(final String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return "";
        }
        if (!config.isSupportCdnFallback()) {
            return "";
        }
        final String pt = DeviceHelper.getPt();
        // String.valueOf turns the numeric channel id into its decimal text.
        final String chid = String.valueOf(DeviceHelper.getChannelID());
        // The substituted values are logged only in debug builds.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeCdnFallbackConfig", "getCdnFallbackUrl "
                    + "pt=" + pt
                    + ", chid=" + chid
                    + ", channel_id=" + channelId);
        }
        return config.replacePatterns(placeholders, pt, chid, channelId);
    }

    public boolean isSupported() {
        return config.isSupportCdnFallback();
    }
}
