/*
 * Shows a list of danmaku items under an optional header row, and lets the user report one item
 * through the report button on its row. setData and setReportedIds hand the list and the
 * reported-id set to DanmakuItemAdapter, which binds each row. DanmakuReportAdapter wraps that
 * adapter and puts the header at position 0. Every row's report button carries its holder as a
 * tag, and reportClickListener reads the item id and time from that holder. A click either sends
 * the user to login and sets waitLoginedResult, or marks the item reported, shows a toast and
 * sends a DanmakuReportRequest whose outcome is sent to PlayerReport. dispatchKeyEvent plays a
 * bounce animation when a D-pad press is not consumed.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.danmaku.data.DanmakuItem;
import com.tencent.qqlivetv.model.danmaku.request.DanmakuReportRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastStyleType;
import com.tencent.qqlivetv.widget.toast.TipsToastView;
import com.tencent.qqlivetv.widget.toast.TipsToastBuilder;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DanmakuReportView extends TVCompatRelativeLayout implements WindowModule<ModuleEventListener> {

    /**
     * Final and filled in place, because the item adapter stores this same list object; replacing
     * the field would leave the adapter bound to the old list.
     */
    private final List<DanmakuItem> danmakuList = new ArrayList<>();
    private VerticalGridView reportList;
    private DanmakuReportAdapter adapter;
    /**
     * The same set object is stored here and in the item adapter, so ids added by the click
     * listener are seen by both and by whoever passed the set in.
     */
    private Set<Long> reportedIds;
    private AbstractModulePresenter presenter;
    private View.OnKeyListener keyListener;
    private PlayerVideoInfo videoInfo;
    private boolean waitLoginedResult; // 跳转登录后置为true，标记等待登录结果

    public DanmakuReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Before onFinishInflate the adapter is null, so only the list is filled and onFinishInflate
     * later passes it on. After inflation the rows are refreshed and focus moves into the list.
     * With an empty list only the header row remains.
     */
    public void setData(List<DanmakuItem> data) {
        danmakuList.clear();
        danmakuList.addAll(data);
        if (adapter != null) {
            adapter.setData(danmakuList);
            reportList.requestFocus();
        }
    }

    public void setReportedIds(Set<Long> reportedIds) {
        this.reportedIds = reportedIds;
        if (adapter != null) {
            adapter.setReportedIds(reportedIds);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header is inflated with reportList as parent only to get layout params; false keeps
        // it detached, because the adapter places it as row 0.
        reportList = findViewById(R.id.danma_report_list);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView = inflater.inflate(R.layout.mediaplayer_module_danmaku_header_view, reportList, false);
        // reportClickListener is a field initializer, and these run before the constructor body,
        // so it is already non-null when inflation calls this method.
        adapter = new DanmakuReportAdapter(inflater, reportClickListener);
        adapter.setData(danmakuList);
        adapter.setHeaderView(headerView);
        reportList.setAdapter(adapter);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * 设置自定义的onkey监听
     */
    public void setCustomOnKeyListener(View.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
    }

    public void resetSelection() {
        // Position 0 is the header row whenever a header has been set.
        reportList.setSelectedPosition(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The custom listener sees every key first; returning true hides the event from the list
        // and from the bounce logic below.
        if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }
        boolean ret = super.dispatchKeyEvent(event);
        // The bounce only runs for key-down D-pad events that no child consumed, meaning focus
        // could not move in that direction.
        if (!ret && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View focus = reportList.findFocus();
                // Both the item view and its report button are tagged with their holder; the
                // header view has no such tag, so a focused header gets no animation.
                if (focus != null && focus.getTag() instanceof DanmakuItemViewHolder) {
                    Button button = ((DanmakuItemViewHolder) focus.getTag()).reportButton;
                    BoundItemAnimator.Boundary boundary = null;
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up counts as an edge only on the first item row, which is the
                            // position equal to the header count (1 when a header exists).
                            if (reportList.getSelectedPosition() == adapter.getHeaderCount()) {
                                boundary = BoundItemAnimator.Boundary.UP;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down counts as an edge only on the last position: with 5 items plus
                            // a header, getItemCount() is 6, so the last position is 5.
                            if (reportList.getSelectedPosition() == adapter.getItemCount() - 1) {
                                boundary = BoundItemAnimator.Boundary.DOWN;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left and right bounce whenever the key was not consumed, with no
                            // check on position.
                            boundary = BoundItemAnimator.Boundary.LEFT;
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            boundary = BoundItemAnimator.Boundary.RIGHT;
                            break;
                    }
                    if (boundary != null) {
                        BoundItemAnimator.animate(button, boundary);
                    }
                }
            }
        }
        return ret;
    }

    public void setVideoInfo(PlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setWaitLoginedResult(boolean needRefreshReport) {
        this.waitLoginedResult = needRefreshReport;
    }

    public boolean getWaitLoginedResult() {
        return waitLoginedResult;
    }

    /**
     * Prepends an optional header to DanmakuItemAdapter's rows. View type 1 marks the header, and
     * all other types and bindings are passed on to the inner adapter.
     */
    static class DanmakuReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private View headerView;
        DanmakuItemAdapter itemAdapter;

        public DanmakuReportAdapter(LayoutInflater inflater, View.OnClickListener onClickListener) {
            itemAdapter = new DanmakuItemAdapter(inflater, onClickListener);
        }

        public void setHeaderView(View view) {
            headerView = view;
        }

        public void setData(List<DanmakuItem> data) {
            itemAdapter.setData(data);
            notifyDataSetChanged();
        }

        public void setReportedIds(Set<Long> reportedIds) {
            itemAdapter.setReportedIds(reportedIds);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // One header View exists, so each header holder wraps that same instance.
                return new DanmakuHeaderViewHolder(headerView);
            } else {
                return itemAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        public int getHeaderCount() {
            return headerView == null ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DanmakuItemViewHolder) {
                // Subtracts one for the header at position 0; for example, position 3 binds item
                // 2.
                itemAdapter.onBindViewHolder((DanmakuItemViewHolder) holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Item rows plus the header: 5 items with a header gives 6.
            return itemAdapter.getItemCount() + getHeaderCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCount = getHeaderCount();
            // Positions below the header count are the header; later positions are turned into
            // item indexes and take the inner adapter's type. Past the end, the base type is used.
            if (position < headerCount) {
                return 1;
            }
            int index = position - headerCount;
            if (index < itemAdapter.getItemCount()) {
                return itemAdapter.getItemViewType(index);
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * Creates and binds the item rows for DanmakuReportAdapter. It holds the data list and the
     * reported set as references, and one FocusScaleAnimation that every holder it creates shares.
     */
    static class DanmakuItemAdapter extends RecyclerView.Adapter<DanmakuItemViewHolder> {
        private List<DanmakuItem> data;
        private final View.OnClickListener clickListener;
        private LayoutInflater inflater;
        private Set<Long> reportedIds;
        private final FocusScaleAnimation focusHelper;

        public DanmakuItemAdapter(LayoutInflater inflater, View.OnClickListener clickListener) {
            this.inflater = inflater;
            this.clickListener = clickListener;
            this.focusHelper = new FocusScaleAnimation(false);
        }

        public void setData(List<DanmakuItem> data) {
            this.data = data;
        }

        public void setReportedIds(Set<Long> reportedIds) {
            this.reportedIds = reportedIds;
        }

        @Override
        public DanmakuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.mediaplayer_module_danmaku_item_view, parent, false);
            return new DanmakuItemViewHolder(view, clickListener, focusHelper);
        }

        @Override
        public int getItemCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public void onBindViewHolder(DanmakuItemViewHolder holder, int position) {
            DanmakuItem item = data.get(position);
            holder.contentView.setText(item.getContent());
            // A null set shows every row with the report label.
            boolean reported = reportedIds != null && reportedIds.contains(item.getDanmakuId());
            if (reported) {
                holder.reportButton.setText(holder.reportButton.getContext().getText(R.string.danmaku_report_button_reported_text));
            } else {
                holder.reportButton.setText(holder.reportButton.getContext().getText(R.string.danmaku_report_button_report_text));
            }
            // The holder keeps the bound item's id and time because the click listener
            // reads them from the holder, not from the list.
            holder.content = item.getContent();
            holder.danmakuId = item.getDanmakuId();
            holder.danmakuTime = item.getDanmakuTime();
        }
    }

    /**
     * One item row. It stores the bound item's content, id and time, because the click listener
     * reads them from the holder. It also scales the report button on focus and pulls focus to the
     * button when the pointer enters the row.
     */
    static class DanmakuItemViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, OnHoverListener {
        TextView contentView;
        Button reportButton;
        String content;
        long danmakuTime;
        long danmakuId;

        private FocusScaleAnimation focusHelper;

        public DanmakuItemViewHolder(View itemView, View.OnClickListener clickListener, FocusScaleAnimation focusHelper) {
            super(itemView);
            reportButton = itemView.findViewById(R.id.danma_report_button);
            contentView = itemView.findViewById(R.id.danma_report_content);
            reportButton.setOnClickListener(clickListener);
            // Lets reportClickListener get the holder back from the clicked button.
            reportButton.setTag(this);
            reportButton.setOnFocusChangeListener(this);
            itemView.setOnHoverListener(this);
            this.focusHelper = focusHelper;
            // Lets dispatchKeyEvent find the holder from the focused view.
            itemView.setTag(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (focusHelper != null && reportButton != null) {
                // Scaling follows the report button's focus, not the row's.
                focusHelper.onItemFocused(reportButton, hasFocus);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (this.reportButton != null) {
                // Returns true only when the hover enter moved focus; other hover events are left
                // for normal handling.
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER && !this.reportButton.isFocused()) {
                    this.reportButton.requestFocus();
                    return true;
                }
            }
            return false;
        }
    }

    static class DanmakuHeaderViewHolder extends RecyclerView.ViewHolder {

        public DanmakuHeaderViewHolder(View itemView) {
            super(itemView);
            // Non-recyclable, so RecyclerView keeps the single shared header view instead of
            // putting it back in the pool.
            setIsRecyclable(false);
        }
    }

    private OnClickListener reportClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            EventCollector.getInstance().onViewClicked(v);
            // Users who are not logged in, or whose login has expired, are sent to login instead
            // of reporting. The flag lets the owner know, through getWaitLoginedResult, that a
            // login is pending.
            if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                // 到登录页面
                waitLoginedResult = true;
                MediaPlayerLifecycleManager.getInstance().startH5PageLogin("103");
            } else if (UserAccountInfoServer.getInstance().getUserInfo().isLoginExpired()) {
                // 到登录页面
                waitLoginedResult = true;
                // videoInfo is dereferenced here, so setVideoInfo must have been called before a
                // click reaches this branch.
                MediaPlayerLifecycleManager.getInstance().startH5PageLoginForAuthRefresh("103", videoInfo.getAuthRefreshParam());
            } else {
                // report
                final DanmakuItemViewHolder holder = (DanmakuItemViewHolder) v.getTag();
                boolean reported = reportedIds != null && reportedIds.contains(holder.danmakuId);
                if (reported) {
                    // An id already in reportedIds sends no request; any current toast is replaced
                    // by the already-reported tip.
                    TipsToastManager.getInstance().cancel();
                    TipsToastManager.getInstance().show(v.getContext().getString(R.string.danmaku_report_button_reported_tips), 1,
                            TipsToastStyleType.BLACK, null);
                } else {
                    // The label, toast and reportedIds change before the request is sent. A later
                    // click on the same item therefore gets the already-reported tip whatever the
                    // network result.
                    holder.reportButton.setText(v.getContext().getText(R.string.danmaku_report_button_reported_text));
                    TipsToastBuilder.ToastParams toastCheckMarkStyle = new TipsToastBuilder.ToastParams();
                    toastCheckMarkStyle.drawableRes = R.drawable.tips_icon_check_mark;
                    toastCheckMarkStyle.drawableSide = Gravity.TOP;
                    // designpx2px scales design pixels to the screen: a 24-unit gap and a 120 by
                    // 120 icon.
                    toastCheckMarkStyle.drawablePadding = AutoDesignUtils.designpx2px(24.f);
                    toastCheckMarkStyle.iconHeight = AutoDesignUtils.designpx2px(120.f);
                    toastCheckMarkStyle.iconWidth = AutoDesignUtils.designpx2px(120.f);
                    TipsToastManager.getInstance().show(v.getContext().getString(R.string.danmaku_report_report_fellback), 1,
                            TipsToastStyleType.BLACK, toastCheckMarkStyle);
                    if (reportedIds != null) {
                        reportedIds.add(holder.danmakuId);
                    }
                    DanmakuReportRequest request = new DanmakuReportRequest(holder.danmakuId, holder.danmakuTime);
                    request.setRequestMode(3);
                    // Copied to a final local because the holder can be rebound to another item
                    // before the response arrives.
                    final long danmakuId = holder.danmakuId;
                    // Both callbacks send the same click event and differ only in is_fail, "0" on
                    // success and "1" on failure.
                    InterfaceTools.netWorkService().get(request, new ITVResponse<String>() {
                        @Override
                        public void onSuccess(String result, boolean fromCache) {
                            TVCommonLog.i("AppResponseHandler", "[dm] report succ");
                            Map<String, String> pageParams = new HashMap<>();
                            pageParams.put("dm_id", danmakuId + "");
                            pageParams.put("is_fail", "0");
                            PlayerReport.playerReport("PlayerActivity", "video_player_barragereport_click", null, pageParams, false, "click", videoInfo, "ChosenList",
                                    "barrage");
                        }

                        @Override
                        public void onFailure(TVRespErrorData errData) {
                            TVCommonLog.i("AppResponseHandler", "[dm] report succ");
                            Map<String, String> pageParams = new HashMap<>();
                            pageParams.put("dm_id", danmakuId + "");
                            pageParams.put("is_fail", "1");
                            PlayerReport.playerReport("PlayerActivity", "video_player_barragereport_click", null, pageParams, false, "click", videoInfo, "ChosenList",
                                    "barrage");
                        }
                    });
                }
            }
        }
    };

    /*接入ModuleView用*/
    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    /**
     * The listener is ignored; this view raises no module events.
     */
    @Override
    public void setModuleListener(ModuleEventListener moduleListener) {

    }
}
