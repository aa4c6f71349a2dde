/*
 * Batch request that decodes a RennoRiaResponse and returns its video list panel's
 * VideoDataListViewInfo, or null when decoding yields nothing, the result code is nonzero or the
 * panel is absent.
 */
package app.detail2;

import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaResponse;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.batch.BatchRequest;
import db.convertor.SafeJceCommonConvertor;

/**
 * 扩展面板视频列表请求
 */
public class VideoRennoRiaRequest extends BatchRequest<VideoDataListViewInfo> {

    public VideoRennoRiaRequest(BatchData bData, int entryType, ActionValueMap mapValues) {
        // The action map is flattened into a string map for the base request.
        super(bData, entryType, TvVideoUtils.toStringMap(mapValues));
        setRequestMode(3);
    }

    @Override
    public VideoDataListViewInfo parseJce(byte[] buffer) throws JceDecodeException {
        SafeJceCommonConvertor<RennoRiaResponse> convertor = new SafeJceCommonConvertor<>(RennoRiaResponse.class);
        RennoRiaResponse response = convertor.fromBytes(buffer);
        // A null decode returns null without setting mReturnCode; a response with no result block
        // is not treated as an error.
        if (response == null) {
            return null;
        }
        // result中的错误码非0时记录并返回null
        if (response.result != null && response.result.ret != 0) {
            mReturnCode = response.result.ret;
            return null;
        }
        // A response without a video list panel yields null.
        if (response.rennoRiaInfo == null || response.rennoRiaInfo.videoListPanel == null) {
            return null;
        }
        return response.rennoRiaInfo.videoListPanel.videoDataListViewInfo;
    }

    @Override
    public String getRequstName() {
        return "VideoRennoRiaRequest";
    }

}
