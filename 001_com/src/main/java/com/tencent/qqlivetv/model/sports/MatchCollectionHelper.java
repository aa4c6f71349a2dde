/*
 * Static helpers for a sports match detail screen. They classify match status codes (0 not
 * started, 1 live, 2 ended) and video or collection type codes, and build a live-picture
 * placeholder video and display titles from a MatchDetail. They convert match videos into player
 * Video lists or a VideoCollection, find videos by vid or cid, and detect whether refreshed video
 * or button lists differ. They also send statistics events and keep per-id VIP status strings in
 * one private SharedPreferences file, which the save, compare and clear methods all share. The
 * class holds no mutable state and cannot be instantiated.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.tencent.qqlivetv.model.sports.bean.MatchCollection;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.model.sports.bean.ScoreCell;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class MatchCollectionHelper {

    //直播状态未开始
    public static final int MATCHSTATUS_COMMING = 0;
    //直播状态直播中
    public static final int MATCHSTATUS_DOING = 1;
    //直播状态已结束
    public static final int MATCHSTATUS_DONE = 2;

    //文字直播
    public static final String LIVETYPE_TEXT = "文字直播";


    //集锦视频的类型：0为精彩点播，1 ：相关推荐视频， 2：录播视频，幕后等其他视频
    public static final String VIDEOTYPE_HIGHLIGHTS = "0";
    /**
     * The same three type codes are compared against both MatchVideo.getVideoType and
     * MatchCollection.getCtype; recommend (1) is the code the play and exist checks treat as not
     * playable.
     */
    public static final String VIDEOTYPE_RECOMMEND = "1";
    public static final String VIDEOTYPE_REPLAY = "2";


    //表示高光是否免费，0免费，1是收费
    private static final String HIGHLIGHT_FREE = "0";
    public static final String HIGHLIGHT_PAY = "1";



    /*
     *确保该类不会被实例化
     *
     */
    private MatchCollectionHelper() {
    }


    /**
     * 两队队名之间的连接词
     */
    private static final String TEAM_CONNECT = "对";

    /**
     * 集锦类型
     */
    public static final String MATCHTYPE_FOOTBALL = "1"; // 足球
    public static final String MATCHTYPE_NBA = "2"; // NBA
    public static final String MATCHTYPE_COMPREHENSIVE = "3"; // 综合类
    public static final String MATCHTYPE_NO_AGAINST = "4"; // 无对抗类

    /**
     * 数据默认形式 NBA/无对抗/综合类 0 足球 /
     */
    private static final String MATCH_DEFAULT_TITLE = "总分";
    /**
     * The football default score is a slash while the other types show 0; createDefaultScoreCells
     * picks between them by comparing the type with MATCHTYPE_FOOTBALL.
     */
    public static final String MATCH_SOCCER_DEFAULT_DATA = "/";
    private static final String MATCH_DEFAULT_DATA = "0";
    private static final String MATCH_DEFAULT_WEIGHT = "0";

    public static final String INTENT_EXTRA_VIDEO_LIST = "videoList";
    public static final String INTENT_EXTRA_COVER_ID = "CoverId";
    public static final String INTENT_EXTRA_VIDEO_ID = "VideoId";
    public static final String INTENT_EXTRA_VIDEO_TITLE = "VideoTitle";


    private static final String TAG = "MatchCollectionHelper";

    /**
     * reportEvent sets element data only for the list-click, load-finish and preview-click ids;
     * any other non-empty id is still sent with freshly initialised stat data, while the
     * button-list id is used by reportEventBtnListClick.
     */
    public static final String REPORT_EVENT_BTN_LIST_CLICK = "matchdetail_btn_click";
    public static final String REPORT_EVENT_LIST_CLICK = "matchdetail_list_click";
    public static final String REPORT_EVENT_PREVIEW_CLICK = "matchdetail_preview_click";
    public static final String REPORT_EVENT_LOAD_FINISH = "matchdetail_load_finished";

    /**
     * Name of the single private preferences file used by saveVipForVipBid, getVipForVipBid and
     * clearVipForVipBid.
     */
    private static final String SHARED_VIP_INFO = "shared_vip_info";

    public static ArrayList<MatchVideo> getAllMatchVideoFromMoudles() {
        return null;
    }

    public static boolean isMatchVideoTypeRecommend(MatchVideo video) {
        if (video == null) {
            return false;
        }
        return VIDEOTYPE_RECOMMEND.equals(video.getVideoType());
    }

    /**
     * Highlights (0) and replay (2) count as playable; recommend (1), any other code, a null type
     * and a null video all give false.
     */
    public static boolean isMatchVideoTypePlay(MatchVideo video) {
        if (video == null) {
            return false;
        }
        return VIDEOTYPE_HIGHLIGHTS.equals(video.getVideoType())
                || VIDEOTYPE_REPLAY.equals(video.getVideoType());
    }

    /**
     * Same rule as isMatchVideoTypePlay but read from the collection's ctype, so a collection with
     * ctype 2 is playable and one with ctype 1 is not.
     */
    public static boolean isMatchCollectionsPlayType(
            MatchCollection matchCollection) {
        if (matchCollection == null) {
            return false;
        }
        return VIDEOTYPE_HIGHLIGHTS.equals(matchCollection.getCtype())
                || VIDEOTYPE_REPLAY.equals(matchCollection.getCtype());
    }

    public static boolean isMatchCollectionsRecommond(
            MatchCollection matchCollection) {
        if (matchCollection == null) {
            return false;
        }
        return VIDEOTYPE_RECOMMEND.equals(matchCollection.getCtype());
    }

    /**
     * Builds a placeholder MatchVideo for the live picture: the stream id becomes the vid and the
     * live box image the picture. A null detail still yields an empty MatchVideo rather than null.
     */
    public static MatchVideo createLivingPicMatchVideo(MatchDetail detail) {

        MatchVideo tmpVideo = new MatchVideo();
        if (detail != null) {
            tmpVideo.setCateId(detail.getCateId());
            tmpVideo.setCid("");
            tmpVideo.setDuration("");
            tmpVideo.setHasRight(0);
            if (detail.getCollectionLiveBox() != null) {
                tmpVideo.setPic(detail.getCollectionLiveBox().getImageUrl());
            }
            tmpVideo.setTitle(createLivingPicTitle(detail));
            tmpVideo.setVid(detail.getStreamId());
            // Typed as highlights so the placeholder passes isMatchVideoTypePlay; livePic on the
            // next line is true only while the status is 1 (live).
            tmpVideo.setVideoType(VIDEOTYPE_HIGHLIGHTS);
            tmpVideo.setLivePic(detail.getMatchStatus() == MATCHSTATUS_DOING);
        }
        return tmpVideo;
    }

    /**
     * 创建默认的比分单元格：总分标题加每队一个默认比分
     *
     * @param detail
     * @return
     */
    private static ArrayList<ScoreCell> createDefaultScoreCells(MatchDetail detail, String maType) {

        ArrayList<ScoreCell> scores = new ArrayList<ScoreCell>();

        if (detail != null) {
            ScoreCell tmpScore = new ScoreCell();
            tmpScore.setWeight("" + MATCH_DEFAULT_WEIGHT);
            tmpScore.setWording(MATCH_DEFAULT_TITLE);
            scores.add(tmpScore);

            for (int i = 0; i < detail.getTeamInfos().size(); i++) {

                ScoreCell tmpScoreCell = new ScoreCell();
                tmpScoreCell.setWeight("" + MATCH_DEFAULT_WEIGHT);
                if (MATCHTYPE_FOOTBALL.equals(maType)) {
                    tmpScoreCell.setWording(MATCH_SOCCER_DEFAULT_DATA);
                } else {
                    tmpScoreCell.setWording(MATCH_DEFAULT_DATA);
                }
                scores.add(tmpScoreCell);
            }
        }
        return scores;
    }

    /**
     * Builds a header row of an empty first cell followed by the left and right team names.
     * getTeamInfos must hold non-null entries at both the LEFT and RIGHT positions, since getName
     * is called on each.
     */
    private static ArrayList<ScoreCell> createDefaultTeamCells(MatchDetail detail) {

        ArrayList<ScoreCell> teams = new ArrayList<ScoreCell>();

        if (detail != null) {
            ScoreCell tmpScore = new ScoreCell();
            tmpScore.setWeight("" + MATCH_DEFAULT_WEIGHT);
            tmpScore.setWording("");
            teams.add(tmpScore);

            ScoreCell tmpLeft = new ScoreCell();
            tmpLeft.setWeight("" + MATCH_DEFAULT_WEIGHT);
            tmpLeft.setWording(detail.getTeamInfos().get(TeamInfo.TeamType.LEFT)
                    .getName());
            teams.add(tmpLeft);

            ScoreCell tmpRight = new ScoreCell();
            tmpRight.setWeight("" + MATCH_DEFAULT_WEIGHT);
            tmpRight.setWording(detail.getTeamInfos()
                    .get(TeamInfo.TeamType.RIGHT).getName());
            teams.add(tmpRight);
        }
        return teams;
    }


    /**
     * These transition checks compare a previous status code with a current one; last 0 with now 1
     * is the only pair that makes isPreLiveToLiving true, and last 1 with now 2 is the only pair
     * for isLivingToLiveEnd.
     */
    public static boolean isPreLiveToLiving(int last, int now) {
        return last == MATCHSTATUS_COMMING && now == MATCHSTATUS_DOING;
    }

    public static boolean isLivingToLiveEnd(int last, int now) {
        return last == MATCHSTATUS_DOING && now == MATCHSTATUS_DONE;
    }

    public static boolean isMatchStatusChanged(int last, int now) {
        return last != now;
    }

    public static boolean isMatchDone(MatchDetail detail) {
        return detail != null && MATCHSTATUS_DONE == detail.getMatchStatus();
    }

    /**
     * Detail refreshing continues while the status is 0 or 1, and isRefreshMatchCollections turns
     * true only at 2, so for a non-null detail with status 0, 1 or 2 exactly one of the two is
     * true.
     */
    public static boolean isRefreshMatchDetail(MatchDetail detail) {
        if (detail != null) {
            return (MATCHSTATUS_DOING == detail.getMatchStatus()
                    || MATCHSTATUS_COMMING == detail.getMatchStatus());
        }
        return false;
    }

    public static boolean isRefreshMatchCollections(MatchDetail detail) {
        return detail != null && MATCHSTATUS_DONE == detail.getMatchStatus();
    }

    public static boolean isPreLiveVideoMatch(MatchDetail detail) {
        if (detail != null) {
            return detail.getMatchStatus() == MATCHSTATUS_COMMING;
        }
        return false;
    }

    /**
     * A text-only broadcast (live type 文字直播) is not a video live even while the status is 1,
     * whereas isLivingMatch below ignores the live type.
     */
    public static boolean isLiveVideoMatch(MatchDetail detail) {
        if (detail != null) {
            if (!LIVETYPE_TEXT.equals(detail.getLiveType()) && MATCHSTATUS_DOING == detail.getMatchStatus()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLivingMatch(MatchDetail detail) {
        if (detail == null) {
            return false;
        }
        return(detail.getMatchStatus()==MATCHSTATUS_DOING);
    }

    /**
     * Copies each MatchVideo's vid, title, cid, duration and picture into a new player Video. When
     * isVid is true the loop starts at index 1, so the first element is left out; for example,
     * four inputs give three videos. Null or empty input gives an empty list.
     */
    public static ArrayList<Video> convertMathVideos2Videos(ArrayList<MatchVideo> matchVideos, boolean isVid) {
        ArrayList<Video> tmpVideos = new ArrayList<Video>();

        if (matchVideos != null && matchVideos.size() > 0) {

            int startPos = 0;
            int stopPos = matchVideos.size();

            if (isVid) {
                startPos = 1;
                stopPos = matchVideos.size();
            }

            for (int i = startPos; i < stopPos; i++) {

                MatchVideo tmpMatchVideo = matchVideos.get(i);
                Video tmpVideo = new Video();

                tmpVideo.setVid(tmpMatchVideo.getVid());
                tmpVideo.setTitle(tmpMatchVideo.getTitle());
                tmpVideo.cover_id = tmpMatchVideo.getCid();
                // History saving is off for these videos, while convertMatchVideos2VideoColl and
                // convertHistoryToVideo set it to 1.
                tmpVideo.saveHistory = 0;

                tmpVideo.totalTime = tmpMatchVideo.getDuration();
                tmpVideo.menuPicUrl = tmpMatchVideo.getPic();
                tmpVideos.add(tmpVideo);
            }
        }
        return tmpVideos;
    }


    /**
     * 将相关推荐的videos转化为VideoCollection
     *
     * @return
     */
    public static VideoCollection convertMatchVideos2VideoColl(ArrayList<MatchVideo> matchVideos, boolean isVid, String competitionId, String matchId, String cateId, String title) {
        VideoCollection tmpVideoColl = new VideoCollection();

        // The player's collection holds the jce Video: there the competition id is kept in
        // director and the category id in area (PlayHistoryHelper reads them so).
        ArrayList<com.lanvenex.video.data.jce.Video> tmpVideos = new ArrayList<>();
        if (matchVideos != null && matchVideos.size() > 0) {

            int startPos = 0;
            int stopPos = matchVideos.size();

            if (isVid) {
                startPos = 1;
                stopPos = matchVideos.size();
            }

            for (int i = startPos; i < stopPos; i++) {

                MatchVideo tmpMatchVideo = matchVideos.get(i);
                com.lanvenex.video.data.jce.Video tmpVideo = new com.lanvenex.video.data.jce.Video();

                tmpVideo.vid = tmpMatchVideo.getVid();
                tmpVideo.setVid(tmpVideo.vid); // getVid and equals read videoId (as SelectAndSeeActivity)
                tmpVideo.title = tmpMatchVideo.getTitle();
                tmpVideo.coverId = tmpMatchVideo.getCid();
                tmpVideo.saveHistory = 1;
                tmpVideo.director = competitionId;
                tmpVideo.area = cateId;
                tmpVideo.matchId = matchId;

                tmpVideos.add(tmpVideo);
            }
            // Element 0 is read here even when isVid left it out of the items, so the collection
            // id is the cid of the first input video in every case; for null or empty input the id
            // is not assigned.
            tmpVideoColl.id = matchVideos.get(0).getCid();
        }

        tmpVideoColl.items = tmpVideos;

        tmpVideoColl.name = title;

        return tmpVideoColl;
    }

    /**
     * 根据vid 查找在列表中的位置，找不到返回0
     *
     * @return
     */
    public static int convert2RealPos(String vid, List<MatchVideo> data) {

        if (vid == null || data == null) {
            return 0;
        }

        int position = 0;
        for (int i = 0; i < data.size(); i++) {
            if (vid.equals(data.get(i).getVid())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 根据cid 比较 rec_id
     *
     * @return
     */
    public static int convertSavedRecomId2Pos(String cid, List<MatchVideo> data) {

        if (cid == null || data == null) {
            return -1;
        }

        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if (cid.equals(data.get(i).getCid())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Writes competition, team, status, vip, date, time and live entries into the caller's props
     * in place, then sends both the UA stream and a custom event with those props. Nothing is sent
     * or changed when props is null, eventId is empty or the detail is null.
     */
    public static void reportEvent(String eventId, Properties props, MatchDetail matchDetail, String competitionId) {
        if (props == null)
            return;// 空就不执行
        if (TextUtils.isEmpty(eventId))
            return;
        if (matchDetail == null)
            return;
        props.put("competition", competitionId);
        if (matchDetail != null) {
            // The team value joins the string forms of the two TeamInfo objects with a comma, not
            // their getName values.
            props.put("team", matchDetail.getTeamInfos().get(TeamInfo.TeamType.LEFT) + "," + matchDetail.getTeamInfos().get(TeamInfo.TeamType.RIGHT));
            props.put("status", matchDetail.getMatchStatus() + "");
            props.put("vip", matchDetail.getIsPay() + "");
            props.put("date", matchDetail.getLiveTips() + "");
            props.put("time", matchDetail.getLiveQuaterTime() + "");
            props.put("live", matchDetail.getLiveType() + "");
        }
        UniformStatData statData = StatUtil.getInitedStatData();
        // Each of the three known ids also picks the action passed to setUniformStatData: click
        // for the list, show for load finished, and null for the preview.
        if (REPORT_EVENT_LIST_CLICK.equals(eventId)) {
            statData.setElementData(UniformStatConstants.Page.PAGE_SPORT_MATCH_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name, null, "ui_list_item", null, null);
            StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        } else if (REPORT_EVENT_LOAD_FINISH.equals(eventId)) {
            statData.setElementData(UniformStatConstants.Page.PAGE_SPORT_MATCH_ACTIVITY.pageName, null, null, null, null, null);
            StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        } else if (REPORT_EVENT_PREVIEW_CLICK.equals(eventId)) {
            statData.setElementData(UniformStatConstants.Page.PAGE_SPORT_MATCH_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_LIVE.name, null, "event_fullscreen_played_counted", null, null);
            StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), null, null);
        }
        StatUtil.reportUAStream(statData);

        StatUtil.reportCustomEvent(eventId, props);
    }

    /**
     * Fills the same props as reportEvent, but the element data always carries the button-list
     * event id whatever eventId is. Only the UA stream is sent, with no custom event.
     */
    public static void reportEventBtnListClick(String eventId, Properties props, MatchDetail matchDetail, String competitionId) {
        if (props == null)
            return;// 空就不执行
        if (TextUtils.isEmpty(eventId))
            return;
        if (matchDetail == null)
            return;
        props.put("competition", competitionId);
        props.put("team", matchDetail.getTeamInfos().get(TeamInfo.TeamType.LEFT) + "," + matchDetail.getTeamInfos().get(TeamInfo.TeamType.RIGHT));
        props.put("status", matchDetail.getMatchStatus() + "");
        props.put("vip", matchDetail.getIsPay() + "");
        props.put("date", matchDetail.getLiveTips() + "");
        props.put("time", matchDetail.getLiveQuaterTime() + "");
        props.put("live", matchDetail.getLiveType() + "");
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_SPORT_MATCH_ACTIVITY.pageName, "", "", "", "", "", REPORT_EVENT_BTN_LIST_CLICK);
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(statData);
    }

    /*
     * 直播中的图片上的标题的显示样式
     * @param detail 信息提供
     * @return
     */
    public static String createLivingPicTitle(final MatchDetail detail) {

        if (detail == null) {
            return "";
        }

        // Prefers the live box title and falls back to the match title when the box is null or its
        // title is empty; a null detail gives an empty string.
        String pictureTitle = detail.getCollectionLiveBox() != null
                ? detail.getCollectionLiveBox().getTitle() : null;
        if (TextUtils.isEmpty(pictureTitle)) {
            pictureTitle = detail.getMatchTitle();
        }
        return pictureTitle;
    }

    /**
     * 精彩点播的标题
     *
     * @param detail
     * @return
     */
    public static String createHighlightTitle(MatchDetail detail) {

        String str = "";

        if (detail != null) {
            TeamInfo leftTeam = detail.getTeamInfos().get(
                    TeamInfo.TeamType.LEFT);
            TeamInfo rightTeam = detail.getTeamInfos().get(
                    TeamInfo.TeamType.RIGHT);

            str = detail.getMatchTitle() + " " + leftTeam.getName()
                    + TEAM_CONNECT + rightTeam.getName();
        }

        return str;
    }

    /**
     * 当前网络环境有没有
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo == null || !networkinfo.isAvailable()) {
                return false;
            }
            return networkinfo.getState() == NetworkInfo.State.CONNECTED;
        }
    }

    /**
     * Matches curVid against Video.getId and skips null entries; an empty curVid or a null or
     * empty list returns false without scanning.
     */
    public static boolean isCurVidExistInVideos(String curVid, ArrayList<Video> videos) {

        boolean isExist = false;

        if (TextUtils.isEmpty(curVid) || videos == null || videos.isEmpty()) {
            return isExist;
        }

        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            if (video != null && curVid.equals(video.getId())) {
                return true;
            }
        }

        return isExist;
    }

    /**
     * 比较两个list的数据是否变化
     *
     * @param list1
     * @param list2
     * @return true 代表有改变 false 代表没有改变
     */
    public static boolean isCollectionsDataChanged(List<MatchVideo> list1, List<MatchVideo> list2) {

        if (list1 != null && list2 != null) {
            if (!list1.equals(list2)) {
                if (list1.size() == list2.size()) {
                    for (int i = 0; i < list2.size(); i++) {
                        MatchVideo matchVideo1 = list1.get(i);
                        MatchVideo matchVideo2 = list2.get(i);
                        if (!TextUtils.equals(matchVideo1.getVid(), matchVideo2.getVid())) {
                            return true;
                        }
                    }
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * 比较两个list的数据是否变化
     *
     * @param list1
     * @param list2
     * @return true 代表有改变 false 代表没有改变
     */
    public static boolean isButtonDataChanged(List<Button> list1, List<Button> list2) {

        if (list1 != null && list2 != null) {
            if (!list1.equals(list2)) {
                if (list1.size() == list2.size()) {
                    for (int i = 0; i < list2.size(); i++) {
                        Button button1 = list1.get(i);
                        Button button2 = list2.get(i);
                        if (!TextUtils.equals(button1.getIconUrl(), button2.getIconUrl())) {
                            return true;
                        }
                        if (!TextUtils.equals(button1.getTargetType(), button2.getTargetType())) {
                            return true;
                        }
                        if (!TextUtils.equals(button1.getTargetUrl(), button2.getTargetUrl())) {
                            return true;
                        }
                        if (!TextUtils.equals(button1.getTitle(), button2.getTitle())) {
                            return true;
                        }
                    }
                } else {
                    return true; //大小不一样了
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 保存vip状态
     *
     * @param vipBid
     * @param vip
     */
    public static void saveVipForVipBid(Context context, String vipBid, String vip) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SHARED_VIP_INFO, Context.MODE_PRIVATE);
        sp.edit().putString(vipBid, vip).commit();
    }

    /**
     * 保存的vip状态是否与给定状态一致
     *
     * @param vipBid
     * @param vipStatus
     * @return
     */
    public static boolean getVipForVipBid(Context context, String vipBid, String vipStatus) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SHARED_VIP_INFO, Context.MODE_PRIVATE);
        String status = sp.getString(vipBid, "");
        return TextUtils.equals(status, vipStatus);
    }

    /**
     * Removes every saved VIP status in the shared file, not just one id.
     */
    public static void clearVipForVipBid(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SHARED_VIP_INFO, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Maps a stored history record to a jce Video with history saving on and the UHD flag off.
     * info must be non-null because its fields are read directly.
     */
    public static com.lanvenex.video.data.jce.Video convertHistoryToVideo(VideoInfo info) {
        com.lanvenex.video.data.jce.Video video = new com.lanvenex.video.data.jce.Video();
        video.coverId = info.c_cover_id;
        video.vid = info.v_vid;
        video.setVid(video.vid); // getVid and equals read videoId (as SelectAndSeeActivity)
        video.title = info.v_title;
        video.uhdFlag = false;
        video.saveHistory = 1;
        // competition and category ids as PlayHistoryHelper reads them
        video.director = info.competitionid;
        video.area = info.cateid;
        video.matchId = info.matchid;
        return video;
    }


    /**
     * 根据Vid 判断当前播放的VID处于列表中 ,不判断rec_id
     *
     * @return
     */
    public static boolean isVidExistInCollection(ArrayList<MatchVideo> videos, String vid) {
        if (null == videos || videos.isEmpty() || TextUtils.isEmpty(vid)) {
            return false;
        }

        for (Iterator iterator = videos.iterator(); iterator.hasNext(); ) {
            MatchVideo video = (MatchVideo) iterator.next();
            if (TextUtils.equals(video.getVid(), vid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True as soon as any collection has a ctype other than recommend (1); a null ctype also
     * counts as playable, because equals returns false for it.
     */
    public static boolean isMatchCollectionsExistToPlay(List<MatchCollection> collections) {
        if (collections == null || collections.size() <= 0) {
            return false;
        }
        for (MatchCollection mc : collections) {
            if (!VIDEOTYPE_RECOMMEND.equals(mc.getCtype())) {
                return true;
            }
        }
        //只有相关推荐的集合
        return false;
    }
}
