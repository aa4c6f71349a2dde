/*
 * Frame layout that hosts the player's module views. It keeps the current player type, the module
 * presenters keyed by class and their stubs; inflateModules or updateModules swap these and remove
 * or reuse views of modules that go away or stay. Module views are kept in stub order, and new
 * ones are inserted by the stub's index. Key events pass through an optional callback before and
 * after normal dispatch, and children can take focus only in full screen. Child invalidations are
 * gathered into a dirty rect that, once per batch on the view's handler, may ask the parent to
 * recompute the transparent region; added and removed children are mirrored into LayerRegistry.
 */
package com.tencent.qqlivetv.windowplayer.core;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.RequestManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleCenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BaseAdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BasePauseAdPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.BaseVideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.BaseVideoView;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.config2.KeyEventListener;
import app.config2.PlayerUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import resids.PrimaryResIds;

import ui.pausedad.PausedAdViews;

import player.widget.monitor.LayerRegistry;
import player.widget.monitor.Widget;

public class MediaPlayerRootView extends SafeInvalidateFrameLayout {

    private static final String TAG = "MediaPlayerRootView";

    /**
     * Ordered by insertion; getModule looks up an exact class key first and then falls back to the
     * first assignable presenter.
     */
    protected LinkedHashMap<Class, AbstractModulePresenter> modules;
    private boolean fullScreen = false;
    /**
     * False until the first inflateModules call, which clears all existing children; that call
     * sets it to true and no shown code sets it back.
     */
    private boolean lastResponsiveMode = false;
    private IPlayerType playerType;
    private LinkedHashMap<Class, ModuleStub> moduleStubs;
    private boolean layoutPending = false;
    /**
     * Scratch objects reused by the invalidation callbacks and the transparent-region task so
     * these frequent paths allocate nothing.
     */
    private final int[] windowLocation = new int[2];
    private final Region transparentRegion = new Region();
    private final Rect drawingRect = new Rect();
    /**
     * Union, in this view's coordinates, of all child invalidations since the last run of
     * transparentRegionTask.
     */
    private final Rect dirtyRect = new Rect();
    /**
     * One runnable instance, so each post queues the same object that updateTransparentRegion
     * runs.
     */
    private final Runnable transparentRegionTask = this::updateTransparentRegion;

    private void updateTransparentRegion() {
        // The dirty rect is copied and cleared before any early return, so the next invalidation
        // starts a new batch and posts the task again.
        Rect region = drawingRect;
        region.set(dirtyRect);
        dirtyRect.setEmpty();

        // View 已经脱离Window（比如Dialog关闭），这里可以快速排除
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }
        // View 已经脱离UI层级树，直接跳过
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        // rootView正在布局，直接跳过
        View rootView = getRootView();
        ViewParent rootParent = rootView.getParent();
        // When the root view has a parent, that parent's pending-layout flag is used; otherwise
        // the root view's own flag.
        boolean layoutRequested = rootParent != null ?
                rootParent.isLayoutRequested() :
                rootView.isLayoutRequested();
        if (layoutRequested) {
            return;
        }
        // 透明区域为空，不需要透传
        if (transparentRegion.isEmpty()) {
            return;
        }

        getLocationInWindow(windowLocation);
        // Moves the rect from this view's coordinates to window coordinates so it can be compared
        // with the region gathered in gatherTransparentRegion.
        region.offset(windowLocation[0], windowLocation[1]);

        // 脏区域在透明区域之外，不需要透传
        if (transparentRegion.quickReject(region)) {
            return;
        }

