/*
 * Shows a recommendation grid for a line, choosing what to request from the line's client list
 * type. canHandleLineInfo maps that type to an internal list type, reuses or replaces the
 * RecommendAdapter, and starts a network request on a sub-thread. Each response handler carries
 * its request number and list type, and only the newest matching response reaches
 * showRecommendData. showRecommendData sets the title and items, deferring the item update through
 * RecommendUpdateTask while the grid is computing layout. Lifecycle attach and detach bind the
 * grid, swap the click listener and cancel a pending deferred update.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.RecommendInfo;
import com.tencent.qqlivetv.model.cloud.RecommendResult;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.adapter.RecyclerItemEventListener;
import app.databinding.GridTitleBinding;
import app.detail2.ListUtils;

import java.util.ArrayList;

public class HistoryEmptyRecommendViewModel extends LineDataViewModel<LineInfo> {
    public GridTitleBinding binding;
    /**
     * The latest resolved type; -1 means no request is made.
     */
    public int listType;
    /**
     * Incremented once per request; a response is shown only if its handler's number still equals
     * this.
     */
    public int requestCount;
    public RecommendUpdateTask refreshTask = null;
    RecommendAdapter recommendAdapter;
    private final RecommendItemClickListener clickListener = new RecommendItemClickListener();

    @Override
    public void initView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.historyEmptyRecommendLayout,
                parent, false);
        binding.gridView.setItemAnimator(null);
        binding.gridView.setHasFixedSize(true);
        setRootView(binding.getRoot());
    }

    /**
     * Mapping: 50 gives 9 unless history_idtypes is set to something other than "ALL", which gives
     * -1; 51 gives 10; 52 gives 11; 54 gives 13 when args exist and collection_idtypes is not
     * "video", else 12. Example: type 54 with args lacking collection_idtypes compares null with
     * "video", which is unequal, so 13. Any other type or missing lineFillInfo gives -1.
     */
    private int resolveListType(LineInfo lineInfo) {
        int listType = -1;
        if (lineInfo != null && lineInfo.lineFillInfo != null) {
            switch (lineInfo.lineFillInfo.clientListType) {
                case 50:
                    if (lineInfo.client_fetch_list_args == null || TextUtils.isEmpty(lineInfo.client_fetch_list_args.get("history_idtypes"))
                            || TextUtils.equals(lineInfo.client_fetch_list_args.get("history_idtypes"), "ALL")) {
                        listType = 9;
                    } else { //记录筛选了的type时
                        listType = -1;
                        // A side effect during resolution: the filtered case also sets the title
                        // text.
                        binding.titleText.setText(R.string.historyFilteredTitle);
                    }
                    break;
                case 51:
                    listType = 10;
                    break;
                case 52:
                    listType = 11;
                    break;
                case 54:
                    if (lineInfo.client_fetch_list_args != null && !TextUtils.equals(lineInfo.client_fetch_list_args.get("collection_idtypes"), "video")) {
                        listType = 13;
                    } else {
                        listType = 12;
                    }
                    break;
                default:
                    break;
            }
        }
        return listType;
    }

    @Override
    public boolean canHandleLineInfo(LineInfo lineInfo) {
        super.canHandleLineInfo(lineInfo);
        listType = resolveListType(lineInfo);
        // With no list type, items are cleared, the grid loses focusability and its child views
        // are removed, yet the line still counts as handled.
        if (listType == -1) {
            if (recommendAdapter != null) {
                recommendAdapter.setItems(null);
            }
            binding.gridView.setFocusable(false);
            binding.gridView.removeAllViews();
            return true;
        }

        TVCommonLog.i("HistoryEmptyRecommendViewModel", " " + (recommendAdapter == null) + " " + this);
        // The adapter is reused only while its type matches; a new one takes this line's report
        // info.
        if (recommendAdapter == null || recommendAdapter.getType() != listType) {
            recommendAdapter = new RecommendAdapter(listType, lineInfo.dtReportInfo);
        }
        recommendAdapter.addListener(clickListener);
        binding.gridView.setAdapter(recommendAdapter);

        HistoryEmptyRecommendRequest request = new HistoryEmptyRecommendRequest(listType);
        // The pre-increment gives this handler the new number, which makes every earlier handler
        // stale.
        final GoldListResponseHandler handler = new GoldListResponseHandler(listType, ++requestCount);
        InterfaceTools.netWorkService().getOnSubThread(request, handler);

        return true;
    }

    public void showRecommendData(RecommendResult.RecommendGroup recommendGroup) {
        if (recommendGroup == null) {
            return;
        }

        // An empty title clears the text left by a previous group.
        if (TextUtils.isEmpty(recommendGroup.title)) {
            binding.titleText.setText("");
        } else {
            binding.titleText.setText(recommendGroup.title);
        }
        boolean isEmpty = ListUtils.isEmpty(recommendGroup.recommends);
        // The grid can take focus only when there is something to show.
        binding.gridView.setFocusable(!isEmpty);

        if (refreshTask == null) {
            refreshTask = new RecommendUpdateTask();
        }

        // The task always holds the newest list, and pending runs are cancelled, so a deferred
        // update never applies an older group.
        refreshTask.recommendList = recommendGroup.recommends;
        MainThreadUtils.removeCallbacks(refreshTask);
        // Items are not changed while the grid is computing layout; instead the update is retried
        // after 50 ms.
        if (!binding.gridView.isComputingLayout()) {
            recommendAdapter.setItems(recommendGroup.recommends);
        } else {
            MainThreadUtils.postDelayed(refreshTask, 50);
        }
    }

    public class GoldListResponseHandler extends ITVResponse<RecommendResult> {
        private int listType;
        private int requestId;

        public GoldListResponseHandler(int listType, int reqId) {
            this.listType = listType;
            requestId = reqId;
        }

        @Override
        public void onSuccess(RecommendResult recommendResult, boolean bFromCache) {
            TVCommonLog.i("AppResponseHandler", "GoldListResponse success");
            // 只处理最近一次请求且类型未变化的结果
            if (requestId != requestCount || listType != HistoryEmptyRecommendViewModel.this.listType) {
                return;
            }
            showRecommendData(recommendResult.recommendGroup);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // A failure is only logged; the grid keeps whatever it showed before.
            if (errData != null) {
                TVCommonLog.i("AppResponseHandler", "GoldListResponse failure code: " + errData.errCode + " errMsg: " + errData.errMsg);
            }
        }
    }

    private final class RecommendItemClickListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder == null) return;
            // Assumes the adapter creates only ItemViewHolder instances.
            ItemViewModel model = ((ItemViewHolder) holder).getViewModel();
            setItemInfo(model.getItemInfo());
            HistoryEmptyRecommendViewModel.this.onClick(holder.itemView);
        }
    }

    private final class RecommendUpdateTask implements Runnable {
        public ArrayList<RecommendInfo> recommendList;

        @Override
        public void run() {
            // Guards against the task running after the adapter or views are gone.
            if (recommendAdapter == null || binding == null || binding.gridView == null) {
                return;
            }
            // Keeps reposting itself every 50 ms until layout finishes, removing its earlier post
            // each time so only one stays queued.
            if (binding.gridView.isComputingLayout()) {
                MainThreadUtils.removeCallbacks(refreshTask);
                MainThreadUtils.postDelayed(refreshTask, 50);
            } else {
                MainThreadUtils.removeCallbacks(refreshTask);
                recommendAdapter.setItems(recommendList);
            }
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        binding.gridView.bind();
        if (recommendAdapter != null) {
            recommendAdapter.addListener(clickListener);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        binding.gridView.unbind();
        if (recommendAdapter != null) {
            // Detach clears the listener; attach adds clickListener back.
            recommendAdapter.addListener(null);
        }

        // Cancels a deferred item update so it cannot run while detached.
        if (refreshTask != null) {
            MainThreadUtils.removeCallbacks(refreshTask);
        }
    }

    @Override
    public Action resolveAction() {
        return super.resolveAction();
    }
}
