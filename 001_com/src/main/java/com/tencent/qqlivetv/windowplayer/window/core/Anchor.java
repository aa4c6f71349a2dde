/*
 * Tracks where a player should appear (anchorRect) against where its PlayerLayer has actually
 * placed it (playerRect), and turns the comparison into a ready state. The layer calls attach and
 * detach, subclasses report target positions through setAnchorRect, and the layer reports real
 * positions through setPlayerRect. The anchor is ready only when both rects are non-empty and
 * equal while a layer is attached. Visibility is kept as a separate flag, and isReady combines the
 * two. Changes of that combined state are pushed to the layer and to the owning player fragment,
 * and each new anchor rect also picks the player's FULL, SMALL or FLOAT window type.
 */
package com.tencent.qqlivetv.windowplayer.window.core;

import android.graphics.Rect;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import annotation.MiniScreenLayout;

import app.config2.PlayerUtils;

/**
 * 定义一个播放窗口布局实体. PlayerLayer表示播放器的载体容器, 其展示位置即是Anchor的位置.
 * <p>
 * 定义了三种窗口类型: FULL(全屏), SMALL(小屏), FLOAT(小窗口). 详见 {@link MediaPlayerConstants.WindowType}.
 */
public abstract class Anchor {

    /**
     * The ready state.
     */
    private boolean ready;

    /**
     * anchor 可见性
     */
    private boolean visible;
    /**
     * Built from the anchor class, the player class and the player's hash code, so log lines from
     * different anchor and player pairs can be told apart.
     */
    protected final String tag;
    private final Rect playerRect;
    private final AbstractPlayerFragment player;

    /**
     * Position the player is asked to occupy; while it is empty the anchor cannot become ready.
     */
    protected final Rect anchorRect;

    protected boolean interactive;

    public Anchor(AbstractPlayerFragment player) {
        tag = this.getClass().getSimpleName() + "_" + player.getClass().getSimpleName() + "_" + player.hashCode();
        this.player = player;
        this.interactive = true;
        this.type = AnchorType.VIEW;
        this.anchorRect = new Rect();
        this.playerRect = new Rect();
        this.ready = false;
        this.visible = true;
        TVCommonLog.i(tag, "Anchor: mReady = [" + ready + "]");
    }

    /**
     * Field initializers run before the constructor body, so this initializer and the constructor
     * both leave the type at VIEW.
     */
    protected AnchorType type = AnchorType.VIEW;

    public enum AnchorType {

        /**
         * VIEW uses the no-argument constructor, so all four of its margins are 0; the two
         * floating types take theirs from MiniScreenLayout.
         */
        VIEW, FLOAT(MiniScreenLayout.miniAnchorLeft, MiniScreenLayout.miniMarginLeftCopy, MiniScreenLayout.screenRightEdge, MiniScreenLayout.miniAnchorTop), COVER_PROFILE_FLOAT(MiniScreenLayout.topBarWidth, MiniScreenLayout.topBarHeightLarge, MiniScreenLayout.miniAnchorRight, MiniScreenLayout.expandedBottom);

        public boolean isFloat() {
            return this == FLOAT || this == COVER_PROFILE_FLOAT;
        }

        final public int marginLeft;
        final public int marginTop;
        final public int marginRight;
        final public int marginBottom;

        AnchorType() {
            this.marginLeft = 0;
            this.marginTop = 0;
            this.marginRight = 0;
            this.marginBottom = 0;
        }

        AnchorType(int marginLeft, int marginTop, int marginRight, int marginBottom) {
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
        }
    }

    public interface AnchorListener {
        void onAnchorChanged(boolean ready);
    }

    public PlayerLayer layer;


    public boolean isOwnedBy(AbstractPlayerFragment player) {
        return player == this.player;
    }

    public MediaPlayerConstants.WindowType getWindowType() {
        return player.getWindowType();
    }

    public abstract boolean isMiniMode();

    /**
     * 播放器是否被显示, 即 ready 与 visible 两个状态的组合.
     *
     * @return ready state.
     */
    public boolean isReady() {
        return ready && visible;
    }

