/*
 * Shows a watch-history card whose focus title and progress bar come from the local history record
 * for the card's cid. bindData loads the background picture, and onDataApplied sets the titles and
 * the server progress before calling bindHistoryInfo. bindHistoryInfo recomputes progress from the
 * history record and rewrites the action's specify_vid. The model registers on the event bus when
 * its lifecycle is created and unregisters on detach. A history event refreshes the card at once,
 * or, while the card is off screen and the event's cid matches, sets canDraw20 so that
 * onResumeRefresh refreshes it later.
 */
package poster3;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPHistoryCardComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.Map;

import app.glide.GlideUtils;

import app.follow.event.FlagText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.poster.TvBaseViewModel;

import app.ui.holder.BaseComponentBinder;

import app.util.TimeUtils2;

/**
 * 卡片样式：展示观影历史
 */
public class HistoryCardViewModel extends TvBaseViewModel<PosterViewInfo, CPHistoryCardComponent,
        BaseComponentBinder<CPHistoryCardComponent, PosterViewInfo>> {
    /**
     * Data from the last onUpdateUI call. Event-driven and resume-driven refreshes rebind from it,
     * so it is null until the first update.
     */
    public PosterViewInfo currentInfo;
    // 卡片不在屏幕上时收到历史更新，等 onResume 时再刷新
    private boolean canDraw20 = false;

    /**
     * Overwrites the action's specify_vid argument with the vid stored in the history record for
     * the action's cid. It does nothing unless cid and specify_vid are both present and non-empty,
     * a record exists and its vid is non-empty. It only replaces an existing specify_vid and never
     * adds one.
     */
    private void fillSpecifyVid() {
        Action action = resolveAction();
        if (action != null && action.getActionArgs() != null) {
            Map<String, Value> args = action.getActionArgs();
            if (args.containsKey("cid") && args.containsKey("specify_vid") && !TextUtils.isEmpty(args.get("cid").strVal) && !TextUtils.isEmpty(args.get("specify_vid").strVal)) {
                VideoInfo videoInfo = HistoryManager.getRecordByCoverId(args.get("cid").strVal);
                if (videoInfo == null) {
                    return;
                }
                String specifyVid = videoInfo.v_vid;
                if (TextUtils.isEmpty(specifyVid)) {
                    return;
                }
                if (action.actionArgs != null && action.actionArgs.containsKey("specify_vid")) {
                    action.actionArgs.get("specify_vid").setStrVal(specifyVid);
                }
                // The action was changed in place, and it is then set back on the model.
                setAction(action);
            }
        }
    }

    /**
     * Updates progress first, then specify_vid. A null argument skips both, which covers events
     * that arrive before onUpdateUI has stored currentInfo.
     */
    private void bindHistoryInfo(PosterViewInfo data) {
        if (data != null) {
            updateHistoryProgress(data);
            fillSpecifyVid();
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        rootView.setFocusable(true);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    protected BaseComponentBinder<CPHistoryCardComponent, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    /**
     * Prefers the cid argument and falls back to cover_id when cid is missing or empty. It returns
     * an empty string when neither gives a value or there is no action, and updateHistoryProgress
     * then stops early.
     */
    public String getCid() {
        Action action = super.resolveAction();
        if (action != null && action.getActionArgs() != null) {
            if (action.getActionArgs().containsKey("cid") && !TextUtils.isEmpty(action.getActionArgs().get("cid").strVal)) {
                return action.getActionArgs().get("cid").strVal;
            } else if (action.getActionArgs().containsKey("cover_id") && !TextUtils.isEmpty(action.getActionArgs().get("cover_id").strVal)) {
                return action.getActionArgs().get("cover_id").strVal;
            }
        }
        return "";
    }

    public PosterViewInfo getCurrentInfo() {
        return currentInfo;
    }

    @Override
    public CPHistoryCardComponent createComponent() {
        CPHistoryCardComponent component = new CPHistoryCardComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        // Cards without a main text get the picture as the cover image; cards with one get it as
        // the poster drawable.
        if (TextUtils.isEmpty(data.mainText)) {
            GlideUtils.loadUrlWithSetter(this, data.backgroundPic, getComponent().getCoverView(), getComponent()::setCoverImage);
        } else {
            GlideUtils.loadUrlWithSetter(this, data.backgroundPic, getComponent().getPosterView(), getComponent()::setPosterDrawable);
        }

        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        setViewSize(556, 146);
        currentInfo = data;
        // New data is bound fresh here, so any refresh still pending for earlier data is dropped.
        canDraw20 = false;

        return true;
    }

    @Override
    protected void onDataApplied(PosterViewInfo data) {
        super.onDataApplied(data);
        getComponent().setTitleAndBadge(data.mainText, data.secondaryText, data.thirdaryText);
        TVCommonLog.i("HistoryCardViewModel", "mainText: " + data.mainText + " secondaryText: " + data.secondaryText + " thirdaryText: " + data.thirdaryText);

        // Shows the server-sent progress first. When the component exists and a cid is found,
        // updateHistoryProgress below replaces it with the value from the history record, or with
        // a hidden bar if there is no record.
        if (data.progressInfo != null) {
            getComponent().setProgressInfo(data.progressInfo);
        }
        bindHistoryInfo(data);
    }

    /**
     * A positive progress appends the number and a percent sign to the episode_previous_watched
     * string; for example, 25 gives that string followed by "25%". Zero or a negative value shows
     * episode_can_watched instead.
     */
    public void setProgressText(int progress) {
        Resources resources = ApplicationConfig.getAppContext().getResources();
        if (progress > 0) {
            getComponent().setFocusTitle(resources.getString(R.string.episode_previous_watched) + progress + "%");
        } else {
            getComponent().setFocusTitle(resources.getString(R.string.episode_can_watched));
        }
    }

    /**
     * Runs on the main thread. A true flag refreshes from currentInfo unconditionally. Otherwise
     * the text is treated as a cid. While the card is off screen and the cid is this card's own,
     * only canDraw20 is set. While the card is shown, it refreshes whatever the cid is. Off screen
     * with another cid, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText flagText) {
        if (flagText == null) {
            return;
        }
        if (flagText.flag) {
            bindHistoryInfo(getCurrentInfo());
        } else {
            if (TextUtils.isEmpty(flagText.text)) {
                return;
            }
            String cid = flagText.text;
            // 卡片当前不在屏幕上时只置标记，等 onResume 后再更新
            if (!isShowed() && TextUtils.equals(cid, getCid())) {
                canDraw20 = true;
            } else {
                if (isShowed()) {
                    bindHistoryInfo(getCurrentInfo());
                }
            }
        }
    }

    @Override
    public void onResumeRefresh() {
        super.onResumeRefresh();
        // Consumes the flag set while the card was off screen: one refresh, then the flag is
        // cleared so later resumes do not repeat it.
        if (canDraw20) {
            bindHistoryInfo(getCurrentInfo());
            canDraw20 = false;
        }
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
        super.onLifecycleCreate(owner);
        // The check is needed because greenrobot EventBus throws when a subscriber that is already
        // registered is registered again.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * A v_time equal to "-2" counts as 100. Otherwise progress is v_time*100/v_tl in integer math;
     * for example, 300 and 1200 give 25. A zero total leaves it at 0. The focus title depends on
     * c_type, parsed with default 0. Type 1 uses the progress text. Type 10 uses
     * episode_live_watched with c_publish_date when that is set. Any other non-zero type prefers a
     * non-zero episode number from c_episode, then from v_title. Type 0 sets no title.
     */
    public void updateHistoryProgress(PosterViewInfo itemInfo) {
        if (getComponent() != null) {
            String cid = getCid();
            if (TextUtils.isEmpty(cid)) {
                return;
            }
            VideoInfo videoInfo = HistoryManager.getRecordByCoverId(cid);
            if (videoInfo != null) {
                int progress = 0;
                if (Integer.toString(-2).equals(videoInfo.v_time)) {
                    progress = 100;
                } else if (TimeUtils2.parseLong(videoInfo.v_tl) != 0) {
                    progress = (int) ((TimeUtils2.parseLong(videoInfo.v_time) * 100) / TimeUtils2.parseLong(videoInfo.v_tl));
                }
                Resources resources = ApplicationConfig.getAppContext().getResources();
                int cType = QQLiveUtils.optInt(videoInfo.c_type, 0);
                if (cType == 1) {
                    setProgressText(progress);
                } else if (cType == 10) {
                    if (TextUtils.isEmpty(videoInfo.c_publish_date)) {
                        setProgressText(progress);
                    } else {
                        getComponent().setFocusTitle(resources.getString(R.string.episode_live_watched, videoInfo.c_publish_date));
                    }
                } else if (cType != 0) {
                    int episode_number = TimeUtils2.parseInt(videoInfo.c_episode, 0);
                    if (episode_number != 0) {
                        getComponent().setFocusTitle(resources.getString(R.string.episode_watched, videoInfo.c_episode));
                    } else {
                        episode_number = TimeUtils2.parseInt(videoInfo.v_title, 0);
                        if (episode_number != 0) {
                            getComponent().setFocusTitle(resources.getString(R.string.episode_watched, videoInfo.v_title));
                        } else {
                            setProgressText(progress);
                        }
                    }
                }
                // A negative result from the division leaves the current progress bar unchanged.
                if (progress >= 0) {
                    //进度条
                    ProgressInfo progressInfo = new ProgressInfo(true, progress);
                    getComponent().setProgressInfo(progressInfo);
                }
            } else {
                // Without a history record, the progress bar is hidden at 0 and the focus title is
                // cleared.
                ProgressInfo progressInfo = new ProgressInfo(false, 0);
                getComponent().setProgressInfo(progressInfo);
                getComponent().setFocusTitle("");
            }
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Pairs with the registration in onLifecycleCreate, so a detached card stops receiving
        // history events.
        InterfaceTools.getEventBus().unregister(this);
    }

    public boolean shouldKeepCache() {
        return true;
    }
}
