/*
 * Remembers the current channel id and forwards channel events to a single ChannelStateListener.
 * setCurChannelId drives the flow: when the id changes, it notifies the listener about the
 * previous id twice, through clearChannelData and then removeListener, and only then stores the
 * new id. Each notifying method does nothing when the id is empty or no listener is set. The
 * getInstance holder creates the instance on first use.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import home.channel.AsyncDataWorker;
import home.channel.ChannelStateListener;

public class HomeFeedsDataHelper {

    private String curChannelId;
    public ChannelStateListener homeFeedsListener;

    @SuppressWarnings("unused")
    private HomeFeedsDataHelper() {
    }

    public static HomeFeedsDataHelper getInstance() {
        return HomeFeedsDataHelper.InstanceHolder.INSTANCE;
    }

    public void clearChannelData(String channelId) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeFeedsDataHelper", "clearFeedsChannelData channelId=" + channelId + ",mHomeFeedsListener=" + homeFeedsListener);
        }

        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        if (homeFeedsListener != null) {
            // Unlike the other notifications, this one runs later on the AsyncDataWorker handler
            // rather than on the calling thread, and the listener field is read again when the
            // task runs.
            AsyncDataWorker.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    homeFeedsListener.onChannelSelected(channelId);
                }
            });
        }
    }

    public boolean isOnlyFeeds() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeFeedsDataHelper", "isOnlyFeeds mCurChannelId=" + curChannelId + ",mHomeFeedsListener=" + homeFeedsListener);
        }

        if (TextUtils.isEmpty(curChannelId)) {
            return false;
        }

        if (homeFeedsListener != null) {
            return homeFeedsListener.isChannelLoaded(curChannelId);
        }

        return false;
    }

    public void removeListener() {
        TVCommonLog.i("HomeFeedsDataHelper", "removeHomeFeedsChangeListener mCurChannelId=" + curChannelId + ",mHomeFeedsListener=" + homeFeedsListener);
        // Removal is sent to the listener as onChannelAdded for the current id, and
        // resetDataVersion below sends onChannelRemoved.
        if (TextUtils.isEmpty(curChannelId)) {
            return;
        }
        if (homeFeedsListener != null) {
            homeFeedsListener.onChannelAdded(curChannelId);
        }
    }

    public void resetDataVersion() {
        TVCommonLog.i("HomeFeedsDataHelper", "resetHomeFeedsDataVersion mCurChannelId=" + curChannelId + ",mHomeFeedsListener=" + homeFeedsListener);
        if (TextUtils.isEmpty(curChannelId)) {
            return;
        }
        if (homeFeedsListener != null) {
            homeFeedsListener.onChannelRemoved(curChannelId);
        }
    }

    public void setCurChannelId(String channelId) {
        // TextUtils.equals treats two nulls as equal, so repeating the same id, or null after
        // null, sends nothing. Both calls below still see the old id because the field is assigned
        // last.
        if (!TextUtils.equals(channelId, curChannelId)) {
            clearChannelData(curChannelId);
            removeListener();
            curChannelId = channelId;
        }
    }

    public void setListener(ChannelStateListener homeFeedsListener) {
        this.homeFeedsListener = homeFeedsListener;
    }

    private static class InstanceHolder {
        public static final HomeFeedsDataHelper INSTANCE = new HomeFeedsDataHelper();
    }
}
