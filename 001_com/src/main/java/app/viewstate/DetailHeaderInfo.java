/*
 * Snapshot of a detail page header, built either from a cover header view info or from a live
 * detail header view info. The constructor used fixes isCoverHeader and decides which fields come
 * from the source and which get fixed defaults. The live path has no score, follow button,
 * language list, brand or role names, and the cover path has no polling data, pid or style info.
 * Both paths derive headerStyle through DetailStyleFactory. A few fields are left non-final so
 * report data, tips and description state can be changed after construction.
 */
package app.viewstate;

import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.liveDetails.PollingInfo;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoStyle.StyleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BrandInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CountDownTipsInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DescriptionCoverKnowledge;
import com.lanvenex.video.data.jce.tvVideoSuper.DisplayRoleName;
import com.lanvenex.video.data.jce.tvVideoSuper.LanguageInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerBannerInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;

import app.model.line.VideoDataListModel2;

import java.util.ArrayList;
import java.util.List;

public class DetailHeaderInfo {
    /**
     * True only when built from CoverHeaderViewInfo; the live constructor sets false.
     */
    public final boolean isCoverHeader;
    /**
     * 视频/直播分集播放信息
     */
    public final PlayerInfo playerInfo;
    public final String title;
    public final String subTitle;
    public final String score;
    public final String description;
    public final String descButtonText;
    /**
     * 演职表信息
     */
    public final ArrayList<StarInfo> starInfos;

    public final ArrayList<ItemInfo> buttonList;
    public final String buttonListTips;

    public final String imageUrl;
    public final String imageUrlHz;
    /**
     * 默认按钮
     */
    public final int defaultButtonIdx;
    public final String coverId;
    public final String pid;
    // 标签
    public final ArrayList<ItemInfo> clickTagButtonList;
    // 入口
    public final ItemInfo labelEntry;
    public final ArrayList<OttTag> ottTags;
    public final ArrayList<SquareTag> squareTags;
    /**
     * 播放中
     */
    public final boolean isPlaying;

    /**
     * Set only by the live constructor and null for cover headers, so readers must check for null
     * before observing it.
     */
    public final VersionedLiveData<PollingInfo> pollingInfo;
    /**
     * Passed in by the caller on both paths rather than read from the view info.
     */
    public final VersionedLiveData<List<VideoDataListModel2>> knowledgeItems;
    public final int payStatus;
    /**
     * Not final: copied from the cover info, null on the live path, and replaceable afterwards.
     */
    public CountDownTipsInfo countDownTipsInfo;
    public final ArrayList<LanguageInfo> languageInfos;
    public final String updateInfo;
    public final PlayerBannerInfo playerBannerInfo;
    public final int type;
    public final boolean hasFollowButton;
    public final boolean starInfosHaveRoleName;
    /**
     * Writable; cover headers take the source list, and live headers start with null.
     */
    public List<DisplayRoleName> displayRoleNames;
    public final ReportInfo descriptionReportInfo;
    public final ReportInfo followReportInfo;
    /**
     * 关注dt上报
     */
    public DTReportInfo followDtReport = null;

    /**
     * 描述dt上报
     */
    public DTReportInfo descriptionDtReport;
    public final BrandInfo brandInfo;
    public DescriptionCoverKnowledge descriptionCoverKnowledge;

    public final ButtonTipsMsgList buttonTipsMsgList;
    /**
     * Neither constructor sets it, so every header starts with false.
     */
    public boolean sticky = false;

    public boolean hideDetailDesc;

    public ItemInfo emptyIntroBannerInfo;
    public final boolean isPosterMode;
    /**
     * Chosen once at construction; DetailStyleFactory.create maps the cover header type to a
     * style.
     */
    public final HeaderStyle headerStyle;
    /**
     * Only live headers carry a style info; cover headers leave it null.
     */
    public final StyleInfo styleInfo;
    public String detailUpdateInfo;
    /**
     * Only the cover constructor takes this from its caller; live headers always get false.
     */
    public final boolean isPlaceholderVisible;

    /**
     * Read by DetailPlayerBaseViewModel.handleMockLoadingVisible: the mock loading view shows only
     * when enabled; forceMockLoading shows it even when playback is not possible. Neither header
     * source carries them, so both stay false unless a caller sets them.
     */
    public boolean mockLoadingEnabled = false;
    public boolean forceMockLoading = false;

    /**
     * Read by HeaderPlayerAnchorViewModel: the first poster item's report data, and whether the
     * header shows the player anchor when no play model is bound. Neither header source carries
     * them, so they stay null/false unless a caller sets them.
     */
    public ArrayList<ItemInfo> posterItems = null;
    public boolean showPlayerAnchor = false;

