/*
 * Holds in-memory record caches for several kinds of content: normal videos split by whether they
 * carry a cover id or only a vid, a separate poster-video map, and one map each for topics, stars,
 * bxbk entries, teams and pgc entries. Adders fill in report parameters from CloudDataWrapper when
 * an item has none, then index the item by its id. Removers and getters work out the same key, so
 * a stored item can be found again. The generic addItem, removeItem and getItems dispatch on the
 * exact runtime class, so subclasses of the listed types are ignored. Every public method
 * synchronizes on the instance.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 各种类型数据缓存
 */
public class RecordCache {

    // 视频缓存, key是cid/vid值
    private final Map<String, VideoInfo> coverVideos = new HashMap<>();
    /**
     * Holds videos that have no cover id, keyed by vid; a video that has both ids goes only into
     * coverVideos.
     */
    private final Map<String, VideoInfo> vidVideos = new HashMap<>();
    /**
     * 除Video之外，其他信息都是单独一份缓存，都是纯靠id索引
     */
    private final Map<String, TopicInfo> topics = new HashMap<>();
    private final Map<String, StarInfo> stars = new HashMap<>();
    private final Map<String, BxbkInfo> bxbks = new HashMap<>();
    private final Map<String, TeamInfo> teams = new HashMap<>();
    private final Map<String, PgcInfo> pgcs = new HashMap<>();

    /**
     * Poster videos live apart from normal videos, and neither clearAll nor clearByTypes touches
     * them.
     */
    private final Map<String, VideoInfo> posterVideos = new HashMap<>();

    /**
     * @brief 添加某个海报视频
     * @param info
     */
    public synchronized void addPosterVideo(VideoInfo info) {
        if (info == null) {
            return;
        }
        // The cover id takes priority over the vid. An item with cover id c1 and vid v1 is stored
        // under c1 only, and an item with neither id is not stored.
        if (!TextUtils.isEmpty(info.c_cover_id)) {
            // Report params are built only when missing; an existing dtReportMap is kept as it is.
            if (info.dtReportMap == null) {
                info.dtReportMap = CloudDataWrapper.buildItemReportParams(info.c_cover_id,
                        "", "", info.c_title, "poster");
            }

            posterVideos.put(info.c_cover_id, info);
        } else if (!TextUtils.isEmpty(info.v_vid)) {
            if (info.dtReportMap == null) {
                info.dtReportMap = CloudDataWrapper.buildItemReportParams("",
                        info.v_vid, "", info.v_title, "poster");
            }

            posterVideos.put(info.v_vid, info);
        }
    }

    /**
     * @brief 添加多个海报视频
     * @param infos
     */
    public synchronized void addPosterVideos(ArrayList<VideoInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (VideoInfo info : infos) {
            addPosterVideo(info);
        }
    }

    /**
     * @brief 添加某个普通视频
     * @param info
     */
    public synchronized void addVideo(VideoInfo info) {
        if (info == null) {
            return;
        }
        // Uses the same key choice as addPosterVideo, but the two keys go to separate maps, so
        // lookups must follow the same cover-first priority.
        if (!TextUtils.isEmpty(info.c_cover_id)) {
            if (info.dtReportMap == null) {
                info.dtReportMap = CloudDataWrapper.buildItemReportParams(info.c_cover_id,
                        "", "", info.c_title, "poster");
            }

            coverVideos.put(info.c_cover_id, info);
        } else if (!TextUtils.isEmpty(info.v_vid)) {
            if (info.dtReportMap == null) {
                info.dtReportMap = CloudDataWrapper.buildItemReportParams("",
                        info.v_vid, "", info.v_title, "poster");
            }

            vidVideos.put(info.v_vid, info);
        }
    }

