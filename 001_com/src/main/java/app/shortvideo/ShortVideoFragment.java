/*
 * List screen for short videos built on BaseShortVideoListFragment. The adapter and the vertical
 * row share one recycled view pool. Item clicks are reported and then started as actions. A
 * selection moves the player index, and also the model's selected index while the player hasn't
 * started. Exposure is tracked per position in exposedPositions: each selection clears entries
 * that scrolled away and schedules a check 500 ms later on the main thread. That check reports
 * each item whose vertical center is on screen, once until it leaves the screen again.
 */
package app.shortvideo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.AbstractItemPresenter;
import com.tencent.qqlivetv.arch.viewmodels.BaseGridRowViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewHolder;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;

import feeds.HomeFeedsCardViewModel;

public class ShortVideoFragment extends BaseShortVideoListFragment {

    /**
     * 300 design pixels converted to device pixels. This extra space is given to the row so it
     * lays out items beyond the visible area.
     */
    private static final int EXTRA_LAYOUT_SPACE = AutoDesignUtils.designpx2px(300.0F);

    private TextView titleView;
    private NetworkImageView coverView;

    /**
     * Created lazily by whichever of createAdapter and createRowView runs first, so both use the
     * same pool. It is released in onDestroyView.
     */
    private ModelRecycledPool recycledViewPool;

