/*
 * Shows a horizontal row of player function tabs: an optional related tab, a like tab and a more
 * tab, built from the latest VideoControlInfo and the current like state. Control info comes in
 * through the model observer, and updateTips turns it into ButtonInfo2 items once onViewCreated
 * has created the grid and adapter. Clicks go through TabClickListener to the matching onClick
 * handler. CountLabel events from the event bus keep the like tab current while the presenter is
 * registered. onStart refreshes the panel and schedules exposure reporting 500 ms later; onStop
 * cancels that report.
 */
package app.player.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.FunctionTipsLogoViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.record.utils.LikeManagerProxy;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.follow.event.CountLabel;
import app.adapter.RecyclerItemEventListener;
import app.ui.BaseListAdapter;
import player.callback.VideoControlListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionTipsPresenter extends PresenterBase {
    private HorizontalScrollGridView tabGrid;
    private LottieAnimationView animationView;
    private VideoControlInfo controlInfo;
    /**
     * Set when the related tab opens another page, so onResume rebuilds the tabs on return;
     * activate clears it.
     */
    private boolean pendingReturn = false;
    private TabAdapter adapter = null;
    /**
     * Taken from the latest control info and handed to the menu when the more tab opens it.
     */
    private PlayerButton shareButton = null;
    /**
     * Main-looper handler, so the delayed exposure report runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            FunctionTipsPresenter.this.updateMenuTabs();
        }
    };

    public FunctionTipsPresenter(PresenterOwner owner) {
        super(owner);
        // The listener is registered once, here, for the presenter's whole life; only the event
        // bus registration is toggled by activate and deactivate.
        getPlayerHelper().observeModel(VideoControlListener.class, info -> onVideoControlInfoChanged(info));
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    private void onVideoControlInfoChanged(VideoControlInfo info) {
        if (info == null) {
            return;
        }
        // A reference check: the same object delivered again is ignored, but an equal new object
        // still triggers a rebuild.
        if (info == this.controlInfo) {
            return;
        }
        this.controlInfo = info;
        MmkvUtils.setString("tips_type", "click_remote_control");
        this.shareButton = info.shareButton;
        // If the views are not created yet, updateTips returns early, and onViewCreated retries
        // with the stored info.
        updateTips(this.controlInfo);
    }

    @Override
    protected void activate() {
        super.activate();
        // A stale return flag from an earlier session must not trigger a rebuild on the next
        // resume.
        this.pendingReturn = false;
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void deactivate() {
        // Once deactivated, CountLabel events are not received until activate registers again.
        super.deactivate();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.pendingReturn) {
            updateTips(this.controlInfo);
            this.pendingReturn = false;
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        TVCommonLog.i("FunctionTipsPresenter", "initViews");
        this.tabGrid = (HorizontalScrollGridView) findViewById(R.id.function_tips_list);
        this.animationView = (LottieAnimationView) findViewById(R.id.like_animation_view);
        HorizontalScrollGridView horizontalScrollGridView = this.tabGrid;
        if (horizontalScrollGridView == null) {
            return;
        }
        // Without item animations, tabs swap instantly when setItems replaces the list.
        horizontalScrollGridView.setItemAnimator(null);
        this.tabGrid.setHasFixedSize(false);
        // The cast assumes the grid's layout manager is a GridLayoutManager; any other type throws
        // ClassCastException here.
        GridLayoutManager layoutManager = (GridLayoutManager) this.tabGrid.getLayoutManager();
        layoutManager.setFocusScrollEnabled(true);
        layoutManager.setSmoothScrollEnabled(false);
        this.adapter = new TabAdapter();
        this.adapter.addListener(new TabClickListener());
        this.tabGrid.setAdapter(this.adapter);
        // Control info may have arrived before the views existed, so the tabs are built here as
        // well.
        updateTips(this.controlInfo);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.handler.removeCallbacks(this.updateTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshTipsPanel();
    }

    @Override
    public boolean requestInitialFocus() {
        HorizontalScrollGridView horizontalScrollGridView = this.tabGrid;
        if (horizontalScrollGridView == null) {
            return false;
        }
        // Focus always starts on the first child, which is the related tab when one exists and the
        // like tab otherwise.
        horizontalScrollGridView.setSelectedPosition(0);
        return this.tabGrid.requestFocus();
    }

    /**
     * Only a new like animates; unliking returns at once. The view stays hidden until the
     * composition has loaded asynchronously.
     */
    private void playLikeAnimation(boolean isLike) {
        LottieAnimationView lottieAnimationView = this.animationView;
        if (lottieAnimationView == null || !isLike) {
            return;
        }
        lottieAnimationView.setImageAssetsFolder("lottieAni/");
        this.animationView.setVisibility(android.view.View.GONE);
        DrawableGetter.getComposition(R.raw.LIKE_ANIMATION, composition -> playLottieAnimation(composition));
    }

    private void playLottieAnimation(LottieComposition composition) {
        if (composition == null) {
            return;
        }
        this.animationView.setVisibility(android.view.View.VISIBLE);
        // A running animation is cancelled first, so quick repeated likes restart from frame zero
        // instead of overlapping.
        if (this.animationView.isAnimating()) {
            this.animationView.cancelAnimation();
        }
        this.animationView.setComposition(composition);
        this.animationView.loop(false);
        this.animationView.setProgress(0.0f);
        this.animationView.playAnimation();
    }

    /**
     * Toggles the like state locally and tells LikeManager. The count shown is adjusted by one
     * rather than read back: with a stored count of 5 and no like, the title becomes the formatted
     * 6. The enabled flag is the liked state, and it also picks the icons.
     */
    public void onClickLikeTab(FunctionTipsLogoViewModel viewModel) {
        TVCommonLog.i("FunctionTipsPresenter", "onClickLikeTab");
        ButtonInfo2 info = viewModel.getViewInfo3();
        if (info == null) {
            return;
        }
        boolean wasEnabled = info.isEnabled();
        String videoId = getPlayerHelper().getVideoInfo().getVid();
        int likeCount = LikeManagerProxy.getInstance().getLikeCount(videoId);
        if (wasEnabled) {
            likeCount--;
            LikeManager.deleteLike(videoId, LikeManager.ClickLikeType.DELETE_LIKE);
        } else {
            // The check keeps the increment from overflowing, and max keeps a fresh like at no
            // less than 1.
            if (likeCount != Integer.MAX_VALUE) {
                likeCount++;
            }
            likeCount = Math.max(likeCount, 1);
            LikeManager.addLike(videoId, LikeManager.ClickLikeType.ADD_LIKE);
        }
        info.setTitle(CountLabel.formatCount(likeCount));
        info.setEnabled(!wasEnabled);
        applyTabStyle(info);
        viewModel.updateViewData(info);
        playLikeAnimation(!wasEnabled);
    }

    public void onClickRelatedTab(FunctionTipsLogoViewModel viewModel) {
        TVCommonLog.i("FunctionTipsPresenter", "onClickRelatedTab");
        // The panel is hidden before the action is resolved, so a null action leaves it hidden
        // without setting the return flag.
        hideOwner();
        Action action = viewModel.resolveAction();
        if (action == null) {
            return;
        }
        TvVideoUtils.startAction2(FrameManager.getInstance().getTopActivity(), action);
        this.pendingReturn = true;
    }

    public void onClickMoreTab(FunctionTipsLogoViewModel viewModel) {
        TVCommonLog.i("FunctionTipsPresenter", "onClickMoreTab");
        // When reached through TabClickListener, this index is 3, and it is passed straight to
        // openMenu.
        hideOwner();
        openMenu(viewModel.getItemIndex2());
    }

    /**
     * Builds the reporting tab list for the like and more tabs and attaches exposure data to their
     * grid children. It runs 500 ms after refreshTipsPanel so the grid has had time to lay out its
     * children. If the grid has fewer children than items, getChildAt returns null.
     */
    public void updateMenuTabs() {
        if (this.tabGrid == null || this.adapter == null) {
            return;
        }
        if (this.adapter.getItemCount() <= 0) {
            return;
        }
        ArrayList<MenuTab> menuTabs = new ArrayList<>();
        MenuTab likeTab = new MenuTab(22, "THUMBS-UP");
        MenuTab moreTab = new MenuTab(11, "更多");
        menuTabs.add(likeTab);
        menuTabs.add(moreTab);
        for (int i = 0; i < menuTabs.size(); i++) {
            // Grid children are offset by one only when the related tab takes child 0. Like and
            // more are always the last two children.
            int index = this.adapter.getItemCount() - menuTabs.size() + i;
            DatongReportHelper.setElementId(this.tabGrid.getChildAt(index), "menu_panel");
            Map<String, Object> reportMap = MenuTabManager.createPanelReportMap(menuTabs, i, getPlayerHelper().getVideoInfo(), getPlayerMgr());
            DatongReportHelper.setReportData(this.tabGrid.getChildAt(index), reportMap);
            DatongReportHelper.reportExposure(this.tabGrid.getChildAt(index), reportMap);
        }
    }

    private void openMenu(int index) {
        MenuViewPresenter presenter = getSubModule(MenuViewPresenter.class);
        // If no MenuViewPresenter sub-module exists, the click does nothing further;
        // onClickMoreTab has already hidden the owner.
        if (presenter != null) {
            hideOwner();
            presenter.showMenuWithButton(index, this.shareButton);
        }
    }

    /**
     * The liked state and count come from the cached label for the current video id; with no
     * label, the tab shows the formatted 0 and is not liked.
     */
    private ButtonInfo2 createLikeTab() {
        CountLabel labelObj = LikeManager.getLikeLabel(getPlayerHelper().getVideoInfo().getVid(), true);
        boolean isLiked = labelObj != null && labelObj.isNew;
        int count = 0;
        if (labelObj != null) {
            count = labelObj.count;
        }
        ButtonInfo2 info = new ButtonInfo2().setViewType(2).setTitle(CountLabel.formatCount(count)).setEnabled(isLiked);
        applyTabStyle(info);
        return info;
    }

    /**
     * The enabled flag selects the drawables for the normal and focused states: a liked tab uses
     * the same liked icon in both, while an unliked tab uses separate normal and focused icons.
     */
    private void applyTabStyle(ButtonInfo2 info) {
        if (!info.isEnabled()) {
            info.setCount(R.drawable.ic_like_normal);
            info.setIndex(R.drawable.ic_like_focused);
            return;
        }
        info.setCount(R.drawable.ic_liked);
        info.setIndex(R.drawable.ic_liked);
    }

    private ButtonInfo2 createMoreTab() {
        return new ButtonInfo2().setViewType(3).setCount(R.drawable.ic_more_normal).setIndex(R.drawable.ic_more_focused);
    }

    /**
     * Parses the JCE view bytes into LogoTextViewInfo. A null item, null view, null or empty
     * bytes, or a failed parse returns null, which leaves the related tab out. Its title, subtitle
     * and label come from mainText, logoPic and focusLogoPic, and the click action comes from the
     * item.
     */
    private ButtonInfo2 createRelatedTab(ItemInfo itemInfo) {
        View view = itemInfo == null ? null : itemInfo.view;
        byte[] byteArr = view == null ? null : view.viewData;
        LogoTextViewInfo textViewInfo;
        if (byteArr != null && byteArr.length != 0) {
            textViewInfo = TvVideoUtils.parseJce(LogoTextViewInfo.class, byteArr);
        } else {
            textViewInfo = null;
        }
        if (textViewInfo == null) {
            TVCommonLog.i("FunctionTipsPresenter", "parseRelatedTab: convert viewType failed");
            return null;
        }
        return new ButtonInfo2().setViewType(1).setTitle(textViewInfo.mainText).setAction(itemInfo.action).setSubtitle(textViewInfo.logoPic).setLabel(textViewInfo.focusLogoPic);
    }

    private void updateTips(VideoControlInfo info) {
        if (this.tabGrid == null || info == null) {
            return;
        }
        // Without an adapter the grid is hidden; without a player manager, nothing changes and the
        // current items stay.
        if (this.adapter == null) {
            this.tabGrid.setVisibility(android.view.View.GONE);
        } else if (getPlayerMgr() == null) {
        } else {
            ButtonInfo2 related = createRelatedTab(info.relativeButton);
            ButtonInfo2 like = createLikeTab();
            ButtonInfo2 more = createMoreTab();
            // The order is fixed: related first when present, so like and more are always the last
            // two items, which updateMenuTabs relies on.
            List<ButtonInfo2> items = related == null ? Arrays.asList(like, more) : Arrays.asList(related, like, more);
            TVCommonLog.i("FunctionTipsPresenter", "updateFunctionTipsButtons");
            this.adapter.setItems(items);
        }
    }

    /**
     * Makes the grid visible, updates the like tab from the cached label, then restarts the
     * delayed exposure report; removing the pending one first means only one report runs after a
     * burst of calls.
     */
    public void refreshTipsPanel() {
        if (this.tabGrid == null || this.adapter == null) {
            return;
        }
        if (this.adapter.getItemCount() <= 0) {
            return;
        }
        if (this.tabGrid.getVisibility() != android.view.View.VISIBLE) {
            this.tabGrid.setVisibility(android.view.View.VISIBLE);
        }
        refreshLikeCount(LikeManager.getLikeLabel(getPlayerHelper().getVideoInfo().getVid(), true));
        this.handler.removeCallbacks(this.updateTask);
        this.handler.postDelayed(this.updateTask, 500L);
    }

    /**
     * Event bus delivery happens on the main thread; before the views exist, the event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeCount(CountLabel countLabel) {
        if (this.tabGrid != null && this.adapter != null) {
            refreshLikeCount(countLabel);
        }
    }

    /**
     * Updates only the first item with view type 2 (the like tab) and then stops. A liked label
     * shows at least 1, so a count of 0 with the like flag set displays the formatted 1. The
     * caller must ensure the adapter is non-null.
     */
    private void refreshLikeCount(CountLabel countLabel) {
        if (countLabel == null) {
            return;
        }
        for (int i = 0; i < this.adapter.getItemCount(); i++) {
            ButtonInfo2 buttonInfo = this.adapter.getItem(i);
            if (buttonInfo != null && buttonInfo.getViewType() == 2) {
                buttonInfo.setTitle(CountLabel.formatCount(countLabel.isNew ? Math.max(countLabel.count, 1) : countLabel.count));
                buttonInfo.setEnabled(countLabel.isNew);
                applyTabStyle(buttonInfo);
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Routes a click by the view model's getItemIndex2: 1 for related, 2 for like and 3 for more.
     * Holders or view models of other types, and any other value, are ignored.
     */
    private class TabClickListener extends RecyclerItemEventListener {
        private TabClickListener() {
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (!(holder instanceof ComponentViewHolder)) {
                return;
            }
            FunctionTipsLogoViewModel methodsViewModel = TvVideoUtils.castIfInstance(((ComponentViewHolder) holder).getViewModel(), FunctionTipsLogoViewModel.class);
            if (methodsViewModel == null) {
                return;
            }
            if (methodsViewModel.getItemIndex2() == 1) {
                FunctionTipsPresenter.this.onClickRelatedTab(methodsViewModel);
            } else if (methodsViewModel.getItemIndex2() == 2) {
                FunctionTipsPresenter.this.onClickLikeTab(methodsViewModel);
            } else if (methodsViewModel.getItemIndex2() == 3) {
                FunctionTipsPresenter.this.onClickMoreTab(methodsViewModel);
            }
        }
    }

    private final class TabAdapter extends BaseListAdapter<ButtonInfo2> {
        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payLoads) {
            super.onBindViewHolder(holder, position, payLoads);
        }

        private TabAdapter() {
        }

        /**
         * Every tab uses the same view model class whatever the view type. The root is sized to
         * its content and made focusable, so remote-control focus can move across the tabs.
         */
        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FunctionTipsLogoViewModel viewModel = new FunctionTipsLogoViewModel();
            viewModel.createView(parent);
            viewModel.getRootView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewModel.getRootView().setFocusable(true);
            return new ComponentViewHolder(viewModel);
        }
    }
}
