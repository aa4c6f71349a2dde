/*
 * Requests head data for a short-video list. The constructor's parameter map is used in two
 * places. makeRequestUrl copies its integer and string values into the query string. getParams
 * reads the list and channel keys, looks up play history in PlayHistoryManager, encodes it as a
 * ReqPostData and turns it through AndroidNDKSyncHelper.getPostParamsImpl into the req_post_data
 * field. parseJce returns the decoded head data and records a nonzero server code.
 */
package app.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.shortVideoList.HeadInfo;
import com.lanvenex.video.data.jce.shortVideoList.ReqPostData;
import com.lanvenex.video.data.jce.shortVideoList.ShortVideoListHeadResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.shortvideo.PlayHistoryManager;
import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

/**
<p> 大海报请求数据Request</p>
 */
public class PosterLoopRequest extends BaseJceRequest<HeadInfo>{

    /**
     * Shared by getParams and makeRequestUrl; each value's valueType decides how it is read or
     * written.
     */
    Map<String, Value> params;
    public PosterLoopRequest(Map<String, Value> urlValues) {
        super();
        params = urlValues;
        // 设置post方式
        setMethod(1);
    }

    @Override
    public HeadInfo parseJce(byte[] bytes) throws JceDecodeException {
        ShortVideoListHeadResp headResp = new SafeJceCommonConvertor<>(ShortVideoListHeadResp.class).fromBytes(bytes);
        // A failed decode or a missing data block gives null. Data is returned even when the
        // result code is nonzero.
        HeadInfo headInfo = (headResp != null && headResp.data != null) ? headResp.data : null;

        if (headResp != null && headResp.result != null) {
            if (headResp.result.ret != 0) {
                mReturnCode = headResp.result.ret;
                TVCommonLog.w("PosterLoopDataRequest", "parseJce: ret = [" + headResp.result.ret + "], msg = [" + headResp.result.msg + "]");
            }
        }

        return headInfo;
    }

    /**
     * 重写getParams方法，将请求参数加上post放到post消息体里面
     */
    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        Map<String, String> map = new HashMap<>();

        // Absent keys leave these empty, so a map with neither list_type nor channel_id looks up
        // history under empty strings.
        String listId = "";
        String listType = "";
        String channelId = "";
        // Declared as Object because index_id may be an int or a string; a value of any other type
        // leaves it empty.
        Object indexId = "";

        if (params.containsKey("list_type")) {
            listType = params.get("list_type").strVal;
        }
        if (params.containsKey("list_id")) {
            listId = params.get("list_id").strVal;
        }
        if (params.containsKey("channel_id")) {
            channelId = params.get("channel_id").strVal;
        }
        if (params.containsKey("index_id")) {
            Value value = params.get("index_id");
            // valueType 1 为整型，3 为字符串
            if (value.valueType == 1) {
                indexId = value.intVal;
            } else if (value.valueType == 3) {
                indexId = value.strVal;
            }
        }

        ReqPostData reqPostData = new ReqPostData();
        // The show filter is always sent as an empty byte array.
        reqPostData.show_filter_info = "".getBytes();
        // 有list_type时按list_type和list_id取，否则按channel_id和index_id取
        if (!TextUtils.isEmpty(listType)) {
            reqPostData.play_filter_info = PlayHistoryManager.getInstance().getListBytes(listType, listId);
            reqPostData.played_video_ids = new ArrayList<>(PlayHistoryManager.getInstance().getListKeys(listType, listId));
        } else {
            // String.valueOf turns an integer index id of 5 into "5", so integer and string ids
            // share one key form.
            reqPostData.play_filter_info = PlayHistoryManager.getInstance().getListBytes(channelId, String.valueOf(indexId));
            reqPostData.played_video_ids = new ArrayList<>(PlayHistoryManager.getInstance().getListKeys(channelId, String.valueOf(indexId)));
        }
        // Any exception or error during encoding or conversion is logged and swallowed, and the
        // returned map is then empty.
        try {
            byte[] encodeBytes = new SafeJceCommonConvertor<>(ReqPostData.class).toBytes(reqPostData);
            TVCommonLog.isDebug();
            String reqPostJsonData = AndroidNDKSyncHelper.getPostParamsImpl(encodeBytes);
            map.put("req_post_data", reqPostJsonData);
        } catch (Exception e) {
            TVCommonLog.e("PosterLoopDataRequest","getParams: error when converting ReqPostData into String", e);
        } catch (Throwable e) {
            TVCommonLog.e("PosterLoopDataRequest","getParams: throwable when converting ReqPostData into String", e);
        }
        return map;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(CgiUrls.shortVideoListUrl);
        sb.append("&").append("req_type=head");
        // Values of other types are skipped. For example, channel_id string "100" and index_id int
        // 2 add "&channel_id=100&index_id=2" in the map's iteration order.
        for(String key: params.keySet()){
            Value value = params.get(key);
            if (value.valueType == 1){
                sb.append("&").append(key).append("=").append(value.intVal);
            } else if (value.valueType == 3) {
                sb.append("&").append(key).append("=").append(value.strVal);
            }
        }

        return sb.append("&").append(TenVideoGlobal.getCommonUrlSuffix())
                .append("&").append(getQAS())
                .toString();
    }

    @Override
    public String getRequstName() {
        return "request_short_video_list";
    }
}
