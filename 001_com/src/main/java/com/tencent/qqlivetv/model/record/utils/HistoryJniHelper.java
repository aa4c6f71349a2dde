/*
 * Bridges byte-array calls to the history store. Incoming bytes are decoded through
 * RecordCommonUtils' single-struct or array converter and handed to HistoryManager to add or
 * remove records. The query methods read lists from HistoryManager (and, for the featured list,
 * also from TrackHistoryManaer and FollowManager) and encode the result back with the array
 * converter. Every method is static, and the class holds no state besides the log tag. Filter
 * arguments are ordinals of HistoryManager.HistoryFilterType, and most queries answer null instead
 * of an encoded empty list.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.TraceHistory;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.TrackHistoryManaer;

import java.util.ArrayList;

public final class HistoryJniHelper {
    private static final String TAG = "HistoryJniHelper";

    //add single record
    public static void addRecord(byte[] argumentsByte) {
        // Only null is rejected here, so an empty array still reaches the single-struct converter,
        // unlike deleteRecord, which also returns on length zero.
        if (argumentsByte == null) {
            TVCommonLog.i(TAG, "addRecord videoListByte == null");
            return;
        }
        VideoInfo video = RecordCommonUtils.JCE_COMMON_CONVERTOR.convertBytes2JceStruct(argumentsByte);
        HistoryManager.addHistory(video);
    }

    // add record batch
    public static void addRecordBatch(byte[] argumentsByte) {
        if (argumentsByte == null) {
            TVCommonLog.i(TAG, "addRecordBatch videoListByte == null");
            return;
        }
        // The array converter yields an untyped list, hence the unchecked suppression, so the
        // bytes must encode a list of VideoInfo structs.
        @SuppressWarnings("unchecked")
        ArrayList<VideoInfo> videoList = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertByte2Data(argumentsByte);
        HistoryManager.addRecordBatch(videoList);
    }

    //delete single record
    public static void deleteRecord(byte[] argumentsByte) {
        if (argumentsByte == null || argumentsByte.length == 0) {
            TVCommonLog.i(TAG, "deleteRecord videoListByte == null");
            return;
        }
        VideoInfo video = RecordCommonUtils.JCE_COMMON_CONVERTOR.convertBytes2JceStruct(argumentsByte);
        HistoryManager.deleteHistory(video);
    }

    //delete record batch
    public static void deleteRecordBatch(byte[] argumentsByte) {
        if (argumentsByte == null || argumentsByte.length == 0) {
            TVCommonLog.i(TAG, "deleteRecordBatch videoListByte == null");
            return;
        }
        @SuppressWarnings("unchecked")
        ArrayList<VideoInfo> videoList = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertByte2Data(argumentsByte);
        HistoryManager.removeHistoryList(videoList);
    }

    //clean history record
    public static void cleanRecord(boolean isCloud) {
        // Delegates to the HistoryManageProxy singleton rather than HistoryManager, passing
        // isCloud through unchanged.
        HistoryManageProxy.getInstance().cleanRecord(isCloud);
    }

    //get history record
    public static byte[] getRecord() {
        ArrayList<VideoInfo> videoList = HistoryManager.getAllRecords();
        // Returns null, not an encoded empty list, when there is no history.
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecord videoList == null");
            return null;
        }
        return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
    }

    /* 获取最近两条记录信息
     *
     */
    public static byte[] getRecentTwoRecord() {
        ArrayList<VideoInfo> videoList = HistoryManager.getAllRecords();
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecentTwoRecord videoList == null");
            return null;
        }

        // Takes at most the first two entries of getAllRecords' list: one entry yields a
        // one-element encoding, and two or more yield exactly two.
        ArrayList<VideoInfo> tmpList = new ArrayList<>();
        tmpList.add(videoList.get(0));

        if (videoList.size() > 1) {
            tmpList.add(videoList.get(1));
        }

        return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(tmpList);
    }


    /* 获取精选内容
    * 从history和track中各取第一条节目，然后从前往后补充
    * 
    * @param count, 所需数据的个数
    */
    public static byte[] getFeaturedRecord(int count) {
        // Null is returned only when both the valid history list and the tracking list are null or
        // empty, so either one alone can feed the result.
        ArrayList<VideoInfo> videoList = HistoryManager.getValidRecords();
        ArrayList<TraceHistory> tracklist = TrackHistoryManaer.getInstance().getTrackList();
        if ((videoList == null || videoList.isEmpty()) && (tracklist == null || tracklist.isEmpty())) {
            TVCommonLog.i(TAG, "getFeaturedRecord videoList and tracklist == null");
            return null;
        }

        ArrayList<VideoInfo> tmpList = new ArrayList<>();
        // Stays -1 unless the first history item's cover id is also in the tracking list; that
        // tracking position is then skipped below so the same show is not added twice.
        int trackIndex = -1;
        // 第一条是最近历史纪录
        if (videoList != null && !videoList.isEmpty()) {
            // The first valid history entry is always added, whatever count is, so a count of 0 or
            // 1 still yields one item when history is non-empty; it gets otype 3 when its cover id
            // is also tracked.
            VideoInfo tmpVideo = newVideoInfo(videoList.get(0));
            trackIndex = findTrackIndex(tmpVideo.c_cover_id, tracklist);
            if (trackIndex >= 0) {
                tmpVideo.otype = 3;
            }
            tmpList.add(tmpVideo);
        }

        // 从前往后补充数据
        if (tracklist != null && tracklist.size() > 0) {
            int index = 0;
            // Walks the tracking list in order until count items are gathered. Example: history
            // [A,B,C], tracking [B,A,X], count 3. A goes first with otype 3 and trackIndex 1.
            // Index 0 finds B in history and adds a copy with otype 3. Index 1 is skipped. Index
            // 2, X, has no history match and is added as otype 4 or 5, giving three items.
            while (tmpList.size() < count && index < tracklist.size()) {
                if (index != trackIndex && null != tracklist.get(index)) {
                    TraceHistory trachItem = tracklist.get(index);
                    TVCommonLog.d(TAG, "getFeaturedRedcord tracklist.traceItem title" + trachItem.title + ",cid= " + trachItem.cid + ", traceIndex=" + index);
                    // A tracked show that has a history entry is copied from that entry so its
                    // playback fields come along; findVideoIndex gives -1 for an empty cid or a
                    // null list.
                    int videoIndex = findVideoIndex(trachItem.cid, videoList);
                    if (videoIndex >= 0) {
                        VideoInfo VideoItem = newVideoInfo(videoList.get(videoIndex));
                        VideoItem.otype = 3;
                        tmpList.add(VideoItem);
                    } else if(!TextUtils.isEmpty(trachItem.cid)
                           && !TextUtils.isEmpty(trachItem.title)
                           && FollowManager.getVideoRecordById(trachItem.cid) != null) {
                        // 如果在历史里未找到,在追踪里面找到,且cid和title不为空,otype 设置为4
                        //这里就没有时间等了，简单处理为手动加上去
                      
                        VideoInfo noPosterVideoInfo = new VideoInfo();
                        // Built from the tracking item alone, so only cover id, title and otype
                        // are set; otype 4 marks a show FollowManager also holds a record for.
                        noPosterVideoInfo.c_cover_id = trachItem.cid;
                        noPosterVideoInfo.c_title = trachItem.title;
                        noPosterVideoInfo.otype = 4;

                        tmpList.add(noPosterVideoInfo); // 找不到匹配数据时，拷贝TraceHistory中数据
                    } else if(!TextUtils.isEmpty(trachItem.cid)
                            && !TextUtils.isEmpty(trachItem.title)) {
                         // Same as above, but otype 5 marks a tracked show with neither a history
                         // entry nor a FollowManager record; tracking items lacking cid or title
                         // are dropped entirely.
                         VideoInfo noTimeVideoInfo = new VideoInfo();
                         noTimeVideoInfo.c_cover_id = trachItem.cid;
                         noTimeVideoInfo.c_title = trachItem.title;
                         noTimeVideoInfo.otype = 5;

                         tmpList.add(noTimeVideoInfo); // 找不到匹配数据时，拷贝TraceHistory中数据
                                 }
                }
                // Advances on every path, including skipped and null entries, so the loop always
                // ends once the tracking list is exhausted.
                ++index;
            }
        }

        // Fills remaining slots from history starting at index 1, since index 0 was already added.
        // In the example with count 4, B is tracked and skipped, and C is added with otype 0.
        if(tmpList.size() < count && (videoList != null) && (videoList.size()>1)){ //如果追剧列表数据不够, 则从History中填补剩余数量
            for(int i=1; tmpList.size()<count && i<videoList.size();i++){
                VideoInfo video = videoList.get(i);
                // findTrackIndex returns -1 when tracklist is null, so without a tracking list
                // every remaining non-null history entry qualifies.
                if(video != null && findTrackIndex(video.c_cover_id, tracklist) < 0) { // 在精选焦点中去除追剧列表已经存在的内容, 并从History补充空缺内容
                    tmpList.add(newVideoInfo(video));
                    TVCommonLog.i(TAG, "getFeaturedRecord add history. cid=" + video.c_cover_id);
                }
            }
        }

        // The list can be empty when history is empty and either count is not positive or no
        // tracking item had both a cid and a title.
        if (!tmpList.isEmpty()) {
            return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(tmpList);
        } else {
            return null;
        }
    }

    /**
     * 获取最近观看的内容
     */
    public static byte[] getRecentRecords(int count, int filterType) {
        ArrayList<VideoInfo> videoList = HistoryManager.getAllRecords();
        // A non-positive count returns null before filtering. filterType must be a valid
        // HistoryFilterType ordinal, or the values() lookup below throws
        // ArrayIndexOutOfBoundsException.
        if (videoList == null || videoList.isEmpty() || count <= 0) {
            TVCommonLog.i(TAG, "getRecentRecords videoList == null");
            return null;
        }

        //过滤掉无关数据
        HistoryManager.HistoryFilterType type = HistoryManager.HistoryFilterType.values()[filterType];
        // filterHistory is called on the list returned by getAllRecords; any change it makes to that
        // list is done before the loop reads it.
        HistoryManager.filterHistory(videoList, type);

        ArrayList<VideoInfo> tmpList = new ArrayList<>();

        // Keeps the first count entries that are non-null with a non-empty cover id. Unlike the
        // other queries, an empty result here is still encoded rather than turned into null.
        for (int i = 0; i < videoList.size() && tmpList.size() < count; ++i) {
            VideoInfo video = videoList.get(i);
            if (video != null && !TextUtils.isEmpty(video.c_cover_id)) {
                tmpList.add(video);
                TVCommonLog.i(TAG, "getRecentRecords video=" + video.c_title + ",time=" + video.v_time +
                        ",tl=" + video.v_tl + ",ep=" + video.episode_updated +
                        ",score=" + video.score + ",publish_date=" + video.c_publish_date);
            }
        }

        return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(tmpList);
    }

    /**
     * Copies a fixed subset of fields into a fresh struct and resets otype to 0, so callers can
     * set otype on the copy without changing the source object; unlisted fields keep VideoInfo's
     * defaults.
     */
    private static VideoInfo newVideoInfo(VideoInfo src) {
        VideoInfo dst = new VideoInfo();
        dst.c_cover_id = src.c_cover_id;
        dst.v_vid = src.v_vid;
        dst.c_title = src.c_title;
        dst.c_second_title = src.c_second_title;
        dst.v_time = src.v_time;
        dst.v_tl = src.v_tl;
        dst.c_type = src.c_type;
        dst.v_title = src.v_title;
        dst.iSubType = src.iSubType;
        dst.competitionid = src.competitionid;
        dst.matchid = src.matchid;
        dst.cateid = src.cateid;
        dst.pid = src.pid;
        dst.otype = 0;
        return dst;
    }

    /**
     * Linear search for the first entry whose cover id equals cid exactly (compareTo of 0); the
     * do-while(false) block lets each guard break straight to the log and return -1.
     */
    private static int findVideoIndex(String cid, ArrayList<VideoInfo> videoList) {
        int index = -1;
        do {
            if (TextUtils.isEmpty(cid) || videoList == null)
                break;

            int i = 0;
            int size = videoList.size();

            if (size <= 0)
                break;

            while (i < size) {
                VideoInfo video = videoList.get(i);
                if (video != null && video.c_cover_id != null && 0 == video.c_cover_id.compareTo(cid)) {
                    index = i;
                    break;
                }
                ++i;
            }
        } while (false);

        TVCommonLog.d(TAG, "findVideoIndex.cid=" + cid + ",index=" + index);
        return index;
    }

    /**
     * Same search as findVideoIndex, but over the tracking list's cid field; null entries and null
     * cids are passed over.
     */
    private static int findTrackIndex(String cid, ArrayList<TraceHistory> trackList) {
        int index = -1;

        do {
            if (TextUtils.isEmpty(cid) || trackList == null)
                break;

            int i = 0;
            int size = trackList.size();

            if (size <= 0)
                break;

            while (i < size) {
                TraceHistory history = trackList.get(i);
                if (history != null && history.cid != null && 0 == history.cid.compareTo(cid)) {
                    index = i;
                    break;
                }
                ++i;
            }
        } while (false);
        TVCommonLog.d(TAG, "findTrackIndex cid=" + cid + ",index=" + index);
        return index;
    }


    //get single history record
    public static byte[] getRecordByCid(String cid) {
        // Wraps the single match in a one-element list so the reply uses the same array encoding
        // as the list queries.
        VideoInfo video = HistoryManager.getRecordByCoverId(cid);
        if (video == null) {
            TVCommonLog.i(TAG, "getRecordByCid video == null");
            return null;
        }
        ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
        videoList.add(video);
        return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
    }

    // 根据列表页的columeid获取记录
    public static byte[] getRecordByColumnid(String columnid) {
        // columnid goes to HistoryManager unchecked; a null or empty result becomes null.
        ArrayList<VideoInfo> videoList = HistoryManager.getRecordsByColumnId(columnid);
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecordByColumnid videoList == null");
            return null;
        }

        return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
    }

    /**
     * 获取今天的记录信息
     */
    public static byte[] getRecordToday(int fliterType) {
        // fliterType is an index into HistoryFilterType.values(), and an out-of-range value throws
        // ArrayIndexOutOfBoundsException before any lookup.
        HistoryManager.HistoryFilterType tmpType = HistoryManager.HistoryFilterType.values()[fliterType];
        ArrayList<VideoInfo> videoList = HistoryManager.getRecordToday(tmpType);
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecordToday videoList == null");
            return null;
        }

        return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
    }

    //获取本周历史记录
    public static byte[] getRecordWeekIn(int fliterType) {
        // Same ordinal mapping and null-on-empty rule as getRecordToday, applied to this week's
        // records.
        HistoryManager.HistoryFilterType tmpType = HistoryManager.HistoryFilterType.values()[fliterType];
        ArrayList<VideoInfo> videoList = HistoryManager.getRecordWeekIn(tmpType);
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecordWeekIn videoList == null");
            return null;
        }

        return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
    }

    // 获取本周以前的历史记录 
    public static byte[] getRecordWeekOut(int fliterType) {
        // Same ordinal mapping and null-on-empty rule, applied to records older than this week.
        HistoryManager.HistoryFilterType tmpType = HistoryManager.HistoryFilterType.values()[fliterType];
        ArrayList<VideoInfo> videoList = HistoryManager.getRecordWeekOut(tmpType);
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecordWeekOut videoList == null");
            return null;
        }

        return RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
    }

    //sync history record from cloud to local
    public static void syncRecordToLocal() {
        // syncRecord pulls the cloud list and merges it into the local records.
        HistoryManager.syncRecord();
    }

    //sync history record from local to cloud
    public static void syncRecordToCloud() {
        // Upload only (no override of the local list afterwards), with syncRecord's default sort type -1.
        HistoryManager.syncRecordToCloud(false, -1);
    }
}
