package app.detail4;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.widget.ItemViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.view.DetailVerticalScrollView;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

import app.adapter.RecyclerItemEventListener;
import app.adapter.UiAdapter;
import app.detail2.BaseViewModel;
import app.model.line.VideoDataListModel2;
import app.rowlist.Row;
import app.rowlist.RowAdapter;
import app.rowlist.RowListAdapter;
import app.search4.UnitViewHolder;
import app.ui.PreloadUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the list-style detail pages (live, star): shows the page rows in a vertical list, keeps
 * the page's play lists and opens the detail player for them.
 */
public abstract class DetailBasePageFragment extends PageFragment {

    private static final int MSG_OPEN_PLAYER = 1;
    private static final int MSG_REPORT_SHOW = 2;
    private static final int MSG_REPORT_AT = 3;

    /**
     * The page's play lists as last delivered by the page model; null until the first delivery.
     */
    List<VideoDataListModel2> videoModelList = null;
    /**
     * Set while the page has data that is not shown in the list yet.
     */
    boolean hasPendingData = false;
    /**
     * Keeps the load-finished report to once per model; refreshWithBundle clears it.
     */
    boolean isRestoring = false;
    DetailPlayerFragment playerFragment = null;
    boolean playerOpened = false;
    /**
     * 0 when idle; non-zero while a page refresh has been asked for and its data has not arrived.
     */
    int pageRefreshState = 0;

    final Handler mainHandler = new Handler(Looper.getMainLooper(), msg -> {
        onCustomMessage(msg);
        return true;
    });

    private String pageKey;
    private String title = null;
    private boolean inFirstPage = true;
    private boolean transitionDone = false;
    private final Map<String, String> extraData = new HashMap<>();

    private DetailVerticalScrollView listView = null;
    private View fakeBackground = null;
    private RowAdapter rowAdapter = null;
    private DetailBasePageRowVisitedCallbackImpl rowVisitedCallback = null;

