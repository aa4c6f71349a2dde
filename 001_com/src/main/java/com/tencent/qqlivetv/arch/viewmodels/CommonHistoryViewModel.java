/*
 * Builds the entries of a history card. One method builds a history-entry item whose action
 * depends on login state and on whether records exist. Another builds per-video items whose action
 * arguments and report data come from the VideoInfo. Title and logo text are chosen from login
 * state, record count, view type and otype. onUpdateUI stores the latest CommHistoryViewInfo in
 * historyInfo, and getTitleText and getViewInfo2 read it from there. onShow syncs records only
 * when a subclass turns isHistoryRecordEnabled on.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ActionId;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CommHistoryViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import jq.ColorParser;
import app.ui.VideoActions;

import java.util.HashMap;

/**
 * 历史记录卡片的公共基类，提供历史入口与视频条目的构建以及标题文案的处理
 */
public abstract class CommonHistoryViewModel extends BaseCardViewModel<CommHistoryViewInfo> {
    /**
     * Holds the data last passed to onUpdateUI and is null before that; getTitleText treats null
     * as the non-compact layout.
     */
    public CommHistoryViewInfo historyInfo;

    /**
     * @param pos 当前游标
     * @param extraData 原始条目数据
     * @return 历史入口条目
     */
    public static ItemInfo buildHistoryItem(int pos, ItemInfo extraData) {
        // 对于历史订阅位，而言，后续有内容的时候pos>0
        boolean hasValidRecord = pos > 0;

        // There are three cases: logged in; logged out with records (pos > 0); and logged out
        // without records, which may return extraData unchanged.
        ItemInfo ret = new ItemInfo();
        // A logged-in user always gets action id 10 with history_type "0", whatever pos is.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            // 登录了走正常的历史
            ret.action = new Action();
            ret.action.actionArgs = new HashMap<>();
            ret.action.actionId = 10;
            Value value = new Value();
            value.valueType = 3;
            value.strVal = "0";
            ret.action.actionArgs.put("history_type", value);

            ret.reportInfo = new ReportInfo();
            ret.reportInfo.reportData = new HashMap<>();
            if (extraData != null && extraData.reportInfo != null && extraData.reportInfo.reportData != null) {
                ret.reportInfo.reportData.putAll(extraData.reportInfo.reportData);
            }
            // The report data from extraData is copied first, so jump_to, item_idx and box_pattern
            // overwrite any keys of the same name. Both index keys get pos, for example "2" when
            // pos is 2.
            ret.reportInfo.reportData.put("jump_to", ActionId.fromValue(ret.action.actionId).toString());
            ret.reportInfo.reportData.put("item_idx", String.valueOf(pos));
            ret.reportInfo.reportData.put("box_pattern", String.valueOf(pos));
        } else {
            // 否则走播放预登录
            if (hasValidRecord) {
                // A logged-out user with records gets action id 53 with history_entry set, and the
                // same report keys as the logged-in branch.
                ret.action = new Action();
                ret.action.actionArgs = new HashMap<>();
                ret.action.actionId = 53;
                Value value = new Value();
                value.valueType = 3;
                value.strVal = "chosenHistoryEntry";
                ret.action.actionArgs.put("history_entry", value);
                // reportinfo
                ret.reportInfo = new ReportInfo();
                ret.reportInfo.reportData = new HashMap<>();
                if (extraData != null && extraData.reportInfo != null && extraData.reportInfo.reportData != null) {
                    ret.reportInfo.reportData.putAll(extraData.reportInfo.reportData);
                }
                ret.reportInfo.reportData.put("jump_to", ActionId.fromValue(ret.action.actionId).toString());
                ret.reportInfo.reportData.put("item_idx", String.valueOf(pos));
                ret.reportInfo.reportData.put("box_pattern", String.valueOf(pos));
            } else {
                // extra data 自带非历史页的跳转时直接使用
                if (extraData != null && extraData.action != null && extraData.action.actionId != 10) {
                    // The caller's own object is returned as it is: no report keys are added and
                    // the Datong fields below are skipped.
                    return extraData;
                }
                ret.action = new Action();
                ret.action.actionArgs = new HashMap<>();
                ret.action.actionId = 53;
                Value value = new Value();
                value.valueType = 3;
                value.strVal = "chosenHistoryEntry";
                ret.action.actionArgs.put("history_entry", value);

                ret.reportInfo = new ReportInfo();
                ret.reportInfo.reportData = new HashMap<>();
                if (extraData != null && extraData.reportInfo != null && extraData.reportInfo.reportData != null) {
                    ret.reportInfo.reportData.putAll(extraData.reportInfo.reportData);
                }
                ret.reportInfo.reportData.put("jump_to", ActionId.fromValue(ret.action.actionId).toString());
                ret.reportInfo.reportData.put("item_idx", String.valueOf(pos));
                ret.reportInfo.reportData.put("box_pattern", String.valueOf(pos));
            }
        }
        // 需要上报datong
        ret.dtReportInfo = new DTReportInfo();
        ret.dtReportInfo.reportData = new HashMap<>();
        // The Datong info is filled for every built item, but not for the extraData returned early
        // above.
        DatongReportHelper.fillDtReportInfo(extraData, ret);

