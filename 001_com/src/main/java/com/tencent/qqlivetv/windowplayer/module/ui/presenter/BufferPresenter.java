/*
 * Shows a looping Lottie buffering animation in the centre of the player, only while the media
 * state is BUFFERING and the window is SMALL. The presenter drives the animation through the
 * view's selected flag. showView sets the flag and hideView2 clears it. The canvas node's change
 * listener reacts to that bit and shows and plays, or hides and cancels, the animation. The
 * drawable is held only through a weak reference, so it is reloaded on the next node creation if
 * it has been collected, and every later use checks for null.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CanvasModuleView;

import annotation.EnterTrack;

import app.score.TitleItem;
import app.player2.MediaPlayerManager;
import app.ui.state.FocusStates;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.item.CardLayout;

@EnterTrack(enterEvent = "media_state_changed", enterTime = EnterTime.custom)
public class BufferPresenter extends MediaStatePresenter<CanvasModuleView> {
    /**
     * Weak reference to the animation; createDrawableNode reloads it when get() returns null,
     * while updateAnimation and onClearMemory just skip the animation work in that case.
     */
    private WeakReference<LottieDrawable> drawableRef = null;

    public BufferPresenter(PlayerType playerType, ModuleStub parent) {
        super(playerType, parent);
    }

    @Override
    protected List<MediaState> getVisibleStates() {
        // An immutable one-element list: BUFFERING is the only state this presenter reports as
        // visible.
        return Collections.singletonList(MediaState.BUFFERING);
    }

    @Override
    protected boolean hideView2() {
        boolean ret = super.hideView2();
        // The selected flag is cleared only when the base call reports that it hid the view;
        // clearing it is what makes updateAnimation hide the item and cancel the animation.
        if (ret) {
            if (null != mView) {
                mView.setSelected(false);
            }
        }
        return ret;
    }

    @Override
    protected boolean showView() {
        boolean ret = super.showView();
        // Setting selected after a successful show is what starts playback, through the
        // selected-bit check in updateAnimation.
        if (ret) {
            if (null != mView) {
                mView.setSelected(true);
            }
        }
        return ret;
    }

    @Override
    public void onCreateView() {
        mView = new CanvasModuleView(getContext());
        mModuleStub.attachView(mView);
        // A 100 by 100 card with one canvas node: the first lambda builds the item holding the
        // drawable, the second passes old and new flag values to updateAnimation.
        CardLayout cardLayout = new CardLayout(100, 100, Collections.singletonList(CanvasNode.createWithListener(
                (context, node) -> createDrawableNode(context, node),
                (oldValue, newValue, node) -> updateAnimation(oldValue, newValue, node))));
        ViewNode.bindView(mView, cardLayout);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Wrap-content size with centre gravity keeps the animation in the middle of the player
        // frame.
        flp.gravity = Gravity.CENTER;
        mView.setLayoutParams(flp);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        final MediaPlayerManager mgr = mMediaPlayerMgr;
        if (null != mgr) {
            // Visibility is checked again after every window switch, so a move to a non-small
            // window hides the animation at once.
            applyStateVisibility(mgr);
        }
    }

    @Override
    protected void applyStateVisibility(MediaPlayerManager mgr) {
        // Only the SMALL window uses the state-based rule; any other window type always hides.
        if (mWindowType == MediaPlayerConstants.WindowType.SMALL) {
            super.applyStateVisibility(mgr);
        } else {
            hideView2();
        }
    }

    @Override
    protected boolean onClearMemory() {
        final boolean ret = super.onClearMemory();
        if (ret) {
            // The animation is cancelled only if the base reported memory cleared and the weak
            // reference still holds the drawable.
            final LottieDrawable drawable = drawableRef == null ? null : drawableRef.get();
            if (null != drawable) {
                drawable.cancelAnimation();
            }
        }
        return ret;
    }

    @Override
    public void onExit() {
        super.onExit();
        // Hiding first clears selected, which hides the item and cancels the animation;
        // onClearMemory then cancels it again if the base allows.
        hideView2();
        onClearMemory();
    }

    private TitleItem createDrawableNode(Context context, ViewNode node) {
        final TitleItem item = TitleItem.obtain();
        LottieDrawable drawable = drawableRef == null ? null : drawableRef.get();
        if (null == drawable) {
            drawable = TvVideoUtils.loadLottieDrawable(context, R.raw.bufferingAnimation);
            drawableRef = new WeakReference<>(drawable);
        }
        // The item starts hidden and becomes visible only when updateAnimation sees the selected
        // bit set; if loading returned null, the item has no drawable at all.
        item.setVisible(false);
        if (null != drawable) {
            drawable.loop(true);
            item.setDrawable(drawable);
        }
        return item;
    }

    private boolean updateAnimation(int oldValue, int newValue, TitleItem item) {
        // XOR keeps only the changed bits: old = selected|focused and new = focused leaves the
        // selected bit set, so processing continues, while a change in focus alone returns false.
        if (((oldValue ^ newValue) & FocusStates.selected) == 0) {
            return false;
        }
        final boolean isSelected = (newValue & FocusStates.selected) == FocusStates.selected;

        final LottieDrawable drawable = drawableRef == null ? null : drawableRef.get();
        if (drawable != null) {
            item.setVisible(isSelected);
            if (isSelected) {
                drawable.playAnimation();
            } else {
                drawable.cancelAnimation();
            }
        }
        // Returns true whenever the selected bit changed, even if the drawable was collected and
        // nothing was played.
        return true;
    }
}
