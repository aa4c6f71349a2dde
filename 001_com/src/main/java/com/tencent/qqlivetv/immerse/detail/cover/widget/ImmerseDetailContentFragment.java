/*
 * Drives the text-and-button side panel of an immersive detail page, next to a player.
 * onCreateView builds the views and then observes three LiveData streams on the activity-scoped
 * ImmerseDetailCoverViewModel. The detail state fills a vertical list in two passes, cover control
 * info fills the header and the horizontal button row, and playlist info picks the current video
 * whose button tips change that row. D-pad keys and a back-key interceptor move focus between the
 * poster, the button row and the list. Selecting a list line switches a left/right align state,
 * shown either by animation or by changing visibility. A main-thread handler runs the refill and
 * focus-check runnables, and onStop clears both.
 */
package com.tencent.qqlivetv.immerse.detail.cover.widget;

import android.animation.Animator;
import androidx.lifecycle.ViewModelProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.ImmerseDetailCoverActivity;
import com.lanvenex.video.databinding.FragImmerseCoverContentBinding;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.BrandInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonForPlayerCard;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverSidePanelDetailInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.uikit.widget.TvBaseFragment;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.lanvenex.video.widget.component.RecyclerView;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.home.data.ListFilter;
import app.home.layout2.LayoutHelperFinder;
import ui.style.LayoutInfo;
import app.ui.LegacyItemAdapter;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.detail.common.state.GameDetailState;
import com.tencent.qqlivetv.detail.utils.DetailUtils;
import app.detail2.DetailPageUtils;
import com.tencent.qqlivetv.detail.utils.DetailViewDataFactory;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import playback.control.PlaylistGroup;
import com.tencent.qqlivetv.search.utils.model.ButtonBindData;
import com.tencent.qqlivetv.search.utils.model.DetailTextViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.ClickUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.widget.gridview.OnChildViewHolderSelectedListener;
import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;
import com.tencent.qqlivetv.arch.viewmodels.PosterViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import app.search4.ExposureAdapter;
import app.search4.ImageListAdapter;
import app.search4.UnitViewHolder;
import app.ui.PreloadUtils;
import ui.diff.UpdateSource;

/**
 * 沉浸式详情页-内容面板
 */
public class ImmerseDetailContentFragment extends TvBaseFragment implements ImmerseDetailCoverActivity.PlayerStateListener {

    private static final String TAG = "ImmerseDetailContentFragment";

    /**
     * Width of the detail list in pixels, converted from 552 design pixels. setupRecyclerView
     * passes it to the layout manager as both the content width and the maximum content width.
     */
    public static final int contentWidth = AutoDesignUtils.designpx2px(552);

    private FragImmerseCoverContentBinding binding;
    /**
     * Posts to the main looper, so the refill and focus-check runnables run on the UI thread after
     * the current frame. onStop removes everything queued here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can drop a pending refill before another is posted
     * and at most one stays queued.
     */
    private final Runnable refillRunnable = this::refillDetailList;
    /**
     * Created lazily by getContentAdapter and shared by setupViews (as the button row adapter) and
     * updateButtons (to push new items).
     */
    private ContentAdapter adapter;
    /**
     * Stays null until setupRecyclerView runs; refillDetailList and onStart check for null before
     * touching it.
     */
    private ExposureAdapter listAdapter = null;
    /**
     * Maps an adapter position in the detail list to a LayoutInfo line. The key interceptor and
     * the selection listener read the line index from it, and refillDetailList and onListLoaded
     * rebuild its helpers.
     */
    private LayoutHelperFinder lineManager = null;
    private ComponentLayoutManager layoutManager;
    /**
     * Starts as EMPTY rather than null, so onStart and refillDetailList can read data.units before
     * any state has arrived.
     */
    private GameDetailState detailListData = GameDetailState.EMPTY;
    private ModelRecycledPool recycledPool;
    /**
     * Null until the first cover info that carries side-panel details. updateSidePanel uses that
     * null to detect the first bind, which schedules the focus check, and updateButtons reads its
     * buttons.
     */
    private CoverSidePanelDetailInfo sidePanelInfo;
    private ContentAnimViews animHelper;
    /**
     * The single animator that is currently running. Each start path calls cancelAnimator first,
     * so two align, enter or exit animations never run together.
     */
    private Animator animator;
    /**
     * The playlist group last received and the playlist whose position LiveData is observed;
     * getCurrentVideo reads the video at that position.
     */
    private PlaylistGroup playlists = null;
    private BasePlaylist currentPlaylist = null;

    /**
     * Vertical offset, converted from 317 design pixels, that applyAlignVisibility gives the
     * detail list in the left state; the right state sets it back to 0.
     */
    private static final float listTranslationY = AutoDesignUtils.designpx2px(317);

    // 默认焦点
    private int defaultFocusIndex = 0;
    // 标题相关元素对齐状态
    private int alignState = 0;     // 左：0；右：1
    // 是否需要做状态复位
    private boolean needsReset = false;
    // 是否显示封面（海报）
    private boolean hasPoster = false;
    // 是否仍需请求默认焦点
    private AtomicBoolean focusPending = new AtomicBoolean(true);

    /**
     * These view models bind the tags view, the subtitle view and the action button. They are
     * created in setupViews before any cover info can arrive, because updateSidePanel calls them
     * directly.
     */
    private DetailTextViewModel tagHelper;
    private DetailTextViewModel descHelper;
    private DetailTextViewModel buttonHelper;
    /**
     * View model for the poster view. Clicking it goes through onItemClicked, so it is throttled
     * like other items.
     */
    private PosterViewModel firstButton;

