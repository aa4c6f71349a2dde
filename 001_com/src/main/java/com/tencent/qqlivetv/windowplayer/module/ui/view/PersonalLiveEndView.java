/*
 * Shows the end page of a personal live room: the anchor's icon and name, an end message and, once
 * the live is over, a horizontal list of recommended rooms. bindData fills the page, moves the
 * icon up when the list is shown, sends show reports and asks for focus on the next loop. The
 * list's adapter, its exposure helper and a private lifecycle are created lazily when first needed
 * and dropped by releaseRecommend. Back or Escape, and a click on a recommendation, report the
 * choice and finish the current activity. Focus changes in the list send a delayed selected
 * report.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.card.PlayableCard;
import com.tencent.qqlivetv.arch.exposure.report.ExposureReporter;
import com.tencent.qqlivetv.arch.util.ExposureHelper;
import com.tencent.qqlivetv.arch.util.PersonalLiveAdapter;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.live.data.LiveGroup;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.live.report.LiveReporter;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.report.ReportHelper;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PersonalLiveEndPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import java.util.ArrayList;

public class PersonalLiveEndView extends AutoConstraintLayout implements WindowModule<ModuleListener> {
    /**
     * Icon top margins in design pixels, converted once when the class loads: 182 when the
     * recommendation list needs room below, 284 otherwise.
     */
    private static final int LIVE_OVER_TOP_MARGIN = AutoDesignUtils.designpx2px(182f);
    private static final int DEFAULT_TOP_MARGIN = AutoDesignUtils.designpx2px(284f);
    private PersonalLiveEndPresenter presenter;

    private NetworkImageView anchorIcon;
    private TextView anchorName;
    private TextView endPrompt;
    /**
     * Found lazily by getPersonalLiveAdapter, not in onFinishInflate, so it stays null until the
     * live-over branch of bindData first runs, and again after releaseRecommend.
     */
    private HorizontalScrollGridView recommendListView;

    private PersonalLiveAdapter personalLiveAdapter;
    /**
     * Saved from the last bound anchor for the Back-key report.
     */
    private String roomId;
    private String anchorId;

    /**
     * Created once by getLifecycle and shared by the adapter and the exposure helper.
     */
    private PrivateLifecycle lifecycle = null;

    public PersonalLiveEndView(final Context context) {
        super(context);
    }

    public PersonalLiveEndView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalLiveEndView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.anchorIcon = findViewById(R.id.anchor_icon);
        this.anchorName = findViewById(R.id.anchor_name);
        this.endPrompt = findViewById(R.id.end_prompt);
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = (PersonalLiveEndPresenter) presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    /**
     * A null group does nothing. A group without anchor info only sets the end text and skips the
     * focus request and the reports.
     */
    public void bindData(LiveGroup groupInfo) {
        if (groupInfo == null) {
            return;
        }

        endPrompt.setText(groupInfo.endTips);
        LiveInfoEvent liveInfo = groupInfo.anchorInfo;
        if (liveInfo == null) {
            return;
        }
        roomId = liveInfo.roomId;
        anchorId = liveInfo.anchorId;
        anchorIcon.setImageUrl(liveInfo.anchorIconUrl);
        anchorName.setText(liveInfo.anchorName); // 主播昵称

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) anchorIcon.getLayoutParams();

        boolean isLiveOver = groupInfo.isLiveOver();
        layoutParams.topMargin = isLiveOver ? LIVE_OVER_TOP_MARGIN : DEFAULT_TOP_MARGIN;
        anchorIcon.setLayoutParams(layoutParams);

        if (isLiveOver) {// 直播结束时有推荐信息
            // Recommendations come from the group's list under the key game_lives_over; selection
            // is reset to the first item in both the adapter and the list view.
            ArrayList<LiveInfoEvent> list = groupInfo.getRecommendList("game_lives_over");
            PersonalLiveAdapter adapter = getPersonalLiveAdapter();
            recommendListView.setItemSpacing(AutoDesignUtils.designpx2px(36.0f));
            recommendListView.setVisibility(View.VISIBLE);
            adapter.setData(list);
            adapter.setSelection(0);
            recommendListView.setSelectedPosition(0);
            LiveReporter.reportRecommendShow(liveInfo.roomId, liveInfo.anchorId);
        } else {
            // The list may never have been looked up, so it is hidden only when it exists.
            if (recommendListView != null) {
                recommendListView.setVisibility(View.GONE);
            }
        }
        // 下一次循环时再取焦点
        post(this::postFocusRequest);
        LiveReporter.reportEndPageShow(liveInfo.roomId, liveInfo.anchorId);
        ReportHelper.traversePage(getRootView());
    }

    private void postFocusRequest() {
        requestContentFocus();
    }

    /**
     * The first call builds the adapter and ties it to the private lifecycle and the item
     * listener. It also sets up the list view if needed, gives it the shared recycled pool, and
     * attaches an exposure helper with tag personal_live_recommend, a 300 ms delay and range 4.
     * Later calls return the same adapter until releaseRecommend clears it.
     */
    private PersonalLiveAdapter getPersonalLiveAdapter() {
        if (personalLiveAdapter == null) {
            personalLiveAdapter = new PersonalLiveAdapter();
            personalLiveAdapter.bindLifecycle(getLifecycle());
            personalLiveAdapter.setItemEventListener(new RecommendItemListener());
            if (recommendListView == null) {
                recommendListView = findViewById(R.id.recommend_list_view);
                recommendListView.setFocusDrawingOrderEnabled(true);
                recommendListView.setItemAnimator(null);
            }
            recommendListView.setRecycledViewPool(ModelRecycleUtils.getPool());
            recommendListView.setAdapter(personalLiveAdapter);

            new ExposureHelper.Builder<>(recommendListView, personalLiveAdapter)
                    .setLifecycle(getLifecycle().getTVLifecycle())
                    .setTag("personal_live_recommend")
                    .setDelay(300)
                    .setReporter(new ExposureReporter())
                    .setRange(4).build();
        }

        return personalLiveAdapter;
    }

    private PrivateLifecycle getLifecycle() {
        if (lifecycle == null) {
            lifecycle = PrivateLifecycle.create(this);
        }
        return lifecycle;
    }

    public boolean isRecommendVisible() {
        return recommendListView != null && recommendListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks the list when it is shown, and otherwise this whole view; requestContentFocus targets
     * the same place.
     */
    public boolean hasContentFocus() {
        if (isRecommendVisible()) {
            return recommendListView.hasFocus();
        } else {
            return hasFocus();
        }
    }

    public boolean requestContentFocus() {
        if (isRecommendVisible()) {
            return recommendListView.requestFocus();
        } else {
            return this.requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the key-up of Back or Escape: it reports with position -2 and the saved
        // room and anchor, then finishes the activity. Key-down and all other keys go to normal
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP &&
                (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
            LiveReporter.reportItemClick(
                    MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName(),
                    roomId, anchorId, -2
            );
            MediaPlayerLifecycleManager.getInstance().finishActivity();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The listener is not kept; this view handles its keys itself in dispatchKeyEvent.
     */
    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }

    /**
     * Bridges list events: focus changes mark PlayableCard items and trigger the delayed selected
     * report, and a click opens the chosen room.
     */
    private final class RecommendItemListener extends ItemEventListener {

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder rv, boolean gainFocus) {
            // Only TabViewHolder items whose model is a PlayableCard are told about focus; other
            // holders still trigger the report when they gain focus.
            if (rv instanceof TabViewHolder) {
                ItemViewModel itemModel = ((TabViewHolder) rv).getViewModel();
                if (itemModel instanceof PlayableCard) {
                    ((PlayableCard) itemModel).setItemFocused(gainFocus);
                }
            }
            if (gainFocus) {
                scheduleReportSelected();
            }
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder rv) {
            if (rv == null) return;
            // The adapter position indexes the adapter's items; a missing item does nothing.
            int position = rv.getAdapterPosition();

            if (personalLiveAdapter != null) {
                LiveInfoEvent nInfo = (LiveInfoEvent) personalLiveAdapter.getItem(position);
                if (nInfo != null) {
                    LiveReporter.reportItemClick(
                            MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName(),
                            nInfo.roomId, nInfo.anchorId, position
                    );
                    // Action 221 receives the anchor id and live platform id, and then the current
                    // activity is finished.
                    ActionValueMap actionValueMap = new ActionValueMap();
                    actionValueMap.put("anchor_id", nInfo.anchorId);
                    actionValueMap.put("live_plat_id", nInfo.livePlatId);
                    MediaPlayerLifecycleManager.getInstance().startAction(
                            221, actionValueMap
                    );
                    MediaPlayerLifecycleManager.getInstance().finishActivity();
                }
            }
        }
    }

    /**
     * Debounces the selected report: each focus gain removes the pending task and posts it again
     * 500 ms later. Quick moves across three items therefore send one report, for whichever item
     * is selected when the last delay ends.
     */
    private void scheduleReportSelected() {
        removeCallbacks(reportSelectedTask);
        postDelayed(reportSelectedTask, 500);
    }

    private final Runnable reportSelectedTask = new Runnable() {
        @Override
        public void run() {
            // This runs on the main thread through this view's handler, like releaseRecommend.
            // The null checks cover a release that happens during the delay.
            if (personalLiveAdapter != null && recommendListView != null) {
                int selectedPosition = recommendListView.getSelectedPosition();
                LiveInfoEvent nInfo = (LiveInfoEvent) personalLiveAdapter.getItem(selectedPosition);
                if (nInfo != null) {
                    LiveReporter.reportItemSelected(nInfo.roomId, nInfo.anchorId, selectedPosition);
                }
            }

        }
    };

    /**
     * Detaches the exposure helper from the list and drops both references; the next live-over
     * bindData creates a new adapter and looks up the list again.
     */
    public void releaseRecommend() {
        ExposureHelper.Builder.release(recommendListView);
        recommendListView = null;
        personalLiveAdapter = null;
    }

    /**
     * Window type changes do not alter this page.
     */
    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }
}
