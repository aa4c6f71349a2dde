/*
 * Hosts the shared player root view from WindowPlayerManager and places it over the current
 * PlayerAnchor. In mini screen the player sits at the anchor's rect; in full screen it covers the
 * whole layer. Anchors arrive through setAnchor and removeAnchor, and while any suppressor is
 * registered the player is disabled and the anchor waits as pending until the suppressors clear.
 * Attaching and removing the player view go through a main-looper Handler, so visibility,
 * lifecycle and window changes collapse into a single pending attach or hide message. In mini
 * screen the layer takes touches over the player, and a click switches it to full screen, where it
 * becomes focusable, paints black and hands focus to the player.
 */
package com.tencent.qqlivetv.windowplayer.core;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.e.o;
import android.support.v4.e.p;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.windowplayer.module.view.MediaPlayerRootView;

import java.util.BitSet;
import java.util.concurrent.TimeUnit;

/**
 * The layout to play video.
 */
public class PlayerLayer extends ViewGroup implements LifecycleObserver {
    /**
     * Callback that never stops suppressing, so a suppressor added with it stays until
     * removeSuppressor is called for its key.
     */
    private static final Suppressor alwaysTrueSuppressor = () -> true;
    private PlayerSizeSwitchListener sizeSwitchListener;
    /**
     * to maintain the focused views.
     */
    private final o<View, Integer> focusedViews = new o();
    /**
     * Suppressor callbacks keyed by int; the player is enabled only while suppressors.b() reports
     * zero.
     */
    private final p<Suppressor> suppressors = new p();
    /**
     * Reused scratch set for syncSuppressors, so no BitSet is allocated on each setAnchor call.
     */
    private final BitSet indexesToRemove = new BitSet();
    private PlayerAnchor anchor = null;
    private boolean miniScreen = true;
    private boolean playerEnabled = true;
    /**
     * Anchor held back while the player is disabled; setPlayerEnabled(true) promotes it to the
     * current anchor.
     */
    private PlayerAnchor pendingAnchor = null;
    /**
     * Last seen RESUMED state of the lifecycle owner, compared in onLifecycle so that only
     * transitions act.
     */
    private boolean resumed = false;
    /**
     * The background for full screen mode
     *
     * @see #innerSetMiniScreen2(boolean)
     */
    private Drawable blackBackground = null;
    /**
     * True only while toggleMiniScreen runs setMiniScreen, so a nested toggle can be caught.
     */
    private boolean switchingScreen = false;
    /**
     * Message 0 removes the player view and message 1 attaches it; both re-check their conditions
     * when they run rather than when they are posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MediaPlayerRootView playerView = WindowPlayerManager.getInstance().getPlayerRootView();
            switch (msg.what) {
                // The hide runs only if this layer still owns the player and, at run time, there
                // is no anchor or the layer is not visible to the user.
                case 0:
                    if (playerView.getParent() == PlayerLayer.this
                            && (anchor == null || !isVisibleToUser())) {
                        removeView(playerView);
                    }
                    break;
                // Re-parents the shared player view into this layer, detaching it from any other
                // parent first, then reports its new bounds to the anchor.
                case 1:
                    if (isVisibleToUser()) {
                        StringUtils.removeFromParent(playerView);
                        addView(playerView);
                        playerView.setVisibility(View.VISIBLE);

                        notifyAnchorLayout(playerView);
                    }
                    break;
            }
        }
    };
    /**
     * Kept as one instance so handler.removeCallbacks can drop an already queued copy before a
     * repost.
     */
    private final Runnable reassignFocusTask = () -> reassignFocus();
    /**
     * The hashCode suffix tells several PlayerLayer instances apart in the logs.
     */
    private final String logTag;

    public PlayerLayer(Context context) {
        this(context, null);
    }

    public PlayerLayer(Context context, AttributeSet set) {
        super(context, set);
        logTag = PlayerLayer.class.getSimpleName() + "_" + this.hashCode();
        initView();
    }

