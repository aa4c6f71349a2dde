/*
 * Hosts the single shared media player root view, fetched from the lifecycle manager, and places
 * it either inside a mini-screen anchor's rectangle or across the whole layer in full screen. An
 * Anchor says where the picture goes, and setAnchor installs it. While the suppressor set reports
 * inactive, a mini-screen anchor is parked in pendingAnchor and restored once the set turns active
 * again. Adding and removing the player view runs through main-thread SHOW and HIDE messages; each
 * scheduling call and each anchor change cancels both first, so only the latest request runs.
 * Switching size changes focus, click and touch handling, and notifies the size listener and the
 * layer registry.
 */
package com.tencent.qqlivetv.windowplayer.window.core;

import com.lanvenex.video.R;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.widget.TVViewGroup;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;

import app.config2.PlayerUtils;
import app.config2.ValidatedKeySet;
import app.config2.Validator;

import java.util.concurrent.TimeUnit;

import collection.ParamMap;

import resids.PrimaryResIds;

import player.widget.monitor.LayerRegistry;
import player.widget.monitor.MiniScreenAware;

public class PlayerLayer extends TVViewGroup implements MiniScreenAware {

    /**
     * Includes the instance hash code so log lines from several layers can be told apart.
     */
    private final String tag;
    /**
     * Filled by the size listener when entering full screen, then handed back to it on the way to
     * mini screen and cleared.
     */
    private final ParamMap<View, Integer> miniScreenHiddenViews = new ParamMap<>();

    /**
     * Its callback, onPlayerEnabledChanged, parks or restores the anchor; isActive() is what
     * isEnabled() and getAnchor() treat as "not suppressed".
     */
    private final ValidatedKeySet suppressors = new ValidatedKeySet(this::onPlayerEnabledChanged);
    protected Anchor anchor = null;
    /**
     * Starts true so that init2's reset to mini screen is a no-op rather than a full mini-screen
     * switch.
     */
    private boolean miniScreen = true;
    /**
     * Holds an anchor while suppressed: either one received with no current anchor, or a
     * mini-screen anchor taken off when suppression began.
     */
    private Anchor pendingAnchor = null;

    private boolean pageResumed = false;
    private Drawable miniScreenBackground = null;

    private SizeSwitchListener sizeSwitchListener;

    /**
     * Runs on the main looper, so view add/remove from the SHOW and HIDE messages always happens
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final MediaPlayerRootView player = MediaPlayerManager.getLifecycleManager().getMediaPlayerRootView();
            switch (msg.what) {
                case HIDE_PLAYER_MSG:
                    // Removes the player only if this layer still owns it and there is either no
                    // anchor or the page/window/attach conditions fail at delivery time.
                    if (player.getParent() == PlayerLayer.this &&
                            (anchor == null || !canShowPlayer())) {
                        removeView(player);
                    }
                    break;
                case SHOW_PLAYER_MSG:
                    // Conditions are checked again at delivery, because a show can be queued
                    // before the page is resumed or the window becomes visible.
                    if (canShowPlayer()) {
                        if (player.getParent() != PlayerLayer.this) {
                            PlayerUtils.removeFromParent(player);
                            addView(player);
                        }
                        player.setVisibility(VISIBLE);
                        // Reports the player's current frame to the anchor straight after showing
                        // it, before the next layout pass.
                        syncAnchorBounds(player);
                    }
                    break;
            }
        }
    };

    /**
     * Both callbacks get the same reused map; onBecomeMiniScreen receives null when it is empty,
     * and the map is cleared right after the call, so a listener must not keep it.
     */
    public interface SizeSwitchListener {
        void onBecomeMiniScreen(ParamMap<View, Integer> hiddenViews);

        void onBecomeFullScreen(ParamMap<View, Integer> hiddenViews);
    }


    public PlayerLayer(Context context) {
        this(context, null);
    }