    private final RecyclerItemEventListener itemListener = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder item) {
            if (item != null) {
                bindItemHolder(item, ((ItemViewHolder) item).getProvidedAdapterPosition());
            }
        }
    };

    private final OnChildSelectedListener selectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            boolean firstPage = position <= 0;
            if (firstPage != inFirstPage) {
                updateFirstPageState(firstPage);
            }
            dispatchPageItemSelect(position, true);
        }
    };

    /**
     * Back on a lower row scrolls to the top; back on the top row goes to onTopRowBack when the
     * page does not route back itself.
     */
    private final View.OnKeyListener backKeyListener = (v, keyCode, event) -> {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN || listView == null) {
            return false;
        }
        if (listView.getSelectedPosition() > 0) {
            listView.setSelectedPositionSmooth(0);
            return true;
        }
        if (!isBackRoute()) {
            onTopRowBack();
            return true;
        }
        return false;
    };

    abstract void bindItemHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract String createPageKey();

    abstract void openPlayer2();

    abstract void showPlayerPreview();

    abstract boolean canPlay();

    abstract boolean isPortraitLayout();

    protected abstract void clearPageData();

    protected abstract ReportInfo createReportInfo();

    protected abstract String getPageName();

    public abstract BaseViewModel getPlayerState();

    /**
     * Pages without a small-window player return false.
     */
    boolean isPlayerEnabled() {
        return true;
    }

    /**
     * Plays in the small window: the page allows it and its view model is enabled.
     */
    boolean isPlayerMode() {
        if (!isPlayerEnabled()) {
            return false;
        }
        BaseViewModel state = getPlayerState();
        return state != null && state.isEnabled();
    }

    boolean useBatchReport() {
        return false;
    }

    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    protected boolean isBackRoute() {
        return true;
    }

    protected void onTopRowBack() {
    }

    protected void onPlayerBack() {
    }

    protected void onPostponedTransitionDone() {
    }

    protected void postPageEvent(String event) {
    }

    protected float getAlignmentPercent() {
        return 50.0F;
    }

    boolean isInFirstPage() {
        return inFirstPage;
    }

    protected void updateFirstPageState(boolean firstPage) {
        inFirstPage = firstPage;
    }

    void setListAlignment(float percent) {
        if (listView != null) {
            listView.setWindowAlignmentOffsetPercent(percent);
        }
    }

    DetailVerticalScrollView getListView() {
        return listView;
    }

    UiAdapter getRowAdapter() {
        return rowAdapter;
    }

    protected DetailPlayerFragment getPlayerFragment() {
        if (playerFragment == null && getActivity() != null) {
            playerFragment = (DetailPlayerFragment) MediaPlayerLifecycleManager.getInstance()
                    .getPlayerFragment(getActivity(), PlayerType.detail);
        }
        return playerFragment;
    }

    boolean hasOpenedPlayer() {
        return playerOpened;
    }

    /**
     * The player is opened on the next main-loop turn; repeated calls before that open it once.
     */
    void openPlayerLater() {
        mainHandler.removeMessages(MSG_OPEN_PLAYER);
        mainHandler.sendEmptyMessage(MSG_OPEN_PLAYER);
    }

    void cancelOpenPlayer() {
        mainHandler.removeMessages(MSG_OPEN_PLAYER);
    }

    private void openPlayerNow() {
        if (!isAdded()) {
            return;
        }
        if (canPlay()) {
            openPlayer2();
            playerOpened = true;
        } else {
            onPlayerBack();
        }
    }

    protected void onCustomMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPEN_PLAYER:
                openPlayerNow();
                break;
            case MSG_REPORT_SHOW:
                if (listView != null) {
                    DatongReportHelper.traversePage(listView);
                }
                break;
            case MSG_REPORT_AT:
                if (listView != null && listView.getLayoutManager() != null) {
                    View view = listView.getLayoutManager().findViewByPosition(msg.arg1);
                    if (view != null) {
                        DatongReportHelper.refreshView(view);
                    }
                }
                break;
            default:
                break;
        }
    }

    void scheduleReportShow() {
        mainHandler.removeMessages(MSG_REPORT_SHOW);
        mainHandler.sendEmptyMessageDelayed(MSG_REPORT_SHOW, useBatchReport() ? 500L : 0L);
    }

    void scheduleReportAt(int position) {
        mainHandler.sendMessage(mainHandler.obtainMessage(MSG_REPORT_AT, position, 0));
    }

    /**
     * Asks the hosting DetailPage to reload; later requests are dropped until the reload hands new
     * arguments to refreshWithBundle.
     */
    void markPageRefresh() {
        if (pageRefreshState != 0) {
            return;
        }
        DetailPage page = getParentFragment() instanceof DetailPage ? (DetailPage) getParentFragment() : null;
        if (page != null) {
            pageRefreshState = 1;
            page.requestRefresh();
        }
    }

    /**
     * The play list that is marked playing, else the first one; null without lists.
     */
    VideoDataListModel2 findDefaultModel() {
        if (videoModelList == null || videoModelList.isEmpty()) {
            return null;
        }
        for (VideoDataListModel2 model : videoModelList) {
            if (model != null && model.isPlay()) {
                return model;
            }
        }
        return videoModelList.get(0);
    }

    /**
     * Marks every play list as playing nothing.
     */
    void resetPlayingModels() {
        if (videoModelList == null) {
            return;
        }
        for (VideoDataListModel2 model : videoModelList) {
            if (model != null) {
                model.setPlayingPosition(-1);
            }
        }
    }

    /**
     * Extra values reported with the page data from then on.
     */
    void updateExtraData(Map<String, String> data) {
        if (data != null) {
            extraData.putAll(data);
        }
    }

    void setRowList(List<Row> rows) {
        if (rowAdapter == null) {
            return;
        }
        rowAdapter.setItems(rows);
        hasPendingData = false;
        if (!transitionDone && rows != null && !rows.isEmpty()) {
            transitionDone = true;
            onPostponedTransitionDone();
        }
    }

    void setAdKey(String title) {
        this.title = title;
    }

    void setVideoModelList(List<VideoDataListModel2> videoModelList) {
        this.videoModelList = videoModelList;
        DetailPlayerFragment fragment = getPlayerFragment();
        if (fragment != null && videoModelList != null) {
            fragment.setListModels(videoModelList);
        }
    }

    void showBlurBackground() {
        if (fakeBackground != null) {
            fakeBackground.setVisibility(View.VISIBLE);
        }
    }

    void removeFakeBackground() {
        if (fakeBackground != null) {
            fakeBackground.setVisibility(View.GONE);
        }
    }

    /**
     * New arguments from the hosting page: they replace the old ones, and a forced refresh lets
     * the player be opened again.
     */
    public void refreshWithBundle(Bundle bundle, boolean forceUpdate) {
        TVCommonLog.i(pageKey, "refreshWithBundle: forceUpdate = [" + forceUpdate + "]");
        Bundle arguments = getArguments();
        if (arguments != null && bundle != null) {
            arguments.clear();
            arguments.putAll(bundle);
        }
        pageRefreshState = 0;
        if (forceUpdate) {
            cancelOpenPlayer();
            playerOpened = false;
        }
    }

    protected void reportPageEntered() {
        ReportInfo reportInfo = createReportInfo();
        Map<String, String> data = new HashMap<>(extraData);
        if (reportInfo != null && reportInfo.reportData != null) {
            data.putAll(reportInfo.reportData);
        }
        DatongReportHelper.setPageParams(getActivity(), data);
        postPageEvent(getPageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageKey = createPageKey();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new DetailVerticalScrollView(inflater.getContext());
        BaseViewModel state = getPlayerState();
        rowAdapter = state != null ? new RowAdapter(state.getRecyclePool()) : new RowAdapter(new RecyclerView.RecycledViewPool());
        rowAdapter.setFocusListener(itemListener);
        rowVisitedCallback = new DetailBasePageRowVisitedCallbackImpl(this);
        rowAdapter.setVisitListener(rowVisitedCallback);
        listView.setAdapter(rowAdapter);
        // The rows' views are made and bound by a RowListAdapter that the preload helper runs over
        // the row adapter's data (a UiAdapter creates no view holder itself).
        ModelRecycledPool pool = state != null ? state.getRecyclePool()
                : ModelRecycleUtils.getPool(this, UnitViewHolder::new, UnitViewHolder.class);
        new PreloadUtils.PreloadBuilder<>(listView, new RowListAdapter(pool, inflater.getContext(), rowAdapter.getLifecycleHelper()))
                .setLifecycle(getTVLifecycle())
                .build();
        listView.addOnChildViewHolderSelectedListener(selectedListener);
        listView.setOnKeyListener(backKeyListener);
        setListAlignment(getAlignmentPercent());
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fakeBackground = new View(inflater.getContext());
        fakeBackground.setBackgroundColor(Color.BLACK);
        fakeBackground.setVisibility(View.GONE);
        root.addView(fakeBackground, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShow()) {
            reportPageEntered();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeCallbacksAndMessages(null);
        if (rowVisitedCallback != null) {
            rowVisitedCallback.cancelDelayRunnable();
            rowVisitedCallback = null;
        }
        if (listView != null) {
            listView.removeOnChildViewHolderSelectedListener(selectedListener);
            listView.setAdapter(null);
        }
        listView = null;
        rowAdapter = null;
        fakeBackground = null;
        transitionDone = false;
    }
}