        // Reached only when the dirty area may overlap the transparent region; quickReject can let
        // a non-overlapping rect through, which just costs an extra request.
        parent.requestTransparentRegion(this);
    }

    /**
     * Posts the task only when the dirty rect goes from empty to non-empty, so a burst of
     * invalidations gives one run. Example: (0,0,10,10), then (5,5,20,20), then (30,30,40,40) give
     * one post and a dirty rect of (0,0,40,40). Posting at the front makes it run before other
     * queued messages.
     */
    private void accumulateDirtyRect(Rect rect) {
        boolean dirtyEmpty = dirtyRect.isEmpty();
        dirtyRect.union(rect);
        if (dirtyEmpty && !dirtyRect.isEmpty()) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.postAtFrontOfQueue(transparentRegionTask);
            }
        }
    }

    public MediaPlayerRootView(Context context) {
        super(context);
    }

    public MediaPlayerRootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayerRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The PlayerLayer parent's anchor flag wins; windowType is only used when the parent is not a
     * PlayerLayer.
     */
    public void updateFullScreenState(MediaPlayerConstants.WindowType windowType) {
        PlayerLayer parent = PlayerUtils.castTo(getParent(), PlayerLayer.class);
        if (parent != null) {
            fullScreen = parent.isFullScreenAnchor();
        } else {
            fullScreen = windowType == MediaPlayerConstants.WindowType.FULL;
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        return super.focusSearch(focused, direction);
    }

    /**
     * Only one listener is held; setting replaces it, and removal clears it only when the same
     * instance is passed.
     */
    private KeyEventListener keyEventCallback = null;

    public void setKeyEventCallback(KeyEventListener listener){
        keyEventCallback = listener;
    }

    public void removeKeyEventCallback(KeyEventListener listener){
        if(keyEventCallback == listener){
            keyEventCallback = null;
        }
    }

    /**
     * Gets the result of normal dispatch and can force the event to be consumed even when no child
     * handled it.
     */
    private boolean dispatchKeyAfterCallback(KeyEvent event, boolean processed) {
        if(keyEventCallback != null && keyEventCallback.onKeyWithFlag(event, processed)){
            return true;
        }
        return false;
    }

    /**
     * Can consume the event before any child sees it.
     */
    private boolean dispatchKeyBeforeCallback(KeyEvent event) {
        if(keyEventCallback != null && keyEventCallback.onKey(event)){
            return true;
        }
        return false;
    }

    /**
     * Order: null and key code 4095 return false without reaching children; then the
     * before-callback, then normal dispatch, then the after-callback with the dispatch result.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        TVCommonLog.isDebug();
        // 键值4095不向下分发
        if (keyCode == 4095) {
            TVCommonLog.isDebug();
            return false;
        }

        if(dispatchKeyBeforeCallback(event)){
            TVCommonLog.i(TAG,"dispatchKeyEvent: consumed by callback before dispatching");
            return true;
        }
        boolean processed = super.dispatchKeyEvent(event);
        if (dispatchKeyAfterCallback(event, processed)) {
            TVCommonLog.i(TAG,"dispatchKeyEvent: force consumed by callback after dispatching");
            return true;
        }
        return processed;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // The lifecycle manager gets the first chance to place focus; only when it declines does
        // the normal descendant search run.
        if (MediaPlayerManager.getLifecycleManager().reassignFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public int getDescendantFocusability() {
        TVCommonLog.isDebug();
        if (!isFullScreen()) {
            return FOCUS_BLOCK_DESCENDANTS;
        }
        return FOCUS_BEFORE_DESCENDANTS;
    }

    /**
     * Refreshes the cached flag from a PlayerLayer parent; with any other parent it logs and
     * returns the last value stored by this method or by updateFullScreenState.
     */
    public boolean isFullScreen() {
        PlayerLayer parent = PlayerUtils.castTo(getParent(), PlayerLayer.class);
        if (parent != null) {
            fullScreen = parent.isFullScreenAnchor();
        } else {
            TVCommonLog.w(TAG, "isFullScreen: " + getParent() + " is not a PlayerLayer!?");
        }
        return fullScreen;
    }

    public boolean isModuleShowing(Class<? extends AbstractModulePresenter> module) {
        AbstractModulePresenter abstractModulePresenter = getModule(module);
        return abstractModulePresenter != null && abstractModulePresenter.isShowing();
    }

    /**
     * Skips the update only when the type and modules map are the same objects and the stub maps
     * are equal. Stubs are copied into a new map so later changes to the caller's map do not reach
     * this view.
     */
    public void updateModules(IPlayerType moduleType, LinkedHashMap<Class, ModuleStub> moduleStubs, LinkedHashMap<Class, AbstractModulePresenter> modules) {
        if (this.playerType == moduleType && this.modules == modules
                && moduleStubs != null && moduleStubs.equals(this.moduleStubs)) {
            TVCommonLog.i(TAG, "updateModules equals currentPlayerType return ``` playerType = " + moduleType);
            return;
        }
        removeStaleModules(this.playerType, moduleType, this.modules, modules);
        this.playerType = moduleType;
        this.moduleStubs = new LinkedHashMap<>(moduleStubs);
        this.modules = modules;
    }

    /**
     * 比较差异视图，移除playerType，modules变化所致的多余视图
     */
    private void removeStaleModules(IPlayerType oldType, IPlayerType newType, LinkedHashMap<Class, AbstractModulePresenter> oldModules,
                                    LinkedHashMap<Class, AbstractModulePresenter> newModules) {
        // Nothing is removed when the type is unchanged, or when newModules is null.
        boolean changePlayerType = oldType != newType;
        if (changePlayerType && oldModules != null) {
            TVCommonLog.i(TAG, "updateModules  CHECK START last = " + oldType + "new = " + newType);
            for (Map.Entry<Class, AbstractModulePresenter> entry : oldModules.entrySet()) {
                Class clazz = entry.getKey();
                if (newModules != null && !newModules.containsKey(clazz)) {
                    AbstractModulePresenter oldPresenter = oldModules.get(clazz);
                    if (oldPresenter != null) {
                        TVCommonLog.isDebug();
                        oldPresenter.removeView();
                    }
                }
            }
            // Drops views that are still animating out after removal, so they do not keep drawing.
            clearDisappearingChildren();
        }
    }

    /**
     * 新老模块的移除视图，或重新布局
     */
    private void removeStaleViews(Map<Class, AbstractModulePresenter> lastModules,
                                  Map<Class, AbstractModulePresenter> newModules,
                                  Map<Class, ModuleStub> lastModuleStubList) {
        // Module classes kept in newModules hand their existing view to the new stub of the same
        // class so it is reused rather than inflated again. Relies on moduleStubs already holding
        // the new stubs, and newModules must be non-null whenever lastModules is.
        if (lastModules == null) {
            return;
        }
        for (Map.Entry<Class, AbstractModulePresenter> entry : lastModules.entrySet()) {
            Class clazz = entry.getKey();
            AbstractModulePresenter oldPresenter = entry.getValue();
            if (oldPresenter != null) {
                if (!newModules.containsKey(clazz)) {
                    TVCommonLog.isDebug();
                    oldPresenter.removeView();
                } else {
                    if (oldPresenter.isAttachedToMediaRootView()) {
                        attachModuleView(moduleStubs.get(clazz), (View) oldPresenter.getContentView());
                    }
                }
            } else if (lastModuleStubList != null) {
                ModuleStub oldModuleStub = lastModuleStubList.get(clazz);
                // With no old presenter, an already inflated old stub's view is reused instead.
                if (oldModuleStub != null && oldModuleStub.isInflated()) {
                    attachModuleView(moduleStubs.get(clazz), oldModuleStub.getView());
                }
            }
        }
        clearDisappearingChildren();
    }

    private void attachModuleView(ModuleStub moduleStub, View moduleView) {
        // A stub that is already inflated keeps its own view.
        if (moduleStub != null && moduleView != null && !moduleStub.isInflated()) {
            moduleStub.setView(moduleView);
        }
    }

    public void inflateModules(IPlayerType moduleType, PlayerModuleCenter moduleCenter) {
        boolean changePlayerType = playerType != moduleType;
        // Children are cleared only on the very first call; later calls reconcile views through
        // removeStaleViews.
        if (!lastResponsiveMode && getChildCount() > 0) {
            removeAllViews();
        }
        TVCommonLog.i(TAG, "inflateModules  playerType = " + moduleType + "mLastIsResponsiveMode = " + lastResponsiveMode + "isChangePlayerType = " + changePlayerType);
        lastResponsiveMode = true;
        playerType = moduleType;
        // The returned flag forces reconciliation and reordering even when the player type did not
        // change.
        boolean wasIntro = moduleCenter.createStubs(this);
        LinkedHashMap<Class, ModuleStub> oldModuleStubs = moduleStubs;
        LinkedHashMap<Class, AbstractModulePresenter> oldModules = modules;
        // The new stubs must be stored before removeStaleViews, which reads moduleStubs; modules
        // is only replaced after reconciliation.
        moduleStubs = moduleCenter.getStubs();
        LinkedHashMap<Class, AbstractModulePresenter> newModules = moduleCenter.getPresenters();
        if (changePlayerType || wasIntro) {
            removeStaleViews(oldModules, newModules, oldModuleStubs);
            reorderModuleViews();
        }
        modules = newModules;
    }

    /**
     * 获取当前播放程序模型
     */
    public <T extends AbstractModulePresenter> T getModule(Class<T> clazz) {
        if (modules != null && !modules.isEmpty()) {
            if (modules.containsKey(clazz)) {
                return PlayerUtils.castTo(modules.get(clazz), clazz);
            }
            // Fallback for a superclass query, e.g. asking for BaseVideoViewPresenter.class
            // returns the first registered presenter that is a subclass of it.
            for (AbstractModulePresenter presenter : modules.values()) {
                if (clazz.isInstance(presenter)) {
                    return clazz.cast(presenter);
                }
            }
        }
        return null;
    }

    /**
     * Puts module views that are children of this view into stub order at the start of the child
     * list. For each stub view, children ahead of it are moved to the end until it sits at
     * currentIndex. Example: children [B, A, C] with stub order A, B, C: for A, B is moved to give
     * [A, C, B]; for B, C is moved to give [A, B, C]; C is already in place. The inner loop ends
     * because the view is known to be a child and each move shifts a different child past it.
     */
    private void reorderModuleViews() {
        int currentIndex = 0;
        for (ModuleStub moduleStub : moduleStubs.values()) {
            View view = moduleStub.getView();
            if (view == null || view.getParent() != this) {
                continue;
            }
            int viewIndex = currentIndex++;
            while (true) {
                View child = getChildAt(viewIndex);
                if (child == view) {
                    break;
                } else {
                    bringChildToFront(child);
                }
            }
        }
    }

    /**
     * 按模块的index属性把视图插入到对应的层级位置
     */
    public void addModuleView(View child, ModuleStub moduleStub) {
        // Without a stub the view is appended on top.
        if (moduleStub == null) {
            addView(child);
        } else {
            int index = computeModuleIndex(moduleStub);
            TVCommonLog.isDebug();
            addView(child, index);
        }
    }

    public void addVideoView(View videoView, boolean overlay) {
        BaseVideoViewPresenter<?, ?, ?> videoViewPresenter = getModule(BaseVideoViewPresenter.class);
        attachVideoView(videoViewPresenter, videoView, overlay);
    }

    /**
     * 将指定的视频渲染视图添加到播放层次树中
     *
     * @param videoViewPresenter 负责播放器画面渲染的Presenter
     * @param videoView          视频渲染视图
     * @param overlay            true表示添加到最顶层；
     *                           false表示添加到最底层
     */
    private static void attachVideoView(BaseVideoViewPresenter<?, ?, ?> videoViewPresenter, View videoView, boolean overlay) {
        // Without the video presenter or its content view the render view is not attached
        // anywhere.
        if (videoViewPresenter == null) {
            TVCommonLog.w(TAG, "attachVideoView: missing video view presenter");
            return;
        }
        BaseVideoView videoRootView = (BaseVideoView) videoViewPresenter.getContentView();
        if (videoRootView == null) {
            TVCommonLog.w(TAG, "attachVideoView: missing content view");
            return;
        }

        if (videoView.getParent() == videoRootView) {
            // 当前的播放视图已添加到VideoRootView
            if (overlay) {
                // Already on top means no move and no relayout.
                if (videoRootView.getChildAt(videoRootView.getChildCount() - 1) != videoView) {
                    videoRootView.bringChildToFront(videoView);
                    videoRootView.requestDelayedLayout();
                }
            }
        } else {
            // Detached from any other parent first, because a view can have only one parent.
            PlayerUtils.removeFromParent(videoView);
            if (overlay) {
                videoRootView.addView(videoView);
                videoRootView.requestDelayedLayout();
            } else {
                videoRootView.addView(videoView, 0);
            }
        }
    }

    /**
     * True when the view is in the module's content group afterwards, including when it was
     * already there; false when the module or a ViewGroup content view is missing.
     */
    private <T extends AbstractModulePresenter<?, ?, ?, ?>> boolean attachViewToModule(View adView, Class<T> moduleType) {
        AbstractModulePresenter<?, ?, ?, ?> abstractModulePresenter = getModule(moduleType);
        if (abstractModulePresenter == null) {
            return false;
        }
        ViewGroup adGroup = PlayerUtils.castTo(abstractModulePresenter.getContentView(), ViewGroup.class);
        if (adGroup == null) {
            return false;
        }
        ViewGroup parent = PlayerUtils.castTo(adView.getParent(), ViewGroup.class);
        if (parent == adGroup) {
            return true;
        }
        if (parent != null) {
            parent.removeView(adView);
        }
        adGroup.addView(adView);
        return true;
    }

    public void addAdViews(PausedAdViews adViews) {
        // 暂停广告视图优先放入暂停广告模块，失败时放入广告播放模块
        attachViewToModule(adViews.getIvbAdView(), BaseAdPlayerPresenter.class);
        if (!attachViewToModule(adViews.getPausedAdView(), BasePauseAdPresenter.class)) {
            attachViewToModule(adViews.getPausedAdView(), BaseAdPlayerPresenter.class);
        }
    }

    // 根据模块的index属性与已添加的模块视图计算插入位置
    private int computeModuleIndex(ModuleStub moduleStub) {
        // Walks the stubs in order and stops at the first stub whose index is at least this one.
        // An attached stub gives its current view position; an unattached one gives the count of
        // attached stubs seen so far. The walk also stops when that count reaches the child count.
        // Example: stubs A(0), B(1), C(2, new), D(3) with A, B, D as the 3 children: A and B are
        // counted (1, 2) and skipped, C matches while unattached, so it is inserted at 2, before
        // D.
        int index = moduleStub.getIndex();
        if (moduleStubs == null || moduleStubs.isEmpty()) {
            TVCommonLog.e(TAG, "mModuleStubList is Empty!!!!!!!!! ");
        } else {
            int childCount = getChildCount();
            int validIndex = 0;
            for (ModuleStub stub : moduleStubs.values()) {
                if (stub == null || !stub.isAttachedTo(this) || ++validIndex < childCount) {
                    if (stub == null || stub.getIndex() < index) {
                        continue;
                    }
                    if (stub.isAttachedTo(this)) {
                        validIndex = stub.getViewIndex();
                    }
                }
                index = validIndex;
                break;
            }
        }
        // The result is clamped to [0, childCount] so addView never gets an out-of-range index;
        // with no match the stub's own index is clamped.
        if (index > getChildCount()) {
            TVCommonLog.e(TAG, "inflate mIndex >>> child count mIndex = " + index + "childCount = " + getChildCount());
            return getChildCount();
        } else if (index < 0) {
            index = 0;
        }
        return index;
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        boolean result = super.gatherTransparentRegion(region);
        // Keeps a copy of the gathered region for updateTransparentRegion to test dirty rects
        // against.
        this.transparentRegion.set(region);
        return result;
    }

    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        Rect rect = drawingRect;
        rect.set(dirty);
        // Converts the child-space dirty rect into this view's coordinates in the scratch rect,
        // leaving dirty itself unchanged for super.
        rect.offset(location[0] - getScrollX(), location[1] - getScrollY());
        accumulateDirtyRect(rect);
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onDescendantInvalidated(@NonNull View child, @NonNull View target) {
        Rect rect = drawingRect;
        // No dirty rect is given here, so the target's whole drawing rect is mapped into this
        // view's coordinates.
        target.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(target, rect);
        rect.offset(-getScrollX(), -getScrollY());
        accumulateDirtyRect(rect);
        super.onDescendantInvalidated(child, target);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @CallSuper
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        TVCommonLog.i(TAG, "onViewAdded: child = [" + (child == null ? null : child.getClass().getSimpleName()) + "], visibility = [" + (child != null ? ViewUtils.getVisibilityName(child.getVisibility()) : null) + "]");
        Widget layer = PlayerUtils.castTo(child, Widget.class);
        // A child that is not a Widget is cast to null and passed to the registry as-is.
        LayerRegistry.getInstance().register(layer);
    }

    @CallSuper
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        TVCommonLog.i(TAG, "onViewRemoved: child = [" + (child == null ? null : child.getClass().getSimpleName() + "]"));
        Widget layer = PlayerUtils.castTo(child, Widget.class);
        // Same cast as in onViewAdded, so a child that is not a Widget reaches unregister as null.
        LayerRegistry.getInstance().unregister(layer);
    }

    @CallSuper
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            TVCommonLog.i(TAG, "onVisibilityChanged: visibility = [" + ViewUtils.getVisibilityName(visibility) + "]");
        }
    }

    public void setGlideTag(Context context) {
        // The Glide request manager is bound to the application context, so it is not tied to the
        // hosting activity; it is stored under a view tag for code that reads that tag.
        RequestManager requestManager = GlideServiceHelper.getGlideService().with(context.getApplicationContext());
        setTag(PrimaryResIds.secondResId, requestManager);
    }

    /**
     * 检查是否有未进入过的模块，如果有，埋点上报模块显示
     */
    public void checkNoEnterModules() {
        if (modules == null) {
            return;
        }
        // Views without a presenter are collected and removed after the loop, since removing
        // children while indexing them would skip entries.
        List<View> invalidViews = null;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (!(view instanceof WindowModule)) {
                continue;
            }
            AbstractModulePresenter presenter = ((WindowModule) view).getPresenter();
            if (presenter == null) {
                TVCommonLog.e(TAG, "checkNoEnterModule  this view is wrong " + view);
                if (invalidViews == null) {
                    invalidViews = new ArrayList<>();
                }
                invalidViews.add(view);
                continue;
            }
            // Only visible WindowModule children whose presenter is absent from the current
            // modules are recorded.
            if (!modules.containsValue(presenter)) {
                if (view.getVisibility() == View.VISIBLE) {
                    presenter.recordUnEnterInvisible();
                }
            }
        }
        if (invalidViews != null) {
            for (View view : invalidViews) {
                removeView(view);
            }
        }
    }
}
