/*
 * Hosts the playback-status overlays of a player window and rolls them in and out through
 * adapters. One top adapter and one content adapter each add their view to this frame, and extra
 * adapters get lifecycle calls without a view. appear2 and the disappear chain run appearImpl or
 * disappearImpl either at once or through the view's Handler. Each Runnable is a single shared
 * instance, so a newer request replaces a pending one. Each run calls onAppear or onDisappear on
 * the adapters and reports it to the module listener as an event. Nothing runs while the view has
 * no Handler. bindPlayer clears all adapters, so they must be set again after each bind.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 播放状态容器控件
 **/
public class StatusRollView extends TVCompatFrameLayout implements ModuleView<PlayerModuleListener> {
    private Presenter presenter;
    private PlayerModuleListener moduleListener = null;
    protected MediaPlayerManager tvMediaPlayerMgr;
    /**
     * Each list holds at most one adapter, because the setter ignores further ones until
     * clearAdapters empties it.
     */
    private ArrayList<ModuleAdapter> topAdapters = new ArrayList<>();
    protected View topLayout;
    private ArrayList<ModuleAdapter> contentAdapters = new ArrayList<>();
    protected View contentLayout;
    /**
     * Any number of adapters, duplicates included; a duplicate gets each lifecycle call once per
     * entry.
     */
    private ArrayList<ModuleAdapter> extraAdapters = new ArrayList<>();
    private boolean appearPending = false;
    protected final Context context;

    /**
     * Delay used by disappear3 and disappear4: 4000 ms.
     */
    public static final long defaultDisappearDelayMillis = TimeUnit.SECONDS.toMillis(4);
    public static final long tipDelayMillis = TimeUnit.MILLISECONDS.toMillis(2500);

    public StatusRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Binding clears every adapter and removes every child view, so adapters have to be set after
     * this call, not before.
     */
    public void bindPlayer(MediaPlayerManager tvMediaPlayerMgr) {
        this.tvMediaPlayerMgr = tvMediaPlayerMgr;
        clearAdapters();
    }

    /**
     * Media Control layer view
     */
    public void setContentAdapter(ModuleAdapter adapter) {
        //only one adapter is required
        if (contentAdapters.size() <= 0 && null != adapter) {
            // Attach comes before createView, so the adapter already knows this host when it
            // builds its view. If createView returns null, the adapter stays registered and gets
            // lifecycle calls, but no view is added and contentLayout stays null.
            contentAdapters.add(0, adapter);
            adapter.attach(this);
            View contentView = adapter.createView(this);
            if(contentView != null) {
                contentLayout = contentView;
                addView(contentLayout);
            }
        }
    }


    /**
     * Media Title Top view
     */
    public void setTopAdapter(ModuleAdapter adapter) {
        //only one adapter is required
        if (topAdapters.size() <= 0 && null != adapter) {
            // Same rules as the content adapter: attach first, and a null view means nothing is
            // added and topLayout stays null.
            topAdapters.add(0, adapter);
            adapter.attach(this);
            View topLayoutView = adapter.createView(this);
            if (topLayoutView != null) {
                topLayout = topLayoutView;
                addView(topLayoutView);
            }
        }
    }


    /**
     * player status tips
     */
    public void addExtraAdapter(ModuleAdapter adapter) {
        // No null check: a null adapter fails at attach, after it has already been added to the
        // list.
        extraAdapters.add(adapter);
        adapter.attach(this);
    }



    public MediaPlayerManager getTVMediaPlayerMgr() {
        return tvMediaPlayerMgr;
    }

    public TVMediaPlayerVideoInfo getTvMediaPlayerVideoInfo() {
        if (tvMediaPlayerMgr == null) {
            return null;
        }
        return tvMediaPlayerMgr.getVideoInfo();
    }


    /**
     * Each instance carries the arguments of the latest request. Because one instance is reused,
     * posting it again replaces an earlier pending run and its callback.
     */
    abstract class DelayedTask implements Runnable {
        protected DismissCallback callback;
        protected boolean showTopAdapter;

        public void setCallback(DismissCallback callback) {
            this.callback = callback;
        }

    }


    /**
     * Hides first and then calls back. It reads the flag and callback stored by disappear2 when
     * the task was posted.
     */
    protected DelayedTask disappearTask = new DelayedTask() {
        @Override
        public void run() {
            disappearImpl(showTopAdapter);
            if (callback != null) {
                callback.onDismiss();
            }
        }
    };

    protected DelayedTask appearTask = new DelayedTask() {
        @Override
        public void run() {
            appearImpl();
        }
    };

