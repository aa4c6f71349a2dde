/*
 * Keeps an indexed snapshot of a two-level channel tree, rebuilt as a whole by updateChannels.
 * That call clears four collections, then walks the top-level ChannelInfo list. Each base goes
 * into mainChannels and allChannels, and each sub channel's base is appended to allChannels right
 * after its parent. Both levels are registered in channelInfos by id, and each sub id is mapped to
 * its parent id. Query methods read these structures: lookups by id, positions in either list,
 * neighbour ids for navigation, and parent/sub relations derived from the subToParentIds map. Only
 * updateChannels is synchronized; readers rely on the concurrent collections.
 */
package home.channel;

import android.text.TextUtils;

import app.viewstate.HomeMenuModel;
import app.reddot.MultiNavRedDotManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextMenuViewInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 主页频道数据管理
 *
 */
public class HomeChannelHelper {
    // 主tab频道
    private final CopyOnWriteArrayList<BasicChannelInfo> mainChannels = new CopyOnWriteArrayList<>();
    // 所有频道，包括主tab频道、二级tab频道
    private final CopyOnWriteArrayList<BasicChannelInfo> allChannels = new CopyOnWriteArrayList<>();
    // 二级频道id与主频道id映射关系
    private final ConcurrentHashMap<String, String> subToParentIds = new ConcurrentHashMap<>();
    // 所有频道信息
    private final ConcurrentHashMap<String, ChannelInfo> channelInfos = new ConcurrentHashMap<>();

    /**
     * Also run first by updateChannels, so no entries from an earlier channel list survive an
     * update.
     */
    public void clear() {
        mainChannels.clear();
        allChannels.clear();
        subToParentIds.clear();
        channelInfos.clear();
    }

    /**
     * Returns the live list, not a copy, so callers see later updates and any change they make
     * alters this helper's state.
     */
    public List<BasicChannelInfo> getAllChannels() {
        return allChannels;
    }

    /**
     * channelInfos holds both top-level and sub channels, so this resolves ids from either level.
     */
    public BasicChannelInfo getBasicChannelInfo(String currentChannelId) {
        if (TextUtils.isEmpty(currentChannelId)) return null;
        ChannelInfo info = channelInfos.get(currentChannelId);
        return info != null ? info.base_info : null;
    }

    /**
     * Returns null, not an empty list, when mainId has no recorded sub channels. Otherwise results
     * keep their allChannels order, which is the order of the parent's sub_channels.
     */
    public ArrayList<BasicChannelInfo> getSubChannelBasics(String mainId) {
        if (!isParentChannel(mainId)) {
            return null;
        }
        ArrayList<BasicChannelInfo> result = new ArrayList<>();
        for (BasicChannelInfo basic : allChannels) {
            if (TextUtils.equals(subToParentIds.get(basic.channelID), mainId)) {
                result.add(basic);
            }
        }
        return result;
    }

    /**
     * 获取频道数据，包含子频道数据
     *
     * @param channelId 频道id
     * @return 频道数据
     */
    public ChannelInfo getChannelInfo(String channelId) {
        if (TextUtils.isEmpty(channelId)) return null;
        return channelInfos.get(channelId);
    }

    /**
     * 获取频道对应的默认二级频道id
     *
     * @param channelId 主频道id
     * @return 二级频道id
     */
    public String getDefaultSubChannelId(String channelId) {
        if (TextUtils.isEmpty(channelId)) return "";
        ChannelInfo channelInfo = channelInfos.get(channelId);
        if (channelInfo == null) return "";
        int defaultIndex = channelInfo.default_idx;
        ArrayList<ChannelInfo> list = channelInfo.sub_channels;
        String ret = "";
        // Example: with three sub channels and default_idx 5, the size check fails and the first
        // sub channel's id is returned.
        if (list != null && !list.isEmpty()) {
            if (channelInfo.sub_channels.size() > defaultIndex) {
                BasicChannelInfo basicChannelInfo = channelInfo.sub_channels.get(defaultIndex).base_info;
                ret = basicChannelInfo != null ? basicChannelInfo.channelID : "";
            } else {
                BasicChannelInfo basicChannelInfo = channelInfo.sub_channels.get(0).base_info;
                ret = basicChannelInfo != null ? basicChannelInfo.channelID : "";
            }
        }
        return ret;
    }

