/*
 * Requests the video detail page and unwraps its content from the decoded reply, with a flag that
 * picks a tiny or full pull.
 */
package detail.model;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

/**
 * 视频详情页数据请求
 */
public final class VideoDetailPageRequest extends BaseJceRequest<VideoDetailPageContent> {
    private boolean tinyPull = false;
    private final String baseUrl;

    public VideoDetailPageRequest(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public VideoDetailPageContent parseJce(byte[] data) throws JceDecodeException {
        // A missing reply or result is logged as ret 0. The ret is stored in mReturnCode, and the
        // content is returned even when ret is non-zero; it is null when nothing decoded.
        SafeJceCommonConvertor<VideoDetailResp> convertor = new SafeJceCommonConvertor<>(VideoDetailResp.class);
        VideoDetailResp resp = convertor.fromBytes(data);
        VideoDetailPageContent content = (resp == null) ? null : resp.data;

        OttHead ottHead = (resp == null) ? null : resp.result;
        int ret = (ottHead == null) ? 0 : ottHead.ret;
        TVCommonLog.w("VideoDetailPageRequest", "parseJce:[" + ret + "]" + ((ottHead != null) ? ottHead.msg : null));
        mReturnCode = ret;
        return content;
    }

    public void setTinyPull(boolean tinyPull) {
        this.tinyPull = tinyPull;
    }

    @Override
    public String makeRequestUrl() {
        // baseUrl needs to hold a query string already. pull_type is tiny after setTinyPull(true)
        // and full otherwise, so base?id=1 becomes base?id=1&pull_type=full.
        return new StringBuilder(baseUrl).append("&pull_type=").
                append(tinyPull ? "tiny" : "full").toString();
    }

    @Override
    public String getRequstName() {
        return "video_detail_page";
    }
}
