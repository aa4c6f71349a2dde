/*
 * Fetches a list of channels, keeps the latest non-empty one, builds one tab view state per
 * channel and reports status codes through IndexChannelCallback. requestChannels sends a request
 * with a response object reused across calls. A non-empty result replaces channelList and items
 * and reports status 1, but only when a listener is set. Empty results report 3 and failures 4, in
 * both cases only while no channels are held, so a previously loaded list stays in use.
 * getChannelUrl reads the stored list back by position.
 */
package app.channel2;

import android.text.TextUtils;

import app.viewstate.ItemViewState;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvChannelList.IndexChannelList;
import com.lanvenex.video.data.jce.tvChannelList.IndexChannelListRsp;
import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;
import com.lanvenex.video.util.CommonUtils;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.List;

public class IndexChannelDataModel {
    private static final String TAG = "IndexChannelDataModel";

    public IndexChannelList channelList;
    private IndexChannelDataResponse respCallback;
    public List<ItemViewState> items = new ArrayList<>();
    public IndexChannelCallback listener;

    public interface IndexChannelCallback {
        void onStatusChanged(int status, TVRespErrorData errorData);
    }

    /**
     * Returns an empty string when no list has been stored or the position is past the end of the
     * list.
     */
    public String getChannelUrl(int rightposition) {
        String url = "";
        if (channelList == null) {
            return url;
        }
        if (rightposition >= channelList.vecChannelList.size()) {
            return url;
        }
        return channelList.vecChannelList.get(rightposition).strIndexUrl;
    }

    public boolean hasChannels() {
        return channelList != null && channelList.vecChannelList != null
            && channelList.vecChannelList.size() > 0;
    }

    public void setListener(IndexChannelCallback callback) {
        listener = callback;
    }

    public void requestChannels(String channelUrl) {
        if (TextUtils.isEmpty(channelUrl)) {
            return;
        }
        IndexChannelDataRequest request = new IndexChannelDataRequest(channelUrl);
        request.setRequestMode(1);
        // One response object is created lazily and shared by every later request.
        if (respCallback == null) {
            respCallback = new IndexChannelDataResponse();
        }
        InterfaceTools.netWorkService().get(request, respCallback);
    }

    private class IndexChannelDataResponse extends ITVResponse<IndexChannelList> {
        @Override
        public void onSuccess(IndexChannelList indexChannelList, boolean isCache) {
            TVCommonLog.i(TAG, "IndexChannelDataResponse onSuccess fromCache=" + isCache);
            // An empty or missing result leaves any earlier list in place; status 3 goes out only
            // when nothing has been loaded yet.
            if (indexChannelList == null || indexChannelList.vecChannelList == null
                || indexChannelList.vecChannelList.size() <= 0) {
                TVCommonLog.e(TAG, "IndexChannelDataResponse onSuccess empty!");
                if (listener != null && !hasChannels()) {
                    TVRespErrorData errorData = new TVRespErrorData();
                    listener.onStatusChanged(3, errorData);
                }
                return;
            }
            // Without a listener the result is discarded, so channelList and items stay as they
            // were.
            if (listener != null) {
                channelList = indexChannelList;
                items.clear();
                for (ListChannelInfo channelInfo : channelList.vecChannelList) {
                    ItemViewState indexChannelItem = new ItemViewState();
                    // Type 2 tabs carry the channel name as title, the channel id as subtitle and
                    // the VIP flag as rank.
                    indexChannelItem.setType(2);
                    indexChannelItem.setTitle(channelInfo.strChannelName);
                    indexChannelItem.setSubtitle(channelInfo.strChannelId);
                    indexChannelItem.setRank(channelInfo.iVipFlag);
                    indexChannelItem.setReportInfo(channelInfo.dtReportInfo);
                    items.add(indexChannelItem);
                }
                listener.onStatusChanged(1, null);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.e(TAG, "IndexChannelDataResponse onFailure: " + errorData);
            // An earlier successful list suppresses the failure status, so the caller keeps
            // showing it.
            if (listener != null && !hasChannels()) {
                listener.onStatusChanged(4, errorData);
            }
        }
    }

    private static class IndexChannelDataRequest extends BaseJceRequest<IndexChannelList> {
        private String url;

        public IndexChannelDataRequest(String channelUrl) {
            this.url = channelUrl;
            // Cache fallback is switched on for every request of this type at construction.
            setEnableFallbackWithCache(true);
        }

        @Override
        public IndexChannelList parseJce(byte[] data) throws JceDecodeException {
            // Returns the inner data only when the result code is 0. A nonzero code is stored in
            // mReturnCode and logged, while a failed decode returns null and records no code.
            SafeJceCommonConvertor convertor = new SafeJceCommonConvertor<IndexChannelListRsp>(IndexChannelListRsp.class);
            IndexChannelListRsp rsp = (IndexChannelListRsp) convertor.decode(data);
            IndexChannelList channelList = (rsp != null && rsp.result != null
                && rsp.result.ret == 0) ? rsp.data : null;
            if (rsp != null && rsp.result != null && rsp.result.ret != 0) {
                mReturnCode = rsp.result.ret;
                TVCommonLog.w(TAG, "parseJce: ret = [" + rsp.result.ret
                    + "], msg = [" + rsp.result.msg + "]");
            }
            return channelList;
        }

        @Override
        public String makeRequestUrl() {
            // The checked URL is stored back into the field before the common suffix and query
            // string are appended.
            url = CommonUtils.urlCheck(url);
            return url + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }

        @Override
        public String getRequstName() {
            return "request_channel_index";
        }
    }
}