    /**
     * @brief 添加单个项
     * @param info
     * @param <T>
     */
    public synchronized <T> void addItem(T info) {
        if (info == null) {
            return;
        }
        // The exact class is matched, one branch after another; an object of any other class is
        // ignored.
        if (info.getClass().equals(TopicInfo.class)) {
            TopicInfo topic = (TopicInfo)info;
            // Report data is filled in on the item itself before the id check. An item with an
            // empty topic_id is still changed even though it is not stored.
            if (topic.dtReportInfo == null || topic.dtReportInfo.reportData == null) {
                Map<String, String> action = CloudDataWrapper.buildItemReportParams("",
                        "", "", topic.title, "poster");
                // The topic id goes into the report data under area_id.
                action.put("area_id", topic.topic_id);

                topic.dtReportInfo = new DTReportInfo();
                topic.dtReportInfo.reportData = action;
            }
            if (!TextUtils.isEmpty(topic.topic_id)) {
                topics.put(topic.topic_id, topic);
            }
        } else if (info.getClass().equals(StarInfo.class)) {
            StarInfo starInfo = (StarInfo)info;
            if (starInfo.dtReportInfo == null || starInfo.dtReportInfo.reportData == null) {
                Map<String, String> action = CloudDataWrapper.buildItemReportParams("", "",
                        starInfo.star_id, starInfo.title, "head");

                starInfo.dtReportInfo = new DTReportInfo();
                starInfo.dtReportInfo.reportData = action;
            }
            if (!TextUtils.isEmpty(starInfo.star_id)) {
                stars.put(starInfo.star_id, starInfo);
            }
        } else if (info.getClass().equals(BxbkInfo.class)) {
            BxbkInfo bxbkInfo = (BxbkInfo)info;
            if (bxbkInfo.dtReportInfo == null || bxbkInfo.dtReportInfo.reportData == null) {
                // Bxbk report params use bxbk_cid, while the storage key comes from
                // RecordCommonUtils.getBxbkKey. The item is stored only when bxbk_aid is
                // non-empty.
                Map<String, String> action = CloudDataWrapper.buildItemReportParams(bxbkInfo.bxbk_cid, "",
                        "", bxbkInfo.title, "poster");
                
                bxbkInfo.dtReportInfo = new DTReportInfo();
                bxbkInfo.dtReportInfo.reportData = action;
            }
            if (!TextUtils.isEmpty(bxbkInfo.bxbk_aid)) {
                bxbks.put(RecordCommonUtils.getBxbkKey(bxbkInfo), bxbkInfo);
            }
        } else if (info.getClass().equals(TeamInfo.class)) {
            TeamInfo teamInfo = (TeamInfo)info;
            if (teamInfo.dtReportInfo == null || teamInfo.dtReportInfo.reportData == null) {
                Map<String, String> action = CloudDataWrapper.buildItemReportParams("", "",
                        "", teamInfo.title, "poster");
                // The team id goes into the report data under team_id, on top of the shared
                // params.
                action.put("team_id", teamInfo.team_id);
                
                teamInfo.dtReportInfo = new DTReportInfo();
                teamInfo.dtReportInfo.reportData = action;
            }
            if (!TextUtils.isEmpty(teamInfo.team_id)) {
                teams.put(teamInfo.team_id, teamInfo);
            }
        } else if (info.getClass().equals(PgcInfo.class)) {
            PgcInfo pgcInfo = (PgcInfo)info;
            if (pgcInfo.dtReportInfo == null || pgcInfo.dtReportInfo.reportData == null) {
                // The pgc id is passed in the same argument slot as the star id, with the same
                // "head" tag that stars use.
                Map<String, String> action = CloudDataWrapper.buildItemReportParams("", "",
                        pgcInfo.pgc_id, pgcInfo.title, "head");

                pgcInfo.dtReportInfo = new DTReportInfo();
                pgcInfo.dtReportInfo.reportData = action;
            }
            if (!TextUtils.isEmpty(pgcInfo.pgc_id)) {
                pgcs.put(pgcInfo.pgc_id, pgcInfo);
            }
        }
    }

    /**
     * @brief 添加多个普通视频
     * @param infos
     */
    public synchronized void addVideos(List<VideoInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (VideoInfo info : infos) {
            addVideo(info);
        }
    }

    /**
     * @brief 添加多个单个项
     * @param infos
     * @param <T>
     */
    public synchronized <T> void addItems(ArrayList<T> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (T info : infos) {
            addItem(info);
        }
    }

