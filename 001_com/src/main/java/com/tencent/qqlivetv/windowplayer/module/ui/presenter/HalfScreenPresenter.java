/*
 * Drives a half-screen container view over the player. It finds the DialogFragmentManager held by
 * the current FragmentActivity, adds or removes an image overlay on the container when tip events
 * arrive, and hides that manager's fragments on completion, the pay panel, menu opening or exit.
 * Key handling first clears any overlay and reposts "half_screen_show", then turns a menu key
 * release into dismissal plus "show_menu_view". The halfScreenShown flag, changed through
 * setHalfScreenShown, gates isShowing, restoreFocus and the focus logic, and the overlay and
 * dismiss paths act only while mIsFull is true.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.detail.solrania.SeriesFragment;
import com.tencent.qqlivetv.detail.solrania.HalfScreenUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.HalfContainerView;

import annotation.EnterTrack;

@EnterTrack(enterTime = EnterTime.create_view)
public class HalfScreenPresenter extends BasePresenter<HalfContainerView> {

    /**
     * Lets showOverlay add at most one overlay view and lets removeOverlay find it again.
     */
    public static final int overlayId = R.id.halfScreenOverlayId;

    /**
     * Loaded once per presenter and reused by every overlay view it creates.
     */
    private final Drawable overlayDrawable = DrawableGetter.getDrawable(
            R.drawable.halfScreenOverlay);

    /**
     * setHalfScreenShown posts events only when this value actually changes.
     */
    private boolean halfScreenShown;

    public HalfScreenPresenter(PlayerType playerType, ModuleStub stub) {
        super(playerType, stub);
    }

    /**
     * A null context also fails instanceof, so anything other than a FragmentActivity yields null.
     */
    private DialogFragmentManager getSolraNia() {
        Context context = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        return HalfScreenUtils.findHalfScreenFragment((FragmentActivity) context);
    }

    /**
     * Each getSolraNia call repeats the lookup. A non-null result means some event is visible,
     * which showOverlay requires.
     */
    private Fragment getCurrentFragment() {
        if (getSolraNia() == null) {
            return null;
        }
        ShowDialogEvent event = getSolraNia().getVisibleEvent();
        if (event == null) {
            return null;
        }
        return event.fragment;
    }

    private void dismissSolraNia() {
        if (!mIsFull) {
            return;
        }

        // The overlay is removed at once, before the fragments are hidden.
        removeOverlay();

        // The manager is looked up now, and the posted main-thread task hides that same instance
        // later.
        DialogFragmentManager solraNia = getSolraNia();
        ThreadPoolUtils.postRunnableOnMainThread(() -> hideCoverPanel(solraNia));
    }

    /**
     * Returns true only when an overlay view was found and removed. dispatchKeyEvent and the two
     * hide handlers use this result.
     */
    private boolean removeOverlay() {
        if (mView == null) {
            return false;
        }
        View overlay = mView.findViewById(overlayId);
        if (overlay != null) {
            mView.removeView(overlay);
            return true;
        }
        return false;
    }

    private static void hideCoverPanel(DialogFragmentManager solraNia) {
        if (solraNia != null) {
            solraNia.hideAllFragments(false, true);
        }
    }

    private void showOverlay() {
        if (!mIsFull) {
            return;
        }
        if (getCurrentFragment() == null) {
            return;
        }
        if (mView == null) {
            return;
        }
        FrameLayout layout = mView;
        // An overlay already exists, so repeated tip events do not stack images.
        if (layout.findViewById(overlayId) != null) {
            return;
        }

        ImageView view = new TVCompatImageView(mView.getContext());
        view.setId(overlayId);
        view.setImageDrawable(overlayDrawable);
        // Not focusable, so it cannot take key focus from the container.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        // Added last, so the FrameLayout draws it above the existing children.
        mView.addView(view);
    }

    private void updateActiveContainer() {
        if (mView != null) {
            mView.setActiveContainer(mIsFull);
        }
    }

    /**
     * Back is consumed only while showing and only if the manager dismissed a top event. With two
     * stacked events, the first back leaves the view up, and the second dismisses the last event
     * and hides the view.
     */
    public boolean handleBack() {
        if (isShowing()) {
            DialogFragmentManager solraNia = getSolraNia();
            if (solraNia != null && solraNia.dismissTopEvent()) {
                if (solraNia.hasVisibleEvent()) {
                    return true;
                }
                hideView();
                return true;
            }
        }
        return false;
    }

    public void restoreFocus() {
        // Focus is reassigned only if the container has lost it.
        if (!halfScreenShown || !mIsFull) {
            return;
        }
        if (mView != null && !mView.hasFocus()) {
            MediaPlayerManager.getLifecycleManager().reassignFocus();
        }
    }

    public void setHalfScreenShown(boolean shown) {
        if (shown == this.halfScreenShown) {
            return;
        }
        this.halfScreenShown = shown;

        // On show, MENUVIEW_HIDE goes out before half_screen_show. On hide, the overlay is removed
        // after the event is posted.
        if (shown) {
            notifyEventBus("MENUVIEW_HIDE");
            notifyEventBus("half_screen_show");
        } else {
            notifyEventBus("half_screen_hide");
            removeOverlay();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Any key press removes the tips overlay and brings the half screen back
        boolean hasRemoveOverlay = removeOverlay();
        if (hasRemoveOverlay) {
            mMediaPlayerEventBus.postEventWithArgs("half_screen_show");
        }

        // Key processing continues after an overlay is removed. Only the menu key's ACTION_UP is
        // consumed here, so its ACTION_DOWN still reaches super.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                TVCommonLog.i("HalfScreenPresenter", "dispatchKeyEvent: hide half and show menu ");
                dismissSolraNia();
                notifyEventBus("show_menu_view");
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void hideView() {
        super.hideView();
    }

    @Override
    public boolean isShowing() {
        // getVisibility checks only this view, while isShown also requires every ancestor to be
        // visible and attached.
        return mView != null
                && mView.getVisibility() == View.VISIBLE
                && halfScreenShown
                && mView.isShown();
    }

    @Override
    protected boolean onAssignedFocus() {
        if (!mIsFull) {
            return false;
        }
        if (getSolraNia() == null) {
            return false;
        }
        ShowDialogEvent event = getSolraNia().getVisibleEvent();
        if (event == null) {
            return false;
        }

        // A SeriesFragment gets the first chance to place focus. Otherwise the container keeps
        // focus or requests it.
        if (event.fragment instanceof SeriesFragment && ((SeriesFragment) event.fragment).requestSideFocus()) {
            return true;
        }

        return this.isShowing() && this.mIsFull
                && mView != null
                && (mView.hasFocus() || mView.requestFocus());
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("interSwitchPlayerWindow").onEvent(() -> updateActiveContainer());
        listenTo("completion").onEvent(() -> dismissSolraNia());
        listenTo("pay_panel.show").onEvent(() -> dismissSolraNia());

        listenTo("recommend_tips_bubble_show").onEvent(() -> showOverlay());
        listenTo("next_video_tips_view_showed").onEvent(() -> showOverlay());
        // Passes the removal result back as the event result.
        listenTo("recommend_tips_bubble_hide").onEventWithResult(() -> removeOverlay());
        listenTo("next_video_tips_view_hided").onEventWithResult(() -> removeOverlay());

        listenTo("menuViewOpen").onEvent(() -> dismissSolraNia());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.halfScreenLayout);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        // Applies the mode once the view exists, because the interSwitchPlayerWindow handler
        // covers only later switches.
        if (mView != null) {
            mView.setActiveContainer(mIsFull);
        }
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        createView();
    }

    @Override
    public void onExit() {
        super.onExit();
        // Has no effect unless mIsFull is true.
        dismissSolraNia();
    }
}