    /**
     * Main-looper handler, so exposure checks read view positions on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    public static ShortVideoFragment newInstance(Bundle bundle) {
        ShortVideoFragment fragment = new ShortVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the action and report info from the clicked holder's view model. With no action,
     * actionId is 0, and both the report and the navigation are skipped.
     */
    private final AbstractItemPresenter.OnItemClickListener viewHolderCallback = new AbstractItemPresenter.OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, int itemPosition, int innerPosition) {
            ItemViewHolder vh = (ItemViewHolder) viewHolder;
            Action action = vh.getViewModel().getAction();
            ReportInfo reportInfo = vh.getViewModel().getReportInfo();

            int actionId = action == null ? 0 : action.actionId;

            if (vh.getViewModel() instanceof HomeFeedsCardViewModel) {
                // For action ids 98 and 99, the feed card is notified before the action starts.
                if (actionId == 98 || actionId == 99) {
                    ((HomeFeedsCardViewModel) vh.getViewModel()).onPlayerSwitchReady();
                }
            }

            // Title and button text stay empty unless the model is a feed card.
            String videoTitle = "";
            String buttonText = "";
            if (vh.getViewModel() instanceof HomeFeedsCardViewModel) {
                videoTitle = ((HomeFeedsCardViewModel) vh.getViewModel()).getVideoTitle();
                buttonText = ((HomeFeedsCardViewModel) vh.getViewModel()).getPlayButtonText();
            }
            // The click is reported first, then the action is converted and started for the
            // current activity.
            if (action != null && actionId != 0) {
                ShortVideoListReporter.reportComponentClick(playController.channelId, playController.indexId, reportInfo, actionId, videoTitle, buttonText);
                ActionValueMap actionValueMap = CommonUtils2.toActionValueMap(action);
                FrameManager.getInstance().startAction(getActivity(), action.getActionId(), actionValueMap);
            }
        }
    };

    private final OnChildSelectedListener scrollListener = new OnChildSelectedListener() {
        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
            super.onChildViewHolderSelected(parent, child, position, subposition);
            TVCommonLog.isDebug();
            // Each selection reschedules the exposure check. The model's selected index follows
            // only while the player hasn't started.
            scheduleExposureCheck();
            getPlayerFragment().setPlayerIndex(position);
            if (!getPlayerFragment().isPlayerStarted()) {
                model.setSelectedIndex(position);
            }
        }
    };

    @Override
    protected BaseGridRowViewModel<ComponentViewHolder> createAdapter() {
        if (recycledViewPool == null) {
            recycledViewPool = ModelRecycleUtils.getPool(this);
        }
        ShortVideoAdapter adapter = new ShortVideoAdapter(playController, recycledViewPool, this, GlideServiceHelper.getGlideService().with(this));
        adapter.setOnItemClickListener(viewHolderCallback);
        return adapter;
    }

    @Override
    protected VerticalRowView createRowView() {
        // getView is non-null only after onCreateView has returned, so this must run after that
        // point.
        VerticalRowView rowView = (VerticalRowView) getView().findViewById(R.id.rowView);
        rowView.setItemAnimator(null);
        if (recycledViewPool == null) {
            recycledViewPool = ModelRecycleUtils.getPool(this);
        }
        rowView.setFlingerInDraw(false);
        rowView.setItemViewCacheSize(0);
        rowView.setRecycledViewPool(recycledViewPool);
        rowView.setExtraLayoutSpace(EXTRA_LAYOUT_SPACE);
        // Connects the selection listener that drives the player index and the exposure checks.
        rowView.addOnChildViewHolderSelectedListener(scrollListener);
        rowView.setHasFixedSize(true);
        rowView.requestFocus();
        return rowView;
    }

    @Override
    protected void updateFullWindowLayout() {
        // In full-window mode the list layout stays as it is; focus is only reassigned.
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
    }

    @Override
    protected void updateSmallWindowLayout() {
        // Selects the row's current position again, so that the player and the model match the
        // list selection.
        selectPosition(getRowView().getSelectedPosition());
        TVCommonLog.e("LandscapeShortVideoFragment", "onMakePlayerSmall: vh is NULL! IT SHALL NOT HAPPEN, isSupportTinyPlayer=" + false);
    }

    /**
     * Makes the row at position the selected video: the player and the model move to it, as on a
     * selection of the list.
     */
    private void selectPosition(int position) {
        getPlayerFragment().setPlayerIndex(position);
        model.setSelectedIndex(position);
    }

    /**
     * Runs two passes over the visible range. The first marks entries outside first..last as
     * unexposed. The second reports visible items that aren't yet marked and unmarks those whose
     * center left the screen.
     */
    private class ExposureChecker implements Runnable {
        @Override
        public void run() {
            // The check is posted with a delay, so the row view may be gone by the time it runs.
            if (getRowView() == null) return;
            int first = getRowView().getFirstVisibleIndex();
            int last = getRowView().getLastVisibleIndex();

            // 1. 剔除离开屏幕的 Exposure
            for (int i = 0; i < exposedPositions.size(); i++) {
                int pos = exposedPositions.keyAt(i);
                if (pos < first || pos > last) {
                    // Setting an existing key replaces its value without changing the array's size
                    // or order, so the index loop stays valid.
                    exposedPositions.put(pos, false);
                }
            }

            // 2. 处理当前可见项
            for (int pos = first; pos <= last; pos++) {
                boolean visible = isPositionVisible(pos);
                boolean exposed = isExposed(pos);

                if (visible && !exposed) {
                    reportExposure(pos);
                } else if (!visible && exposed) {
                    exposedPositions.put(pos, false);
                }
            }
        }
    }

    /**
     * Same pruning as the checker's first pass, run at once when a check is scheduled.
     */
    private void clearInvisibleExposures() {
        int first = getRowView().getFirstVisibleIndex();
        int last = getRowView().getLastVisibleIndex();

        for (int i = 0; i < exposedPositions.size(); i++) {
            int pos = exposedPositions.keyAt(i);
            if (pos < first || pos > last) {
                exposedPositions.put(pos, false);
            }
        }
    }

    public boolean isPositionVisible(int pos) {
        View child = getRowView().getViewByPosition(pos);
        if (child == null) return false;

        int[] location = new int[2];
        child.getLocationInWindow(location);
        // An item counts as visible when its vertical center is within 0..screenSize[1]. Example:
        // a 400 px item at y = -150 has its center at 50 and is visible; at y = -250 the center is
        // -50 and it isn't.
        int centerY = location[1] + child.getMeasuredHeight() / 2;

        return centerY >= 0 && centerY <= screenSize[1];
    }

    public boolean isExposed(int pos) {
        // Positions never recorded count as not exposed.
        return exposedPositions.get(pos, false);
    }

    private final ExposureChecker exposureChecker = new ExposureChecker();

    /**
     * Debounces: each call cancels the pending check and posts a new one 500 ms later, so a burst
     * of selections leads to a single check after the last one.
     */
    public void scheduleExposureCheck() {
        clearInvisibleExposures();
        handler.removeCallbacks(exposureChecker);
        handler.postDelayed(exposureChecker, 500);
    }



    /**
     * Maps position to whether it has been reported while in view. Entries are set to false, never
     * removed, when the item leaves the screen.
     */
    public final SparseArray<Boolean> exposedPositions = new SparseArray<>();

    /**
     * The position is marked exposed before anything is built. Even when nothing is sent, it isn't
     * retried until it leaves the screen.
     */
    public void reportExposure(int position) {
        // 记录曝光状态
        exposedPositions.put(position, true);
        StringBuilder reportList = new StringBuilder();

        reportList.append("[");
        String videoTitle = "";
        String buttonText = "";

        // Only the holder at sub-position 0 is read. If that holder is missing, the string stays
        // "[]" and nothing is sent.
        ComponentViewHolder vh = (ComponentViewHolder) getRowView().getViewHolderAt(position, 0);
        if (vh != null) {

            if (vh.getViewModel() instanceof HomeFeedsCardViewModel) {
                videoTitle = ((HomeFeedsCardViewModel) vh.getViewModel()).getVideoTitle();
                buttonText = ((HomeFeedsCardViewModel) vh.getViewModel()).getPlayButtonText();
            }
            ArrayList<ReportInfo> reportInfoList = vh.getViewModel().getReportInfoList();
            for (int i = 0; i < reportInfoList.size(); i++) {
                reportList.append("{");
                ReportInfo reportInfo = reportInfoList.get(i);
                int j = 0;
                if (reportInfo != null) {
                    // Each ReportInfo becomes one object of quoted key-value pairs, with commas
                    // counted by j between pairs and by i between objects. Example: keys a=1 and
                    // b=2 give [{"a":"1","b":"2"}]. A null ReportInfo gives {}.
                    for (String key : reportInfo.reportData.keySet()) {
                        j++;
                        reportList.append("\"").append(key).append("\"").append(":").append("\"").append(reportInfo.reportData.get(key)).append("\"");
                        if (j != reportInfo.reportData.size()) reportList.append(",");
                    }
                }
                reportList.append("}");
                if (i != reportInfoList.size() - 1) reportList.append(",");
            }
        }
        reportList.append("]");
        // Only an empty list skips the report. A list holding a single null ReportInfo yields
        // "[{}]" and is still sent.
        if (TextUtils.equals(reportList, "[]")) return;
        ShortVideoListReporter.reportComponentShow(playController.channelId, playController.indexId, reportList.toString(), videoTitle, buttonText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.shortVideoFragment, container, false);
        titleView = (TextView) view.findViewById(R.id.title);
        coverView = (NetworkImageView) view.findViewById(R.id.cover);
        coverView.setDisableSizeMultiplier(true);
        // The title comes from playController. The cover is loaded only when a title-logo URL is
        // set.
        titleView.setText(playController.getTitle());
        if (!TextUtils.isEmpty(playController.getTitleLogo())) {
            coverView.setImageUrl(playController.getTitleLogo());
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending exposure check so it can't run against a destroyed view.
        handler.removeCallbacks(exposureChecker);
        if (recycledViewPool != null) recycledViewPool.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player callback the list's feed cards set (HomeFeedsCardViewModel) is dropped.
        getPlayerFragment().setCallback(null);
    }
}
