package com.tencent.qqlivetv.model.detail;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.VarietyCoverData;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.baseCommObj.VideoDataList;
import com.tencent.qqlive.core.model.VarietyItem;

import java.util.ArrayList;

/**
 * Makes the cover-after-cover callback of a variety column for the player: it walks the column's
 * covers as the column's playlist (VarietyCoverPlaylist) loads them, and hands each cover out as
 * VarietyCoverData (its item data and videos), the form the player's presenters switch to.
 */
public class VarietyCoverCallbackFactory {

    /**
     * The callback of the column; null for an empty column id.
     */
    public static VarietyCoverCallback<VarietyCoverData> create(String columnId) {
        final VarietyCoverPlaylist playlist = VarietyCoverPlaylist.create(columnId);
        return playlist == null ? null : new PlaylistCallback(playlist);
    }

    /**
     * A cover of the column's playlist as VarietyCoverData: its item data, and its videos by vid and
     * titles.
     */
    public static VarietyCoverData toCoverData(VarietyItem item) {
        final VideoDataList coverInfo = new VideoDataList();
        coverInfo.coverItemData = item.data.coverData;
        coverInfo.videoList = new ArrayList<>();
        if (item.data.videoList != null) {
            for (com.tencent.qqlive.core.model.jce.BaseCommObj.Video source : item.data.videoList) {
                if (source == null) {
                    continue;
                }
                final Video video = new Video();
                video.vid = source.vid;
                video.title = source.title;
                video.second_title = source.second_title;
                coverInfo.videoList.add(video);
            }
        }
        final VarietyCoverData data = new VarietyCoverData();
        data.coverInfo = coverInfo;
        return data;
    }

    private static class PlaylistCallback implements VarietyCoverCallback<VarietyCoverData> {
        private final VarietyCoverPlaylist playlist;

        PlaylistCallback(VarietyCoverPlaylist playlist) {
            this.playlist = playlist;
        }

        /**
         * True when the cover is one of the column's; it becomes the current one.
         */
        @Override
        public boolean accept(VarietyCoverData data) {
            final String cid = data == null || data.coverInfo == null || data.coverInfo.coverItemData == null
                    ? null : data.coverInfo.coverItemData.cid;
            if (TextUtils.isEmpty(cid)) {
                return false;
            }
            for (VarietyItem item : playlist.getAll()) {
                if (item != null && item.data != null && item.data.coverData != null
                        && TextUtils.equals(cid, item.data.coverData.cid)) {
                    return playlist.setCurrent(item);
                }
            }
            return false;
        }

        @Override
        public void setPlaying(boolean playing) {
            playlist.setPlaying(playing);
        }

        @Override
        public boolean hasNext() {
            return playlist.getNext() != null;
        }

        /**
         * Moves to the next cover and hands it out; null at the end of what has loaded.
         */
        @Override
        public VarietyCoverData next() {
            final VarietyItem item = playlist.moveToNext();
            return item == null || item.data == null ? null : toCoverData(item);
        }

        @Override
        public VarietyCoverData getNextCover() {
            final VarietyItem item = playlist.getNext();
            return item == null || item.data == null ? null : toCoverData(item);
        }

        @Override
        public String getColumnId() {
            return playlist.getId();
        }
    }
}
