package com.lanvenex.video.channel;

import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data2.DataAdapter;
import app.ui.ItemDiffCallback;
import ui.diff.DiffUpdates;
import ui.diff.UpdateSource;

/**
 * Diff adapter for the channels of a channel menu page, as HomeChannelDataAdapter is for the home
 * channel bar: items are keyed by channel id, and the changes between two channel lists go to the
 * callback as one update.
 */
public class ChannelDataLoader extends DataAdapter<ListChannelInfo, ListChannelInfo> {

    public ChannelDataLoader(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public UpdateSource computeDiff(List<ListChannelInfo> oldList, List<ListChannelInfo> newList) {
        // Old ids are numbered first and new ids after them; an id in both lists keeps its
        // new-list number, so the same channel gets the same id on either side.
        final Map<String, Integer> indexMap = new HashMap<>();
        int i = 0;
        if (oldList != null) {
            for (ListChannelInfo data : oldList) {
                indexMap.put(data.strChannelId, i++);
            }
        }
        if (newList != null) {
            for (ListChannelInfo data : newList) {
                indexMap.put(data.strChannelId, i++);
            }
        }
        return new DiffUpdates(ItemDiffCallback.create(new ItemDiffCallback.ItemIdProvider<ListChannelInfo>() {
            @Override
            public long getId(int position, ListChannelInfo item) {
                Integer pos = item == null ? null : indexMap.get(item.strChannelId);
                return pos == null ? 0 : pos;
            }
        }, new ItemDiffCallback.ItemEqualityChecker<ListChannelInfo>() {
            @Override
            public boolean areContentsEqual(ListChannelInfo oldItem, ListChannelInfo newItem) {
                if (oldItem == null || newItem == null) {
                    return oldItem == newItem;
                }
                return TextUtils.equals(oldItem.strChannelId, newItem.strChannelId)
                        && TextUtils.equals(oldItem.strChannelName, newItem.strChannelName)
                        && TextUtils.equals(oldItem.strIndexUrl, newItem.strIndexUrl)
                        && oldItem.iVipFlag == newItem.iVipFlag
                        && oldItem.iDataSource == newItem.iDataSource;
            }
        }, newList, oldList));
    }

    @Override
    public List<ListChannelInfo> convert(List<ListChannelInfo> channelList) {
        return channelList;
    }
}
