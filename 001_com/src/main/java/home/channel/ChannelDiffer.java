/*
 * Turns server ChannelInfo lists into HomeMenuModel rows and computes the diff between an old and
 * a new channel menu. The base adapter is built with the computation thread's looper. computeDiff
 * gives each channel a stable numeric id keyed by channelID and passes an id provider and an
 * equality checker to ItemDiffCallback.create. Equality runs through isChannelInfoSame into
 * isChannelSame, which compares the channel's entry version, playcard flag, sub-channels, type,
 * red dot, user change option and page control. The DiffResult is wrapped in DiffUpdates.
 */
package home.channel;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.PageControlInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.RedDotNew;
import com.lanvenex.video.data.jce.multi_nav_home_page.UserContentChangeOption;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import app.data2.DataAdapter;
import com.lanvenex.video.util.ThreadPoolUtils;
import app.detail2.ListUtils;
import app.ui.ItemDiffCallback;
import app.viewstate.HomeMenuModel;
import ui.diff.DiffUpdates;
import ui.diff.UpdateSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelDiffer extends DataAdapter<HomeMenuModel, ChannelInfo> {
    public ChannelDiffer() {
        super(ThreadPoolUtils.getComputationThread().getLooper());
    }

    /**
     * Numbers the models in list order from startPos. A model without basic info is skipped and
     * does not use up a number. For example, [A, no-info, B] with startPos 3 gives A=3 and B=4. A
     * repeated channelID overwrites the earlier entry, so the last occurrence wins.
     */
    private void fillChannelIndexMap(List<HomeMenuModel> list, HashMap<String, Integer> map, int startPos) {
        for (HomeMenuModel info : list) {
            if (info.getBasicInfo() != null) {
                map.put(info.getBasicInfo().channelID, startPos++);
            }
        }
    }

    /**
     * Two nulls, or the same object, count as equal. Otherwise goGreyMode is the only field
     * compared.
     */
    private boolean isPageControlSame(PageControlInfo lhs, PageControlInfo rhs) {
        if (lhs == rhs) return true;
        if (lhs == null || rhs == null) return false;
        if (lhs.goGreyMode != rhs.goGreyMode) return false;
        return true;
    }

    /**
     * The caller must ensure that base_info is non-null on both sides, which isChannelInfoSame
     * does. Two null red dots count as equal. Otherwise showRedDot and redDotVersion must both
     * match.
     */
    private boolean isRedDotSame(ChannelInfo lhs, ChannelInfo rhs) {
        RedDotNew lhsRedDot = lhs.base_info.redDotNew;
        RedDotNew rhsRedDot = rhs.base_info.redDotNew;
        if (lhsRedDot == rhsRedDot) return true;
        if (lhsRedDot == null || rhsRedDot == null) return false;
        if (lhsRedDot.showRedDot != rhsRedDot.showRedDot
                || !TextUtils.equals(lhsRedDot.redDotVersion, rhsRedDot.redDotVersion)) {
            return false;
        }
        return true;
    }

    /**
     * The caller must ensure that base_info is non-null on both sides. The checks run in order and
     * stop at the first difference.
     */
    private boolean isChannelSame(ChannelInfo lhs, ChannelInfo rhs) {
        if (!TextUtils.equals(lhs.base_info.channelID, rhs.base_info.channelID)) {
            return false;
        }
        // A null channelEntry on either side, even on both, makes the channels differ, so such a
        // row is reported as changed in every diff.
        if (lhs.base_info.channelEntry == null || rhs.base_info.channelEntry == null) {
            return false;
        }
        // 关键标识是否相等
        boolean isBaseInfoSame = HomeDataUtils.equalsNonEmpty(
                lhs.base_info.channelEntry.version,
                rhs.base_info.channelEntry.version
        ) && lhs.base_info.containsPlaycardSection == rhs.base_info.containsPlaycardSection;
        if (!isBaseInfoSame) {
            return false;
        }
        // 子标签是否相等
        if (!isSubChannelsSame(lhs.sub_channels, rhs.sub_channels)) {
            return false;
        }
        if (lhs.base_info.channelType != rhs.base_info.channelType) {
            return false;
        }
        if (!isRedDotSame(lhs, rhs)) {
            return false;
        }
        if (!isUserChangeOptionSame(lhs.base_info, rhs.base_info)) {
            return false;
        }
        if (!isPageControlSame(lhs.base_info.pageControlInfo, rhs.base_info.pageControlInfo)) {
            return false;
        }
        return true;
    }

    /**
     * The lists are compared in order, element by element, through isChannelInfoSame. That method
     * comes back into isChannelSame, so nested sub_channels are compared at every depth. The same
     * lists in a different order count as different.
     */
    private boolean isSubChannelsSame(ArrayList<ChannelInfo> lhsSubChannels, ArrayList<ChannelInfo> rhsSubChannels) {
        if (lhsSubChannels == rhsSubChannels) return true;
        if (lhsSubChannels == null || rhsSubChannels == null) return false;
        if (lhsSubChannels.size() != rhsSubChannels.size()) return false;
        for (int i = 0; i < lhsSubChannels.size(); i++) {
            ChannelInfo lhsChannel = lhsSubChannels.get(i);
            ChannelInfo rhsChannel = rhsSubChannels.get(i);
            if (!isChannelInfoSame(lhsChannel, rhsChannel)) return false;
        }
        return true;
    }

    /**
     * Two null options count as equal. Otherwise enable and the three threshold fields must all
     * match.
     */
    private boolean isUserChangeOptionSame(BasicChannelInfo lhs, BasicChannelInfo rhs) {
        UserContentChangeOption lhsOption = lhs.userChangeOption;
        UserContentChangeOption rhsOption = rhs.userChangeOption;
        if (lhsOption == null && rhsOption == null) return true;
        if (lhsOption == null || rhsOption == null) return false;
        if (lhsOption.enable != rhsOption.enable) return false;
        if (lhsOption.activeTipsThreshold != rhsOption.activeTipsThreshold) return false;
        if (lhsOption.passiveShowThreshold != rhsOption.passiveShowThreshold) return false;
        if (lhsOption.minReqThresholdSec != rhsOption.minReqThresholdSec) return false;
        return true;
    }

    @Override
    public UpdateSource computeDiff(List<HomeMenuModel> oldList, List<HomeMenuModel> newList) {
        // oldList fills the map from newList's size and newList from 0, so a channel's stable id is
        // its position in newList when present, else newList's size plus its position in oldList.
        // Items with no basic info get id 0.
        final HashMap<String, Integer> indexMap = new HashMap<>();
        // oldList is filled first so that the newList pass overwrites shared channels. For
        // example, with new [A, B] and old [B, C], the old pass with start 2 sets B=2 and C=3,
        // then the new pass sets A=0 and B=1. B therefore has id 1 in both lists and C keeps 3.
        if (oldList != null) {
            fillChannelIndexMap(oldList, indexMap, newList != null ? newList.size() : 0);
        }
        if (newList != null) {
            fillChannelIndexMap(newList, indexMap, 0);
        }

        androidx.recyclerview.widget.DiffUtil.DiffResult ret = ItemDiffCallback.create(new ItemDiffCallback.ItemIdProvider<HomeMenuModel>() {
            @Override
            public long getId(int position, HomeMenuModel info) {
                // A null model, a model without basic info, or a channelID missing from the map
                // all get id 0. That is also the id of the first channel in newList.
                if (info == null) return 0;
                if (info.getBasicInfo() == null) return 0;
                Integer id = indexMap.get(info.getBasicInfo().channelID);
                return id != null ? id : 0;
            }
        }, new ItemDiffCallback.ItemEqualityChecker<HomeMenuModel>() {
            @Override
            public boolean areContentsEqual(HomeMenuModel oldInfo, HomeMenuModel newInfo) {
                // 一个是null，一个不为null，不相等。（即两个都是null，相等）
                if (oldInfo == null || newInfo == null) return oldInfo == newInfo;
                // Both ChannelInfo objects must be non-null, because isChannelInfoSame reads their
                // base_info directly.
                return isChannelInfoSame(oldInfo.getChannelInfo(), newInfo.getChannelInfo());
            }
        }, newList, oldList);
        return new DiffUpdates(ret);
    }

    /**
     * Two null base_info values count as equal without further checks, and a single null means the
     * channels differ. lhs and rhs themselves must be non-null.
     */
    public boolean isChannelInfoSame(ChannelInfo lhs, ChannelInfo rhs) {
        if (lhs.base_info == null && rhs.base_info == null) return true;
        if (lhs.base_info == null || rhs.base_info == null) return false;

        return isChannelSame(lhs, rhs);
    }

    @Override
    public List<HomeMenuModel> convert(List<ChannelInfo> list) {
        // A new list is always returned, empty for null or empty input. Null entries are skipped,
        // so the output can be shorter than the input.
        ArrayList<HomeMenuModel> model = new ArrayList<>();
        if (ListUtils.isEmpty(list)) return model;
        for (ChannelInfo item : list) {
            if (item == null) continue;
            HomeMenuModel obj = new HomeMenuModel();
            obj.setChannelInfo(item);
            model.add(obj);
        }
        return model;
    }
}