    /**
     * Builds a cover header. Most fields copy straight from vi, while pid is empty and pollingInfo
     * and styleInfo are null. vi must be non-null, because its fields are read without a check.
     */
    public DetailHeaderInfo(String id, CoverHeaderViewInfo vi, boolean isPlaying,
                            VersionedLiveData<List<VideoDataListModel2>> knowledgeItems, boolean isPosterMode, boolean isPlaceholderVisiable) {
        this.id = id;
        isCoverHeader = true;
        title = vi.title;
        description = vi.description;
        buttonList = vi.buttonList;
        buttonListTips = vi.buttonListTips;

        score = vi.score;
        subTitle = vi.subTitle;
        starInfos = vi.starInfos;
        imageUrl = vi.imageUrl;
        imageUrlHz = vi.imageUrlHz;
        defaultButtonIdx = vi.defaultButtonIdx;
        hasFollowButton = vi.hasFollowButton;
        languageInfos = vi.languageInfos;
        ottTags = vi.ottTags;
        squareTags = vi.squareTags;
        // Cover headers have no polling, so anything observing pollingInfo must handle null.
        pollingInfo = null;
        this.isPlaying = isPlaying;
        coverId = vi.coverId;
        pid = "";
        playerInfo = vi.playerInfo;
        type = vi.type;
        updateInfo = vi.updateInfo;
        brandInfo = vi.brandInfo;
        // 写入上报信息
        descriptionReportInfo = vi.descriptionReportInfo;
        followReportInfo = vi.followReportInfo;

        buttonTipsMsgList = vi.buttonTipsMsgList;
        this.knowledgeItems = knowledgeItems;
        payStatus = vi.paystatus;
        descButtonText = vi.descButtonText;
        starInfosHaveRoleName = vi.starInfosHaveRoleName;
        clickTagButtonList = vi.clickTagButtonList;
        labelEntry = vi.labelEntry;
        countDownTipsInfo = vi.countDownTipsInfo;
        tagButtonList = vi.tagButtonList;
        // followDtReport is assigned only here; on the live path it keeps its null initializer.
        this.followDtReport = vi.followDTReportInfo;
        this.descriptionDtReport = vi.descriptionDTReportInfo;
        displayRoleNames = vi.displayRoleNames;
        this.descriptionCoverKnowledge = vi.descriptionCoverKnowledge;
        this.hideDetailDesc = vi.hideDetailDesc;
        this.emptyIntroBannerInfo = vi.emptyIntroBannerInfo;
        this.styleInfo = null;
        detailUpdateInfo = vi.detailUpdateInfo;
        this.isPosterMode = isPosterMode;
        this.playerBannerInfo = vi.playerBannerInfo;
        isPlaceholderVisible = isPlaceholderVisiable;
        // The placeholder flag affects the style only when coverHeaderType is 2, where it decides
        // whether the title stays on one line.
        headerStyle = DetailStyleFactory.create(vi.coverHeaderType, isPlaceholderVisiable);
    }

    /**
     * Builds a live header. Text, image, button, tag and player fields come from vi, and
     * cover-only fields get fixed values: empty score, type 0, pay status 0, no follow button, and
     * null lists and infos. vi must be non-null.
     */
    public DetailHeaderInfo(String id, LiveDetailHeaderViewInfo vi, boolean isPlaying, VersionedLiveData<PollingInfo> pollingInfo, VersionedLiveData<List<VideoDataListModel2>> knowledgeItems) {
        this.id = id;
        isCoverHeader = false;
        title = vi.title;
        description = vi.description;
        buttonList = vi.buttonList;
        buttonListTips = vi.buttonListTips;

        subTitle = vi.subTitle;
        starInfos = vi.starInfos;
        imageUrl = vi.imageUrl;
        imageUrlHz = vi.imageUrlHz;
        defaultButtonIdx = vi.defaultButtonIdx;
        hasFollowButton = false;
        type = 0;
        score = "";
        languageInfos = null;
        ottTags = vi.ottTags;
        squareTags = vi.squareTags;
        this.pollingInfo = pollingInfo;
        this.isPlaying = isPlaying;
        // Live headers carry a pid and an empty coverId; the cover constructor does the reverse.
        coverId = "";
        pid = vi.pid;
        playerInfo = vi.playerInfo;
        updateInfo = "";
        brandInfo = null;
        // 写入上报信息
        descriptionReportInfo = vi.descriptionReportInfo;
        followReportInfo = null;

        buttonTipsMsgList = vi.buttonTipsMsgList;
        this.knowledgeItems = knowledgeItems;
        payStatus = 0;
        descButtonText = null;
        starInfosHaveRoleName = false;
        clickTagButtonList = null;
        labelEntry = null;
        countDownTipsInfo = null;
        tagButtonList = null;
        this.descriptionDtReport = vi.descriptionDtReportInfo;
        displayRoleNames = null;
        descriptionCoverKnowledge = null;
        hideDetailDesc = false;
        emptyIntroBannerInfo = null;
        styleInfo = vi.styleInfo;
        detailUpdateInfo = null;
        isPlaceholderVisible = false;
        // Type 0 is neither 1 nor 2, so live headers always get DefaultHeaderStyle.
        headerStyle = DetailStyleFactory.create(0, false);
        playerBannerInfo = null;
        isPosterMode = false;
    }

    /**
     * Declared after the constructors, but as a final field it is still assigned first in each of
     * them.
     */
    public final String id;

    /**
     * Copied from the cover info; null on the live path.
     */
    public final ArrayList<ItemInfo> tagButtonList;

}
