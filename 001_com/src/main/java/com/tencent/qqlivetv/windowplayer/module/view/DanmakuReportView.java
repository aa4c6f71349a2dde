/*
 * Shows a focusable grid of danmaku lines inside the full-screen player menu, each row with a
 * report button, and sends a report request when a button is clicked. setData and setReportedIds
 * feed a list and a set of already reported ids into DanmakuAdapter, which puts one header row
 * above the items and hands item rows to DanmakuItemAdapter. Each DanmakuViewHolder tags its views
 * with itself, so the click listener and dispatchKeyEvent can get from a View back to its danmaku
 * id, time and button. The reported-id Set is shared by reference, so an id added on click shows
 * on the next bind.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.danmaku.data.DanmakuItem;
import com.tencent.qqlivetv.model.danmaku.request.DanmakuReportRequest;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 全屏播放器菜单弹幕举报二级界面
 */
public class DanmakuReportView extends TVCompatRelativeLayout implements ModuleView<PlayerModuleListener> {
    /**
     * Owned copy of the caller's list. The same List object is handed to the item adapter, so
     * setData can refill it in place before or after inflation.
     */
    private final List<DanmakuItem> danmakuList = new ArrayList<>();
    private Presenter presenter;
    private VerticalGridView gridView;
    private DanmakuAdapter adapter;
    /**
     * Set supplied by setReportedIds and added to on each new report. While it is null nothing is
     * de-duplicated and no row shows the reported label.
     */
    private Set<Long> reportedIds;
    /**
     * When set, it sees every key event first in dispatchKeyEvent and can consume it.
     */
    private View.OnKeyListener customKeyListener;
    /**
     * Read by the renew branch of the click listener and by both report callbacks, so it must be
     * set before a click reaches them.
     */
    private TVMediaPlayerVideoInfo videoInfo;
    /**
     * Set to true when a click starts a login or renew flow instead of reporting; in this class
     * only setWaitLoginedResult changes it otherwise.
     */
    private boolean waitingForLogin;

