/*
 * Shows one channel page as a vertically scrolling list of content rows, loaded page by page
 * through an AreaLineDataAdapter that reports back through the DataInfoCallback methods. onCreate
 * reads the launch extras, builds the adapter, wires the list, status bar and background in
 * initUI, and only then asks for the first page, so the views exist before any result arrives. A
 * new result resets the list and rebuilds the optional banner, header line and footer above it
 * through updateLayout and the SelectionPageLayoutCalibrator. Row selection near the end of the
 * loaded data, and some event-bus events, request the next page using the adapter's page context.
 * The event-bus registration made in onCreate is undone in onDestroy, where listeners, view models
 * and the adapter are released.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleObserver;

import app.ui.BackgroundHelper;
import jq.ColorParser;
import cgi.urls.CgiUrls;
import app.cardstyle.CssColorHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.hp_waterfall.BackGroundPic;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.ScreenUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.AccountRefreshUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.widget.AreaLineDataAdapter;
import com.lanvenex.video.widget.AsyncLineUpdateIndexInfo;
import com.lanvenex.video.widget.HomeLineAdapter;
import com.lanvenex.video.widget.RecyclerViewScrollHelper;
import com.lanvenex.video.widget.TvFocusLayout;
import com.lanvenex.video.widget.VerticalRowHelper;
import com.lanvenex.video.widget.multi.BoundaryHelper;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.arch.home.dataserver.HomeUrlUtils;
import com.tencent.qqlivetv.arch.viewmodels.AbstractItemPresenter;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ErrorViewModel;
import com.tencent.qqlivetv.arch.viewmodels.FollowBannerViewModel;
import com.tencent.qqlivetv.arch.viewmodels.LineViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.error.BtnType;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.error.DefaultErrorViewCallback;
import com.tencent.qqlivetv.error.ErrorActionListener;
import com.tencent.qqlivetv.error.ErrorButton;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.statusbar.base.StatusBar;
import com.tencent.qqlivetv.statusbar.base.StatusBarFactory;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleDispatcher;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleRegistry;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.uikit.widget.IPageScrollListenerHolder;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.utils.LongPressScrollHelper;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;

import app.home.data.DataInfoCallback;
import app.home.data.SectionUpdateHelper;
import app.home.data.ShortVideosDataHelper;

import app.follow.event.IndexHolder;
import app.follow.event.LabelCount;
import app.follow.event.ScrollToLineEvent;
import app.follow.event.StateHolder;
import app.follow.event.ToggleState;

import feeds.HomeFeedsCardViewModel;

import app.action.FocusActionHelper;

import java.lang.ref.WeakReference;

import app.home.layout.SelectionPageLayoutCalibrator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config2.PlayerUtils;

import app.statusbar.rich.StatusBarVisibilityHelper;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import app.statusbar.rich.StatusBarVisibleListener;

import app.viewmodel2.TitleViewModel;

/**
 * Acts as its own page scroll listener; getOnPageScrollListener hands out mPageScrollListener,
 * which updateLayout sets to this or null.
 */
