/*
 * Drives a ranking page: a menu grid (secondGrid) picks a ranklist, a horizontal content grid
 * picks an entry, and the selected entry's header, detail texts, "watch all" button and poster
 * background are bound from the view model's blockData. Focus on a content item posts a delayed
 * ChangeBlockRunnable, which moves the view model's selection and then rebinds every view. Menu
 * selection changes pass through mMainHandler, so a burst of them collapses to the newest.
 * Exposure reports run on debounced main-thread runnables, and exposedPositions records which
 * content positions were already reported while they stay visible. mBinding is only set in
 * initView, so every binding method depends on initView having run.
 */
package com.tencent.qqlivetv.rank;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.RanklistPage.DetailBlock;
import com.lanvenex.video.data.jce.RanklistPage.Element;
import com.lanvenex.video.data.jce.RanklistPage.ListBlock;
import com.lanvenex.video.data.jce.RanklistPage.PlayBlock;
import com.lanvenex.video.data.jce.RanklistPage.Ranklist;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH56AdaptiveComponent;
import com.tencent.qqlivetv.arch.mvvm.BasePlayerMvvmActivity;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValue;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.path.PathType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.IPageScrollListenerHolder;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.utils.SafeScrollStrategy;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.MultiMaskComponent;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;

import app.adapter.RecyclerItemEventListener;
import app.config2.AutoPlayWatcher;
import app.databinding.PlayerPanelBinding2;
import app.core.AbstractFocusTracker;
import app.home.JceDeepCopy;
import app.metrics.MetricsManager;
import app.glide.GlidePictureConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ranklist.BackgroundDrawable;
import ranklist.RankReportHelper;

import model.ListModel;

import app.shapes.GradientBuilder;

public class RankImmerseActivity extends BasePlayerMvvmActivity<ListModel> implements IPageScrollListenerHolder {

    private static final String TAG = "RankImmerseActivity";

    /**
     * Started against horizontalGrid in initView, with this activity passed as both of its other
     * arguments.
     */
    private RecyclerViewScrollHelper focusHelper = new RecyclerViewScrollHelper();
    public PlayerPanelBinding2 mBinding;
    /**
     * Built lazily by getDefaultBackground and then reused as the placeholder, error and fallback
     * drawable for the poster.
     */
    private BackgroundDrawable defaultBackground;
    /**
     * Three seconds in milliseconds (3000). The only use shown is as the toast duration in
     * showNotJumpToast, after a cast to int.
     */
    private static long changeBlockDelay = TimeUnit.SECONDS.toMillis(3);

