/*
 * Holds incentive-ad data for one playback, keyed by adKey and adTag, as a set of lockable points
 * indexed by their range start. updateFromPreAuth fills it from a PlaybackContext by passing the
 * pre-auth data through setIncentiveAd, loadPointItemsFromAd and loadPointItems. updateLockStatus
 * then copies lock states from later updates onto stored points, matching them by point_id. While
 * authPassed is true, hasPointItems and isNonIncentiveAd report false, and
 * getFirstUnlockedPointTime returns Long.MAX_VALUE, whatever is stored. shiftPointRanges is a
 * separate static helper that moves point ranges past the ad segments of a timeline.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.IncentiveAd;
import com.lanvenex.video.data.jce.trialActQuery.PointItem;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;

import app.playback.model.PlaybackContext;

import java.util.List;

import collection.LongSparseArray2;

import app.player.base.AdSegment;
import app.player.base.AdTimeline;

/**
 * 封装激励视频数据
 *
 */
public class IncentiveAdData {
    private IncentiveAd incentiveAd;
    /**
     * Keyed by range_begin; stays null until the first non-null point is loaded.
     */
    private LongSparseArray2<PointItem> pointItems = null;
    private final boolean evvivoSupported;
    /**
     * While true, the point and ad-type queries answer false regardless of the stored data.
     */
    private boolean authPassed;
    private boolean specialScene = false;

    public final String adKey;
    public final String adTag;

    public IncentiveAdData(String adKey, String adTag) {
        this.adKey = adKey;
        this.adTag = adTag;
        // Without Evvivo support, updateFromPreAuth never runs, so this object stays empty with
        // authPassed false.
        evvivoSupported = EvvivoConfigParser.isSupportEvvivo();
        if (!evvivoSupported) {
            authPassed = false;
            incentiveAd = null;
        } else {
            authPassed = true;
            incentiveAd = null;
        }
    }

    /**
     * A value of -1 lets updateLockStatus build the points from an update when none were loaded
     * from pre-auth data.
     */
    private boolean hasUnresolvedIncentiveAd() {
        return incentiveAd != null && incentiveAd.is_incentive_ad == -1;
    }

    public static boolean isPointUnlocked(PointItem pointItem) {
        if (pointItem != null) {
            return pointItem.lock_status == 0;
        }
        return false;
    }

    private void setIncentiveAd(IncentiveAd newData) {
        // An identity check: passing the same object again does not reload its points.
        if (incentiveAd == newData) {
            return;
        }
        incentiveAd = newData;
        // A null ad clears incentiveAd but leaves any points that were already loaded.
        if (newData == null) {
            TVCommonLog.w("IncentiveAdData", "setIncentiveAd: lost");
            return;
        }
        loadPointItemsFromAd(newData);
    }

    private void loadPointItemsFromAd(IncentiveAd incentiveAd) {
        TVCommonLog.i("IncentiveAdData", "loadPointItems: type = " + incentiveAd.is_incentive_ad);
        // Clearing first lets loadPointItems reload; type 0 leaves no points at all.
        pointItems = null;
        if (incentiveAd.is_incentive_ad == 0) {
            return;
        }
        List<PointItem> list = incentiveAd.point_items;
        loadPointItems(list);
    }

    private void loadPointItems(List<PointItem> list) {
        // Never overwrites a non-empty set, so only the first successful load counts unless the
        // set was cleared.
        if (pointItems != null && pointItems.size() > 0) {
            return;
        }

        int pointCount = 0;
        if (list != null) {
            pointCount = list.size();
        }
        TVCommonLog.i("IncentiveAdData", "loadPointItems: point_count = " + pointCount);
        for (int i = 0; i < pointCount; i++) {
            PointItem pointItem = list.get(i);
            if (pointItem == null) {
                TVCommonLog.i("IncentiveAdData", "loadPointItems: " + i + "\t-> null");
                continue;
            }
            TVCommonLog.i("IncentiveAdData", "loadPointItems: " + i + "\t-> " + pointItem.point_id);
            TVCommonLog.i("IncentiveAdData", "loadPointItems: " + i + "\t-> " + pointItem.lock_status);
            TVCommonLog.i("IncentiveAdData", "loadPointItems: " + i + "\t-> " + pointItem.range_begin);
            TVCommonLog.i("IncentiveAdData", "loadPointItems: " + i + "\t-> " + pointItem.range_end);

            if (pointItems == null) {
                pointItems = new LongSparseArray2<>(list.size());
            }

            // Points with the same range_begin replace one another, so the last one wins.
            pointItems.put(pointItem.range_begin, pointItem);
        }
    }

