/*
 * Runs a TV rank-list row that shows either a vertical play list with a poster player beside it
 * or, when the data has no playable items, a plain section list in a second row. Data arrives
 * through the tab view model's sub-section callback, which rebuilds the card grids, item infos and
 * report infos and picks one of the two rows. Focus changes, lifecycle events and visibility
 * checks all go through updateHeaderComponent, which binds the poster player and rank title
 * controllers and then runs the header updater, either directly or through the main-looper
 * handler, to select the item and call startPlay. Index, focus, playing and retry state is shared
 * between view callbacks and runnables posted to that handler, and each scheduling step removes
 * any pending copy of a runnable before posting it again, so only one copy stays queued. initView
 * must run first, because the binding, rowView and both controllers are created there.
 */
package app.rank;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.HomeLineAdapter;
import com.lanvenex.video.widget.multi.BoundaryHelper.BoundaryListener;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.LineDataViewModel;
import com.tencent.qqlivetv.arch.viewmodels.RankMultiTabViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.windowplayer.base.PlayState;

import app.databinding.VerticalRowBinding;

import app.detail2.ListUtils;

import app.ui.ProgressAwareAdapter;

import app.popup.SectionListBuilder;

import app.adapter.RecyclerItemEventListener;

import home.channel.LineItemContext;

import player.poster.PosterPlayerCallback;

import player.poster.RankPosterPlayerViewModel;

import ranklist.RankListTitleViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/*
* 排行榜
* */
public class RankListViewModel extends LineDataViewModel<LineItemContext> implements PosterPlayerCallback, RankMultiTabViewModel.SubSectionListener, TwoPhaseAnimator.Listener {
    /**
     * Design-pixel sizes converted once to device pixels; the full width is used by both rows and
     * the tab frame in section-list mode, and the play-list width is used in play-list mode.
     */
    private static final int WIDTH_FULL = AutoDesignUtils.designpx2px(1800);
    private static final int WIDTH_PLAY_LIST = AutoDesignUtils.designpx2px(828);
    private static final int MARGIN_LEFT_DEFAULT = AutoDesignUtils.designpx2px(90);
    private static final int MARGIN_LEFT_PLAY_LIST = AutoDesignUtils.designpx2px(1062);
    private static final int MARGIN_TOP_WITH_PLAYER = AutoDesignUtils.designpx2px(60);
    private static final int PADDING_TOP_WITH_PLAYER = AutoDesignUtils.designpx2px(12);
    private static final int PADDING_TOP_DEFAULT = AutoDesignUtils.designpx2px(60);
    private static final int MARGIN_TOP_DEFAULT = AutoDesignUtils.designpx2px(16);
    private static final int ICON_WIDTH = AutoDesignUtils.designpx2px(32);
    private static final int TITLE_TEXT_SIZE = AutoDesignUtils.designsp2px(42);
    private static final int ICON_SPACING = AutoDesignUtils.designpx2px(3);
    /**
     * Kept as a float because onFirstPhaseProgress scales it by the animation fraction; at 0.5 the
     * content shifts by half of 368 design px.
     */
    private static final float SCALE_OFFSET = AutoDesignUtils.designpx2px(368);

    // playlist mode is true only if we know the dataset has content
    private Boolean playListMode = null;

    /**
     * {@link RankPosterPlayerViewModel}视图控制器
     */
    protected RankPosterPlayerViewModel playerController;

    /**
     * {@link RankListTitleViewModel} 标题视图控制器
     */
    protected RankListTitleViewModel detailController;

    // 当前显示的榜单数据
    protected ArrayList<PlayerCardGrid> cardGrids;
    /**
     * Filled in the same pass as cardGrids by buildPlayerCardGrids, and read with the same index;
     * startPlay calls get on it directly, so it must be at least as long as cardGrids.
     */
    protected ArrayList<ItemInfo> itemInfos;
    protected ArrayList<DTReportInfo> reportInfos;

    /**
     * Bound to the main looper so every posted runnable touches views and the shared state on the
     * UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public VerticalRowView rowView;
    public RankMultiTabViewModel tabViewModel;

    /**
     * Adapter for the play-list row; it also gets lifecycle events through addEventListener and
     * the first animation phase through dispatchProgress.
     */
    protected final ProgressAwareAdapter listAdapter = new ProgressAwareAdapter();
    private VerticalRowBinding binding;

