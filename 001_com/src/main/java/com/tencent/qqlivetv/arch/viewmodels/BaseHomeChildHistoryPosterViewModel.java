/*
 * Shows a child-history poster tile whose text sums up how much the user has watched, and keeps
 * two report maps in step with that text. Data arrives through parseData, updateItemInfo,
 * updateViewInfo or setGridInfo, and each path ends in bindData. bindData reads the history
 * records, picks the text and writes the report fields. While the tile is shown, account and
 * history events from the event bus rebind it at once. Otherwise those events set pendingRefresh2,
 * which onShow consumes.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ChildHistoryViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;
import java.util.Map;

import app.follow.event.FlagText;
import app.follow.event.StateHolder;
import app.history.RecordHelper;
import app.home.layout.TvViewJceConvert;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseHomeChildHistoryPosterViewModel extends BaseItemViewModel<ChildHistoryViewInfo> {
    private PosterViewHolder2 viewHolder;
    /**
     * Set when an account or history event arrives before the view is ready, so onStart2 can
     * rebind once; onStop2 sets it, since events are not received while stopped.
     */
    private boolean pendingRefresh2;

    /**
     * 统计总观看时长
     */
    private long totalViewDuration() {
        // Only positive view_vid_long values are added, so zero or negative entries add nothing,
        // and a null or empty record list gives 0.
        ArrayList<VideoInfo> historyArrayList = RecordHelper.getRecords();
        long totalPlayDuration = 0;
        if (historyArrayList != null && historyArrayList.size() != 0) {
            for (VideoInfo videoInfo : historyArrayList) {
                if (videoInfo.view_vid_long > 0) {
                    totalPlayDuration += videoInfo.view_vid_long;
                }
            }
        }

        return totalPlayDuration;
    }

    /**
     * Treats the total as seconds. Zero or less gives the default text, and under 30 minutes gives
     * the short-watch text. Longer totals give hours or minutes with one decimal place. Example:
     * 5400 s leaves 1 hour and 1800 s, and (1800+180)/360 = 5, so the text is "1.5小时".
     */
    private String formatWatchDuration(long seconds) {
        String content = ApplicationConfig.getAppContext().getString(R.string.childHistoryDefault);
        TVCommonLog.isDebug();

        if (seconds > 0) {
            // 小于 30 分钟
            if (seconds / 60 < 30) {
                content = ApplicationConfig.getAppContext().getString(R.string.childHistoryShortWatch);
            } else {
                // 舍入1/10
                long hourpart = seconds / 3600;
                long leftseconds = seconds - 3600 * hourpart;
                long minutepart = leftseconds / 60;
                long secondpart = leftseconds - 60 * minutepart;

                // 以小时为单位
                String timeString = "";
                if (hourpart > 0) {
                    if (leftseconds > 0) {
                        // Adding 180 s (half a tenth of an hour) before dividing rounds to the
                        // nearest tenth. When that would carry into the next hour, the tenth is
                        // cut off instead: 7100 s leaves 3500 s, 3680 is not below 3600, and 58/6
                        // gives "1.9小时" rather than 2.0.
                        if (leftseconds + 180 < 3600) {
                            timeString = hourpart + "." + (leftseconds + 180) / 360 + "小时";
                        } else {
                            timeString = hourpart + "." + minutepart / 6 + "小时";
                        }
                    } else {
                        timeString = hourpart + "小时";
                    }
                } else if (minutepart > 0) {
                    // Reached only for 1800 to 3599 seconds, so minutepart is always 30 to 59.
                    // Example: 1900 s is 31 min 40 s, and (40+3)/6 = 7, so the text is "31.7分钟".
                    // When secondpart+3 reaches 60, the tenth is cut off.
                    if (secondpart > 0) {
                        if (secondpart + 3 < 60) {
                            timeString = minutepart + "." + (secondpart + 3) / 6 + "分钟";
                        } else {
                            timeString = minutepart + "." + secondpart / 6 + "分钟";
                        }
                    } else {
                        timeString = minutepart + "分钟";
                    }
                }

                content = "今天累计观看\n" + timeString;
            }
        }

        return content;
    }

    /**
     * 更新 DT 上报中的播放状态和时长
     */
    private void updateDtReportPlay(boolean isNewUser, long seconds) {
        // Returns without change when the DT report or its map is missing. play_time is whole
        // minutes by integer division, so 5400 s gives "90" and 59 s gives "0".
        DTReportInfo reportInfo = getDtReportInfo();
        if (reportInfo == null) {
            return;
        }
        Map<String , String> reportData = reportInfo.reportData;
        if (reportData == null) {
            return;
        }

        if (isNewUser) {
            reportData.put("is_play", "0");
            reportData.put("play_time", "0");
        } else {
            reportData.put("is_play", "1");
            reportData.put("play_time", String.valueOf(seconds / 60));
        }

        // Reapplies the current item info after its report map was edited in place.
        setItemInfo(getItemInfo());
    }

    /**
     * 更新上报信息中的播放状态和总时长
     */
    private void updateReportPlayState(boolean isNewUser, long seconds) {
        // Follows the same rule as the DT update, but uses the is_played and total_playtime keys
        // and does not reapply the item info.
        ReportInfo reportInfo = getReportInfo();
        if (reportInfo == null) {
            return;
        }
        Map<String , String> reportData = reportInfo.reportData;
        if (reportData == null) {
            return;
        }

        if (isNewUser) {
            reportData.put("is_played", "0");
            reportData.put("total_playtime", "0");
        } else {
            reportData.put("is_played", "1");
            reportData.put("total_playtime", String.valueOf(seconds / 60));
        }
    }

    protected void bindViewHolder(PosterViewHolder2 viewHolder) {
        // Must be called before bindData or onFocusChange, because both use the holder without a
        // null check.
        this.viewHolder = viewHolder;
    }

    @Override
    protected boolean onUpdateUI(ChildHistoryViewInfo viewInfo) {
        super.onUpdateUI(viewInfo);
        bindData(viewInfo);
        return true;
    }

    @Override
    public <Data> ChildHistoryViewInfo parseData(Data data) {
        // The raw item or refresh info is stored before conversion, so later calls such as
        // getItemInfo see it. Other data types fall back to the base parser.
        if (data instanceof ItemInfo) {
            ItemInfo _info = (ItemInfo) data;
            setItemInfo(_info);
            return TvViewJceConvert.convertItemInfoIfJce(ChildHistoryViewInfo.class, (ItemInfo) data);
        } else if (data instanceof OneRefreshViewInfo) {
            OneRefreshViewInfo _info = (OneRefreshViewInfo) data;
            setViewInfo(_info);
            return TvViewJceConvert.convertRefreshInfoIfJce(ChildHistoryViewInfo.class, (OneRefreshViewInfo) data);
        } else {
            return super.parseData(data);
        }
    }

    /**
     * 绑定数据
     */
    public void bindData(ChildHistoryViewInfo data) {
        super.onBindData(data);

        // The logo image is fixed, and only the duration text depends on history.
        GlideServiceHelper.getGlideService().into(this,"https://cdn.example/kt1/file/child_history_logo.png", viewHolder.getPosterView());

        // New-user status comes from CHILD-filtered recent records, while the duration sums every
        // record from RecordHelper, so the two can disagree. A new user always gets a
        // login-dependent prompt and zeros in both reports, whatever the sum.
        ArrayList<VideoInfo> _list = HistoryManager.getRecentRecords(HistoryManager.HistoryFilterType.CHILD);
        boolean isNewUser = _list == null || _list.isEmpty();

        long totalDuration = totalViewDuration();
        if (isNewUser) {
            boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            if (isLogin) {
                viewHolder.getDurationView().setText(ApplicationConfig.getAppContext().getString(R.string.childHistoryEmptyLogin));
            } else {
                viewHolder.getDurationView().setText(ApplicationConfig.getAppContext().getString(R.string.childHistoryEmptyLogout));
            }
        } else {
            viewHolder.getDurationView().setText(formatWatchDuration(totalDuration));
        }

        updateDtReportPlay(isNewUser, totalDuration);
        updateReportPlayState(isNewUser, totalDuration);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The isRegistered check keeps the same subscriber from being registered twice when the
        // lifecycle state updates again.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(StateHolder state) {
        TVCommonLog.i("BaseHomeChildHistoryPosterViewModel", "onAccountChange");
        // While hidden, the rebind is deferred to onShow. When shown, an empty
        // ChildHistoryViewInfo is enough because the text comes from history records, not from
        // this payload.
        if (!isShown()) {
            pendingRefresh2 = true;
        } else {
            bindData(new ChildHistoryViewInfo());
        }
    }

    @Override
    public void onFocusChange(View oldView, boolean onFocus) {
        //焦点时显示，非焦点时隐藏
        viewHolder.getRootView().setVisibility(onFocus ? View.VISIBLE : View.GONE);
        // The root view is hidden whenever focus leaves. The base class receives this item's own
        // view rather than oldView.
        super.onFocusChange(getItemView(), onFocus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText flagText) {
        TVCommonLog.i("BaseHomeChildHistoryPosterViewModel", "onHistoryUpdateEvent");
        // Uses the same deferral as onAccountChange.
        if (!isShown()) {
            pendingRefresh2 = true;
        } else {
            bindData(new ChildHistoryViewInfo());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Clearing the flag first gives one rebind per show, however many events arrived while
        // hidden.
        if (pendingRefresh2) {
            pendingRefresh2 = false;
            bindData(new ChildHistoryViewInfo());
        }
    }

    @Override
    public void setGridInfo(GridInfo data) {
        // Only the first grid item is used, so an empty item list throws here.
        updateItemInfo(data.items.get(0));
    }

    @Override
    public Action resolveAction() {
        Action action = new Action();
        // The action id is fixed and carries no arguments, whatever data was bound.
        action.actionId = 44;
        return action;
    }

    protected boolean isReusable() {
        return true;
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
        //设置数据
        ChildHistoryViewInfo data = TvViewJceConvert.convertItemInfoIfJce(ChildHistoryViewInfo.class, itemInfo);
        bindData(data);
    }

    @Override
    public void updateViewInfo(OneRefreshViewInfo viewInfo) {
        super.updateViewInfo(viewInfo);
        ChildHistoryViewInfo data = TvViewJceConvert.convertRefreshInfoIfJce(ChildHistoryViewInfo.class, viewInfo);
        bindData(data);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Marks a pending refresh and leaves the bus, so changes missed while stopped are picked
        // up by the next onShow. Registration resumes in updateLifecycleState.
        pendingRefresh2 = true;
        InterfaceTools.getEventBus().unregister(this);
    }

    /**
     * Supplies the views that bindData and onFocusChange touch: the poster image, the duration
     * text, and the root that toggles with focus.
     */
    public interface PosterViewHolder2 {
        ImageView getPosterView();
        TextView getDurationView();
        View getRootView();
    }
}
