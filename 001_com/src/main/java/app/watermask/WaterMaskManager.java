/*
 * Process-wide holder for watermark settings. It reads background URLs and the real-logo switch
 * from the "water_mask_config" section through ConfigManager, with an empty string or false as the
 * default. It also keeps a single current live logo, which setLivePlayLogoInfo replaces and
 * getLivePlayLogoInfo returns only for a matching stream.
 */
package app.watermask;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import app.player4.LivePlayLogoInfo;

/**
 * 水印业务类，配置
 *
 */
public class WaterMaskManager {

    /**
     * volatile makes the instance created inside the synchronized block visible to threads that
     * read it in the unlocked first check.
     */
    private volatile static WaterMaskManager sInstance;

    private WaterMaskManager() {
    }

    public static WaterMaskManager getInstance() {
        if (sInstance == null) {
            synchronized (WaterMaskManager.class) {
                if (sInstance == null) {
                    sInstance = new WaterMaskManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Holds a single slot, so each call to setLivePlayLogoInfo overwrites the previous logo.
     */
    private LivePlayLogoInfo currentLogo;

    /**
     * 水印的背景url
     */
    public String getBackgroundUrl() {
        return ConfigManager.getInstance().getConfigWithFlag("water_mask_config",
                "background_url", "");
    }

    /**
     * 小尺寸水印的背景url
     */
    public String getSmallBackgroundUrl() {
        return ConfigManager.getInstance().getConfigWithFlag("water_mask_config",
                "small_background_url", "");
    }

    /**
     * Requires a non-empty vid, at least one non-empty pid or cid, and a saved logo whose streamId
     * equals vid. Then either pid must equal the saved pid or cid must equal the saved matchId.
     * TextUtils.equals treats two nulls as equal, so a null pid matches a saved null pid. Any
     * failed check gives null.
     */
    public LivePlayLogoInfo getLivePlayLogoInfo(String pid, String cid, String vid) {
        if (!TextUtils.isEmpty(vid) && (!TextUtils.isEmpty(pid) || !TextUtils.isEmpty(cid)) && currentLogo != null) {
            TVCommonLog.i("WaterMaskManager", "getLivePlayLogoInfoById. current saveLogo vid is "
                    + currentLogo.streamId + ", pid is " + currentLogo.pid + ", matchId is " + currentLogo.matchId);
            if (TextUtils.equals(currentLogo.streamId, vid)
                    && (TextUtils.equals(currentLogo.pid, pid) || TextUtils.equals(currentLogo.matchId, cid))) {
                return currentLogo;
            }
        }
        return null;
    }

    public boolean isSupportRealLogo() {
        return ConfigManager.getInstance().getConfigWithFlag("water_mask_config",
                "is_support_show_real_logo", false);
    }

    public void setLivePlayLogoInfo(LivePlayLogoInfo logoInfo) {
        TVCommonLog.i("WaterMaskManager", "setLivePlayLogoInfo : " + logoInfo);
        this.currentLogo = logoInfo;
    }

}
