/*
 * Builds a horizontal grid of live-stream entries for a player menu and, when an entry is clicked,
 * hides the menu and switches the current live model to that stream. The grid comes from
 * createView, and updateList fills it by converting LiveInfoEvent items to MenuLiveItemData and
 * submitting them to one reused adapter. The click callback reads the grid's selected position on
 * the main thread 20 ms later, so both the adapter and the grid must exist by then.
 * setWindowPlayer swaps the event bus that later receives the hide-menu event.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import app.keys.EventBus2;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.live.model.LiveModel;
import com.tencent.qqlivetv.live.report.LiveReporter;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import playmodel.PlayStateModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultAdapter;

import java.util.ArrayList;

public class PersonalLiveListManager extends ViewManager {
    private MenuLiveListAdapter adapter;
    private Context context;
    private EventBus2 windowPlayer;
    /**
     * Design-pixel sizes are converted once, when the class loads; 295 design px becomes the fixed
     * grid height.
     */
    private static final int listHeight = AutoDesignUtils.designpx2px(295.0f);
    private static final int horizontalPadding = AutoDesignUtils.designpx2px(90.0f);
    private static final int itemSpacing = AutoDesignUtils.designpx2px(24.0f);

    @Override
    protected View createView() {
        return createGridView();
    }

    public PersonalLiveListManager(Context context, EventBus2 playerEventBus) {
        this.context = context;
        this.windowPlayer = playerEventBus;
    }

    public void setWindowPlayer(EventBus2 playerEventBus) {
        this.windowPlayer = playerEventBus;
    }

    protected HorizontalGridView createGridView() {
        HorizontalGridView horizontalGridView = new HorizontalGridView(this.context);
        // Width fills the parent, while height stays at the fixed listHeight whatever the item
        // count.
        horizontalGridView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight));
        int i = horizontalPadding;
        horizontalGridView.setPadding(i, 0, i, 0);
        horizontalGridView.setItemSpacing(itemSpacing);
        // With clipping off for children and for padding, items can draw past their own bounds and
        // into the 90 design px side padding.
        horizontalGridView.setClipChildren(false);
        horizontalGridView.setClipToPadding(false);
        horizontalGridView.setPreserveFocusAfterLayout(true);
        // No item animator, a fixed size and a cache of 10 off-screen item views.
        horizontalGridView.setItemAnimator(null);
        horizontalGridView.setItemViewCacheSize(10);
        horizontalGridView.setHasFixedSize(true);
        horizontalGridView.setGravity(Gravity.BOTTOM);
        return horizontalGridView;
    }

    public void updateList(ArrayList<LiveInfoEvent> arrayList) {
        // A null or empty list returns at once, so the grid keeps whatever items it last showed.
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        // The adapter is created on the first non-empty call and reused afterwards; the grid is
        // given it again on every call.
        if (this.adapter == null) {
            this.adapter = new MenuLiveListAdapter();
        }
        ((HorizontalGridView) getView()).setAdapter(this.adapter);
        ArrayList<MenuLiveItemData> items = IntentUtils.toMenuLiveItems(arrayList);
        this.adapter.submitList(items);
        // The adapter's selection moves to the first item, while the grid's own selected position
        // is reset to -1.
        this.adapter.setSelection(0);
        ((HorizontalGridView) getView()).setSelectedPosition(-1);
        // Each updateList call replaces the callback, so only the latest one handles clicks.
        this.adapter.setCallback(new DefaultAdapter.Callback() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClicked(view);
                // Switch after a short delay so the click has been handled by the grid first
                ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The item is looked up by the grid's selected position when the delayed
                        // task runs, not by the clicked view.
                        MenuLiveItemData itemData = PersonalLiveListManager.this.adapter.getItem(((HorizontalGridView) PersonalLiveListManager.this.getView()).getSelectedPosition());
                        if (itemData != null && (itemData.payload instanceof LiveInfoEvent)) {
                            LiveInfoEvent liveInfoEvent = (LiveInfoEvent) itemData.payload;
                            PlayStateModel currentPlayerModel = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
                            // Hiding the menu and playing the stream happen only when the current
                            // player model is a LiveModel; the click is reported in either case.
                            if (currentPlayerModel instanceof LiveModel) {
                                PlayerUtils.notifyEvent(PersonalLiveListManager.this.windowPlayer, "MENUVIEW_HIDE", new Object[0]);
                                ((LiveModel) currentPlayerModel).playLive(liveInfoEvent);
                            }
                            LiveReporter.reportClick(liveInfoEvent.reportTag, liveInfoEvent.liveId);
                        }
                    }
                }, 20L);
            }

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                super.onFocusChange(view, hasFocus);
            }
        });
    }

    /**
     * Does nothing until the first non-empty updateList call has created the adapter.
     */
    public void setSelectedName(String str) {
        MenuLiveListAdapter menuLiveListAdapter = this.adapter;
        if (menuLiveListAdapter != null) {
            menuLiveListAdapter.setMenuPanelId(str);
        }
    }
}