    /**
     * Order per click: login and expiry are checked first, then the already-reported check, then
     * the label, toast and reportedIds are updated before the request is sent. The button
     * therefore reads as reported while the request is pending and after it fails.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Not logged in: flag the wait and open login; nothing is reported on this click.
            if (!AccountProxy.isLogin()) {
                waitingForLogin = true;
                WindowPlayerManager.getInstance().startLogin("103");
                return;
            }
            // Logged in but expired: same flag, but the renew flow also receives the video extras.
            if (AccountProxy.isExpired()) {
                waitingForLogin = true;
                WindowPlayerManager.getInstance().startLoginRenew("103", videoInfo.getExtras());
                return;
            }

            // The button's tag is the DanmakuViewHolder set in its constructor, carrying the id
            // and time last bound to this row.
            final DanmakuViewHolder item = (DanmakuViewHolder) v.getTag();
            boolean isReported = false;

            // 已经上报过的弹幕不允许再次上报
            if (reportedIds != null && reportedIds.contains(item.danmakuId)) {
                isReported = true;
            }

            // A repeat click only shows a toast; no request is sent and the button text is left
            // alone.
            if (isReported) {
                ToastTipsNew.obtain().cancelToast();
                ToastTipsNew.obtain().showLongText(v.getContext().getString(R.string.danmaku_reported), 1, ToastTipsNew.StyleType.black_bg_text_40, null);
                return;
            }

            // 修改文字
            item.reportButton.setText(v.getContext().getText(R.string.ottskin_download_fold));
            // 上报提示
            ToastTipsNew.IconConfig iconConfig = new ToastTipsNew.IconConfig();
            iconConfig.iconRes = R.drawable.ic_toast_report_suc;
            iconConfig.iconPosition = ToastTipsNew.IconPosition.top;
            iconConfig.iconPadding = AutoDesignUtils.designpx2px(24f);
            iconConfig.iconMargin = AutoDesignUtils.designpx2px(120f);
            iconConfig.iconSize = AutoDesignUtils.designpx2px(120f);
            ToastTipsNew.obtain().showLongText(v.getContext().getString(R.string.toast_danmaku_report), 1, ToastTipsNew.StyleType.black_bg_text_40_with_icon, iconConfig);

            // Recording the id before the response is what blocks a second report of the same row
            // and makes rebinds show the reported label.
            if (reportedIds != null) {
                reportedIds.add(item.danmakuId);
            }

            // 请求
            DanmakuReportRequest request = new DanmakuReportRequest(item.danmakuId, item.danmakuTime);
            request.setRequestMode(3);
            // Copied into a local because the holder can be rebound to another danmaku before the
            // response arrives.
            final long danmakuId = item.danmakuId;
            InterfaceTools.netWorkService().get(request, new ITVResponse<String>() {

                // Both outcomes send the same click report; only is_fail differs, 0 here and 1 on
                // failure.
                @Override
                public void onSuccess(String data, boolean isFromCache) {
                    TVCommonLog.i("AppResponseHandler", "[dm] report succ");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("dm_id", danmakuId + "");
                    params.put("is_fail", "0");
                    PlayerReport.playerReport("PlayerActivity", "video_player_barragereport_click", null, params, false, "click", videoInfo, "ChosenList", "barrage");
                }

                @Override
                public void onFailure(TVRespErrorData error) {
                    TVCommonLog.i("AppResponseHandler", "[dm] report succ");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("dm_id", danmakuId + "");
                    params.put("is_fail", "1");
                    PlayerReport.playerReport("PlayerActivity", "video_player_barragereport_click", null, params, false, "click", videoInfo, "ChosenList", "barrage");
                }
            });
        }
    };

    public DanmakuReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the elements into the owned list, so later changes to the argument list do not reach
     * the grid. Before inflation adapter is null and only the copy is kept; onFinishInflate then
     * passes this same list to the adapter.
     */
    public void setData(List<DanmakuItem> danmakuList) {
        this.danmakuList.clear();
        this.danmakuList.addAll(danmakuList);
        if (adapter == null) {
            return;
        }

        adapter.setDanmakuList(this.danmakuList);
        // Focus moves into the grid whenever new data arrives after inflation.
        gridView.requestFocus();
    }