    // 布局状态标志
    public int currentIndex = -1;
    /**
     * A zero delay still defers the header update to a later pass of the main loop instead of
     * running it inside the focus callback.
     */
    private long headerDelay = 0L;
    private boolean attached;
    /**
     * Offset and duration passed to isOnScreenBetween whenever isInScreen decides whether the row
     * counts as visible.
     */
    private int visibleOffset = 0;
    private int visibleDuration = 500;
    private boolean componentInScreen;
    /**
     * Period of the visibility check; checkPlayerVisibility posts itself again with this delay, so
     * it keeps repeating until a removeCallbacks cancels it.
     */
    private long hideDelay = 2000;
    /**
     * Caps how many times in a row checkPlayerVisibility repeats its stop or poster action while
     * on-screen state is unchanged; retryCount goes back to 0 on focus change, on a state flip and
     * on ON_SHOW.
     */
    private int maxRetry = 3;
    public int retryCount;
    public boolean alreadyPlaying;
    public int playingIndex = -1;
    public PlayState playState;

    // 焦点状态
    public boolean hasFocus;

    public int focusedIndex = -1;
    private boolean bound;

    /**
     * Posted 250 ms after focus leaves the current item and cancelled as soon as any item gains
     * focus again.
     */
    public final Runnable resumePlaybackRunnable = this::resumePlayback;

    /**
     * When true, the next play-list data set focuses its first item; a tab switch and onUnbind set
     * it back to true.
     */
    public boolean firstBind = true;

    /**
     * Created lazily by initRankAdapter; a non-null value means the section row is already set up.
     */
    private SectionListBuilder sectionBuilder;
    private HomeLineAdapter rankAdapter;
    /**
     * Last grid resolved by onItemSelected, reused when that method is called with index -1.
     */
    private PlayerCardGrid currentCard;
    /**
     * Drives two animation phases that call back into onFirstPhaseProgress and
     * onSecondPhaseProgress; resetKeyState collapses it and cancels keyRunnable.
     */
    private final TwoPhaseAnimator keyHandler = new TwoPhaseAnimator(this);
    private final Runnable keyRunnable = keyHandler::expand;
    private final HeaderUpdateRunnable headerUpdater = new HeaderUpdateRunnable();
    /**
     * Holds the target index so updateHeaderComponent can either run it at once or post it; each
     * post replaces the index of any earlier pending run.
     */
    public class HeaderUpdateRunnable implements Runnable {
        public int index = -1;

        @Override
        public void run() {
            updateHeader(false);
        }

        /**
         * Makes the index current and selected, then refreshes hasFocus from that item's view when
         * the view is found; if it is not found, the previous hasFocus value is kept before
         * playback is started for the index.
         */
        public void updateHeader(boolean immediate) {
            currentIndex = index;
            onItemSelected(currentIndex);
            View item = RankListUtils.findItemView(rowView, index);
            if (item != null) {
                hasFocus = item.hasFocus();
            }

            TVCommonLog.i("RankListViewModel", "UpdateHeaderComponentRunnable item focus=" + hasFocus);
            boolean inFocus = hasFocus;
            startPlay(index, immediate);
        }
    }

    protected final RowListener rowListener = new RowListener();