    /**
     * Afterwards every getter except the poster ones returns null or an empty list until items are
     * added again.
     */
    public synchronized void clearAll() {
        coverVideos.clear();
        vidVideos.clear();
        topics.clear();
        stars.clear();
        bxbks.clear();
        teams.clear();
        pgcs.clear();
    }

    /**
     * types must be non-null, unlike the lists passed to the add and remove methods. Unknown
     * classes are skipped, and VideoInfo clears both normal video maps.
     */
    public synchronized void clearByTypes(List<Class<?>> types) {

        for (Class<?> type : types) {
            if (type.equals(PgcInfo.class)) {
                pgcs.clear();
            } else if (type.equals(TeamInfo.class)) {
                teams.clear();
            } else if (type.equals(BxbkInfo.class)) {
                bxbks.clear();
            } else if (type.equals(StarInfo.class)) {
                stars.clear();
            } else if (type.equals(TopicInfo.class)) {
                topics.clear();
            } else if (type.equals(VideoInfo.class)) {
                coverVideos.clear();
                vidVideos.clear();
            }
        }
    }

    /**
     * Uses the same key priority as addPosterVideo, so an item with both ids removes only the
     * entry stored under its cover id.
     */
    public synchronized void removePosterVideo(VideoInfo info) {
        if (info == null) {
            return;
        }
        if (!TextUtils.isEmpty(info.c_cover_id)) {
            posterVideos.remove(info.c_cover_id);
        } else if (!TextUtils.isEmpty(info.v_vid)) {
            posterVideos.remove(info.v_vid);
        }
    }

    public synchronized void removePosterVideos(ArrayList<VideoInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (VideoInfo info : infos) {
            removePosterVideo(info);
        }
    }

    public synchronized void removeVideo(VideoInfo info) {
        if (info == null) {
            return;
        }
        // Mirrors addVideo: a cover id selects coverVideos, otherwise the vid selects vidVideos.
        if (!TextUtils.isEmpty(info.c_cover_id)) {
            coverVideos.remove(info.c_cover_id);
        } else if (!TextUtils.isEmpty(info.v_vid)) {
            vidVideos.remove(info.v_vid);
        }
    }

    public synchronized <T> void removeItem(T info) {
        if (info == null) {
            return;
        }
        // Each removal key mirrors the key addItem used, including getBxbkKey for bxbk entries,
        // which is applied only when bxbk_aid is non-empty.
        if (info.getClass().equals(TopicInfo.class)) {
            TopicInfo topic = (TopicInfo)info;
            if (!TextUtils.isEmpty(topic.topic_id)) {
                topics.remove(topic.topic_id);
            }
        } else if (info.getClass().equals(StarInfo.class)) {
            StarInfo starInfo = (StarInfo)info;
            if (!TextUtils.isEmpty(starInfo.star_id)) {
                stars.remove(starInfo.star_id);
            }
        } else if (info.getClass().equals(BxbkInfo.class)) {
            BxbkInfo bxbkInfo = (BxbkInfo)info;
            if (!TextUtils.isEmpty(bxbkInfo.bxbk_aid)) {
                bxbks.remove(RecordCommonUtils.getBxbkKey(bxbkInfo));
            }
        } else if (info.getClass().equals(TeamInfo.class)) {
            TeamInfo teamInfo = (TeamInfo)info;
            if (!TextUtils.isEmpty(teamInfo.team_id)) {
                teams.remove(teamInfo.team_id);
            }
        } else if (info.getClass().equals(PgcInfo.class)) {
            PgcInfo pgcInfo = (PgcInfo)info;
            if (!TextUtils.isEmpty(pgcInfo.pgc_id)) {
                pgcs.remove(pgcInfo.pgc_id);
            }
        }
    }

    public synchronized void removeVideos(List<VideoInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (VideoInfo info : infos) {
            removeVideo(info);
        }
    }

    public synchronized <T> void removeItems(ArrayList<T> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (T info : infos) {
            removeItem(info);
        }
    }

