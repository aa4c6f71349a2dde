/*
 * Builds the horizontal grid for the look-him menu tab and keeps it in step with the items of the
 * video now playing. setData takes the player and builds the items from the video's look-him info
 * through KanTaManager and KanTaModeUtils. On first use it creates the adapter and scroll
 * listener, and it marks the row that matches the playing item. A click switches playback either
 * into segment mode for that item or back to the full version, ends any running preview, hides the
 * menu, shows the status bar and sends stat reports. The player and event bus come from the
 * constructor, attachPlayer or setData and must be set before clicks or refreshSelection do
 * anything.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.session.EventProductFactory;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.AppUtils;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.kanta.KanTaManager;
import com.tencent.qqlivetv.model.kanta.KanTaModeUtils;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.AudioPreviewHelper;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.utils.PlaySettingStore;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerInfo;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 只看TA菜单列表（分段、完整版）
 */
public class KanTaListViewManager extends ViewManager {
    private Context context;
    private MediaPlayerManager mediaPlayer;
    private EventBus2 eventDispatcher;

    /**
     * Created by the first setData that reaches a video; later calls reuse it and only swap its
     * items.
     */
    private KanTaListViewAdapter adapter;
    /**
     * Passed to the adapter only when the adapter is created, so setKeyListener must come before
     * the first successful setData for the cells to receive it.
     */
    private View.OnKeyListener keyListener;

    /**
     * Cleared at the start of every setData, so a setData that returns early leaves no items, and
     * clicks are then dropped by the bounds check.
     */
    private List<LookHimItem> lookHimItems;
    private ArrayList<String> lookHimLabels;

    public KanTaListViewManager(Context context, EventBus2 eventDispatcher) {
        super();
        TVCommonLog.i("KanTaListViewManager", "init");
        this.context = context;
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * Replaces both the player and the event bus that the click handler uses.
     */
    public void attachPlayer(MediaPlayerManager mediaPlayerMgr, EventBus2 eventDispatcher) {
        this.mediaPlayer = mediaPlayerMgr;
        this.eventDispatcher = eventDispatcher;
    }

    private HorizontalGridView buildGridView(Context context) {
        HorizontalGridView listView = new HorizontalGridView(context);

        // Sizes are fractions of screen height. On a screen 1080 pixels high, the list height is
        // (int)(0.21296297 × 1080) = 230, the side padding is 90 and the item spacing is 24.
        final int listViewHeight = (int) (0.21296297f * AppUtils.getScreenHeight(context));
        final int padding = (int) (0.083333336f * AppUtils.getScreenHeight(context));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listViewHeight);
        // Places the list above the sibling whose id is 1 in the enclosing RelativeLayout.
        layoutParams.addRule(RelativeLayout.ABOVE, 1);
        listView.setLayoutParams(layoutParams);
        listView.setPadding(padding, 0, padding, 0);

        int horizontalSpacing = (int) (0.022222223f * AppUtils.getScreenHeight(context));
        listView.setItemSpacing(horizontalSpacing);

        // Children and padding are not clipped, so cells enlarged by the adapter's focus scale
        // animation can draw past the list bounds.
        listView.setClipChildren(false);
        listView.setClipToPadding(false);

        // With no item animator, the rebinds from setSelectedPosition redraw in place without
        // change animations.
        listView.setItemAnimator(null);

        return listView;
    }

    protected HorizontalGridView createListView() {
        // Protected so that subclasses can supply a different grid; createView always routes
        // through this method.
        return buildGridView(context);
    }

    @Override
    protected View createView() {
        return createListView();
    }

    @Override
    public void setKeyListener(final View.OnKeyListener listener) {
        this.keyListener = listener;
    }

    public ArrayList<String> getLookHimLabels() {
        return lookHimLabels;
    }

