package app.detail2;

import app.batch.BatchRequest;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListResp;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.qq.taf.jce.JceDecodeException;

import java.util.Map;

import db.convertor.SafeJceCommonConvertor;

/**
 * Batch request for a video data list, using request mode 3 in both constructors. It decodes the
 * response bytes into VideoDataListResp and returns its data part. A response that cannot be
 * decoded, or whose result carries a nonzero ret, yields null; in the second case the ret is also
 * stored in mReturnCode.
 */
public class VideoDataListRequest extends BatchRequest<VideoDataListViewInfo> {

    public VideoDataListRequest(BatchData batchData,int batchSize) {
        super(batchData,batchSize);
        setRequestMode(3);
    }

    @Override
    public VideoDataListViewInfo parseJce(byte[] bytes) throws JceDecodeException {
        SafeJceCommonConvertor<VideoDataListResp> convertor =
                new SafeJceCommonConvertor<>(VideoDataListResp.class);
        VideoDataListResp resp = convertor.fromBytes(bytes);
        if (resp == null) {
            TVCommonLog.e("VideoDataListRequest","parseJce: unable to parse jce");
            return null;
        }
        // A missing result is treated as success, and the data is returned as is.
        if (resp.result!=null&&resp.result.ret != 0) {
            TVCommonLog.e("VideoDataListRequest",
                    "parseJce: ret = [" + resp.result.ret + "], msg = [" + resp.result.msg + "]");
            // Lets the base request report the server's error code alongside the null result.
            mReturnCode = resp.result.ret;

            return null;
        }
        return resp.data;
    }

    @Override
    public String getRequstName() {
        return "VideoDataListRequest";
    }

    public VideoDataListRequest(BatchData batchData, Map<String, String> requestParams) {
        super(batchData, requestParams);
        setRequestMode(3);
    }
}
