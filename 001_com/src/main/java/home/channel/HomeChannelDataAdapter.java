/*
 * Computes list diffs for channel bar entries, where each entry is identified by its channel id
 * joined with a section type from getSectionType. computeDiff assigns stable ids from that key,
 * has ItemDiffCallback build the DiffResult, and then calls hasReplaceableDiff, which refills the
 * shared replaceableIndexes set. The result is wrapped in a ReplaceableDiffResult that carries
 * those positions when every changed position qualifies. convert passes the list through
 * unchanged.
 */
package home.channel;

import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import app.data2.DataAdapter;
import ui.diff.ReplaceableDiffResult;
import ui.diff.UpdateSource;
import app.ui.ItemDiffCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Source and display item types are the same, so the base adapter's conversion step does nothing
 * here.
 */
public class HomeChannelDataAdapter extends DataAdapter<BasicChannelInfo, BasicChannelInfo> {
    /**
     * Written only by hasReplaceableDiff and read right after it in computeDiff, so each diff sees
     * only its own positions.
     */
    private final HashSet<Integer> replaceableIndexes = new HashSet<>();

    public HomeChannelDataAdapter(Looper mainLooper) {
        super(mainLooper);
    }

    // Items at the same position that differ only in their last character can be replaced in place
    private boolean hasReplaceableDiff(List<BasicChannelInfo> oldList, List<BasicChannelInfo> newList) {
        boolean result = false;
        // Cleared before the early returns so a rejected diff never reports positions left from an
        // earlier call.
        replaceableIndexes.clear();
        if (oldList == null || newList == null || oldList.isEmpty() || newList.isEmpty()) {
            return result;
        }
        if (oldList.size() != newList.size()) {
            return result;
        }
        for (int i = 0, size = oldList.size(); i < size; i++) {
            BasicChannelInfo oldData = oldList.get(i);
            BasicChannelInfo newData = newList.get(i);
            // The key's last character is the last digit of the section type, so trimming it
            // compares only the channel id part.
            String oldItem = oldData.channelID + getSectionType(oldData);
            String newItem = newData.channelID + getSectionType(newData);
            if (!TextUtils.equals(oldItem, newItem)) {
                if (isSameIgnoringSuffix(oldItem, newItem)) {
                    replaceableIndexes.add(i);
                    result = true;
                } else {
                    // One position whose id changed as well disqualifies the whole diff, even if
                    // earlier positions were recorded.
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Empty or null input gives an empty string, so two such keys compare equal after trimming.
     */
    private String trimLastChar(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        return input.substring(0, input.length() - 1);
    }

    private boolean isSameIgnoringSuffix(String itemA, String itemB) {
        return TextUtils.equals(trimLastChar(itemA), trimLastChar(itemB));
    }

    @Override
    public UpdateSource computeDiff(List<BasicChannelInfo> oldList, List<BasicChannelInfo> newList) {
        // Old keys are numbered first and new keys continue the count, so a key present in both
        // lists is overwritten with its new-list number. Example: old [A0, B0] and new [B0, C1]
        // give A0→0, B0→2, C1→3, so B gets id 2 on both sides.
        final Map<String, Integer> indexMap = new HashMap<>();
        int i = 0;
        if (oldList != null) {
            for (BasicChannelInfo data : oldList) {
                indexMap.put(data.channelID + getSectionType(data), i++);
            }
        }
        if (newList != null) {
            for (BasicChannelInfo data : newList) {
                indexMap.put(data.channelID + getSectionType(data), i++);
            }
        }
        androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = ItemDiffCallback.create(new ItemDiffCallback.ItemIdProvider<BasicChannelInfo>() {
            @Override
            public long getId(int position, BasicChannelInfo item) {
                if (item == null) {
                    return 0;
                }
                Integer newPos = indexMap.get(item.channelID + getSectionType(item));
                if (newPos != null) {
                    return newPos;
                }
                // Keys not in the map, and null items, fall back to id 0.
                return 0;
            }
        }, new ItemDiffCallback.ItemEqualityChecker<BasicChannelInfo>() {
            @Override
            public boolean areContentsEqual(BasicChannelInfo oldItem, BasicChannelInfo newItem) {
                if (oldItem == null || newItem == null) {
                    return oldItem == newItem;
                }
                return HomeDataUtils.isSameChannel(oldItem, newItem);
            }
        }, newList, oldList);
        //局部更新check diff逻辑
        boolean replaceable = hasReplaceableDiff(oldList, newList);
        ReplaceableDiffResult replaceAbleDiffResult = new ReplaceableDiffResult(diffResult);
        if (replaceable && replaceableIndexes.size() > 0) {
            replaceAbleDiffResult.setReplaceable(true);
            for (Integer index : replaceableIndexes) {
                replaceAbleDiffResult.addReplacePosition(index);
            }
            TVCommonLog.i("HomeChannelDataAdapter", "replaceAbleDiffResult = " + replaceAbleDiffResult);
        }
        return replaceAbleDiffResult;
    }

    /**
     * Value 2 is mapped to 1, so a channel switching between 1 and 2 keeps the same key and is not
     * seen as a different item.
     */
    public int getSectionType(BasicChannelInfo data) {
        if (data.containsPlaycardSection == 2) return 1;
        return data.containsPlaycardSection;
    }

    @Override
    public List<BasicChannelInfo> convert(List<BasicChannelInfo> channelList) {
        return channelList;
    }
}
