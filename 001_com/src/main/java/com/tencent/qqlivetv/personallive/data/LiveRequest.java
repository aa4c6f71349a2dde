package com.tencent.qqlivetv.personallive.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

import com.lanvenex.video.logic.GlobalCompileConfig;

/**
 * The personal live page's poll: the live of one anchor on one platform. The first send is the
 * page's load; every later send is a refresh, until reset.
 */
public class LiveRequest extends BaseTvRequest<LiveResponse> {
    private final String anchorId;
    private final String platformId;
    private boolean sent;

    public LiveRequest(String anchorId, String platformId) {
        this.anchorId = anchorId;
        this.platformId = platformId;
    }

    /**
     * Whether the next send is a refresh of a live already loaded.
     */
    public boolean isRefresh() {
        return sent;
    }

    /**
     * The next send loads the live again from the start.
     */
    public void reset() {
        sent = false;
    }

    @Override
    public LiveResponse parse(String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.w("LiveRequest", "parse: received empty json string");
            return null;
        }
        return JsonParser.GSON().fromJson(jsonStr, LiveResponse.class);
    }

    @Override
    public String makeRequestUrl() {
        sent = true;
        return GlobalCompileConfig.getCGIPrefix() + "/i-tvbin/qtv_video/personal_live/get_live_info?format=json&anchor_id=" + (anchorId == null ? "" : anchorId)
                + "&live_plat_id=" + (platformId == null ? "" : platformId)
                + "&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "LiveRequest";
    }
}