    public boolean hasLayer() {
        return layer != null;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Order matters here: onAttach runs while the layer field still holds its previous value, and
     * the field must be set before isAnchorMatched, which fails on a null layer. Unlike setReady,
     * each branch notifies even when the ready flag does not change, and a mismatch also requests
     * a new layout.
     */
    final void attach(PlayerLayer layer, int left, int top, int right, int bottom) {
        playerRect.set(left, top, right, bottom);
        onAttach(layer);
        this.layer = layer;
        if (anchorRect.isEmpty()) {
            ready = false;
            TVCommonLog.i(tag, "attach: mReady = [" + ready + "]");
            notifyNotReady();
        } else {
            if (isAnchorMatched()) {
                ready = true;
                TVCommonLog.i(tag, "attach: mReady = [" + ready + "]");
                // ready is now true, but a hidden anchor (visible false) still reads as not ready
                // and is not announced.
                if (isReady()) {
                    notifyReady();
                }
            } else {
                ready = false;
                TVCommonLog.i(tag, "attach: mReady = [" + ready + "]");
                notifyNotReady();
                layer.requestLayout();
            }
        }
    }

    protected void onAttach(PlayerLayer layer) {
        TVCommonLog.i(tag, "onAttach() called");
    }

    /**
     * The notice goes to the layer passed in, because the field is cleared at the end; nothing is
     * sent when the anchor was not showing, for example when it was ready but hidden.
     */
    final void detach(PlayerLayer layer) {
        onDetach(layer);
        playerRect.setEmpty();
        if (isReady()) {
            ready = false;
            TVCommonLog.i(tag, "detach: mReady = [" + ready + "]");
            notifyAnchorNotReady(layer);
        }
        this.layer = null;
    }

    protected void onDetach(PlayerLayer layer) {
        TVCommonLog.i(tag, "onDetach() called");
    }

    /**
     * Both rects must be non-empty and exactly equal: an anchor at (0,0,1280,720) with the player
     * at (0,0,1280,719) does not match.
     */
    private boolean isAnchorMatched() {
        return layer != null && !anchorRect.isEmpty() && !playerRect.isEmpty() && anchorRect.equals(playerRect);
    }

    /**
     * Ignored while unattached or when the rect is unchanged, so repeated reports of the same
     * position repeat no notification or layout request.
     */
    protected void setPlayerRect(int left, int top, int right, int bottom) {
        if (layer == null) {
            TVCommonLog.w(tag, "setPlayerRect: anchor is not attached to any layer!!!!");
            return;
        }
        if (playerRect.left == left && playerRect.top == top && playerRect.right == right && playerRect.bottom == bottom) {
            return;
        }
        playerRect.set(left, top, right, bottom);
        TVCommonLog.i(tag, "setPlayerRect: mPlayerRect = " + playerRect);
        if (anchorRect.isEmpty()) {
            setReady(false);
        } else {
            if (isAnchorMatched()) {
                setReady(true);
            } else {
                setReady(false);
                layer.requestLayout();
            }
        }
    }


    protected abstract void setMiniScreen(boolean isMiniScreen);

    public abstract boolean isMiniScreen();

    /**
     * Only stores the flag when the combined state already equals the new value. Otherwise it
     * notifies from the new combined state: with ready true, hiding sends not-ready and showing
     * sends ready, while showing with ready false sends not-ready.
     */
    public void setVisible(boolean visible) {
        if (isReady() == visible) {
            this.visible = visible;
            return;
        }
        this.visible = visible;
        updateReadyState();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * An unchanged rect still refreshes the window type, which may differ from the player's
     * current one.
     */
    public void setAnchorRect(int left, int top, int right, int bottom) {
        if (anchorRect.left == left && anchorRect.top == top && anchorRect.right == right && anchorRect.bottom == bottom) {
            updateWindowType();
            return;
        }
        // Computed against the previous anchorRect, so it has to run before the set below. When it
        // is true and the rects do not match, the ready state is left as it was and only a new
        // layout is requested.
        boolean isSmallWindow = PlayerUtils.isRectWithin(anchorRect, left, top, right, bottom);
        anchorRect.set(left, top, right, bottom);
        TVCommonLog.i(tag, "setAnchorRect: mAnchorRect = " + anchorRect);
        // Runs before the layer check, so the window type follows the rect even when the anchor is
        // not attached.
        updateWindowType();
        if (layer == null) {
            setReady(false);
            return;
        }
        if (anchorRect.isEmpty()) {
            setReady(false);
            return;
        }
        if (isAnchorMatched()) {
            setReady(true);
        } else if (isSmallWindow) {
            layer.requestLayout();
        } else {
            setReady(false);
            layer.requestLayout();
        }
    }

    /**
     * The window type comes from the sum w + h compared with miniWidth + miniHeight: a sum at or
     * below that is FLOAT, a larger one is SMALL. An anchor where isMiniMode() is false always
     * maps to FULL.
     */
    private void updateWindowType() {
        int w = anchorRect.width();
        int h = anchorRect.height();

        MediaPlayerConstants.WindowType wt;
        if (!isMiniMode()) {
            wt = MediaPlayerConstants.WindowType.FULL;
        } else if (w == 0 && h == 0) {
            wt = MediaPlayerConstants.WindowType.SMALL;
        } else {
            int value = w + h;
            // With isMiniMode() true, a 0x0 rect is SMALL, and a rect whose w + h is zero or
            // negative is also SMALL, even though that sum is not above the limit.
            if (value > MiniScreenLayout.miniWidth + MiniScreenLayout.miniHeight || value <= 0) {
                wt = MediaPlayerConstants.WindowType.SMALL;
            } else {
                wt = MediaPlayerConstants.WindowType.FLOAT;
            }
        }
        if (getWindowType() != wt) {
            player.doSwitchWindows(wt);
        }
    }

    /**
     * Notifies only when the combined ready-and-visible value flips; while the anchor is hidden,
     * changing ready sends nothing.
     */
    private void setReady(boolean isReady) {
        TVCommonLog.i(tag, "setReady() called with: isReady = [" + isReady + "]");
        boolean preSetReadyState = isReady();
        ready = isReady;
        if (preSetReadyState != isReady()) {
            updateReadyState();
        }
    }

    /**
     * Reports the current combined state, not what changed; a missing layer is only logged, and
     * the player fragment is still told.
     */
    private void updateReadyState() {
        if (isReady()) {
            if (layer == null) {
                TVCommonLog.w(tag, "setReady: anchor shall not be ready when it's not attached");
            }
            notifyReady();
        } else {
            if (layer == null) {
                TVCommonLog.w(tag, "setReady: anchor missing layer when become not ready");
            }
            notifyNotReady();
        }
    }

    private void notifyNotReady() {
        notifyAnchorNotReady(layer);
    }

    private void notifyAnchorNotReady(PlayerLayer layer) {
        TVCommonLog.i(tag, "notifyAnchorNotReady: layer = [" + layer + "]");
        if (layer != null) {
            layer.onAnchorStateChanged(this);
        }
        player.handleAnchorClipped();
    }

    private void notifyReady() {
        notifyAnchorReady(layer);
    }

    private void notifyAnchorReady(PlayerLayer layer) {
        TVCommonLog.i(tag, "notifyAnchorReady: layer = [" + layer + "]");
        if (layer != null) {
            layer.onAnchorReady(this);
        }
        player.handleAnchorShown();
    }

    /**
     * Returns whether the type actually changed; the rects and the ready state are left untouched.
     */
    public boolean setAnchorType(AnchorType type) {
        if (this.type != type) {
            this.type = type;
            return true;
        } else {
            return false;
        }
    }

    public AnchorType getAnchorType() {
        return type;
    }

    @Override
    public String toString() {
        return "class = [" + this.getClass().getSimpleName() + "], hashCode = [" + hashCode() + "], anchorRect = [" + anchorRect + "], playerRect = [" + playerRect + "], ";
    }
}