    /**
     * Stores the set by reference. After inflation the item adapter gets the same reference and
     * all rows are rebound, so their button labels match it.
     */
    public void setReportedIds(Set<Long> ds) {
        this.reportedIds = ds;
        if (adapter == null) {
            return;
        }

        adapter.setReportedIds2(ds);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gridView = (VerticalGridView) findViewById(R.id.gallery_view);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(R.layout.item_danmu_report_header, gridView, false);
        adapter = new DanmakuAdapter(inflater, clickListener);
        adapter.setDanmakuList(danmakuList);
        adapter.setFooterView(header);
        gridView.setAdapter(adapter);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(PlayerModuleListener moduleListener) {

    }

    /**
     * 设置自定义的onKey监听
     *
     * @param keyListener 自定义的onkey监听
     */
    public void setCustomOnKeyListener(View.OnKeyListener keyListener) {
        this.customKeyListener = keyListener;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    /**
     * Position 0 is the header row while a header is installed, not the first danmaku.
     */
    public void resetSelection() {
        gridView.setSelectedPosition(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 外部接管key事件，内部不再处理
        if (customKeyListener != null && customKeyListener.onKey(this, event.getKeyCode(), event)) {
            return true;
        }

        boolean ret = super.dispatchKeyEvent(event);

        // Only unconsumed ACTION_DOWN presses of the four D-pad keys reach the edge animation;
        // key-up events and other keys pass straight through.
        if (!ret && event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            View fv = gridView.findFocus();
            // The focused view's tag must be a danmaku row holder; the header row and any other
            // focused view get no animation.
            if (fv != null && fv.getTag() instanceof DanmakuViewHolder) {
                DanmakuViewHolder holder = (DanmakuViewHolder) fv.getTag();
                View target = holder.reportButton;
                BoundItemAnimator.Boundary boundary = null;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // UP is an edge only on the first danmaku row, right after the header.
                        // With one header and 5 danmaku, getItemCount is 6, so UP bounces at
                        // position 1 and DOWN at position 5.
                        if (gridView.getSelectedPosition() == adapter.getHeaderCount()) {
                            boundary = BoundItemAnimator.Boundary.UP;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (gridView.getSelectedPosition() == adapter.getItemCount() - 1) {
                            boundary = BoundItemAnimator.Boundary.DOWN;
                        }
                        break;
                    // LEFT and RIGHT bounce on any unconsumed press, whatever row is selected.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        boundary = BoundItemAnimator.Boundary.LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        boundary = BoundItemAnimator.Boundary.RIGHT;
                        break;
                }
                if (boundary != null) {
                    BoundItemAnimator.animate(target, boundary);
                }
            }
        }

        return ret;
    }

    public void setVideoInfo(TVMediaPlayerVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Lets the owner set or clear the login-wait flag after it handles the login result.
     */
    public void setWaitLoginedResult(boolean waitLogined) {
        waitingForLogin = waitLogined;
    }

    public boolean isWaitingForLogin() {
        return waitingForLogin;
    }

    /**
     * DanmakuAdapter
     */
    static class DanmakuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Does the per-row work; this adapter only adds the header offset in front of it.
         */
        DanmakuItemAdapter itemAdapter;
        private View headerView;

        public DanmakuAdapter(LayoutInflater inflater, View.OnClickListener listener) {
            itemAdapter = new DanmakuItemAdapter(inflater, listener);
        }

        /**
         * The view stored here is used as the HEADER row at position 0, and getHeaderCount becomes
         * 1 once it is set.
         */
        public void setFooterView(View headerView) {
            this.headerView = headerView;
        }

        /**
         * Passes the list reference down and refreshes all rows; notifyDataSetChanged is what
         * makes a refill of the shared list appear.
         */
        public void setDanmakuList(List<DanmakuItem> danmakuList) {
            itemAdapter.setDanmakuList(danmakuList);
            notifyDataSetChanged();
        }

        public void setReportedIds2(Set<Long> reportedIds2) {
            itemAdapter.setReportedIds3(reportedIds2);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType 1 equals HEADER, the type getItemViewType gives to position 0; every such
            // holder wraps the same headerView.
            if (viewType == 1) {
                return new HeaderViewHolder(headerView);
            }
            return itemAdapter.createItemViewHolder(parent, viewType);
        }

        public int getHeaderCount() {
            return  headerView == null ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only danmaku rows are bound, and the position is shifted by one for the header:
            // adapter position 1 binds danmakuList index 0.
            if (holder instanceof DanmakuViewHolder) {
                itemAdapter.bindItem((DanmakuViewHolder) holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Rows are the danmaku plus the header, so 5 danmaku and a header give 6.
            return itemAdapter.getItemCount() + getHeaderCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCount = getHeaderCount();
            // Positions below the header count are the header; later ones ask the item adapter for
            // the type of their shifted index.
            if (position < headerCount) {
                return HEADER;
            }
            int itemPosition = position - headerCount;
            if (itemPosition < itemAdapter.getItemCount()) {
                return itemAdapter.getItemViewType(itemPosition);
            }
            return super.getItemViewType(position);
        }
    }

    /**
     * 头部holder
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Kept out of recycling because each HeaderViewHolder wraps the one shared headerView
            // instance.
            setIsRecyclable(false);
        }
    }

    /**
     * Type of the header row; onCreateViewHolder compares against the literal 1, so the two must
     * stay equal.
     */
    static private final int HEADER = 1;

    /**
     * Item数据绑定
     */
    static class DanmakuItemAdapter extends RecyclerView.Adapter<DanmakuViewHolder> {
        /**
         * After setReportedIds runs post-inflation, this is the same Set object the owning view
         * holds; it is read on every bind.
         */
        private Set<Long> reportedIds;
        /**
         * The owning view's list reference, not a copy; null until setDanmakuList, which
         * getItemCount treats as empty.
         */
        private List<DanmakuItem> danmakuList;
        private final View.OnClickListener clickListener;
        /**
         * One animation helper shared by every holder this adapter creates.
         */
        private final FocusScaleAnimation focusHelper;
        private LayoutInflater inflater;

        public DanmakuItemAdapter(LayoutInflater inflater, View.OnClickListener clickListener) {
            this.inflater = inflater;
            this.clickListener = clickListener;
            focusHelper = new FocusScaleAnimation(false);
        }

        public void setDanmakuList(List<DanmakuItem> danmakuList) {
            this.danmakuList = danmakuList;
        }

        public void setReportedIds3(Set<Long> reportedIds) {
            this.reportedIds = reportedIds;
        }

        @Override
        public DanmakuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Called by DanmakuAdapter and by onCreateViewHolder; every row gets the same click
         * listener and focus helper.
         */
        public DanmakuViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_danmu_report, parent, false);
            return new DanmakuViewHolder(view, clickListener, focusHelper);
        }

        @Override
        public void onBindViewHolder(DanmakuViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public int getItemCount() {
            return danmakuList != null ? danmakuList.size() : 0;
        }

        /**
         * Expects an index into danmakuList with any header offset already removed. It copies id,
         * time and content into the holder, so the click listener reads them from the tag rather
         * than from the list.
         */
        public void bindItem(DanmakuViewHolder holder, int position) {
            DanmakuItem danmakuItem = danmakuList.get(position);
            holder.contentView.setText(danmakuItem.getContent());

            // 已经上报过的弹幕不允许再次上报
            boolean isReported = false;
            if (reportedIds != null && reportedIds.contains(danmakuItem.getDanmakuId())) {
                isReported = true;
            }

            // Both labels are set explicitly because holders are reused across rows and would
            // otherwise keep a previous row's text.
            if (isReported) {
                holder.reportButton.setText(holder.reportButton.getContext().getText(R.string.ottskin_download_fold));
            } else {
                holder.reportButton.setText(holder.reportButton.getContext().getText(R.string.danmaku_btn_report));
            }

            holder.content = danmakuItem.getContent();
            holder.danmakuId = danmakuItem.getDanmakuId();
            holder.danmakuTime = danmakuItem.getDanmakuTime();
        }
    }

    /**
     * Item的holder
     */
    static class DanmakuViewHolder extends RecyclerView.ViewHolder implements
            View.OnFocusChangeListener, View.OnHoverListener {
        /**
         * Values from the last bind; the click listener reads them, so they change whenever the
         * holder is rebound.
         */
        long danmakuId;
        long danmakuTime;
        String content;
        Button reportButton;
        TextView contentView;
        private FocusScaleAnimation focusHelper;

        /**
         * Both the button and the row view are tagged with this holder: the click listener reads
         * the button's tag, and dispatchKeyEvent reads the tag of the focused view.
         */
        public DanmakuViewHolder(View itemView, View.OnClickListener listener, FocusScaleAnimation focusHighlighter) {
            super(itemView);
            reportButton = (Button) itemView.findViewById(R.id.report_btn);
            contentView = (TextView) itemView.findViewById(R.id.content_tx);
            reportButton.setOnClickListener(listener);
            reportButton.setTag(this);
            reportButton.setOnFocusChangeListener(this);
            itemView.setOnHoverListener(this);
            this.focusHelper = focusHighlighter;
            itemView.setTag(this);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (focusHelper != null && reportButton != null) {
                focusHelper.onItemFocused(reportButton, hasFocus);
            }
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (reportButton != null) {
                // 鼠标可以悬浮在Item图标上时，更新选中的Item为当前Item
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER
                        && !reportButton.isFocused()) {
                    reportButton.requestFocus();
                    return true;
                }
            }
            return false;
        }
    }
}
