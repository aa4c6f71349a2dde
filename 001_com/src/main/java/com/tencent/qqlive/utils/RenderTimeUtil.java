/*
 * Times page and channel rendering and reports up to five elapsed-time checkpoints as one stat
 * event per record. Each start call creates a record in one shared static concurrent map, keyed
 * either by a random id or by the page id joined with the channel id. A caller starts a record,
 * marks checkpoints one to five, may add cache flags, and then ends it. Ending reports the record
 * and removes it. Checkpoints are milliseconds since the record's start on the boot-based elapsed
 * clock. Records are found directly by key, or by scanning for the first one whose page and
 * channel ids match, so each page and channel pair should have at most one live record.
 */
package com.tencent.qqlive.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc 渲染时长监控
 * 保存记录的数据。首页，频道，界面做了并发的时候，可能会是多个页面或频道，所以要分别记录。
 * 需要保证的是自己创建和自己移除
 */
public class RenderTimeUtil {

    private static final String TAG = "RenderTimeUtil";

    /**
     * Upper bound for each checkpoint: 5 * 60 * 1000 = 300000 ms, five minutes. If any checkpoint
     * falls outside 0..MAX_TIME, the end methods drop the record without reporting it.
     */
    public static final long MAX_TIME = 5 * 60 * 1000;
    //保存pageid和channleid，以及对应的5中时间
    private static ConcurrentHashMap<String, RenderTimeData> sRenderTimeMap = new ConcurrentHashMap<>();

    /**
     * One timing record. Each timeXxx field holds the milliseconds from startTime to that
     * checkpoint. A checkpoint that is never marked stays 0, passes the range check and is
     * reported as 0.
     */
    static class RenderTimeData {
        /**
         * Uses SystemClock.elapsedRealtime, so changes to the wall clock do not affect the
         * differences.
         */
        public long startTime;//开始的时间，后续各时间点用于计算时间差
        public String pageId;
        public String channelId;
        /**
         * Always equals this record's map key, so the end methods can remove the record through
         * data.sessionId.
         */
        public String sessionId;//通过多个id，来保证数据的唯一性。
        public long timeOne;
        public long timeTwo;
        public long timeThree;
        public long timeFour;
        public long timeFive;
        /**
         * The end methods put this value under "cache" but then replace it with a value derived
         * from cacheFlags.
         */
        public int cache;//是否获取缓存数据//cacheFlag 1:cache 0:非cache, 当出现为0的值,这次数据都不是cache
        /**
         * Each setReportTimeCache call appends one flag. At report time any 0 makes the reported
         * cache value 0; otherwise, including when the list is empty, it is 1.
         */
        public List<Integer> cacheFlags = new ArrayList<>();
    }

    //该接口关系到统计字段的正确性，需要对外提供正确的页面id
    public static final String PAGE_ID_APP_START =  "APPSTART";
    public static final String PAGE_ID_APP_START_NO_AD =  "APPSTARTNOAD";
    public static final String PAGE_ID_H5_SART = "H5START";