    public PlayerLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        tag = PlayerLayer.class.getSimpleName() + "_" + hashCode();
        init2();
    }

    /**
     * Enabled: restore a parked anchor, or re-show the layer if the current anchor is ready.
     * Disabled: a mini-screen anchor is detached and parked, while a full-screen anchor stays
     * attached and the layer only turns INVISIBLE.
     */
    private void onPlayerEnabledChanged(boolean enabled) {
        TVCommonLog.i(tag, "onPlayerEnabled: enabled = [" + enabled + "]");
        if (enabled) {
            if (pendingAnchor != null) {
                setAnchorInternal(pendingAnchor);
                pendingAnchor = null;
            } else if (anchor != null && anchor.isReady()) {
                setVisibility(VISIBLE);
            }
        } else {
            if (anchor == null) return;
            if (isMiniScreenAnchor()) {
                pendingAnchor = anchor;
                setAnchorInternal(null);
            } else {
                setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Kept as one instance so removeCallbacks can drop a copy already queued before posting again.
     */
    private final Runnable reassignFocusTask = this::reassignFocus4;

    /**
     * While the layer itself holds focus and has a child, it asks the lifecycle manager to move
     * focus, and re-posts itself each loop until focus has left the layer.
     */
    private void reassignFocus4() {
        handler.removeCallbacks(reassignFocusTask);
        if (isFocused() && getChildCount() > 0) {
            MediaPlayerManager.getLifecycleManager().reassignFocus();
            if (isFocused()) {
                handler.post(reassignFocusTask);
            } else {
                TVCommonLog.i(tag, "reassignFocus: focus reassigned");
            }
        }
    }

    /**
     * Sent to the front of the queue so the show beats any other pending main-thread work; any
     * pending hide is dropped first.
     */
    private void scheduleShowPlayer() {
        cancelScheduledMessages();
        Message message = handler.obtainMessage(SHOW_PLAYER_MSG);
        handler.sendMessageAtFrontOfQueue(message);
    }

    private void scheduleDelayedHide() {
        scheduleHide(true);
    }

    /**
     * Delayed hides wait 10 seconds (10,000 ms), so a quick anchor swap can cancel them; immediate
     * hides jump the queue like a show.
     */
    private void scheduleHide(boolean delay) {
        cancelScheduledMessages();
        Message message = handler.obtainMessage(HIDE_PLAYER_MSG);
        if (delay) {
            handler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(10));
        } else {
            handler.sendMessageAtFrontOfQueue(message);
        }
    }

    private void cancelScheduledMessages() {
        handler.removeMessages(SHOW_PLAYER_MSG);
        handler.removeMessages(HIDE_PLAYER_MSG);
    }

    /**
     * Returns null when the shared player has no parent or belongs to another ViewGroup, so
     * callers only lay out or move a player this layer owns.
     */
    private MediaPlayerRootView getAddedPlayerView() {
        final MediaPlayerRootView mediaPlayerRootView = MediaPlayerManager.getLifecycleManager().getMediaPlayerRootView();
        if (mediaPlayerRootView.getParent() == null) {
            return null;
        }
        if (mediaPlayerRootView.getParent() != this) {
            TVCommonLog.w(tag, "getAddedPlayerView: mMediaPlayerRootView is attached to other ViewGroup");
            return null;
        }
        return mediaPlayerRootView;
    }

    /**
     * A full-screen anchor always counts as content; a mini-screen one does only once its
     * anchorRect is non-empty, so a show is not scheduled for a zero-size window.
     */
    private boolean hasAnchorContent() {
        if (anchor == null) return false;
        if (!anchor.isMiniScreen()) {
            return true;
        } else {
            return !anchor.anchorRect.isEmpty();
        }
    }

    /**
     * Falls back to the shared player_layer id only when no positive id came from XML or code.
     */
    private void init2() {
        final int id = getId();
        TVCommonLog.i(tag, "init() called id = " + id + "R.id.player_layer = " + PrimaryResIds.player_layer);
        if (id <= 0) {
            setId(PrimaryResIds.player_layer);
        }
        EmptyAccessibilityDelegate.apply(this);
        // Leaves the layer GONE and queues the delayed hide, giving the starting state with no
        // anchor.
        setAnchorInternal(null);
        setClickable(true);
        setLongClickable(false);
        setWillNotDraw(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Replaces the current anchor. A null argument hides the layer and resets to mini screen; a
     * non-null one attaches the anchor, queues a show if the player is not ours yet, and
     * re-applies size state on first attach or when the size changes.
     */
    private void setAnchorInternal(Anchor a) {
        final boolean isFirstAnchor;
        // isFirstAnchor is true whenever the previous anchor was null, not only on the first call
        // ever.
        if (this.anchor != null) {
            isFirstAnchor = false;
            // The old anchor is detached before the field changes, so it stops reporting to this
            // layer.
            this.anchor.detach(this);
        } else {
            isFirstAnchor = true;
        }
        this.anchor = a;
        cancelScheduledMessages(); // 任何变化，都取消延迟隐藏或显示
        if (anchor == null) {
            setVisibility(GONE);
            // 重置状态
            innerSetMiniScreen2(true);
            // The player stays attached for 10 seconds in case a new anchor arrives; hiding
            // happens only if anchor is still null or the show conditions fail.
            scheduleDelayedHide();
        } else {
            // Moving from GONE to INVISIBLE lets layout run, while the layer is only made VISIBLE
            // later by onAnchorReady or a re-enable.
            if (getVisibility() == GONE) {
                setVisibility(INVISIBLE);
            }
            final View player = getAddedPlayerView();
            // Without an owned player there is no frame yet, so the anchor gets a zero rect until
            // the queued show syncs real bounds.
            if (player == null) {
                scheduleShowPlayer();
                anchor.attach(this, 0, 0, 0, 0);
            } else {
                anchor.attach(this, player.getLeft(), player.getTop(), player.getRight(), player.getBottom());
            }
            final boolean isMiniScreen = anchor.isMiniScreen();
            // 只有在第一次添加锚点，或者大小屏切换时，才重置状态
            if (isFirstAnchor || this.miniScreen != isMiniScreen) {
                innerSetMiniScreen2(isMiniScreen);
                requestLayout();
            }
        }
    }

    /**
     * Applies the size state only on an actual change. Mini screen blocks descendant focus, drops
     * the background and turns clicking on so performClick can expand. Full screen lets the player
     * take focus, fills the hidden-view map and paints an opaque dark background.
     */
    private void innerSetMiniScreen2(boolean isMiniScreen) {
        if (this.miniScreen == isMiniScreen) return;
        this.miniScreen = isMiniScreen;
        TVCommonLog.i(tag, "innerSetMiniScreen() called with: isMiniScreen = [" + isMiniScreen + "]");
        if (isMiniScreen) {
            if (sizeSwitchListener != null) {
                sizeSwitchListener.onBecomeMiniScreen(miniScreenHiddenViews.isEmpty() ? null : miniScreenHiddenViews);
                miniScreenHiddenViews.clear();
            }
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            setFocusable(false);
            setFocusableInTouchMode(false);
            setBackgroundDrawable(null);
            // A clickable mini layer receives the click that performClick turns into a switch to
            // full screen.
            setClickable(true);
        } else {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setClickable(false);
            // 进入全屏
            MediaPlayerManager.getLifecycleManager().reassignFocus();
            // If neither the reassignment nor requestFocus lands focus here, the cause is logged.
            // With no child at all, the show message is handled at once to add the player.
            if (!hasFocus() && !requestFocus()) {
                if (getChildCount() == 0) {
                    TVCommonLog.w(tag, "innerSetMiniScreen: no child to hold the focus. Do it now");
                    cancelScheduledMessages();
                    // Calls handleMessage directly instead of sending it, so the player is added
                    // within this call and can take focus right away.
                    handler.handleMessage(handler.obtainMessage(SHOW_PLAYER_MSG));
                    if (!requestFocus()) {
                        TVCommonLog.w(tag, "innerSetMiniScreen: new child failed to hold the focus");
                    }
                } else {
                    TVCommonLog.w(tag, "innerSetMiniScreen: child failed to hold the focus");
                }
            }
            if (sizeSwitchListener != null) {
                // Cleared before the call so the listener fills a fresh map for the later
                // mini-screen callback.
                miniScreenHiddenViews.clear();
                sizeSwitchListener.onBecomeFullScreen(miniScreenHiddenViews);
            }
            if (miniScreenBackground == null) {
                miniScreenBackground = new ColorDrawable(0xFF1E1E1E);
            }
            setBackgroundDrawable(miniScreenBackground);
        }
        // Tells the registry after every real size change, and also from the visibility callbacks
        // below.
        LayerRegistry.getInstance().notifyLayerChanged(this);
    }

    /**
     * Only acts when the requested size differs from the anchor's. The order differs by direction:
     * to full screen the anchor is updated before the layer, to mini screen the layer is updated
     * first.
     */
    private void setMiniScreen(boolean isMiniScreen) {
        if (anchor == null) {
            TVCommonLog.w(tag, "setMiniScreen: don't have any anchor");
            return;
        }
        final boolean mini = anchor.isMiniScreen();
        if (mini && !isMiniScreen) {
            TVCommonLog.i(tag, "setMiniScreen: switch to full screen");
            anchor.setMiniScreen(false);
            innerSetMiniScreen2(false);
            requestLayout();
        } else if (!mini && isMiniScreen) {
            TVCommonLog.i(tag, "setMiniScreen: switch to mini screen");
            innerSetMiniScreen2(true);
            anchor.setMiniScreen(true);
            requestLayout();
        }
    }

    /**
     * Called only for the side effects of isActive(); the result is discarded.
     */
    public void refreshSuppressors() {
        suppressors.isActive();
    }

    /**
     * While suppressed, the anchor being removed may be the parked one, which is cleared from
     * pendingAnchor, or a full-screen anchor that stayed attached, which is detached.
     */
    public void removeAnchor(Anchor anchor) {
        TVCommonLog.i(tag, "removeAnchor: mAnchor = [" + this.anchor + "]");
        TVCommonLog.i(tag, "removeAnchor: anchor = [" + anchor + "]");
        // An anchor that is neither parked nor current is ignored.
        if (!suppressors.isActive() && pendingAnchor == anchor) {
            pendingAnchor = null;
        } else if (this.anchor == anchor) {
            setAnchorInternal(null);
        }
    }

    /**
     * The logged value is whatever remove() returned, printed only if the set is still inactive
     * after the removal.
     */
    public void removeSuppressor(int suppressor) {
        TVCommonLog.i(tag, "removeSuppressor: suppressor = [" + suppressor + "]");
        Object alternative = suppressors.remove(suppressor);
        if (!suppressors.isActive()) {
            TVCommonLog.i(tag, "addSuppressor: suppressed by = [" + alternative + "]");
        }
    }

    public void updateTransparentRegion() {
        requestTransparentRegion(this);
    }

    /**
     * The flag plus assertion catches a re-entrant toggle during the switch. Returns false only
     * when there is no anchor.
     */
    public boolean toggleMiniScreen() {
        DevAssertion.mustNot(switchingMiniScreen);
        if (anchor == null) {
            return false; // no anchor
        }
        switchingMiniScreen = true;
        setMiniScreen(!anchor.isMiniScreen());
        switchingMiniScreen = false;
        return true;
    }

    private boolean switchingMiniScreen = false;

    /**
     * Ignores notices from any anchor other than the current one. Makes sure the player is
     * attached and visible, and the first time the layer itself becomes VISIBLE it syncs the size
     * state to the anchor.
     */
    void onAnchorReady(Anchor anchor) {
        if (anchor != this.anchor) {
            TVCommonLog.e(tag, "onAnchorReady: anchor not match");
            return;
        }
        final View player = getAddedPlayerView();
        if (player == null) {
            TVCommonLog.w(tag, "onAnchorReady: player is not attach but anchor is ready");
            scheduleShowPlayer();
        } else if (player.getVisibility() != VISIBLE) {
            player.setVisibility(VISIBLE);
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            innerSetMiniScreen2(anchor.isMiniScreen());
        }
    }

    public boolean isFullScreen() {
        return !miniScreen;
    }

    /**
     * The picture shows while the layer is on screen and holds a ready anchor.
     */
    @Override
    public boolean isPlayerVisible() {
        return isShown() && hasVisibleAnchor();
    }

    @Override
    public boolean isShowing() {
        return isShown();
    }

    @Override
    public boolean isWindowAttached() {
        return isAttachedToWindow();
    }

    /**
     * In mini screen, touches reach children only when they fall inside the owned player's frame,
     * edges included. Example: player at x 100..500, touch at x 600 returns false and the event
     * passes to views below.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (miniScreen) {
            // 播放器区域之外，不分发事件
            if (hasVisibleAnchor()) {
                FrameLayout addedPlayerView = getAddedPlayerView();
                if (addedPlayerView != null) {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    if (addedPlayerView.getLeft() <= x && x <= addedPlayerView.getRight()
                            && addedPlayerView.getTop() <= y && y <= addedPlayerView.getBottom()) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
            }
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The suppressor validates only while the lifecycle manager reports that the player has been
     * entered.
     */
    public void addSuppressorUntilPlayerEntered(int suppressor) {
        addSuppressor(suppressor, MediaPlayerManager.getLifecycleManager()::hasEnterPlayer);
    }

    public void addSuppressor(int suppressor, Validator validator) {
        TVCommonLog.i(tag, "addSuppressor: suppressor = [" + suppressor + "]");
        suppressors.put(suppressor, validator);
    }

    /**
     * While suppressed it returns pendingAnchor, even if a full-screen anchor is still attached in
     * anchor.
     */
    public Anchor getAnchor() {
        return suppressors.isActive() ? this.anchor : this.pendingAnchor;
    }

    /**
     * The caller's validator is combined with the "player entered" check; both must hold.
     */
    public void addSuppressorWhen(int suppressor, Validator validator) {
        addSuppressor(suppressor, () -> isSuppressorActive(validator));
    }

    private static boolean isSuppressorActive(Validator validator) {
        return validator.isValid() && MediaPlayerManager.getLifecycleManager().hasEnterPlayer();
    }

    public void releaseSuppressor(int suppressor) {
        suppressors.remove(suppressor);
    }

    /**
     * Overrides View's enabled flag, so "enabled" here means the suppressor set is active.
     */
    @Override
    public boolean isEnabled() {
        return suppressors.isActive();
    }

    /**
     * Clearing goes through the set, which is built with onPlayerEnabledChanged as its change
     * callback.
     */
    public void clearAllSuppressors2() {
        TVCommonLog.i(tag, "clearAllSuppressors() called");
        suppressors.clear();
    }

    /**
     * @param player 播放器的偏移，和位置
     */

    public void syncAnchorBounds(View player) {
        // Passes the player's layout frame in this layer's coordinates to the anchor; does nothing
        // without an anchor.
        if (anchor != null) {
            anchor.setPlayerRect(player.getLeft(), player.getTop(), player.getRight(), player.getBottom());
        }
    }

    /**
     * Consumes back only for a full-screen anchor: true if beforeRestoreSmallPlayer handles it,
     * otherwise the result of doSwitchPlayerSize. Mini screen or no anchor returns false.
     */
    public boolean handleBackPressed2() {
        TVCommonLog.i(tag, "handleBackPressed() called");
        boolean loss = anchor != null && !anchor.isMiniScreen();
        if (loss) {
            loss = BaseLifecycleManager.beforeRestoreSmallPlayer();
            if (!loss) {
                loss = BaseLifecycleManager.doSwitchPlayerSize();
            } else {
                TVCommonLog.i(tag, "handleBackPressed() beforeRestoreSmallPlayer");
            }
        }
        TVCommonLog.i(tag, "handleBackPressed() returned: " + loss);
        return loss;
    }


    public boolean hasAnchor() {
        return anchor != null;
    }

    /**
     * "Visible" here means the anchor reports ready, which gates touches in mini screen and the
     * click-to-expand.
     */
    public boolean hasVisibleAnchor() {
        return anchor != null && anchor.isReady();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LayerRegistry.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LayerRegistry.getInstance().unregister(this);
    }


    /**
     * All three must hold: page resumed, window visible and attached. Both message handlers check
     * this again at delivery.
     */
    public boolean canShowPlayer() {
        return pageResumed && getWindowVisibility() == VISIBLE && ViewCompat.isAttachedToWindow(PlayerLayer.this);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focus on the layer itself while it has a child is passed on through the posted
        // reassignment loop.
        if (gainFocus && getChildCount() > 0) {
            TVCommonLog.w(tag, "reassignFocus: gain focus from child!");
            handler.removeCallbacks(reassignFocusTask);
            handler.post(reassignFocusTask);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Mini screen intercepts every touch that reached it, so children never get it and the
        // layer's own click logic runs.
        if (miniScreen) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * Only the player is laid out, at its measured size. Its origin is the anchor rect's corner in
     * mini screen, (0,0) in full screen, and its current position with no anchor or an empty rect.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final FrameLayout addedPlayerView = getAddedPlayerView();
        if (addedPlayerView != null && addedPlayerView.getVisibility() != GONE) {
            final int width = addedPlayerView.getMeasuredWidth();
            final int height = addedPlayerView.getMeasuredHeight();
            final int layoutLeft;
            final int layoutTop;
            if (anchor != null) {
                if (anchor.isMiniScreen()) {
                    if (!anchor.anchorRect.isEmpty()) {
                        layoutLeft = anchor.anchorRect.left;
                        layoutTop = anchor.anchorRect.top;
                    } else {
                        layoutLeft = addedPlayerView.getLeft();
                        layoutTop = addedPlayerView.getTop();
                    }
                } else {
                    layoutLeft = 0;
                    layoutTop = 0;
                }
            } else {
                layoutLeft = addedPlayerView.getLeft();
                layoutTop = addedPlayerView.getTop();
            }
            // Example: measured 640x360 with anchor rect at (100,50) lays out to
            // (100,50)-(740,410), and that frame is then sent to the anchor.
            addedPlayerView.layout(layoutLeft, layoutTop, layoutLeft + width, layoutTop + height);
            syncAnchorBounds(addedPlayerView);
            // Layout is requested again after each pass while the anchor has a rect but is not
            // ready, and this repeats until it reports ready.
            if (anchor != null && !anchor.anchorRect.isEmpty() && !anchor.isReady()) {
                requestLayout();
            }
        } else if (canShowPlayer() && hasAnchorContent()) {
            scheduleShowPlayer();
        }
    }

    /**
     * The layer always takes the full size it is offered. The player gets the anchor rect size in
     * mini screen, the layer size in full screen, and its current size otherwise.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final FrameLayout addedPlayerView = getAddedPlayerView();
        if (addedPlayerView == null) {
            if (hasAnchorContent()) {
                scheduleShowPlayer();
            }
        } else {
            final int measureWidth;
            final int measureHeight;
            if (anchor != null) {
                // anchor is not null
                if (anchor.isMiniScreen()) {
                    if (!anchor.anchorRect.isEmpty()) {
                        measureWidth = anchor.anchorRect.width();
                        measureHeight = anchor.anchorRect.height();
                    } else {
                        measureWidth = addedPlayerView.getWidth();
                        measureHeight = addedPlayerView.getHeight();
                    }
                } else {
                    measureWidth = width;
                    measureHeight = height;
                }
            } else {
                // anchor is null
                measureWidth = addedPlayerView.getWidth();
                measureHeight = addedPlayerView.getHeight();
            }
            // Each dimension is capped at the layer's size. Example: layer 1920x1080 and rect
            // 2000x300 give an exact 1920x300.
            addedPlayerView.measure(MeasureSpec.makeMeasureSpec(Math.min(measureWidth, width), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.min(measureHeight, height), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);

    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        TVCommonLog.i(tag, "onViewAdded: child = [" + child + "]");
        // A child added while the layer holds focus gets focus through the reassignment loop.
        if (isFocused()) {
            TVCommonLog.w(tag, "reassignFocus: goto reassign focus to child");
            handler.removeCallbacks(reassignFocusTask);
            handler.post(reassignFocusTask);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        TVCommonLog.i(tag, "onViewRemoved: child = [" + child + "]");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            TVCommonLog.i(tag, "onVisibilityChanged: visibility = [" + ViewUtils.getVisibilityName(visibility) + "]");
        }
        LayerRegistry.getInstance().notifyLayerChanged(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        TVCommonLog.i(tag, "onWindowVisibilityChanged() called with: visibility = [" + ViewUtils.getVisibilityName(visibility) + "]");
        // Shows when attached, window visible and there is content; any other change hides at once
        // rather than after the 10-second delay.
        if (ViewCompat.isAttachedToWindow(this) && visibility == VISIBLE && hasAnchorContent()) {
            scheduleShowPlayer();
        } else {
            scheduleHide(false);
        }
        LayerRegistry.getInstance().notifyLayerChanged(this);
    }

    @Override
    public boolean performClick() {
        // A click on a mini-screen layer with a ready anchor switches to full screen and always
        // reports handled.
        if (miniScreen && hasVisibleAnchor()) {
            setMiniScreen(false);
            super.performClick();
            return true;
        }
        return super.performClick();
    }

    /**
     * Ignores the current and the parked anchor. While suppressed with no current anchor the new
     * one is parked; otherwise, suppressed or not, it replaces the current anchor directly.
     */
    public void setAnchor(Anchor anchor) {
        final boolean enabled = suppressors.isActive();
        TVCommonLog.i(tag, "setAnchor: mAnchor.hash = [" + System.identityHashCode(this.anchor) + "], mPendingAnchor.hash = ["
                + System.identityHashCode(this.pendingAnchor) + "], anchor.hash = [" + System.identityHashCode(anchor)
                + "], enabled = [" + enabled + "]");
        if (anchor == this.anchor) {
            return;
        }
        if (anchor == this.pendingAnchor) {
            return;
        }
        if (!enabled && this.anchor == null) {
            this.pendingAnchor = anchor;
        } else {
            setAnchorInternal(anchor);
        }
    }

    /**
     * Repeat values are ignored; resuming with content shows the player, and anything else hides
     * it at once.
     */
    public void setPageResumed(boolean pageResumed) {
        if (pageResumed == this.pageResumed) {
            return;
        }
        TVCommonLog.i(tag, "setPageResumed: " + pageResumed);
        this.pageResumed = pageResumed;
        if (pageResumed && hasAnchorContent()) {
            scheduleShowPlayer();
        } else {
            scheduleHide(false);
        }
    }

    public void setPlayerSizeSwitchListener(SizeSwitchListener listener) {
        this.sizeSwitchListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public boolean isFullScreenAnchor() {
        return anchor != null && !anchor.isMiniScreen();
    }

    public boolean isMiniScreenAnchor() {
        return anchor != null && anchor.isMiniScreen();
    }

    public boolean isPageResumed() {
        return pageResumed;
    }

    private static final int SHOW_PLAYER_MSG = 1;

    private static final int HIDE_PLAYER_MSG = 0;

    /**
     * Only acts while the layer is VISIBLE. An anchor that became mini screen hides the layer and
     * resets the mini state. A full-screen anchor that is not visible just hides the layer.
     * onAnchorReady or a re-enable can make it VISIBLE again.
     */
    public void onAnchorStateChanged(Anchor notifier) {
        if (notifier != this.anchor) {
            TVCommonLog.e(tag, "onAnchorReady: anchor not match");
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (notifier.isMiniScreen()) {
            setVisibility(INVISIBLE);
            innerSetMiniScreen2(true);
        } else if (!notifier.isVisible()) {
            setVisibility(INVISIBLE);
        }
    }
}
