/*
 * Forwards short-video list requests to a VideoListSource for the current channel and section.
 * init installs the source in a fresh state object, and setCurChannelId and setCurSectionIndex
 * update that state. getShortVideos asks the source using the channel id held in the state, and
 * reset discards the state. Setters called before init or after reset only log an error.
 */
package app.home.data;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;

import java.util.ArrayList;

import home.channel.VideoListSource;

public class ShortVideosDataHelper {

    private ShortVideosState state;
    /**
     * Set by init and cleared by reset; it is read only in the error logs, since lookups use the
     * state's own channel id.
     */
    private String curChannelId;

    @SuppressWarnings("unused")
    private ShortVideosDataHelper() {
    }

    public static ShortVideosDataHelper getInstance() {
        return ShortVideosDataHelper.InstanceHolder.INSTANCE;
    }

    public void init(String channelId, VideoListSource dataAdapter, int sectionIndex) {
        curChannelId = channelId;
        // The new state starts with a null channel id, and getShortVideos passes that null until
        // setCurChannelId is called.
        state = new ShortVideosState(dataAdapter);
        state.sectionIndex = sectionIndex;
    }

    /**
     * @param sectionIndx pagerSection索引, 用于表示是当前所属的SectionId的索引
     */
    public ArrayList<Video> getShortVideos(int sectionIndx) {
        if (state == null) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("ShortVideosDataHelper", "getShortVideos mCurChannelId=" + state.channelId + " mCurSectionIndx=" + state.sectionIndex
                    + ",mDataAdapter=" + state.dataAdapter);
        }
        if (state.dataAdapter == null) {
            return null;
        }
        // Records the requested index before the call, so the state tracks the last section asked
        // for.
        state.sectionIndex = sectionIndx;
        return state.dataAdapter.getVideos(state.channelId, sectionIndx);
    }


    public void reset(String curChannelId) {
        // Both fields are cleared whatever id is passed in.
        this.curChannelId = null;
        state = null;
    }


    public void setCurChannelId(String channelId) {
        if (state == null) {
            TVCommonLog.e("ShortVideosDataHelper", "error: setCurChannelId before addIShortVideosAdapter " + curChannelId);
            return;
        }
        state.setChannelId(channelId);
    }

    public void setCurSectionIndex(int secionIndx) {
        if (state == null) {
            TVCommonLog.e("ShortVideosDataHelper", "error: setCurSectionIndex before addIShortVideosAdapter " + curChannelId);
            return;
        }
        state.setSectionIndex(secionIndx);

    }

    private static final class ShortVideosState {
        final VideoListSource dataAdapter;
        String channelId;
        /**
         * -1 only until init assigns the index it was given.
         */
        int sectionIndex = -1;

        ShortVideosState(VideoListSource dataAdapter) {
            this.dataAdapter = dataAdapter;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setSectionIndex(int sectionIndex) {
            this.sectionIndex = sectionIndex;
        }
    }

    private static class InstanceHolder {
        public static final ShortVideosDataHelper INSTANCE = new ShortVideosDataHelper();
    }
}
