/*
 * Keeps one red-dot state per navigation channel in a shared singleton map keyed by channel id,
 * persisted as JSON under a single MmkvUtils key. updateChannels rebuilds the map from a server
 * channel list, deciding each dot against the previous state, then saves and posts a
 * CountHolder(2) event only when something changed. clearRedDot hides a sub-channel's dot or
 * checks a top-level one, recomputing the parent's dot as the OR of its children. Top-level
 * entries carry an empty parentChannelId, sub-channel entries their parent's id.
 */
package app.reddot;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.RedDotNew;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.follow.event.CountHolder;

/**
 * 负责管理多频道导航红点信息
 */
public class MultiNavRedDotManager {
    private static final String TAG = "MultiNavRedDotMgr";
    private static final String MULTI_NAV_RED_DOT_CACHE_KEY = "MULTI_NAV_RED_DOT_CACHE_KEY";

    /**
     * Written by updateChannels and clearRedDot and read by hasRedDot; wrapper objects are changed
     * in place by clearRedDot and refreshParentState.
     */
    private final ConcurrentHashMap<String, ChannelRedDotWrapper> wrappers = new ConcurrentHashMap<>();

    public static MultiNavRedDotManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final MultiNavRedDotManager INSTANCE = new MultiNavRedDotManager();
    }

    private MultiNavRedDotManager() {
        // The cache is loaded once, when the singleton is first requested.
        loadCache();
    }

    /**
     * 读取缓存
     */
    private void loadCache() {
        String config = MmkvUtils.getString(MULTI_NAV_RED_DOT_CACHE_KEY, "");
        TVCommonLog.i(TAG, "init. read config = " + config);
        if (!TextUtils.isEmpty(config)) {
            try {
                // Parse errors are logged and leave the map empty, so every channel with a server
                // dot shows it again.
                HashMap<String, ChannelRedDotWrapper> redDotMap = JsonParser.GSON().fromJson(config, new TypeToken<HashMap<String, ChannelRedDotWrapper>>(){}.getType());
                if (redDotMap != null && !redDotMap.isEmpty()) {
                    wrappers.putAll(redDotMap);
                }
            } catch (JsonParseException e) {
                TVCommonLog.e(TAG, "init error. " + e);
                //缓存数据损坏，忽略
            }
        }

    }

    private boolean isChanged(Map<String, ChannelRedDotWrapper> oldMap, Map<String, ChannelRedDotWrapper> newMap) {
        // Equal sizes plus every old key found in the new map means the key sets match, so only
        // old entries need a loop.
        if (oldMap.size() != newMap.size()) {
            return true;
        }

        for (Map.Entry<String, ChannelRedDotWrapper> entry : oldMap.entrySet()) {
            ChannelRedDotWrapper newWrapper = newMap.get(entry.getKey());
            if (newWrapper == null) {
                return true;
            }
            ChannelRedDotWrapper oldWrapper = entry.getValue();

            // channelId is not compared, since putRedDotWrapper stores it equal to the key.
            if (!TextUtils.equals(oldWrapper.parentChannelId, newWrapper.parentChannelId)
                    || !TextUtils.equals(oldWrapper.redDotVersion, newWrapper.redDotVersion)
                    || oldWrapper.needShow != newWrapper.needShow) {
                return true;
            }
        }

        return false;
    }

    private boolean needShowRedDot(BasicChannelInfo channelInfo) {
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.channelID)) {
            return false;
        }
        String channelId = channelInfo.channelID;
        RedDotNew redDotNew = channelInfo.redDotNew;
        if (redDotNew == null) {
            return false;
        }

        //当前频道无红点
        if (!redDotNew.showRedDot) {
            return false;
        }

        // The cached wrapper carries a user's earlier clear: with version "v1" cached as needShow
        // false and the server still sending "v1", the dot stays hidden; a server "v2" shows it
        // again.
        ChannelRedDotWrapper curWrapper = wrappers.get(channelId);
        //当前频道无缓存
        if (curWrapper == null) {
            return true;
        }

        //当前频道有缓存
        if (TextUtils.equals(curWrapper.redDotVersion, redDotNew.redDotVersion)) {
            //红点版本号相同，以缓存为准
            return curWrapper.needShow;
        } else {
            //红点版本号不同，展示红点
            return true;
        }
    }

    private void postRedDotEvent() {
        InterfaceTools.getEventBus().post(new CountHolder(2));
    }

    private void saveCache() {
        String config = JsonParser.GSON().toJson(wrappers);
        TVCommonLog.i(TAG, "save. " + config);
        MmkvUtils.setString(MULTI_NAV_RED_DOT_CACHE_KEY, config);
    }

    /**
     * Channels without an id or redDotNew get no entry, so hasRedDot reports false for them.
     */
    private void putChannelRedDot(Map<String, ChannelRedDotWrapper> map, BasicChannelInfo channelInfo, String parentChannelId, boolean needShow) {
        if (channelInfo == null || TextUtils.isEmpty(channelInfo.channelID)) {
            return;
        }
        RedDotNew redDotNew = channelInfo.redDotNew;
        if (redDotNew == null) {
            return;
        }

        putRedDotWrapper(map, channelInfo.channelID, parentChannelId, redDotNew.redDotVersion , needShow);
    }

    private void putRedDotWrapper(Map<String, ChannelRedDotWrapper> map, String channelId, String parentChannelId, String redDotVersion, boolean needShow) {
        ChannelRedDotWrapper wrapper = new ChannelRedDotWrapper();
        wrapper.channelId = channelId;
        wrapper.parentChannelId = parentChannelId;
        wrapper.redDotVersion = redDotVersion;
        wrapper.needShow = needShow;
        map.put(channelId, wrapper);
    }

    private void refreshParentState(String parentChannelId) {
        if (TextUtils.isEmpty(parentChannelId)) {
            return;
        }

        boolean needShow = false;
        // The parent's dot stays on while any child entry with this parent id still shows.
        for (Map.Entry<String, ChannelRedDotWrapper> entry : wrappers.entrySet()) {
            ChannelRedDotWrapper wrapper = entry.getValue();
            if (wrapper.needShow && TextUtils.equals(wrapper.parentChannelId, parentChannelId)) {
                needShow = true;
                break;
            }
        }

        ChannelRedDotWrapper parentWrapper = wrappers.get(parentChannelId);
        if (parentWrapper != null) {
            parentWrapper.needShow = needShow;
            wrappers.put(parentChannelId, parentWrapper);
        }
    }

    /**
     * 点击后清除红点
     */
    public boolean clearRedDot(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            // Empty or unknown ids count as already cleared and change nothing.
            return true;
        }

        ChannelRedDotWrapper wrapper = wrappers.get(channelId);
        if (wrapper == null) {
            return true;
        }

        // A top-level entry is not cleared directly: its dot is recomputed from its children, and
        // false is returned while any child still shows. A top-level channel without children
        // finds none, so its dot turns off and true is returned.
        if (TextUtils.isEmpty(wrapper.parentChannelId)) {
            refreshParentState(wrapper.channelId);
            if (!wrapper.needShow) {
                postRedDotEvent();
                saveCache();
                return true;
            } else {
                return false;
            }
        }

        // A sub-channel clear returns true after updating its parent.
        wrapper.needShow = false;
        wrappers.put(channelId, wrapper);

        refreshParentState(wrapper.parentChannelId);
        postRedDotEvent();
        saveCache();
        return true;
    }

    /**
     * 是否有红点
     */
    public boolean hasRedDot(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return false;
        }
        ChannelRedDotWrapper wrapper = wrappers.get(channelId);
        // Reads only the stored flag; it does not recompute from children.
        return wrapper != null && wrapper.needShow;
    }

    /**
     * 更新频道数据
     */
    public void updateChannels(List<ChannelInfo> channels) {
        if (channels == null || channels.isEmpty()) {
            return;
        }
        // Built fresh so channels missing from the new list drop out; needShowRedDot still reads
        // the old wrappers while this fills.
        HashMap<String, ChannelRedDotWrapper> updateMap = new HashMap<>();
        for (ChannelInfo channelInfo : channels) {
            BasicChannelInfo basicChannelInfo = channelInfo.base_info;
            if (basicChannelInfo == null) {
                continue;
            }
            String channelId = basicChannelInfo.channelID;
            ArrayList<ChannelInfo> subChannels = channelInfo.sub_channels;
            if (subChannels == null || subChannels.isEmpty()) {
                putChannelRedDot(updateMap, basicChannelInfo, "", needShowRedDot(basicChannelInfo));
                continue;
            }

            // The parent's dot is the OR of its sub-channels' dots, not its own server flag.
            boolean hasRedDot = false;
            //遍历子频道红点信息
            for (ChannelInfo subChannelInfo : channelInfo.sub_channels) {
                // needShowRedDot returns false for a null base_info, and putChannelRedDot skips
                // it.
                boolean needShow = needShowRedDot(subChannelInfo.base_info);
                hasRedDot = hasRedDot || needShow;
                putChannelRedDot(updateMap, subChannelInfo.base_info, channelId, needShow);
            }
            //更新父频道红点信息
            putChannelRedDot(updateMap, basicChannelInfo, "", hasRedDot);
        }

        // Saves and posts only on a change, e.g. a new version or a different channel set; the
        // same data twice causes no event.
        if (isChanged(wrappers, updateMap)) {
            wrappers.clear();
            wrappers.putAll(updateMap);
            saveCache();
            postRedDotEvent();
        }
    }

    public static class ChannelRedDotWrapper {
        @SerializedName("channel_id")
        public String channelId;
        @SerializedName("red_dot_version")
        public String redDotVersion;
        @SerializedName("need_show")
        public boolean needShow;
        @SerializedName("parent_channel_id")
        public String parentChannelId;

        @Override
        public String toString() {
            return "ChannelRedDotWrapper{" +
                    "channelId='" + channelId + '\'' +
                    ", redDotVersion='" + redDotVersion + '\'' +
                    ", needShow=" + needShow +
                    ", parentChannelId='" + parentChannelId + '\'' +
                    '}';
        }
    }
}
