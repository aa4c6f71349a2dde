/*
 * Shows a list of news items alongside a content panel that displays the selected item, and moves
 * the selection forward on a timer. onDataReady turns each GridInfo item into a list entry for
 * MultiNewsAdapter and a poster entry for the panel. It sizes the views from the grid layout and
 * replaces any panel that is not a PosterGridViewModel with a new one. The adapter's refresh
 * position is the shared selection: the timer, clicks, focus, event-bus vid events and lifecycle
 * resets move it, then align the grid view's selection and the panel. A main-looper Handler posts
 * MSG_AUTO_SWITCH messages; these are removed on hide and rescheduled after each switch.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.yjviewutils.NavigationLayoutParams;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.fragment.ui.NewsPlayerFragment;

import app.adapter.RecyclerItemEventListener;
import app.colors.ColorUtils;
import app.databinding.VerticalGridBinding6;
import app.follow.event.TagOnly;
import app.uikit.model.ModelGroupImpl;
import app.ui.BaseListAdapter;
import app.viewconvert.PosterViewTypeConvert;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiNewsViewModel extends GenericDataViewModel<GridInfo> {
    private static final String LOG_TAG = "MultiNewsViewModel";
    private VerticalGridBinding6 binding;
    /**
     * Read from item_show_time in onDataReady; values below 1 second are reset to 5.
     */
    private double switchInterval = 5.0;    //切换间隔，秒
    /**
     * Reused across data updates; cleared and refilled on each onDataReady before being handed to
     * the adapter.
     */
    private ArrayList<PosterItemView.PosterItemData> pageItems = new ArrayList<>();
    /**
     * Shares the adapter's selection; onDataReady always leaves a PosterGridViewModel here.
     */
    public BaseListViewModel contentPanel;
    /**
     * Created lazily by getHandler on the main looper.
     */
    private Handler handler;

    /**
     * Holds the adapter and the content panel so that bind and unbind reach both together.
     */
    private final ModelGroupImpl lifecycleHelper = new ModelGroupImpl();

    public MultiNewsAdapter adapter;
    /**
     * Only view events are stored, so ON_SHOW and ON_STOP checks compare against the last view
     * event.
     */
    private TVLifecycle.EventType lastEventType;

    private GridInfo gridInfo;
    //是否显示播放
    private boolean isPlayType = false;
    //待处理
    private String pendingVid = null;

    /**
     * The news grid reacts to its owner's lifecycle events (see onLifecycleEvent), so it always
     * observes the owner's lifecycle.
     */
    @Override
    protected boolean shouldObserveLifecycle() {
        return true;
    }

    private int[] getLayoutSize(int postType) {
        int[] size = new int[2];
        // Types 11 and 0 use 852x480 design pixels; cardType stays 0 when no item parsed, so an
        // empty grid also gets this size.
        if (postType == 11 || postType == 0) {
            size[0] = 852;
            size[1] = 480;
        } else {
            int[] fetchedSize = PosterViewTypeConvert.getPosterSize(postType);
            size[0] = fetchedSize[0];
            size[1] = fetchedSize[1];
        }
        return size;
    }

    @Override
    public ReportInfo getReportInfo() {
        if (adapter != null) {
            int pos = adapter.getRefreshPosition();
            // Uses the item at the current refresh position, for example 2 when 2 is below
            // items.size(); otherwise it defers to the parent.
            if (pos >= 0 && gridInfo != null && gridInfo.items != null && pos < gridInfo.items.size()) {
                return gridInfo.items.get(pos).reportInfo;
            }
        }
        return super.getReportInfo();
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.multiNewsLayout, parent, false);
        // Without an item animator, data updates swap rows in place with no add or remove
        // animations.
        binding.gridView.setItemAnimator(null);
        // Keeps the focused row at 37.5% of the grid's height while scrolling.
        binding.gridView.setWindowAlignmentOffsetPercent(37.5f);
        binding.gridView.setFocusDrawingOrderEnabled(true);
        binding.gridView.addItemDecoration(new GridSpacingDecoration(parent.getContext()));
        binding.rootLayout.setChildDrawingOrderEnabled(true);

        super.onViewCreated(binding.getRoot());

    }

    @Override
    protected void onShowStateChanged(boolean show) {
        if (show) {
            // The adapter is attached lazily because onStop2 detaches it.
            if (binding.gridView.getAdapter() == null) {
                binding.gridView.setAdapter(getAdapter());
            }

            // Syncs the grid view with the adapter's selection, which may have changed while the
            // view was hidden.
            if (binding.gridView.getSelectedPosition() != getAdapter().getRefreshPosition()) {
                binding.gridView.setSelectedPosition(getAdapter().getRefreshPosition());
            }

            if (contentPanel instanceof PosterGridViewModel) {
                scheduleAutoSwitch();
            }
        } else {
            // Drops the pending switch so no rotation runs while hidden; showing again reschedules
            // it.
            getHandler().removeMessages(MSG_AUTO_SWITCH);
        }
    }

    @Override
    protected Class<GridInfo> getDataClass() {
        return GridInfo.class;
    }

    public MultiNewsAdapter getAdapter() {
        // Built once; the weak-reference listener and the registration with lifecycleHelper happen
        // only on first use.
        if (adapter == null) {
            adapter = new MultiNewsAdapter();
            adapter.addListener(new ItemEventListener(this));
            lifecycleHelper.addModel(adapter);
        }

        return adapter;
    }

    @Override
    protected void onDataReady(GridInfo data) {
        gridInfo = data;

        String multiType = null;

        if (data != null) {
            multiType = CommonUtils2.getStringValue(data.extraData, "multi_type", null);
            // For example item_show_time 0.5 fails the check below and becomes 5.0, while 2.7 is
            // kept here and truncated to 2 seconds when scheduled.
            switchInterval = CommonUtils2.getDoubleValue(data.extraData, "item_show_time", 5.0);
            CommonUtils2.getStringValue(data.extraData, "top_left_logo", null);
        }
        if (switchInterval < 1.0) {
            switchInterval = 5.0;
        }

        isPlayType = false;

        //是否显示播放列表
        boolean isPlayListType = TextUtils.equals(multiType, "play");
        boolean useNewsPlayer = isPlayListType && isPlayType;

        pageItems.clear();

        // Cancels any switch timed for the old data before the list is rebuilt.
        getHandler().removeMessages(MSG_AUTO_SWITCH);

        int cardType = 0;
        ArrayList posterItems = null;
        ArrayList playerItems = null;

        if (useNewsPlayer) {
            playerItems = new ArrayList();
        } else {
            posterItems = new ArrayList();
        }

        if (data != null && data.items != null && !data.items.isEmpty()) {
            for (ItemInfo itemInfo : data.items) {
                if (itemInfo == null) {
                    continue;
                }
                PosterViewInfo posterInfo = CommonUtils2.parseViewData(PosterViewInfo.class, itemInfo);
                if (posterInfo == null) {
                    continue;
                }
                // The first item that parses sets the card type for the whole grid and therefore
                // its layout size.
                if (cardType == 0) {
                    cardType = posterInfo.posterType;
                }

                String vid = CommonUtils2.getStringValue(itemInfo.extraData, "vid", "");
                String main_title = CommonUtils2.getStringValue(itemInfo.extraData, "main_title", "");

                // Each parsed item adds a list row even if it has no vid or title; extras that are
                // missing fall back to empty strings.
                PosterItemView.PosterItemData item = new PosterItemView.PosterItemData(vid, main_title, itemInfo.dtReportInfo);
                pageItems.add(item);

                if (useNewsPlayer) {
                    Video video = new Video();
                    video.title = CommonUtils2.getStringValue(itemInfo.extraData, "main_title", "");
                    video.vid = CommonUtils2.getStringValue(itemInfo.extraData, "vid", "");
                    video.description = String.valueOf(CommonUtils2.getLongValue(itemInfo.extraData, "timelong", 0L));
                    video.genre = posterInfo.backgroundPic;
                    video.secondaryText = posterInfo.secondaryText;
                    video.dtReportInfo = itemInfo.dtReportInfo;
                    playerItems.add(video);
                } else {
                    Action action = itemInfo.action;
                    // Play actions with id 7 are changed in place to loop in short-video mode at
                    // the portrait maximum definition.
                    if (action != null && action.actionId == 7) {
                        CommonUtils2.setBoolValue(action.actionArgs, "isLoopPlay", true);
                        CommonUtils2.setStringValue(action.actionArgs, "play_mode", "SHORT_VIDEO");

                        CommonUtils2.setStringValue(action.actionArgs, "max_def", PlayDefinitionUtils.getPortraitMaxDefinition());
                    }

                    posterItems.add(new PosterViewModel.PosterData(itemInfo.dtReportInfo, posterInfo));
                }

            }
        }

        MultiNewsAdapter adapter = getAdapter();
        int[] size = getLayoutSize(cardType);
        // The decoration is built from the card size and the grid layout, then used for both the
        // view sizes and each new row holder.
        NavigationLayoutParams decoration = NavigationLayoutParams.fromGridLayout(size[0], size[1], gridInfo != null ? gridInfo.gridLayout : null);
        applySizes(decoration);
        adapter.setDecoration(decoration);
        // The decoration must be set before updateItems so that row holders created from this
        // update use the new sizes.
        adapter.updateItems(pageItems);

        ViewGroup parentView = binding.rootLayout;
        // Any other kind of panel is taken out of the lifecycle group and the layout, and its
        // listeners are cleared, before a poster panel replaces it.
        if (contentPanel != null && !(contentPanel instanceof PosterGridViewModel)) {
            lifecycleHelper.removeViewModel(contentPanel);
            contentPanel.setRecycleModel(null);
            if (contentPanel instanceof NewsPlayerViewModel) {
                ((NewsPlayerViewModel) contentPanel).setFragmentListener(null);
            }
            parentView.removeView(contentPanel.getRootView());
            contentPanel = null;
            adapter.notifyDataSetChanged();
        }

        if (contentPanel == null) {
            contentPanel = new PosterGridViewModel();
            contentPanel.createView(parentView);
            contentPanel.setOnClickListener(getOnClickListener());
            contentPanel.setRecycleModel(getRecycleModel());
            lifecycleHelper.addViewModel(contentPanel);

            // Inserted as the first child of the root layout, ahead of the grid view.
            parentView.addView(contentPanel.getRootView(), 0);
        }
        contentPanel.setupItemView(decoration);
        contentPanel.applyData(posterItems);

        scheduleAutoSwitch();

        if (adapter.getItemCount() > 0) {
            int currPos = adapter.getRefreshPosition();
            // A refresh position of -1 means nothing is selected yet, so the first row is chosen
            // and the panel follows it.
            if (currPos == -1) {
                adapter.canHandleRefresh(0);
            }
            if (contentPanel != null) {
                contentPanel.setPosition(adapter.getRefreshPosition());
            }
        }

        // Applies the binding changes now rather than on the next frame.
        binding.executePendingBindings();
    }

    private NewsPlayerFragment.PlaybackListener playerCallback = new NewsPlayerFragment.PlaybackListener() {
        @Override
        public void onAnchorShown() {
        }

        @Override
        public void onAnchorClipped() {
        }

        @Override
        public void onEvent(int position, String event) {
            // Only the openPlay event moves the selection; other events are ignored.
            if (event.equals("openPlay")) {
                selectItemAt(position);
            }
        }
    };

    private void applySizes(NavigationLayoutParams config) {
        // The root takes the full grid size and the list takes one item width by the focused
        // height, all converted from design pixels.
        ViewUtils.setViewSize(binding.rootLayout,
                AutoDesignUtils.designpx2px(config.getGridWidth()),
                AutoDesignUtils.designpx2px(config.getGridHeight()));
        ViewUtils.setViewSize(binding.gridView,
                AutoDesignUtils.designpx2px(config.getItemWidth()),
                AutoDesignUtils.designpx2px(config.getFocusedHeight()));
    }

    public void autoSwitchNext() {
        // While the user has focus inside this view the selection is kept, but the timer is still
        // rescheduled so rotation resumes later.
        if (!binding.getRoot().hasFocus()) {
            selectNextItem();
        }
        scheduleAutoSwitch();
    }


    /**
     * Holds the view model weakly so a delayed message does not keep it alive after it is
     * discarded.
     */
    private static class AutoSwitchCallback implements Handler.Callback {
        private WeakReference<MultiNewsViewModel> viewRef;

        private AutoSwitchCallback(MultiNewsViewModel viewModel) {
            viewRef = new WeakReference<>(viewModel);
        }

        @Override
        public boolean handleMessage(Message msg) {
            MultiNewsViewModel view = viewRef.get();
            if (view != null) {
                if (msg.what == MSG_AUTO_SWITCH) {
                    view.autoSwitchNext();
                }

            }
            // Returning false lets the Handler pass the message to its own handleMessage after
            // this callback runs.
            return false;
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new AutoSwitchCallback(this));
        }
        return handler;
    }

    private void scheduleAutoSwitch() {
        // Off screen no timer is started; onShowStateChanged starts one when the view is shown.
        if (!isVisibleToUser()) {
            return;
        }
        Handler handler = getHandler();
        // Removing first keeps at most one switch message pending.
        handler.removeMessages(MSG_AUTO_SWITCH);

        //一旦进入，会被循环触发
        handler.sendEmptyMessageDelayed(MSG_AUTO_SWITCH, TimeUnit.SECONDS.toMillis((long) switchInterval));
    }

    private void selectFirstItem() {
        // Resets to row 0 on the adapter, the grid view and the panel together.
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.canHandleRefresh(0);
            binding.gridView.setSelectedPosition(0);
            contentPanel.setPosition(0);
        }
    }

    //从上到下轮换，不允许焦点，应当直接刷新所需元素，回到最上面
    private void selectNextItem() {
        // The position wraps: with 3 items, position 2 becomes 3, which is not below 3, so it goes
        // back to 0; with no selection it starts at 0.
        int pos = getAdapter().getRefreshPosition();
        if (pos != -1) {
            pos++;
            if (pos >= getAdapter().getItemCount()) {
                pos = 0;
            }
        } else {
            pos = 0;
        }

        // The grid and panel move only if the adapter accepts the new position.
        if (getAdapter().canHandleRefresh(pos)) {
            binding.gridView.setSelectedPosition(pos);
            BaseListViewModel contentView = contentPanel;
            if (contentView != null) {
                contentView.setPosition(pos);
            }
        }
    }

    //调用接口传递而来
    public void selectItemAt(int pos) {
        // Ignores the current row, -1 and positions at or past the item count.
        if (pos == getAdapter().getRefreshPosition() || pos == -1 || pos >= getAdapter().getItemCount()) {
            return;
        }
        if (getAdapter().canHandleRefresh(pos)) {
            binding.gridView.setSelectedPosition(pos);

            if (contentPanel instanceof NewsPlayerViewModel) {
                ((NewsPlayerViewModel) contentPanel).setSelectedIndex(pos);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerOpen(TagOnly event) {
        // Delivered on the main thread by the event bus; only the poster panel reacts to it.
        if (event == null) {
            return;
        }
        if (contentPanel instanceof PosterGridViewModel) {
            // While unbound the tag is kept in pendingVid and applied in onBind.
            if (!isBound()) {
                pendingVid = event.tag;
                return;
            }
            selectItemByVid(event.tag);
        }
    }

    //根据vid选择元素位置，来自外部事件的调用
    private void selectItemByVid(String vid) {
        MultiNewsAdapter adapter = getAdapter();
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            PosterItemView.PosterItemData item = adapter.getItem(i);
            if (item == null) {
                continue;
            }
            // The row whose title equals the given string is selected; the search stops at the
            // first match even if the adapter refuses it.
            if (!TextUtils.equals(item.title, vid)) {
                continue;
            }
            if (adapter.canHandleRefresh(i)) {
                binding.gridView.setSelectedPosition(i);
                contentPanel.setPosition(i);
            }
            break;
        }
    }

    private static final int MSG_AUTO_SWITCH = 1;

    private static final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Reused for every child in onDraw to avoid allocating a Rect on each frame.
         */
        private final Rect tempRect = new Rect();

        private final Drawable divider;
        private int dividerHeight = 1;

        private GridSpacingDecoration(Context context) {
            this(context, 1);
        }

        private GridSpacingDecoration(Context context, int dividerHeight) {
            divider = new ColorDrawable(ColorUtils.getColor(context, ResourceIds.dividerColor));
            // A height of zero or less keeps the 1-pixel default.
            if (dividerHeight > 0) {
                this.dividerHeight = dividerHeight;
            }
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, RecyclerView.State state) {
            int itemPos = parent.getChildAdapterPosition(view);
            RecyclerView.Adapter adapter = parent.getAdapter();

            // Every row except the last gets dividerHeight of bottom space; the last row gets
            // none.
            if (adapter != null && itemPos == adapter.getItemCount() - 1) {
                outRect.setEmpty();
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        }

        @Override
        public final void onDraw(Canvas c, androidx.recyclerview.widget.RecyclerView parent, RecyclerView.State state) {
            // Drawing is skipped until a layout manager is set.
            if (parent.getLayoutManager() == null) {
                return;
            }
            // save and restore keep the canvas state unchanged for the drawing that follows.
            c.save();

            final int childCount = parent.getChildCount();
            final int width = parent.getWidth();
            RecyclerView.Adapter adapter = parent.getAdapter();
            int top;
            int bottom;
            // Skips the child holding the last adapter item, matching getItemOffsets, which gives
            // the last row no gap. Adding translationY keeps the line attached to rows that are
            // being animated.
            for (int childPos = 0; childPos < childCount; childPos++) {
                View child = parent.getChildAt(childPos);
                if (adapter != null && parent.getChildAdapterPosition(child) == adapter.getItemCount() - 1) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, tempRect);
                bottom = tempRect.bottom + Math.round(child.getTranslationY());
                top = bottom - dividerHeight;
                divider.setBounds(0, top, width, bottom);
                divider.draw(c);
            }
            c.restore();
        }
    }

    /**
     * MultiNewsAdapter
     */
    private final class MultiNewsAdapter extends BaseListAdapter<PosterItemView.PosterItemData> {
        private NavigationLayoutParams decoration;

        @Override
        protected long getStableId(PosterItemView.PosterItemData item) {
            // Stable ids come from the title hash, and a null item gets -1.
            return item == null ? -1L : item.title.hashCode();
        }

        @Override
        public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PosterItemView newsItem;
            // Rows created while a poster panel is present use FocusStateViewModel, and other rows
            // use PosterItemView.
            if (contentPanel instanceof PosterGridViewModel) {
                newsItem = new FocusStateViewModel();
            } else {
                newsItem = new PosterItemView();
            }
            newsItem.createView(parent);
            // Uses the decoration stored by setDecoration in onDataReady.
            newsItem.updateLayout(decoration);
            return new ComponentViewHolder(newsItem);
        }

        public void setDecoration(NavigationLayoutParams decoration) {
            this.decoration = decoration;
        }
    }

    private static final class ItemEventListener extends RecyclerItemEventListener {
        private WeakReference<MultiNewsViewModel> viewRef;

        private ItemEventListener(MultiNewsViewModel view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder vh) {
            if (vh == null) {
                return;
            }

            MultiNewsViewModel view = viewRef.get();
            if (view == null) {
                return;
            }
            // Clicking selects the row and moves the panel first, so the panel's click handler
            // sees the clicked item.
            int pos = vh.getAdapterPosition();
            view.getAdapter().canHandleRefresh(pos);
            if (view.contentPanel != null) {
                view.contentPanel.setPosition(pos);
            }

            //主动定位
            if (view.contentPanel instanceof NewsPlayerViewModel) {
                PathRecorder.getInstance().addPath(
                        AndroidNDKSyncHelper.getUUID(),
                        "MultiLoopPlayer", PathType.OTHER, "");
            } else {
                PathRecorder.getInstance().addPath(
                        AndroidNDKSyncHelper.getUUID(),
                        "MultiLoopPic", PathType.OTHER, "");
            }

            if (view.contentPanel != null) {
                // The click goes to the panel along with the row's view.
                view.contentPanel.onClick(vh.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            MultiNewsViewModel view = viewRef.get();
            if (view == null) {
                return;
            }

            // With a poster panel, moving focus between rows selects that row.
            if (view.contentPanel instanceof PosterGridViewModel && hasFocus && holder != null) {
                int pos = holder.getAdapterPosition();
                view.getAdapter().canHandleRefresh(pos);
                view.contentPanel.setPosition(pos);
            }

            // With a player panel, the grid is enabled only while a row holds focus.
            if (view.contentPanel instanceof NewsPlayerViewModel && !hasFocus &&
                    view.adapter != null) {
                view.adapter.setGridEnabled(false);
            } else if (view.contentPanel instanceof NewsPlayerViewModel && hasFocus &&
                    view.adapter != null) {
                view.adapter.setGridEnabled(true);
            }
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder vh, MotionEvent event) {
            // Hovering focuses the row; true is returned if it already had focus or the request
            // succeeded.
            return vh != null && (vh.itemView.hasFocus() || vh.itemView.requestFocus());
        }
    }


    @Override
    public <Data> GridInfo parseData(Data data) {
        return super.parseData(data);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        // The check avoids a second register call, which the event bus rejects for an object
        // already registered.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        // Reattaches the adapter that onStop2 removed.
        if (binding.gridView.getAdapter() == null) {
            binding.gridView.setAdapter(getAdapter());
        }

        lifecycleHelper.bindAsync();
    }

    @Override
    protected void onBind(TVLifecycleOwner tvLifecycleOwner) {
        super.onBind(tvLifecycleOwner);
        if (tvLifecycleOwner != null) {
            TVCommonLog.i(LOG_TAG, "onBind: state = [" + tvLifecycleOwner.getTVLifecycle().getCurrentState().toString() + "]");
            lifecycleHelper.bind(tvLifecycleOwner);

            // After a stop the selection starts again from the first row.
            if (lastEventType == TVLifecycle.EventType.ON_STOP) {
                selectFirstItem();
            }
        }

        binding.gridView.bind();

        // Applies a vid that arrived while unbound, then clears it so it is used only once.
        if (pendingVid != null) {
            selectItemByVid(pendingVid);
            pendingVid = null;
        }
    }

    @Override
    public Action resolveAction() {
        // With a player panel there is no action for the grid.
        if (contentPanel != null && contentPanel instanceof NewsPlayerViewModel) {
            return null;
        }

        int pos = -1;
        if (adapter != null) {
            pos = adapter.getRefreshPosition();
        }
        if (pos >= 0 && gridInfo != null && gridInfo.items != null && pos < gridInfo.items.size()) {
            ItemInfo info = gridInfo.items.get(pos);

            //禁止记录播放历史
            if (info.action != null && info.action.actionArgs != null) {
                Value val = new Value();
                // Stored in the shared GridInfo item's action arguments, so the flag stays on that
                // item for later calls.
                val.valueType = 4;
                val.boolVal = false;
                info.action.actionArgs.put("save_history_flag", val);
            }

            return info.action;
        }
        return null;
    }

    @Override
    public void onLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
        super.onLifecycleEvent(owner, event);
        TVCommonLog.i(LOG_TAG, "onEvent: eventType = [" + event.getEventType().toString() + "]");
        switch (event.getEventType()) {
            case ON_SHOW:
                // Coming back to the foreground after being hidden starts again from the first
                // row.
                if (lastEventType == TVLifecycle.EventType.ON_HIDE) {
                    //再次回到前台，应该选第一个数据
                    selectFirstItem();
                }
                break;
            default:
                break;
        }
        //记录lastEventType
        if (event.getEventType().isViewEvent()) {
            lastEventType = event.getEventType();
        }
    }

    @Override
    protected void onUnbind(TVLifecycleOwner tvLifecycleOwner) {
        super.onUnbind(tvLifecycleOwner);
        if (tvLifecycleOwner != null) {
            TVCommonLog.i(LOG_TAG, "onUnbind: state = [" + tvLifecycleOwner.getTVLifecycle().getCurrentState().toString() + "]");
            lifecycleHelper.unbind(tvLifecycleOwner);
        }
        binding.gridView.unbind();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
        // The panel is updated too, since onDataReady copies the listener only when it creates a
        // panel.
        if (contentPanel != null) {
            contentPanel.setOnClickListener(listener);
        }
    }

    @Override
    protected void onStop2() {
        // Reversed by updateLifecycleState, which registers again and reattaches the adapter.
        InterfaceTools.getEventBus().unregister(this);
        binding.gridView.setAdapter(null);
        super.onStop2();
        // Unbinds the adapter and panel after the parent's stop handling has run.
        lifecycleHelper.unbindAsync();
    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> set) {
        // Adds the lifecycle events that onLifecycleEvent handles and records, including ON_SHOW
        // and ON_HIDE.
        super.addLifecycleEvents(set);
        set.add(TVLifecycle.EventType.ON_CREATE);
        set.add(TVLifecycle.EventType.ON_START);
        set.add(TVLifecycle.EventType.ON_RESUME);

        set.add(TVLifecycle.EventType.ON_SHOW);
        set.add(TVLifecycle.EventType.ON_HIDE);

        set.add(TVLifecycle.EventType.ON_PAUSE);
        set.add(TVLifecycle.EventType.ON_STOP);
        set.add(TVLifecycle.EventType.ON_DESTROY);
    }
}
