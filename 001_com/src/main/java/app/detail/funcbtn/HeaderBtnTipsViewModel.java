/*
 * Shows one line of tips under the detail header buttons, choosing its text from several sources
 * in a fixed order. setItemData stores the header and calls updateCoverButtonTips, which also runs
 * whenever the observed current video changes. It is also posted to the main thread when the
 * window type or play-next flag changes while the window is small and play-next is off. On attach
 * the play model is found from the view tree and its live data are merged into videoHolder; on
 * detach those sources are removed and the held value is cleared.
 */
package app.detail.funcbtn;

import android.text.TextUtils;
import android.view.View;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import app.detail2.CardLayouts;
import app.detail2.DetailPageUtils;

import app.config2.PlayerUtils;

import app.item.DetailReportSink;

import playback.control.PlaylistViewModel;

import playmodel.DetailCoverPlayModel;

import playback.PlayModelStorage;

public class HeaderBtnTipsViewModel extends DetailReportSink {
    private final String logTag = "HeaderBtnTipsViewModel_" + hashCode();

    // 主按钮提示语来自播放历史、当前视频或封面数据
    private final PlaylistViewModel videoHolder = new PlaylistViewModel();
    /**
     * Play model whose live data currently feed videoHolder; null while detached or when none was
     * found in the view tree.
     */
    private DetailCoverPlayModel playModel = null;
    /**
     * Header last passed to setItemData; while it is null the tips view is hidden and
     * refreshIfSmallWindow does nothing.
     */
    private DetailHeaderInfo item = null;

    public HeaderBtnTipsViewModel() {
    }

    /**
     * Returns null when the cover has no history record, which lets updateCoverButtonTips fall
     * through to the video and cover tips. Otherwise the text is the episode text wrapped in 第…集
     * when the record yields one, or else the video title, followed by three spaces and the
     * progress text.
     */
    private static String buildHistoryTips(String coverId) {
        VideoInfo record = HistoryManager.getRecordByCoverId(coverId);
        if (record == null)
            return null;
        StringBuilder buffer = new StringBuilder("上次观看: ");
        String episodeText = RecordCommonUtils.getEpisodeTextByType(record.c_type, record.c_title, record.v_title);
        if (!TextUtils.isEmpty(episodeText)) {
            buffer.append("第");
            buffer.append(episodeText);
            buffer.append("集");
        } else {
            buffer.append(record.v_title);
        }
        String historyProgress = RecordCommonUtils.getPlayProgressText(record, RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE);
        buffer.append("   ").append(historyProgress);
        return buffer.toString();
    }

