package app.trialact;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.TrialActHvRsp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

/**
 * 预鉴权请求（trial_act）：播放开始时向服务端查询试看、激励广告、小时会员等鉴权数据。
 * Written from its caller, PreAuthController: the ids of the video being opened, the scene and
 * player scene, plus the extra params of the video info added one by one.
 */
public class PreAuthRequest extends BaseJceRequest<PreAuthData> {
    private final String cid;
    private final String vid;
    private final String pid;
    private final String trailerVid;
    private final String scene;
    private final String imediaId;
    private final String playerScene;
    private final String sourceTag;
    /**
     * Insertion order is kept so the URL lists the extra params in the order they were added; a
     * repeated key keeps its first position and takes the latest value.
     */
    private final Map<String, String> extraParams = new LinkedHashMap<>();

    public PreAuthRequest(String cid, String vid, String pid, String trailerVid, String scene,
                          String imediaId, String playerScene, String sourceTag) {
        super();
        this.cid = cid;
        this.vid = vid;
        this.pid = pid;
        this.trailerVid = trailerVid;
        this.scene = scene;
        this.imediaId = imediaId;
        this.playerScene = playerScene;
        this.sourceTag = sourceTag;
    }

    /**
     * Pairs with an empty key are ignored; a null value is sent as empty.
     */
    public void addExtraParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        extraParams.put(key, value == null ? "" : value);
    }

    @Override
    public PreAuthData parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<TrialActHvRsp> convertor = new SafeJceCommonConvertor<>(TrialActHvRsp.class);
        TrialActHvRsp response = convertor.convertBytes(data);
        // A body that cannot be converted yields null without setting a return code.
        if (response == null) {
            return null;
        }
        OttHead result = response.result;
        // A nonzero server ret is stored in mReturnCode and no auth data is returned.
        if (result != null && result.ret != 0) {
            mReturnCode = result.ret;
            return null;
        }
        return response.data;
    }

    @Override
    public String makeRequestUrl() {
        // trialActUrl already carries "?hv=1", so every parameter here is appended with "&".
        StringBuilder sb = new StringBuilder(CgiUrls.trialActUrl);
        appendParam(sb, "cid", cid);
        appendParam(sb, "vid", vid);
        appendParam(sb, "pid", pid);
        appendParam(sb, "trailer_vid", trailerVid);
        appendParam(sb, "scene", scene);
        appendParam(sb, "imedia_id", imediaId);
        appendParam(sb, "player_scene", playerScene);
        appendParam(sb, "source_tag", sourceTag);
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            appendParam(sb, entry.getKey(), entry.getValue());
        }
        sb.append("&format=jce");
        return sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix()).toString();
    }

    /**
     * Values are URL-encoded; a null value is sent as empty, and if encoding fails the raw value
     * is sent.
     */
    private static void appendParam(StringBuilder sb, String key, String value) {
        String v = value == null ? "" : value;
        try {
            v = URLEncoder.encode(v, "UTF-8");
        } catch (Exception ignored) {
        }
        sb.append("&").append(key).append("=").append(v);
    }

    @Override
    public String getRequstName() {
        return "trial_act";
    }
}