public class SelectionActivity extends BasePlayerActivity implements
        OnPageScrollListener, DataInfoCallback,
        IPageScrollListenerHolder {

    private static final String TAG = "SelectionActivityDebug";
    /**
     * 300 design pixels converted to device pixels once, when the class loads; initUI hands it to
     * the row view so rows just outside the screen are laid out in advance.
     */
    private static final int EXTRA_LAYOUT_SPACE = AutoDesignUtils.designpx2px(300.0F);
    public AreaLineDataAdapter mDataAdapter;
    public ViewGroup mContentView;
    public SelectionPageLayoutCalibrator mLayoutCalibrator;
    private HomeLineAdapter mRowAdapter;
    private VerticalRowView mVerticalRowView;
    private final RecyclerViewScrollHelper mScrollHelper = new VerticalRowHelper();
    public RefreshRunnable mInitDataRunnable;
    private TVLoadingView mLoadingView;
    private ModelRecycledPool mRecycledViewPool;
    public RichStatusBarLayout mStatusBarRoot;
    public TVCompatImageView mTopMask;
    /**
     * Stays -1 until a row is selected while the list has focus; onResume and updatePlayList map
     * it to a section index.
     */
    public int mSelectLineIndex = -1;
    /**
     * Assigned only by updateLayout, either to this or to null, and cleared in onDestroy.
     */
    protected OnPageScrollListener mPageScrollListener;
    private LongScrollCallback mLongScrollListener;

    /**
     * Read from the "area_id" extra and empty if it is absent; it keys the adapter's page key, the
     * report page id, account refresh checks and the section listener removed in onDestroy.
     */
    private String mChannelId = "";

    /**
     * Changed only through setScrolling and setLongScrolling, which fire start and end hooks on
     * each real transition.
     */
    private boolean mScrolling = false;
    private boolean mLongScrolling = false;

    private final BackgroundHelper mBackgroundHelper = new BackgroundHelper();

    public boolean mHasPageData = false;

    /**
     * Counts up-key presses while the banner or header line above the list holds focus;
     * dispatchKeyEvent resets it to 0 whenever the focus or the key differs.
     */
    private int mUpKeyCount = 0;
    public StatusBarVisibilityHelper mRichStatusBarMaskAnimator = null;
    public View mMaskView = null;
    /**
     * Taken from the "need_status_bar" extra, default true; when false initStatusBar2 hides the
     * bar and never creates mTvStatusBar.
     */
    private boolean mNeedStatusBar = true;
    /**
     * Taken from the "is_rank_list" extra, default false; it changes boundary animations, the
     * up-key handling, cache resetting and the list margins.
     */
    private boolean mIsRankList = false;
    private FollowBannerViewModel mBannerViewModel;
    private LineViewModel mHeaderLineViewModel;
    private TitleViewModel mFooterViewModel;

    private ActionValueMap mExtraData;
    private ErrorViewModel mErrorViewModel;

    /**
     * Set by onPageItemSelect; onScrollEnd corrects the first-line offset only while this is true.
     */
    private boolean mFirstSelection = true;
    /**
     * Set once the first-line offset has been measured in onScrollEnd, so that correction runs at
     * most once per activity.
     */
    private boolean mFirstLineFixed = false;
    /**
     * Top offset, in design pixels, used for layout type 4; onScrollEnd lowers it by the measured
     * on-screen offset of the first row.
     */
    private int mFirstLineOffsetDesignPx = 205;
    int[] mScreenSize;
    /**
     * Recomputed on every new first page from the adapter; when true, updateLayout uses layout
     * type 4 before checking any other header source.
     */
    private boolean mHasFirstLineBanner = false;

    /**
     * Inflates the mask stub lazily on the first request and caches the result, so later calls
     * return the same view; returns null while the content view is unset or the stub is not found.
     */
    private final StatusBarVisibilityHelper.MaskProvider mMaskViewProvider =
            new StatusBarVisibilityHelper.MaskProvider() {
                @Override
                public View getMask() {
                    if (mMaskView != null) {
                        return mMaskView;
                    }

                    if (mContentView == null) {
                        return null;
                    }

                    ViewStub viewStub = mContentView.findViewById(R.id.mask_view_stub);
                    if (viewStub == null) {
                        return null;
                    }

                    mMaskView = viewStub.inflate();

                    return mMaskView;
                }
            };

    /**
     * Reacts only when the selected row actually changes and the list itself holds focus, so
     * repeated callbacks for the same row do not repeat paging checks.
     */
    private final OnChildSelectedListener mRowSelectedListener =
            new OnChildSelectedListener() {

                @Override
                public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position,
                                            int subposition) {
                    super.onChildSelected(parent, view, position, subposition);
                    if (mSelectLineIndex != position && parent.hasFocus()) {
                        // The index is stored before onRowSelect runs, so a nested selection
                        // callback for the same row is ignored.
                        mSelectLineIndex = position;
                        onRowSelect(position);
                    }
                }
            };

    /**
     * Handed to the row view in initUI and cleared in onDestroy.
     */
    private final BoundaryHelper.BoundaryListener mBoundaryListener = this::onBoundary;

    /**
     * Called when focus cannot move further in a direction. Down and up play a bounce, on the
     * single item for rank lists and on the whole content otherwise, and return true to consume
     * the move; other directions return false and are left alone.
     */
    private boolean onBoundary(View childView, int direction) {
        View itemViewEn;
        if (direction == View.FOCUS_DOWN) {
            if (mIsRankList) {
                itemViewEn = childView;
                BoundItemAnimator.animate(itemViewEn, BoundItemAnimator.Boundary.DOWN);
            } else {
                BoundItemAnimator.animate(mContentView, BoundItemAnimator.Boundary.DOWN_ALL);
            }
            return true;
        } else if (direction == View.FOCUS_UP) {
            if (mIsRankList) {
                itemViewEn = childView;
                BoundItemAnimator.animate(itemViewEn, BoundItemAnimator.Boundary.UP);
            } else {
                BoundItemAnimator.animate(mContentView, BoundItemAnimator.Boundary.UP_ALL);
            }
            return true;
        }

        return false;
    }

    /**
     * Picks the page backdrop from the data: an image when picUrl is set and PicCtrl is 0,
     * otherwise a top-to-bottom gradient when both colors are present. A color parse failure
     * clears the backdrop with null. Separately, any non-zero PicCtrl loads picUrl as a foreground
     * layer tinted from PicCtrl. For example, PicCtrl 0 with an empty URL and both colors set
     * gives only the gradient.
     */
    private void applyBackgroundPic(BackGroundPic backGroundPic) {
        if (backGroundPic != null) {
            if (!TextUtils.isEmpty(backGroundPic.picUrl) && backGroundPic.PicCtrl == 0) {
                changeBg(backGroundPic.picUrl);
            } else if (backGroundPic.color != null && !TextUtils.isEmpty(backGroundPic.color.startColor)
                    && !TextUtils.isEmpty(backGroundPic.color.endColor)) {
                try {
                    int[] colors = new int[]{
                            CssColorHelper.parseColor(backGroundPic.color.startColor),
                            CssColorHelper.parseColor(backGroundPic.color.endColor)};
                    changeBgDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
                } catch (Exception e) {
                    e.printStackTrace();
                    changeBgDrawable(null);
                }
            }
            if (backGroundPic.PicCtrl != 0) {
                changeForegroundBg(backGroundPic.picUrl, backGroundPic.PicCtrl);
            }
        }
    }

    /**
     * Creates the banner on the first call, shows its container and adds its root view; later
     * calls return the cached instance. It reads mDataAdapter for the muted color and the VIP
     * style, so the adapter must already exist.
     */
    private FollowBannerViewModel getBannerViewModel() {
        if (mBannerViewModel == null) {
            AutoConstraintLayout parent = findViewById(R.id.banner_container);
            parent.setVisibility(View.VISIBLE);
            mBannerViewModel = new FollowBannerViewModel();
            mBannerViewModel.onCreateView(parent);
            mBannerViewModel.setOnClickListener(this::onBannerClick);
            parent.addView(mBannerViewModel.getRootView());
            if (mDataAdapter != null && mDataAdapter.getBackgroundPic() != null) {
                mBannerViewModel.setAreaId(mDataAdapter.getBackgroundPic().bgMutedColor);
            }
            mBannerViewModel.bind(this);
            mBannerViewModel.setStyle("", mDataAdapter.isVip() ? UiType.UI_VIP : UiType.UI_NORMAL, null, null);
        }
        return mBannerViewModel;
    }

    /**
     * Reports the click, then starts the banner's resolved action through FrameManager; a null
     * action is only logged.
     */
    private void onBannerClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        Action action = mBannerViewModel.resolveAction();
        if (action != null) {
            FrameManager.getInstance().startAction(SelectionActivity.this, action.getActionId(), TvVideoUtils.toActionValueMap(action));
        } else {
            TVCommonLog.i(TAG, "[framemgr] clicked mBannerViewModel action = null");
        }
    }

    /**
     * Creates the error view model once against the content frame, and on every call re-adds its
     * root view if it has no parent, so the error can be shown again after it was hidden.
     */
    private ErrorViewModel getErrorViewModel() {
        if (mErrorViewModel == null) {
            mErrorViewModel = new ErrorViewModel();
            mErrorViewModel.onCreateView((ViewGroup) findViewById(android.R.id.content));
        }
        if (mErrorViewModel.getRootView() != null && mErrorViewModel.getRootView().getParent() == null) {
            ((ViewGroup) findViewById(android.R.id.content)).addView(mErrorViewModel.getRootView());
        }
        return mErrorViewModel;
    }

    /**
     * Retry hides the error, shows loading and reposts mInitDataRunnable, removing any pending
     * copy first so that only one first-page request is queued. Back buttons on either side run
     * onBackPressed; any other button is only logged.
     */
    private final ErrorActionListener mErrorListener = new DefaultErrorViewCallback() {
        @Override
        public void onRightButtonUnhandled(CommonErrorView errorView, ErrorButton button) {

            if (BtnType.fromErrorButton(button) == BtnType.BTN_BACK) {
                onBackPressed();
                return;
            }

            TVCommonLog.i(TAG, "onRightBtnClickedBackend: unHandle: " + button);
        }

        @Override
        protected void onLeftButtonUnhandled(CommonErrorView errorView, ErrorButton button) {

            BtnType btnType = BtnType.fromErrorButton(button);

            if (btnType == BtnType.BTN_RETRY) {
                TVCommonLog.i(TAG, "ErrorViewModel onRetryClick");
                hideError();
                startLoading();
                MainThreadUtils.removeCallbacks(mInitDataRunnable);
                MainThreadUtils.post(mInitDataRunnable);
                return;
            } else if (btnType == BtnType.BTN_BACK) {
                onBackPressed();
                return;
            }

            TVCommonLog.i(TAG, "onLeftBtnClickedBackend: unHandle: " + button);
        }
    };

    /**
     * Starts the clicked item's action with report parameters filled into its value map. Action id
     * 71 is handled on this page by onBackToTopEvent instead, and for ids 99 and 98 a feeds card
     * is told the player switch is ready before the action starts.
     */
    private final AbstractItemPresenter.OnItemClickListener mItemClickListener =
            new AbstractItemPresenter.OnItemClickListener() {

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, int position,
                                        int subposition) {
                    TVCommonLog.i(TAG, "clicked " + position + "_" + subposition);
                    final ComponentViewHolder itemHolder = (ComponentViewHolder) holder;
                    final Action action = itemHolder.getViewModel().resolveAction();
                    if (action != null) {
                        if (action.actionId == 71) {
                            onBackToTopEvent();
                        } else {
                            ActionValueMap actionValueMap = TvVideoUtils.toActionValueMap(action);
                            HomeDataUtils.fillReportParams(actionValueMap, action.actionId, itemHolder.getViewModel().getReportInfo(), true);
                            if (action.actionId == 99 || action.actionId == 98) {
                                if (itemHolder.getViewModel() instanceof HomeFeedsCardViewModel) {
                                    ((HomeFeedsCardViewModel) itemHolder.getViewModel()).onPlayerSwitchReady();
                                }
                            }
                            FrameManager.getInstance().startAction(SelectionActivity.this,
                                    action.getActionId(), actionValueMap);
                        }
                    } else {
                        TVCommonLog.i(TAG, "[framemgr] clicked " + position + "_" + subposition
                                + " action = null");
                    }
                }
            };

    /**
     * Skipped when AppStartInfoProvider reports a trim-memory level of 40 or more;
     * changeBgDrawable and changeForegroundBg use the same guard.
     */
    public void changeBg(String url) {
        if (AppStartInfoProvider.getInstance().getTrimMemoryLevel() >= 40) {
            TVCommonLog.i(TAG, "changeBgDrawable url lowMemory!");
            return;
        }
        TVCommonLog.i(TAG, "onChangeBackground url=" + url);
        mBackgroundHelper.setBackgroundUrl(this, url);
    }

    public void changeBgDrawable(Drawable bgDrawable) {
        if (AppStartInfoProvider.getInstance().getTrimMemoryLevel() >= 40) {
            TVCommonLog.i(TAG, "changeBgDrawable drawable lowMemory!");
            return;
        }
        TVCommonLog.i(TAG, "changeBgDrawable");
        mBackgroundHelper.updateBackground(this, bgDrawable);
    }

    /**
     * Besides the memory guard, this needs a display at least 1080 pixels tall; on a
     * 720-pixel-tall screen it returns early and no foreground is loaded.
     */
    public void changeForegroundBg(String url, int ctrl) {
        if (AppStartInfoProvider.getInstance().getTrimMemoryLevel() >= 40) {
            TVCommonLog.i(TAG, "changeForegroundBg url lowMemory!");
            return;
        }
        int sh = getResources().getDisplayMetrics().heightPixels;
        if (sh < 1080) {
            TVCommonLog.i(TAG, "changeForegroundBg ignore sh=" + sh);
            return;
        }
        TVCommonLog.i(TAG, "changeForegroundBg url=" + url);
        mBackgroundHelper.loadBackgroundUrl(this, url, ColorParser.parseCtrlColor(ctrl));
    }

    /**
     * A Menu press is not dispatched at all while the player is full screen. For the up key, when
     * the status bar is hidden and this is not a rank list, the first press on the banner or
     * header line passes through and every following press plays a whole-page bounce and is
     * consumed. For example, with the banner focused, the first press gives count 1 and passes,
     * the second gives count 2 and bounces.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (BaseLifecycleManager.isFullScreen()) {
                return false;
            }
        }

        boolean isUpKeyEvent;
        isUpKeyEvent = isStatusBarVisible() || mIsRankList;

        if (!isUpKeyEvent && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            boolean bannerFocused = mBannerViewModel != null && mBannerViewModel.getActiveViewModel() != null
                    && mBannerViewModel.getActiveViewModel().getRootView().isFocused();
            // The header line only counts when there is no active banner view, matching which of
            // the two sits directly above the list.
            boolean headerLineFocused = (mBannerViewModel == null || mBannerViewModel.getActiveViewModel() == null)
                    && mHeaderLineViewModel != null && mHeaderLineViewModel.getRootView().hasFocus();
            if (!bannerFocused && !headerLineFocused) {
                mUpKeyCount = 0;
                return super.dispatchKeyEvent(event);
            }

            // Only key-down events raise the count; key-up events of the same press fall through
            // to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN && ++mUpKeyCount > 1) {
                BoundItemAnimator.animate(mContentView, BoundItemAnimator.Boundary.UP_ALL);
                return true;
            }
        } else {
            mUpKeyCount = 0;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取当前页的频道id
     */
    public String getAreaId() {
        // Returns the adapter's channel id, or an empty string when the adapter or its id is null.
        String id = "";
        if (mDataAdapter != null) {
            String styleId = mDataAdapter.getChannelId();
            if (styleId != null) {
                id = styleId;
            }
        }
        return id;
    }

    @Override
    protected String getDTReportPageId() {
        // Two known channel ids map to their own report page ids; every other id reports as the
        // generic area frame page.
        if (TextUtils.equals(mChannelId, "cast_local_page")) {
            return "page_project_carry";
        } else if (TextUtils.equals(mChannelId, "page_sec_ranklist")) {
            return "page_sec_ranklist";
        }
        return "page_list_areaframe";
    }

    public AreaLineDataAdapter getDataAdapter() {
        return mDataAdapter;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected Action getFocusAction() {
        // Gives the focused item's action only while focus is inside the row list; focus in the
        // status bar or on the banner gives null.
        if (mVerticalRowView != null && mVerticalRowView.hasFocus()) {
            return FocusActionHelper.getFocusedAction(mVerticalRowView);
        }
        return null;
    }

    @Override
    public String getPageSourceForAd() {
        return "7";
    }

    @Override
    protected String getPathName() {
        return "SelectionActivity";
    }

    @Override
    public OnPageScrollListener getOnPageScrollListener() {
        return mPageScrollListener;
    }

    public void handleTopMargin(@Nullable GridInfo gridInfo, @Nullable ItemInfo footerInfo,
                                @Nullable LineInfo headerLineInfo) {
        // Uses the current status bar visibility; this runs after each new first page and when the
        // status bar's visibility actually flips.
        updateLayout(gridInfo, footerInfo, headerLineInfo, isStatusBarVisible());
    }

    /**
     * Chooses the calibrator's layout type by precedence: first-line banner (4), banner grid (1),
     * footer with a non-zero view type (2), else 0 unless this is a rank list. A header line then
     * applies type 3 on top. For example, grid info plus a header line applies type 1 and then
     * type 3. The scroll listener is this whenever a top element exists, otherwise only while the
     * status bar is visible.
     */
    private void updateLayout(@Nullable GridInfo gridInfo, @Nullable ItemInfo footerInfo,
                              @Nullable LineInfo headerLineInfo,
                              boolean isInRich) {
        if (mHasFirstLineBanner) {
            mLayoutCalibrator.setRichTop(mFirstLineOffsetDesignPx);
            mLayoutCalibrator.updateTypeAndStatusBar(4, isInRich);
            mPageScrollListener = this;
        } else if (gridInfo != null) {
            // The banner gets the full grid info on first creation; after that only its favorite
            // text is refreshed from the new grid.
            if (mBannerViewModel == null) {
                getBannerViewModel().setGridInfo(gridInfo);
            } else {
                getBannerViewModel().updateFavoriteText(gridInfo);
            }
            mLayoutCalibrator.updateTypeAndStatusBar(1, isInRich);
            mPageScrollListener = this;
        } else if (footerInfo != null && footerInfo.view.viewType != 0) {
            getFooterViewModel().updateItemInfo(footerInfo);
            mLayoutCalibrator.updateTypeAndStatusBar(2, isInRich);
            mPageScrollListener = this;
        } else {
            // no header banner and no header line banner and no footer banner,
            // reset order of selector according status bar
            if (!mIsRankList) {
                mLayoutCalibrator.updateTypeAndStatusBar(0, isInRich);
            }
            mPageScrollListener = isInRich ? this : null;
        }

        if (headerLineInfo != null) {
            getHeaderLineViewModel().onBindLineInfo(headerLineInfo);
            mLayoutCalibrator.updateTypeAndStatusBar(3, isInRich);
            mPageScrollListener = this;
        }

        // Alignment is reset when the calibrator reports align type 0 after the steps above.
        if (mLayoutCalibrator.getAlignType() == 0) {
            mLayoutCalibrator.resetAlign();
        }

        // block the up key when nothing above the list can take the focus
        boolean blockUp = true;
        // Up stays open only while an active banner view or visible header-line children can take
        // focus above the list.
        if (mBannerViewModel != null && mBannerViewModel.getActiveViewModel() != null) {
            blockUp = false;
        } else if (mHeaderLineViewModel != null && mHeaderLineViewModel.isChildrenVisible()) {
            blockUp = false;
        }
        mVerticalRowView.setBlockingDirection(blockUp, View.FOCUS_UP);
    }

    /**
     * Creates the header line on first use. Its container is emptied before the root is added so
     * it holds only this view. Its style comes from the channel id, the VIP flag or HomeActivity's
     * type for that channel, and the header group's style id when a group exists.
     */
    private LineViewModel getHeaderLineViewModel() {
        if (mHeaderLineViewModel == null) {
            AutoConstraintLayout parent = findViewById(R.id.header_line_container);
            parent.setVisibility(View.VISIBLE);
            mHeaderLineViewModel = new LineViewModel();
            mHeaderLineViewModel.onCreateView(parent);
            parent.removeAllViews();
            parent.addView(mHeaderLineViewModel.getRootView());
            mHeaderLineViewModel.setOnClickListener(this::onHeaderLineClick);
            mHeaderLineViewModel.bind(this);
            GroupInfo groupInfo = mDataAdapter.getHeaderGroup();
            mHeaderLineViewModel.setStyle(mDataAdapter.getChannelId(), mDataAdapter.isVip() ? UiType.UI_VIP :
                    HomeActivity.getUiTypeByChannelId(mDataAdapter.getChannelId()), groupInfo == null ? null : groupInfo.style_id, null);
        }
        return mHeaderLineViewModel;
    }

    private void onHeaderLineClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        Action action = mHeaderLineViewModel.resolveAction();
        if (action != null) {
            FrameManager.getInstance().startAction(SelectionActivity.this, action.getActionId(),
                    TvVideoUtils.toActionValueMap(action));
        } else {
            TVCommonLog.i(TAG, "[framemgr] clicked mHeaderLineViewModel action = null");
        }
    }

    /**
     * Creates the footer on first use in the same way as the header line, always with the normal
     * UI type and no style id.
     */
    private TitleViewModel getFooterViewModel() {
        if (mFooterViewModel == null) {
            AutoConstraintLayout parent = findViewById(R.id.footer_container);
            parent.setVisibility(View.VISIBLE);
            mFooterViewModel = new TitleViewModel();
            mFooterViewModel.onCreateView(parent);
            parent.removeAllViews();
            parent.addView(mFooterViewModel.getRootView());
            mFooterViewModel.bind(this);
            mFooterViewModel.setStyle("", UiType.UI_NORMAL, null, null);
        }
        return mFooterViewModel;
    }

    /**
     * Back closes the rich status bar only when it is showing and focus is inside the status bar
     * root; the press is then consumed.
     */
    private boolean handleStatusBarBack() {
        if (mTvStatusBar != null && mTvStatusBar.isRichBarShowing() && mStatusBarRoot != null
                && mStatusBarRoot.hasFocus()) {
            mTvStatusBar.hideRichBar();
            return true;
        }
        return false;
    }

    /**
     * Never creates the error view model; it unbinds only one that exists and is bound.
     */
    public void hideError() {
        if (mErrorViewModel != null && mErrorViewModel.isBound()) {
            getErrorViewModel().unbind(this);
        }
    }

    @Override
    public boolean isLongScrolling() {
        return mLongScrolling;
    }

    @Override
    public boolean isScrolling() {
        return mScrolling;
    }

    @Override
    public boolean isShow() {
        return super.isShow();
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    /**
     * 首次请求数据使用的url
     */
    public String makeRequestUrl() {
        // With a license id, the base URL uses the license's CGI prefix plus the fixed waterfall
        // path; otherwise it uses CgiUrls.homeRealWaterfallSpecUrl. mExtraData is handed to
        // TvVideoUtils.makeRequestUrl, and the history parameter is appended last.
        if (!TextUtils.isEmpty(mDataAdapter.licenseId)) {
            String url = TvVideoUtils.makeRequestUrl(GlobalCompileConfig.getCGIPrefix(mDataAdapter.licenseId) + "/i-tvbin/qtv_video/home_page/hp_real_waterfall?format=jce&req_type=spec", mExtraData) + HomeUrlUtils.getHasHistoryParam();
            TVCommonLog.i(TAG, "makeRequestUrl " + url);
            return url;
        }
        String url = TvVideoUtils.makeRequestUrl(CgiUrls.homeRealWaterfallSpecUrl, mExtraData) + HomeUrlUtils.getHasHistoryParam();
        TVCommonLog.i(TAG, "makeRequestUrl " + url);
        return url;
    }

    /**
     * Reloads the first page only when AccountRefreshUtils says this channel needs it for the
     * event's name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatusChanged(StateHolder e) {
        if (!AccountRefreshUtils.isHomeNeedRefresh(mChannelId, e.getName())) {
            TVCommonLog.i(TAG, "onAccountChangedEvent not refresh SelectionActivity");
            return;
        }
        mDataAdapter.requestData(makeRequestUrl(), true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAsyncDataUpdateEvent(ToggleState event) {
        TVCommonLog.i(TAG, "onAsyncDataUpdateEvent channelId=" + mChannelId);
        // Passes the event's group key and load-more flag on to the adapter; the list is notified
        // later through onDataInfoGet.
        mDataAdapter.refreshSection(event.groupKey, event.isLoadMore());
    }

    /**
     * Back is tried on the player layer, then the status bar, then the half screen, then the list:
     * a focused list that is not at its first row jumps back to it and consumes the press. For
     * example, a focused list on row 5 goes to row 0 on the first back, and a second back reaches
     * the default handling.
     */
    @Override
    public void onBackPressed() {
        if (getPlayerLayer() != null && getPlayerLayer().handleBackPressed2()) {
            return;
        }
        if (handleStatusBarBack()) {
            return;
        }
        if (halfScreenCheck()) {
            return;
        }
        int count = mDataAdapter.getCount();
        int selected;
        boolean consumed = false;
        if (count != 0 && mVerticalRowView != null) {
            selected = mVerticalRowView.getSelectedPosition();
            if (!mVerticalRowView.isAtFirstPosition() && mVerticalRowView.hasFocus()) {
                mVerticalRowView.resetSelectionToFirst();
                consumed = true;
            }
            TVCommonLog.i(TAG, "onBackPressed SelectedPosition = " + selected);
        }
        if (consumed) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Posts, after 20 ms, a synthetic BACK key down and up through dispatchKeyEvent, so
     * onBackPressed's back-to-first-row path runs. If the list is already at its first row, that
     * same press falls through to the default back handling.
     */
    public void onBackToTopEvent() {
        TVCommonLog.i(TAG, "onBackToTopEvent");
        if (isShow() && mVerticalRowView != null) {
            MainThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
            }, 20L);
        }
    }

    /**
     * The order matters: extras are read before the adapter is built because it needs the channel
     * id, and initUI runs before setCallback and requestData so that mRowAdapter and the row view
     * exist when a result arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterfaceTools.getEventBus().register(this);
        TVCommonLog.i(TAG, "SelectionActivity onCreate");
        mScreenSize = ScreenUtils.getScreenSize(this);
        // Without extras, the channel id stays empty, the status bar stays on and the page is not
        // a rank list.
        mExtraData = (ActionValueMap) getIntent().getSerializableExtra("extra_data");
        if (mExtraData != null) {
            mChannelId = mExtraData.getString("area_id", "");
            mNeedStatusBar = TvVideoUtils.parseBoolean(mExtraData.get("need_status_bar"), true);
            mIsRankList = TvVideoUtils.parseBoolean(mExtraData.get("is_rank_list"), false);
        }
        mDataAdapter = createDataAdapter(mChannelId);

        if (!isIgnoreDatongPgin()) {
            DatongReportHelper.setPageIdOnMain(this, getDTReportPageId());
        }
        mInitDataRunnable = new RefreshRunnable(this);
        mRecycledViewPool = ModelRecycleUtils.getPool(this);
        setScrolling(false);
        initUI();
        mDataAdapter.setCallback(this);
        mDataAdapter.setPageKey("selection_" + mChannelId);
        // Rank lists ask the adapter to reset its cache.
        mDataAdapter.setShouldResetCache(mIsRankList);
        DialogFragmentManager.injectIntoActivity(this, true);
        requestData();
    }

    /**
     * A protected hook for a subclass to supply its own adapter; this version passes false and the
     * channel id.
     */
    protected AreaLineDataAdapter createDataAdapter(@NonNull String channelId) {
        return new AreaLineDataAdapter(false, channelId);
    }

    @Override
    public void onDataInfoError(String url, TVErrorUtil.TVErrorData e, boolean isNewData) {
        // The error screen appears only when no rows are loaded; failures of later pages are only
        // logged. A null error is replaced by an empty TVErrorData.
        TVCommonLog.e(TAG, "onDataInfoError:" + (e == null ? "null" : e.errCode + " " + e.errMsg));
        if (mDataAdapter.getCount() == 0) {
            stopLoading();
            showError(e == null ? new TVErrorUtil.TVErrorData() : e);
        }
    }

    @Override
    public void onDataInfoGet(boolean isNewData, int size, AsyncLineUpdateIndexInfo asyncLineUpdateIndexInfo, boolean isAsyncData) {
        TVCommonLog.i(TAG, "onDataInfoGet lineSize=" + size + ", newRequest=" + isNewData);
        // A positive pay source from the data is used; any other value falls back to 797. onResume
        // applies the same rule.
        if (mDataAdapter.getPaySource() > 0) {
            VipSourceManager.getInstance().setSelectionSecondSource(mDataAdapter.getPaySource());
        } else {
            VipSourceManager.getInstance().setSelectionSecondSource(797);
        }
        mHasPageData = true;

        // A new first page rebuilds everything: banner flag, row styling, top layout and backdrop,
        // then a full list refresh and selection of the first row.
        if (isNewData) {
            mHasFirstLineBanner = mDataAdapter.isFirstItemViewType169();
            mRowAdapter.setStyleId(mDataAdapter.getChannelId());
            mRowAdapter.setVip(mDataAdapter.isVip());
            handleTopMargin(mDataAdapter.getBannerGrid(), mDataAdapter.getChannelEntry(), mDataAdapter.getHeaderLine());
            applyBackgroundPic(mDataAdapter.getBackgroundPic());
            stopLoading();
            mRowAdapter.notifyDataChanged();
            mVerticalRowView.resetSelectionToFirst();
            // player layer hidden
            if (getPlayerLayer() == null || getPlayerLayer().getVisibility() == View.INVISIBLE
                    || getPlayerLayer().getVisibility() == View.GONE) {
                mVerticalRowView.requestFocus();
            }
        } else {
            // Range info is applied as change, then insert, then remove notifications, each only
            // when its range is given.
            if (asyncLineUpdateIndexInfo != null) {
                if (asyncLineUpdateIndexInfo.changedRange != null) {
                    mRowAdapter.notifyItemsChanged(asyncLineUpdateIndexInfo.changedRange.start,
                            asyncLineUpdateIndexInfo.changedRange.count);
                }
                if (asyncLineUpdateIndexInfo.addedRange != null) {
                    mRowAdapter.notifyItemsInserted(asyncLineUpdateIndexInfo.addedRange.start,
                            asyncLineUpdateIndexInfo.addedRange.count);
                }
                if (asyncLineUpdateIndexInfo.removedRange != null) {
                    mRowAdapter.notifyItemsRemoved(asyncLineUpdateIndexInfo.removedRange.start,
                            asyncLineUpdateIndexInfo.removedRange.count);
                }
            } else {
                // Without range info, the last size rows are taken as newly appended. For example,
                // 20 rows with size 8 inserts 8 rows at index 12; max keeps the start at 0 if size
                // exceeds the count.
                int startIndex = Math.max(mDataAdapter.getCount() - size, 0);
                mRowAdapter.notifyItemsInserted(startIndex, size);
                updatePlayList();
            }
        }

        if (mVerticalRowView != null) {
            // Downward focus is blocked once the adapter has no more pages, so the bottom boundary
            // bounce takes over.
            mVerticalRowView.setBlockingDirection(!mDataAdapter.hasMore(), View.FOCUS_DOWN);
        }
    }

    /**
     * Undoes onCreate and initUI: it unregisters from the event bus, stops the calibrator and
     * scroll helper, drops the pending refresh, detaches every listener and the adapter from the
     * row view, releases the view models, and releases the data adapter last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        InterfaceTools.getEventBus().unregister(this);
        SectionUpdateHelper.getInstance().removeLineInfoListener(mChannelId);

        if (mRichStatusBarMaskAnimator != null) {
            mRichStatusBarMaskAnimator.cancelAnimation();
        }
        mLayoutCalibrator.cancel();
        mScrollHelper.stop();
        MainThreadUtils.removeCallbacks(mInitDataRunnable);
        mRowAdapter.setSelectListener(null);
        mVerticalRowView.setBoundaryListener(null);
        mRowAdapter.setOnItemClickListener(null);
        mVerticalRowView.removeOnChildViewHolderSelectedListener(mRowSelectedListener);
        mVerticalRowView.setOnLongScrollingListener(null);
        mVerticalRowView.setAdapter((VerticalRowView.OuterAdapter<?>) null);
        mPageScrollListener = null;
        mRecycledViewPool.clear();
        releaseHeaderLineViewModel();
        releaseBannerViewModel();
        releaseFooterViewModel();
        releaseErrorViewModel();
        mHasPageData = false;
        mAreaShowBgColorEvent = null;
        if (mTvStatusBar != null) {
            mTvStatusBar.setCallback(null);
        }
        mDataAdapter.release();
    }

    /**
     * Each release helper unbinds only if bound, empties its container and nulls the field, so the
     * matching getter builds a fresh view model on its next call.
     */
    private void releaseBannerViewModel() {
        if (mBannerViewModel != null) {
            if (mBannerViewModel.isBound()) {
                mBannerViewModel.unbind(this);
            }
            ((AutoConstraintLayout) findViewById(R.id.banner_container)).removeAllViews();
            mBannerViewModel = null;
        }
    }

    private void releaseHeaderLineViewModel() {
        if (mHeaderLineViewModel != null) {
            if (mHeaderLineViewModel.isBound()) {
                mHeaderLineViewModel.unbind(this);
            }
            ((AutoConstraintLayout) findViewById(R.id.header_line_container)).removeAllViews();
            mHeaderLineViewModel = null;
        }
    }

    private void releaseErrorViewModel() {
        if (mErrorViewModel != null) {
            if (mErrorViewModel.isBound()) {
                mErrorViewModel.unbind(this);
            }
            mErrorViewModel = null;
        }
    }

    private void releaseFooterViewModel() {
        if (mFooterViewModel != null) {
            if (mFooterViewModel.isBound()) {
                mFooterViewModel.unbind(this);
            }
            ((AutoConstraintLayout) findViewById(R.id.footer_container)).removeAllViews();
            mFooterViewModel = null;
        }
    }

    /**
     * Takes the new extras; the channel id changes only when "area_id" is present. The report page
     * id is set again, but only the "cast_local_page" channel reloads: its header, banner and
     * footer are released, alignment reset, data cleared, the half screen hidden and the first
     * page requested again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mExtraData = (ActionValueMap) intent.getSerializableExtra("extra_data");
        if (mExtraData != null && mExtraData.containsKey("area_id")) {
            mChannelId = mExtraData.getString("area_id");
        }

        if (!isIgnoreDatongPgin()) {
            DatongReportHelper.setPageIdOnMain(this, getDTReportPageId());
        }
        if (!TextUtils.equals(mChannelId, "cast_local_page")) {
            return;
        }
        // 投屏页面释放之前的数据后重新请求
        releaseHeaderLineViewModel();
        releaseBannerViewModel();
        releaseFooterViewModel();
        mLayoutCalibrator.resetAlign();
        mDataAdapter.clearAll();
        hideHalfScreen(false);
        requestData();
    }

    @Override
    public void onPageItemSelect(int index, boolean isFirstSelection) {
        TVCommonLog.i(TAG, "onPageItemSelect selection:" + index + " isFirstSelection:" + isFirstSelection);
        // Stored for onScrollEnd. The first selection resets alignment; later ones only reset the
        // position.
        mFirstSelection = isFirstSelection;
        if (isFirstSelection) {
            mLayoutCalibrator.resetAlign();
        } else {
            mLayoutCalibrator.resetPosition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same this.toString() key as onResume's init, so each pause clears what the last
        // resume set up.
        ShortVideosDataHelper.getInstance().reset(this.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDataAdapter.getPaySource() > 0) {
            VipSourceManager.getInstance().setSelectionSecondSource(mDataAdapter.getPaySource());
        } else {
            VipSourceManager.getInstance().setSelectionSecondSource(797);
        }
        // Maps the selected row to its section so the short video helper starts from the section
        // the user last focused.
        int sectionIndex = mDataAdapter.getSectionPosition(mSelectLineIndex);
        ShortVideosDataHelper.getInstance().init(this.toString(), mDataAdapter, sectionIndex);
    }

    public void onRowSelect(int index) {
        // When syncLineAt reports the line was handled, no further page is requested.
        if (mDataAdapter.syncLineAt(index)) {
            // no need request
            return;
        }
        // Requests the next page when the selected row is within 7 rows of the end. For example,
        // with 30 rows, index 23 gives 30 >= 30 and requests, while index 22 gives 29 and does
        // not.
        if (mDataAdapter.getCount() != 0 && (index + 7) >= mDataAdapter.getCount()) {
            TVCommonLog.i(TAG, "requestOnRowSelect index:" + index);
            mDataAdapter.requestData(makeNextRequestUrl(mDataAdapter.getPageContext(), mDataAdapter.licenseId), false);
        }
    }

    /**
     * Returns an empty string when the adapter has no page context. Otherwise it builds the same
     * base as makeRequestUrl, where licenseId only decides the branch and the prefix comes from
     * the adapter's license, then appends area_id and pagecontext. Extra data and the history
     * parameter are not added here.
     */
    private String makeNextRequestUrl(String vecPageContext, String licenseId) {
        if (TextUtils.isEmpty(vecPageContext)) {
            return "";
        }
        StringBuilder url = new StringBuilder();
        if (!TextUtils.isEmpty(licenseId)) {
            url.append(GlobalCompileConfig.getCGIPrefix(mDataAdapter.licenseId) + "/i-tvbin/qtv_video/home_page/hp_real_waterfall?format=jce&req_type=spec");
        } else {
            url.append(CgiUrls.homeRealWaterfallSpecUrl);
        }
        url.append("&area_id=").append(mDataAdapter.getChannelId());

        if (!TextUtils.isEmpty(vecPageContext)) {
            url.append("&pagecontext=").append(vecPageContext);
        }
        TVCommonLog.i(TAG, "AreaLineDataAdapter::makeNextRequestUrl: " + url.toString());
        return url.toString();
    }

    /**
     * Resumes image loading paused by onScrollStart once the lifecycle is at least INITIALIZED. On
     * the first scroll end after the first selection of a first-line banner page, it measures the
     * first row's screen Y and lowers mFirstLineOffsetDesignPx by it, then reapplies type 4. For
     * example, 30 design pixels of measured offset turns 205 into 175.
     */
    public void onScrollEnd() {
        setLongScrolling(false);
        TVLifecycleDispatcher.dispatchEvent((TVLifecycleRegistry) getTVLifecycle(), TVLifecycle.EventType.ON_SCROLLING_END);

        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).resumeRequests();
        }
        if (!mFirstLineFixed && mFirstSelection && mHasFirstLineBanner) {
            int offset = mVerticalRowView.getFirstViewLocationOnScreenY();
            if (offset != 0) {
                mFirstLineOffsetDesignPx -= AutoDesignUtils.px2designpx(offset);
            }
            mLayoutCalibrator.setRichTop(mFirstLineOffsetDesignPx);
            mLayoutCalibrator.updateTypeAndStatusBar(4, isStatusBarVisible());
            mLayoutCalibrator.resetAlign();
            mFirstLineFixed = true;
            TVCommonLog.i(TAG, "onScrollEnd fixed firstLineUnFocusBanner designPx");
        }
    }

    /**
     * Pauses Glide requests while the list scrolls; onScrollEnd resumes them.
     */
    public void onScrollStart() {
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.INITIALIZED)) {
            GlideServiceHelper.getGlideService().with(this).pauseRequests();
        }
    }

    /**
     * Gives focus to the first visible sibling of the list, in child order, that accepts it,
     * skipping the status bar root and TvFocusLayout children; if the list has no ViewGroup
     * parent, the list itself gets focus. Returns false when no sibling accepts focus.
     */
    public boolean requestContentFocus() {
        ViewGroup parent = TvVideoUtils.castIfInstance(mVerticalRowView.getParent(), ViewGroup.class);
        if (parent == null) {
            TVCommonLog.i(TAG, "requestContentFocus: to verticalRowView");
            mVerticalRowView.requestFocus();
            return true;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child != null && child != mStatusBarRoot
                    && !(child instanceof TvFocusLayout)
                    && child.getVisibility() == View.VISIBLE) {
                if (child.requestFocus()) {
                    TVCommonLog.i(TAG, "requestContentFocus: child: " + child
                            + ", get focus, index: " + i + "/" + childCount);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Acts only on a change; only entering long scrolling fires a hook, and onScrollEnd is what
     * turns it off.
     */
    public void setLongScrolling(boolean longScrolling) {
        if (mLongScrolling != longScrolling) {
            mLongScrolling = longScrolling;

            if (longScrolling) {
                onLongScrollStart();
            }
        }
    }

    /**
     * Fires onScrollStart or onScrollEnd only on a real change; the call in onCreate passes false,
     * the initial value, so nothing fires there.
     */
    @Override
    public void setScrolling(boolean scrolling) {
        if (mScrolling != scrolling) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "setScrolling " + scrolling);
            }
            mScrolling = scrolling;

            if (isScrolling()) {
                onScrollStart();
            } else {
                onScrollEnd();
            }
        }
    }

    /**
     * Both loading toggles change visibility only when needed, so repeated calls are harmless.
     */
    public void startLoading() {
        if (mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void stopLoading() {
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the last background color event while the mask cannot be recolored; the status bar
     * callback applies it when the bar becomes non-empty, and it is cleared once applied and in
     * onDestroy.
     */
    public IndexHolder mAreaShowBgColorEvent = null;

    /**
     * 只处理顶层页面的背景颜色事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBg(IndexHolder areaShowBgColorEvent) {
        // Only the top activity handles this event, so pages lower in the stack keep their
        // backgrounds.
        if (FrameManager.getInstance().getTopActivity() != this) {
            return;
        }

        BackGroundPic backGroundPic = mDataAdapter.getBackgroundPic();

        // The mask is recolored at once when the status bar is visible; otherwise the event is
        // stored for later.
        if (mTopMask != null && isStatusBarVisible()) {
            mAreaShowBgColorEvent = null;
            updateMaskColor(areaShowBgColorEvent, backGroundPic);
        } else {
            mAreaShowBgColorEvent = areaShowBgColorEvent;
        }

        // The event's color never overrides an image or gradient supplied by the data; it sets the
        // backdrop only when both are missing.
        if (backGroundPic != null && !TextUtils.isEmpty(backGroundPic.picUrl)) {
            return;
        }

        if (backGroundPic != null && backGroundPic.color != null && (!TextUtils.isEmpty(backGroundPic.color.startColor)
                && !TextUtils.isEmpty(backGroundPic.color.endColor))) {
            return;
        }

        // The data's muted color wins over the event's index; a parse failure is logged and leaves
        // the backdrop unchanged.
        if (backGroundPic != null && !TextUtils.isEmpty(backGroundPic.bgMutedColor)) {
            try {
                mBackgroundHelper.updateBackground(this, new ColorDrawable(CssColorHelper.parseColor(backGroundPic.bgMutedColor)));
            } catch (Exception e) {
                TVCommonLog.e(TAG, "showBg " + e.getMessage());
            }
        } else {
            mBackgroundHelper.updateBackground(this, new ColorDrawable(areaShowBgColorEvent.index));
        }
    }

    /**
     * Takes the color from the data's muted color when set, otherwise from the holder's index; -1
     * means no usable color, so an unparsable muted color also ends here.
     */
    public void updateMaskColor(IndexHolder indexHolder, BackGroundPic backGroundPic) {
        int bingMutedColor = -1;

        if (backGroundPic != null && !TextUtils.isEmpty(backGroundPic.bgMutedColor)) {
            try {
                bingMutedColor = CssColorHelper.parseColor(backGroundPic.bgMutedColor);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "updateMaskColor " + e.getMessage());
            }
        } else if (indexHolder != null) {
            bingMutedColor = indexHolder.index;
        }

        if (bingMutedColor == -1) {
            TVCommonLog.i(TAG, "updateMaskColor bgMutedColor invalid!");
            return;
        }

        // Stops run bottom to top from transparent to the color offset by 0x80000000 and then by
        // 0xFF000000. For example, index 0x00112233 gives 0, 0x80112233 and 0xFF112233.
        int[] colors = new int[]{0, 0x80000000 + bingMutedColor, 0xFF000000 + bingMutedColor};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        ViewCompat.setBackground(mTopMask, drawable);

    }

    /**
     * Runs only while resumed, after appended rows arrive. It hands the selected section's short
     * videos to the current player, but only when that player is an initialized
     * ShortVideoPlayerFragment marked special type one and PlayerUtils reports a short video.
     */
    public void updatePlayList() {
        if (!getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
            return;
        }
        AbstractPlayerFragment playerFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        boolean isSamePlayer = PlayerUtils.isCurrentShortVideo();
        boolean isSpecialType = (isSamePlayer && playerFragment instanceof ShortVideoPlayerFragment && ((ShortVideoPlayerFragment) playerFragment).isSpecialTypeOne());
        if (playerFragment != null && isSpecialType && !playerFragment.isUninitialized()) {
            int sectionIndex = mDataAdapter.getSectionPosition(mSelectLineIndex);
            ((ShortVideoPlayerFragment) playerFragment).setVideos(ShortVideosDataHelper.getInstance().getShortVideos(sectionIndex), null, true);
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "updatePlayList mFragment == null ?" + (playerFragment == null) + " isSamePlayer == " + isSamePlayer);
            }
        }
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        // Each of the four observer methods delegates to PlayerLifecycles, keyed by this activity.
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public int getActionId() {
        return 35;
    }

    @Override
    public void onPageScrollStateChanged(int newState) {
    }

    /**
     * Does nothing here; setLongScrolling calls it on entering long scrolling, so an override
     * receives that transition.
     */
    public void onLongScrollStart() {
    }

    @Override
    public void onUserInteraction() {
        // SilentCallMonitor is told about the interaction before the default handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }

    private boolean isStatusBarVisible() {
        // The root is GONE when the bar is not needed or its response was empty, so both cases
        // count as hidden.
        return mStatusBarRoot != null && mStatusBarRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Holds the activity weakly, so the row view keeping this listener does not keep a finished
     * activity alive. Stop is ignored because scroll end is handled through setScrolling and
     * onScrollEnd.
     */
    private static class LongScrollCallback implements LongPressScrollHelper.LongScrollListener {

        private final WeakReference<SelectionActivity> activityRef;

        public LongScrollCallback(SelectionActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onLongScrollingStart() {
            SelectionActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.setLongScrolling(true);
        }

        @Override
        public void onLongScrollingStop() {
            // ignore
        }
    }

    /**
     * Holds the activity weakly, so a posted retry that runs after the activity is gone does
     * nothing; onDestroy also removes it from the main thread queue.
     */
    private static class RefreshRunnable implements Runnable {
        WeakReference<SelectionActivity> activityRef;

        public RefreshRunnable(SelectionActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            SelectionActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Repeats the first-page request with the current extras and license.
            activity.getDataAdapter().requestData(activity.makeRequestUrl(), true);
        }
    }

    /**
     * The calibrator is built on the content frame before the layout is inflated into it, with
     * child clipping off so scaled or bounced items can draw past their bounds. The list shares
     * the recycled pool, runs with no item animator, starts focused on row 0, item 0, and rank
     * lists lose their bottom margin and padding.
     */
    private void initUI() {
        mContentView = (ViewGroup) findViewById(android.R.id.content);
        mContentView.setClipChildren(false);
        mContentView.setClipToPadding(false);
        mLayoutCalibrator = new SelectionPageLayoutCalibrator(mContentView);
        mLayoutCalibrator.setIsRankList(mIsRankList);
        setContentView(ResourceIds2.activity_selection);
        mLoadingView = (TVLoadingView) findViewById(R.id.loading_view);

        enablePlayerLayer();

        initStatusBar2();

        mBackgroundHelper.init(this, R.drawable.selection_background);

        mRowAdapter = new HomeLineAdapter(SelectionActivity.this, mDataAdapter, "", mRecycledViewPool);
        mRowAdapter.setOnItemClickListener(mItemClickListener);

        mVerticalRowView = (VerticalRowView) findViewById(R.id.vertical_row_view);
        mVerticalRowView.setHandledBackToTop(false);
        mVerticalRowView.setRecycledViewPool(mRecycledViewPool);
        mVerticalRowView.setItemAnimator(null);
        mVerticalRowView.setAdapter(mRowAdapter);
        mVerticalRowView.setBoundaryListener(mBoundaryListener);
        mVerticalRowView.setExtraLayoutSpace(EXTRA_LAYOUT_SPACE);

        mVerticalRowView.addOnChildViewHolderSelectedListener(mRowSelectedListener);
        mScrollHelper.start(mVerticalRowView, SelectionActivity.this, SelectionActivity.this);
        // 请求焦点，默认选中第一行的第一个
        mVerticalRowView.requestFocus();
        mVerticalRowView.setSelectedPositionWithSub(0, 0);
        mLongScrollListener = new LongScrollCallback(this);
        mVerticalRowView.setOnLongScrollingListener(mLongScrollListener);

        if (mIsRankList) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mVerticalRowView.getLayoutParams();
            lp.bottomMargin = 0;
            mVerticalRowView.setLayoutParams(lp);
            mVerticalRowView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * When the status bar is not needed, the root and mask are hidden and mTvStatusBar stays
     * unset, so the null checks elsewhere skip it. Otherwise the rich bar listener drives the mask
     * animation and calibrator alignment, and hands focus back to the content when the bar hides.
     */
    private void initStatusBar2() {
        mStatusBarRoot = (RichStatusBarLayout) findViewById(R.id.status_bar_root);
        mTopMask = (TVCompatImageView) findViewById(R.id.top_mask);

        TVCommonLog.i(TAG, "initStatusBar() mNeedStatusBar: " + mNeedStatusBar);
        if (!mNeedStatusBar) {
            mStatusBarRoot.setVisibility(View.GONE);
            mTopMask.setVisibility(View.GONE);
            return;
        }
        mTvStatusBar = StatusBarFactory.createDefaultStatusBar(this, mStatusBarRoot, mExtraData, true);
        mTvStatusBar.setEnableRichStatusBar(true, false);

        mRichStatusBarMaskAnimator = new StatusBarVisibilityHelper(mMaskViewProvider);
        mTvStatusBar.setRichListener(new StatusBarVisibleListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                TVCommonLog.i(TAG, "onRichStatusBarVisibleChange() called with: visible = [" + visible + "]");
                if (mRichStatusBarMaskAnimator != null) {
                    mRichStatusBarMaskAnimator.setVisible(visible);
                }
                if (mLayoutCalibrator != null) {
                    mLayoutCalibrator.alignStatusBarInRich(visible);
                }
                if (!visible) {
                    requestContentFocus();
                }
            }
        });

        // An empty response hides the bar and mask; a non-empty one shows them and recolors the
        // mask from the stored event. The top layout is rebuilt only after page data exists and
        // the root's visibility actually changed.
        mTvStatusBar.setCallback(new StatusBar.StateCallback() {
            @Override
            public void onVisibleChanged(boolean isEmptyResponse) {
                TVCommonLog.i(TAG, "onEmptyResponseChanged() isEmptyResponse = [" + isEmptyResponse + "]");
                int oldVisible = mStatusBarRoot.getVisibility();
                mStatusBarRoot.setVisibility(isEmptyResponse ? View.GONE : View.VISIBLE);
                boolean visibilityChanged = (oldVisible != mStatusBarRoot.getVisibility());
                if (mTopMask != null) {
                    mTopMask.setVisibility(isEmptyResponse ? View.GONE : View.VISIBLE);
                    if (!isEmptyResponse) {
                        updateMaskColor(mAreaShowBgColorEvent, mDataAdapter.getBackgroundPic());
                    }
                }
                mTvStatusBar.setUserVisible(!isEmptyResponse);
                if (mHasPageData && visibilityChanged) {
                    handleTopMargin(mDataAdapter.getBannerGrid(), mDataAdapter.getChannelEntry(), mDataAdapter.getHeaderLine());
                }
            }
        });
        StatusBarFactory.setCmsRequestPage(mTvStatusBar, "SELECTIONPAGE");
        StatusBarFactory.setPage(mTvStatusBar, "SELECTIONPAGE");
    }

    /**
     * A "license" extra is moved onto the adapter and removed from mExtraData before
     * makeRequestUrl hands that map on. Any visible error is hidden and loading shown before the
     * first-page request.
     */
    private void requestData() {
        if (mExtraData != null) {
            if (mExtraData.containsKey("license")) {
                mDataAdapter.licenseId = mExtraData.getString("license");
                mExtraData.remove("license");
            }
        }
        if (!TextUtils.isEmpty(mChannelId)) {
            DatongReportHelper.reportPageParam(this, mChannelId, "0");
        }
        hideError();
        startLoading();
        mDataAdapter.requestData(makeRequestUrl(), true);
    }

    /**
     * Data is set before binding and the retry and back callback after it; focus then moves to the
     * error view so the remote can reach its buttons.
     */
    private void showError(TVErrorUtil.TVErrorData data) {
        getErrorViewModel().setData(data);
        getErrorViewModel().bind(this);
        getErrorViewModel().setErrorCallback(mErrorListener);
        if (getErrorViewModel() != null && getErrorViewModel().getRootView() != null) {
            getErrorViewModel().getRootView().requestFocus();
        }
    }

    /**
     * Only while resumed: finds the row of the reported video and requests the next page when that
     * row is within 7 rows of the end, the same threshold as onRowSelect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoRequestNextPage(LabelCount labelCount) {
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED)) {
            String currentVid = labelCount.label;
            int[] currentPosition = mDataAdapter.findVideoPosition(currentVid, false);
            int line = currentPosition[0];
            int item = currentPosition[1];
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "autoRequestNextPage currentVid=" + currentVid + ",currentPosition=" + line + " " + item);
            }

            // request data if needed
            if (mDataAdapter.getCount() != 0 && (line + 7) >= mDataAdapter.getCount()) {
                mDataAdapter.requestData(makeNextRequestUrl(mDataAdapter.getPageContext(), mDataAdapter.licenseId), false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoScrollToNextLine(ScrollToLineEvent event) {
        if (getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.RESUMED) && mVerticalRowView != null) {
            String currentVid = event.vid;
            int[] currentPosition = mDataAdapter.findVideoPosition(currentVid, false);
            int line = currentPosition[0];
            int item = currentPosition[1];
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "mVerticalRowView currentPosition= " + line + " " + item + "," + event.state + ", vid=" + currentVid);
            }

            // Moves the selection only when the video is found, the event's state is 0 and it is
            // marked full; otherwise the event is only logged.
            if (line == -1 || item == -1 || event.state != 0 || !event.isFull) {
                TVCommonLog.i(TAG, "autoScrollToNextLine State Wrong " + event.vid + " isFull= " + event.isFull);
                return;
            }
            mVerticalRowView.setSelectedPosition(line);
        }
    }
}
