/*
 * Carries the detail of one sports match (status, title, live info, pay and user state, buttons,
 * team info, tags and camera list) as plain fields with getters and setters that check nothing.
 * The constructor gives text fields "" and numbers fixed defaults, so unset text reads as empty
 * rather than null, while list and object fields stay null until set. Two helpers convert stored
 * lists into other types: getCameras maps the camera list to the player's MatchCamera type, and
 * getImages maps the OTT tags to TagImage objects.
 */
package com.tencent.qqlivetv.model.sports.bean;

import com.tencent.qqlive.core.model.MatchCamera;
import com.tencent.qqlivetv.model.recommendationview.RecommendationOttTag;

import com.lanvenex.video.data.jce.liveDetails.LogoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.tagimage.TagImage;

public class MatchDetail {
    private int matchStatus;        //比赛状态
    private int userStatus;        //用户状态
    private int vipID;
    private int is_multi_cameras;     //是否支持多视角

    private boolean canPlay;        //比赛是否可以播放 类型:{true,false}
    private boolean screenProjecSwitch;          //投屏开关
    private boolean tvCopyright;      //是否有tv版权

    private long pollingTime;       //轮询时间

    private String imgUrl_nologin;          //未登录用户播放页面图标链接
    private String imgUrl_novip;         //非会员用户播放页面图标链接
    private String cateId;       //比赛类型
    private String matchTitle;    //比赛标题
    private String liveType;       //比赛直播类型
    private String liveTips;        //比赛直播提示
    private String isPay;           //是否付费
    private String liveQuaterTime;

    private String livePic;        //比赛直播图片
    private String streamId;       //直播流id
    private String pid;
    private String miniPlayerTips;         //小窗比赛提示

    private CollectionLiveBox collectionLiveBox;       //播放页集锦直播入口等信息
    private HashMap<TeamInfo.TeamType, TeamInfo> teamInfos; // 存储两个队伍信息的map key == TeamInfo.TeamType
    private ArrayList<Button> buttons;
    private ArrayList<RecommendationOttTag> ottTags;
    private ArrayList<MatchCamera> multi_cameras;    //多视角列表
    private MultiCamerasTip multi_cameras_tip;       //展示多视角Tips

    /**
     * Text fields start as "" and read as empty until a setter replaces them. matchStatus and
     * vipID start at -1, userStatus at 1, and pollingTime and is_multi_cameras at 0. buttons,
     * ottTags, teamInfos and collectionLiveBox are set to null here, and multi_cameras and
     * multi_cameras_tip are null by default, so getCameras and getImages return null until their
     * lists are set.
     */
    public MatchDetail() {
        cateId = "";
        teamInfos = null;
        matchTitle = "";
        matchStatus = -1;
        liveTips = "";
        liveType = "";
        livePic = "";
        liveQuaterTime = "";
        pid = "";
        imgUrl_nologin = "";
        imgUrl_novip = "";
        isPay = "";
        vipID = -1;
        collectionLiveBox = null;
        streamId = "";
        buttons = null;
        ottTags = null;
        tvCopyright = false;
        screenProjecSwitch = false;
        userStatus = 1;

        miniPlayerTips = "";
        canPlay = false;
        pollingTime = 0;

        is_multi_cameras = 0;
    }

    public ArrayList<Button> getButtons() {
        return buttons;
    }

