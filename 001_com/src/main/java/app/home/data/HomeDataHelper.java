/*
 * Process-wide holder for home-channel state: a data-ready flag, a per-channel count stored by
 * setFirstLineCount, the current channel id and the list of channel ids. The nested holder class
 * creates the single instance on the first getInstance call. The id and list accessors synchronize
 * on that instance, while the count map and the flag rely on their concurrent types instead.
 */
package app.home.data;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomeDataHelper {
    private AtomicBoolean channelDataReady = new AtomicBoolean(false);
    private ConcurrentHashMap<String, Integer> channelFirstLineCounts = new ConcurrentHashMap();
    private String currentChannelId;
    private ArrayList<String> channelIds = new ArrayList();

    private HomeDataHelper() {
    }

    public static HomeDataHelper getInstance() {
        return HomeDataHelper.InstanceHolder.INSTANCE;
    }

    /**
     * Channels never stored read as 0, including ids that setFirstLineCount skipped for being
     * empty.
     */
    public int getFirstLineCount(String channelId) {
        Integer firstLineCount = this.channelFirstLineCounts.get(channelId);
        return firstLineCount == null ? 0 : firstLineCount;
    }

    public synchronized String getCurrentChannelId() {
        return this.currentChannelId;
    }

    /**
     * Returns the stored list itself, so the caller shares it with whoever passed it to
     * setChannelIds.
     */
    public synchronized ArrayList<String> getChannelIds() {
        return this.channelIds;
    }

    public boolean isDataReady() {
        return (Boolean)this.channelDataReady.get();
    }

    public void setFirstLineCount(String channelId, int firstLineIndex) {
        // Empty or null ids are only logged and never reach the map, which also keeps a null key
        // out of the ConcurrentHashMap.
        if (TextUtils.isEmpty(channelId)) {
            TVCommonLog.i("HomeDataHelper", "setChannelFirstLineCount channelId is empty,firstLineIndex=" + firstLineIndex);
        } else {
            this.channelFirstLineCounts.put(channelId, firstLineIndex);
        }
    }

    public void setDataReady(boolean isReady) {
        this.channelDataReady.set(isReady);
    }

    public synchronized void setCurrentChannelId(String channelId) {
        this.currentChannelId = channelId;
    }

    public synchronized void setChannelIds(ArrayList<String> channelIds) {
        this.channelIds = channelIds;
    }

    private static class InstanceHolder {
        public static final HomeDataHelper INSTANCE = new HomeDataHelper();
    }
}