        // Uses isLoginNotExpired rather than isLogin, so a logged-in user whose login has expired
        // still gets eid "login".
        String eid = !UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired() ? "login" : "history";
        ret.dtReportInfo.reportData.put("eid", eid);
        ret.dtReportInfo.reportData.put("item_idx", String.valueOf(pos));
        return ret;
    }

    protected ItemInfo buildDefaultItem(int pos) {
        // Passes this card's own item info as extraData, so its report data and Datong info are
        // carried into the entry.
        return buildHistoryItem(pos, getItemInfo());
    }

    public static ItemInfo buildVideoHistoryItem(VideoInfo videoInfo, int pos, int visibility, ItemInfo extraData) {
        ItemInfo ret = new ItemInfo();
        // 先生成基础item
        ret.action = VideoActions.fromPlayableVideo(videoInfo);
        // 0，1位置需要带其他标识
        if (pos == 0 || pos == 1) {
            // 额外加入vid/name
            Value vid = new Value();
            // Only positions 0 and 1 get the extra vid, full-title video_name and history_entry
            // arguments.
            vid.valueType = 3;
            vid.strVal = videoInfo.v_vid;
            ret.action.actionArgs.put("video_id", vid);
            Value videoName = new Value();
            videoName.valueType = 3;
            videoName.strVal = RecordCommonUtils.getFullTitle(videoInfo);
            ret.action.actionArgs.put("video_name", videoName);
            Value value = new Value();
            value.valueType = 3;
            value.strVal = "chosenHistoryEntry";
            ret.action.actionArgs.put("history_entry", value);
        }

        // 加上reportinfo/dtreportinfo
        ret.reportInfo = new ReportInfo();
        ret.reportInfo.reportData = new HashMap<>();

        if(extraData != null && extraData.reportInfo != null && extraData.reportInfo.reportData != null) {
            ret.reportInfo.reportData.putAll(extraData.reportInfo.reportData);
        }

        // jump_to comes from the action id that fromPlayableVideo produced.
        ret.reportInfo.reportData.put("jump_to", ActionId.fromValue(ret.action.actionId).toString());
        ret.reportInfo.reportData.put("item_idx", String.valueOf(pos));

        Value Id_Value = ret.action.actionArgs.get("id");
        Value VideoId_Value = ret.action.actionArgs.get("video_id");
        Value competitionId_Value = ret.action.actionArgs.get("competition_id");
        Value MatchId_Value = ret.action.actionArgs.get("match_id");
        Value catId_Value = ret.action.actionArgs.get("cateid");
        // Each report value is read back from the action arguments, and a missing argument becomes
        // "". For positions 0 and 1, vid therefore equals videoInfo.v_vid.
        ret.reportInfo.reportData.put("cid", (Id_Value == null ? "" : Id_Value.strVal));
        ret.reportInfo.reportData.put("vid", (VideoId_Value == null ? "" : VideoId_Value.strVal));
        ret.reportInfo.reportData.put("competition_id", (competitionId_Value == null ? "" : competitionId_Value.strVal));
        ret.reportInfo.reportData.put("match_id", (MatchId_Value == null ? "" : MatchId_Value.strVal));
        ret.reportInfo.reportData.put("cateid", (catId_Value == null ? "" : catId_Value.strVal));
        // Unlike the entry item, box_pattern here carries visibility, not pos.
        ret.reportInfo.reportData.put("box_pattern", String.valueOf(visibility));

        ret.dtReportInfo = new DTReportInfo();
        ret.dtReportInfo.reportData = new HashMap<>();
        // eid and poster_type_tv are put before fillDtReportInfo runs, the reverse of the order
        // used in buildHistoryItem.
        ret.dtReportInfo.reportData.put("eid", "poster");
        ret.dtReportInfo.reportData.put("poster_type_tv", "txt");
        DatongReportHelper.fillDtReportInfo(extraData, ret);

        return ret;
    }

    protected ItemInfo buildVideoItem(VideoInfo videoInfo, int pos, int visibility) {
        return buildVideoHistoryItem(videoInfo, pos, visibility, getItemInfo());
    }

    @Override
    public ImageCard createCssData() {
        return new DescriptionStyle();
    }

    @Override
    protected Class<CommHistoryViewInfo> getDataClass() {
        return CommHistoryViewInfo.class;
    }

    protected String getTitleText() {
        // Compact only when data has arrived and its viewType is 1.
        boolean headCompact = historyInfo != null && historyInfo.viewType == 1;
        int validRecordCount = HistoryManager.getValidRecordCount();
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();

        // Logged-in users always get "全部历史"; logged-out users start from the recent-history
        // string.
        String historyTitleStr = isLogin ? "全部历史" : ApplicationConfig.getAppContext().getString(R.string.historyTitleRecent);

        if (!isLogin) {
            if (headCompact) {
                // Compact cards show "more" from 3 records up, other cards from 4 up. A count of 0
                // keeps the recent string. For example, 3 records gives "more" when compact and
                // "recent" otherwise.
                if (validRecordCount == 1 || validRecordCount == 2) {
                    historyTitleStr = ApplicationConfig.getAppContext().getString(R.string.historyTitleRecent);
                } else if (validRecordCount > 2) {
                    historyTitleStr = ApplicationConfig.getAppContext().getString(R.string.historyTitleMore);
                }
            } else {
                if (validRecordCount == 1 || validRecordCount == 2 || validRecordCount == 3) {
                    historyTitleStr = ApplicationConfig.getAppContext().getString(R.string.historyTitleRecent);
                } else if (validRecordCount > 3) {
                    historyTitleStr = ApplicationConfig.getAppContext().getString(R.string.historyTitleMore);
                }
            }
        }
        return historyTitleStr;
    }

    protected CommHistoryViewInfo getViewInfo2() {
        return historyInfo;
    }

    protected static LogoTextViewInfo buildLogoTextInfo(VideoInfo videoInfo, RecordCommonUtils.UnLockedTitleStyle histogramStyle) {
        LogoTextViewInfo coverRightTopInfo = new LogoTextViewInfo();
        coverRightTopInfo.mainText = RecordCommonUtils.getFullTitle(videoInfo);
        // Otypes 5 and 4 get fixed secondary text. Any other otype shows play progress in the
        // given style.
        if (videoInfo.otype == 5) {
            coverRightTopInfo.secondaryText = "你正在追";
        } else if (videoInfo.otype == 4) {
            coverRightTopInfo.secondaryText = "来自我的关注";
        } else {
            coverRightTopInfo.secondaryText = RecordCommonUtils.getPlayProgressText(videoInfo, histogramStyle);
        }
        // Only otypes 3, 4 and 5 get the logo marker; all others get an empty logoPic.
        if (videoInfo.otype == 5 || videoInfo.otype == 4 || videoInfo.otype == 3) {
            coverRightTopInfo.logoPic = "show";
        } else {
            coverRightTopInfo.logoPic = "";
        }
        return coverRightTopInfo;
    }

    protected void fillLoginTitles(CommHistoryViewInfo commHistoryViewInfo) {
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        TVCommonLog.i("CommonHistoryViewModel", "modifyDataIfLogin isLogin = " + isLogin);
        // When logged in, all three titles are overwritten. When logged out, defaults are filled
        // only if the incoming title is empty, so titles sent from the server are kept.
        if (isLogin) {
            // 已经登录，直接修改文案
            commHistoryViewInfo.title = "无观看历史";
            commHistoryViewInfo.secondaryTitle = "大剧热综刷起来！";
            commHistoryViewInfo.thirdTitle = "";
        } else {
            // 没有登录且原始标题为空时，填充默认文案
            if (TextUtils.isEmpty(commHistoryViewInfo.title)) {
                commHistoryViewInfo.title = ApplicationConfig.getAppContext().getString(R.string.historyLoginTitle);
                commHistoryViewInfo.secondaryTitle = "同步其他设备观看历史";
                commHistoryViewInfo.thirdTitle = "";
            }
        }
    }

    protected boolean isHistoryRecordEnabled() {
        // Off in the base class, so onShow syncs nothing unless a subclass returns true.
        return false;
    }

    @Override
    protected boolean onUpdateUI(CommHistoryViewInfo data) {
        super.onUpdateUI(data);
        // Stored after the super call so that later title and view-info reads see this data.
        historyInfo = data;
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (isHistoryRecordEnabled()) {
            // The interval argument 28 is passed to HistoryManager as it stands.
            HistoryManager.syncRecordIfIntervalPassed(28);
        }
    }

    protected boolean shouldObserveLifecycle() {
        return true;
    }

    /**
     * Called when the selected child of the card's view group changes; nothing to do in the base.
     */
    public void onSelectionChanged(ViewGroup viewGroup, int selectedIndex) {
    }

    protected SpannableStringBuilder buildSpannableTitle(String videoTitle, boolean isTitle) {
        // Titles use the primary color for both color arguments; other text uses the secondary and
        // background colors.
        return isTitle ?
                ColorParser.buildColoredText(videoTitle,
                        ColorUtils.getPrimaryColor(),
                        ColorUtils.getPrimaryColor()) :
                ColorParser.buildColoredText(videoTitle,
                        ColorUtils.getSecondaryColor(),
                        ColorUtils.getBackgroundColor());
    }
}