    /**
     * Paired by index with maskOffsets; both arrays hold six entries and are passed together to
     * GradientBuilder for the mask corner gradients.
     */
    private static final int[] maskColors = new int[]{0xFF0D1426, 0xFF0D1426, 0xE80D1426, 0xB30D1426, 0x660D1426, 0x000D1426};
    private static final float[] maskOffsets = new float[]{0.f, 0.15f, 0.3f, 0.5f, 0.75f, 1.0f};
    /**
     * 底色
     */
    private static final int[] backgroundColors = new int[]{0xFF0D1426, 0xFF0D1426, 0xFF131C38, 0xFF273C66};
    /**
     * Stops for backgroundColors, paired by index; used only by addBackground for the window
     * gradient.
     */
    private static final float[] backgroundOffsets = new float[]{0.f, 0.6f, 0.75f, 1.f};
    /**
     * Two-stop gradient for the default poster background, paired with OFFSET_ARRAY_DEFAULT_BG.
     */
    private static final int[] gradientColors = new int[]{0xFF0D1426, 0xFF080E1A};
    public static final float[] OFFSET_ARRAY_DEFAULT_BG = new float[]{0f, 1f};
    /**
     * The last value given to setScrolling, so image requests are paused or resumed only when the
     * state actually flips.
     */
    private boolean scrolling;
    /**
     * Filled in onCreate. Index 0 serves as the screen width in isInScreenHorizontally, so that
     * check needs onCreate to have run first.
     */
    private int[] screenSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenSize = ScreenUtils.getScreenSize(this);
    }

    @Override
    protected String getDTReportPageId() {
        return "page_list_rank_immersive";
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    public void onUserInteraction() {
        // The monitor is notified before the superclass handles the interaction.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public int getActionId() {
        return 109;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pageReported becomes true only after the first menu selection has been handled. Coming
        // back after that schedules the cover and element exposure reports again with the 500 ms
        // delay.
        if (pageReported) {
            scheduleElementReport(true);
            reportElementShow(true);
        }
        // Emptying the set lets every element still visible after a resume count as newly exposed
        // in the next element report.
        clearExposedPositions();
        // Rebinds the poster only when content is ready and a play block exists.
        refreshPlayBlock();
    }

    @Override
    protected void onDestroy() {
        // Pending runnables are removed so none of them can touch views or the view model after
        // destruction. Adapters and item listeners are detached from the grids and adapters for
        // the same reason.
        super.onDestroy();
        unscheduleChangeBlock();
        MainThreadUtils.removeCallbacks(elementExposeRunnable);
        MainThreadUtils.removeCallbacks(coverExposeRunnable);
        MainThreadUtils.removeCallbacks(posterFocusRunnable);
        mBinding.secondGrid.setAdapter(null);
        mBinding.horizontalGrid.setAdapter(null);
        mViewModel.menuAdapter.setItemEventListener(null);
        mViewModel.contentAdapter.setItemEventListener(null);
    }

    public void showNotJumpToast(PlayBlock block) {
        // A null block gives an empty text, and textOrDefault then swaps in the default
        // not-jumpable string.
        String toastText = block == null ? "" : block.toast;
        toastText = textOrDefault(toastText, getString(R.string.toast_not_jumpable));
        TvBaseHelper.showToast(toastText, (int) changeBlockDelay, true);
    }

    public void unscheduleChangeBlock() {
        // Drops any block change that is posted but has not run yet.
        MainThreadUtils.removeCallbacks(mChangeBlockRunnable);
    }

    /**
     * One shared instance. setTarget overwrites the target and callers unschedule it before
     * posting again, so only the most recent target ever runs.
     */
    public final ChangeBlockRunnable mChangeBlockRunnable = new ChangeBlockRunnable();

    private class ChangeBlockRunnable implements Runnable {

        private int menuIndex;
        private int itemIndex;

        /**
         * Must be called before posting, because run reads these indices when it fires, not when
         * it is posted.
         */
        public void setTarget(int menu, int item) {
            menuIndex = menu;
            itemIndex = item;
        }

        @Override
        public void run() {
            // The runnable is posted with a delay, so the activity may already be finishing when
            // it runs.
            if (isFinishing()) {
                TVCommonLog.i(TAG, "change block: isFinishing return!");
                return;
            }
            // Order matters: the selection and content are updated first, so that onBlockExpose
            // binds the new blockData and reportPosterFocus later reads the same block.
            mViewModel.setSelectedBlock(menuIndex, itemIndex);
            mViewModel.updateContent(menuIndex, itemIndex);
            mViewModel.refreshSelection();
            onBlockExpose();
            reportPosterFocus();
        }
    }

    public void onBlockExpose() {
        if (TVCommonLog.isDebug()) {
            String coverTitle = mViewModel.blockData.getCoverTitle();
            String coverUrl = mViewModel.blockData.getCoverImageUrl();

            String fullTitle = "";
            if (mViewModel.blockData.getDetailBlock() != null) {
                fullTitle = mViewModel.blockData.getDetailBlock().main_title;
            }
            String bgUrl = "";
            String vid = "";
            if (mViewModel.blockData.getPlayBlock() != null) {
                bgUrl = mViewModel.blockData.getPlayBlock().img_url;

                if (mViewModel.blockData.getPlayBlock().video_list != null
                        && mViewModel.blockData.getPlayBlock().video_list.size() > 0
                        && mViewModel.blockData.getPlayBlock().video_list.get(0) != null) {
                    vid = mViewModel.blockData.getPlayBlock().video_list.get(0).vid;
                }
            }
        }
        // Marks a user interaction with the auto-play watcher, then rebinds the header, detail and
        // poster from the current blockData.
        AutoPlayWatcher.getInstance().markUserInteraction(1);
        bindAllData();
    }

    /**
     * The result is returned by getExtras, which every PathRecorder.addPath call in this class
     * passes along. A null report info clears it to an empty string.
     */
    public void updatePathExtra(ReportInfo pathReportInfo) {
        if (pathReportInfo == null) {
            pathExtra = "";
        } else {
            pathExtra = TvVideoUtils.putReportDataToJson("", pathReportInfo);
        }
    }

    private void clearExposedPositions() {
        exposedPositions.clear();
    }

    private boolean isPositionExposed(int position) {
        return exposedPositions.contains(position);
    }

    public boolean isAbleToJump(PlayBlock playBlock) {
        // Jumping is refused only when play_status equals 2. A missing play block counts as
        // jumpable.
        return playBlock == null || playBlock.play_status != 2;
    }

    /**
     * -1 means no content item has had focus yet. The first focus always schedules a block change
     * and uses the shorter delay.
     */
    public int mShowingMenuPos = -1;

    /**
     * Focusing a menu item turns auto-select back on and cancels a pending block change, so a
     * content focus that was just left does not take effect.
     */
    private RecyclerItemEventListener menuFocusListener = new RecyclerItemEventListener() {
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder itemHolder, boolean hasFocus) {
            super.onItemFocusChange(itemHolder, hasFocus);
            if (hasFocus) {
                mViewModel.menuAdapter.setAutoSelectEnabled(true);
                unscheduleChangeBlock();
            }
        }
    };

    private RecyclerItemEventListener contentSelectListener = new RecyclerItemEventListener() {

        @Override
        public void onItemClick(RecyclerView.ViewHolder itemHolder) {
            super.onItemClick(itemHolder);

            // Only component holders carry an action. A null action returns before any path record
            // or click report.
            if (itemHolder instanceof ComponentViewHolder) {
                ComponentViewHolder holder = (ComponentViewHolder) itemHolder;
                Action action = holder.getViewModel().getAction();
                if (action == null) {
                    return;
                }
                Element element = mViewModel.getSelectedElement();
                // Jumpability comes from the view model's selected element, not from the clicked
                // holder's own data.
                final PlayBlock playBlock = element != null ? element.play_block : null;
                final boolean ableToJump = isAbleToJump(playBlock);

                // The path is recorded with up-to-date extras before the action starts, so the
                // next page sees this one in the path.
                updatePathExtra(mViewModel.getPageReportInfo());
                PathRecorder.getInstance().addPath(getFramekey(), getPathName(), PathType.ACTIVITY, getExtras());

                if (ableToJump) {
                    ActionValueMap actionValues = TvVideoUtils.toActionValueMap(action);
                    FrameManager.getInstance().startAction(RankImmerseActivity.this, action.getActionId(), actionValues);
                } else {
                    showNotJumpToast(playBlock);
                }

                // The click report is sent whether the click jumped or only showed the toast.
                ReportInfo elementReportInfo = holder.getViewModel().getReportInfo();
                RankReportHelper.reportPosterItemClick(mViewModel.getPageReportInfo(), elementReportInfo);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder itemHolder, boolean hasFocus) {
            // Example: the first focus at position 3 under menu 0 posts the change after 100 ms.
            // Moving on to position 4 cancels that post, and if isBlockChanged(0, 4) is true it
            // posts a new one after 200 ms. Fast moves therefore apply only the position where
            // focus rests.
            if (hasFocus && itemHolder != null) {
                int position = itemHolder.getAdapterPosition();
                int menuIndex = mViewModel.menuAdapter.getSelectedPosition();
                final boolean isFirstSelection = mShowingMenuPos == -1;
                mShowingMenuPos = menuIndex;
                mViewModel.onBlockSelected(menuIndex, position);
                unscheduleChangeBlock();
                if (isFirstSelection || mViewModel.isBlockChanged(menuIndex, position)) {
                    mChangeBlockRunnable.setTarget(menuIndex, position);
                    // 首次选中时延迟更短
                    MainThreadUtils.postDelayed(mChangeBlockRunnable, isFirstSelection ? 100 : 200);
                }
            }
            // Any content focus turns off menu auto-select, even when the holder is null.
            if (hasFocus) {
                mViewModel.menuAdapter.setAutoSelectEnabled(false);
            }
        }
    };

    /**
     * Each selection change in the content grid restarts the 500 ms element exposure timer.
     */
    private final AbstractFocusTracker elementSelectListener = new AbstractFocusTracker() {
        @Override
        public void onSelectionChanged(int oldSelection, int newSelection) {
            reportElementShow(true);
        }
    };

    /**
     * Restarts two timers: reportPosterClick runs at 300 ms and the exposure traversal at 500 ms.
     * Calling this again within that window pushes both of them back.
     */
    public void reportPosterFocus() {
        MainThreadUtils.removeCallbacks(posterFocusRunnable);
        MainThreadUtils.postDelayed(posterFocusRunnable, 300);
        MainThreadUtils.removeCallbacks(posterFocusDelayRunnable);
        MainThreadUtils.postDelayed(posterFocusDelayRunnable, 500);
    }

    private Runnable posterFocusRunnable = () -> {
        reportPosterClick();
    };

    /**
     * Static method reference, so this runnable does not call back into the activity.
     */
    private Runnable posterFocusDelayRunnable = RankImmerseActivity::flushDatongReport;

    private void reportCoverExpose() {
        // Exposure traversal runs before the cover exposure report is sent.
        DatongReportHelper.traverseExposure();
        RankReportHelper.reportCoverExpose(mViewModel.getPageReportInfo());
    }

    private Runnable coverExposeRunnable = () -> {
        reportCoverExpose();
    };

    /**
     * Content-grid positions already reported, kept in insertion order. Each report pass prunes it
     * to the visible range, and menu changes and resumes clear it.
     */
    private Set<Integer> exposedPositions = new LinkedHashSet<>();

    private Runnable elementExposeRunnable = () -> {
        reportVisibleElements();
    };

    /**
     * Finds the visible content range and drops reported positions that fell outside it. The range
     * is then trimmed to items whose centre is on screen, and the new elements are reported as one
     * list for the selected menu's ranklist.
     */
    private void reportVisibleElements() {
        if (!(mBinding.horizontalGrid.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) mBinding.horizontalGrid.getLayoutManager();
        int first = layoutManager.getFirstVisiblePosition();
        int last = layoutManager.getLastVisiblePosition();
        // Pruning comes before the negative check. An empty grid reports -1 for both ends, and
        // since every stored position is above -1, the set is emptied.
        removeOutOfRangeExposed(first, last);
        if (first < 0 || last < 0) {
            return;
        }
        View firstV = layoutManager.findViewByPosition(first);
        boolean isFirstVisible = firstV != null && isInScreenHorizontally(firstV);
        View lastV = layoutManager.findViewByPosition(last);
        boolean isLastVisible = lastV != null && isInScreenHorizontally(lastV);
        // Example: positions 2..7 are laid out, but item 2's centre is left of the screen and item
        // 7's is past the width. Only 3..6 are considered.
        if (!isFirstVisible) {
            first += 1;
        }
        if (!isLastVisible) {
            last -= 1;
        }
        // Clamping keeps the bounds non-negative. With a single item 0 whose centre is off screen,
        // first becomes 1 and last becomes 0, so the loop below does nothing.
        first = Math.max(0, first);
        last = Math.max(0, last);
        // Uses the ranklist of the currently selected menu.
        Ranklist ranklist = mViewModel.getRanklist(mViewModel.menuAdapter.getSelectedPosition());
        if (ranklist == null || ranklist.contents == null || ranklist.contents.isEmpty()) {
            return;
        }
        String elementList = checkReportElementList(first, last, ranklist);
        // "[]" means no new element had report data, so nothing is sent.
        if (!TextUtils.equals(elementList, "[]")) {
            RankReportHelper.reportElementList(ranklist.report, elementList);
        }
    }

    /**
     * Builds a JSON-style array with one object per newly exposed element in [from, to]. A
     * position is added to the exposed set before its data is checked, so an element without
     * report data is skipped and not retried until it leaves the visible range.
     */
    private String checkReportElementList(int from, int to, Ranklist ranklist) {
        StringBuilder reportData = new StringBuilder();
        reportData.append("[");
        boolean isDiff = false;
        for (int x = from; x <= to; ++x) {
            // Grid positions past the end of contents are ignored.
            if (x >= ranklist.contents.size()) {
                break;
            }
            if (!isPositionExposed(x)) {
                exposedPositions.add(x);
            } else {
                continue;
            }
            Element element = ranklist.contents.get(x);
            if (element == null || element.list_block == null || element.list_block.content == null) {
                continue;
            }
            ReportInfo reportInfo = element.list_block.content.reportInfo;
            if (reportInfo == null) {
                continue;
            }
            if (reportInfo.reportData == null || reportInfo.reportData.size() == 0) {
                continue;
            }
            // isDiff turns true after the first object, so later objects get a separating comma.
            if (isDiff) {
                reportData.append(",");
            }
            isDiff = true;
            reportData.append("{");
            // Counts entries so the last pair gets no trailing comma. For three entries, commas
            // follow the first and second pairs.
            int key = 0;
            for (Map.Entry<String, String> entry : reportInfo.reportData.entrySet()) {
                ++key;
                appendReportKeyValue(reportData, entry.getKey(), entry.getValue(), key != reportInfo.reportData.size());
            }
            reportData.append("}");
        }
        reportData.append("]");
        return reportData.toString();
    }

    private static void appendReportKeyValue(StringBuilder builder, String key, String value, boolean addComma) {
        // Keys and values are written between quotes as given, producing "k":"v" pairs.
        builder.append("\"").append(key).append("\":\"").append(value).append(addComma ? "\"," : "\"");
    }

    /**
     * Positions outside [first, last] are forgotten, so an item scrolled away and back is reported
     * again.
     */
    private void removeOutOfRangeExposed(int first, int last) {
        if (!exposedPositions.isEmpty()) {
            Iterator<Integer> iterator = exposedPositions.iterator();
            while (iterator.hasNext()) {
                Integer key = iterator.next();
                if (key < first || key > last) {
                    iterator.remove();
                }
            }
        }
    }

    // 定义：元素（X）刚好在可视范围边缘时，X的中心x坐标位于[0, screenWidth]内即可认为在屏幕内
    // 注意：调用时需要先获取item view，本方法内不检查view == null的情况
    private boolean isInScreenHorizontally(View itemView) {
        // Uses the window location and the measured width. Example: left at -100 and width 300
        // give centerX 50, which counts as on screen.
        int[] location = new int[2];
        itemView.getLocationInWindow(location);
        int centerX = location[0] + itemView.getMeasuredWidth() / 2;
        return centerX >= 0 && centerX <= screenSize[0];
    }

    /**
     * Removing before posting leaves at most one pending element report. The delay is 500 ms or 0.
     */
    public void reportElementShow(boolean delay) {
        MainThreadUtils.removeCallbacks(elementExposeRunnable);
        MainThreadUtils.postDelayed(elementExposeRunnable, delay ? 500 : 0);
    }

    /**
     * Despite the parameter, this posts the cover exposure runnable, using the same 500 ms or 0
     * delay.
     */
    private void scheduleElementReport(boolean delay) {
        MainThreadUtils.removeCallbacks(coverExposeRunnable);
        MainThreadUtils.postDelayed(coverExposeRunnable, delay ? 500 : 0);
    }

    /**
     * One-time guards. maskInitialized covers the mask setup and detailInitialized covers the
     * watch-all button setup.
     */
    private boolean maskInitialized = false;
    private boolean detailInitialized = false;

    /**
     * Builds and binds the mask component once. Only the first and fourth corner-drawable slots
     * get gradients, left-to-right and bottom-to-top; the other two stay null.
     */
    private void initMaskComponent() {
        if (maskInitialized) {
            return;
        }
        maskInitialized = true;
        MultiMaskComponent maskComponent = new MultiMaskComponent();
        mBinding.topView.bind(maskComponent, this);
        mBinding.topView.setVisibility(View.VISIBLE);
        maskComponent.setCornerSize(320);
        maskComponent.addCornerFlags(18);
        maskComponent.setCornerDrawables(
                new GradientBuilder(maskColors, maskOffsets, GradientDrawable.Orientation.LEFT_RIGHT),
                null, null,
                new GradientBuilder(maskColors, maskOffsets, GradientDrawable.Orientation.BOTTOM_TOP));
    }

    private void bindAllData() {
        // Order: header, then detail texts and button, then poster. The poster step also records
        // the path and sends poster reporting.
        bindHeader(mViewModel.blockData.getCoverImageUrl(), mViewModel.blockData.getCoverTitle());
        bindCoverDetail(mViewModel.blockData.getDetailBlock());
        bindPoster(mViewModel.blockData.getPlayBlock());
    }

    private static String textOrEmpty(String text) {
        return textOrDefault(text, "");
    }

    /**
     * Null and empty text both fall back to the default.
     */
    private static String textOrDefault(String text, String defaultText) {
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    private void bindCoverDetail(DetailBlock block) {
        // A missing detail block, or an unbound detail component, leaves the previous texts and
        // button as they are.
        if (block == null) {
            return;
        }
        RankCoverDetailComponent detailComponent = (RankCoverDetailComponent) mBinding.overlayView.getComponent();
        if (detailComponent == null) {
            return;
        }
        String rankTitle = textOrEmpty(block.ranking_text);
        String rankName = textOrEmpty(block.main_title);
        String rankHot = textOrEmpty(block.score_text);
        String baseInfo = textOrEmpty(block.second_title);
        // The third and fourth titles have highlight tags stripped instead of going through
        // textOrEmpty.
        String update = TvVideoUtils.stripHighlightTags(block.third_title);
        String director = TvVideoUtils.stripHighlightTags(block.fourth_title);
        detailComponent.setDetailTexts(rankTitle, rankName, rankHot, baseInfo, update, director);
        bindWatchAllButton();
    }

    /**
     * Attaches the watch-all element id and params to rootView. Old params are reset first when
     * cid or vid changed.
     */
    private void reportWatchAllData() {
        if (mBinding == null) {
            return;
        }
        DetailBlock detailBlock = mViewModel.blockData.getDetailBlock();
        // 深拷贝
        DTReportInfo dtReportInfo = detailBlock != null ? JceDeepCopy.copyDTReportInfo(detailBlock.dtReport) : null;
        reportViewIfChanged(dtReportInfo, mBinding.rootView);
        DatongReportHelper.setElementReuseIdentifier(mBinding.rootView, "watch_all");
        DatongReportHelper.setElementIdAndParams(mBinding.rootView, "watch_all", dtReportInfo != null ? dtReportInfo.reportData : null);
    }

    private void bindWatchAllButton() {
        // After the first call only the report data is refreshed, because the listeners and
        // drawables are already in place.
        if (detailInitialized) {
            reportWatchAllData();
            return;
        }
        detailInitialized = true;
        mBinding.rootView.setVisibility(View.VISIBLE);
        mBinding.rootView.setFocusableInTouchMode(true);
        mBinding.rootView.setFocusable(true);
        // The report data is attached here only when the bound component exists.
        CPLogoTextCurveH56AdaptiveComponent buttonComponent = (CPLogoTextCurveH56AdaptiveComponent) mBinding.rootView.getComponent();
        if (buttonComponent != null) {
            buttonComponent.setIconDrawable(DrawableGetter.getDrawable(R.drawable.watch_all_icon));
            buttonComponent.setSubIconDrawable(DrawableGetter.getDrawable(R.drawable.watch_all_sub_icon));
            buttonComponent.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.watch_all_button_background));
            buttonComponent.setTitle(getString(R.string.watch_all_title));

            reportWatchAllData();
        }

        mBinding.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focused) {
                // Selected state follows focus, and the view scales to 1.05 over 550 ms on focus
                // and back over 300 ms. Focusing the button also turns off menu auto-select.
                v.setSelected(focused);
                VisibilityAnimator.animateScale(v, focused, 1.05f, focused ? 550 : 300);
                if (focused) {
                    mViewModel.menuAdapter.setAutoSelectEnabled(false);
                }
            }
        });

        mBinding.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // The blocks are read when the click happens, so the click reflects the latest
                // ChangeBlockRunnable result.
                ListBlock listBlock = mViewModel.blockData.getListBlock();
                PlayBlock playBlock = mViewModel.blockData.getPlayBlock();
                if (listBlock == null || listBlock.content == null) {
                    TVCommonLog.w(TAG, "onPositiveClicked: invalid data: [ " + mViewModel.menuAdapter.getSelectedPosition()
                            + ", " + mViewModel.contentAdapter.getSelectedPosition() + " ]");
                    return;
                }
                final boolean ableToJump = isAbleToJump(playBlock);
                ItemInfo itemInfo = listBlock.content;
                RankReportHelper.reportBlockClick(mViewModel.blockData.getReportInfo(), itemInfo.reportInfo);
                // A jump needs a jumpable block, a non-null action and a nonzero actionId.
                // Otherwise the toast shows, even when only the action is missing.
                if (ableToJump && itemInfo.action != null && itemInfo.action.actionId != 0) {
                    FrameManager.getInstance().startAction(RankImmerseActivity.this, itemInfo.action.actionId,
                            TvVideoUtils.toActionValueMap(itemInfo.action));
                } else {
                    showNotJumpToast(playBlock);
                }
            }
        });
    }

    private void bindHeader(String imageUrl, String coverTitle) {
        // Shows the cover image and title and makes imageView visible.
        mBinding.posterImage.setImageUrl(imageUrl);
        mBinding.titleText.setText(textOrEmpty(coverTitle));
        mBinding.imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the poster element id and params to bottomView and then traverses the page so they
     * take effect. Nothing happens before mBinding is set.
     */
    private void reportPosterData() {
        if (mBinding == null) {
            return;
        }
        PlayBlock playBlock = mViewModel.blockData.getPlayBlock();
        DTReportInfo dtReportInfo = playBlock != null ? playBlock.dtReport : null;
        reportViewIfChanged(dtReportInfo, mBinding.bottomView);
        DatongReportHelper.setElementReuseIdentifier(mBinding.bottomView, "poster");
        DatongReportHelper.setElementIdAndParams(mBinding.bottomView, "poster", dtReportInfo != null ? dtReportInfo.reportData : null);
        DatongReportHelper.traversePage(mBinding.bottomView);
    }

    /**
     * Compares the new cid and vid with the "imp" params already on the view and resets the
     * element params on any difference. With no old params both old values are "", so a null cid
     * also triggers a reset, since null does not equal "". Null new data changes nothing.
     */
    private void reportViewIfChanged(DTReportInfo dtReportInfo, View dtReportView) {
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            String cId = dtReportInfo.reportData.get("cid");
            String vid = dtReportInfo.reportData.get("vid");
            Map<String, Object> datongOldData = DatongReportHelper.getViewParamsOrNull("imp", dtReportView);
            String oldCId = "";
            String oldVid = "";
            if (datongOldData != null && !datongOldData.isEmpty()) {
                oldCId = (String) datongOldData.get("cid");
                oldVid = (String) datongOldData.get("vid");
            }
            if (!TextUtils.equals(cId, oldCId) || !TextUtils.equals(vid, oldVid)) {
                DatongReportHelper.resetElementParams(dtReportView);
            }
        }
    }

    private void bindPoster(PlayBlock playBlock) {
        mBinding.bottomView.setVisibility(View.VISIBLE);
        // Uses the block's image, or the "small_player_background" setting when there is no block
        // or its image is empty.
        String imgUrl = playBlock != null && !TextUtils.isEmpty(playBlock.img_url) ? playBlock.img_url
                : MetricsManager.getInstance().getSetting("small_player_background");
        // With no URL at all, the default background is set directly, but only once the component
        // is ready.
        if (TextUtils.isEmpty(imgUrl)) {
            SpecifyImageComponent component = (SpecifyImageComponent) mBinding.bottomView.getComponent();
            if (component != null && component.isReady()) {
                component.setImageDrawable(getDefaultBackground());
            }
        } else {
            // Loads with the default background as both placeholder and error drawable. The result
            // reaches applyPosterDrawable.
            GlideServiceHelper.getGlideService().into(mBinding.bottomView,
                    GlideServiceHelper.getGlideService().with(mBinding.bottomView)
                            .load(imgUrl)
                            .format(GlidePictureConfig.getInstance().getPlayBgDecodeFormat())
                            .placeholder(getDefaultBackground())
                            .error(getDefaultBackground()), this::applyPosterDrawable);
        }
        // The mask is created on the first poster bind only.
        initMaskComponent();
        // Path extras come from blockData's report info here, while a content click uses the page
        // report info.
        updatePathExtra(mViewModel.blockData.getReportInfo());
        PathRecorder.getInstance().addPath(getFramekey(), getPathName(), PathType.ACTIVITY, getExtras());
        reportPosterData();
    }

    private void applyPosterDrawable(Drawable drawable) {
        // A drawable that arrives before the component is ready is dropped.
        SpecifyImageComponent component = (SpecifyImageComponent) mBinding.bottomView.getComponent();
        if (component != null && component.isReady()) {
            component.setImageDrawable(drawable);
        }
    }

    private void refreshPlayBlock() {
        // Skipped until the view model marks content ready. Unlike bindAllData, a null play block
        // is not bound here.
        if (!mViewModel.contentReady.get()) {
            return;
        }
        PlayBlock playBlock = mViewModel.blockData.getPlayBlock();
        if (playBlock != null) {
            bindPoster(playBlock);
        }
    }

    /**
     * Created once and sized 288 by 144. The same instance is shared by every poster bind.
     */
    private Drawable getDefaultBackground() {
        if (defaultBackground == null) {
            GradientBuilder builder = new GradientBuilder(gradientColors,
                    OFFSET_ARRAY_DEFAULT_BG, GradientDrawable.Orientation.BL_TR);
            Drawable pic = DrawableGetter.getDrawable(R.drawable.rank_poster_default_pic);
            defaultBackground = new BackgroundDrawable(builder, pic);
            defaultBackground.setSize(288, 144);
        }
        return defaultBackground;
    }

    private void reportPosterClick() {
        ListBlock listBlock = mViewModel.blockData.getListBlock();
        // Returns without reporting unless the list block, its content and its report info all
        // exist.
        if (listBlock == null || listBlock.content == null || listBlock.content.reportInfo == null) {
            TVCommonLog.isDebug();
            return;
        }
        RankReportHelper.reportPosterClick(mViewModel.blockData.getReportInfo(),
                listBlock.content.reportInfo);
    }

    private static void flushDatongReport() {
        DatongReportHelper.traverseExposure();
    }

    private Observable.OnPropertyChangedCallback detailVisibleCallback = new Observable.OnPropertyChangedCallback() {
        // Inflates the detail stub only the first time it is shown, then attaches and shows the
        // presenter. A false value detaches it.
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (((ObservableBoolean) sender).get()) {
                if (!mBinding.extraBinding.isInflated() && mBinding.extraBinding.getViewStub() != null) {
                    View detailView = mBinding.extraBinding.getViewStub().inflate();
                    mViewModel.detailPresenter.setDetailView(detailView);
                }
                mViewModel.detailPresenter.attach(RankImmerseActivity.this);
                mViewModel.detailPresenter.show();
            } else {
                mViewModel.detailPresenter.detach(RankImmerseActivity.this);
            }
        }
    };

    private Observable.OnPropertyChangedCallback menuVisibleCallback = new Observable.OnPropertyChangedCallback() {
        // When content becomes ready, the menu grid selects the stored menu. The content grid gets
        // focus and then its remembered position for that menu.
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (((ObservableBoolean) sender).get()) {
                int topSelection = mViewModel.getSelectedMenu();
                int secSelection = mViewModel.getContentPosition(topSelection);
                mBinding.secondGrid.setSelectedPosition(topSelection);
                mBinding.horizontalGrid.requestFocus();
                mBinding.horizontalGrid.setSelectedPosition(secSelection);
            }
        }
    };

    @Override
    public void initData() {
        // A missing extra leaves the map null, and getRanklistId then reports an empty id.
        ActionValueMap actionValueMap = (ActionValueMap) getIntent().getSerializableExtra("extra_data");
        mViewModel.init(this, actionValueMap);
        // The page-show report is sent right after the request is issued, not after data arrives.
        mViewModel.requestData();
        Map<String, Object> params = new HashMap<>();
        params.put("hotlist_id", getRanklistId(actionValueMap));
        DatongReportHelper.reportPageShow(this, params);
    }

    @Override
    public void initView() {
        // mBinding is assigned here, and the three components are bound before any bind method can
        // reach them.
        setContentLayout(R.layout.activity_list_rank_immerse);
        enablePlayerLayer();
        mBinding = DataBindingUtil.bind(findViewById(R.id.rank_immerse_root));
        mBinding.setModel(mViewModel);

        focusHelper.start(mBinding.horizontalGrid, this, this);

        SpecifyImageComponent posterComponent = new SpecifyImageComponent();
        mBinding.bottomView.bind(posterComponent, this);
        RankCoverDetailComponent detailComponent = new RankCoverDetailComponent();
        mBinding.overlayView.bind(detailComponent, this);
        CPLogoTextCurveH56AdaptiveComponent buttonComponent = new CPLogoTextCurveH56AdaptiveComponent();
        // Size configuration for the watch-all button component.
        buttonComponent.setSizeConfig(68, 206, 16, 16);
        mBinding.rootView.bind(buttonComponent, this);

        // Item animators are turned off on both grids.
        mBinding.horizontalGrid.setItemAnimator(null);
        mBinding.secondGrid.setItemAnimator(null);
        mBinding.secondGrid.enableEdgeEffect();
        // Edge offset of 24 design px converted to real px, with 0 for the other side.
        mBinding.secondGrid.setEdgeOffsets(AutoDesignUtils.designpx2px(24.0f), 0);
        mBinding.secondGrid.setSafeScrollStrategy(SafeScrollStrategy.SimpleSafeScrolling);
        mBinding.horizontalGrid.setSafeScrollStrategy(SafeScrollStrategy.SimpleSafeScrolling);
        // Shares a recycled view pool from ModelRecycleUtils.
        mBinding.horizontalGrid.setRecycledViewPool(ModelRecycleUtils.getPool(this));
        // Stable ids are off for the content adapter.
        mViewModel.contentAdapter.setHasStableIds(false);
        mBinding.secondGrid.setAdapter(mViewModel.menuAdapter);
        mBinding.horizontalGrid.setAdapter(mViewModel.contentAdapter);

        // 二级焦点监听
        mBinding.horizontalGrid.addOnChildViewHolderSelectedListener(elementSelectListener);
        // 一级焦点监听
        mBinding.secondGrid.addOnChildViewHolderSelectedListener(menuSelectListener);
        mViewModel.menuAdapter.setItemEventListener(menuFocusListener);

        mViewModel.contentAdapter.setItemEventListener(contentSelectListener);

        // Both callbacks react to view-model flags: detailVisible drives the detail panel, and
        // contentReady restores selection.
        mViewModel.detailVisible.addOnPropertyChangedCallback(detailVisibleCallback);
        mViewModel.contentReady.addOnPropertyChangedCallback(menuVisibleCallback);
    }

    @Override
    public String getPageSourceForAd() {
        return "7";
    }

    @Override
    protected String getPathName() {
        return "RankImmerseActivity";
    }

    @Override
    protected String getExtras() {
        // Returns the value most recently set by updatePathExtra.
        return pathExtra;
    }

    /**
     * Starts empty until a click or poster bind fills it.
     */
    private String pathExtra = "";

    @Override
    protected void addBackground() {
        Window window = getWindow();
        // Guarded because getWindow may return null.
        if (null != window)
            window.setBackgroundDrawable(new GradientBuilder(backgroundColors,
                    backgroundOffsets, GradientDrawable.Orientation.TOP_BOTTOM));
    }

    private String getRanklistId(ActionValueMap actionValues) {
        // An empty string is returned when the map or the "ranklist_id" value is missing.
        if (actionValues == null) {
            return "";
        }
        ActionValue value = actionValues.get("ranklist_id");
        return value != null ? value.getStrVal() : "";
    }

    @Override
    public int getPageFeedbackModel() {
        return 2410;
    }

    @Override
    public OnPageScrollListener getOnPageScrollListener() {
        return null;
    }

    @Override
    public void setScrolling(boolean scrolling) {
        // Only a change in state does anything. Image requests pause while scrolling and resume
        // afterwards, in both cases only once the lifecycle has reached INITIALIZED.
        if (this.scrolling != scrolling) {
            this.scrolling = scrolling;
            if (scrolling) {
                if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
                    GlideServiceHelper.getGlideService().with(this).pauseRequests();
                }
            } else {
                if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
                    GlideServiceHelper.getGlideService().with(this).resumeRequests();
                }
            }
        }
    }

    // Menu
    public void onMenuSelectionChange(int menuIndex) {
        // Selects the menu and loads its content at the remembered position.
        mViewModel.selectMenu(menuIndex);
        mViewModel.updateContent(menuIndex, mViewModel.getContentPosition(menuIndex));
        // The content grid is moved only when the remembered position is nonzero, since position 0
        // is assumed to need no restore.
        if (menuIndex == mViewModel.getSelectedMenu() && mViewModel.getContentPosition(mViewModel.getSelectedMenu()) != 0) {
            mBinding.horizontalGrid.setSelectedPosition(mViewModel.getContentPosition(menuIndex));
        }
        // A menu change clears exposure memory, reports page show at most once and schedules the
        // cover and element reports after 500 ms.
        clearExposedPositions();
        reportPageShowOnce();
        scheduleElementReport(true);
        reportElementShow(true);
    }

    private boolean pageReported = false;

    /**
     * pageReported also decides whether onResume re-schedules exposure reports.
     */
    private void reportPageShowOnce() {
        if (!pageReported) {
            RankReportHelper.reportPageShow(mViewModel.getPageReportInfo());
            pageReported = true;
        }
    }

    private AbstractFocusTracker menuSelectListener = new AbstractFocusTracker() {
        @Override
        public void onSelectionChanged(int oldSelection, int newSelection) {
            // Updates the menu and clears the selected content item at once; the heavier content
            // switch is queued through mMainHandler.
            mViewModel.menuAdapter.setMenuSelection(newSelection);
            mViewModel.contentAdapter.setSelectedItem(null);
            // Dropping any queued message means several selection changes handled before the queue
            // runs end in a single onMenuSelectionChange for the newest index.
            mMainHandler.removeMessages(0);
            Message msg = Message.obtain(mMainHandler, 0);
            msg.arg1 = newSelection;
            mMainHandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity. Only message 0 is handled,
     * and it carries the menu index in arg1; other codes return false.
     */
    public Handler mMainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onMenuSelectionChange(msg.arg1);
                    return true;
            }
            return false;
        }
    });

    @Override
    public ListModel initViewModel() {
        // The view model is created through the base class helper.
        return createViewModel(this, ListModel.class);
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        // Lifecycle observers are registered through PlayerLifecycles; the remove methods below go
        // through the same helper.
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }
}