    /**
     * Shifts each point by the total duration of the ad segments before it. The walk only moves
     * forward, so it relies on both points and segments being in time order. For example, with ads
     * at 100 (duration 30) and 500 (duration 20), the point [50,200] becomes [50,230] and the
     * point [600,700] becomes [650,750].
     */
    public static void shiftPointRanges(AdTimeline timeline, List<PointItem> pointItems) {
        List<AdSegment> adSegments = timeline.segments;
        if (adSegments.isEmpty()) {
            return;
        }

        if (pointItems == null || pointItems.isEmpty()) {
            return;
        }

        int adIndex = 0;
        long streamOffset = 0;
        int adOffset = 0;

        AdSegment adSegment = adSegments.get(adIndex);
        streamOffset = adSegment.start;

        for (int i = 0; i < pointItems.size(); i++) {
            PointItem pointItem = pointItems.get(i);
            if (pointItem == null) {
                continue;
            }

            // Goes false once the segments run out, so the end search is skipped and the end gets
            // the same total offset.
            boolean hasNext = true;
            long time = pointItem.range_begin;
            if (adSegment != null) {
                // Uses <= so that an ad starting exactly at a point's begin is counted before that
                // point.
                while (streamOffset <= time) {
                    adOffset += adSegment.duration;
                    adIndex += 1;
                    if (adIndex >= adSegments.size()) {
                        adSegment = null;
                        hasNext = false;
                        break;
                    }
                    adSegment = adSegments.get(adIndex);
                    streamOffset = adSegment.start;
                    // 这里不再额外更新索引，下一点从最后一个广告段开始查找
                }
            }
            pointItem.range_begin = time + adOffset;

            time = pointItem.range_end;
            if (hasNext && adSegment != null) {
                // Uses strict <, so an ad starting exactly at the range end is not counted inside
                // the range.
                while (streamOffset < time) {
                    adOffset += adSegment.duration;
                    adIndex += 1;
                    if (adIndex >= adSegments.size()) {
                        adSegment = null;
                        hasNext = false;
                        break;
                    }
                    adSegment = adSegments.get(adIndex);
                    streamOffset = adSegment.start;
                    // 这里不再额外更新索引，下一点从最后一个广告段开始查找
                }
            }
            pointItem.range_end = time + adOffset;
        }
    }

    /**
     * Returns the first value, in the array's index order, whose lock_status is 0; null entries
     * count as locked.
     */
    public PointItem findFirstUnlockedPoint() {
        if (pointItems == null || pointItems.size() == 0) {
            return null;
        }

        for (int i = 0; i < pointItems.size(); i++) {
            PointItem pointItem = pointItems.valueAt(i);
            if (isPointUnlocked(pointItem)) {
                return pointItem;
            }
        }

        return null;
    }

    public long getFirstUnlockedPointTime() {
        if (!hasPointItems()) {
            // Long.MAX_VALUE means there is no unlocked point, which includes the case where
            // authPassed is true.
            return Long.MAX_VALUE;
        }
        PointItem firstUnlockedPoint = findFirstUnlockedPoint();
        if (firstUnlockedPoint == null) {
            return Long.MAX_VALUE;
        }
        return firstUnlockedPoint.range_begin;
    }

    /**
     * A linear scan over the stored points; an empty or null id, or no match, gives null.
     */
    public PointItem getPointItemById(String pointId) {
        if (TextUtils.isEmpty(pointId)) {
            return null;
        }

        if (pointItems == null || pointItems.size() == 0) {
            return null;
        }

        for (int i = 0; i < pointItems.size(); i++) {
            PointItem pointItem = pointItems.valueAt(i);
            if (pointItem == null) {
                continue;
            }

            if (TextUtils.equals(pointId, pointItem.point_id)) {
                return pointItem;
            }
        }

        return null;
    }

    public boolean hasPointItems() {
        if (authPassed) {
            return false;
        }

        if (pointItems != null && pointItems.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * 激励视频数据存在且不是激励广告时返回true。
     */
    public boolean isNonIncentiveAd() {
        // A passed authorization hides the ad type, even when an ad with type 0 is stored.
        if (authPassed) {
            return false;
        }

        if (incentiveAd != null && incentiveAd.is_incentive_ad == 0) {
            return true;
        }

        return false;
    }

    public boolean isSpecialScene() {
        return specialScene;
    }

    /**
     * Does nothing without Evvivo support; otherwise param must be non-null.
     */
    public void updateFromPreAuth(PlaybackContext param) {
        if (!evvivoSupported) {
            return;
        }
        // Set before the auth check, so it is refreshed even when the method returns early.
        specialScene = TextUtils.equals(param.getFreeReason(), "10");

        // A true value returns before the incentive data is touched, so points loaded earlier
        // remain but are hidden by the queries.
        authPassed = param.isPreferHdr();
        if (authPassed) {
            return;
        }

        PreAuthData preAuthData = param.getPreAuthData();
        if (preAuthData != null) {
            setIncentiveAd(preAuthData.incentive_ad_info);
        }
    }

    /**
     * Only changes lock_status on points already stored; ids that are not found are skipped and no
     * new points are added.
     */
    public void updateLockStatus(IncentiveAdUpdateData data) {
        final IncentivePointInfo pointInfo = data.pointInfo;
        if (pointInfo == null) {
            return;
        }

        List<PointItem> points = pointInfo.pointItems;
        if (points == null || points.isEmpty()) {
            return;
        }

        // With no stored points, an update is used to build them only when the ad type is still
        // -1; otherwise it is ignored.
        if (pointItems == null || pointItems.size() == 0) {
            if (hasUnresolvedIncentiveAd()) {
                loadPointItems(points);
            }
            return;
        }

        for (PointItem dataPoint : points) {
            String pointId = dataPoint.point_id;
            PointItem localPoint = getPointItemById(pointId);
            if (localPoint == null) {
                continue;
            }
            int lockStatus = dataPoint.lock_status;
            TVCommonLog.i("IncentiveAdData", "updateLockStatus: " + pointId + "\t-> " + lockStatus);
            localPoint.lock_status = lockStatus;
        }
    }

}
