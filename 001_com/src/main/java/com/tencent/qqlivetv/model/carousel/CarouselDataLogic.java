package com.tencent.qqlivetv.model.carousel;

import android.app.Activity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * Data of the carousel ("look around") player: the channels in server order, each with its video
 * list and the position playing in it, and which channel is active. Channels play their lists in
 * a loop. Listeners hear {@link #TYPE_DATA_READY} on the main thread each time fresh channel data
 * has been stored; they then move on to the next channel and its next video, so a fresh channel
 * stands before its first video (position -1) and no channel is active before the first load.
 */
public class CarouselDataLogic {
    private static final String TAG = "CarouselDataLogic";

    /** Fresh channel data was stored. */
    public static final int TYPE_DATA_READY = 0;

    public interface OnDataChangeListener {
        void OnDataChange(int type);
    }

    /**
     * Where playback stands in a list: the index of the playing video, its vid and the time
     * (milliseconds) to resume it at.
     */
    public static class PositionData {
        public int position;
        public String vid;
        public long time;
    }

    /** One channel: its id, name and videos, and the index playing in it. */
    public static class ChannelData {
        private final String id;
        private final String name;
        private final ArrayList<Video> vidList;
        private int position = -1;

        public ChannelData(String id, String name, ArrayList<Video> vidList) {
            this.id = id;
            this.name = name;
            this.vidList = vidList != null ? vidList : new ArrayList<Video>();
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public ArrayList<Video> getVidList() {
            return vidList;
        }

        /** The video at {@code index} in the loop; -1 (not started yet) reads as the first. */
        Video getVideo(int index) {
            if (index < 0) {
                index = 0;
            }
            if (vidList.isEmpty()) {
                return null;
            }
            int size = vidList.size();
            return vidList.get(((index % size) + size) % size);
        }
    }

    private static volatile CarouselDataLogic sInstance;

    private final List<OnDataChangeListener> mListeners = new CopyOnWriteArrayList<OnDataChangeListener>();
    private LinkedHashMap<String, ChannelData> mVideoData;
    private String mActiveChannelId;
    private CarouselDataRequest mRequest;

    private CarouselDataLogic() {
    }

    public static CarouselDataLogic getInstance() {
        if (sInstance == null) {
            synchronized (CarouselDataLogic.class) {
                if (sInstance == null) {
                    sInstance = new CarouselDataLogic();
                }
            }
        }
        return sInstance;
    }

    public void addDataChangeListener(OnDataChangeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Asks the server for the channel list; {@code args}, the JSON the window was opened with,
     * is only logged.
     */
    public void initDataLogic(Activity activity, String args) {
        TVCommonLog.i(TAG, "initDataLogic args=" + args);
        if (mRequest != null) {
            mRequest.cancel();
        }
        mRequest = new CarouselDataRequest();
        mRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(mRequest, new ITVResponse<LinkedHashMap<String, ChannelData>>() {
            @Override
            public void onSuccess(LinkedHashMap<String, ChannelData> data, boolean fromCache) {
                if (data == null || data.isEmpty()) {
                    TVCommonLog.e(TAG, "initDataLogic: no channel data");
                    return;
                }
                setVideoData(data);
                notifyDataChange(TYPE_DATA_READY);
            }

            @Override
            public void onFailure(TVRespErrorData error) {
                TVCommonLog.e(TAG, "initDataLogic failed: " + (error == null ? "" : error.errCode + "," + error.bizCode));
            }
        });
    }

    /**
     * Keeps the active channel and the positions of channels that are still there.
     */
    private synchronized void setVideoData(LinkedHashMap<String, ChannelData> data) {
        if (mVideoData != null) {
            for (Map.Entry<String, ChannelData> entry : data.entrySet()) {
                ChannelData old = mVideoData.get(entry.getKey());
                if (old != null && old.position < entry.getValue().getVidList().size()) {
                    entry.getValue().position = old.position;
                }
            }
        }
        mVideoData = data;
        if (mActiveChannelId != null && !data.containsKey(mActiveChannelId)) {
            mActiveChannelId = null;
        }
    }

    private void notifyDataChange(final int type) {
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnDataChangeListener listener : mListeners) {
                    listener.OnDataChange(type);
                }
            }
        });
    }

    public synchronized LinkedHashMap<String, ChannelData> getVideoData() {
        return mVideoData;
    }

    public synchronized String getActiveChannelId() {
        return mActiveChannelId;
    }

    private ChannelData getActiveChannel() {
        return mVideoData == null || mActiveChannelId == null ? null : mVideoData.get(mActiveChannelId);
    }

    /**
     * Makes {@code channelId} the active channel; with {@code keepPosition} false it is put on its
     * first video. Unknown ids are ignored.
     */
    public synchronized void setActiveChannel(String channelId, boolean keepPosition) {
        if (mVideoData == null || channelId == null || !mVideoData.containsKey(channelId)) {
            return;
        }
        mActiveChannelId = channelId;
        if (!keepPosition) {
            mVideoData.get(channelId).position = 0;
        }
    }

    /** Moves the active channel to video {@code position}; out-of-range positions are ignored. */
    public synchronized void setActivePosition(int position) {
        ChannelData channel = getActiveChannel();
        if (channel != null && position >= 0 && position < channel.getVidList().size()) {
            channel.position = position;
        }
    }

    public synchronized Video getActiveVideoData() {
        return getActiveVideoFromChannel(mActiveChannelId);
    }

    /** The video playing (or to play) in {@code channelId}, or null for an unknown channel. */
    public synchronized Video getActiveVideoFromChannel(String channelId) {
        ChannelData channel = mVideoData == null || channelId == null ? null : mVideoData.get(channelId);
        return channel == null ? null : channel.getVideo(channel.position);
    }

    /** The video after the active one in the active channel, wrapping to the first. */
    public synchronized Video getNextVideoData() {
        ChannelData channel = getActiveChannel();
        return channel == null ? null : channel.getVideo(Math.max(channel.position, 0) + 1);
    }

    /** Moves the active channel on to its next video (wrapping) and returns it. */
    public synchronized Video notifyNextVideo() {
        ChannelData channel = getActiveChannel();
        if (channel == null || channel.getVidList().isEmpty()) {
            return null;
        }
        channel.position = (channel.position + 1) % channel.getVidList().size();
        return channel.getVideo(channel.position);
    }

    /** Makes the channel after the active one (wrapping to the first) active. */
    public synchronized void switchToNextChannel() {
        if (mVideoData == null || mVideoData.isEmpty()) {
            return;
        }
        // An unknown or missing active id gives index -1, so the first channel becomes active.
        List<String> ids = new ArrayList<String>(mVideoData.keySet());
        mActiveChannelId = ids.get((ids.indexOf(mActiveChannelId) + 1) % ids.size());
    }
}