    /**
     * Synchronized like the other getters. A throwaway BxbkInfo is built only to reuse
     * getBxbkKey.
     */
    public synchronized BxbkInfo getBxbk(String aid, String cid) {

        BxbkInfo bxbkInfo = new BxbkInfo();
        bxbkInfo.bxbk_aid = aid;
        bxbkInfo.bxbk_cid = cid;
        // An empty aid returns null, which matches addItem storing bxbk entries only when bxbk_aid
        // is non-empty.
        return !TextUtils.isEmpty(aid) ? bxbks.get(RecordCommonUtils.getBxbkKey(bxbkInfo)) : null;
    }

    /**
     * @brief 获取所有海报视频
     * @return
     */
    public synchronized ArrayList<VideoInfo> getPosterVideos() {
        // Each call returns a new list, so callers can change the list without changing the map.
        // The elements are still the cached objects.
        return new ArrayList<>(posterVideos.values());
    }

    /**
     * @brief 查询某个海报视频
     * @param coverId
     * @param vid
     * @return
     */
    public synchronized VideoInfo getPosterVideo(String coverId, String vid) {
        VideoInfo info = null;

        // A non-empty coverId decides the lookup even when it misses, and vid is then not tried.
        // For example, getPosterVideo("c9", "v1") returns null if only v1 is stored.
        if (!TextUtils.isEmpty(coverId)) {
            info = posterVideos.get(coverId);
        } else if (!TextUtils.isEmpty(vid)) {
            info = posterVideos.get(vid);
        }
        return info;
    }

    public synchronized PgcInfo getPgc(String id) {

        return !TextUtils.isEmpty(id) ? pgcs.get(id) : null;
    }

    /**
     * @brief 获取所有普通视频列表
     * @return
     */
    public synchronized ArrayList<VideoInfo> getAllVideos() {
        // Cover-keyed videos come first, then vid-keyed ones. The order within each group follows
        // HashMap iteration and is not defined.
        ArrayList<VideoInfo> videoList = new ArrayList<>(coverVideos.values());
        videoList.addAll(vidVideos.values());
        return videoList;
    }

    /**
     * @brief 获取所有非普通视频项
     * @param tClass
     * @return
     */
    public synchronized <T> ArrayList<T> getItems(Class<T> tClass) {

        // The unchecked casts hold because tClass equals the value type of the chosen map. Any
        // other class, VideoInfo included, gives an empty list.
        ArrayList<T> anyList = new ArrayList<>();

        if (tClass.equals(TopicInfo.class)) {
            anyList.addAll((Collection<? extends T>) topics.values());
        } else if (tClass.equals(StarInfo.class)) {
            anyList.addAll((Collection<? extends T>) stars.values());
        } else if (tClass.equals(BxbkInfo.class)) {
            anyList.addAll((Collection<? extends T>) bxbks.values());
        } else if (tClass.equals(TeamInfo.class)) {
            anyList.addAll((Collection<? extends T>) teams.values());
        } else if (tClass.equals(PgcInfo.class)) {
            anyList.addAll((Collection<? extends T>) pgcs.values());
        }
        return anyList;
    }

    /**
     * @brief 查询某个普通视频
     * @param coverId
     * @param vid
     * @return
     */
    public synchronized VideoInfo getVideo(String coverId, String vid) {
        VideoInfo info = null;

        // The cover id wins over the vid, and each key is looked up only in its own map, as
        // addVideo stored it.
        if (!TextUtils.isEmpty(coverId)) {
            info = coverVideos.get(coverId);
        } else if (!TextUtils.isEmpty(vid)) {
            info = vidVideos.get(vid);
        }
        return info;
    }

    public synchronized VideoInfo getVideoById(String coverId) {
        // An empty vid means only coverVideos is searched.
        return getVideo(coverId, "");
    }

    /**
     * Synchronized like the other getters.
     */
    public synchronized TeamInfo getTeam(String teamId) {

        // A null or empty id returns null without a lookup, the same as getPgc and getTopic.
        return !TextUtils.isEmpty(teamId) ? teams.get(teamId) : null;
    }

    public synchronized TopicInfo getTopic(String topicId) {

        return !TextUtils.isEmpty(topicId) ? topics.get(topicId) : null;
    }
}
