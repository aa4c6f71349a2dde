/*
 * Base for MVVM activities that host a window player. It attaches a single PlayerLayer found in
 * the view hierarchy and routes back presses to it first. It also wires the layer's size switches
 * so that siblings are hidden when the player goes full screen and restored when it goes mini.
 * Lifecycle-observer registration is forwarded to PlayerLifecycles with the activity as owner.
 * enablePlayerLayer requires the layer to exist, while onContentViewSet attaches it only when
 * present. A second attach throws. The play model is created lazily by reflection.
 */
package com.tencent.qqlivetv.arch.mvvm;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycleOwner;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

import app.window.anchor.PlayerWindow;

import jq.ColorParser;

import collection.ParamMap;

import app.lifecycle.LifecycleViewModel;

public abstract class BasePlayerMvvmActivity<VM extends LifecycleViewModel> extends BaseMvvmActivity<VM> implements PlayerWindow {
    private static String TAG = "BasePlayerMvvmActivity";
    private PlayerLayer playerLayer;
    private BasePlayModel playerModel;

    @Override
    public final void enablePlayerLayer() {
        // A missing PLAYER_LAYER view throws instead of silently leaving the activity without a
        // player; attachPlayerLayer also throws if a layer is already attached.
        PlayerLayer playerLayer = (PlayerLayer) findViewById(R.id.PLAYER_LAYER);
        if (playerLayer != null) {
            attachPlayerLayer(playerLayer);
            return;
        }
        throw new RuntimeException("Unable to find PlayerLayer in current view hierarchy");
    }

    @Override
    public final PlayerLayer getPlayerLayer() {
        return this.playerLayer;
    }

    /**
     * Called by a page right after it set its content view: attaches the layout's PlayerLayer
     * (the view with id PLAYER_LAYER) when it has one and none is attached yet.
     */
    protected void onContentViewSet() {
        View layer = findViewById(R.id.PLAYER_LAYER);
        // The null check stops this from hitting the "Already set up" exception after
        // enablePlayerLayer, and instanceof skips a view with that id but of another type.
        if (this.playerLayer == null && layer instanceof PlayerLayer) {
            attachPlayerLayer((PlayerLayer) layer);
        }
    }

    public final boolean isSupportWindowPlayer() {
        return this.playerLayer != null;
    }

    @Override
    public void onBackPressed() {
        PlayerLayer playerLayer = this.playerLayer;
        // Back is consumed when the player layer handles it; otherwise the normal activity
        // behavior runs.
        if (playerLayer != null && playerLayer.handleBackPressed2()) {
            return;
        }
        super.onBackPressed();
    }

    protected void onPlayerBecomeFullScreen(PlayerLayer playerLayer, ParamMap<View, Integer> paramMap) {
        // Only the player's direct siblings are touched; if the parent is not a ViewGroup, nothing
        // is hidden and the map stays empty.
        ViewParent parent = playerLayer.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            View focusedChild = viewGroup.getFocusedChild();
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewGroup.getChildAt(i);
                // The player, the focused child and views flagged by TVActivity.shouldIgnoreView
                // are skipped. Every other sibling's visibility is recorded, even when already
                // hidden, so restoring returns each one to its exact earlier state. Only visible
                // ones are set to INVISIBLE, which keeps their layout space.
                if (childAt != playerLayer && focusedChild != childAt && !TVActivity.shouldIgnoreView(childAt)) {
                    int visibility = childAt.getVisibility();
                    paramMap.put(childAt, Integer.valueOf(visibility));
                    if (visibility == View.VISIBLE) {
                        childAt.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The focused child is recorded and hidden after the loop, unless it is the player
            // itself or nothing has focus.
            if (focusedChild == playerLayer || focusedChild == null) {
                return;
            }
            int visibility2 = focusedChild.getVisibility();
            paramMap.put(focusedChild, Integer.valueOf(visibility2));
            if (visibility2 == View.VISIBLE) {
                focusedChild.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void onPlayerBecomeMiniScreen(PlayerLayer playerLayer, ParamMap<View, Integer> paramMap) {
        if (paramMap == null) {
            return;
        }
        ViewParent parent = playerLayer.getParent();
        int size = paramMap.size();
        for (int i = 0; i < size; i++) {
            View view = paramMap.keyAt(i);
            // Views no longer under the player's parent are skipped, so a view moved elsewhere
            // while full screen keeps its current visibility.
            if (view != playerLayer && view.getParent() == parent) {
                Integer savedVisibility = paramMap.get(view);
                if (savedVisibility != null) {
                    int visibility = savedVisibility.intValue();
                    // Only View.VISIBLE (0), INVISIBLE (4) and GONE (8) are restored; any other
                    // stored value is ignored.
                    if (visibility == 0 || visibility == 4 || visibility == 8) {
                        view.setVisibility(visibility);
                    }
                }
            }
        }
    }

    protected final void attachPlayerLayer(final PlayerLayer playerLayer) {
        if (this.playerLayer != null) {
            throw new RuntimeException("Already set up a PlayerLayer");
        }
        this.playerLayer = playerLayer;
        playerLayer.updateTransparentRegion();
        // The listener captures this layer, so both callbacks act on the layer attached here.
        this.playerLayer.setPlayerSizeSwitchListener(new PlayerLayer.SizeSwitchListener() {
            @Override
            public void onBecomeMiniScreen(ParamMap<View, Integer> paramMap) {
                BasePlayerMvvmActivity.this.onPlayerBecomeMiniScreen(playerLayer, paramMap);
            }

            @Override
            public void onBecomeFullScreen(ParamMap<View, Integer> paramMap) {
                BasePlayerMvvmActivity.this.onPlayerBecomeFullScreen(playerLayer, paramMap);
            }
        });
        ColorParser.setViewTag(playerLayer.getRootView(), R.id.PLAYER_LAYER, playerLayer);
    }

    @Override
    public BasePlayModel getPlayerModel() {
        if (this.playerModel == null) {
            // The model is built by class name with this activity passed in and then cached. If it
            // is null, an error is logged and null is returned, and because the field stays null
            // the next call tries again.
            this.playerModel = (BasePlayModel) ReflectUtil.getInstance(BasePlayModel.class.getName(), this);
            if (this.playerModel == null) {
                TVCommonLog.e(TAG, "getPlayerModel   modelClass =  " + BasePlayModel.class);
            }
        }
        return this.playerModel;
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver lifecycleObserver) {
        PlayerLifecycles.addLifecycleObserver(this, lifecycleObserver);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver tvLifecycleObserver) {
        PlayerLifecycles.addTvLifecycleObserver(this, tvLifecycleObserver);
    }

    @Override
    public PlayerLifecycleOwner getPlayerLifecycleOwner() {
        // The activity itself is the player lifecycle owner, matching the this passed to
        // PlayerLifecycles in the observer methods.
        return this;
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver lifecycleObserver) {
        PlayerLifecycles.removeLifecycleObserver(this, lifecycleObserver);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver tvLifecycleObserver) {
        PlayerLifecycles.removeTvLifecycleObserver(this, tvLifecycleObserver);
    }
}