    private KanTaListViewAdapter.OnRecyclerViewListener itemListener = new KanTaListViewAdapter.OnRecyclerViewListener() {
        @Override
        public void onItemClick(View view, int position) {
            TVCommonLog.i("KanTaListViewManager", "onItemClick position=" + position);
            // The handler needs both the player and the event bus; before they are set, a click
            // does nothing.
            if (eventDispatcher == null || mediaPlayer == null) {
                TVCommonLog.i("KanTaListViewManager", "mTVMediaPlayerMgr == null");
                return;
            }

            PlayerVideoInfo videoInfo = mediaPlayer.getVideoInfo();
            if (videoInfo == null) {
                TVCommonLog.i("KanTaListViewManager", "tvMediaPlayerVideoInfo == null");
                return;
            }

            Video currentVideo = videoInfo.getVideo();
            if (currentVideo == null) {
                TVCommonLog.i("KanTaListViewManager", "currentVideo=null");
                return;
            }

            // The position must lie inside the current items; a stale position after the list has
            // shrunk is dropped here.
            if (lookHimItems == null || position >= lookHimItems.size() || position < 0) {
                TVCommonLog.i("KanTaListViewManager", "mLookHimItems=null");
                return;
            }

            LookHimItem lookHimItem = lookHimItems.get(position);
            if (lookHimItem == null) {
                TVCommonLog.i("KanTaListViewManager", "lookHimItem=null");
            } else {
                // add_onType 0 is a segment entry: playback switches into segment mode on this
                // item and a KANTA_MODE_CHANGE event is sent.
                if (lookHimItem.getAdd_onType() == 0) {
                    //分段播放
                    KanTaModeUtils.switchKanTaMode(mediaPlayer, true, lookHimItem);
                    PlayerUtils.sendEvent(eventDispatcher, "KANTA_MODE_CHANGE", true);

                    MediaPlayerInfo tvMediaPlayerInfo = mediaPlayer.getPlayerHelper();

                    //分段播放状态时，点击分段，退出画质预览
                    boolean isPreviewPlaying = AudioPreviewHelper.isPreviewPlaying(mediaPlayer);
                    // Entering a segment ends any preview. An audio preview is switched back to
                    // the default track with a toast. Otherwise a picture-quality preview gets a
                    // toast for its type and the audio type stored in play settings is restored.
                    if (isPreviewPlaying) {
                        TipsToastManager.getInstance().show("您已退出杜比试听", 0);
                        mediaPlayer.switchAudioTrack("", AudioPreviewHelper.DEFAULT_AUDIO_TRACK, false);
                    } else if (tvMediaPlayerInfo != null && tvMediaPlayerInfo.isPreviewing()) {
                        showPreviewCloseToast(tvMediaPlayerInfo.getPreviewType());
                        int currentAudioType = PlaySettingStore.getAudioType(ApplicationConfig.getAppContext());
                        mediaPlayer.switchAudioType(currentAudioType);
                    }
                } else if (lookHimItem.getAdd_onType() == 1) {
                    //完整版播放
                    KanTaModeUtils.disableKanTaMode(mediaPlayer);
                    PlayerUtils.sendEvent(eventDispatcher, "KANTA_MODE_CHANGE", true);
                    // This compares the clicked row with the old selection, so it must run before
                    // setSelectedPosition below overwrites it. Clicking the already selected
                    // full-version row shows the already-playing message instead of the switched
                    // message.
                    if (position != adapter.getSelectedPosition()) {
                        TipsToastManager.getInstance().show("已为您切换至完整版", 0);
                    } else {
                        TipsToastManager.getInstance().show("正在播放完整版", 0);
                    }
                }
            }
            // The selection moves even when the entry was null, but the report below is sent only
            // for non-null entries.
            adapter.setSelectedPosition(position);

            // 隐藏菜单
            if (eventDispatcher != null) {
                // Posts the hide event for the menu and then the event that shows the status bar,
                // on the same bus.
                MediaEvent menuViewHideEvent = EventProductFactory.createEvent("MENUVIEW_HIDE");
                eventDispatcher.postEvent(menuViewHideEvent);

                // 展示状态栏
                MediaEvent showStatusBarEvent = EventProductFactory.createEvent("SHOW_STATUS_BAR");
                eventDispatcher.postEvent(showStatusBarEvent);
            }

            //上报
            Properties properties = new NullableProperties();
            // Every report carries the action and the tab name; cid and vid are added only when
            // they are non-empty.
            properties.put("action", "click");
            properties.put("tab_name", "只看TA");
            if (!TextUtils.isEmpty(videoInfo.getCid())) {
                properties.put("cid", videoInfo.getCid());
            }
            if (!TextUtils.isEmpty(videoInfo.getVid())) {
                properties.put("vid", videoInfo.getVid());
            }
            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            // A segment click reports its index as btnid and content_type hot for pathType 3, star
            // otherwise. A full-version click reports content_type all. Each kind goes both to the
            // UA stream and to a custom event with the same name.
            if (lookHimItem != null && lookHimItem.getAdd_onType() == 0) {
                properties.put("btnid", "" + position);
                properties.put("event_name", "mediaplayer_menu_onlyU_segment_click");
                if (lookHimItem.getPathType() == 3) {
                    properties.put("content_type", "hot");
                } else {
                    properties.put("content_type", "star");
                }
                uniformStatData.setElementData("PlayerActivity", "module_menu", "menuView", "", null, null);
                StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
                StatUtil.reportUAStream(uniformStatData);
                StatUtil.reportCustomEvent("mediaplayer_menu_onlyU_segment_click", properties);
            } else if (lookHimItem != null && lookHimItem.getAdd_onType() == 1) {
                properties.put("event_name", "mediaplayer_menu_onlyU_fullversion_click");
                properties.put("content_type", "all");
                uniformStatData.setElementData("PlayerActivity", "module_menu", "menuView", "", null, null);
                StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", "PlayerActivity");
                StatUtil.reportUAStream(uniformStatData);
                StatUtil.reportCustomEvent("mediaplayer_menu_onlyU_fullversion_click", properties);
            }
        }

        @Override
        public void onItemFocus(View view, int position) {
        }
    };