    /**
     * Kept as fields so the same listener instance is attached every time.
     */
    private final View.OnClickListener actionClickListener = this::onActionClicked;
    private final View.OnClickListener firstButtonClickListener = this::onFirstButtonClicked;

    /**
     * Handles back keys while the detail list processes keys. When the selected position maps to a
     * line, both DOWN and UP are consumed, and a matching UP moves focus back to the button row
     * with its selection reset. Other keys pass through.
     */
    private final RecyclerView.KeyInterceptListener keyInterceptor = new RecyclerView.KeyInterceptListener() {
        // Records that a back DOWN was seen here, so an UP only acts when its DOWN also reached
        // this list.
        private boolean keyDown = false;

        @Override
        public boolean onInterceptKeyEvent(KeyEvent event) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BUTTON_B:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    // Example: if the selected position has no LayoutInfo, lineIndex is -1 and the
                    // key is not intercepted.
                    final int selectedPosition = binding.detailList.getSelectedPosition();
                    final LayoutInfo line = lineManager.getComponent(selectedPosition);
                    final int lineIndex = line != null ? line.getIndex() : -1;
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(TAG, "onInterceptKeyEvent: curLineIndex: " + lineIndex + ", selection: " +
                                selectedPosition);
                    }
                    // Positions without a line let the back key reach normal handling, such as
                    // leaving the page.
                    if (lineIndex < 0) {
                        // 无需拦截
                        break;
                    }
                    // The focus change happens on UP, not DOWN, so one press moves focus once even
                    // if DOWN repeats.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyDown) {
                        keyDown = false;
                        focusButtonList(true);
                    } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyDown = true;
                    }
                    // Returning true for both actions keeps the back key from reaching default
                    // handling while a list line is selected.
                    return true;
                default:
                    // An UP of any other key clears keyDown, so a later back UP needs a fresh back
                    // DOWN to act.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        keyDown = false;
                    }
                    break;
            }
            return false;
        }
    };

    private final ComponentItemListener selectionListener = new ComponentItemListener() {
        @Override
        public void onBindItem(com.tencent.qqlivetv.widget.RecyclerView parent,
                com.tencent.qqlivetv.widget.RecyclerView.ViewHolder child, int pos) {
            final LayoutInfo line = lineManager.getComponent(pos);
            if (line == null) {
                return;
            }
            final int lineIndex = line.getIndex();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onChildViewHolderSelected: position: " + pos + ", lineIndex: " + lineIndex);
            }
            if (lineIndex >= 1) {
                // 2line以及以下
                setAlignState(1);
            } else {
                // 首行
                setAlignState(0);
            }
        }
    };

    /**
     * Posted after the first side-panel bind. If nothing inside the fragment holds focus by then,
     * it asks for the default button focus. It does nothing once the activity is gone or
     * finishing.
     */
    private final Runnable checkFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            View focusedView = binding.getRoot().findFocus();
            if (focusedView != null) {
                TVCommonLog.w(TAG, "mCheckFocusRunnable: focus has assigned to " + focusedView);
                return;
            }
            TVCommonLog.w(TAG, "mCheckFocusRunnable: focus not assigned! request focus index: " + defaultFocusIndex);
            requestDefaultFocus();
        }
    };

    /**
     * The order matters. animHelper needs the binding, the initial align state is applied before
     * any data arrives, and adapters exist before the observers are registered, because observe
     * can deliver a current value at once when the lifecycle allows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        binding = android.databinding.DataBindingUtil.inflate(inflater, R.layout.frag_immerse_cover_content, parent, false);
        animHelper = new ContentAnimViews(binding);
        // alignState is 0 here, so the button row is visible and the list is pushed down by
        // listTranslationY. hasPoster is still false, so the poster visibility is left alone.
        applyAlignVisibility(alignState);
        setupViews();
        setupRecyclerView(binding.detailList);
        // Scoped to the activity, so this fragment shares the state, cover info and play info with
        // the activity.
        ImmerseDetailCoverViewModel activityViewModel = new ViewModelProvider(requireActivity()).get(ImmerseDetailCoverViewModel.class);
        if (activityViewModel != null) {
            activityViewModel.getState().observe(this, this::setDetailList2);
            activityViewModel.getCoverInfo().observe(this, this::updateCoverControl);
            activityViewModel.getPlayInfo().observe(this, this::setPlaylists);
        }
        final View result = binding.getRoot();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, result);
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes a refill that onStop dropped before the remaining rows were loaded.
        if (listAdapter != null && listAdapter.getItemCount() < detailListData.data.units.size()) {
            // Example: stopped after 4 of 10 units were loaded, the item count 4 is below 10, so
            // one refill is queued again. Removing it first avoids a double post.
            handler.removeCallbacks(refillRunnable);
            handler.post(refillRunnable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This clears every queued message, including a pending focus check. onStart reposts only
        // the refill, never the focus check.
        handler.removeCallbacksAndMessages(null);
        // Ends a running animation so the views jump to its final values instead of stopping
        // halfway.
        cancelAnimator();
    }

    /**
     * Routes vertical focus by hand between the three areas, using only ACTION_DOWN. DOWN moves
     * from the poster to the button row and from the button row to the list, and UP moves from the
     * list back to the button row. All other keys and all UP events go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (binding.buttonList.hasFocus()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    binding.detailList.requestFocus();
                    return true;
                }
            }
        } else if (binding.detailList.hasFocus()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    binding.buttonList.requestFocus();
                    return true;
                }
            }
        } else if (binding.posterView.hasFocus()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    binding.buttonList.requestFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Binds the view models to their views and sets up the horizontal button row with the lazily
     * created pool and adapter. setupRecyclerView gives the detail list its own separate pool.
     */
    private void setupViews() {
        tagHelper = new DetailTextViewModel();
        tagHelper.initView(binding.tagsView);
        tagHelper.bindFragment(this);

        descHelper = new DetailTextViewModel();
        descHelper.initView(binding.descView);

        buttonHelper = new DetailTextViewModel();
        buttonHelper.initView(binding.actionButton);
        binding.actionButton.setOnClickListener(actionClickListener);

        firstButton = new PosterViewModel();
        firstButton.setFocusScaleEnabled(true);
        // The poster scales to 105% when focused.
        firstButton.setFocusScale(1.05f);
        firstButton.initView(binding.posterView);
        firstButton.bind(this);
        firstButton.setOnClickListener(firstButtonClickListener);

        binding.buttonList.setHorizontalSpacing(AutoDesignUtils.designpx2px(20.f));
        binding.buttonList.setRecycledViewPool(getRecycledPool());
        binding.buttonList.setAdapter(getContentAdapter());

        binding.titleText.setSelected(true);
    }

    /**
     * The action button first lets DetailUtils handle special items. Only when that declines does
     * it start the button's Action. The click is reported in every case.
     */
    private void onActionClicked(View view) {
        if (!DetailUtils.handleSpecialClick(requireActivity(), buttonHelper.getItemInfo(), null)) {
            Action action = buttonHelper.getAction();
            if (action != null) {
                IntentUtils.startAction2(requireActivity(), action);
            }
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onFirstButtonClicked(View view) {
        onItemClicked(firstButton);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Ignores clicks that ClickUtils rejects as too frequent, and does nothing if the item has no
     * Action. The VIP source is set after the action starts and only when item info exists.
     */
    private void onItemClicked(ItemViewModel data) {
        if (!ClickUtils.canClick()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "ignore click frequently");
            }
            return;
        }

        Action action = data.getAction();
        if (action == null) {
            return;
        }
        IntentUtils.startAction2(requireActivity(), action);

        ItemInfo itemData = data.getItemInfo();
        if (itemData != null) {
            setVipSource(itemData);
        }
    }

    /**
     * Built on first use; the click listener and normal style are applied only at that point.
     */
    private LegacyItemAdapter getContentAdapter() {
        if (adapter == null) {
            adapter = new ContentAdapter();
            adapter.addListener(new ItemClickListener());
            adapter.applyStyle(null, UiType.UI_NORMAL, null, null);
        }
        return adapter;
    }

    /**
     * Configures the detail list. It starts unfocusable, and refillDetailList turns focus on only
     * when the state has data. The key interceptor and selection listener are attached here, and
     * preloading is wired so onListLoaded runs after each load.
     */
    private void setupRecyclerView(RecyclerView view) {
        if (view == null) {
            return;
        }

        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        view.setBackgroundResource(R.drawable.bg_immerse_detail_content_rvlist);
        // Stored in the field and in a local; the preload callback below captures the local.
        final LayoutHelperFinder lineManager = this.lineManager = new LayoutHelperFinder();
        final int rvWidth = contentWidth;
        final ComponentLayoutManager layoutManager = this.layoutManager = new ComponentLayoutManager(view.getContext(),
                1, false, view);
        layoutManager.setScrollAnimationEnabled(false);
        layoutManager.setContainer(lineManager);
        layoutManager.setContentWidth(rvWidth);
        layoutManager.setMaxContentWidth(rvWidth);
        layoutManager.setChildAlignRatio(0.f);
        layoutManager.setFocusAlignRatio(0.178f);
        layoutManager.setFocusOutAllowed(false);
        layoutManager.addChildSelectedListener(selectionListener);

        // The detail list uses ButtonListAdapter, which sends item event type 3 to
        // handleItemClicked.
        listAdapter = new ButtonListAdapter(view);
        listAdapter.bind(this);
        listAdapter.applyStyle(null, UiType.UI_NORMAL, null, null);
        // A pool dedicated to UnitViewHolder, separate from the button row's pool. The
        // ImageListAdapter below uses it too.
        final ModelRecycledPool recycledPool = ModelRecycleUtils.getPool(
                this, UnitViewHolder::new, UnitViewHolder.class);
        view.setRecycledViewPool(recycledPool);
        // No item animator, so diff updates from refillDetailList change rows without animation.
        view.setItemAnimator(null);
        view.setItemViewCacheSize(0);

        view.setTag(R.id.focus_search_vertical_space, Integer.valueOf(0));
        view.setLayoutManager(layoutManager);
        view.setAdapter(listAdapter);
        view.setOnKeyInterceptListener(keyInterceptor);

        // The image adapter shares the list adapter's lifecycle delegate, the same recycled pool
        // and a Glide request manager for the list view.
        final ImageListAdapter itemAdapter = new ImageListAdapter(listAdapter.getLifecycleDelegate(), recycledPool,
                GlideServiceHelper.getGlideService().with(view));
        // The callback refreshes line info once a list has loaded.
        new PreloadUtils.PreloadBuilder<>(view, itemAdapter)
                .setLifecycle(getTVLifecycle())
                .setKey("ImmerseDetailContentFragment")
                .setViewListener((list, info, isFirstLoad, cookie) ->
                        onListLoaded(lineManager, view, list, info, isFirstLoad, cookie))
                .build();
    }

    private void onListLoaded(LayoutHelperFinder lineManager, RecyclerView view,
                              List list, UpdateSource info, boolean isFirstLoad, Object cookie) {
        // Line info is only rebuilt when the load cookie is a detail state, which is the cookie
        // refillDetailList passes to setItemsWithDiff.
        if (cookie instanceof GameDetailState) {
            // Rebuilding the helpers from the cookie's own data keeps line lookup in step with the
            // units just diffed into the adapter.
            lineManager.setHelpers(((GameDetailState) cookie).data.createItems(this));
        }
        // The report refresh runs after every load, whatever the cookie is.
        ReportHelper.refreshView(view);
    }

    /**
     * The button row's pool, created once per fragment.
     */
    private ModelRecycledPool getRecycledPool() {
        if (recycledPool == null) {
            recycledPool = ModelRecycleUtils.getPool(this);
        }
        return recycledPool;
    }

    // 标题相关元素对齐状态
    private void setAlignState(int newAlignState) {
        // Only an actual change triggers work. Selecting again within the same line does not
        // restart the animation or refresh reporting.
        TVCommonLog.i(TAG, "setAlignState: new: " + newAlignState + ", old: " + alignState);
        if (alignState == newAlignState) {
            return;
        }
        alignState = newAlignState;
        updateAlignState();
        // Report exposure is refreshed from the root after views have moved or changed visibility.
        ReportHelper.refreshView(binding.getRoot());
    }

    private boolean isAlignedRight() {
        return alignState == 1;
    }

    // 沉浸式详情：聚焦到按钮区
    private void focusButtonList(boolean resetButtonFocus) {
        // Moves focus to the button row and resets the detail list's alignment. A selected list
        // position above 5 aligns the list to the top, and any other position aligns it to the
        // bottom. Example: defaultFocusIndex 4 with 3 attached row children clamps to 2, and with
        // no children it clamps to 0. The key interceptor calls this with reset set to true. A
        // button gaining focus calls it with false, which keeps the row's current selection.
        if (binding == null || layoutManager == null) {
            return;
        }
        int desiredIndex = binding.detailList.getSelectedPosition();
        // 更新按钮区的“默认”（上次）选中位置
        int index = androidx.core.math.MathUtils.clamp(defaultFocusIndex, 0, Math.max(0, binding.buttonList.getChildCount() - 1));
        if (desiredIndex > 5) {
            if (resetButtonFocus) {
                binding.buttonList.setSelectedPosition(index);
            }
            binding.buttonList.requestFocus();
            layoutManager.alignToTop(0);
        } else {
            if (resetButtonFocus) {
                binding.buttonList.setSelectedPosition(index);
            }
            binding.buttonList.requestFocus();
            layoutManager.alignToBottom(0);
        }
    }

    /**
     * The align state is animated when the native helper reports support for pictures in the
     * immersive menu; otherwise the visibility changes at once.
     */
    private void updateAlignState() {
        if (isPicEntrySupported()) {
            startAlignAnimation(alignState);
        } else {
            applyAlignVisibility(alignState);
        }
    }

    private boolean isPicEntrySupported() {
        return AndroidNDKSyncHelper.isSupportPicEntryInImmersiveMenu();
    }

    /**
     * A previous animator is ended before the new one starts, so its final values are in place
     * first.
     */
    private void startAlignAnimation(int newAlignState) {
        if (binding == null) {
            return;
        }
        cancelAnimator();
        if (newAlignState == 0) {       // new 0: left
            animator = ContentAnimators.createAlignLeftAnimator(animHelper);
        } else if (newAlignState == 1) {    // new 1: right
            animator = ContentAnimators.createAlignRightAnimator(animHelper);
        }
        animator.start();
    }

    /**
     * Without a poster (View.GONE after updatePoster), the poster is left untouched, so it stays
     * gone. With a poster, it switches between VISIBLE and INVISIBLE, which keeps its layout
     * space.
     */
    private void applyAlignVisibility(int newAlignState) {
        if (binding == null) {
            return;
        }
        if (newAlignState == 0) {       // left
            if (hasPoster) {
                if (binding.posterView.getVisibility() == View.INVISIBLE) {
                    binding.posterView.setVisibility(View.VISIBLE);
                }
            }
            binding.buttonList.setVisibility(View.VISIBLE);
            binding.detailList.setTranslationY(listTranslationY);
        } else if (newAlignState == 1) {       // right
            if (hasPoster) {
                if (binding.posterView.getVisibility() == View.VISIBLE) {
                    binding.posterView.setVisibility(View.INVISIBLE);
                }
            }
            binding.buttonList.setVisibility(View.INVISIBLE);
            binding.detailList.setTranslationY(0);
        }
    }

    /**
     * Animator.end() jumps to the end values. Only a running animator is cleared here.
     */
    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.end();
            animator = null;
        }
    }

    /**
     * Called through the activity's PlayerStateListener. With picture-entry support, the enter
     * animation runs and needsReset is set; without it, the whole cover layout is hidden.
     */
    @Override
    public void onPlayerEnter() {
        if (isPicEntrySupported()) {
            playShowAnimation();
        } else {
            hideCoverPoster();
        }
    }

    private void playShowAnimation() {
        if (binding == null) {
            return;
        }
        cancelAnimator();
        animator = ContentAnimators.createEnterAnimator(animHelper);
        animator.start();

        // showCoverPoster checks this flag to restore the alpha and translations that the enter
        // animation left on the views.
        needsReset = true;
    }

    private void hideCoverPoster() {
        if (binding == null) {
            return;
        }
        binding.coverLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirror of onPlayerEnter: plays the exit animation when supported, otherwise makes the cover
     * layout visible again.
     */
    @Override
    public void onPlayerExit() {
        if (isPicEntrySupported()) {
            playHideAnimation();
        } else {
            showCoverPoster();
        }
    }

    private void playHideAnimation() {
        if (binding == null) {
            return;
        }
        cancelAnimator();
        animator = ContentAnimators.createExitAnimator(animHelper);
        animator.start();
    }

    private void showCoverPoster() {
        if (binding == null) {
            return;
        }
        if (needsReset) {
            resetCoverState();
        }
        binding.coverLayout.setVisibility(View.VISIBLE);
    }

    // 状态复位
    public void resetCoverState() {
        if (binding == null) {
            return;
        }
        for (View view : animHelper.getHorizontalViews()) {
            view.setAlpha(1f);
            view.setTranslationX(0);
        }
        animHelper.getTopView().setAlpha(1f);
        animHelper.getTopView().setTranslationY(0);
        animHelper.getBottomView().setAlpha(1f);
        animHelper.getBottomView().setTranslationY(animHelper.getBottomTranslationY());
    }

    /**
     * Click and focus handling for the button row. Unlike onItemClicked, this sets the VIP source
     * before checking the Action, so a button without an Action still updates it.
     */
    private final class ItemClickListener extends ItemEventListener {
        @Override
        public void onItemClick(com.tencent.qqlivetv.widget.RecyclerView.ViewHolder holder) {
            if (!ClickUtils.canClick()) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "ignore click frequently");
                }
                return;
            }
            ComponentViewHolder itemViewHolder = IntentUtils.castIfInstance(holder, ComponentViewHolder.class);
            if (itemViewHolder == null) {
                return;
            }
            ItemViewModel itemViewModel = itemViewHolder.getViewModel();

            ItemInfo itemInfo = itemViewModel.getItemInfo();
            if (itemInfo != null) {
                setVipSource(itemInfo);
            }

            Action action = itemViewModel.getAction();

            if (action == null) {
                return;
            }
            IntentUtils.startAction2(requireActivity(), action);
        }

        /**
         * When a button gains focus, the detail list is re-aligned through focusButtonList without
         * changing the row's selection.
         */
        @Override
        public void onItemFocusChange(com.tencent.qqlivetv.widget.RecyclerView.ViewHolder holder, boolean gainFocus) {
            super.onItemFocusChange(holder, gainFocus);
            if (gainFocus) {
                focusButtonList(false);
            }
        }
    }

    /**
     * Sets the first VIP source only for items with a "buy" or "act" button type, checked in that
     * order; other items leave it unchanged.
     */
    protected void setVipSource(ItemInfo itemData) {
        final int sourceId;
        if (DetailPageUtils.hasButtonType(itemData, "buy")) {
            sourceId = 710;
        } else if (DetailPageUtils.hasButtonType(itemData, "act")) {
            sourceId = 716;
        } else {
            return;
        }
        VipSourceManager.getInstance().setFirstSource(sourceId);
    }

    /**
     * Click handling for the detail list. Special clicks are passed the current player cid first.
     * An Action that targets the cid already playing shows a toast instead of starting. Action id
     * 99 is rewritten to 98 on the Action object itself, so the view model keeps the new id. Every
     * path returns false.
     */
    private boolean handleItemClicked(com.tencent.qqlivetv.widget.RecyclerView.ViewHolder holder,
                                      int position) {
        TVCommonLog.i(TAG, "handleItemClicked: " + position);
        final ComponentViewHolder itemViewHolder = IntentUtils.castIfInstance(holder, ComponentViewHolder.class);
        if (itemViewHolder == null) {
            return false;
        }
        final ItemViewModel itemViewModel = itemViewHolder.getViewModel();
        final FragmentActivity activity = requireActivity();
        // Cid of the video in the immerse detail player; it is used to detect a click on content
        // that is already playing.
        final String currentCid = getPlayerSessionId();
        if (DetailUtils.handleSpecialClick(activity, itemViewModel.getItemInfo(), currentCid)) {
            return false;
        }

        final Action action = itemViewModel.getAction();
        if (action == null) {
            return false;
        }
        if (DetailPageUtils.isSameCidAction(action, currentCid)) {
            TVCommonLog.i(TAG, "handleItemClicked: jumpToSameCid!: " + currentCid);
            TipsToastManager.getInstance().showToast(R.string.immerse_detail_playing_same_content);
            return false;
        }
        if (action.actionId == 99) {
            action.actionId = 98;
        }
        IntentUtils.startAction2(activity, action);
        return false;
    }

    private class ButtonListAdapter extends ExposureAdapter {
        public ButtonListAdapter(com.tencent.qqlivetv.widget.RecyclerView parent) {
            super(parent);
        }

        @Override
        public void onItemChanged(com.tencent.qqlivetv.widget.RecyclerView.ViewHolder holder, int eventType, int position, com.tencent.qqlivetv.widget.RecyclerView.ViewHolder secondary) {
            boolean handled = false;
            // Because handleItemClicked returns false on every path, the base adapter still
            // receives every event, including type 3.
            if (eventType == 3) {
                handled = handleItemClicked(holder, position);
            }
            if (!handled) {
                super.onItemChanged(holder, eventType, position, secondary);
            }
        }
    }

    /**
     * Adapter for the button row; buy buttons get the VIP style once they are bound.
     */
    private final class ContentAdapter extends LegacyItemAdapter {
        /**
         * Does nothing on attach or detach. Each bound view adds and removes this same instance,
         * so the listener is never registered twice.
         */
        private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };

        /**
         * Goes through attachItemListener so the base callback still runs before the listener is
         * added.
         */
        @Override
        public void onViewAttachedToWindow(ComponentViewHolder holder) {
            attachItemListener(holder);
        }

        @Override
        public void onViewDetachedFromWindow(ComponentViewHolder holder) {
            detachItemListener(holder);
        }

        /**
         * A buy button gets the VIP style after the base bind has run.
         */
        @Override
        public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.bindViewHolder(holder, position, payloads);
            if (DetailPageUtils.isBuyButton(holder.getViewModel().getItemInfo())) {
                holder.getViewModel().setStyle("", UiType.UI_VIP, "", "");
            }
        }

        public void attachItemListener(ComponentViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            holder.itemView.addOnAttachStateChangeListener(attachStateListener);
        }

        public void detachItemListener(ComponentViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.itemView.removeOnAttachStateChangeListener(attachStateListener);
        }

        /**
         * Compares by identity: a new ItemInfo instance counts as changed even when its fields are
         * equal, and the same instance counts as unchanged.
         */
        @Override
        public boolean areContentsEqual(ItemInfo oldData, ItemInfo newData) {
            return oldData == newData;
        }

        /**
         * Binds the item and always reports id 1.
         */
        @Override
        public int bindItemReturnId(int position, ItemInfo data, TvViewModel viewModel) {
            bindItem(position, data, viewModel);
            return 1;
        }

        /**
         * The stable id is the position, so an item moved to a new index counts as a new item.
         */
        @Override
        public long getItemId(int position, ItemInfo data) {
            return position;
        }
    }

    /**
     * Null or empty input becomes EMPTY, and only the tagged detail-list part is kept. An
     * identical state object is ignored, so repeated deliveries of one state never refill the
     * list.
     */
    private void setDetailList2(GameDetailState listData) {
        TVCommonLog.d(TAG, "setDetailList() called with: listData = [" + listData + "]");

        if (listData == null || listData.isEmpty()) {
            listData = GameDetailState.EMPTY;
        }
        listData = listData.selectTag("list_data_tag.detail_list");
        if (detailListData == listData) {
            return;
        }

        detailListData = listData;
        refillDetailList();

    }

    /**
     * Fills the list in two passes. Example with 10 units and an empty adapter: the first 4 are
     * set, the line helpers are built from the full data, and a refill is posted. On the next run
     * the count is 4, so all 10 are diffed in with the state as the cookie, and onListLoaded
     * rebuilds the helpers. With 4 or fewer units, only one pass runs. Later states always take
     * the diff path.
     */
    private void refillDetailList() {
        final ExposureAdapter listAdapter = this.listAdapter;
        if (listAdapter == null) {
            return;
        }
        final int numRemaining = detailListData.data.units.size();
        // The first pass also needs lineManager. Without it, even an empty adapter takes the diff
        // path.
        if (listAdapter.getItemCount() == 0 && lineManager != null) {
            TVCommonLog.i(TAG, "refillDetailList: first fill 4/" + numRemaining);
            // 先加载 4 个
            final List restList = IntentUtils.takeFirst(detailListData.data.units, 4);
            listAdapter.setItemsWithFlag(restList, true);
            lineManager.setHelpers(detailListData.data.createItems(this));
            if (restList.size() < numRemaining) {
                // 下一帧加载剩余的
                handler.removeCallbacks(refillRunnable);
                handler.post(refillRunnable);
            }
        } else {
            TVCommonLog.i(TAG, "refillDetailList: append " + numRemaining);
            listAdapter.setItemsWithDiff(detailListData.data.units, null, detailListData);
            // The full list has just been set, so any queued refill would be redundant.
            handler.removeCallbacks(refillRunnable);
        }
        if (binding != null) {
            // An empty state leaves the list unfocusable, so the D-pad cannot move focus into an
            // empty panel.
            boolean empty = detailListData.data.isEmpty();
            binding.detailList.setFocusable(!empty);
            binding.detailList.setFocusableInTouchMode(!empty);
        }
    }

    /**
     * Only a new group object has any effect. Its current playlist becomes the one whose position
     * is observed.
     */
    private void setPlaylists(PlaylistGroup newlists) {
        if (playlists == newlists) {
            return;
        }
        TVCommonLog.i(TAG, "setPlaylists: changed");
        playlists = newlists;
        setCurrentPlaylist(newlists == null ? null : newlists.getCurrent());
    }

    /**
     * The old playlist's position observers for this fragment are removed before the new one is
     * observed, so only the current playlist triggers button updates.
     */
    private void setCurrentPlaylist(BasePlaylist playlist) {
        if (currentPlaylist == playlist) {
            return;
        }
        TVCommonLog.i(TAG, "setCurrentPlaylist: changed");
        if (currentPlaylist != null) {
            currentPlaylist.getPositionLiveData().removeObservers(this);
        }
        currentPlaylist = playlist;
        if (currentPlaylist != null) {
            currentPlaylist.getPositionLiveData().observe(this, this::onPlaylistChanged);
        }
    }

    /**
     * The new position is not used directly: updateButtons reads the current video again and asks
     * for the default focus.
     */
    private void onPlaylistChanged(Integer idx) {
        updateButtons(true);
    }

    private void updateCoverControl(CoverControlInfo info) {
        updateCopyright(info);
        updateSidePanel(info);
    }

    /**
     * Only sets page report parameters when the cover info carries report data.
     */
    private void updateCopyright(CoverControlInfo info) {
        if (info != null) {
            if (info.reportInfo != null && info.reportInfo.reportData != null) {
                DatongReportHelper.setPageParams(getActivity(), info.reportInfo.reportData);
            }
        }
    }

    /**
     * Cover info without side-panel details leaves the current header and buttons unchanged.
     * Otherwise the title, extra text, subtitle, tags, poster and buttons are rebuilt in that
     * order. The focus check is scheduled only on the first bind, and brand info is passed on with
     * the cover id.
     */
    private void updateSidePanel(CoverControlInfo info) {
        if (info != null) {
            if (info.sidePanelDetailInfo != null) {
                binding.buttonList.bind();
                boolean firstBind = (sidePanelInfo == null);
                sidePanelInfo = info.sidePanelDetailInfo;

                binding.titleText.setText(sidePanelInfo.title);
                if (!TextUtils.isEmpty(sidePanelInfo.extraText)) {
                    binding.extraText.setVisibility(View.VISIBLE);
                    binding.extraText.setText(sidePanelInfo.extraText);
                } else {
                    binding.extraText.setVisibility(View.GONE);
                }
                updateSubtitle(sidePanelInfo.subTitle, sidePanelInfo.actButton);
                updateTags(sidePanelInfo.squareTags, sidePanelInfo.extendTags);
                updatePoster(sidePanelInfo.poster);
                updateButtons(false);
                if (firstBind) {
                    scheduleFocusCheck();
                }
                if (sidePanelInfo != null) {
                    if (sidePanelInfo.brandInfo != null) {
                        final BrandInfo brandInfo = sidePanelInfo.brandInfo;
                        DetailInfoManager.getInstance().setDetailCopyRightInfo(
                                brandInfo.logoWidth, brandInfo.logoHeight, brandInfo.brandDesc, brandInfo.brandLogo,
                                info.coverId, brandInfo.brandName);
                    }
                }
            }
        }
    }

    /**
     * Runs only while default focus is still pending. The check is posted so it happens after the
     * new buttons are laid out.
     */
    private void scheduleFocusCheck() {
        if (!focusPending.get()) {
            return;
        }
        handler.removeCallbacks(checkFocusRunnable);
        handler.post(checkFocusRunnable);
    }

    /**
     * Takes effect at most once per fragment: focusPending is cleared before the focus request, so
     * later calls from the focus check or playlist changes do nothing.
     */
    private void requestDefaultFocus() {
        if (!focusPending.get()) {
            return;
        }
        TVCommonLog.d(TAG, "requestDefaultButtonFocused: requestFocus!!! index: " + defaultFocusIndex);
        focusPending.set(false);
        binding.buttonList.setSelectedPosition(Math.max(0, defaultFocusIndex));
        binding.buttonList.requestFocus();
    }

    /**
     * The tags view is hidden when there are no square tags (null or empty list) and no extend
     * tags. Otherwise tag data is built from both, with a 16 design-pixel top margin.
     */
    private void updateTags(ArrayList<SquareTag> tags, String extendTags) {
        if ((tags == null && TextUtils.isEmpty(extendTags)) || ((tags != null && tags.isEmpty()) && TextUtils.isEmpty(extendTags))) {
            binding.tagsView.setVisibility(View.GONE);
        } else {
            binding.tagsView.setVisibility(View.VISIBLE);
            final ButtonBindData tagData = DetailViewDataFactory.buildTagData(tags, extendTags);
            tagHelper.updateViewData(tagData);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.tagsView.getLayoutParams();
            if (params != null) {
                params.topMargin = AutoDesignUtils.designpx2px(16.f);
            }
            binding.tagsView.setLayoutParams(params);
        }
    }

    /**
     * An empty subtitle hides both the subtitle and the action button. With a subtitle, the action
     * button is shown and rebound only when button info exists; otherwise its visibility stays as
     * it was.
     */
    private void updateSubtitle(String subtitleText, ItemInfo buttonInfo) {
        if (TextUtils.isEmpty(subtitleText)) {
            binding.descView.setVisibility(View.GONE);
            binding.actionButton.setVisibility(View.GONE);
        } else {
            binding.descView.setVisibility(View.VISIBLE);
            final ButtonBindData subtitleData = DetailViewDataFactory.buildTextData(subtitleText);
            descHelper.updateViewData(subtitleData);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.descView.getLayoutParams();
            if (params != null) {
                params.topMargin = AutoDesignUtils.designpx2px(22.f);
            }
            binding.descView.setLayoutParams(params);
            if (buttonInfo != null) {
                binding.actionButton.setVisibility(View.VISIBLE);
                buttonHelper.updateViewData(DetailViewDataFactory.buildButtonViewData());
                buttonHelper.updateItemInfo(buttonInfo);
            }
            TVCommonLog.d(TAG, "bundle height = " + subtitleData.getHeight());
        }
    }

    /**
     * hasPoster records whether the poster has view data, for applyAlignVisibility. A shown poster
     * follows the current align state, so it starts INVISIBLE when the panel is aligned right.
     */
    private void updatePoster(ItemInfo poster) {
        boolean noPoster = poster == null || poster.view == null || poster.view.viewData == null;

        hasPoster = !noPoster;
        if (noPoster) {
            binding.posterView.setVisibility(View.GONE);
        } else {
            binding.posterView.setVisibility(isAlignedRight() ? View.INVISIBLE : View.VISIBLE);
            firstButton.updateItemInfo(poster);
            firstButton.updateViewData(new PosterViewModel.PosterData(poster.dtReportInfo,
                    CommonUtils2.parseViewData(PosterViewInfo.class, poster)));
        }
    }

    /**
     * Rebuilds the button row from the panel buttons and the current video's tips. The focus index
     * starts as the panel's default index, but the first item flagged to overwrite default focus
     * takes over. The index is then mapped into the filtered list. reorder is true only for
     * playlist changes.
     */
    private void updateButtons(boolean reorder) {
        final Video video = getCurrentVideo();
        ArrayList buttons = null;
        ButtonForPlayerCard buttonsSource = sidePanelInfo == null ? null : sidePanelInfo.buttons;
        if (buttonsSource != null) {
            buttons = buttonsSource.buttonList;
        }
        ButtonTipsMsgList tipsMsgList = buttonsSource == null ? null : buttonsSource.buttonTipsMsgList;
        // The panel buttons are combined with the video's and the panel's button tips through
        // DetailPageUtils. toNotNullList keeps the loop below from meeting a null list.
        List<ItemInfo> buttonModels = IntentUtils.toNotNullList(
                DetailPageUtils.mergeDynamicButtonsAt(buttons, video == null ? null : video.buttonTipsMsgList, tipsMsgList, 1));
        int focusIndex = buttonsSource == null ? 0 : buttonsSource.defaultButtonIdx;
        for (int i = 0; i < buttonModels.size(); i++) {
            ItemInfo item = buttonModels.get(i);
            if (CommonUtils2.getBoolExtra(item, "extra_data_key.overwrite_default_focus", false)) {
                focusIndex = i;
                break;
            }
        }

        final int newSize = buttonModels.size();
        final int oldSize = getContentAdapter().getItemCount();
        TVCommonLog.i(TAG, "updateButtons: title: " + (video != null ? video.title : "") +
                ", focus_idx = " + focusIndex +
                ", cur_size = " + oldSize + ", new_size = " + newSize);

        // The focus index is mapped to the position it takes in the list ListFilter leaves.
        if (focusIndex > 0) {
            // Example: buttons [A,B,C,D] with focus index 3, and ListFilter rejects B. The prefix
            // [A,B,C] filters to [A,C], giving size 2, which is D's position in the filtered list
            // [A,C,D]. An index past the end is capped at the list size before mapping.
            focusIndex = ListFilter.filter(buttonModels.subList(0,
                    Math.min(focusIndex, buttonModels.size())), ListFilter::accept).size();
        }
        setDefaultFocusIndex(focusIndex);

        buttonModels = (List<ItemInfo>) ListFilter.filter(buttonModels, ListFilter::accept);
        // Entries without a view are kept but left as they are. The rest are given view type 114
        // and subtype 107, and their view data is parsed again as LogoTextViewInfo.
        for (ItemInfo entry : buttonModels) {
            if (entry.view == null) {
                continue;
            }
            // 统一按钮的视图类型，并重新生成视图数据
            entry.view.viewType = 114;
            entry.view.subViewType = 107;
            entry.view.mData = null;
            entry.view.mData = CommonUtils2.parseViewData(LogoTextViewInfo.class, entry);
            ((LogoTextViewInfo) entry.view.mData).logoTextType = 107;
        }
        getContentAdapter().updateItems(buttonModels);
        if (reorder) {
            // A pending focus check is cancelled and focus is requested at once; once the first
            // default focus has happened, this does nothing.
            handler.removeCallbacks(checkFocusRunnable);
            requestDefaultFocus();
        }
    }

    /**
     * Only logs and stores actual changes. focusButtonList and requestDefaultFocus read the stored
     * value later.
     */
    private void setDefaultFocusIndex(int index) {
        if (defaultFocusIndex == index) {
            return;
        }
        TVCommonLog.i(TAG, "setDefaultFocusIndex: " + index);
        defaultFocusIndex = index;
    }

    private Video getCurrentVideo() {
        BasePlaylist playlist = currentPlaylist;
        if (playlist == null) {
            return null;
        }

        final int curIdx = playlist.getPosition();
        // A negative position or one past the end of the list means no video, and buttons are
        // built without the video's button tips.
        if (curIdx < 0) {
            return null;
        }

        // An entry that is not a Video also yields null, through castIfInstance below.
        final List list = currentPlaylist.getExtraVideos();
        if (list.size() <= curIdx) {
            return null;
        }

        return IntentUtils.castIfInstance(list.get(curIdx), Video.class);
    }

    /**
     * Asks the immerse detail cover player for the cid of its current video.
     */
    private String getPlayerSessionId() {
        return MediaPlayerLifecycleManager.getInstance()
                .getPlayerFragment(PlayerType.immerse_detail_cover)
                .getVideoInfo().getCid();
    }
}
