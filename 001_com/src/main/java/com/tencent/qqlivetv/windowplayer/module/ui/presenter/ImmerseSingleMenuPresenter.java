/*
 * Runs a full-screen immersive seek menu that opens on a left, right, rewind, forward or
 * fast-forward key press and holds a title bar and a seek bar as sub presenters. showSeekBar
 * passes several guards, then creates and reveals the view, starts the sub presenters, arms a
 * three-second auto-hide and passes the original key to the seek bar. The hide timer, the back
 * key, the seek bar's key callback and ad, completion, error or payment events all hide the view,
 * stop the sub presenters and post a hide event. One main-thread handler carries the single hide
 * runnable, and onExit removes it.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.keys.KeyEventUtils2;

import app.config2.KeyEventListener;

import app.player.presenter.SeekBarHostPresenter;
import app.player.presenter.PresenterGroup;
import app.player.presenter.TitleBarPresenter;

@EnterTrack(enterTime = EnterTime.prepared)
public class ImmerseSingleMenuPresenter extends BasePresenter<CommonView<?>>
        implements SeekBarHostPresenter.KeyEventListener, KeyEventListener {
    /**
     * Uses the main looper so the hide runs on the UI thread; at most one hideRunnable waits here
     * because each schedule removes the old one first.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until onCreateSubPresenters, so showSeekBar checks it before passing the key on.
     */
    private SeekBarHostPresenter seekBarPresenter = null;
    /**
     * Kept in one field so removeCallbacks matches the posted instance; a fresh method reference
     * would not be found and removed.
     */
    private Runnable hideRunnable = this::onHideTimeout;

    public ImmerseSingleMenuPresenter(PlayerType tvMediaPlayerType,
            ModuleStub moduleStub) {
        super(tvMediaPlayerType, moduleStub, false);
    }

    /**
     * The seek menu is suppressed while an error or tips module is on screen.
     */
    private boolean isErrorOrTipsShowing() {
        return isModuleShowing(ErrorViewPresenter.class) || isModuleShowing(TipsViewPresenter.class);
    }

    private void onHideTimeout() {
        hideSingleMenu();
    }

    /**
     * Does nothing before the view exists; otherwise it hides the view, stops the sub presenters
     * and reports the hide with the flag false.
     */
    private void hideSingleMenu() {
        CommonView<?> view = mView;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        hideSubPresenters();
        notifyEventBus("IMMERSE_SINGLE_SEEKBAR_HIDE", false);
    }

    /**
     * Sub presenters start before focus moves into the menu, and the three-second timer is armed
     * last.
     */
    private void showSingleMenu() {
        getSubPresenterManager().notifyStart();
        reassignFocus();
        scheduleAutoHide(true);
    }

    /**
     * Opens only in full screen, outside the ERROR state, for content that is not a live stream,
     * and while no error or tips module shows; a failed guard returns with nothing created.
     */
    private void showSeekBar(int keyCode) {
        if (!mIsFull) {
            return;
        }
        if (isCurrentAt(MediaState.ERROR)) {
            return;
        }
        if (getPlayerHelper().getVideoInfo() != null && getPlayerHelper().getVideoInfo().isLiveStream()) {
            return;
        }
        if (isErrorOrTipsShowing()) {
            return;
        }
        // The view is built lazily on the first show; the null check covers a view that is still
        // missing afterwards.
        createView();
        CommonView<?> view = mView;
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        showSingleMenu();
        notifyEventBus("IMMERSE_SEEKBAR_SHOW");
        // The key is passed on after the sub presenters have started, so the seek bar also handles
        // the press that opened the menu.
        if (seekBarPresenter != null) {
            seekBarPresenter.onDirectionKey(keyCode);
        }
    }

    private void showSeekBarLeft() {
        showSeekBar(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    private void showSeekBarRewind() {
        showSeekBar(KeyEvent.KEYCODE_MEDIA_REWIND);
    }

    private void showSeekBarRight() {
        showSeekBar(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    private void showSeekBarForward() {
        showSeekBar(KeyEvent.KEYCODE_FORWARD);
    }

    private void showSeekBarFastForward() {
        showSeekBar(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
    }

    /**
     * scheduleAutoHide(false) hides the menu at once through hideSingleMenu.
     */
    private void cancelAutoHide() {
        scheduleAutoHide(false);
    }

    private void hideMenuNow() {
        hideMenu(false);
    }

    /**
     * With true, the pending hide is replaced, so the deadline keeps moving: keys at 0 s and 2 s
     * give a hide at 5 s. With false, the menu hides now.
     */
    public void scheduleAutoHide(boolean scheduleNext) {
        if (scheduleNext) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000L);
        } else {
            hideSingleMenu();
        }
    }

    /**
     * Removes the pending timer first so it cannot hide the menu a second time; the cancel flag
     * travels with the hide event.
     */
    public void hideMenu(boolean cancel) {
        handler.removeCallbacks(hideRunnable);
        CommonView<?> view = mView;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        hideSubPresenters();
        notifyEventBus("IMMERSE_SINGLE_SEEKBAR_HIDE", cancel);
    }

    private void hideSubPresenters() {
        getSubPresenterManager().notifyStop();
    }

    /**
     * Called from the seek bar: the menu hides first, then UP posts the switch event with false
     * and DOWN posts it with true.
     */
    @Override
    public void onKeyEvent(int keyCode) {
        hideMenu(false);
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            notifyEventBus("immerse_single_menu_switch", false);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            notifyEventBus("immerse_single_menu_switch", true);
        }
    }

    @Override
    public void hideOwner() {
        hideMenu(false);
    }

    /**
     * Rearms the timer for each key received and returns false so the key still reaches other
     * handlers.
     */
    @Override
    public boolean onKey(KeyEvent keyEvent) {
        scheduleAutoHide(true);
        return false;
    }

    /**
     * Acts only outside the small window and only on key up: back hides the menu, while MENU, UP
     * and DOWN are forwarded through notifyKeyEvent; both cases consume the key.
     */
    @Override
    public boolean onKeyWithFlag(KeyEvent event, boolean isInWindow) {
        if (isInWindow) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            if (KeyEventUtils2.isBackKey(keyCode)) {
                hideMenu(false);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                notifyKeyEvent(event);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes focus only while showing in full screen; hasFocus skips a needless focus request.
     */
    @Override
    protected boolean onAssignedFocus() {
        if (isShowing() && isFullScreen()) {
            CommonView<?> view = mView;
            return view != null && (view.hasFocus() || view.requestFocus());
        }
        return false;
    }

    /**
     * The five seek keys open the menu only in full screen. Menu-open events hide it at once
     * through cancelAutoHide. Ad, completion, error and payment events hide it in any screen mode.
     */
    @Override
    protected void onCreateEventHandler() {
        listenToKeyDown(KeyEvent.KEYCODE_DPAD_LEFT)
                .onlyIf(this::isFullScreen)
                .run(this::showSeekBarLeft);
        listenToKeyDown(KeyEvent.KEYCODE_MEDIA_REWIND)
                .onlyIf(this::isFullScreen)
                .run(this::showSeekBarRewind);
        listenToKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT)
                .onlyIf(this::isFullScreen)
                .run(this::showSeekBarRight);
        listenToKeyDown(KeyEvent.KEYCODE_FORWARD)
                .onlyIf(this::isFullScreen)
                .run(this::showSeekBarForward);
        listenToKeyDown(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                .onlyIf(this::isFullScreen)
                .run(this::showSeekBarFastForward);
        listenTo("menu_view_show", "menuViewOpen")
                .onlyIf(this::isFullScreen)
                .run(this::cancelAutoHide);
        listenTo("mid_ad_start", "adPreparing", "adPrepared", "adPlay", "adplay",
                "completion", "error", "payment_guide_view_show", "pay_panel.show")
                .run(this::hideMenuNow);
    }

    /**
     * The seek bar is kept in a field so showSeekBar can send it keys; the title bar is added
     * before it.
     */
    @Override
    protected void onCreateSubPresenters(PresenterGroup manager) {
        super.onCreateSubPresenters(manager);
        seekBarPresenter = new SeekBarHostPresenter(this, this);
        manager.addPresenters(new TitleBarPresenter(this), seekBarPresenter);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.immerse_single_menu_container);
    }

    /**
     * The container starts hidden, and the content is inflated into it. A bottom-to-top gradient
     * between two mask colours is set on the opacity view. Sub presenters are told only after
     * inflation, so their views exist.
     */
    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        CommonView<?> view = mView;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        View.inflate(getContext(), ResourceIds2.immerse_single_menu_content, (ViewGroup) view);
        TVCompatImageView singleOpacity = view.findViewById(R.id.single_opacity);
        if (singleOpacity != null) {
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{DrawableGetter.getColor(ResourceIds.immerse_mask_start), DrawableGetter.getColor(ResourceIds.immerse_mask_end)});
            ViewCompat.setBackground(singleOpacity, background);
        }
        getSubPresenterManager().notifyViewCreated();
    }

    /**
     * Removes the pending hide so it cannot fire after exit.
     */
    @Override
    public void onExit() {
        super.onExit();
        handler.removeCallbacks(hideRunnable);
    }
}
