/*
 * Reads and writes followed items kept in separate tables: covers, single videos, topics, stars,
 * bxbk entries, teams and pgc entries, plus a chase list. A load posts to the handler from
 * HandlerHolder, queries every table there and hands all the lists to a FollowLoadCallback on the
 * main thread. The chase list is read from follow_chase_infos or from unique_follow_chase_info,
 * depending on the MMKV flag unique_chase_db_migrated. While that flag is false, each load dedups
 * the old rows, copies them into the unique table, clears the old table and only then sets the
 * flag. Writes and deletes build escaped SQL WHERE clauses and send request objects with change
 * notification turned on.
 */
package record;

import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import app.data3.HandlerHolder;
import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import data.request.BaseRequest2;
import data.request.BatchUpdateRequest;
import data.request.QueryRequest;
import data.request.UpdateRequest;

public class FollowDbManager {
    /**
     * Posts the work to the handler from HandlerHolder, so every table read below runs there and
     * not on the caller's thread. The callback is invoked later, on the main thread.
     */
    public void loadFollowDataAsync(final FollowLoadCallback dataCallback) {
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                FollowDbManager.this.loadFollowData(dataCallback);
            }
        });
    }

    /**
     * Reads all follow tables in one pass and posts the results to the main thread. When the chase
     * rows still sit in the old table, it then starts the migration chain.
     */
    private void loadFollowData(final FollowLoadCallback dataCallback) {
        long start = SystemClock.elapsedRealtime();
        // The same key is set to true by markUniqueMigrated, and by finishMigration when there is
        // nothing to copy. While the flag is false, chases come from follow_chase_infos.
        final boolean isUniqueVersion = MmkvUtils.getBool("unique_chase_db_migrated", false);
        ArrayList<VideoInfo> chases = queryFollowTable(
            isUniqueVersion ? "unique_follow_chase_info" : "follow_chase_infos");
        // The elapsed time logged here covers only the chase table read, not the follow, topic,
        // star, bxbk, team and pgc queries below.
        TVCommonLog.i("FollowDBManager",
            "read " + chases.size() + " chase records in ms: " + (SystemClock.elapsedRealtime() - start)
                + ", isUnique = " + isUniqueVersion);
        // Only old-table rows are deduped here; rows read from the unique table are passed on as
        // they are.
        if (!isUniqueVersion) {
            dedup(chases);
        }
        final ArrayList<VideoInfo> follows = this.queryAllFollows();
        final ArrayList<TopicInfo> topics = this.queryByClass(TopicInfo.class);
        final ArrayList<StarInfo> stars = this.queryByClass(StarInfo.class);
        final ArrayList<BxbkInfo> bxbks = this.queryByClass(BxbkInfo.class);
        final ArrayList<TeamInfo> teams = this.queryByClass(TeamInfo.class);
        final ArrayList<PgcInfo> pgcs = this.queryByClass(PgcInfo.class);
        // The results are posted before finishMigration runs, so the callback does not wait for
        // the copy into the unique table.
        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
            public void run() {
                FollowDbManager.dispatchLoaded(dataCallback, follows, topics, stars, bxbks, teams, pgcs, chases);
            }
        });

        if (!isUniqueVersion) {
            // move the old chase records into the unique chase table
            finishMigration(chases);
        }
    }

    /**
     * Does nothing when no callback was given; otherwise passes the seven lists in the order the
     * interface declares them.
     */
    private static void dispatchLoaded(final FollowLoadCallback dataCallback, ArrayList<VideoInfo> follows, ArrayList<TopicInfo> topics, ArrayList<StarInfo> stars, ArrayList<BxbkInfo> bxbks, ArrayList<TeamInfo> teams, ArrayList<PgcInfo> pgcs, ArrayList<VideoInfo> chases) {
        if (dataCallback != null) {
            dataCallback.onLoaded(follows, topics, stars, bxbks, teams, pgcs, chases);
        }
    }

    /**
     * Last step of the migration. Once the flag is set, later loads read unique_follow_chase_info
     * and skip both dedup and migration.
     */
    private static void markUniqueMigrated() {
        MmkvUtils.setBoolean("unique_chase_db_migrated", true);
        TVCommonLog.i("FollowDBManager", "unique chase db migration finished");
    }

    /**
     * Runs from the save's success callback. The flag is set only from the clear's success
     * callback, so until both report success each later load reads the old table again and repeats
     * the migration.
     */
    private static void initUniqueChaseDb() {
        TVCommonLog.i("FollowDBManager", "unique chase db initialized");
        clearOldChaseTable(new BaseRequest2.SuccessCallback() {
            @Override public void onSuccess() {
                markUniqueMigrated();
            }
        });
    }

    /**
     * Chains three steps, each started from the previous step's success callback: save into the
     * unique table, clear follow_chase_infos, then set the flag.
     */
    private void finishMigration(ArrayList<VideoInfo> chases) {
        if (ListUtils.isEmpty(chases)) {
            // no chases to migrate, set flag without saving to db
            MmkvUtils.setBoolean("unique_chase_db_migrated", true);
            return;
        }
        // save old db chases into the unique table
        insertUniqueChase(chases, new BaseRequest2.SuccessCallback() {
            @Override public void onSuccess() {
                initUniqueChaseDb();
            }
        });
    }

    // keeps the most recently viewed record per cover id (or vid when there is no cover id)
    private static void dedup(ArrayList<VideoInfo> chaseInfos) {
        if (ListUtils.isEmpty(chaseInfos)) {
            return;
        }
        // Cover-id keys and vid keys share one map. Each record is keyed by its cover id when it
        // has one and by its vid only otherwise.
        Map<String, VideoInfo> map = new HashMap<>();
        for (VideoInfo info : chaseInfos) {
            if (!TextUtils.isEmpty(info.c_cover_id)) {
                String key = info.c_cover_id;
                VideoInfo oldInfo = map.get(key);
                // Using <= lets a later record with an equal viewTime replace the earlier one. For
                // example, cover a at viewTime 5 and then 9 keeps the 9 record, and two records
                // both at 7 keep the second.
                if (oldInfo == null || oldInfo.viewTime <= info.viewTime) {
                    map.put(key, info);
                }
            } else if (!TextUtils.isEmpty(info.v_vid)) {
                String key = info.v_vid;
                VideoInfo oldInfo = map.get(key);
                if (oldInfo == null || oldInfo.viewTime <= info.viewTime) {
                    map.put(key, info);
                }
            }
        }
        // The list is refilled in place so the caller's reference sees the deduped rows.
        // Afterwards their order follows HashMap iteration, not the original order.
        chaseInfos.clear();
        ((ArrayList) chaseInfos).trimToSize();
        chaseInfos.addAll(map.values());
    }

    /**
     * Returns an empty list instead of null when the load yields nothing, so loadFollowData can
     * call size() and dedup without a null check.
     */
    private static ArrayList<VideoInfo> queryFollowTable(String tableName) {
        ArrayList<VideoInfo> infos;
        // db_query_lock defaults to 1, so load gets true unless the config holds another value;
        // every query method below reads the flag the same way.
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        QueryRequest<VideoInfo> request = new QueryRequest<>();
        request.setTableName(tableName);
        infos = request.load(lockDbQuery);

        return infos != null ? infos : new ArrayList<>();
    }

    /**
     * A null or empty list skips the write and calls the callback at once. finishMigration already
     * returns early on an empty list, so in practice this only affects addUniqueChases, which
     * passes no callback.
     */
    private static void insertUniqueChase(ArrayList<VideoInfo> chaseInfos, BaseRequest2.SuccessCallback callback) {
        if (chaseInfos == null || chaseInfos.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // The callback is attached only when one is given. That happens on the migration path;
        // addUniqueChases passes null.
        BatchUpdateRequest<VideoInfo> saveRequest = new BatchUpdateRequest<>();
        saveRequest.setTableName("unique_follow_chase_info");
        saveRequest.setList(chaseInfos);
        saveRequest.setNotifyChange(true);
        if (callback != null) {
            saveRequest.setSuccessCallback(callback);
        }
        saveRequest.save();
    }

    /**
     * The delete has no WHERE clause, so it targets every row of follow_chase_infos. On success
     * the callback continues the migration.
     */
    private static void clearOldChaseTable(BaseRequest2.SuccessCallback callback) {
        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_chase_infos");
        request.setNotifyChange(true);
        request.setSuccessCallback(callback);
        request.delete();
    }

    public void deleteTeams(ArrayList<TeamInfo> teamInfos) {
        if (teamInfos == null || teamInfos.isEmpty()) {
            return;
        }
        // For two teams this builds team_id IN ('a','b'): a comma goes between values and none
        // after the last.
        StringBuilder sql_where = new StringBuilder("team_id");
        sql_where.append(" IN (");
        for (int i = 0; i < teamInfos.size(); ++i) {
            TeamInfo info = teamInfos.get(i);
            sql_where.append(sqlValue(info.team_id));
            if (i != teamInfos.size() - 1) {
                sql_where.append(",");
            }
        }
        sql_where.append(")");

        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_team_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    public void deleteTopic(TopicInfo topicInfo) {
        if (topicInfo == null) {
            return;
        }

        StringBuilder sql_where = new StringBuilder();
        sql_where.append("topic_id").append("=").append(sqlValue(topicInfo.topic_id));
        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_topic_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    public void deleteTopics(ArrayList<TopicInfo> topicInfos) {
        if (topicInfos == null || topicInfos.isEmpty()) {
            return;
        }
        StringBuilder sql_where = new StringBuilder("topic_id");
        sql_where.append(" IN (");
        for (int i = 0; i < topicInfos.size(); ++i) {
            TopicInfo info = topicInfos.get(i);
            sql_where.append(sqlValue(info.topic_id));
            if (i != topicInfos.size() - 1) {
                sql_where.append(",");
            }
        }
        sql_where.append(")");

        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_topic_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    /**
     * Returns null without querying when the aid is empty. Otherwise a throwaway BxbkInfo computes
     * the union id with RecordCommonUtils.getBxbkKey, the same key that addInfos and deleteBxbk
     * write. The method returns the first matching follow_bxbk_infos row, or null.
     */
    public BxbkInfo queryBxbkInfo(String bxbk_aid, String bxbk_cid) {
        BxbkInfo info = null;
        if (TextUtils.isEmpty(bxbk_aid)) {
            return info;
        }
        info = new BxbkInfo();
        info.bxbk_aid = bxbk_aid;
        info.bxbk_cid = bxbk_cid;
        info.bxbk_union_id = RecordCommonUtils.getBxbkKey(info);
        ArrayList<BxbkInfo> infos;
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        QueryRequest<BxbkInfo> request = new QueryRequest<>();
        String selection = "bxbk_union_id" + " IN (" + sqlValue(info.bxbk_union_id) + ")";
        request.setTableName("follow_bxbk_infos");
        request.setSelection(selection);
        infos = request.load(lockDbQuery);
        if (infos != null && !infos.isEmpty()) {
            return infos.get(0);
        }
        return null;
    }

    /**
     * Searches the unique chase table by cover id when one is given, otherwise by vid. This is the
     * same key order used by dedup and deleteUniqueChase. Returns the first matching row or null.
     */
    public VideoInfo queryUniqueChaseInfo(String c_cover_id, String v_vid) {
        VideoInfo info = null;
        ArrayList<VideoInfo> infos;
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        QueryRequest<VideoInfo> request = new QueryRequest<>();
        String selection = null;
        if (!TextUtils.isEmpty(c_cover_id)) {
            selection = "c_cover_id" + " IN (" + sqlValue(c_cover_id) + ")";
            request.setTableName("unique_follow_chase_info");
        } else if (!TextUtils.isEmpty(v_vid)) {
            selection = "v_vid" + " IN (" + sqlValue(v_vid) + ")";
            request.setTableName("unique_follow_chase_info");
        }

        request.setSelection(selection);
        infos = request.load(lockDbQuery);
        if (infos != null && !infos.isEmpty()) {
            info = infos.get(0);
        }

        return info;
    }

    /**
     * Returns the first follow_pgc_infos row whose pgc_id matches the escaped id, or null when the
     * load finds none.
     */
    public PgcInfo queryPgcInfo(String pgc_id) {
        PgcInfo info = null;
        ArrayList<PgcInfo> infos;
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        QueryRequest<PgcInfo> request = new QueryRequest<>();
        String selection = null;
        if (!TextUtils.isEmpty(pgc_id)) {
            selection = "pgc_id" + " IN (" + sqlValue(pgc_id) + ")";
            request.setTableName("follow_pgc_infos");
        }
        request.setSelection(selection);
        infos = request.load(lockDbQuery);
        if (infos != null && !infos.isEmpty()) {
            info = infos.get(0);
        }
        return info;
    }

    /**
     * The cover id wins over the vid. A non-empty cid searches follow_infos, otherwise the vid
     * searches single_follow_infos, which matches how addFollows splits records.
     */
    public VideoInfo queryFollowInfo(String cid, String vid) {
        VideoInfo info = null;
        ArrayList<VideoInfo> infos;
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        QueryRequest<VideoInfo> request = new QueryRequest<>();
        String selection = null;
        if (!TextUtils.isEmpty(cid)) {
            selection = "c_cover_id" + " IN (" + sqlValue(cid) + ")";
            request.setTableName("follow_infos");
        } else if (!TextUtils.isEmpty(vid)) {
            selection = "v_vid" + " IN (" + sqlValue(vid) + ")";
            request.setTableName("single_follow_infos");
        }
        request.setSelection(selection);
        infos = request.load(lockDbQuery);
        if (infos != null && !infos.isEmpty()) {
            info = infos.get(0);
        }
        return info;
    }

    /**
     * Adds the follow_infos rows first and then the single_follow_infos rows. A load that returns
     * null adds nothing, so the result is never null.
     */
    public ArrayList<VideoInfo> queryAllFollows() {
        ArrayList<VideoInfo> follows = new ArrayList<>();
        ArrayList<VideoInfo> videoInfos;
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        QueryRequest<VideoInfo> videosRequest = new QueryRequest<>();
        videosRequest.setTableName("follow_infos");
        videoInfos = videosRequest.load(lockDbQuery);
        if (videoInfos != null) {
            follows.addAll(videoInfos);
        }

        QueryRequest<VideoInfo> singlesRequest = new QueryRequest<>();
        singlesRequest.setTableName("single_follow_infos");
        videoInfos = singlesRequest.load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
        if (videoInfos != null) {
            follows.addAll(videoInfos);
        }

        return follows;
    }

    /**
     * Maps each info class to its table. addInfos and clearByClasses use the same mapping, so the
     * three should stay in step when a type is added. A null load becomes an empty list.
     */
    public <T> ArrayList<T> queryByClass(Class<T> clz) {
        ArrayList<T> infos;
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        QueryRequest<T> request = new QueryRequest<>();
        if (clz.equals(TopicInfo.class)) {
            request.setTableName("follow_topic_infos");
        } else if (clz.equals(StarInfo.class)) {
            request.setTableName("follow_star_infos");
        } else if (clz.equals(BxbkInfo.class)) {
            request.setTableName("follow_bxbk_infos");
        } else if (clz.equals(TeamInfo.class)) {
            request.setTableName("follow_team_infos");
        } else if (clz.equals(PgcInfo.class)) {
            request.setTableName("follow_pgc_infos");
        }
        infos = request.load(lockDbQuery);
        return infos != null ? infos : new ArrayList<>();
    }

    /**
     * Returns the first follow_team_infos row whose team_id matches, or null.
     */
    public TeamInfo queryTeamInfo(String team_id) {
        TeamInfo info = null;
        ArrayList<TeamInfo> infos;
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;

        QueryRequest<TeamInfo> request = new QueryRequest<>();
        String selection = null;
        if (!TextUtils.isEmpty(team_id)) {
            selection = "team_id" + " IN (" + sqlValue(team_id) + ")";
            request.setTableName("follow_team_infos");
        }
        request.setSelection(selection);
        infos = request.load(lockDbQuery);
        if (infos != null && !infos.isEmpty()) {
            info = infos.get(0);
        }
        return info;
    }

    /**
     * Returns the first follow_topic_infos row whose topic_id matches, or null.
     */
    public TopicInfo queryTopicInfo(String topic_id) {
        TopicInfo info = null;
        ArrayList<TopicInfo> infos;
        boolean lockDbQuery = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        QueryRequest<TopicInfo> request = new QueryRequest<>();
        String selection = null;
        if (!TextUtils.isEmpty(topic_id)) {
            selection = "topic_id" + " IN (" + sqlValue(topic_id) + ")";
            request.setTableName("follow_topic_infos");
        }
        request.setSelection(selection);
        infos = request.load(lockDbQuery);
        if (infos != null && !infos.isEmpty()) {
            info = infos.get(0);
        }
        return info;
    }

    /**
     * Wraps one record for addUniqueChases, which saves it without a success callback.
     */
    public void addUniqueChase(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.add(videoInfo);
        addUniqueChases(list);
    }

    public void addUniqueChases(ArrayList<VideoInfo> videoInfos) {
        insertUniqueChase(videoInfos, null);
    }

    /**
     * Wraps one record so that addFollows routes it by its cover id.
     */
    public void addFollow(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.add(videoInfo);
        addFollows(list);
    }

    /**
     * Wraps one object so that addInfos picks its table from the object's runtime class.
     */
    public <T> void addInfo(T topicInfo) {
        if (topicInfo == null) {
            return;
        }
        ArrayList<T> tList = new ArrayList<>();
        tList.add(topicInfo);
        addInfos(tList);
    }

    /**
     * Records with a non-empty cover id go to follow_infos and the rest go to single_follow_infos.
     * queryFollowInfo, deleteFollow and deleteFollows rely on the same split. Both batch requests
     * are issued even when one of the two lists is empty.
     */
    public void addFollows(ArrayList<VideoInfo> follows) {
        if (follows == null || follows.isEmpty()) {
            return;
        }
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        ArrayList<VideoInfo> singleInfos = new ArrayList<>();
        for (VideoInfo follow : follows) {
            if (!TextUtils.isEmpty(follow.c_cover_id)) {
                videoInfos.add(follow);
            } else {
                singleInfos.add(follow);
            }
        }
        BatchUpdateRequest<VideoInfo> videosRequest = new BatchUpdateRequest<>();
        videosRequest.setTableName("follow_infos");
        videosRequest.setList(videoInfos);
        videosRequest.setNotifyChange(true);
        videosRequest.save();

        BatchUpdateRequest<VideoInfo> singleRequest = new BatchUpdateRequest<>();
        singleRequest.setTableName("single_follow_infos");
        singleRequest.setList(singleInfos);
        singleRequest.setNotifyChange(true);
        singleRequest.save();
    }

    /**
     * The table is chosen from the first element's class alone, so every element is written to
     * that table. The list is expected to hold a single info type.
     */
    public <T> void addInfos(final ArrayList<T> tList) {
        if (tList == null || tList.isEmpty()) {
            return;
        }
        BatchUpdateRequest<T> request = new BatchUpdateRequest<>();
        if (tList.get(0).getClass().equals(TopicInfo.class)) {
            request.setTableName("follow_topic_infos");
        } else if (tList.get(0).getClass().equals(StarInfo.class)) {
            request.setTableName("follow_star_infos");
        } else if (tList.get(0).getClass().equals(BxbkInfo.class)) {
            // Each BxbkInfo gets its bxbk_union_id filled in before the save, which changes the
            // caller's objects. queryBxbkInfo and deleteBxbk look rows up by this key.
            for (BxbkInfo bxbkInfo : (ArrayList<BxbkInfo>) tList) {
                bxbkInfo.bxbk_union_id = RecordCommonUtils.getBxbkKey(bxbkInfo);
            }
            request.setTableName("follow_bxbk_infos");
        } else if (tList.get(0).getClass().equals(TeamInfo.class)) {
            request.setTableName("follow_team_infos");
        } else if (tList.get(0).getClass().equals(PgcInfo.class)) {
            request.setTableName("follow_pgc_infos");
        }
        request.setList(tList);
        request.setNotifyChange(true);
        request.save();
    }

    /**
     * Deletes every row of the seven follow tables with no WHERE clause. Neither chase table is
     * touched.
     */
    public void clearAllFollows() {
        UpdateRequest videoRequest = new UpdateRequest();
        videoRequest.setTableName("follow_infos");
        videoRequest.setNotifyChange(true);
        videoRequest.delete();

        UpdateRequest singleRequest = new UpdateRequest();
        singleRequest.setTableName("single_follow_infos");
        singleRequest.setNotifyChange(true);
        singleRequest.delete();

        UpdateRequest topicRequest = new UpdateRequest();
        topicRequest.setTableName("follow_topic_infos");
        topicRequest.setNotifyChange(true);
        topicRequest.delete();

        UpdateRequest starRequest = new UpdateRequest();
        starRequest.setTableName("follow_star_infos");
        starRequest.setNotifyChange(true);
        starRequest.delete();

        UpdateRequest bxbkRequest = new UpdateRequest();
        bxbkRequest.setTableName("follow_bxbk_infos");
        bxbkRequest.setNotifyChange(true);
        bxbkRequest.delete();

        UpdateRequest teamRequest = new UpdateRequest();
        teamRequest.setTableName("follow_team_infos");
        teamRequest.setNotifyChange(true);
        teamRequest.delete();

        UpdateRequest pgcRequest = new UpdateRequest();
        pgcRequest.setTableName("follow_pgc_infos");
        pgcRequest.setNotifyChange(true);
        pgcRequest.delete();
    }

    /**
     * For VideoInfo, both the cover and single follow tables are cleared, and continue skips the
     * shared request. Each other listed class clears its one table with a full delete.
     */
    public void clearByClasses(List<Class<?>> clzs) {
        for (Class<?> clz : clzs) {
            UpdateRequest request = new UpdateRequest();
            if (clz.equals(VideoInfo.class)) {
                request.setTableName("follow_infos");
                request.setNotifyChange(true);
                request.delete();

                UpdateRequest singleRequest = new UpdateRequest();
                singleRequest.setTableName("single_follow_infos");
                singleRequest.setNotifyChange(true);
                singleRequest.delete();
                continue;
            }
            if (clz.equals(PgcInfo.class)) {
                request.setTableName("follow_pgc_infos");
            } else if (clz.equals(TeamInfo.class)) {
                request.setTableName("follow_team_infos");
            } else if (clz.equals(BxbkInfo.class)) {
                request.setTableName("follow_bxbk_infos");
            } else if (clz.equals(StarInfo.class)) {
                request.setTableName("follow_star_infos");
            } else if (clz.equals(TopicInfo.class)) {
                request.setTableName("follow_topic_infos");
            }
            request.setNotifyChange(true);
            request.delete();
        }
    }

    /**
     * Recomputes the union id on the argument before deleting, so the row is matched by the same
     * key that addInfos stored.
     */
    public void deleteBxbk(BxbkInfo bxbkInfo) {
        if (bxbkInfo == null) {
            return;
        }
        bxbkInfo.bxbk_union_id = RecordCommonUtils.getBxbkKey(bxbkInfo);
        StringBuilder sql_where = new StringBuilder();
        sql_where.append("bxbk_union_id").append("=").append(sqlValue(bxbkInfo.bxbk_union_id));
        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_bxbk_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    /**
     * Sends one delete request per entry rather than one IN clause. Null entries return early
     * inside deleteBxbk.
     */
    public void deleteBxbks(ArrayList<BxbkInfo> bxbkInfos) {
        for (BxbkInfo info : bxbkInfos) {
            deleteBxbk(info);
        }
    }

    /**
     * Removes the row from the unique chase table by cover id, or by vid when the cover id is
     * empty, which is the same key choice as dedup.
     */
    public void deleteUniqueChase(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        StringBuilder sql_where = new StringBuilder();
        if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
            sql_where.append("v_vid").append("=").append(sqlValue(videoInfo.v_vid));
        } else {
            sql_where.append("c_cover_id").append("=").append(sqlValue(videoInfo.c_cover_id));
        }

        UpdateRequest updateRequest = new UpdateRequest();
        updateRequest.setTableName("unique_follow_chase_info");
        updateRequest.setWhere(sql_where.toString());
        updateRequest.setNotifyChange(true);
        updateRequest.delete();
    }

    /**
     * Deletes rows of unique_follow_chase_info, not of the follow tables, whose cover id or vid
     * appears among the inputs. A record that has both ids is matched by either clause.
     */
    public void deleteFollowIds(ArrayList<VideoInfo> videoInfos) {
        if (ListUtils.isEmpty(videoInfos)) {
            return;
        }
        ArrayList<String> c_cover_ids = collectIds(videoInfos, true);
        ArrayList<String> v_vids = collectIds(videoInfos, false);

        // delete where c_cover_id IN ()
        deleteByIds("c_cover_id", c_cover_ids);

        // delete where v_vid IN ()
        deleteByIds("v_vid", v_vids);
    }

    /**
     * An empty column or id list returns early, so no IN () clause with nothing inside is ever
     * sent.
     */
    private void deleteByIds(String column, ArrayList<String> videoInfos) {
        if (TextUtils.isEmpty(column) || ListUtils.isEmpty(videoInfos)) {
            return;
        }
        StringBuilder sql_where = new StringBuilder(column);
        sql_where.append(" IN (");
        for (int i = 0; i < videoInfos.size(); ++i) {
            String vid = videoInfos.get(i);
            sql_where.append(sqlValue(vid));
            if (i != videoInfos.size() - 1) {
                sql_where.append(",");
            }
        }
        sql_where.append(")");

        UpdateRequest request = new UpdateRequest();
        request.setTableName("unique_follow_chase_info");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    /**
     * Empty ids are skipped. For [{cover c1, vid v1}, {cover empty, vid v2}], cover ids give [c1]
     * and vids give [v1, v2].
     */
    private ArrayList<String> collectIds(ArrayList<VideoInfo> videoInfos, boolean isCoverId) {
        ArrayList<String> ids = new ArrayList<>();
        if (ListUtils.isEmpty(videoInfos)) {
            return ids;
        }
        for (VideoInfo info : videoInfos) {
            if (isCoverId && !TextUtils.isEmpty(info.c_cover_id)) {
                ids.add(info.c_cover_id);
            } else if (!isCoverId && !TextUtils.isEmpty(info.v_vid)) {
                ids.add(info.v_vid);
            }
        }
        return ids;
    }

    /**
     * Deletes the follow_pgc_infos row whose pgc_id equals the escaped id.
     */
    public void deletePgc(PgcInfo pgcInfo) {
        if (pgcInfo == null) {
            return;
        }

        StringBuilder sql_where = new StringBuilder();
        sql_where.append("pgc_id").append("=").append(sqlValue(pgcInfo.pgc_id));
        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_pgc_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    /**
     * Sends a single pgc_id IN (...) delete covering every entry in the list.
     */
    public void deletePgcs(ArrayList<PgcInfo> pgcInfos) {
        if (pgcInfos == null || pgcInfos.isEmpty()) {
            return;
        }
        StringBuilder sql_where = new StringBuilder("pgc_id");
        sql_where.append(" IN (");
        for (int i = 0; i < pgcInfos.size(); ++i) {
            PgcInfo info = pgcInfos.get(i);
            sql_where.append(sqlValue(info.pgc_id));
            if (i != pgcInfos.size() - 1) {
                sql_where.append(",");
            }
        }
        sql_where.append(")");

        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_pgc_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    /**
     * Uses the same split as addFollows: an empty cover id deletes from single_follow_infos by
     * vid, and otherwise the row in follow_infos is deleted by cover id.
     */
    public void deleteFollow(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        StringBuilder sql_where = new StringBuilder();
        if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
            sql_where.append("v_vid").append("=").append(sqlValue(videoInfo.v_vid));

            UpdateRequest request = new UpdateRequest();
            request.setTableName("single_follow_infos");
            request.setWhere(sql_where.toString());
            request.setNotifyChange(true);
            request.delete();
        } else {
            sql_where.append("c_cover_id").append("=").append(sqlValue(videoInfo.c_cover_id));
            UpdateRequest request = new UpdateRequest();
            request.setTableName("follow_infos");
            request.setWhere(sql_where.toString());
            request.setNotifyChange(true);
            request.delete();
        }
    }

    /**
     * Splits the list by cover id the way addFollows does. It then sends one IN delete per table:
     * cover ids to follow_infos and vids to single_follow_infos.
     */
    public void deleteFollows(List<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }
        ArrayList<VideoInfo> standards = new ArrayList<>();
        ArrayList<VideoInfo> singles = new ArrayList<>();
        for (VideoInfo info : videoInfos) {
            if (TextUtils.isEmpty(info.c_cover_id)) {
                singles.add(info);
            } else {
                standards.add(info);
            }
        }

        StringBuilder sql_where = new StringBuilder("c_cover_id");
        sql_where.append(" IN (");
        for (int i = 0; i < standards.size(); ++i) {
            VideoInfo info = standards.get(i);
            sql_where.append(sqlValue(info.c_cover_id));
            if (i != standards.size() - 1) {
                sql_where.append(",");
            }
        }
        sql_where.append(")");
        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();

        sql_where = new StringBuilder("v_vid");
        sql_where.append(" IN (");
        for (int i = 0; i < singles.size(); ++i) {
            VideoInfo info = singles.get(i);
            sql_where.append(sqlValue(info.v_vid));
            if (i != singles.size() - 1) {
                sql_where.append(",");
            }
        }
        sql_where.append(")");
        request = new UpdateRequest();
        request.setTableName("single_follow_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }


    /**
     * Deletes the follow_star_infos row whose star_id equals the escaped id.
     */
    public void deleteStar(StarInfo starInfo) {
        if (starInfo == null) {
            return;
        }

        StringBuilder sql_where = new StringBuilder();
        sql_where.append("star_id").append("=").append(sqlValue(starInfo.star_id));
        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_star_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    /**
     * Sends a single star_id IN (...) delete covering every entry in the list.
     */
    public void deleteStars(ArrayList<StarInfo> starInfos) {
        if (starInfos == null || starInfos.isEmpty()) {
            return;
        }
        StringBuilder sql_where = new StringBuilder("star_id");
        sql_where.append(" IN (");
        for (int i = 0; i < starInfos.size(); ++i) {
            StarInfo info = starInfos.get(i);
            sql_where.append(sqlValue(info.star_id));
            if (i != starInfos.size() - 1) {
                sql_where.append(",");
            }
        }
        sql_where.append(")");

        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_star_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    /**
     * Deletes the follow_team_infos row whose team_id equals the escaped id.
     */
    public void deleteTeam(TeamInfo teamInfo) {
        if (teamInfo == null) {
            return;
        }

        StringBuilder sql_where = new StringBuilder();
        sql_where.append("team_id").append("=").append(sqlValue(teamInfo.team_id));
        UpdateRequest request = new UpdateRequest();
        request.setTableName("follow_team_infos");
        request.setWhere(sql_where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    /**
     * Wraps the text in single quotes and doubles any quote inside it. A null id becomes the
     * quoted text null.
     */
    private static String sqlValue(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Receives the load results on the main thread. uniqueChase holds the chase list from
     * whichever table the migration flag selected, deduped when it came from the old table.
     */
    public interface FollowLoadCallback {
        void onLoaded(ArrayList<VideoInfo> follows, ArrayList<TopicInfo> topics, ArrayList<StarInfo> starInfos,
                      ArrayList<BxbkInfo> bxbkInfos, ArrayList<TeamInfo> teamInfos, ArrayList<PgcInfo> pgcInfos,
                      ArrayList<VideoInfo> uniqueChase);
    }
}
