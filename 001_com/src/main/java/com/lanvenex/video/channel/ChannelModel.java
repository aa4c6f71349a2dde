package com.lanvenex.video.channel;

import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

import app.channel2.IndexChannelDataModel;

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

    public ChannelModel() {
        dataModel.setListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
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