    public int getIndexInAllChannels(String currentChannelId) {
        BasicChannelInfo currentChannelInfo = getBasicChannelInfo(currentChannelId);
        // The base fetched from channelInfos is the same instance added to allChannels, so indexOf
        // finds it. An unknown or empty id yields null and therefore -1, since null bases are
        // never stored.
        int index = allChannels.indexOf(currentChannelInfo);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeChannelHelper", "getIndexInAllChannels currentChannelId = " + currentChannelId + ", index = " + index);
        }
        return index;
    }

    public int getIndexInMainChannels(String currentChannelId) {
        BasicChannelInfo currentChannelInfo = getBasicChannelInfo(currentChannelId);
        // A sub channel id gives -1 because only top-level bases are in mainChannels.
        int index = mainChannels.indexOf(currentChannelInfo);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("HomeChannelHelper", "getIndexInMainChannels currentChannelId = " + currentChannelId + ", index = " + index);
        }
        return index;
    }

    /**
     * 获取一个子频道在主频道中的位置
     *
     * @param subChannelId 子频道id
     * @return 位置
     */
    public int getSubChannelIndex(String subChannelId) {
        String mainChannelId = getParentChannelId(subChannelId);
        // Top-level and unknown ids have no parent entry and return -1.
        if (TextUtils.isEmpty(mainChannelId)) return -1;
        ArrayList<ChannelInfo> subChannelList = getSubChannels(mainChannelId);
        return HomeChannelHelper.this.indexOfSubChannel(subChannelId, subChannelList);
    }

    public int indexOfBasicChannel(String channelId,
                                   ArrayList<BasicChannelInfo> basicChannelList) {
        if (channelId == null || basicChannelList == null || basicChannelList.isEmpty()) {
            return -1;
        }

        // Linear scan returning the first match, so with duplicate ids the earliest position wins.
        for (int i = 0; i < basicChannelList.size(); i++) {
            BasicChannelInfo basicChannel = basicChannelList.get(i);
            if (TextUtils.equals(channelId, basicChannel.channelID)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfSubChannel(String channelId, ArrayList<ChannelInfo> subChannels) {
        if (channelId == null || subChannels == null || subChannels.isEmpty()) {
            return -1;
        }

        // Entries with a null base_info are skipped but still counted, so the index matches
        // positions in the raw sub_channels list.
        for (int i = 0; i < subChannels.size(); i++) {
            ChannelInfo channelInfo = subChannels.get(i);
            BasicChannelInfo subBasicChannel = channelInfo.base_info;
            if (subBasicChannel != null && TextUtils.equals(channelId, subBasicChannel.channelID)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取二级频道所属的频道id
     *
     * @param subChannelId 二级频道id
     * @return 主频道id
     */
    public String getParentChannelId(String subChannelId) {
        // Returns "" for top-level and unknown ids alike, never null.
        if (TextUtils.isEmpty(subChannelId)) return "";
        String tmpId = subToParentIds.get(subChannelId);
        return tmpId != null ? tmpId : "";
    }

    public List<BasicChannelInfo> getMainChannels() {
        return mainChannels;
    }

    /**
     * 获取当前频道的下一个频道
     *
     * @param channelId 当前频道id
     * @return 下一个频道id
     */
    public String getPreviousChannelId(String channelId) {
        // Returns the id of the entry after the current one in allChannels. Example: in [M1, S1,
        // S2, M2], S2 yields M2. It returns null at the last entry or when the id is not found.
        int currentIndex = getIndexInAllChannels(channelId);
        if (currentIndex == -1) {
            TVCommonLog.w("HomeChannelHelper", "getPreviousChannelId but currentId is not found.");
            return null;
        }
        if (currentIndex == allChannels.size() - 1) return null;
        BasicChannelInfo nextInfo = allChannels.get(currentIndex + 1);
        return nextInfo != null ? nextInfo.channelID : null;
    }


    /**
     * 获取当前主频道的下一个频道
     *
     * @param channelId 当前频道id
     * @return 下一个频道id
     */
    public String getNextMainChannelId(String channelId) {
        // A sub channel id is not in mainChannels, so it takes the not-found path and returns
        // null.
        int currentIndex = getIndexInMainChannels(channelId);
        if (currentIndex == -1) {
            TVCommonLog.w("HomeChannelHelper", "getNextMainChannelId but currentId is not found.");
            return null;
        }
        if (currentIndex == mainChannels.size() - 1) return null;
        BasicChannelInfo nextInfo = mainChannels.get(currentIndex + 1);
        return nextInfo != null ? nextInfo.channelID : null;
    }

    /**
     * 获取当前主频道的上一个频道
     *
     * @param channelId 当前频道id
     * @return 上一个频道id
     */
    public String getPreviousMainChannelId(String channelId) {
        int currentIndex = getIndexInMainChannels(channelId);
        if (currentIndex == -1) {
            TVCommonLog.w("HomeChannelHelper", "getNextMainChannelId but currentId is not found.");
            return null;
        }
        // The first main channel has no predecessor, so null is returned instead of wrapping
        // around.
        if (currentIndex == 0) return null;
        BasicChannelInfo nextInfo = mainChannels.get(currentIndex - 1);
        return nextInfo != null ? nextInfo.channelID : null;
    }

    /**
     * 获取当前频道的上一个可显示频道
     *
     * @param channelId 当前频道id
     * @return 上一个频道id
     */
    public String getPreviousVisibleChannelId(String channelId) {
        int currentIndex = getIndexInAllChannels(channelId);
        if (currentIndex == -1) {
            TVCommonLog.w("HomeChannelHelper", "getPreviousChannelId but currentId is not found.");
            return null;
        }
        // Of the sub channels, only the first one skips back two entries. That passes over its
        // parent and lands on the entry before the parent. A later sub channel steps back one
        // entry to its preceding sibling.
        if (currentIndex == 0) return null;
        // Example with allChannels [M1, M2, S1, S2] where S1 and S2 belong to M2: S1 gives M1, S2
        // gives S1, M2 gives M1. A first sub channel at index 1, whose parent is at index 0, gets
        // null.
        BasicChannelInfo preInfo = null;
        if (isSubChannel(channelId) && getSubChannelIndex(channelId) == 0) {
            if (currentIndex - 2 >= 0) {
                preInfo = allChannels.get(currentIndex - 2);
            }
        } else {
            preInfo = allChannels.get(currentIndex - 1);
        }
        return preInfo != null ? preInfo.channelID : null;
    }

    /**
     * Returns the parent's own sub_channels list, which may include entries with a null base_info
     * that allChannels left out.
     */
    public ArrayList<ChannelInfo> getSubChannels(String parentChannelId) {
        if (!isParentChannel(parentChannelId)) {
            return null;
        }
        ChannelInfo info = channelInfos.get(parentChannelId);
        if (info != null) {
            return info.sub_channels;
        }
        return null;
    }

    /**
     * 获取主频道下的第一个二级频道id
     *
     * @param channelId 主频道id
     * @return 二级频道id，没有二级频道时为null
     */
    public String getFirstSubChannelId(String channelId) {
        ArrayList<ChannelInfo> list = getSubChannels(channelId);
        if (list == null || list.isEmpty()) return null;
        BasicChannelInfo basicChannelInfo = list.get(0).base_info;
        return basicChannelInfo != null ? basicChannelInfo.channelID : null;
    }

    /**
     * 获取主频道的最后一个二级频道id
     *
     * @param channelId 主频道id
     * @return 二级频道id，没有二级频道时为null
     */
    public String getLastSubChannelId(String channelId) {
        ArrayList<ChannelInfo> list = getSubChannels(channelId);
        if (list == null || list.isEmpty()) return null;
        BasicChannelInfo basicChannelInfo = list.get(list.size() - 1).base_info;
        return basicChannelInfo != null ? basicChannelInfo.channelID : null;
    }

    /**
     * containsValue scans all map entries. A top-level channel whose sub channels all lack
     * base_info never gets an entry, so it does not count as a parent.
     */
    public boolean isParentChannel(String channelId) {
        return subToParentIds.containsValue(channelId);
    }

    public boolean isTopLevelChannel(String channelId) {
        // Also true for ids that were never registered, because only sub channel ids are map keys.
        return !subToParentIds.containsKey(channelId);
    }

    public boolean isSubChannel(String channelId) {
        return subToParentIds.containsKey(channelId);
    }

    public ArrayList<HomeMenuModel> buildChannelMenuItems(ArrayList<ChannelInfo> channelList) {
        if (channelList == null || channelList.isEmpty())
            return new ArrayList<>();
        ArrayList<HomeMenuModel> channelMenuItems = new ArrayList<>();
        // Each input entry yields one model, including those without base_info, whose text stays
        // "".
        for (ChannelInfo channelInfo : channelList) {
            HomeMenuModel menuModel = new HomeMenuModel();
            menuModel.setChannelInfo(channelInfo);
            BasicChannelInfo basicInfo = channelInfo.base_info;
            String text = "";
            if (basicInfo != null && basicInfo.channelEntry.view != null
                    && basicInfo.channelEntry.view.mData != null) {
                // Picture menus supply defaultMenuText and text menus supply menuText; any other
                // view data type leaves the text empty.
                if (basicInfo.channelEntry.view.mData instanceof PicMenuViewInfo) {
                    PicMenuViewInfo viewInfo = (PicMenuViewInfo) basicInfo.channelEntry.view.mData;
                    text = viewInfo.defaultMenuText;
                } else if (basicInfo.channelEntry.view.mData instanceof TextMenuViewInfo) {
                    TextMenuViewInfo viewInfo = (TextMenuViewInfo) basicInfo.channelEntry.view.mData;
                    text = viewInfo.menuText;
                }
            }
            menuModel.setText(text);
            channelMenuItems.add(menuModel);
        }
        return channelMenuItems;
    }

    public synchronized void updateChannels(List<ChannelInfo> channelList) {
        // Clearing before the empty check means a null or empty list leaves the helper empty and
        // skips the red-dot update.
        clear();
        if (channelList == null || channelList.isEmpty()) {
            TVCommonLog.i("HomeChannelHelper", "update. mainChannelList is empty.");
            return;
        } else {
            for (ChannelInfo channelInfo : channelList) {
                BasicChannelInfo basicInfo = channelInfo.base_info;
                if (basicInfo == null) {
                    continue;
                }
                String channelId = basicInfo.channelID;
                mainChannels.add(basicInfo);
                allChannels.add(basicInfo);
                // With duplicate ids, a later put replaces the earlier ChannelInfo in the map,
                // while both bases stay in the lists.
                channelInfos.put(channelId, channelInfo);

                ArrayList<ChannelInfo> subChannels = channelInfo.sub_channels;
                if (subChannels != null && !subChannels.isEmpty()) {
                    // Only one level is walked; sub_channels nested inside a sub channel are not
                    // indexed.
                    for (ChannelInfo subInfo : channelInfo.sub_channels) {
                        if (subInfo.base_info != null) {
                            allChannels.add(subInfo.base_info);
                            subToParentIds.put(subInfo.base_info.channelID, basicInfo.channelID);
                            channelInfos.put(subInfo.base_info.channelID, subInfo);
                        }
                    }
                }
            }
            // The red-dot manager gets the caller's original list, including top-level entries
            // skipped above for a null base_info.
            MultiNavRedDotManager.getInstance().updateChannels(channelList);
        }
    }
}