    /**
     * 开始计时，需要使用唯一id来识别，防止并发
     * @param pageId
     * @param channelId
     */
    public static String startReportTimeTag(String pageId, String channelId) {
        // Null or empty ids become "" so that the equals checks in the lookup loops compare
        // against the same "" stored in records.
        if (TextUtils.isEmpty(pageId)) {
            pageId = "";
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        // Drops an earlier record for the same page and channel so name-based lookups reach the
        // new one. Only the first match found is removed, so a second duplicate would stay.
        String seesion = getReportTimeTagSession(pageId, channelId);
        if (!TextUtils.isEmpty(seesion)) {
            sRenderTimeMap.remove(seesion);
        }
        RenderTimeData renderTimeData = new RenderTimeData();
        renderTimeData.startTime = SystemClock.elapsedRealtime();//取系统自开机到现在的时间
        renderTimeData.pageId = pageId;
        renderTimeData.channelId = channelId;
        // A random key keeps this record distinct from records started by
        // startReportTimeTagByPagekey, even when the ids are equal.
        String sessionId = UUID.randomUUID().toString();
        renderTimeData.sessionId = sessionId;
        sRenderTimeMap.put(sessionId, renderTimeData);//用随机生成的sessionId作为唯一标示
        TVCommonLog.i(TAG, "startReportTimeTag sRenderTimeMap size = " + sRenderTimeMap.size() + " pageId = " + pageId + " channelId = " + channelId + " nowTime = " + renderTimeData.startTime);
        // Callers pass this id to the session-based set, put and end methods.
        return sessionId;
    }

    /**
     * 开始计时，需要使用唯一id来识别，防止并发
     * @param pageId
     * @param channelId
     */
    public static String startReportTimeTagByPagekey(String pageId, String channelId) {
        // Same null-to-"" normalization as startReportTimeTag.
        if (TextUtils.isEmpty(pageId)) {
            pageId = "";
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        // The key is the plain concatenation: page "home" with channel "tv" gives "hometv", and
        // page "home" with channel "" gives "home".
        String key = pageId + channelId;
        // When both ids are empty no record is created and null is returned.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Replaces only a record stored under this exact key. It does not look for a record with
        // the same ids under a random key.
        sRenderTimeMap.remove(key);
        RenderTimeData renderTimeData = new RenderTimeData();
        renderTimeData.startTime = SystemClock.elapsedRealtime();//取系统自开机到现在的时间
        renderTimeData.pageId = pageId;
        renderTimeData.channelId = channelId;
        renderTimeData.sessionId = key;
        sRenderTimeMap.put(key, renderTimeData);//用pageid + channelid作为唯一标示
        TVCommonLog.i(TAG, "startReportTimeTag sRenderTimeMap size = " + sRenderTimeMap.size() + " pageId = " + pageId + " channelId = " + channelId + " nowTime = " + renderTimeData.startTime);
        return key;
    }


    /**
     * 移除某个session的渲染数据
     * @param sessionId
     */
    public static void removeReportTimeTagById(String sessionId) {
        // A null or empty id does nothing.
        if (!TextUtils.isEmpty(sessionId)) {
            sRenderTimeMap.remove(sessionId);
        }
    }

    /**
     * 移除某个页面的渲染数据，当界面出现异常，或自己读完这个界面，已经不想要的时候使用。
     * @param pageId
     * @param channelId
     */
    public static void removeReportTimeTag(String pageId, String channelId) {
        // Normalizing to "" is needed because getReportTimeTagSession calls equals on these
        // arguments.
        if (TextUtils.isEmpty(pageId)) {
            pageId = "";
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        // Removes only the first matching record, the same one the name-based put methods would
        // update.
        String seesion = getReportTimeTagSession(pageId, channelId);
        if (!TextUtils.isEmpty(seesion)) {
            sRenderTimeMap.remove(seesion);
        }
    }

    /**
     * 获取数据对应的id，当区分频道或者首页的接口时，channelId 可传空字符串
     * @param pageId
     * @param channelId
     * @return
     */
    public static String getReportTimeTagSession(String pageId, String channelId) {
        // "" means no record matched. The start and remove methods skip removal when they get it.
        String result = "";
        if (!sRenderTimeMap.isEmpty()) {
            Iterator<Map.Entry<String, RenderTimeData>> iterator = sRenderTimeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RenderTimeData> entry = iterator.next();
                RenderTimeData data = entry.getValue();
                if (data != null) {
                    // Both arguments must be non-null here. The iteration order of
                    // ConcurrentHashMap is unspecified, so if several records match, which one is
                    // returned is not fixed. The iterator is weakly consistent and does not throw
                    // while other threads change the map.
                    if (pageId.equals(data.pageId) && channelId.equals(data.channelId)) {
                        result = data.sessionId;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 结束计时，上报数据
     * @param pageId
     * @param channelId
     */
    public static void endReportTimeTag(String pageId, String channelId) {
        // Without a page id nothing is reported or removed.
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "endReportTimeTag return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        // Scans for the first record matching both ids, then reports and removes only that one.
        if (!sRenderTimeMap.isEmpty()) {
            Iterator<Map.Entry<String, RenderTimeData>> iterator = sRenderTimeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RenderTimeData> entry = iterator.next();
                RenderTimeData data = entry.getValue();
                if (data != null) {
                    if (pageId.equals(data.pageId) && channelId.equals(data.channelId)) {
                        // Example: a timeTwo of 310000 exceeds 300000, so the record is removed
                        // and no event is sent.
                        if (data.timeOne < 0 || data.timeOne > MAX_TIME || data.timeTwo < 0 || data.timeTwo > MAX_TIME ||
                                data.timeThree < 0 || data.timeThree > MAX_TIME || data.timeFour < 0 || data.timeFour > MAX_TIME ||
                                data.timeFive < 0 || data.timeFive > MAX_TIME) {
                            sRenderTimeMap.remove(data.sessionId);
                            return;
                        }
                        Properties properties = new NullableProperties();
                        properties.put("page_id", data.pageId);
                        properties.put("channel_id", data.channelId);

                        // This entry is overwritten a few lines below, because a put with the same
                        // key replaces the earlier value.
                        properties.put("cache", data.cache);
                        properties.put("t1", data.timeOne);
                        properties.put("t2", data.timeTwo);
                        properties.put("t3", data.timeThree);
                        properties.put("t4", data.timeFour);
                        properties.put("t5", data.timeFive);
                        // Starts at 1 and drops to 0 on the first 0 flag. For example, flags [1,
                        // 0, 1] give 0, and an empty list gives 1.
                        int cacheFlag = 1;
                        if (data.cacheFlags != null) {
                            for(int i = 0 ; i < data.cacheFlags.size(); i ++){
                                if(data.cacheFlags.get(i) == 0){
                                    cacheFlag = 0;
                                    break;
                                }
                            }
                        }
                        // Stored as a string, "0" or "1".
                        properties.put("cache", cacheFlag + "");

                        TVCommonLog.i(TAG, "endReportTimeTag data: data.t0 = " + data.startTime + ", data.t1 = " + data.timeOne + ", data.t2 = " + data.timeTwo
                                + ", data.t3 = " + data.timeThree + ", data.t4 = " + data.timeFour + ", data.t5 =" + data.timeFive);
                        TVCommonLog.i(TAG, "endReportTimeTag props = " + properties.toString());
                        // Reports first and then removes, so a later end call for the same ids
                        // finds nothing or a newer record.
                        StatUtil.reportRenderTimeEvent(properties);
                        sRenderTimeMap.remove(data.sessionId);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 结束计时，上报数据
     * @param sessionId
     * @param pageId
     * @param channelId
     */
    public static void endReportTimeTag(String sessionId, String pageId, String channelId) {
        // Session-based end: the record is looked up by key instead of by scanning.
        if (TextUtils.isEmpty(sessionId)) {
            TVCommonLog.e(TAG, "endReportTimeTag return : sessionId is empty!!");
            return;
        }
        // An empty page id also stops here, even though the record is found by session id.
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "endReportTimeTag return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        RenderTimeData data = sRenderTimeMap.get(sessionId);
        if (data != null) {
            if (data.timeOne < 0 || data.timeOne > MAX_TIME || data.timeTwo < 0 || data.timeTwo > MAX_TIME ||
                    data.timeThree < 0 || data.timeThree > MAX_TIME || data.timeFour < 0 || data.timeFour > MAX_TIME ||
                    data.timeFive < 0 || data.timeFive > MAX_TIME) {
                sRenderTimeMap.remove(data.sessionId);
                return;
            }
            Properties properties = new NullableProperties();
            // Reports the ids passed in by the caller, not the ids stored in the record.
            properties.put("page_id", pageId);
            properties.put("channel_id", channelId);

            properties.put("cache", data.cache);
            properties.put("t1", data.timeOne);
            properties.put("t2", data.timeTwo);
            properties.put("t3", data.timeThree);
            properties.put("t4", data.timeFour);
            properties.put("t5", data.timeFive);
            int cacheFlag = 1;
            if (data.cacheFlags != null) {
                for(int i = 0 ; i < data.cacheFlags.size(); i ++){
                    if(data.cacheFlags.get(i) == 0){
                        cacheFlag = 0;
                        break;
                    }
                }
            }
            // Same rule as in the name-based end: "0" if any cache flag is 0, else "1".
            properties.put("cache", cacheFlag + "");

            TVCommonLog.i(TAG, "endReportTimeTag data: data.t0 = " + data.startTime + ", data.t1 = " + data.timeOne + ", data.t2 = " + data.timeTwo
                    + ", data.t3 = " + data.timeThree + ", data.t4 = " + data.timeFour + ", data.t5 =" + data.timeFive);
            TVCommonLog.i(TAG, "endReportTimeTag props = " + properties.toString());
            StatUtil.reportRenderTimeEvent(properties);
            // Removing by the caller's sessionId is the same as removing by data.sessionId,
            // because the two are always equal.
            sRenderTimeMap.remove(sessionId);
        } else {
            // An unknown or already ended session is only logged.
            TVCommonLog.i(TAG, "endReportTimeTag data = null!! ");
        }
    }

    /**
     * 设置页面id和频道id
     * @param sessionId  在startReportTimeTag() 返回的 sessionId 数据。
     * @param pageId  不能为空
     * @param channelId 当区分频道或者首页的接口时，可不传递
     */
    public static void setReportTimePage(String sessionId, String pageId, String channelId) {
        // Without a session id there is nothing to relabel.
        if (TextUtils.isEmpty(sessionId)) {
            TVCommonLog.e(TAG, "setReportTimePage return : sessionId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "setReportTimePage return : pageId is empty!!");
            return;
        }
        // An empty channel is stored as "" so name-based lookups with an empty channel still
        // match.
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        RenderTimeData data = sRenderTimeMap.get(sessionId);
        if (data != null) {
            // Relabelling lets the name-based put, cache and end methods find this random-keyed
            // record by these ids.
            data.channelId = channelId;
            data.pageId = pageId;
        } else {
            TVCommonLog.i(TAG, "setReportTimePage data = null!! ");
        }
    }


    /**
     * 设置缓存标志。当需要统计是否是缓存数据时，调用这个接口，否则不需要调用这个接口。
     * @param sessionId  在startReportTimeTag() 返回的 sessionId 数据。
     * @param cache
     */
    public static void setReportTimeCache(String sessionId, int cache) {
        // Session-based variant: the flag goes straight to the keyed record, and unknown sessions
        // are ignored without a log.
        if (TextUtils.isEmpty(sessionId)) {
            TVCommonLog.e(TAG, "setReportTimeCache return : sessionId is empty!!");
            return;
        }
        RenderTimeData data = sRenderTimeMap.get(sessionId);
        if (data != null) {
            // Flags build up, so two calls with 1 and then 0 make the reported cache value 0.
            data.cacheFlags.add(cache);
            TVCommonLog.i(TAG, "setReportTimeCache pageId = " + data.pageId + " channelId = " + data.channelId + " cache = " + cache);
        }
    }

    /**
     * 设置缓存标志。当需要统计是否是缓存数据时，调用这个接口，否则不需要调用这个接口。
     * @param pageId
     * @param channelId 当区分频道或者首页的接口时，可传空字符串
     * @param cache
     */
    public static void setReportTimeCache(String pageId, String channelId, int cache) {
        // Unlike the other name-based methods, this one does not normalize its arguments. Both
        // must be non-null whenever the map holds a record, and an empty channel must be passed as
        // "". Only the first matching record gets the flag.
        if (!sRenderTimeMap.isEmpty()) {
            Iterator<Map.Entry<String, RenderTimeData>> iterator = sRenderTimeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RenderTimeData> entry = iterator.next();
                RenderTimeData data = entry.getValue();
                if (data != null) {
                    if (pageId.equals(data.pageId) && channelId.equals(data.channelId)) {
                        data.cacheFlags.add(cache);
                        TVCommonLog.i(TAG, "setReportTimeCache pageId = " + data.pageId + " channelId = " + data.channelId + " cache = " + cache);
                        break;
                    }
                }
            }
        }
    }


    /**
     * 添加第一个监听时间点，需要提前设置开始事件 startReportTimeTag
     * @param pageId
     * @param channelId
     */
    public static void putReportTimeTagOne(String pageId, String channelId) {
        // Requires a record already created by a start method with these ids, or relabelled to
        // them. If none matches, the call has no effect.
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "putReportTimeTagOne return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        if (!sRenderTimeMap.isEmpty()) {
            Iterator<Map.Entry<String, RenderTimeData>> iterator = sRenderTimeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RenderTimeData> entry = iterator.next();
                RenderTimeData data = entry.getValue();
                if (data != null) {
                    if (pageId.equals(data.pageId) && channelId.equals(data.channelId)) {
                        // Example: a start at elapsed time 10000 and a call at 10850 store timeOne
                        // = 850.
                        long nowTime = SystemClock.elapsedRealtime();
                        data.timeOne = nowTime - data.startTime;
                        TVCommonLog.i(TAG, "putReportTimeTagOne pageId = " + pageId + " channelId = " + channelId + " time = " + nowTime);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 添加第一个监听时间点，需要提前设置开始事件 startReportTimeTag
     * @param sessionId
     * @param pageId
     * @param channelId
     */
    public static void putReportTimeTagOne(String sessionId, String pageId, String channelId) {
        if (TextUtils.isEmpty(sessionId)) {
            TVCommonLog.i(TAG, "putReportTimeTagOne return : sessionId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "putReportTimeTagOne return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        // Session-based lookup, so the record is found even when its stored ids differ from the
        // ones passed in.
        RenderTimeData data = sRenderTimeMap.get(sessionId);
        if (data != null) {
            // Overwrites the stored ids, so later name-based calls must use these new ids.
            data.pageId = pageId;
            data.channelId = channelId;
            long nowTime = SystemClock.elapsedRealtime();
            data.timeOne = nowTime - data.startTime;
            TVCommonLog.i(TAG, "putReportTimeTagOne pageId = " + pageId + " channelId = " + channelId + " time = " + nowTime);
        }
    }

    /**
     * 添加第二个监听时间点，需要提前设置开始事件 startReportTimeTag
     * @param pageId
     * @param channelId
     */
    public static void putReportTimeTagTwo(String pageId, String channelId) {
        // Same lookup and rules as putReportTimeTagOne, but the result goes to timeTwo.
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "putReportTimeTagTwo return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        // An empty map or no match leaves timeTwo at 0.
        if (!sRenderTimeMap.isEmpty()) {
            Iterator<Map.Entry<String, RenderTimeData>> iterator = sRenderTimeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RenderTimeData> entry = iterator.next();
                RenderTimeData data = entry.getValue();
                if (data != null) {
                    if (pageId.equals(data.pageId) && channelId.equals(data.channelId)) {
                        long nowTime = SystemClock.elapsedRealtime();
                        data.timeTwo = nowTime - data.startTime;
                        TVCommonLog.i(TAG, "putReportTimeTagTwo pageId = " + pageId + " channelId = " + channelId + " time = " + nowTime);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 添加第二个监听时间点，需要提前设置开始事件 startReportTimeTag
     * @param sessionId
     * @param pageId
     * @param channelId
     */
    public static void putReportTimeTagTwo(String sessionId, String pageId, String channelId) {
        if (TextUtils.isEmpty(sessionId)) {
            TVCommonLog.i(TAG, "putReportTimeTagTwo return : sessionId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "putReportTimeTagTwo return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        // Also relabels the record with the given ids, like the session-based putReportTimeTagOne.
        RenderTimeData data = sRenderTimeMap.get(sessionId);
        if (data != null) {
            long nowTime = SystemClock.elapsedRealtime();
            data.pageId = pageId;
            data.channelId = channelId;
            // The difference uses the record's own startTime, so checkpoints from different
            // records never mix.
            data.timeTwo = nowTime - data.startTime;
            TVCommonLog.i(TAG, "putReportTimeTagTwo pageId = " + pageId + " channelId = " + channelId + " time = " + nowTime);
        }
    }

    /**
     * 添加第三个监听时间点，需要提前设置开始事件 startReportTimeTag
     * @param pageId
     * @param channelId
     */
    public static void putReportTimeTagThree(String pageId, String channelId) {
        // Checkpoint three is found only by page and channel. A record started with a random id
        // must first get matching ids through setReportTimePage or a session-based checkpoint
        // call.
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "putReportTimeTagThree return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        if (!sRenderTimeMap.isEmpty()) {
            Iterator<Map.Entry<String, RenderTimeData>> iterator = sRenderTimeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RenderTimeData> entry = iterator.next();
                RenderTimeData data = entry.getValue();
                if (data != null) {
                    if (pageId.equals(data.pageId) && channelId.equals(data.channelId)) {
                        long nowTime = SystemClock.elapsedRealtime();
                        data.pageId = pageId;
                        data.channelId = channelId;
                        // Calling again overwrites the earlier value, so only the last call before
                        // end is reported.
                        data.timeThree = nowTime - data.startTime;
                        TVCommonLog.i(TAG, "putReportTimeTagThree pageId = " + pageId + " channelId = " + channelId + " time = " + nowTime);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 添加第四个监听时间点，需要提前设置开始事件 startReportTimeTag
     * @param pageId
     * @param channelId
     */
    public static void putReportTimeTagFour(String pageId, String channelId) {
        // Same lookup and rules as the other name-based checkpoints, but the result goes to
        // timeFour.
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "putReportTimeTagFour return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        if (!sRenderTimeMap.isEmpty()) {
            Iterator<Map.Entry<String, RenderTimeData>> iterator = sRenderTimeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RenderTimeData> entry = iterator.next();
                RenderTimeData data = entry.getValue();
                if (data != null) {
                    if (pageId.equals(data.pageId) && channelId.equals(data.channelId)) {
                        long nowTime = SystemClock.elapsedRealtime();
                        // A value over 300000 ms here makes the end methods discard the whole
                        // record.
                        data.timeFour = nowTime - data.startTime;
                        TVCommonLog.i(TAG, "putReportTimeTagFour pageId = " + pageId + " channelId = " + channelId + " time = " + nowTime);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 添加第五个监听时间点，需要提前设置开始事件 startReportTimeTag
     * @param pageId
     * @param channelId
     */
    public static void putReportTimeTagFive(String pageId, String channelId) {
        // Last checkpoint: same lookup and rules, but the result goes to timeFive. The record
        // stays in the map until an end or remove call.
        if (TextUtils.isEmpty(pageId)) {
            TVCommonLog.i(TAG, "putReportTimeTagFive return : pageId is empty!!");
            return;
        }
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        if (!sRenderTimeMap.isEmpty()) {
            Iterator<Map.Entry<String, RenderTimeData>> iterator = sRenderTimeMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RenderTimeData> entry = iterator.next();
                RenderTimeData data = entry.getValue();
                if (data != null) {
                    if (pageId.equals(data.pageId) && channelId.equals(data.channelId)) {
                        long nowTime = SystemClock.elapsedRealtime();
                        // Marking is independent of order: this checkpoint may be set before the
                        // earlier ones, and each one is measured from startTime.
                        data.timeFive = nowTime - data.startTime;
                        TVCommonLog.i(TAG, "putReportTimeTagFive pageId = " + pageId + " channelId = " + channelId + " time = " + nowTime);
                        break;
                    }
                }
            }
        }
    }

}