    private void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
        refreshIfSmallWindow();
    }

    private void onFlagChanged(Boolean flag) {
        refreshIfSmallWindow();
    }

    private void onVideoChanged(Video video) {
        String vid = video == null ? null : video.vid;
        String title = video == null ? null : video.title;
        TVCommonLog.i(logTag, "setCurrentVideo: " + vid + ", " + title);
        updateCoverButtonTips();
    }

    /**
     * The identity check keeps the same sources from being added twice. The old model's three
     * sources are removed before the new ones are added, so a stale model stops driving the
     * holder. Passing null sets the holder's value to null.
     */
    private void setPlayModel(DetailCoverPlayModel playModel) {
        if (this.playModel == playModel)
            return;
        TVCommonLog.i(logTag, "setPlayModel: " + PlayerUtils.describe(playModel));
        if (this.playModel != null) {
            videoHolder.removeSource(this.playModel.getPlayInfoLiveData());
            videoHolder.removeSource(this.playModel.getWindowType());
            videoHolder.removeSource(this.playModel.getPlayNextEnabled());
        }
        this.playModel = playModel;
        if (playModel != null) {
            // Play info values become the holder's value, while window type and play-next changes
            // only trigger the small-window refresh check.
            videoHolder.addSource(playModel.getPlayInfoLiveData(), videoHolder::setValue);
            videoHolder.addSource(playModel.getWindowType(), windowType -> onWindowTypeChanged(windowType));
            videoHolder.addSource(playModel.getPlayNextEnabled(), flag -> onFlagChanged(flag));
        } else {
            videoHolder.setValue(null);
        }
    }

    /**
     * 更新功能按钮提示语：依次尝试播放历史、当前视频、封面和默认按钮提示
     */
    private void updateCoverButtonTips() {
        TVCommonLog.isDebug();
        View view = getRootView();
        if (view == null) {
            return;
        }
        DetailHeaderInfo info = item;
        // The view's current height, converted to design pixels, is passed to every title layout
        // built below.
        int tipsHeight = AutoDesignUtils.px2designpx(view.getHeight());
        // A missing header or a style that hides tips hides the view and still sets an empty
        // layout, so stale text is not kept in the data.
        if (info == null || info.headerStyle.shouldHideTips()) {
            view.setVisibility(View.GONE);
            setData(CardLayouts.createTitleLayout("", false, tipsHeight));
            return;
        }
        // History tips are only used while nothing is playing; during playback the video and cover
        // tips take over.
        if (!info.isPlaying) {
            String history = buildHistoryTips(info.coverId);
            if (!TextUtils.isEmpty(history)) {
                TVCommonLog.i(logTag, "updateCoverButtonTips: show history tips" + history);
                view.setVisibility(View.VISIBLE);
                setData(CardLayouts.createTitleLayout(history, true, tipsHeight));
                return;
            }
        }
        // A null tipMessage means no source has claimed the line yet. A source whose list holds a
        // non-null entry claims it even when getTipsText returns null, because the result becomes
        // "". For example, a video list with entries but no usable text gives "", which skips the
        // cover tips and buttonListTips and ends with the view hidden.
        String tipMessage = null;
        Video video1 = videoHolder.baseVideo.getValue();
        if (video1 != null) {
            ButtonTipsMsgList btnTipsMsgList = video1.buttonTipsMsgList;
            if (btnTipsMsgList != null && CommonUtils2.hasNonNull(btnTipsMsgList.buttonTipsMsges)) {
                tipMessage = DetailPageUtils.getTipsText(video1.buttonTipsMsgList.buttonTipsMsges);
                if (tipMessage == null)
                    tipMessage = "";
                TVCommonLog.i(logTag, "updateCoverButtonTips: [video] dynamicTips = [" + tipMessage + "]");
            }
        }
        ButtonTipsMsgList btnTipsMsgList = info.buttonTipsMsgList;
        if (tipMessage == null && btnTipsMsgList != null && CommonUtils2.hasNonNull(btnTipsMsgList.buttonTipsMsges)) {
            tipMessage = DetailPageUtils.getTipsText(btnTipsMsgList.buttonTipsMsges);
            if (tipMessage == null)
                tipMessage = "";
            TVCommonLog.i(logTag, "updateCoverButtonTips: [cover] dynamicTips = [" + tipMessage + "]");
        }
        // Last fallback is the header's plain button list tips, which may itself be null or empty.
        if (tipMessage == null) {
            tipMessage = info.buttonListTips;
            TVCommonLog.i(logTag, "updateCoverButtonTips: [buttonsTip] dynamicTips = [" + tipMessage + "]");
        }
        // The hidden branch does not call setData, so the previous layout stays in place while the
        // view is gone.
        if (!TextUtils.isEmpty(tipMessage)) {
            view.setVisibility(View.VISIBLE);
            setData(CardLayouts.createTitleLayout(tipMessage, false, tipsHeight));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the update only when a header is set, a play model is present, play-next is explicitly
     * false (a null value does not count, because of Boolean.FALSE.equals) and the window type is
     * SMALL. The update itself is posted to the main thread.
     */
    private void refreshIfSmallWindow() {
        if (item == null)
            return;
        DetailCoverPlayModel playModel = this.playModel;
        if (playModel == null)
            return;
        if (Boolean.FALSE.equals(playModel.getPlayNextEnabled().getValue()) &&
                playModel.getWindowType().getValue() == MediaPlayerConstants.WindowType.SMALL) {
            ThreadPoolUtils.postRunnableOnMainThread(this::updateCoverButtonTips);
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        if (view != null) {
            view.setSelected(true);
            view.setClickable(false);
            view.setFocusable(false);
            view.setFocusableInTouchMode(false);
            // The observer is bound to a lifecycle created from this view, and each change of the
            // current video re-runs the tips update.
            videoHolder.baseVideo.observe(PrivateLifecycle.create(view), video -> onVideoChanged(video));
        }
    }

    public void setItemData(DetailHeaderInfo item) {
        this.item = item;
        updateCoverButtonTips();
    }

    @Override
    protected void updateAttachment(boolean attach) {
        super.updateAttachment(attach);
        // The play model is looked up from the root view each time the model is attached and
        // dropped again on detach, so the merged sources only live while attached.
        if (attach) {
            DetailCoverPlayModel model = CommonUtils2.castIfInstance(
                    PlayModelStorage.findModelInView(DetailCoverPlayModel.class, getRootView()),
                    DetailCoverPlayModel.class);
            setPlayModel(model);
        } else {
            setPlayModel(null);
        }
    }
}