    /**
     * Listener attached to the play-list adapter; item holders are cast to ComponentViewHolder to
     * reach their view model and item info.
     */
    final class RowListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder == null) {
                return;
            }
            ItemViewModel model = ((ComponentViewHolder) holder).getViewModel();
            setItemInfo(model.getItemInfo());
            onClick(holder.itemView);
        }

        /**
         * Gaining focus on position 3 sets focusedIndex to 3, cancels pending resume and refresh
         * runs and schedules a header update for 3. Losing focus clears hasFocus and schedules the
         * resume only when the item that lost focus is the current one. Both paths then update
         * selection visuals, restart the focus runnable and collapse the key animation.
         */
        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            super.onItemFocusChange(holder, hasFocus);
            if (holder == null) {
                TVCommonLog.e("RankListViewModel", "onFocusChange:holder is null, hasFocus=" + hasFocus);
                return;
            }
            // Any focus move counts as new activity, so the visibility check gets its full retry
            // allowance again.
            retryCount = 0;
            int position = holder.getAdapterPosition();
            if (hasFocus) {
                focusedIndex = position;
                handler.removeCallbacks(resumePlaybackRunnable);
                handler.removeCallbacks(showRunnable);
                RankListViewModel.this.hasFocus = true;
                updateHeaderComponent(position, false);
                // When the newly focused item is the one already playing, its component is
                // refreshed.
                if (playingIndex == position && alreadyPlaying) {
                    RankListUtils.refreshItemComponent(rowView, true, position);
                }
                ItemViewModel model = ((ComponentViewHolder) holder).getViewModel();
                setItemInfo(model.getItemInfo());
            } else {
                focusedIndex = -1;
                if (position == currentIndex) {
                    RankListViewModel.this.hasFocus = false;
                    handler.postDelayed(resumePlaybackRunnable, 250L);
                }
                setItemInfo(null);
            }
            TVCommonLog.i("RankListViewModel", "onFocusChange:mIsFocus=" + RankListViewModel.this.hasFocus);
            RankListUtils.updateItemSelected(rowView, position, hasFocus);
            // Removing and reposting with a 500 ms delay debounces fast focus moves: only the last
            // state seen within the window reaches updatePlayerIfLocationChanged.
            handler.removeCallbacks(focusRunnable);
            focusRunnable.focused = hasFocus;
            handler.postDelayed(focusRunnable, 500L);
            resetKeyState();
        }
    }

    /**
     * Play task taken off the handler by stopPlay and updateHeaderComponent; it logs and does
     * nothing when no playable id is set, and otherwise syncs the player controller.
     */
    private final class PlayRunnable implements Runnable {
        private PlayableID playableId;

        @Override
        public void run() {
            if (playableId == null) {
                TVCommonLog.e("RankListViewModel", "play fail: argument is null");
                return;
            }
            playerController.syncPlayable();
            PlayableID id = playableId;
            if (id != null && playState == PlayState.playing && id.midSubVid == null) {
                String vid = id.vid;
            }
        }
    }

    private final PlayRunnable playRunnable = new PlayRunnable();

    // 播放逻辑
    public void startPlay(int index, boolean fromRefresh) {
        PlayerCardGrid grid = RankListUtils.getGridAt(cardGrids, index);
        if (grid == null) {
            TVCommonLog.e("RankListViewModel", "startPlay fail, playerCardDetailData is null");
            return;
        }
        ItemInfo item = itemInfos != null ? itemInfos.get(index) : null;
        if (item == null) {
            TVCommonLog.e("RankListViewModel", "startPlay fail, smallWindow is null");
            return;
        }
        TVCommonLog.i("RankListViewModel", "start play fail, dev level is low");
        stopPlay();
    }

    private void logPoster(String url, boolean alsoClear) {
        TVCommonLog.i("RankListViewModel", "poster = " + url);
    }

    /**
     * Null values clear the caption and subtitle, which updateTitle relies on when a section has
     * no title to show.
     */
    private void setTitle(CharSequence title, CharSequence subtitle) {
        binding.setCaption(title);
        binding.setSubtitle(subtitle);
    }

    /**
     * Target of showRunnable; it does nothing off screen and otherwise binds the current item, or
     * item 0 when none is current, with immediate set so the header updates right away.
     */
    private void refreshCurrentItem() {
        if (!isInScreen()) {
            return;
        }
        updateHeaderComponent(currentIndex >= 0 ? currentIndex : 0, true);
    }

    /**
     * Focus is read before anything changes and requested on the target before the source is
     * hidden, so focus moves across instead of being dropped with the hidden row.
     */
    private void swapRowVisibility(VerticalRowView from, VerticalRowView to) {
        boolean hasFocus = from.hasFocus();
        to.setVisibility(View.VISIBLE);
        if (hasFocus) {
            to.requestFocus();
        }
        from.setVisibility(View.INVISIBLE);
    }

    /**
     * The tab view model is created, added to the frame and registered as a child only once; later
     * binds reuse it and only refresh its listener and data.
     */
    private void bindPlayer(LineItemContext itemContext) {
        ViewUtils.setLayoutWidth(binding.frameLayout, AutoDesignUtils.designpx2px(828));
        if (tabViewModel == null) {
            tabViewModel = new RankMultiTabViewModel();
            tabViewModel.initView(binding.frameLayout);
            binding.frameLayout.addView(tabViewModel.getRootView());
            addChild(tabViewModel);
        }
        if (tabViewModel != null) {
            tabViewModel.setSubSectionListener(this);
            tabViewModel.updateViewData(itemContext);
        }
    }

    /**
     * Only the first decision after playListMode is reset to null is applied. For example, a first
     * data set with items sets play-list widths, and a later empty set keeps them until
     * canHandleData or onStop2 clears the flag.
     */
    private void updateLayoutForMode(boolean isPlayList) {
        if (playListMode != null) {
            return;
        }
        playListMode = isPlayList;
        updateViewWidthAndMargin(isPlayList);
    }

    /**
     * A title is shown only when the section asks for it and its title item's view data is a
     * TitleViewInfo; in every other case, including a null context, the title is cleared.
     */
    private void updateTitle(LineItemContext itemContext) {
        SectionInfo section = itemContext != null ? itemContext.section : null;
        if (section != null && section.showTitle && section.titleItem != null && section.titleItem.view != null
                && section.titleItem.view.mData instanceof TitleViewInfo) {
            TitleViewInfo info = (TitleViewInfo) section.titleItem.view.mData;
            setTitle(info.title, info.subTitle);
        } else {
            setTitle(null, null);
        }
    }

    /**
     * Uses character ranges 2–3, 3–4 and 4–5 of the title resource, so that string must have at
     * least five characters or setSpan throws IndexOutOfBoundsException. The middle character is
     * drawn as the icon and its two neighbours are set to the title size.
     */
    private CharSequence buildTitleText() {
        String title = ApplicationConfig.getAppContext().getString(R.string.rank_list_title);
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        Drawable drawable = DrawableGetter.getDrawable(R.drawable.rank_list_title_icon);
        // The bottom inset plus bounds 3 design px taller than the icon keep a 32 px square icon
        // with 3 px of space under it, lifting it above the baseline it is aligned to.
        Drawable iconDraw = new InsetDrawable(drawable, 0, 0, 0, ICON_SPACING);
        iconDraw.setBounds(0, 0, ICON_WIDTH, ICON_WIDTH + ICON_SPACING);
        ssb.setSpan(new AbsoluteSizeSpan(TITLE_TEXT_SIZE), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ImageSpan(iconDraw, ImageSpan.ALIGN_BASELINE), 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(TITLE_TEXT_SIZE), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Called on ON_SHOW so a row that is still playing updates its poster state as it becomes
     * visible again.
     */
    private void checkAlreadyPlaying() {
        TVCommonLog.i("RankListViewModel", "checkAlreadyPlaying mAlreadyPlaying=" + alreadyPlaying);
        if (alreadyPlaying) {
            updatePosterState(false);
        }
    }

    /**
     * Reposts itself first, so it runs every hideDelay ms. When the on-screen state flips, retries
     * reset, and the row either binds its current item at once or stops play and cancels header
     * updates. When the state is unchanged, an off-screen row stops again, and an on-screen
     * playing row updates its poster, each up to maxRetry times. For example, steady off-screen
     * checks 1 to 3 each stop play, and check 4 onwards does nothing.
     */
    private void checkPlayerVisibility() {
        boolean inScreen = isInScreen();
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, hideDelay);

        if (inScreen != componentInScreen) {
            retryCount = 0;
            componentInScreen = inScreen;
            if (inScreen) {
                int idx = currentIndex >= 0 ? currentIndex : 0;
                updateHeaderComponent(idx, true);
            } else {
                stopPlay();
                updatePosterState(true);
                handler.removeCallbacks(headerUpdater);
            }
        } else if (retryCount >= maxRetry) {
            // retry limit reached, nothing to do
        } else if (inScreen && alreadyPlaying) {
            retryCount++;
            updatePosterState(false);
        } else if (!inScreen) {
            retryCount++;
            stopPlay();
            updatePosterState(true);
        }
    }

    private void updateViewWidthAndMargin(boolean isPlayList) {
        TVCommonLog.i("RankListViewModel", "checkViewWidthAndMargin: isPlayList: " + isPlayList);
        if (isPlayList) {
            ViewUtils.setLayoutWidth(binding.verticalRow, WIDTH_PLAY_LIST);
            ViewUtils.setLayoutWidth(binding.secondaryRow, WIDTH_PLAY_LIST);
            ViewUtils.setLayoutMarginLeft(binding.frameLayout, MARGIN_LEFT_PLAY_LIST);
            ViewUtils.setLayoutWidth(binding.frameLayout, WIDTH_PLAY_LIST);
        } else {
            ViewUtils.setLayoutWidth(binding.verticalRow, WIDTH_FULL);
            ViewUtils.setLayoutWidth(binding.secondaryRow, WIDTH_FULL);
            ViewUtils.setLayoutMarginLeft(binding.frameLayout, MARGIN_LEFT_DEFAULT);
            ViewUtils.setLayoutWidth(binding.frameLayout, WIDTH_FULL);
        }
    }

    /**
     * rowView must be assigned before setupRow and the key listener use it. The initial alpha 1,
     * ratio 0 and translation 0 match what the animation callbacks produce at fraction 0.
     */
    private void initViews() {
        RankListUtils.fillScreen(binding.infoLayout);
        RankListUtils.applyGradientBackgrounds(binding.focusView3, binding.focusView1, binding.focusView2, binding.dividerView);
        playerController = RankListUtils.createPosterComponent(this, binding.hiveFocus);
        detailController = RankListUtils.createRankComponent(this, binding.hiveBadge);
        addChild(detailController);
        binding.frameLayout.setVisibility(View.VISIBLE);
        rowView = binding.verticalRow;
        RankListUtils.setupRow(rowView, getRecycleModel());
        rowView.setOnKeyInterceptListener(this::onKeyIntercept);
        binding.setAlpha(1f);
        binding.setRatio(0f);
        binding.setTitle(buildTitleText());
        binding.setTranslationX(0);
        onViewCreated(binding.getRoot());
    }

    /**
     * The section row starts invisible and is shown later through swapRowVisibility; it shares the
     * recycled view pool of the play-list row and runs without item animations.
     */
    private void initRankAdapter() {
        if (sectionBuilder != null) {
            return;
        }
        sectionBuilder = new SectionListBuilder();
        ModelRecycledPool recycledPool = getRecycleModel();
        rankAdapter = new HomeLineAdapter(getLifecycleOwner(), sectionBuilder, null, recycledPool);
        rankAdapter.setItemPadding(0, 0);
        rankAdapter.setOnItemClickListener(RankListViewModel::onItemClick);
        binding.secondaryRow.setVisibility(View.INVISIBLE);
        binding.secondaryRow.setWillNotDraw(false);
        binding.secondaryRow.setAdvancedClip(1);
        binding.secondaryRow.setRecycledViewPool(recycledPool);
        binding.secondaryRow.setAdapter(rankAdapter);
        binding.secondaryRow.setItemAnimator(null);
        binding.secondaryRow.setOnKeyInterceptListener(this::onRowKeyIntercept);
        binding.secondaryRow.setBoundaryListener(boundaryListener);
    }

    // 播放器状态控制
    private void updatePosterState(boolean visible) {
        String url = null;
        logPoster(url, visible);
    }

    /**
     * The pending play task is cancelled before the active playable is cleared, so a queued run
     * cannot fire after the stop.
     */
    private void stopPlay() {
        handler.removeCallbacks(playRunnable);
        playerController.clearActivePlayable();
    }

    // 可见性检查
    private void checkAndStopPlay() {
        if (!isInScreen()) {
            stopPlay();
            updatePosterState(true);
        }
    }

    private boolean isInScreen() {
        return RankListUtils.isOnScreenBetween(getRootView(), visibleOffset, visibleDuration);
    }

    /**
     * On BACK or ESC release, focus goes to the tab content and the key is consumed if the tab
     * accepts it. An up or down press collapses the key animation but lets the key through. A left
     * or right press is consumed only while the animation is not collapsed, and that press just
     * collapses it instead of moving focus.
     */
    private boolean onKeyIntercept(KeyEvent event) {
        if (event == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (tabViewModel != null && tabViewModel.requestContentFocus()) {
                    return true;
                }
            }
        }
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN) {
                resetKeyState();
            }
            return false;
        } else if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        } else if (keyHandler.isCollapsed()) {
            return false;
        } else {
            resetKeyState();
            return true;
        }
    }

    /**
     * Static because it needs only the holder: it resolves the item's action and starts it from
     * the top activity, and logs and returns if either is missing.
     */
    private static void onItemClick(RecyclerView.ViewHolder holder, int row, int col) {
        ComponentViewHolder componentHolder = (ComponentViewHolder) holder;
        Action action = componentHolder.getViewModel().resolveAction();
        TVCommonLog.i("RankListViewModel", "onClick item at " + row + "_" + col);
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (action == null || activity == null) {
            TVCommonLog.i("RankListViewModel", "onClick is null");
            return;
        }
        TvVideoUtils.startAction2(activity, action);
    }

    /**
     * Only BACK or ESC release is handled; after focus returns to the tab content the section row
     * is scrolled to the start, so coming back lands on the first item.
     */
    private boolean onRowKeyIntercept(KeyEvent event) {
        if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if (tabViewModel != null && tabViewModel.requestContentFocus()) {
                binding.secondaryRow.scrollToPosition(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Both focus helpers are posted through the handler so they run after the adapter has applied
     * the new items.
     */
    private void focusFirstHeader() {
        RankListUtils.refocusItem(rowView, 0);
    }

    private void focusCurrentHeader() {
        RankListUtils.refocusItem(rowView, focusedIndex);
    }

    // 位置变更处理
    public void onItemSelected(int index) {
        PlayerCardGrid grid = null;
        if (index == -1) {
            grid = currentCard;
        } else {
            grid = RankListUtils.getGridAt(cardGrids, index);
        }
        if (grid == null) {
            return;
        }
        currentCard = grid;
        if (playingIndex != currentIndex || !alreadyPlaying) {
            logPoster(RankListUtils.getPosterUrl(grid), false);
            RankListUtils.reportItemExposure(rowView, index, reportInfos);
        }
        RankListUtils.preloadAdjacentPosters(cardGrids, this, index);
    }

    @Override
    public ReportInfo getReportInfo() {
        return super.getReportInfo();
    }

    // 数据更新
    protected void updateHeaderComponent(int index, boolean immediate) {
        PlayerCardGrid grid = RankListUtils.getGridAt(cardGrids, index);
        if (grid == null) {
            return;
        }
        TVCommonLog.i("RankListViewModel", "updateHeaderComponent ========");
        handler.removeCallbacks(playRunnable);
        handler.removeCallbacks(checkRunnable);
        handler.removeCallbacks(headerUpdater);

        headerUpdater.index = index;

        if (grid.detailInfo != null && !TextUtils.isEmpty(grid.detailInfo.mainText)) {
            TVCommonLog.i("RankListViewModel", "updateHeaderComponent, title = " + grid.detailInfo.mainText);
        }
        if (grid.playableID != null) {
            TVCommonLog.i("RankListViewModel", "updateHeaderComponent, cid = " + grid.playableID.cid
                    + ", vid = " + grid.playableID.vid
                    + ", midSubVid = " + grid.playableID.midSubVid);
        }
        if (itemInfos != null && index >= 0 && index < itemInfos.size()) {
            ItemInfo item = itemInfos.get(index);
            playerController.setItemInfo(item);
        } else {
            playerController.setItemInfo(null);
        }
        playerController.setData(grid.playableID);
        detailController.bindGrid(grid);
        if (immediate) {
            headerUpdater.updateHeader(true);
        } else {
            handler.postDelayed(headerUpdater, headerDelay);
        }
        handler.postDelayed(checkRunnable, hideDelay);
    }

    /**
     * Resets playListMode so the next sub-section data can choose the layout again, and accepts
     * every context, including null.
     */
    @Override
    public boolean canHandleData(LineItemContext itemContext) {
        if (itemContext != null) {
            itemContext.isLoaded = true;
        }
        playListMode = null;
        super.canHandleData(itemContext);
        bindPlayer(itemContext);
        updateTitle(itemContext);
        return true;
    }

    /**
     * Called 500 ms after a focus change; playback stops only when the row is both off screen and
     * unfocused, which also marks the component as off screen.
     */
    public void updatePlayerIfLocationChanged(boolean hasFocus) {
        TVCommonLog.i("RankListViewModel", "updatePlayerIfLocationChanged hasFocus=" + hasFocus);
        boolean isInScreen = isInScreen();
        TVCommonLog.i("RankListViewModel", "updatePlayerIfLocationChanged isInScreenTmp=" + isInScreen + ", isComponentInScreen=" + componentInScreen);
        if (!isInScreen && !hasFocus) {
            componentInScreen = false;
            stopPlay();
            updatePosterState(true);
            handler.removeCallbacks(headerUpdater);
        }
    }

    // 初始化逻辑
    @Override
    public void initView(ViewGroup parent) {
        TVCommonLog.i("RankListViewModel", "initView");
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.vertical_row, parent, false);
        initViews();
    }

    /**
     * At fraction 1 the ratio reaches 0.5 and the translation reaches 1.
     */
    @Override
    public void onSecondPhaseProgress(float fraction) {
        binding.setRatio(fraction * 0.5f);
        binding.setTranslationX(1f * fraction);
    }

    /**
     * The play-list adapter, pool and boundary listener are attached here, after initViews has set
     * up the row.
     */
    @Override
    protected void updateLifecycleState() {
        TVCommonLog.i("RankListViewModel", "onBindAsync");
        super.updateLifecycleState();
        rowView.setRecycledViewPool(getRecycleModel());
        rowView.setAdapter(listAdapter);
        rowView.setBoundaryListener(boundaryListener);
        addEventListener(listAdapter);
    }

    /**
     * At fraction 1 the content shifts by the full scale offset and fades to half alpha.
     */
    @Override
    public void onFirstPhaseProgress(float fraction) {
        listAdapter.dispatchProgress(1, fraction);
        binding.setOffsetX(SCALE_OFFSET * fraction);
        binding.setAlpha(1f - 0.5f * fraction);
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    /**
     * The bound flag makes repeated binds no-ops, so the player listener is registered once per
     * bind cycle.
     */
    @Override
    public void onBind(TVLifecycleOwner owner) {
        if (bound) {
            TVCommonLog.i("RankListViewModel", "already onBind");
            return;
        }
        TVCommonLog.i("RankListViewModel", "onBind");
        super.onBind(owner);
        bound = true;
        playerController.setListener(this);
    }

    /**
     * Returns null, so callers must handle a missing report list.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        return null;
    }

    @Override
    public Action resolveAction() {
        return super.resolveAction();
    }

    /**
     * ON_HIDE cancels the periodic and header runs, stops play, re-selects the current item if the
     * row is still on screen, and posts a visibility check in 400 ms. ON_SHOW resets retries,
     * schedules a refresh in 150 ms and restarts the periodic check. The end of scrolling runs the
     * visibility check now and restarts the periodic check.
     */
    @Override
    public void onLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onLifecycleEvent(owner, callback);
        TVLifecycle.EventType eventType = callback.getEventType();
        if (eventType == TVLifecycle.EventType.ON_HIDE) {
            attached = false;
            componentInScreen = false;
            handler.removeCallbacks(checkRunnable);
            handler.removeCallbacks(headerUpdater);
            stopPlay();
            if (isInScreen()) {
                onItemSelected(currentIndex);
            }

            handler.removeCallbacks(visibilityRunnable);
            handler.postDelayed(visibilityRunnable, 400L);
        } else if (eventType == TVLifecycle.EventType.ON_SHOW) {
            attached = true;
            retryCount = 0;
            checkAlreadyPlaying();
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(showRunnable, 150L);
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, hideDelay);
        } else if (eventType == TVLifecycle.EventType.ON_SCROLLING_END) {
            handler.removeCallbacks(visibilityRunnable);
            handler.post(visibilityRunnable);
            handler.removeCallbacks(checkRunnable);
            handler.postDelayed(checkRunnable, hideDelay);
        }

    }

    private final Runnable checkRunnable = this::checkPlayerVisibility;

    /**
     * Up and down edges play a bounce animation and consume the move. Left and right edges ask the
     * tab view model to switch tabs, resetting firstBind and alreadyPlaying so the new tab's data
     * focuses its first item. Without a tab view model, a sideways edge is not consumed.
     */
    private final BoundaryListener boundaryListener = new BoundaryListener() {
        @Override
        public boolean onBoundaryReached(View view, int direction) {
            if (direction != View.FOCUS_DOWN) {
                if (direction == View.FOCUS_UP) {
                    BoundItemAnimator.animate(view, BoundItemAnimator.Boundary.UP);
                } else {
                    if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                        RankMultiTabViewModel tabViewModel = RankListViewModel.this.tabViewModel;
                        if (tabViewModel != null) {
                            firstBind = true;
                            alreadyPlaying = false;
                            return tabViewModel.switchTab(direction == View.FOCUS_RIGHT);
                        }
                    }
                    return false;
                }
            } else {
                BoundItemAnimator.animate(view, BoundItemAnimator.Boundary.DOWN);
            }

            return true;
        }
    };

    public void resetKeyState() {
        keyHandler.collapse();
        handler.removeCallbacks(keyRunnable);
    }

    /**
     * Mirrors onBind: it does nothing unless bound, then drops the player listener, cancels
     * pending runs and resets the key animation so a later bind starts clean.
     */
    @Override
    public void onUnbind(final TVLifecycleOwner owner) {
        if (!bound) {
            TVCommonLog.i("RankListViewModel", "onBind not yet");
            return;
        }
        TVCommonLog.i("RankListViewModel", "onUnbind");
        super.onUnbind(owner);
        bound = false;
        playerController.setListener((PosterPlayerCallback) null);
        handler.removeCallbacks(checkRunnable);
        handler.removeCallbacks(headerUpdater);
        firstBind = true;
        handler.removeCallbacks(keyRunnable);
        keyHandler.reset();
    }

    /**
     * Subscribes to the three events handled in onLifecycleEvent.
     */
    @Override
    public void collectEvents(Set<TVLifecycle.EventType> events) {
        super.collectEvents(events);
        events.add(TVLifecycle.EventType.ON_SHOW);
        events.add(TVLifecycle.EventType.ON_HIDE);
        events.add(TVLifecycle.EventType.ON_SCROLLING_END);
    }

    /**
     * The playing grid is remembered before the lists are cleared and replaced, so its new index
     * can be found again. Non-empty item infos select the play-list row; otherwise the section row
     * shows the raw sections. For example, a first set of 5 items shows the play list and focuses
     * item 0, while a later refresh relocates playingIndex and refocuses the focused item.
     */
    @Override
    public void onSubSectionsChanged(List<SectionInfo> infos, boolean fromUser) {
        TVCommonLog.i("RankListViewModel", "onRankListChanged() called with: sectionInfos = ["
                + (infos != null ? infos.size() : "empty") + "]");
        currentIndex = -1;
        if (playingIndex >= 0 && alreadyPlaying) {
            RankListUtils.setSelectedGrid(RankListUtils.getGridAt(cardGrids, playingIndex));
        }

        RankListUtils.clearList(cardGrids);
        cardGrids = new ArrayList<>();

        RankListUtils.clearList(itemInfos);
        itemInfos = new ArrayList<>();

        RankListUtils.clearList(reportInfos);
        reportInfos = new ArrayList<>();

        RankListUtils.buildPlayerCardGrids(RankListUtils.extractPosterGrids(infos), cardGrids, itemInfos, reportInfos);

        boolean playListMode = !ListUtils.isEmpty(itemInfos);
        updateLayoutForMode(playListMode);
        if (playListMode) {
            swapRowVisibility(binding.secondaryRow, binding.verticalRow);
            if (fromUser) {
                binding.verticalRow.setSelectedPosition(0);
            }
            listAdapter.addListener(rowListener);
            listAdapter.setItems(itemInfos);
            if (firstBind) {
                firstBind = false;
                handler.post(this::focusFirstHeader);
            } else {
                playingIndex = RankListUtils.indexOfSelectedGrid(cardGrids);
                if (focusedIndex >= 0) {
                    handler.post(this::focusCurrentHeader);
                }
            }
        } else {
            initRankAdapter();
            swapRowVisibility(binding.verticalRow, binding.secondaryRow);
            if (fromUser) {
                binding.secondaryRow.setSelectedPosition(0);
            }
            // When the rank list should not be shown, focus goes back to the tab content.
            if (!RankListUtils.shouldShowRankList(infos) && tabViewModel != null) {
                tabViewModel.requestContentFocus();
            }
            if (sectionBuilder != null) {
                binding.secondaryRow.setVisibility(View.VISIBLE);
                sectionBuilder.setSections(infos);
                rankAdapter.notifyDataChanged();
            }
        }
        // With sub-tabs, the frame is pushed down and the row's top padding shrinks; without them,
        // both go back to the defaults.
        boolean hasSubTabs = tabViewModel != null && tabViewModel.hasSubTabs();
        if (hasSubTabs) {
            ViewUtils.setLayoutMarginTop(binding.frameLayout, MARGIN_TOP_WITH_PLAYER);
            binding.verticalRow.setPadding(binding.verticalRow.getPaddingLeft(), PADDING_TOP_WITH_PLAYER,
                    binding.verticalRow.getPaddingRight(), binding.verticalRow.getPaddingBottom());
            ViewUtils.setLayoutMarginTop(binding.verticalRow, MARGIN_TOP_DEFAULT);
        } else {
            ViewUtils.setLayoutMarginTop(binding.frameLayout, 0);
            binding.verticalRow.setPadding(binding.verticalRow.getPaddingLeft(), PADDING_TOP_DEFAULT,
                    binding.verticalRow.getPaddingRight(), binding.verticalRow.getPaddingBottom());
            ViewUtils.setLayoutMarginTop(binding.verticalRow, 0);
        }
        DatongReportHelper.traverseExposure();
    }

    /**
     * Detaches listeners and releases both rows, and clears playListMode so the next data set
     * picks the layout again.
     */
    @Override
    public void onStop2() {
        TVCommonLog.i("RankListViewModel", "onUnbindAsync");
        super.onStop2();
        if (tabViewModel != null) {
            tabViewModel.setSubSectionListener(null);
        }
        playListMode = null;
        if (rankAdapter != null) {
            rankAdapter.setSelectListener(null);
            rankAdapter.setOnItemClickListener(null);
        }
        RankListUtils.releaseRow(rowView);
        RankListUtils.releaseRow(binding.secondaryRow);
    }

    /**
     * Detaching resets currentIndex, so the next refresh falls back to item 0; attaching schedules
     * the 150 ms refresh and the periodic check.
     */
    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        TVCommonLog.i("RankListViewModel", "onViewAttachStateChange:" + attached + ", mIsFocus=" + hasFocus);
        this.attached = attached;
        handler.removeCallbacks(showRunnable);
        handler.removeCallbacks(checkRunnable);
        if (!attached) {
            currentIndex = -1;
            return;
        }
        handler.postDelayed(showRunnable, 150L);
        handler.postDelayed(checkRunnable, hideDelay);
    }

    private void resumePlayback() {
    }

    private final Runnable visibilityRunnable = this::checkAndStopPlay;

    public final Runnable showRunnable = this::refreshCurrentItem;

    public final FocusChangeRunnable focusRunnable = new FocusChangeRunnable();

    /**
     * Carries the focus state of the most recent focus change into the debounced call made 500 ms
     * later.
     */
    private final class FocusChangeRunnable implements Runnable {
        public boolean focused;

        @Override
        public void run() {
            updatePlayerIfLocationChanged(focused);
        }
    }

}