    public void setData(MediaPlayerManager tvMediaPlayerMgr) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("KanTaListViewManager", "setData");
        }
        lookHimItems = null;
        // The method logs and returns if the player, its video info or its video is missing; the
        // player is stored before the video checks run.
        if (tvMediaPlayerMgr == null) {
            TVCommonLog.i("KanTaListViewManager", "tvMediaPlayerMgr == null");
            return;
        }
        this.mediaPlayer = tvMediaPlayerMgr;
        PlayerVideoInfo tvMediaPlayerVideoInfo = tvMediaPlayerMgr.getVideoInfo();

        if (tvMediaPlayerVideoInfo == null) {
            TVCommonLog.i("KanTaListViewManager", "tvMediaPlayerVideoInfo == null");
            return;
        }

        Video currentVideo = tvMediaPlayerVideoInfo.getVideo();
        if (currentVideo == null) {
            TVCommonLog.i("KanTaListViewManager", "currentVideo == null");
            return;
        } else {
            // The adapter and scroll listener are attached only once, and getView must already
            // return the grid built by createView.
            if (adapter == null) {
                adapter = new KanTaListViewAdapter(context, tvMediaPlayerVideoInfo);
                adapter.setOnKeyListener(keyListener);
                adapter.setOnItemClickListener(itemListener);

                ((HorizontalGridView) getView()).setAdapter(adapter);
                ((HorizontalGridView) getView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // 停止滚动，判断当前所有可见的item
                        if (newState == 0) {
                            // When scrolling stops (state 0), the first and last visible positions
                            // from the layout manager are turned into visible items and passed to
                            // getLabels.
                            if (getView() instanceof HorizontalGridView) {
                                HorizontalGridView gridView = (HorizontalGridView) getView();
                                int startPosition = ((GridLayoutManager) gridView.getLayoutManager()).getFirstVisiblePosition();
                                int endPosition = ((GridLayoutManager) gridView.getLayoutManager()).getLastVisiblePosition();
                                List<LookHimItem> realItems = KanTaModeUtils.getVisibleItems(lookHimItems, startPosition, endPosition);
                                KanTaModeUtils.getLabels(realItems);
                            }
                        }
                    }
                });
            }
        }

        // Items come from the current video's look-him info through KanTaManager and then
        // KanTaModeUtils.buildItems. The same list reference goes to the adapter, and labels are
        // built from it.
        lookHimItems = KanTaModeUtils.buildItems(KanTaManager.getInstance().getLookHimItems(currentVideo.lookHimInfo));
        lookHimLabels = KanTaModeUtils.getLabels(lookHimItems);

        adapter.setItems(lookHimItems);

        if (lookHimItems == null || mediaPlayer == null) {
            return;
        }

        // findSelectPosition returns 0 when nothing matches, so the first row is selected whenever
        // the playing item is not found in a non-empty list.
        int selectPosition = findSelectPosition(mediaPlayer.getVideoInfo());
        if (selectPosition >= 0 && selectPosition < lookHimItems.size()) {
            adapter.setSelectedPosition(selectPosition);
            ((HorizontalGridView) getView()).setSelectedPosition(selectPosition);
        }
    }

    private void showPreviewCloseToast(String previewType) {
        String toast = "";
        // Only hdr10 and 3d map to a string resource; any other type leaves toast empty, and
        // nothing is shown.
        if (TextUtils.isEmpty(previewType) || context == null) {
            return;
        }

        //画质预览关闭时提示
        switch (previewType) {
            case "hdr10": //HDR
                Resources resources = context.getResources();
                toast = resources.getString(R.string.hdr_preview_close_toast);
                break;
            case "3d": //3D
                resources = context.getResources();
                toast = resources.getString(R.string.threed_preview_close_toast);
                break;
        }

        if (!TextUtils.isEmpty(toast)) {
            TipsToastManager.getInstance().show(toast, 0);
        }
    }

    public void refreshSelection() {
        // Needs mediaPlayer set beforehand. Moves both the adapter highlight and the grid's
        // selected row to the item now playing, and skips the update when the adapter has too few
        // rows.
        PlayerVideoInfo videoInfo = mediaPlayer.getVideoInfo();
        if (videoInfo == null) {
            return;
        }

        // 将播放模式设置为当前位置
        int selectPosition = findSelectPosition(videoInfo);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("KanTaListViewManager", "resetListViewSelection:selectPosition=" + selectPosition);
        }
        if (selectPosition < 0) {
            return;
        }

        if (adapter != null && adapter.getItemCount() > selectPosition) {
            adapter.setSelectedPosition(selectPosition);
            ((HorizontalGridView) getView()).setSelectedPosition(selectPosition);
        }
    }

    /**
     * 查找被选中的播放模式index
     * @return 被选中的index，查找失败返回0
     */
    public int findSelectPosition(PlayerVideoInfo videoInfo) {
        // Each item is compared in order with LookHimItem.equals, and the first match wins.
        // Example: with items [A, B, full] and B playing, the result is 1. No video info, no
        // playing item, no items or no match all give 0, never -1.
        if (videoInfo == null) {
            return 0;
        }
        LookHimItem lookHimItem = videoInfo.getLookHimItem();
        int position = -1;
        if (lookHimItem == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("KanTaListViewManager", "getSelectPosition:lookHimItem=null");
            }
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("KanTaListViewManager", "getSelectPosition:lookHimItem=" + lookHimItem.toString());
            }
            if (lookHimItems == null) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("KanTaListViewManager", "getSelectPosition:mLookHimItems=NULL");
                }
            } else {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("KanTaListViewManager", "getSelectPosition:mLookHimItems.size=" + lookHimItems.size());
                }
                for (int i = 0; i < lookHimItems.size(); i++) {
                    LookHimItem item = lookHimItems.get(i);
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d("KanTaListViewManager", "getSelectPosition:item=" + item.toString());
                    }
                    if (lookHimItem.equals(item)) {
                        position = i;
                        break;
                    }
                }
            }
        }

        if (position == (-1)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("KanTaListViewManager", "getSelectPosition:position=-1");
            }
            return 0;
        } else {
            return position;
        }
    }

    public void release() {

    }
}