    private void initView() {
        TVCommonLog.i(logTag, "init() called");

        setId(R.id.player_layer);
        updateAnchor(null);
        setClickable(true);
        setLongClickable(false);
        setWillNotDraw(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * In mini screen a touch is dispatched only while the anchor is active and only if it falls
     * inside the player view's bounds, edges included. For example, with the player at left 100
     * and right 500, a touch at x 50 returns false and reaches the views behind the layer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (miniScreen) {
            if (isAnchorActive()) {
                MediaPlayerRootView playerView = getAddedPlayerView();
                if (playerView != null) {
                    float evX = ev.getX();
                    float evY = ev.getY();
                    if (playerView.getLeft() <= evX
                            && evX <= playerView.getRight()
                            && playerView.getTop() <= evY
                            && evY <= playerView.getBottom()) {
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
     * Intercepting sends an accepted touch to this layer's own onTouchEvent, where being clickable
     * turns a tap into performClick.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 小屏时，接管所有touch事件
        if (miniScreen) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        if (miniScreen && isAnchorActive()) {
            // 小屏，且开启播放器，切换为全屏
            setMiniScreen(false);
            super.performClick();
            return true;
        } else {
            return super.performClick();
        }
    }

    /**
     * Set the anchor. While the player is disabled, the anchor is kept as pending.
     *
     * @param anchor the view should have the area for video playing.
     */
    void setAnchor(final PlayerAnchor anchor) {
        TVCommonLog.i(logTag, "setAnchor: mAnchor = [" + this.anchor
                + "], anchor = [" + anchor + "], mEnable = [" + playerEnabled + "]");
        // Expired suppressors are dropped first, so a callback that stopped suppressing can
        // re-enable the player and let this anchor become current instead of pending.
        syncSuppressors();
        if (playerEnabled) {
            if (this.anchor != anchor) {
                updateAnchor(anchor);
            }
        } else {
            if (pendingAnchor != anchor) {
                pendingAnchor = anchor;
            }
        }
    }

    /**
     * While the player is disabled this returns the pending anchor, which is the one
     * setPlayerEnabled(true) will restore.
     */
    public PlayerAnchor getAnchor() {
        return playerEnabled ? anchor : pendingAnchor;
    }

    /**
     * Remove the anchor. An anchor that is neither the current nor the pending anchor is ignored.
     *
     * @param anchor the anchor to removed.
     */
    void removeAnchor(final PlayerAnchor anchor) {
        TVCommonLog.i(logTag, "removeAnchor: mAnchor = [" + this.anchor + "]");
        TVCommonLog.i(logTag, "removeAnchor: anchor = [" + anchor + "]");
        if (playerEnabled) {
            if (this.anchor == anchor) {
                updateAnchor(null);
            }
        } else {
            if (pendingAnchor == anchor) {
                pendingAnchor = null;
            }
        }
    }

    /**
     * The layer always takes the full size its parent offers, and the player is measured exactly
     * within it. For example, a 1280x720 anchor rect in a 1920x1080 layer gives 1280x720, and a
     * 2000-wide rect is clamped to 1920.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        MediaPlayerRootView playerView = getAddedPlayerView();
        if (playerView == null) {
            // With no player attached, an attach is queued when the anchor has a rect or
            // isAnchorMini is false, which includes having no anchor at all.
            if(hasAnchorRect() || ! isAnchorMini()) {
                postAttachPlayer();
            }
        } else {
            int viewWidth;
            int viewHeight;
            if (anchor != null) {
                if (anchor.isMiniScreen()) {
                    // a small screen rect
                    if (! anchor.anchorRect.isEmpty()) {
                        // if anchor rect is not empty, use it.
                        viewWidth = anchor.anchorRect.width();
                        viewHeight = anchor.anchorRect.height();
                    } else {
                        // if anchor rect is empty, use current size.
                        viewWidth = playerView.getWidth();
                        viewHeight = playerView.getHeight();
                    }
                } else {
                    // full screen
                    viewWidth = parentWidth;
                    viewHeight = parentHeight;
                }
            } else {
                // we don't know the anchor rect, never change its size.
                viewWidth = playerView.getWidth();
                viewHeight = playerView.getHeight();
            }
            // The view size must not out of the PlayerLayer size.
            playerView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            Math.min(viewWidth, parentWidth),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            Math.min(viewHeight, parentHeight),
                            View.MeasureSpec.EXACTLY)
            );
        }
        setMeasuredDimension(parentWidth, parentHeight);
    }

    /**
     * The player keeps its measured size; only its left and top are chosen here, and the final
     * bounds are then reported back to the anchor.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MediaPlayerRootView playerView = getAddedPlayerView();
        if (playerView == null || playerView.getVisibility() == View.GONE) {
            // make the player attached.
            if (isVisibleToUser() && hasAnchorRect()) {
                postAttachPlayer();
            }
            return;
        }
        int viewWidth = playerView.getMeasuredWidth();
        int viewHeight = playerView.getMeasuredHeight();
        final int viewLeft;
        final int viewTop;
        final int viewRight;
        final int viewBottom;
        if (anchor != null) {
            if (anchor.isMiniScreen()) {
                // a small screen rect
                if (!anchor.anchorRect.isEmpty()) {
                    // if anchor rect is not empty, always use its location.
                    viewLeft = anchor.anchorRect.left;
                    viewTop = anchor.anchorRect.top;
                } else {
                    // if anchor rect is empty, don't care the anchor location.
                    viewLeft = playerView.getLeft();
                    viewTop = playerView.getTop();
                }
            } else {
                // full screen, full player layer
                viewLeft = 0;
                viewTop = 0;
            }
        } else {
            // we don't know the anchor rect, never change its location.
            viewLeft = playerView.getLeft();
            viewTop = playerView.getTop();
        }
        viewRight = viewLeft + viewWidth;
        viewBottom = viewTop + viewHeight;
        playerView.layout(viewLeft, viewTop, viewRight, viewBottom);
        notifyAnchorLayout(playerView);
        if (anchor != null && !anchor.anchorRect.isEmpty() && ! anchor.isActive()) {
            // anchor has a rect but is not active yet: layout again.
            requestLayout();
        }
    }

    /* package-private */ boolean toggleMiniScreen() {
        // Returns false when there is no anchor. Otherwise it flips the anchor's current mode and
        // returns true.
        DevAssertion.mustNot(switchingScreen);
        if (anchor == null) {
            return false;
        }
        switchingScreen = true;
        setMiniScreen(!anchor.isMiniScreen());
        switchingScreen = false;
        return true;
    }

    /**
     * The old anchor is detached before it is replaced. Cancelling pending messages keeps an
     * earlier delayed hide from removing the player once a new anchor is set.
     */
    private void updateAnchor(PlayerAnchor anchor) {
        if(this.anchor != null) {
            this.anchor.detach(this);
        }
        this.anchor = anchor;
        removePendingMessages();
        if (this.anchor != null) {
            // A GONE view is neither measured nor laid out, so INVISIBLE lets layout place the
            // player before onAnchorReady makes the layer VISIBLE.
            if (getVisibility() == GONE) {
                setVisibility(INVISIBLE);
            }
            MediaPlayerRootView playerView = getAddedPlayerView();
            if (playerView == null) {
                postAttachPlayer();
                // The player's bounds are not known yet, so the anchor is attached with a zero
                // rect.
                this.anchor.attach(this, 0, 0, 0, 0);
            } else {
                this.anchor.attach(
                        this, playerView.getLeft(), playerView.getTop(), playerView.getRight(),
                        playerView.getBottom()
                );
            }
        } else {
            // Without an anchor the layer hides and returns to mini-screen focus mode. The player
            // view is removed after 10 seconds unless a new attach or hide message replaces that
            // one first.
            setVisibility(GONE);
            innerSetMiniScreen2(true);
            postHideDelayed();
        }
    }

    /**
     * Acts only when the requested mode differs from the anchor's. Going full, the anchor is
     * updated before the layer; going mini, the layer and its listener go first. Either way
     * requestLayout then resizes the player.
     */
    private void setMiniScreen(boolean miniScreen) {
        if (anchor == null) {
            TVCommonLog.w(logTag, "setMiniScreen: don't have any anchor");
            return;
        }
        boolean origin = anchor.isMiniScreen();
        if (origin && !miniScreen) {
            TVCommonLog.i(logTag, "setMiniScreen: switch to full screen");
            anchor.setMiniScreen(false);
            innerSetMiniScreen2(false);
            requestLayout();
        } else if (!origin && miniScreen) {
            TVCommonLog.i(logTag, "setMiniScreen: switch to mini screen");
            innerSetMiniScreen2(true);
            anchor.setMiniScreen(true);
            requestLayout();
        }
    }

    /**
     * Tracks the layer's focus and touch mode separately from the anchor's flag, and returns early
     * when it is unchanged so the listener fires once per switch.
     */
    private void innerSetMiniScreen2(boolean isMiniScreen) {
        if (miniScreen == isMiniScreen) {
            return;
        }
        miniScreen = isMiniScreen;
        TVCommonLog.i(
                logTag,
                "innerSetMiniScreen() called with: "
                        + "isMiniScreen = [" + isMiniScreen + "]");
        if (isMiniScreen) {
            if (sizeSwitchListener != null) {
                // The listener gets null when no views were recorded. The map is cleared after the
                // callback only when a listener is set.
                sizeSwitchListener.onSwitchToMiniScreen(focusedViews.isEmpty() ? null : focusedViews);

                focusedViews.clear();
            }

            // 切换成小屏时，取消焦点
            setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            setFocusable(false);
            setFocusableInTouchMode(false);

            setBackgroundDrawable(null);
            setClickable(true);
        } else {
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setClickable(false);

            WindowPlayerManager.getInstance().requestPlayerFocus();

            if (sizeSwitchListener != null) {
                // The same map is cleared and handed to the listener to fill, then passed back to
                // it on the switch to mini screen.
                focusedViews.clear();
                sizeSwitchListener.onSwitchToFullScreen(focusedViews);
            }

            // Created lazily once and reused for every later switch to full screen.
            if (blackBackground == null) {
                blackBackground = new ColorDrawable(Color.BLACK);
            }

            setBackgroundDrawable(blackBackground);
        }
    }

    boolean isAnchorMini() {
        return anchor != null && anchor.isMiniScreen();
    }

    /**
     * Returns the player view only when this layer is its parent. It returns null when the view is
     * detached or owned by another ViewGroup, and callers treat that as not attached.
     */
    private MediaPlayerRootView getAddedPlayerView() {
        MediaPlayerRootView playerView = WindowPlayerManager.getInstance().getPlayerRootView();
        if (playerView.getParent() == null) {
            return null;
        } else if (playerView.getParent() != this) {
            TVCommonLog.w(logTag, "getAddedPlayerView: mMediaPlayerRootView is attached to other ViewGroup");
            return null;
        } else {
            return playerView;
        }
    }

    /**
     * 处理是否消耗BACK键。
     *
     * @return 是否消耗BACK键。
     */
    public boolean handleBackPressed2() {
        TVCommonLog.i(logTag, "handleBackPressed() called");
        // Back is consumed only in full screen and only when WindowPlayerManager.handleBackPressed
        // returns true; mini screen never consumes it.
        boolean consumed = anchor != null && ! anchor.isMiniScreen() && WindowPlayerManager.handleBackPressed();
        TVCommonLog.i(logTag, "handleBackPressed() returned: " + consumed);
        return consumed;
    }

    /**
     * 设置播放器大小切换监听器。
     *
     * @param listener the listener
     */
    public void setPlayerSizeSwitchListener(PlayerSizeSwitchListener listener) {
        sizeSwitchListener = listener;
    }

    /**
     * 通知系统重新计算透明区域。
     */
    public void refreshTransparentRegion() {
        requestTransparentRegion(this);
    }

    /**
     * Calls from an anchor that is not current are ignored. The layer becomes visible and syncs
     * its focus mode to the anchor only when it was not already VISIBLE.
     */
    void onAnchorReady(PlayerAnchor anchor) {
        if (anchor != this.anchor) {
            TVCommonLog.e(logTag, "onAnchorReady: anchor not match");
            return;
        }
        MediaPlayerRootView playerView = getAddedPlayerView();
        if (playerView == null) {
            TVCommonLog.w(logTag, "onAnchorReady: player is not attach but anchor is ready");
            postAttachPlayer();
        } else {
            if (playerView.getVisibility() != VISIBLE) {
                playerView.setVisibility(VISIBLE);
            }
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            innerSetMiniScreen2(anchor.isMiniScreen());
        }
    }

    /**
     * Only a mini-screen anchor hides the layer. INVISIBLE rather than GONE keeps measure and
     * layout running for the player.
     */
    void onAnchorHidden(PlayerAnchor anchor) {
        if (anchor != this.anchor) {
            TVCommonLog.e(logTag, "onAnchorReady: anchor not match");
            return;
        }
        if (anchor.isMiniScreen()) {
            if (getVisibility() == VISIBLE) {
                // 小屏时隐藏
                setVisibility(INVISIBLE);
                innerSetMiniScreen2(true);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            TVCommonLog.i(logTag, "onVisibilityChanged: visibility = ["
                            + ViewUtils.getVisibilityName(visibility) + "]");
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        TVCommonLog.i(logTag, "onViewAdded: child = [" + child + "]");
        // A new child while the layer itself holds focus triggers a focus handoff; removing the
        // earlier post keeps at most one task queued.
        if (isFocused()) {
            TVCommonLog.w(logTag, "reassignFocus: goto reassign focus to child");
            handler.removeCallbacks(reassignFocusTask);
            handler.post(reassignFocusTask);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        TVCommonLog.i(logTag, "onViewRemoved: child = [" + child + "]");
    }

    private void removePendingMessages() {
        handler.removeMessages(1);
        handler.removeMessages(0);
    }

    /**
     * Any pending attach or hide is cancelled, and the attach is queued ahead of other main-thread
     * messages. The handler still checks isVisibleToUser when the message runs.
     */
    private void postAttachPlayer() {
        removePendingMessages();
        Message msg = handler.obtainMessage(1);
        handler.sendMessageAtFrontOfQueue(msg);
    }

    private void postHideDelayed() {
        postHide(true);
    }

    /**
     * Each post replaces any pending attach or hide, so only the latest request runs. The delayed
     * form waits 10000 ms.
     */
    private void postHide(boolean delay) {
        removePendingMessages();
        Message msg = handler.obtainMessage(0);
        if (delay) {
            long delayTimeout = TimeUnit.SECONDS.toMillis(10);
            handler.sendMessageDelayed(msg, delayTimeout);
        } else {
            handler.sendMessage(msg);
        }
    }

    private void notifyAnchorLayout(final View child) {
        if (anchor != null) {
            anchor.onPlayerLayout(
                    child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
    }

    /**
     * Receives every lifecycle event but acts only when the resumed state flips. Becoming resumed
     * with an anchor rect queues an attach. Leaving RESUMED, or resuming without a rect, queues an
     * immediate hide.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onLifecycle(LifecycleOwner owner) {
        boolean resumed = owner.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
        if(resumed != this.resumed) {
            this.resumed = resumed;
            if(resumed && hasAnchorRect()) {
                postAttachPlayer();
            } else {
                postHide(false);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        TVCommonLog.i(
                logTag,
                "onWindowVisibilityChanged() called with: "
                        + "visibility = [" + ViewUtils.getVisibilityName(visibility) + "]"
        );
        // The same rule applies to window visibility: attach when attached, visible and holding an
        // anchor rect, otherwise hide at once.
        if (ViewCompat.isAttachedToWindow(this) && visibility == VISIBLE && hasAnchorRect()) {
            postAttachPlayer();
        } else {
            postHide(false);
        }
    }

    public boolean isAnchorActive() {
        return anchor != null && anchor.isActive();
    }

    boolean hasAnchor() {
        return this.anchor != null;
    }

    /**
     * A suppressor added this way is never dropped by syncSuppressors, only by removeSuppressor.
     */
    public void addSuppressor(int suppressor) {
        addSuppressorWithCallback(suppressor, alwaysTrueSuppressor);
    }

    /**
     * Stores the callback under its key and disables the player, which parks the current anchor as
     * pending. When the player was already disabled, the keys already registered are logged first.
     */
    public void addSuppressorWithCallback(int suppressor, Suppressor callback) {
        TVCommonLog.i(logTag, "addSuppressor: suppressor = [" + suppressor + "]");
        if (! playerEnabled) {
            for (int i = 0, count = suppressors.b(); i < count; i++) {
                TVCommonLog.i(logTag, "addSuppressor: [" + suppressors.e(i) + "] is set");
            }
        }
        suppressors.b(suppressor, callback);
        setPlayerEnabled(false);
    }

    public void removeSuppressor(int suppressor) {
        TVCommonLog.i(logTag, "removeSuppressor: suppressor = [" + suppressor + "]");
        suppressors.c(suppressor);
        // Once suppressors.b() reports zero the player is re-enabled, which promotes the pending
        // anchor.
        setPlayerEnabled(suppressors.b() == 0);
        if (! playerEnabled) {
            for (int i = 0, count = suppressors.b(); i < count; i++) {
                TVCommonLog.i(logTag, "addSuppressor: [" + suppressors.e(i) + "] is set");
            }
        }
    }

    /**
     * Does nothing while the player is enabled. Keys whose callback stopped suppressing are
     * gathered first and removed in a second pass, so the first loop walks an unchanged collection
     * by index. BitSet.set needs non-negative keys.
     */
    private void syncSuppressors() {
        if (playerEnabled) {
            return;
        }
        BitSet indexes = indexesToRemove;
        indexes.clear();
        final int count = suppressors.b();
        // collect the keys of suppressors that no longer suppress, then remove them
        for (int i = 0; i < count; i++) {
            if (! suppressors.f(i).isStillSuppressing()) {
                indexes.set(suppressors.e(i));
            }
        }
        // For example, if keys 3 and 7 stopped suppressing, nextSetBit yields 3, then 7, then -1,
        // which ends the loop.
        for (int i = -1; (i = indexes.nextSetBit(i + 1)) != -1;) {
            suppressors.c(i);
        }
        setPlayerEnabled(suppressors.b() == 0);
    }

    /**
     * Disabling parks the current anchor as pending and clears it, which hides the player after
     * the delay. Enabling restores the pending anchor and then clears the pending slot.
     */
    private void setPlayerEnabled(boolean enable) {
        TVCommonLog.i(logTag, "setPlayerEnabled: enabled = [" + enable + "]");
        if (this.playerEnabled == enable) {
            return;
        }
        this.playerEnabled = enable;
        if (this.playerEnabled) {
            if (pendingAnchor != null) {
                updateAnchor(pendingAnchor);
                pendingAnchor = null;
            }
        } else {
            if (anchor != null) {
                pendingAnchor = anchor;
                updateAnchor(null);
            }
        }
    }

    /**
     * All three must hold: the owner is resumed, the window is visible and the view is attached.
     */
    private boolean isVisibleToUser() {
        return resumed && getWindowVisibility() == VISIBLE && ViewCompat.isAttachedToWindow(this);
    }

    private boolean hasAnchorRect() {
        return anchor != null && ! anchor.anchorRect.isEmpty();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // If the layer itself gains focus while it has children, focus should sit inside the
        // player, so a handoff is queued.
        if(gainFocus && getChildCount() > 0) {
            TVCommonLog.w(logTag, "reassignFocus: gain focus from child!");
            handler.removeCallbacks(reassignFocusTask);
            handler.post(reassignFocusTask);
        }
    }

    /**
     * Asks the manager to focus the player. If the layer still holds focus afterwards, the task
     * reposts itself and retries on the next loop pass until focus leaves the layer or the
     * children are gone.
     */
    private void reassignFocus() {
        handler.removeCallbacks(reassignFocusTask);
        if(isFocused() && getChildCount() > 0) {
            WindowPlayerManager.getInstance().requestPlayerFocus();
            if(isFocused()) {
                handler.post(reassignFocusTask);
            } else {
                TVCommonLog.i(this.logTag, "reassignFocus: focus reassigned");
            }
        }
    }
}