    public void setButtons(final ArrayList<Button> buttons) {
        this.buttons = buttons;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(final String cateId) {
        this.cateId = cateId;
    }

    /**
     * Returns the stored map itself, keyed by TeamInfo.TeamType; it is null until setTeamInfos
     * runs.
     */
    public HashMap<TeamInfo.TeamType, TeamInfo> getTeamInfos() {
        return teamInfos;
    }

    public void setTeamInfos(HashMap<TeamInfo.TeamType, TeamInfo> teamInfos) {
        this.teamInfos = teamInfos;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(final String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(final int matchStatus) {
        this.matchStatus = matchStatus;
    }

    public String getLiveTips() {
        return liveTips;
    }

    public void setLiveTips(final String liveTips) {
        this.liveTips = liveTips;
    }

    public String getLivePic() {
        return livePic;
    }

    public void setLivePic(final String livePic) {
        this.livePic = livePic;
    }

    public String getLiveQuaterTime() {
        return liveQuaterTime;
    }

    public void setLiveQuaterTime(String liveQuaterTime) {
        this.liveQuaterTime = liveQuaterTime;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(final String liveType) {
        this.liveType = liveType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(final String pid) {
        this.pid = pid;
    }

    public String getImgUrl_nologin() {
        return imgUrl_nologin;
    }

    public void setImgUrl_nologin(final String imgUrl_nologin) {
        this.imgUrl_nologin = imgUrl_nologin;
    }

    public String getImgUrl_novip() {
        return imgUrl_novip;
    }

    public void setImgUrl_novip(final String imgUrl_novip) {
        this.imgUrl_novip = imgUrl_novip;
    }

    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(final String isPay) {
        this.isPay = isPay;
    }

    public int getVipID() {
        return vipID;
    }

    public void setVipID(final int vipID) {
        this.vipID = vipID;
    }

    public CollectionLiveBox getCollectionLiveBox() {
        return collectionLiveBox;
    }

    public void setCollectionLiveBox(CollectionLiveBox collectionLiveBox) {
        this.collectionLiveBox = collectionLiveBox;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(final String streamId) {
        this.streamId = streamId;
    }

    public long getPollingTime() {
        return pollingTime;
    }

    public void setPollingTime(long pollingTime) {
        this.pollingTime = pollingTime;
    }

    public boolean hasTvCopyright() {
        return tvCopyright;
    }

    public void setTvCopyright(boolean tvCopyright) {
        this.tvCopyright = tvCopyright;
    }

    public boolean isScreenProjectSwitchOn() {
        return screenProjecSwitch;
    }

    public void setScreenProjectSwitch(boolean screenProjecSwitch) {
        this.screenProjecSwitch = screenProjecSwitch;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getMiniPlayerTips() {
        return miniPlayerTips;
    }

    public void setMiniPlayerTips(String tips) {
        this.miniPlayerTips = tips;
    }

    public boolean getCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public ArrayList<RecommendationOttTag> getOttTags() {
        return ottTags;
    }

    public void setOttTags(ArrayList<RecommendationOttTag> ottTags) {
        this.ottTags = ottTags;
    }

    /**
     * Kept as an int, 0 from the constructor; nothing in this class ties it to whether
     * multi_cameras holds entries.
     */
    public int getIs_multi_cameras() {
        return is_multi_cameras;
    }

    public void setIs_multi_cameras(int is_multi_cameras) {
        this.is_multi_cameras = is_multi_cameras;
    }

    public ArrayList<MatchCamera> getMulti_cameras() {
        return multi_cameras;
    }

    public void setMulti_cameras(ArrayList<MatchCamera> multi_cameras) {
        this.multi_cameras = multi_cameras;
    }

    public MultiCamerasTip getMulti_cameras_tip() {
        return multi_cameras_tip;
    }

    public void setMulti_cameras_tip(MultiCamerasTip multi_cameras_tip) {
        this.multi_cameras_tip = multi_cameras_tip;
    }

    /**
     * Public fields with no initialisers, so a new tip has type 0 and a null tip text.
     */
    public static class MultiCamerasTip {
        public int type;     //多视角入口展示类型
        public String tip;        //tip文案
    }

    // ---- Read by the sport match page (SportMatchActivity); no response key fills the fields
    // below, so they keep their defaults: no next session, not paid, no sub title, no main
    // camera and no logo.

    /**
     * The live watermark logo of the match (position and size); null when the match has none.
     */
    public LogoInfo logoInfo;
    private boolean nextSession = false;
    private boolean paid = false;
    private String subTitle = "";
    private MainCamera mainCamera;

    /**
     * Whether the match has a next session that the page hands over to.
     */
    public boolean hasNextSession() {
        return nextSession;
    }

    /**
     * Whether the user has paid for the match; false unless the server says so.
     */
    public boolean isPaid() {
        return paid;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * The main camera's title and picture, for a main camera the page adds itself; null when
     * unknown.
     */
    public MainCamera getMainCamera() {
        return mainCamera;
    }

    /**
     * The multi-camera list as the player's cameras (jce MatchCamera); null without a list.
     */
    public ArrayList<com.lanvenex.video.data.jce.MatchCamera> getCameras() {
        // Builds a new list on each call, with one entry per stored camera in the same order. A
        // null camera stays as a null entry, so positions in both lists match.
        if (multi_cameras == null) {
            return null;
        }
        ArrayList<com.lanvenex.video.data.jce.MatchCamera> cameras = new ArrayList<>();
        for (MatchCamera camera : multi_cameras) {
            if (camera == null) {
                cameras.add(null);
                continue;
            }
            // Fields are copied across one by one; pic maps to picUrl, is_pay to isPay and
            // stream_id to streamId.
            com.lanvenex.video.data.jce.MatchCamera c = new com.lanvenex.video.data.jce.MatchCamera();
            c.position = camera.position;
            c.name = camera.name;
            c.picUrl = camera.pic;
            c.main_camera = camera.main_camera;
            c.isPay = camera.is_pay;
            // isFree flips the lowest bit of is_pay: is_pay 1 gives 0, and is_pay 0 gives 1.
            c.isFree = camera.is_pay ^ 1;
            c.can_play = camera.can_play;
            c.streamId = camera.stream_id;
            // Only non-null square image tags are copied into bottomTags, keeping their picture
            // URL, width and height; a null tag list adds none.
            if (camera.squeare_imgtag != null) {
                for (com.tencent.qqlive.core.model.BottomTag tag : camera.squeare_imgtag) {
                    if (tag != null) {
                        com.lanvenex.video.data.jce.BottomTag bottomTag = new com.lanvenex.video.data.jce.BottomTag();
                        bottomTag.picUrl = tag.strPicUrl;
                        bottomTag.width = tag.width;
                        bottomTag.height = tag.height;
                        c.bottomTags.add(bottomTag);
                    }
                }
            }
            cameras.add(c);
        }
        return cameras;
    }

    /**
     * The match's corner tags (ott_imgtag) as tag images; null without tags.
     */
    public List<TagImage> getImages() {
        // Unlike getCameras, this drops null tags instead of keeping them, so the result can be
        // shorter than ottTags; e.g. three tags with one null yield two images.
        if (ottTags == null) {
            return null;
        }
        List<TagImage> images = new ArrayList<>();
        for (RecommendationOttTag tag : ottTags) {
            if (tag != null) {
                // Each image takes the tag's width, height, type and URL as they stand.
                TagImage image = new TagImage();
                image.setWidth(tag.getWidth());
                image.setHeight(tag.getHeight());
                image.setTagType(tag.getType());
                image.setImageUrl(tag.getUrl());
                images.add(image);
            }
        }
        return images;
    }

    /**
     * title and pic have no setters and are only set where they are declared, so every instance's
     * getters return "".
     */
    public static class MainCamera {
        private String title = "";
        private String pic = "";

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }
}
