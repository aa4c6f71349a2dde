/*
 * Mutable model of one video entry in a playlist or grid: ids, texts, images, tags, actions and
 * report data. Its grid place comes from the public column, row and span fields, which the
 * ItemLayout getters return. Many fields have setters only, among them position, summary, caption,
 * label, badge, subtitle, ottInfo, the pic and title variants, uhdFlag and thumbAction, so this
 * class never reads them back.
 */
package app.playlist.model;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;

import java.util.List;
import java.util.Map;

import layout.ItemLayout;

public class VideoItem2 implements ItemLayout {
    private String vid;
    private String title;
    private String cover;
    private int episodeNum;
    /**
     * Written only by setPosition; nothing here reads it, so it does not affect the grid place
     * held in row and column.
     */
    private int position;
    /**
     * action and clickAction are kept apart: each has its own setter and getter, and setting one
     * leaves the other unchanged.
     */
    private Action action;
    private Action clickAction;
    private String summary;
    private String actionTitle;
    private String imageUrl;
    private List<OttTag> tags;
    private String releaseDate;
    private String subtitle;
    private String ottInfo;
    private String shareUrl;
    private String jumpUrl;
    private String caption;
    private String label;
    private String badge;
    /**
     * Starts false and changes only through setSelected; isSelected reports it.
     */
    private boolean selected = false;
    private long duration;
    /**
     * Stored as given and kept separate from the reportParams map.
     */
    private String reportId;
    /**
     * Public and null until assigned; callers write these maps directly, as there is no setter.
     */
    public Map<String, String> reportParams;
    public Map<String, String> extraParams;
    /**
     * Public grid place read by the ItemLayout getters; all three start at 0 and can be written
     * directly.
     */
    public int column = 0;
    public int row = 0;
    public int span = 0;
    private double score = 0;
    /**
     * Filled by BxbkChannelVideosRequest from the program list; kept as given.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic5;
    private String secondTitle;
    private String fullWidthTitle;
    private int uhdFlag;
    private String newsReleasedTime;
    private String zhengpian;
    private String viewCount;
    private String topUrl;
    /**
     * A string kept apart from the numeric score field; setting one does not change the other.
     */
    private String scores;
    /**
     * A third Action, separate from action and clickAction; it can be set but not read here.
     */
    private Action thumbAction;

    public void setOttInfo(String ottInfo) {
        this.ottInfo = ottInfo;
    }

    /**
     * Stores the caller's list itself, so later edits to that list are seen through getTags.
     */
    public void setTags(List<OttTag> tags) {
        this.tags = tags;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The parameter is named action, but it writes clickAction and leaves the action field alone.
     */
    public void setClickAction(Action action) {
        this.clickAction = action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    /**
     * The ItemLayout getters return the public fields as they stand, with no bounds check, so a
     * span of 0 is passed on unchanged.
     */
    @Override
    public int getSpan() {
        return span;
    }

    @Override
    public int getRow() {
        return row;
    }

    @Override
    public int getColumn() {
        return column;
    }

    public double getScore() {
        return score;
    }

    public Action getAction() {
        return action;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public long getDuration() {
        return duration;
    }

    public List<OttTag> getTags() {
        return tags;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Action getClickAction() {
        return clickAction;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public String getVid() {
        // Returns null until setVid is called; no default id is made.
        return vid;
    }

    public String getReportId() {
        return reportId;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Takes a double, unlike the int score in VideoInfo2.
     */
    public void setScore(double score) {
        this.score = score;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public void setPic5(String pic5) {
        this.pic5 = pic5;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public void setFullWidthTitle(String fullWidthTitle) {
        this.fullWidthTitle = fullWidthTitle;
    }

    public void setUhdFlag(int uhdFlag) {
        this.uhdFlag = uhdFlag;
    }

    public void setNewsReleasedTime(String newsReleasedTime) {
        this.newsReleasedTime = newsReleasedTime;
    }

    public void setZhengpian(String zhengpian) {
        this.zhengpian = zhengpian;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setTopUrl(String topUrl) {
        this.topUrl = topUrl;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public void setThumbAction(Action thumbAction) {
        this.thumbAction = thumbAction;
    }
}
