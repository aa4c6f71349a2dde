/*
 * Describes the network request for a cover's "selection" video list and decodes its JCE reply.
 * create fixes the list type, and makeRequestUrl appends cid, list type, vid and mode to the
 * cover-videos base URL, followed by the common suffix and getQAS. parseJce decodes a
 * VideoDataListResp and returns its data. It returns null when decoding fails or when the result
 * code is non-zero, and in the second case it records that code in mReturnCode.
 */
package app.feeds.detail;

import app.detail2.DetailPageUtils;
import cgi.urls.CgiUrls;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListResp;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import db.convertor.SafeJceCommonConvertor;

public class SimpleVideoDataListRequest extends BaseJceRequest<VideoDataListViewInfo> {
    private final String videoListType;
    private final String cid;
    private final String vid;
    /**
     * Serialized as "1" when true and "0" when false, so create(cid, vid, true) yields &mode=1.
     */
    private final boolean mode;

    public SimpleVideoDataListRequest(String videoListType, String cid, String vid, boolean mode) {
        this.videoListType = videoListType;
        this.cid = cid;
        this.vid = vid;
        this.mode = mode;
        setRequestMode(3);
    }

    public static SimpleVideoDataListRequest create(String cid, String vid, boolean mode) {
        return new SimpleVideoDataListRequest("selection", cid, vid, mode);
    }

    @Override
    public VideoDataListViewInfo parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<VideoDataListResp> convertor = new SafeJceCommonConvertor<>(VideoDataListResp.class);
        VideoDataListResp response = convertor.fromBytes(data);
        if (response == null) {
            TVCommonLog.e("SimpleVideoDataListRequest", "parseJce: unable to parse jce");
            return null;
        }
        // A missing result block counts as success; only a non-zero ret is treated as an error.
        if (response.result != null && 0 != response.result.ret) {
            mReturnCode = response.result.ret;
            TVCommonLog.e(getRequstName(), "parseJce: ret = [" + response.result.ret + "], msg = [" + response.result.msg + "]");
            return null;
        }
        return response.data;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(CgiUrls.playerCoverVideosUrl);
        // Every parameter begins with '&', so the base URL must already contain its query part.
        sb.append("&hv=1");
        sb.append("&cid=").append(DetailPageUtils.toNonNullString(cid));
        sb.append("&video_list_type=").append(DetailPageUtils.toNonNullString(videoListType));
        sb.append("&vid=").append(DetailPageUtils.toNonNullString(vid));
        sb.append("&mode=").append(mode ? "1" : "0");
        sb.append('&').append(TenVideoGlobal.getCommonUrlSuffix());
        sb.append('&').append(getQAS());
        String fullUrl = sb.toString();
        TVCommonLog.i(getRequstName(), "makeRequestUrl: url = [" + fullUrl + "]");
        return fullUrl;
    }

    @Override
    public String getRequstName() {
        return "SimpleVideoDataListRequest";
    }
}
