package com.lanvenex.video.channel;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;

import app.channel2.IndexChannelDataModel;
import cgi.urls.CgiUrls;

/**
 * The channel list of a channel menu page. The channels come through an IndexChannelDataModel,
 * and its status changes (1: channels loaded, 3: empty reply, 4: request failed) go on to the
 * listener unchanged.
 */
public class ChannelModel implements IndexChannelDataModel.IndexChannelCallback {

    /**
     * Told when the channel list is loaded or has failed to load.
     */
    public interface Listener {
        void onChannelMenuDataStatusChange(int state, TVRespErrorData errorData);
    }

    private final IndexChannelDataModel dataModel = new IndexChannelDataModel();

    private Listener listener;

    private ActionValueMap actionValues;

    public ChannelModel() {
        dataModel.setListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Requests the page's channel list: the channel index cgi with the page's action values.
     */
    public void loadChannels(ActionValueMap values) {
        actionValues = values;
        dataModel.requestChannels(TvVideoUtils.makeRequestUrl(CgiUrls.CHANNEL_INDEX_URL,
                values == null ? new ActionValueMap() : values));
    }

    /**
     * The position of the channel the page opens on: the channel named by the action values'
     * "channel_id", else the first.
     */
    public int getDefaultPosition() {
        String channelId = actionValues == null ? "" : actionValues.getString("channel_id", "");
        ArrayList<ListChannelInfo> channels = getChannelList();
        if (channels != null && !TextUtils.isEmpty(channelId)) {
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i) != null && TextUtils.equals(channelId, channels.get(i).strChannelId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The loaded channels, or null while none are loaded.
     */
    public ArrayList<ListChannelInfo> getChannelList() {
        return dataModel.channelList == null ? null : dataModel.channelList.vecChannelList;
    }

    @Override
    public void onStatusChanged(int status, TVRespErrorData errorData) {
        if (listener != null) {
            listener.onChannelMenuDataStatusChange(status, errorData);
        }
    }
}