    /**
     * true posts the appear 300 ms later, and false appears at once. Any earlier posted appear is
     * removed first, so repeated calls collapse into one. A pending disappear is removed only when
     * TvBaseHelper.isDisappearBufferIcon() is true; otherwise it still fires after this appear. A
     * null or released player shows nothing.
     */
    public final void appear2(boolean ignoreBufferIcon) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SRL-StatusRollView", "appear() called with: isDelay = [" + ignoreBufferIcon + "]");
        }
        if (getHandler() == null) {
            return;
        }

        getHandler().removeCallbacks(appearTask);
        if (TvBaseHelper.isDisappearBufferIcon()) {
            getHandler().removeCallbacks(disappearTask);
        }

        if (tvMediaPlayerMgr != null && !tvMediaPlayerMgr.isReleased()) {
            if (ignoreBufferIcon) {
                getHandler().postDelayed(appearTask, 300);
            } else {
                appearImpl();
            }
        }
    }

    /**
     * Same as disappear3 with no callback.
     */
    public final void disappear4(boolean isDelay, boolean showTopAdapter) {
        disappear3(isDelay, showTopAdapter, null);
    }

    /**
     * Adds the 4000 ms default delay. Example: disappear3(true, false, cb) hides the content and
     * extra adapters after 4 s and then calls cb.
     */
    public final void disappear3(boolean isDelay, boolean showTopAdapter, DismissCallback callback) {
        disappear2(isDelay, showTopAdapter, callback, defaultDisappearDelayMillis);
    }

    public final void disappear2(boolean isDelay, boolean showTopAdapter,
                                 DismissCallback callback, long disappearDelateMillis) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("SRL-StatusRollView", "disappear() called with: isDelay = [" + isDelay
                    + "], topTogether = [" + showTopAdapter + "]");
        }
        if (getHandler() == null) {
            return;
        }

        // Any earlier posted disappear is cancelled, and its callback is cleared, so the callback
        // from an older request never runs.
        getHandler().removeCallbacks(disappearTask);
        disappearTask.setCallback(null);
        if (!isDelay) {
            disappearImpl(showTopAdapter);
            if (null != callback) {
                callback.onDismiss();
            }

        } else {
            disappearTask.setCallback(callback);
            disappearTask.showTopAdapter = showTopAdapter;
            // Without a Handler the method returned above, so neither the hide nor the callback
            // happens.
            getHandler().postDelayed(disappearTask, disappearDelateMillis);
        }
    }

    /**
     * The top adapters are hidden only if showTopAdapter is set. The content and extra adapters
     * always are. The delayed task passes the flag given with its request.
     */
    final void disappearImpl(boolean showTopAdapter) {
        if (getHandler() == null) {
            return;
        }
        TVCommonLog.i("SRL-StatusRollView", "disappearIml");
        // Both pending tasks are removed, so an appear queued before the hide cannot show the
        // adapters again right after.
        getHandler().removeCallbacks(disappearTask);
        getHandler().removeCallbacks(appearTask);
        //disappear all adapters
        if (showTopAdapter && null != topAdapters) {
            for (ModuleAdapter adapter : topAdapters) {
                adapter.onDisappear();
            }
        }
        if (null != contentAdapters) {
            for (ModuleAdapter adapter : contentAdapters) {
                adapter.onDisappear();
            }
        }
        if (null != extraAdapters) {
            for (ModuleAdapter adapter : extraAdapters) {
                adapter.onDisappear();
            }
        }
        // Listeners learn of the hide through this event name, sent even when no adapter is
        // registered.
        sendEvent("status_disappear");
    }

    /**
     * Top adapters always appear here, while disappearImpl hides them only when asked. A paused
     * player makes this return before any adapter is shown and before the event is sent.
     */
    final void appearImpl() {
        if (getHandler() == null) {
            return;
        }

        TVCommonLog.i("SRL-StatusRollView", "appearIml");
        // The pending appear is removed even on the paused path below, so a queued appear is
        // dropped rather than retried.
        getHandler().removeCallbacks(appearTask);
        if (tvMediaPlayerMgr != null && tvMediaPlayerMgr.isPaused()) {
            TVCommonLog.w("SRL-StatusRollView", "appearIml: we shell not appear when the player is not playing.");
            return;
        }

        //show all adapters
        if (null != topAdapters) {
            for (ModuleAdapter adapter : topAdapters) {
                adapter.onAppear();
            }
        }
        if (null != contentAdapters) {
            for (ModuleAdapter adapter : contentAdapters) {
                adapter.onAppear();
            }
        }

        // extraAdapters is created with the object and never reassigned in this class.
        for (ModuleAdapter adapter : extraAdapters) {
            adapter.onAppear();
        }
        sendEvent("status_appear");
    }

    /**
     * Pending appear and disappear tasks are not cancelled here; cancelPending does that.
     */
    public final void stopAdapters() {
        //stop all adapters
        if (null != topAdapters) {
            for (ModuleAdapter adapter : topAdapters) {
                adapter.onStop();
            }
        }
        if (null != contentAdapters) {
            for (ModuleAdapter adapter : contentAdapters) {
                adapter.onStop();
            }
        }

        for (ModuleAdapter adapter : extraAdapters) {
            adapter.onStop();
        }
    }

    public final void cancelPending() {
        if (getHandler() == null) {
            return;
        }
        // Cancels both tasks without hiding anything. The adapters keep their current state.
        getHandler().removeCallbacks(disappearTask);
        getHandler().removeCallbacks(appearTask);
    }

    public View getTopLayoutView() {
        return topLayout;
    }


    public View getContentLayout() {
        return contentLayout;
    }


    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setModuleListener(PlayerModuleListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }


    public static interface DismissCallback {
        void onDismiss();
    }

    /**
     * Without a listener the key event is dropped.
     */
    public void forwardKeyEvent(KeyEvent event) {
        if (null != moduleListener) {
            moduleListener.onKeyEvent(event);
        }
    }

    /**
     * Events go to the listener's event bus by name; with no listener they are dropped silently.
     */
    public void sendEvent(String evtName, Object... args) {
        if (null != moduleListener) {
            moduleListener.notifyEventBus(evtName, args);
        }
    }

    /**
     * The adapters are neither stopped nor detached here; stopAdapters has to be called first if
     * they need onStop. A disappear task still pending afterwards runs against empty lists and
     * only sends its event.
     */
    public void clearAdapters() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        topAdapters.clear();
        contentAdapters.clear();
        extraAdapters.clear();
        topLayout = null;
        contentLayout = null;
    }

    /**
     * Returns this frame itself, the view the adapters' layouts are added to.
     */
    public ViewGroup getRootViewContainer() {
        return this;
    }

}
