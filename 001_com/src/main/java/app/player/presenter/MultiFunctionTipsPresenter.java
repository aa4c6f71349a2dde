/*
 * Drives a horizontal row of function-tip buttons in the player and routes their clicks to follow,
 * like, menu-page and related-video actions. The button list is rebuilt from a VideoControlInfo
 * delivered through the observed model, or when the grid view is created, so it fills only once
 * both exist. Follow and like changes made elsewhere arrive as event-bus events, handled on the
 * main thread while the presenter is registered. Starting the presenter syncs the like button and
 * posts a delayed exposure report, and stopping it cancels that pending report.
 */
package app.player.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.FunctionTipsLogoViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.record.utils.LikeManagerProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.MenuViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTab;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.tab.MenuTabManager;

import app.adapter.RecyclerItemEventListener;
import app.config2.PlayerUtils;
import app.follow.event.CountLabel;
import com.tencent.qqlivetv.arch.viewmodels.event.FollowEvent;
import app.player.base.MediaInfo;
import app.player4.PlayerVideoInfo;
import app.ui.BaseListAdapter;
import player.callback.VideoControlListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MultiFunctionTipsPresenter extends PresenterBase {

    /**
     * The last control info accepted, compared by identity so a repeat delivery of the same object
     * is ignored; it is reused when the buttons are rebuilt on resume.
     */
    private VideoControlInfo controlInfo;//播放控制信息
    /**
     * Set after a related-video action leaves the tips; onResume rebuilds the buttons once and
     * clears it, and activate clears it without rebuilding.
     */
    private boolean pendingRefresh = false;//是否挂起刷新
    /**
     * Created in onViewCreated only when the grid view is found; while null, button updates and
     * like refreshes return early.
     */
    private TabAdapter adapter = null;
    private HorizontalScrollGridView tipsGrid;
    private LottieAnimationView animView;
    /**
     * Taken from the latest control info and handed to the menu each time a menu page is opened
     * from a tab.
     */
    private PlayerButton shareButton = null;//分享按钮
    /**
     * Remembered from the last follow click so FollowEvent results can update that button; until a
     * follow tab is clicked, follow events change nothing on screen.
     */
    private FunctionTipsLogoViewModel followTab;//关注按钮

    /**
     * Bound to the main looper so the delayed exposure report runs on the UI thread, where the
     * grid's children are read.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 500 ms after start by scheduleLikeRefresh and removed in onPresenterStop, so a stop
     * before the delay elapses cancels the report.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            bindMenuTabs();
        }
    };

    public MultiFunctionTipsPresenter(PresenterOwner owner) {
        super(owner);
        // Registering here as well as in activate means events are delivered from construction on;
        // deactivate removes the registration.
        getHelper().observeModel(VideoControlListener.class, info -> onControlInfoChanged(info));
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * panelType picks the menu page; the owner is hidden only when a menu presenter is found, and
     * the current share button and flag -2 go with the request.
     */
    private void openMenuPage(int panelType) {
        MenuViewPresenter menuPresenter = getHelper().getWindowPresenterOf(MenuViewPresenter.class);
        if (menuPresenter != null) {
            hideOwner();
            menuPresenter.showMenuWithButtonAndFlag(panelType, shareButton, -2);
        }
    }

    private void playComposition(LottieComposition composition) {
        // A null composition from the loader leaves the view hidden; a running animation is
        // cancelled before its composition is replaced, then the new one plays once from progress
        // 0.
        if (composition == null) return;

        animView.setVisibility(View.VISIBLE);
        if (animView.isAnimating()) {
            animView.cancelAnimation();
        }
        animView.setComposition(composition);
        animView.loop(false);
        animView.setProgress(0);
        animView.playAnimation();
    }

    private ButtonInfo2 createClarityItem() {
        return new ButtonInfo2().setViewType(3).setTitle("清晰度");
    }

    private ButtonInfo2 createFollowItem() {
        // Short videos check whether their collection is followed, others whether the video itself
        // is; a followed item switches to the followed title and icon, and the same drawable id
        // goes into both count and index.
        int title = R.string.menu_follow;
        int logo = R.drawable.ic_follow;

        boolean isShort = PlayerUtils.isCurrentShortVideo();
        PlayerVideoInfo playerVideoInfo = getHelper().getVideoInfo();
        boolean follow = isShort ? TvVideoUtils.isFollowedCollection(playerVideoInfo) :
                TvVideoUtils.isFollowed(playerVideoInfo);
        if (follow) {
            title = R.string.menu_followed;
            logo = R.drawable.ic_followed;
        }
        return new ButtonInfo2().setViewType(5)
                .setTitle(ApplicationConfig.getAppContext().getString(title))
                .setCount(logo)
                .setIndex(logo);
    }

    /**
     * The share item has no title, only a normal icon in count and a focused icon in index.
     */
    private ButtonInfo2 createShareItem() {
        return new ButtonInfo2().setViewType(6)
                .setCount(R.drawable.ic_share)
                .setIndex(R.drawable.ic_share_focused);
    }

    private ButtonInfo2 createSpeedItem() {
        return new ButtonInfo2().setViewType(4).setTitle("多倍速");
    }

    private void reportFollowClick(String collectionId, String videoID, boolean isShort, boolean isFollow) {
        // isFollow is the state before the click, so a click that unfollows reports 0 and one that
        // follows reports 1; vid and cid are added only when non-empty, and pull_way only for
        // short videos.
        Properties customProperties = new NullableProperties();
        customProperties.put("event_name", "follow_btn_click");
        if (isFollow) {
            customProperties.put("isFollow", 0);
        } else {
            customProperties.put("isFollow", 1);
        }
        if (!TextUtils.isEmpty(videoID)) {
            customProperties.put("vid", videoID);
        }
        if (!TextUtils.isEmpty(collectionId)) {
            customProperties.put("cid", collectionId);
        }
        if (isShort) {
            customProperties.put("pull_way", "shortvideo_player");
        }

        // The same properties feed both a UA-stream click report on the menu element, with the
        // recent page path attached, and a separate custom event.
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("PlayerActivity", "module_menu", "menuView", "", null, null);
        StatUtil.setUniformStatData(statData, customProperties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("follow_btn_click", customProperties);
    }

    private void onControlInfoChanged(VideoControlInfo controlInfo) {
        if (controlInfo == null) {
            return;
        }

        // Same object as before, so the button list is not rebuilt for a repeated delivery.
        if (controlInfo == this.controlInfo) {
            return;
        }

        this.controlInfo = controlInfo;

        MmkvUtils.setString("tips_type", "click_remote_control");

        this.shareButton = controlInfo.shareButton;
        updateTipsButtons(this.controlInfo);
    }

    private void updateItemIcon(ButtonInfo2 item) {
        // Liked buttons use one liked icon for both slots; unliked buttons use separate normal and
        // focused icons.
        if (item.isEnabled()) {
            int logo = R.drawable.ic_liked;
            item.setCount(logo);
            item.setIndex(logo);
        } else {
            item.setCount(R.drawable.ic_like);
            item.setIndex(R.drawable.ic_like_focused);
        }
    }

    /**
     * 刷新关注按钮
     *
     * @param isFollow true：已关注；false：未关注
     */
    private void refreshFollowState(boolean isFollow) {
        // Needs a remembered follow tab with bound data; the title and icons are swapped as in
        // createFollowItem and pushed back to that view model.
        if (followTab == null || followTab.getViewInfo3() == null) {
            return;
        }
        int title = R.string.menu_follow;
        int logo = R.drawable.ic_follow;
        if (isFollow) {
            title = R.string.menu_followed;
            logo = R.drawable.ic_followed;
        }
        ButtonInfo2 buttonInfo2 = followTab.getViewInfo3();
        buttonInfo2.setTitle(ApplicationConfig.getAppContext().getString(title));
        buttonInfo2.setCount(logo);
        buttonInfo2.setIndex(logo);
        followTab.updateViewData(buttonInfo2);
    }

    private void updateTipsButtons(VideoControlInfo controlInfo) {
        // Returns early before onViewCreated because tipsGrid is still null, which is why
        // onViewCreated calls this again with the stored control info.
        if (tipsGrid == null || controlInfo == null) {//未初始化或者数据为空
            return;
        }
        if (adapter == null) {//按钮tab为空
            tipsGrid.setVisibility(View.GONE);
            return;
        }
        if (getPlayerMgr() == null) {
            return;
        }
        // Fixed order: clarity, speed only when enabled and supported, follow, then share; with
        // speed off the list holds three items.
        List<ButtonInfo2> datas = new ArrayList<>();
        datas.add(createClarityItem());//清晰度
        if (PlaySpeedConfig.isEnabled() && PlaySpeedConfig.isSupported())
            datas.add(createSpeedItem());//多倍速
        datas.add(createFollowItem());//追剧
        datas.add(createShareItem());
        TVCommonLog.i("MultiFunctionTipsPresenter", "updateFunctionTipsButtons");
        adapter.setItems(datas);
    }

    private void updateLikeAnimation(boolean isEnable) {
        if (animView == null) {
            return;
        }

        // Only a change to liked plays the animation; the view stays hidden until the loader hands
        // the composition to playComposition, which shows it.
        if (!isEnable) {
            return;
        }

        // Image assets for the like animation are read from the lottieAni folder.
        animView.setImageAssetsFolder("lottieAni/");
        animView.setVisibility(View.GONE);
        DrawableGetter.getComposition(R.raw.like_animation,
                this::playComposition);
    }

    private void refreshLikeItem(CountLabel event) {
        // Updates only the first item with view type 2 and then stops; a new like shows at least
        // 1, so count 0 with isNew shows formatCount(1), otherwise the count shows as is. Callers
        // check adapter first, since it is read here without a null check.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ButtonInfo2 buttonInfo2 = adapter.getItem(i);
            if (buttonInfo2 == null) {
                continue;
            }
            if (buttonInfo2.getViewType() == 2) {
                if (event.isNew) {
                    buttonInfo2.setTitle(CountLabel.formatCount(Math.max(event.count, 1)));
                } else {
                    buttonInfo2.setTitle(CountLabel.formatCount(event.count));
                }
                buttonInfo2.setEnabled(event.isNew);
                updateItemIcon(buttonInfo2);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    protected void activate() {
        super.activate();
        // A fresh activation drops any rebuild request left from before.
        pendingRefresh = false;
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        // No follow or like events arrive while inactive; activate registers again.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the buttons once on return from a related-video action started by
        // onClickRelatedTab.
        if (pendingRefresh) {
            updateTipsButtons(this.controlInfo);
            pendingRefresh = false;
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        TVCommonLog.i("MultiFunctionTipsPresenter", "initViews");
        tipsGrid = (HorizontalScrollGridView) findViewById(R.id.tv_tips);
        animView = (LottieAnimationView) findViewById(R.id.mult_function_like_animation);
        if (tipsGrid != null) {
            // No item animator, so setItems and notifyDataSetChanged redraw the buttons without
            // animation.
            tipsGrid.setItemAnimator(null);
            tipsGrid.setHasFixedSize(false);
            // The cast assumes the grid's layout manager is a GridLayoutManager.
            GridLayoutManager glayout = (GridLayoutManager) tipsGrid.getLayoutManager();
            glayout.setFocusOutAllowed(true);
            glayout.setFocusOutSideAllowed(false);

            adapter = new TabAdapter();
            adapter.addListener(new TabClickListener());
            tipsGrid.setAdapter(adapter);

            // Fills the grid when control info arrived before the view existed.
            updateTipsButtons(controlInfo);
        }
    }

    @Override
    public void onPresenterStop() {
        super.onPresenterStop();
        // Cancels a pending exposure report so it does not run after stop.
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onPresenterStart() {
        super.onPresenterStart();
        // Each start syncs the like button and schedules the exposure report.
        scheduleLikeRefresh();
    }

    @Override
    public boolean requestInitialFocus() {
        // Without a grid there is nothing to focus; otherwise the first button is selected and the
        // grid's own focus result is returned.
        if (tipsGrid == null)
            return false;
        tipsGrid.setSelectedPosition(0);
        return tipsGrid.requestFocus();
    }

    /**
     * Opens menu panel 1; settings uses panel 12 and more uses panel 32, each hiding the owner
     * first.
     */
    public void onClickHistoryTab(FunctionTipsLogoViewModel componentModel) {
        hideOwner();
        openMenuPage(1);
    }

    /**
     * Toggles follow from the current stored state, not from the button: followed items are
     * removed locally and others added. The button is refreshed later through onFollowCloudEvent,
     * using the followTab saved here.
     */
    public void onClickFollowTab(FunctionTipsLogoViewModel componentModel) {
        TVCommonLog.i("MultiFunctionTipsPresenter", "onClickFollowTab");
        followTab = componentModel;
        boolean isShort = PlayerUtils.isCurrentShortVideo();
        PlayerVideoInfo playerVideoInfo = getHelper().getVideoInfo();
        boolean followed = (isShort ? TvVideoUtils.isFollowedCollection(playerVideoInfo) :
                TvVideoUtils.isFollowed(playerVideoInfo));

        // Short videos send only the vid. Others take the cover id from the collection, override
        // it with the episode's cover id when set, and clear it to empty when the video has a data
        // source; collection A with episode cover B gives B.
        VideoInfo videoInfo = new VideoInfo();

        // 短视频不设置 c_cover_id（合集id）
        if (isShort && playerVideoInfo != null) {
            Video video = playerVideoInfo.getCurrentEpisode();
            if (video != null && !TextUtils.isEmpty(video.vid)) {
                videoInfo.v_vid = video.vid;
            }
        } else {
            if (playerVideoInfo != null) {
                // 设置 c_cover_id（合集id）
                if (playerVideoInfo.getCollection() != null && !TextUtils.isEmpty(playerVideoInfo.getCollection().id)) {
                    videoInfo.c_cover_id = playerVideoInfo.getCollection().id;
                }

                Video video = playerVideoInfo.getCurrentEpisode();
                if (video != null) {
                    if (!TextUtils.isEmpty(video.coverId)) {
                        videoInfo.c_cover_id = video.coverId;
                    }
                    if (!TextUtils.isEmpty(video.vid)) {
                        videoInfo.v_vid = video.vid;
                    }
                }

                // 播放数据源不为空时清空 c_cover_id
                if (!TextUtils.isEmpty(playerVideoInfo.getDataSource())) {
                    videoInfo.c_cover_id = "";
                }
            }
        }
        // Divided by 1000 and cast to int, so 125900 becomes 125.
        videoInfo.viewTime = (int) (RenbeLixManager.getInstance().getCurrentTimeSync() / 1000);

        if (followed) {
            FollowManager.removeVideoFromLocal(videoInfo);
        } else {
            FollowManager.addTaggedVideo(videoInfo);
        }
        // The report is skipped when the clicked model has no bound data, though the follow change
        // above has already been made.
        if (componentModel.getViewInfo3() == null) return;
        reportFollowClick(videoInfo.c_cover_id, videoInfo.v_vid, isShort, followed);
    }

    public void onClickLikeTab(FunctionTipsLogoViewModel componentModel) {
        TVCommonLog.i("MultiFunctionTipsPresenter", "onClickLikeTab");
        ButtonInfo2 buttonInfo2 = componentModel.getViewInfo3();
        if (buttonInfo2 == null) {
            return;
        }
        boolean isEnable = buttonInfo2.isEnabled();
        int likeCount;
        String cid = getPlayerHelper().getVideoInfo().getCid();
        // The count comes from the proxy by cid. Unliking decrements, so 5 becomes 4; liking
        // increments unless already Integer.MAX_VALUE, where it would overflow, then raises it to
        // at least 1, so 0 and -1 both become 1.
        likeCount = LikeManagerProxy.getInstance().getLikeCount(cid);
        if (isEnable) {//已点赞
            likeCount--;
            LikeManager.deleteLike(cid, LikeManager.ClickLikeType.DELETE_LIKE);
        } else {//未点赞
            if (likeCount != Integer.MAX_VALUE) {
                likeCount++;
            }
            likeCount = Math.max(likeCount, 1);
            LikeManager.addLike(cid, LikeManager.ClickLikeType.ADD_LIKE);
        }

        // The title, enabled state, icons and view are updated at once, without waiting for the
        // like request.
        buttonInfo2.setTitle(CountLabel.formatCount(likeCount));
        buttonInfo2.setEnabled(!isEnable);
        updateItemIcon(buttonInfo2);
        componentModel.updateViewData(buttonInfo2);
        updateLikeAnimation(!isEnable);
    }

    public void onClickMoreTab(FunctionTipsLogoViewModel componentModel) {
        TVCommonLog.i("MultiFunctionTipsPresenter", "onClickMoreTab");
        hideOwner();
        openMenuPage(32);
    }

    public void onClickSettingsTab(FunctionTipsLogoViewModel componentModel) {
        hideOwner();
        openMenuPage(12);
    }

    public void onClickRelatedTab(FunctionTipsLogoViewModel componentModel) {
        TVCommonLog.i("MultiFunctionTipsPresenter", "onClickRelatedTab");
        hideOwner();
        // Without an action the owner is hidden and nothing opens; with one, it starts on the top
        // activity and pendingRefresh asks onResume to rebuild the buttons.
        Action action = componentModel.resolveAction();
        if (action == null) {
            return;
        }

        TvVideoUtils.startAction2(FrameManager.getInstance().getTopActivity(), action);
        pendingRefresh = true;
    }

    public void bindMenuTabs() {
        // Needs the grid and a non-empty adapter. The two tabs map to grid children i + 1, so
        // children 1 and 2 are used and child 0 is skipped; getChildAt returns null when the grid
        // has fewer children.
        if (tipsGrid != null && adapter != null && adapter.getItemCount() > 0) {
            ArrayList<MenuTab> tabs = new ArrayList<>();
            tabs.add(new MenuTab(22, "THUMBS-UP"));
            tabs.add(new MenuTab(11, "更多"));
            for (int i = 0; i < tabs.size(); i++) {
                DatongReportHelper.setElementId(tipsGrid.getChildAt(i + 1), "menu_panel");
                // Each child gets the element id, the parameter map built for its tab index, and
                // an exposure report with the same map.
                Map<String, Object> datongParams = MenuTabManager.createPanelReportMap(tabs, i, getHelper().getVideoInfo(), getPlayerMgr());
                DatongReportHelper.setElementParams(tipsGrid.getChildAt(i + 1), datongParams);
                DatongReportHelper.reportExposure(tipsGrid.getChildAt(i + 1), datongParams);
            }
        }
    }

    //监听播放关注事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(FollowEvent event) {
        // Only events whose subtitle equals the current episode vid change the button; titles
        // other than the add and delete success values are ignored.
        MediaInfo mediaInfo = getHelper().getVideoInfo();
        if (mediaInfo == null) {
            return;
        }
        Video video = (Video) mediaInfo.getCurrentEpisode();
        if (video == null) {
            return;
        }
        if (event != null && TextUtils.equals(video.vid, event.subtitle)) {//分别处理添加、删除事件
            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                refreshFollowState(false);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                refreshFollowState(true);
            }
        }
    }

    /**
     * 同步点赞按钮数据，并延时绑定菜单上报信息
     */
    public void scheduleLikeRefresh() {
        // Does nothing until the grid and at least one button exist; then it forces the grid
        // visible and applies the like label for the current cid.
        if (tipsGrid == null || adapter == null || adapter.getItemCount() <= 0) return;
        if (tipsGrid.getVisibility() != View.VISIBLE)
            tipsGrid.setVisibility(View.VISIBLE);
        CountLabel countLabel = LikeManager.getLikeLabel(getPlayerHelper().getVideoInfo().getCid(), true);
        refreshLikeItem(countLabel);

        // Removing first replaces any pending report, so repeated starts within 500 ms leave one
        // post.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 500);
    }

    // 点赞数变化时刷新点赞按钮
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeCount(CountLabel event) {
        // Skips events before the grid and adapter exist, since refreshLikeItem reads the adapter
        // directly.
        if (tipsGrid == null || adapter == null) return;
        refreshLikeItem(event);
    }

    private class TabClickListener extends RecyclerItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            // Non-component holders, models that are not FunctionTipsLogoViewModel and index
            // values outside 1 to 6 are ignored; the rest dispatch by getItemIndex2.
            if (!(holder instanceof ComponentViewHolder)) {
                return;
            }
            FunctionTipsLogoViewModel componentModel = TvVideoUtils.castIfInstance(((ComponentViewHolder)
                    holder).getViewModel(), FunctionTipsLogoViewModel.class);
            if (componentModel == null) {
                return;
            }
            if (componentModel.getItemIndex2() == 1) {//看相关
                onClickRelatedTab(componentModel);
            } else if (componentModel.getItemIndex2() == 2) {//点赞
                onClickLikeTab(componentModel);
            } else if (componentModel.getItemIndex2() == 3) {
                onClickHistoryTab(componentModel);
            } else if (componentModel.getItemIndex2() == 4) {
                onClickSettingsTab(componentModel);
            } else if (componentModel.getItemIndex2() == 5) {//追剧
                onClickFollowTab(componentModel);
            } else if (componentModel.getItemIndex2() == 6) {//更多
                onClickMoreTab(componentModel);
            }
        }
    }

    /**
     * 多功能Tips的adapter
     */
    private final class TabAdapter extends BaseListAdapter<ButtonInfo2> {
        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Every view type gets a new FunctionTipsLogoViewModel whose wrap-content root is made
            // focusable so each button can take focus.
            FunctionTipsLogoViewModel tabsModel = new FunctionTipsLogoViewModel();
            tabsModel.createView(viewGroup);
            View ownerView = tabsModel.getRootView();
            ownerView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ownerView.setFocusable(true);
            return new ComponentViewHolder(tabsModel);
        }

        @Override
        public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.bindViewHolder(holder, position, payloads);
        }
    }
}
