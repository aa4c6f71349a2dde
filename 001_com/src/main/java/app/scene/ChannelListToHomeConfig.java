/*
 * Holds whether the channel list page may return to the home page, read from the
 * channel_list_to_home key of the matching scene entry on each scene change.
 */
package app.scene;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道列表页返回首页配置
 */
public class ChannelListToHomeConfig extends SceneConfigBase {
    private static final String TAG = "VideoListToHomeConfig";

    private boolean supportChannelListToHome = false;

    public ChannelListToHomeConfig(SceneOperateHost sceneHost) {
        super(sceneHost, "all", "all", "channel_list_to_home_support_cfg");
    }

    private boolean parseHomeSupport(SceneOperateInfo info) {
        // No entry, empty content, malformed JSON or a missing key all mean false.
        if (info == null || TextUtils.isEmpty(info.operate_content_value)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(info.operate_content_value);
            TVCommonLog.i(TAG, "parseHomeSupport " + info.operate_content_value);
            return jsonObject.optBoolean("channel_list_to_home");
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "parseHomeSupport: " + info.operate_content_value, e);
        }
        return false;
    }

    @Override
    protected void onSceneChanged() {
        supportChannelListToHome = parseHomeSupport(getSceneInfo());
    }

    public boolean isChannelListToHomeEnabled() {
        // Asks the host to reload before returning the value parsed at the last scene change.
        requestRefresh();
        return supportChannelListToHome;
    }
}
