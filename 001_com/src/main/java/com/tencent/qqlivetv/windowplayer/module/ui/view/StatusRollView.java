/*
 * Status overlay of the player window that drives content adapters kept in three lists: a single
 * top adapter, a single content adapter and any number of extra adapters. Appear and disappear
 * requests either run at once or are posted on the view's Handler through two reused runnables,
 * and each new request removes the pending one of the same kind. Appearing is refused in
 * child-mode first play, in detail full player types unless the playlist reason allows it, and
 * when the player is stopped or not playing. Disappearing is refused while viewKeepShowing is set.
 * Each completed change is announced on the event bus as "status_appear" or "status_disappear".
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import app.history.RecordHelper;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.AbsContentAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.statusroll.StatusRollAppearReason;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class StatusRollView extends TVCompatFrameLayout implements WindowModule<KeyEventNotifier> {
    private static final String TAG = "SRL-StatusRollView";
    /**
     * 4000 ms, the delay that disappear and disappearWithCallback use when asked to delay.
     */
    public static final long DEFAULT_DISAPPEAR_DELAY = TimeUnit.SECONDS.toMillis(4);

    public static final long APPEAR_DELAY = TimeUnit.MILLISECONDS.toMillis(2500);

    /** The short disappear delay, for pop-ups that show only briefly (as a short toast: 2 s). */
    public static final long DISAPPEAR_SHORT_DURATION = TimeUnit.SECONDS.toMillis(2);

    /**
     * Null until setModuleListener; without it, event and key notifications are dropped.
     */
    private KeyEventNotifier moduleListener = null;
    /**
     * Set by attachPlayerMgr. Without it, tryAppear does nothing and appearImpl skips its playing
     * check.
     */
    protected MediaPlayerManager tvMediaPlayerMgr;
    protected final Context context;
    protected View topLayoutView;
    protected View contentLayout;
    private AbstractModulePresenter presenter;

    /**
     * setTopAdapter and setContentAdapter accept an adapter only while their list is empty, so
     * those two lists hold at most one each. Extra adapters are added without a limit or a
     * duplicate check.
     */
    private final ArrayList<AbsContentAdapter> topAdapters = new ArrayList<>();
    private final ArrayList<AbsContentAdapter> contentAdapters = new ArrayList<>();
    private final ArrayList<AbsContentAdapter> extraAdapters = new ArrayList<>();

    /**
     * While true, disappearImpl returns early, so neither a delayed nor an immediate disappear
     * reaches the adapters.
     */
    private boolean viewKeepShowing = false;

    /**
     * Arguments for the delayed appearTask, which as a Runnable takes none; a later delayed call
     * overwrites them before the task runs.
     */
    private boolean pendingAppearAnim = false;
    private boolean pendingAppearLandingImg = false;

    /**
     * Always hides the top adapters, whatever disappearTop the caller passed. It then runs the
     * stored callback, even when disappearImpl returned early.
     */
    protected CallbackRunnable disappearTask = new CallbackRunnable() {
        @Override
        public void run() {
            disappearImpl(true);
            if (callback != null) {
                callback.onFinish();
            }
        }
    };
    protected CallbackRunnable appearTask = new CallbackRunnable() {
        @Override
        public void run() {
            appearImpl(pendingAppearAnim, pendingAppearLandingImg);
        }
    };

    public StatusRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setViewKeepShowing(boolean viewKeepShowing) {
        this.viewKeepShowing = viewKeepShowing;
    }

    /**
     * 通知各adapter显示
     * @param needANIM 是否需要播放进入动画
     * @param isLandingImg 传给顶部adapter的附加标志
     */
    private void appearImpl(boolean needANIM, boolean isLandingImg) {
        // No Handler means the view is not attached to a window, so nothing is shown.
        if (getHandler() == null) {
            return;
        }
        TVCommonLog.i(TAG, "appearIml");
        // Drops any queued delayed appear so it does not repeat this direct call later.
        getHandler().removeCallbacks(appearTask);
        // Adapters are notified only when no manager is attached, or when the player is both not
        // stopped and playing.
        if (tvMediaPlayerMgr != null) {
            if (tvMediaPlayerMgr.isStopped() || !tvMediaPlayerMgr.isPlayerPlaying()) {
                TVCommonLog.w(TAG,
                        "appearIml: we shell not appear when the player is not playing.");
                return;
            }
        }
        // Only top adapters receive isLandingImg.
        if (topAdapters != null) {
            for (AbsContentAdapter adapter : topAdapters) {
                adapter.onAppearWithFlag(needANIM, isLandingImg);
            }
        }
        if (contentAdapters != null) {
            for (AbsContentAdapter adapter : contentAdapters) {
                adapter.onAppear(needANIM);
            }
        }
        for (AbsContentAdapter adapter : extraAdapters) {
            adapter.onAppear(needANIM);
        }

        notifyEventBus("status_appear");
    }

    /**
     * Removes child views and forgets all adapters without calling onReset or onDisappear on them.
     * It clears the layout references so new top and content adapters are accepted. Pending tasks
     * stay queued.
     */
    public void reset() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        topAdapters.clear();
        contentAdapters.clear();
        extraAdapters.clear();
        topLayoutView = null;
        contentLayout = null;
    }

    /**
     * 立即隐藏状态栏
     */
    public final void hideImmediately() {
        // Resets every adapter first, then hides them at once, top included; if the view has no
        // Handler, the resets still happen but the hide does not.
        if (topAdapters != null) {
            for (AbsContentAdapter adapter : topAdapters) {
                adapter.onReset();
            }
        }
        if (contentAdapters != null) {
            for (AbsContentAdapter adapter : contentAdapters) {
                adapter.onReset();
            }
        }
        for (AbsContentAdapter adapter : extraAdapters) {
            adapter.onReset();
        }
        disappear(false, true);
    }

    /**
     * 获取内容区域view
     */
    public View getContentLayout() {
        return contentLayout;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    public MediaPlayerManager getTVMediaPlayerMgr() {
        return tvMediaPlayerMgr;
    }

    public View getTopLayoutView() {
        return topLayoutView;
    }

    public PlayerVideoInfo getTvMediaPlayerVideoInfo() {
        if (tvMediaPlayerMgr == null) {
            return null;
        }
        return tvMediaPlayerMgr.getVideoInfo();
    }

    /**
     * 添加自定义adapter
     */
    public void addExtraAdapter(AbsContentAdapter adapter) {
        // The adapter learns its view after being added; adding the same adapter twice notifies it
        // twice.
        extraAdapters.add(adapter);
        adapter.setStatusRollView(this);
    }

    /**
     * @param isDelay {@code true}表示不立刻显示，{@code false}立刻显示
     */
    public final void appear(boolean isDelay) {
        appearWithFlags(isDelay, false, false);
    }

    public final void appearForReason(boolean isDelay, StatusRollAppearReason appearReason) {
        // A null or disabled reason gives false, so the appear is then refused in detail full
        // player types.
        boolean showForPlayListFull = appearReason != null && appearReason.isEnabled();
        appearWithFlags(isDelay, false, showForPlayListFull);
    }

    public void notifyEventBus(String key, Object... params) {
        if (moduleListener != null) {
            moduleListener.notifyEventBus(key, params);
        }
    }

    /**
     * Passes a key the status roll does not handle itself on to the module listener, as
     * notifyEventBus does for events.
     */
    public void notifyKeyEvent(KeyEvent event) {
        if (moduleListener != null) {
            moduleListener.notifyKeyEvent(event);
        }
    }

    public final void appearWithFlags(boolean isDelay, boolean needANIM,
            boolean showForPlaylistFull) {
        tryAppear(isDelay, needANIM, showForPlaylistFull, false);
    }

    /**
     * Order matters: a pending appear is removed before any check, so even a refused call cancels
     * an earlier delayed one. A pending disappear is cancelled only when
     * TvBaseHelper.isDisappearBufferIcon() returns true; otherwise a queued disappear still runs
     * after the appear. A delayed appear always waits 300 ms.
     */
    public final void tryAppear(boolean isDelay, boolean needANIM, boolean showForPlaylistFull, boolean isLandingImg) {
        if (getHandler() == null) {
            return;
        }
        getHandler().removeCallbacks(appearTask);
        if (RecordHelper.isChildModeFirstPlay()) {
            TVCommonLog.i(TAG, "appear: child mode first play, don't show status roll");
            return;
        }
        if (!showForPlaylistFull
                && (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() == PlayerType.detail_full
                || MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() == PlayerType.common_detail_full)) {
            return;
        }

        if (TvBaseHelper.isDisappearBufferIcon()) {
            getHandler().removeCallbacks(disappearTask);
        }
        if (tvMediaPlayerMgr != null && !tvMediaPlayerMgr.isStopped()) {
            if (isDelay) {
                pendingAppearAnim = needANIM;
                pendingAppearLandingImg = isLandingImg;
                getHandler().postDelayed(appearTask, 300);
            } else {
                appearImpl(needANIM, isLandingImg);
            }
        }
    }

    /**
     * 立即出现
     */
    public void appearNow(boolean needANIM) {
        // Skips the child-mode, player-type and pending-disappear handling of tryAppear;
        // appearImpl's Handler and playing checks still apply.
        appearImpl(needANIM, false);
    }

    /**
     * 设置中部动态view
     */
    public void setContentAdapter(AbsContentAdapter adapter) {
        // Only the first adapter is kept until reset. It gets its view reference before
        // createView; a null view still leaves the adapter registered, with contentLayout
        // unchanged.
        if (contentAdapters.size() > 0 || adapter == null) {
            return;
        }
        contentAdapters.add(0, adapter);
        adapter.setStatusRollView(this);
        View layout = adapter.createView(this);
        if (layout != null) {
            contentLayout = layout;
            addView(layout);
        }
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Showing the menu tab is refused for short-video player types, while hiding always proceeds.
     * INVISIBLE keeps the tab's space, and the seek bar is redrawn after the change.
     */
    public void setShowMenuTab(boolean showMenuTab) {
        if (showMenuTab) {
            PlayerType currentPlayerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
            if (currentPlayerType != null && currentPlayerType.isShortVideo()) {
                return;
            }
        }
        final View diffPart = findViewById(R.id.menu_tab);
        if (diffPart == null) {
            return;
        }
        diffPart.setVisibility(showMenuTab ? View.VISIBLE : View.INVISIBLE);
        final TVSeekBar seekBar = findViewById(R.id.progress_seek_bar);
        if (seekBar != null) {
            seekBar.invalidate();
        }
    }

    /**
     * 设置顶部view
     */
    public void setTopAdapter(AbsContentAdapter adapter) {
        // Same rules as setContentAdapter, applied to the top area and topLayoutView.
        if (topAdapters.size() > 0 || adapter == null) {
            return;
        }
        topAdapters.add(0, adapter);
        adapter.setStatusRollView(this);
        View layout = adapter.createView(this);
        if (layout != null) {
            topLayoutView = layout;
            addView(layout);
        }
    }

    public final void disappear(final boolean useDelay, boolean disappearTop) {
        disappearWithCallback(useDelay, disappearTop, null);
    }

    public final void disappearWithCallback(final boolean useDelay, boolean disappearTop, FinishCallback callback) {
        disappearDelayed(useDelay, disappearTop, callback, DEFAULT_DISAPPEAR_DELAY);
    }

    /**
     * Any pending disappear is removed and its callback cleared, so an earlier caller's callback
     * is dropped without running. Without a delay, the hide and the callback run now. With a
     * delay, the callback rides on the shared task; for example, disappear(true, false) hides
     * everything, top included, after 4000 ms.
     */
    public final void disappearDelayed(final boolean useDelay, boolean disappearTop, FinishCallback callback, long delayTime) {
        TVCommonLog.isDebug();
        if (getHandler() == null) {
            return;
        }
        getHandler().removeCallbacks(disappearTask);
        disappearTask.setCallback(null);
        if (!useDelay) {
            disappearImpl(disappearTop);
            if (callback != null) {
                callback.onFinish();
            }
        } else {
            disappearTask.setCallback(callback);
            getHandler().postDelayed(disappearTask, delayTime);
        }
    }

    public void disappearImpl(boolean disappearTop) {
        if (getHandler() == null) {
            return;
        }
        //投屏播放视频背景音频模式下 保持当前状态栏不消失
        if (viewKeepShowing) {
            TVCommonLog.i(TAG, "project aduio play don't disappearIml");
            return;
        }
        TVCommonLog.i(TAG, "disappearIml");
        getHandler().removeCallbacks(disappearTask);
        // Removing the pending appear keeps a queued delayed appear from showing the adapters
        // again right after this hide.
        getHandler().removeCallbacks(appearTask);
        if (disappearTop && topAdapters != null) {
            for (AbsContentAdapter adapter : topAdapters) {
                adapter.onDisappear();
            }
        }
        if (contentAdapters != null) {
            for (AbsContentAdapter adapter : contentAdapters) {
                adapter.onDisappear();
            }
        }
        if (extraAdapters != null) {
            for (AbsContentAdapter adapter : extraAdapters) {
                adapter.onDisappear();
            }
        }

        notifyEventBus("status_disappear");
    }

    /**
     * Replacing the manager resets the view, so adapters must be set after attaching.
     */
    public void attachPlayerMgr(MediaPlayerManager tvMediaPlayerMgr) {
        this.tvMediaPlayerMgr = tvMediaPlayerMgr;
        reset();
    }

    /**
     * Cancels both scheduled tasks; a stored disappear callback is not run.
     */
    public final void cancelPending() {
        if (getHandler() == null) {
            return;
        }
        getHandler().removeCallbacks(disappearTask);
        getHandler().removeCallbacks(appearTask);
    }

    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Lets the shared disappearTask carry the callback of the latest delayed request.
     */
    private abstract static class CallbackRunnable implements Runnable {
        protected FinishCallback callback;

        public void setCallback(FinishCallback callback) {
            this.callback = callback;
        }
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

    @Override
    public void setModuleListener(KeyEventNotifier listener) {
        this.moduleListener = listener;
    }
}
