/*
 * Splits a list of video records into lazily computed category buckets that never overlap, and
 * hands each bucket back directly and through an optional callback that runs on the main thread.
 * The constructor copies the first count records into a working list. Each bucket is made by
 * moving matching records to the front of the not-yet-claimed tail and advancing matchedCount. A
 * record claimed by one category can't appear in a later one, so which category gets a shared
 * record depends on the order in which categories are first asked for. The last pair in ranges
 * describes the leftover "OTHER" bucket.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideoInfoFilter {
    public interface ResultCallback {
        void onResult(List<VideoInfo> videos);
    }
    /**
     * The caller's list, kept as given and returned for "ALL" even when count is smaller than its
     * size.
     */
    private final List<VideoInfo> allVideos;
    private final List<VideoInfo> shortVideos;
    /**
     * Working copy that is reordered in place; indices below matchedCount are already claimed and
     * are never moved again.
     */
    private final ArrayList<VideoInfo> videos;
    /**
     * Each entry is a list of prefixed tokens such as "cid_106"; a single "ALL", "OTHER" or
     * "SHORT_VIDEO" token marks a special category.
     */
    private final List<List<String>> categories;
    // offset/length pairs per category; the last pair belongs to "OTHER"
    private final int[] ranges;
    /**
     * Boundary between claimed and unclaimed records in videos; it only grows.
     */
    private int matchedCount;

    public VideoInfoFilter(List<VideoInfo> videos, List<VideoInfo> shortVideos,
                           List<List<String>> categories) {
        this(videos, videos.size(), shortVideos, categories);
    }

    /**
     * Every matcher below rejects child-mode records, so those are claimed only by partitionChild.
     */
    private static boolean isChild(VideoInfo videoInfo) {
        return videoInfo.isChildMode == 1;
    }

    private static boolean matchesCoverType(VideoInfo videoInfo, String category) {
        return !TextUtils.isEmpty(videoInfo.c_cover_id)
            && category.equals(videoInfo.c_type) && !isChild(videoInfo);
    }

    private static boolean matchesContentType(VideoInfo videoInfo, String category) {
        return category.equals(String.valueOf(videoInfo.contentType)) && !isChild(videoInfo);
    }

    private static boolean matchesFilterTag(VideoInfo videoInfo, String category) {
        return !TextUtils.isEmpty(videoInfo.filter_tag) && videoInfo.filter_tag.contains(category)
            && !isChild(videoInfo);
    }

    private static boolean matchesSite(VideoInfo videoInfo, String category) {
        return !TextUtils.isEmpty(videoInfo.pid) && category.equals(videoInfo.c_site) && !isChild(videoInfo);
    }

    private static boolean matchesTypeOnly(VideoInfo videoInfo, String category) {
        return TextUtils.isEmpty(videoInfo.c_cover_id) && TextUtils.isEmpty(videoInfo.pid)
            && category.equals(videoInfo.c_type) && !isChild(videoInfo);
    }

    /**
     * Computes one category's contiguous range: every token's partition appends its matches right
     * after the previous one, so offset plus the summed sizes covers them all.
     */
    private void fillRange(int categoryIndex) {
        if (this.ranges[categoryIndex * 2] >= 0) { // range calculated
            return;
        }
        List<String> categories = this.categories.get(categoryIndex);
        // Special categories keep their -1 range; callers serve them without partitioning.
        if (categories.size() == 1) {
            String category = categories.get(0);
            if ("ALL".equals(category) || "OTHER".equals(category) || "SHORT_VIDEO".equals(category)) {
                return;
            }
        }
        int offset = this.matchedCount;
        int size = 0;
        boolean containsChild = false;
        for (String category: categories) {
            size += countCategory(category);
            // Any of these child tokens also pulls in every remaining child-mode record, after the
            // token matches.
            containsChild |= "filter_tag_|child|".equals(category);
            containsChild |= "cid_106".equals(category);
            containsChild |= "pid_child".equals(category);
            containsChild |= "content_type_1".equals(category);
        }

        if (containsChild) {
            size += partitionChild();
        }

        this.ranges[categoryIndex * 2] = offset;
        this.ranges[categoryIndex * 2 + 1] = size;
    }

    /**
     * Picks a matcher by prefix and passes the rest of the token, e.g. "pid_child" calls
     * partitionByPid("child"); an unknown prefix is logged and claims nothing.
     */
    private int countCategory(String category) {
        if (category.startsWith("filter_tag_")) {
            return partitionByFilterTag(category.substring("filter_tag_".length()));
        } else if (category.startsWith("pid_")) {
            return partitionByPid(category.substring("pid_".length()));
        } else if (category.startsWith("cid_")) {
            return partitionByCid(category.substring("cid_".length()));
        } else if (category.startsWith("vid_")) {
            return partitionByVid(category.substring("vid_".length()));
        } else if (category.startsWith("content_type_")) {
            return partitionByContentType(category.substring("content_type_".length()));
        }
        TVCommonLog.e("VideoInfoFilter", "unknown category " + category);
        return 0;
    }

    /**
     * Stable-front partition: for [a, C1, b, C2] with matchedCount 0, C1 swaps to 0 and C2 to 1,
     * giving [C1, C2, b, a] and returning 2; the unmatched records may be reordered.
     */
    private int partitionChild() {
        int offset = this.matchedCount;
        for (int index = offset, len = this.videos.size(); index < len; ++index) {
            if (isChild(this.videos.get(index))) {
                if (index != offset) {
                    Collections.swap(this.videos, index, offset);
                }
                ++offset;
            }
        }
        int size = offset - this.matchedCount;
        this.matchedCount = offset;
        return size;
    }

    /**
     * "cid_" matches c_type against records that have a cover id; swapping an index with itself
     * leaves the list unchanged.
     */
    private int partitionByCid(String category) {
        int offset = this.matchedCount;
        for (int index = offset, len = this.videos.size(); index < len; ++index) {
            if (matchesCoverType(this.videos.get(index), category)) {
                Collections.swap(this.videos, index, offset);
                ++offset;
            }
        }
        int size = offset - this.matchedCount;
        this.matchedCount = offset;
        return size;
    }

    private int partitionByContentType(String category) {
        // An empty value claims nothing.
        if (TextUtils.isEmpty(category)) {
            return 0;
        }
        int offset = this.matchedCount;
        for (int index = offset, len = this.videos.size(); index < len; ++index) {
            VideoInfo video = this.videos.get(index);
            if (matchesContentType(video, category)) {
                if (index != offset) {
                    Collections.swap(this.videos, index, offset);
                }
                ++offset;
            }
        }
        int size = offset - this.matchedCount;
        this.matchedCount = offset;
        return size;
    }

    private int partitionByPid(String category) {
        int offset = this.matchedCount;
        for (int index = offset, len = this.videos.size(); index < len; ++index) {
            if (matchesSite(this.videos.get(index), category)) {
                if (index != offset) {
                    Collections.swap(this.videos, index, offset);
                }
                ++offset;
            }
        }
        int size = offset - this.matchedCount;
        this.matchedCount = offset;
        return size;
    }

    private int partitionByFilterTag(String category) {
        int offset = this.matchedCount;
        for (int index = offset, len = this.videos.size(); index < len; ++index) {
            if (matchesFilterTag(this.videos.get(index), category)) {
                if (index != offset) {
                    Collections.swap(this.videos, index, offset);
                }
                ++offset;
            }
        }
        int size = offset - this.matchedCount;
        this.matchedCount = offset;
        return size;
    }

    /**
     * "vid_" matches c_type only on records with neither a cover id nor a pid.
     */
    private int partitionByVid(String category) {
        int offset = this.matchedCount;
        for (int index = offset, len = this.videos.size(); index < len; ++index) {
            if (matchesTypeOnly(this.videos.get(index), category)) {
                Collections.swap(this.videos, index, offset);
                ++offset;
            }
        }
        int size = offset - this.matchedCount;
        this.matchedCount = offset;
        return size;
    }

    /**
     * Synchronized because fillRange mutates videos, ranges and matchedCount; out-of-range indices
     * give null.
     */
    private synchronized List<VideoInfo> getCategoryVideos(int categoryIndex) {
        if (categoryIndex < 0 || categoryIndex >= this.categories.size()) {
            return null;
        }
        String category = getCategoryName(categoryIndex);
        if ("ALL".equals(category)) {
            return getAllVideos();
        } else if ("OTHER".equals(category)) {
            return getOtherVideos();
        } else if ("SHORT_VIDEO".equals(category)) {
            return getShortVideos();
        }
        int start = this.ranges[categoryIndex * 2];
        if (start >= 0) { // range calculated
            // The sublist is a view on videos; later partitions only swap elements at or past
            // matchedCount, so an earlier range keeps its content.
            return this.videos.subList(start, start + this.ranges[categoryIndex * 2 + 1]);
        }
        fillRange(categoryIndex);
        start = this.ranges[categoryIndex * 2];
        return this.videos.subList(start, start + this.ranges[categoryIndex * 2 + 1]);
    }

    /**
     * A category with several tokens has no name, so it can't be mistaken for a special one.
     */
    private String getCategoryName(int categoryIndex) {
        List<String> names = this.categories.get(categoryIndex);
        if (names.size() == 1) {
            return names.get(0);
        }
        return null;
    }

    /**
     * The extra pair at index categories.size() holds this range.
     */
    private synchronized List<VideoInfo> getOtherVideos() {
        int idx = this.categories.size();
        int start = this.ranges[idx * 2];
        if (start >= 0) { // range calculated
            return this.videos.subList(start, start + this.ranges[idx * 2 + 1]);
        }
        // Every category must claim its records first, so "OTHER" is exactly what none of them
        // matched.
        for (int i = 0, length = this.categories.size(); i < length; ++i) {
            fillRange(i);
        }
        start = this.matchedCount;
        int length = this.videos.size() - start;
        this.ranges[idx * 2] = start;
        this.ranges[idx * 2 + 1] = length;
        return this.videos.subList(start, start + length);
    }

    private static void notifyCallback(ResultCallback callback, List<VideoInfo> videos) {
        callback.onResult(videos);
    }

    /**
     * The list is computed synchronously and returned at once; the callback gets the same list,
     * run directly on the main thread or posted there from any other thread.
     */
    public List<VideoInfo> getVideos(int categoryIndex, final ResultCallback callback) {
        List<VideoInfo> videos = getCategoryVideos(categoryIndex);
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onResult(videos);
            } else {
                ThreadPoolUtils.postRunnableOnMainThread(() -> notifyCallback(callback, videos));
            }
        }
        return videos;
    }

    public List<VideoInfo> getAllVideos() {
        return this.allVideos;
    }

    public List<VideoInfo> getShortVideos() {
        return this.shortVideos;
    }

    /**
     * Copying the sublist keeps partitioning from reordering the caller's list; a count larger
     * than the list size throws from subList.
     */
    public VideoInfoFilter(List<VideoInfo> videos, int count, List<VideoInfo> shortVideos,
                           List<List<String>> categories) {
        this.allVideos = videos;
        // A null short list becomes an empty one, so getShortVideos never returns null.
        this.shortVideos = shortVideos != null ? shortVideos : Collections.emptyList();
        this.videos = new ArrayList<>(videos.subList(0, count));
        this.categories = categories;
        // One offset/length pair per category plus one for "OTHER"; -1 means not yet calculated.
        this.ranges = new int[(categories.size() + 1) * 2];
        Arrays.fill(this.ranges, -1);
    }
}
