/*
 * Extends PlayerLayer with a per-page registry of anchors and saved anchor states, driven by page
 * lifecycle callbacks. bindAnchor records which anchor belongs to a PlayerWindowOwner and makes it
 * the layer's current one. A pause hides or removes that anchor, a resume shows it again, and a
 * stop or destroy of a finishing page drops it. A state saved at pause can be reapplied later with
 * restoreAnchor. The callbacks are registered only by the two-argument constructor, and only when
 * the context is a PageManager2.
 */
package com.tencent.qqlivetv.windowplayer.window.core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.page.IReportDelegatePage;
import com.tencent.qqlivetv.windowplayer.base.PlayerWindowOwner;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;

import app.ixvaren.IxvaRenCallback;
import app.ixvaren.PageManager2;

import java.util.concurrent.ConcurrentHashMap;

public class OnePlayerLayer extends PlayerLayer implements IReportDelegatePage {

    /**
     * Anchor bound to each page by bindAnchor; read by the pause, resume and stop callbacks, and
     * its entry is removed when the page is destroyed.
     */
    public final ConcurrentHashMap<PlayerWindowOwner, Anchor> anchors = new ConcurrentHashMap<>();
    /**
     * Anchor state saved per page at pause and read back by restoreAnchor.
     */
    public final ConcurrentHashMap<PlayerWindowOwner, AnchorState> anchorRecords = new ConcurrentHashMap<>();

    private final IxvaRenCallback pageCallbacks = new IxvaRenCallback() {
        @Override
        public void onDestroy(FragmentActivity activity, Fragment fragment, String tag, boolean isInterceptionTarget) {
            // Pages destroyed as an interception target keep their entries; any other page loses
            // both its saved state and its bound anchor.
            if (!isInterceptionTarget && fragment instanceof PlayerWindowOwner) {
                anchorRecords.remove((PlayerWindowOwner) fragment);
                anchors.remove((PlayerWindowOwner) fragment);
            }
        }

        @Override
        public void onPause(FragmentActivity activity, Fragment fragment, String tag) {
            // The anchor state is saved at every player page's pause, before the checks that follow
            // may hide or remove the anchor.
            if (fragment instanceof PlayerWindowOwner && hasVisibleAnchor()) {
                // The saved state wraps the layer's current anchor, which need not be the one
                // bound to this page.
                OnePlayerLayer.this.anchorRecords.put((PlayerWindowOwner) fragment, new AnchorState(anchor));
            }
            // This covers a page that pauses while its activity is still resumed: a finishing page
            // has its anchor removed, and any other page's anchor is only hidden, so onResume can
            // show it again.
            if (fragment instanceof PlayerWindowOwner && activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                Anchor anchor = OnePlayerLayer.this.anchors.get(fragment);
                if (anchor != null) {
                    if (((PlayerWindowOwner) fragment).isFinishing()) {
                        removeAnchor(anchor);
                    } else {
                        anchor.setVisible(false);
                    }
                }
            }
        }

        @Override
        public void onResume(FragmentActivity activity, Fragment fragment, String tag) {
            if (fragment instanceof PlayerWindowOwner) {
                Anchor anchor = anchors.get(fragment);
                if (anchor != null) {
                    anchor.setVisible(true);
                }
            }
        }

        @Override
        public void onStop(FragmentActivity activity, Fragment fragment, String tag) {
            // The outer check is on the layer's current anchor; a finishing page's own anchor is
            // removed only if it is that current one.
            if (fragment instanceof PlayerWindowOwner && ((PlayerWindowOwner) fragment).isFinishing() && anchor != null) {
                Anchor anchor = anchors.get((PlayerWindowOwner) fragment);
                if (anchor != null && anchor == OnePlayerLayer.this.anchor) {
                    removeAnchor(anchor);
                }
            }
        }

        @Override
        public void onPreAdd(FragmentActivity activity, Fragment fragment, String tag) {
        }

        @Override
        public void onCreate(FragmentActivity activity, Fragment fragment, String tag) {
        }

        @Override
        public void onAttached(FragmentActivity activity, Fragment fragment, String tag) {
        }

        @Override
        public void onViewCreated(FragmentActivity activity, Fragment fragment, String tag) {
        }

        @Override
        public void onStart(FragmentActivity activity, Fragment fragment, String tag) {
        }

        @Override
        public void onPreRemove(FragmentActivity activity, Fragment fragment, String tag) {
        }

        @Override
        public void onDetach(FragmentActivity activity, Fragment fragment, String tag) {
        }
    };

    /**
     * Nothing happens when there is no saved record or when the recorded anchor is already
     * current, and in that case the mini-screen mode is not reapplied either. Otherwise the anchor
     * becomes current, and setMiniScreen restores the recorded mode if it differs from the
     * anchor's.
     */
    public void restoreAnchor(PlayerWindowOwner owner) {
        if (owner == null) return;
        AnchorState record = anchorRecords.get(owner);
        if (record == null) return;
        Anchor anchor = record.getAnchor();
        boolean isMiniScreen = record.isMiniScreen();

        boolean needUpdateScreenType = isMiniScreen != anchor.isMiniMode();

        TVCommonLog.i("OnePlayerLayer", "restoreAnchor: " + owner + " recordMiniScreen: " + isMiniScreen);

        if (anchor != this.anchor) {
            setAnchor(anchor);
            if (needUpdateScreenType) {
                anchor.setMiniScreen(isMiniScreen);
            }
        }
    }

    /**
     * A null owner is logged as a failed assertion, but the anchor still becomes the layer's
     * current one without a map entry.
     */
    public void bindAnchor(PlayerWindowOwner owner, Anchor anchor) {

        if (owner != null) {
            anchors.put(owner, anchor);
        } else {
            PlayerAssertLog.failAssertWithMessage("OnePlayerLayer", "setAnchor: page is null");
        }
        super.setAnchor(anchor);
    }


    /**
     * This constructor registers no page callbacks, so on this instance lifecycle events never
     * fill or clear the maps.
     */
    public OnePlayerLayer(Context context) {
        super(context);
    }

    public OnePlayerLayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if (context instanceof PageManager2) {
            ((PageManager2) context).registerIxvaRenCallbacks(pageCallbacks);
        }
    }

    @Override
    public boolean isSupportReportCurrentPage() {
        return true;
    }


}
