/*
 * Drives the header of a detail page: the embedded mini player area (or a static poster when mini
 * play is off), the title, follow and language buttons, an intro card, a row of tag items and a
 * row of function buttons. New page data arrives in onDataReady, which rebuilds every header part
 * in a fixed order. Playing-position LiveData from video list models and polling LiveData feed
 * back into the button row and tip text through setCurrentVideo and updateLiveTips. The instance
 * is registered on the event bus only while the header is visible, so follow, back-to-top and
 * no-data events reach it only then. Clicks all go through onClick, which stores the chosen
 * ItemInfo before calling the base class.
 */
package app.detail.funcbtn;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import app.viewstate.DetailHeaderInfo;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.liveDetails.PollingInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BrandInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LanguageInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.util.ViewUtils;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.lanvenex.video.widget.ItemViewHolder;
import com.lanvenex.video.widget.component.ComponentLayoutManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.yjview.VideoFeedsPlayerPosterComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.detail.dialog.CoverProfileFragmentDataWrapper;
import com.tencent.qqlivetv.detail.event.ActionEvent;
import com.tencent.qqlivetv.detail.event.LegacyFlagEvent;
import com.tencent.qqlivetv.detail.event.PollingStatusChangedEvent;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.solrania.HalfScreenCoverProfileFragment;
import com.tencent.qqlivetv.detail.utils.PlayerAnchorLogic;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.widget.EmptyAccessibilityDelegate;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.DebugHelper2;
import com.tencent.qqlivetv.utils.ThrottleTimer;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

import app.config2.PlayerAnchorHelper;
import app.databinding.FullDetailBinding;
import app.item.CardLayout;
import app.item.DetailReportSink;
import app.detail2.BackToTopEvent;
import app.detail2.BaseViewModel;
import app.detail2.CardLayouts;
import app.detail2.DetailPageUtils;
import app.detail2.DetailReportManager;
import app.detail2.ListUtils;
import app.detail4.DetailBasePageFragment;
import app.dialog3.LanguageSwitchDialogFragment;
import app.follow.event.PassThroughTwentySeven;
import app.follow.event.TitlePair;
import app.model.line.VideoDataListModel2;
import ad2.TVMediaPlayerUtils;
import app.uikit.model.ModelCollection;
import app.uikit.model.ModelDelegateListener;
import app.uikit.model.ModelLifecycleRegistry;
import app.ui.LegacyItemAdapter;
import app.ui.VoiceControl2;
import app.window.anchor.WindowAnchorListener;
import app.window.anchor.WindowTypeListener;

import account.strike.AccountStrikeStats;

import style.parse.BackgroundStyle;
import style.parse.StyleInfoParser;
import style.parse.TextStyle;

import collection.ArrayMap2;
import collection.ObserverSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 详情页Header的迷你播放主模型
 */
public class DetailHeaderTinyPlayViewModel extends DetailPlayerBaseViewModel
    implements ReportingClickListener.Host, ViewHolderEventListener.Host, FunctionButtonAdapter.HolderAttachCallback {

    /**
     * Maps each video list model to the observer bound on its playing-position LiveData.
     * onPlayInfoChanged compares this map with each new model list, so observers of models that
     * stay are kept and only added or dropped models are bound or unbound.
     */
    private final ArrayMap2<VideoDataListModel2, Observer<Integer>> videoObservers = new ArrayMap2<>();

    /**
     * The identity hash in the tag lets log lines from several header instances be told apart.
     */
    public final String logTag10 = "DetailHeaderTinyPlayViewModel_" + hashCode();

    /**
     * Holds the child nodes and adapters so that binding (through the delegate listener added in
     * onCreateView) and style changes (applyStyle in onDataChanged) reach all of them together.
     */
    private final ModelLifecycleRegistry nodeManager = new ModelLifecycleRegistry();
    /**
     * Backs the follow button; attached to or detached from the constraint layout by
     * updateFollowButton depending on config and data.
     */
    public DetailReportSink followNode;
    /**
     * introNode backs the language switch button and is attached only when a matching language
     * exists; extraNode backs the intro card, which opens the cover profile and is always in the
     * layout.
     */
    private DetailReportSink introNode, extraNode;

    /**
     * Poster shown in hiveView2 when mini play is off; created once in initPosterComponent and
     * restyled by setupPosterComponent on each lifecycle update.
     */
    private VideoFeedsPlayerPosterComponent posterComponent;

    /**
     * Both adapters are created lazily and kept for the life of the model, so onStop2 can detach
     * them from the grids and updateLifecycleState can reattach the same instances.
     */
    private LegacyItemAdapter buttonAdapter = null;
    private ItemInfoComparator coverAdapter = null;

    public FullDetailBinding binding;
    /**
     * Handed to the player through getPlayerConfig and removed from the fragment when the header
     * hides or mini play is turned off.
     */
    private WindowStateListener windowListener = new WindowStateListener();
    /**
     * pageName and position are filled only once, from the first report data in reportElement that
     * carries them; later reports leave them as they are.
     */
    private String pageName = "";
    private String position = "";
    /**
     * Cover id of the current page data; used for follow records, language matching and filtering
     * follow events.
     */
    private String cid = null;

    /**
     * Recomputed from the page state by canPlayNow at several points; the countdown reaching zero
     * and a live status of 2 force it to true.
     */
    public boolean isAbleToPlay = true;    // 是否允许播放

    /**
     * Bound to the page's polling LiveData by observePollingInfo; each emission goes through
     * updateLiveTips.
     */
    private final Observer<PollingInfo> pollingObserver = info -> updateLiveTips(info);
    /**
     * Last live_status from polling. Zero disables filtering in filterButtons, and onStop2 resets
     * it to zero.
     */
    private int liveStatus;
    /**
     * Set only through setCurrentVideo; its button tips feed the function button row and the tip
     * text under the action button.
     */
    private volatile Video currentVideo = null;        // 播放列表中当前播放的视频
    private VideoDataListModel2 currentModel = null;
    /**
     * Last report info given to reportElement, returned by getReportInfo4.
     */
    private volatile ReportInfo reportInfo = null;

    /**
     * The filtered button list last handed to the adapter. It is never null, so getReportInfoList
     * and onBackToTopEvent can iterate it directly.
     */
    private List<ItemInfo> functionButtons = Collections.emptyList();
    /**
     * One report entry per distinct btn_type among the tag buttons, rebuilt by buildReportInfos;
     * null when there are no tag buttons.
     */
    private List<ReportInfo> extraReportInfos = null;

    /**
     * Adapter position of the function button that should take focus, or -1 for none. Example: if
     * the third button carries the overwrite flag it becomes 2, whatever data.defaultButtonIdx
     * says.
     */
    private int defaultFocusPos = -1;

    public boolean isFollowed = false;
    /**
     * True when the title is drawn from an image. updateIntroView reads it, so updateTitle must
     * run before it.
     */
    private boolean hasCoverTitle = false;

    /**
     * Lazily created by getPlayItem and stored by onClick when the poster is clicked.
     */
    private ItemInfo playItem = null;

    /**
     * Polling info that arrived while the header was hidden; onShowStateChanged replays it once
     * the header is visible again, and only the latest one is kept.
     */
    private PollingInfo pendingPollingInfo = null;

    public String liveTips;     // 未开播时的固定Tips
    public String highlightTips;    // 高亮提示
    /**
     * Seconds left in the live countdown; the countdown task subtracts one per tick.
     */
    public long remainderTime;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once a second on the main looper: each run subtracts one, redraws the tip with the
     * formatted remainder and posts itself again. Example: starting from 3 the tip shows 2, then
     * 1, and the third run reaches 0, stops, marks playing as possible and posts
     * PollingStatusChangedEvent.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainderTime -= 1;
            // The test is <= 0, so a start value of 0 or less also stops the task on its first
            // run.
            if (remainderTime <= 0) {
                handler.removeCallbacks(countdownTask);
                isAbleToPlay = true;
                InterfaceTools.getEventBus().post(new PollingStatusChangedEvent());
            } else {
                updateLiveTipsText(liveTips, highlightTips, DetailPageUtils.formatDuration(remainderTime));
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * Module id used in every report; starts as the header id and is replaced by pageData.id in
     * onDataReady.
     */
    private String modId = "cover_details_header";

    /**
     * The model starts disabled, and onBind disables it again on every bind.
     */
    public DetailHeaderTinyPlayViewModel() {
        super("DetailHeaderTinyPlayViewModel");
        setEnabled(false);

    }

    @Override
    protected Class<DetailHeaderInfo> getDataClass() {
        return DetailHeaderInfo.class;
    }

    /**
     * Binds both grids and makes this instance the click listener of all three nodes before the
     * exposure reports, so reportCoverExposure can tag the follow node's view. When the remote
     * config does not enable following, the follow button view is hidden outright.
     */
    @Override
    protected void onBind(final TVLifecycleOwner source) {
        TVCommonLog.i(logTag10, "onBind() called with: source = [" + source + "]");
        super.onBind(source);
        setEnabled(false);
        binding.gridView2.bind();
        binding.gridView.bind();
        followNode.setOnClickListener(this);
        introNode.setOnClickListener(this);
        extraNode.setOnClickListener(this);
        reportExposureTags();
        reportCoverExposure(pageData);
        if (!DetailHeaderTinyPlayViewModel.isFollowSupported()) {
            followNode.getRootView().setVisibility(View.GONE);
        }
    }

    /**
     * Removing every pending message from the handler also stops the live countdown. isFollowed is
     * reset so that, after the next bind, a cover that is followed differs from it again and
     * updateFollowButton reports its impression anew.
     */
    @Override
    protected void onUnbind(TVLifecycleOwner source) {
        TVCommonLog.i(logTag10, "onUnbind() called with: source = [" + source + "]");
        binding.gridView2.unbind();
        binding.gridView.unbind();
        handler.removeCallbacksAndMessages(null);
        super.onUnbind(source);
        isFollowed = false;
    }

    /**
     * Restores what onStop2 removed: poster styling, the polling observer, both adapters with the
     * shared recycle pool, and data observation. The button adapter is only set when the grid
     * holds a different one.
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        setupPosterComponent();
        observePollingInfo();
        binding.gridView2.setRecycledViewPool(getRecycleModel());
        LegacyItemAdapter adapter = getButtonAdapter();
        if (binding.gridView2.getAdapter() != adapter) {
            binding.gridView2.setAdapter(adapter);
        }
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setAdapter(getItemComparator());
        observeData();
    }

    /**
     * Counterpart of updateLifecycleState. Clearing liveStatus means the buttons go unfiltered
     * until polling delivers a status again.
     */
    @Override
    protected void onStop2() {
        super.onStop2();
        invalidate();
        unobservePollingInfo();
        binding.gridView2.setAdapter(null);
        binding.gridView.setAdapter(null);
        unobserveData();
        liveStatus = 0;
    }

    /**
     * Reuses the current anchor when it already is a PlayerAnchorLogic, otherwise builds one for
     * the player fragment, and returns null when no fragment can be had. The action button becomes
     * the anchor view, and the default anchor is reset unless the page state is marked dirty.
     */
    @Override
    protected PlayerAnchorLogic buildEnterParams(Anchor currentAnchor) {
        PlayerAnchorLogic anchor;
        if (!(currentAnchor instanceof PlayerAnchorLogic)) {
            AbstractPlayerFragment playerFragment = getOrCreatePlayerFragment();
            if (playerFragment == null) {
                return null;
            } else {
                anchor = new PlayerAnchorLogic(playerFragment, false);
            }
        } else {
            anchor = (PlayerAnchorLogic) currentAnchor;
        }

        final BaseViewModel viewModel = getPageState();
        boolean resetDefaultAnchor = viewModel == null || !viewModel.dirty;
        anchor.setAnchorViewResetType(binding.actionButton, resetDefaultAnchor);
        return anchor;
    }

    @Override
    protected void onShowStateChanged(boolean canSeeMe) {
        TVCommonLog.i(logTag10, "onUserCanSeeMe() called with: canSeeMe = [" + canSeeMe + "]");
        // Playability is refreshed from the page state before anything below relies on it.
        isAbleToPlay = canPlayNow();
        if (canSeeMe) {
            DebugHelper2.dumpDelayed(getRootView(), 1000);
            // This runs on every visibility change, so registration is checked first; the follow
            // state is refreshed only on a fresh registration, because follow events posted while
            // unregistered were not received.
            if (!InterfaceTools.getEventBus().isRegistered(this)) {
                InterfaceTools.getEventBus().register(this);
                updateFollowButton(pageData); // 恢复后刷新关注状态
            }
            if (playAllowed) {
                AbstractPlayerFragment mAbstractPlayerFragment = getOrCreatePlayerFragment();
                if (isAbleToPlay) {
                    enterPlayer();
                }
                if (pageData == null) {
                    TVCommonLog.e(logTag10, "onUserCanSeeMe  mDetailHeaderInfo  is  NULL");
                    return;
                }
                boolean isPlayerFragmentInit = MediaPlayerLifecycleManager.getInstance().isPlayerLayoutReady();
                boolean isWindowPlaying = mAbstractPlayerFragment != null && mAbstractPlayerFragment.isFloatWindow();
                // Cover images are hidden only when playing is possible, the player layout is
                // ready and the player is not floating. Otherwise a non-cover header shows the
                // network poster, and a cover header shows the icon only while mock loading is
                // hidden.
                if (isAbleToPlay && isPlayerFragmentInit && !isWindowPlaying) {
                    if (binding.iconImage.getVisibility() == View.VISIBLE) {
                        binding.iconImage.setVisibility(View.INVISIBLE);
                    }
                    if (binding.networkImage.getVisibility() == View.VISIBLE) {
                        binding.networkImage.setVisibility(View.INVISIBLE);
                    }
                } else if (!pageData.isCoverHeader && !isWindowPlaying) {
                    binding.networkImage.setVisibility(View.VISIBLE);
                } else {
                    if (isMockLoadingHidden()) {
                        binding.iconImage.setVisibility(View.VISIBLE);
                    } else {
                        binding.iconImage.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // With mini play off, a cover header only needs its tip text refreshed.
                if (pageData != null && pageData.isCoverHeader) {
                    updateCoverButtonTips();
                }
            }

            // Applies polling info that arrived while the header was hidden.
            if (pageData != null && !pageData.isCoverHeader && pendingPollingInfo != null) {
                updateLiveTips(pendingPollingInfo);
            }

        } else {
            // Leaving view: the bus registration ends and the anchor listener is removed before
            // the fragment reference is dropped, so window callbacks stop reaching this header.
            InterfaceTools.getEventBus().unregister(this);
            if (playerFragment != null) {
                playerFragment.removeAnchorListener(windowListener);
                playerFragment = null;
            }

            // A cover header with mini play on keeps its icon in step with mock loading while
            // hidden.
            if (pageData != null && pageData.isCoverHeader && playAllowed) {
                if (isMockLoadingHidden()) {
                    binding.iconImage.setVisibility(View.VISIBLE);
                } else {
                    binding.iconImage.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    @Override
    protected WindowAnchorListener getPlayerConfig() {
        return windowListener;
    }

    /**
     * The divider view serves as the mock loading view for the base class.
     */
    @Override
    protected View getMockLoadingView() {
        return binding.divider;
    }

    @Override
    protected void onMockLoadingShown() {
        binding.iconImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean canPlay() {
        return isAbleToPlay;
    }

    /**
     * Shows a fallback image when playback is not possible, and does nothing when mini play is off
     * or no data is set. Cover headers only toggle the icon through isCoverVisible. Other headers
     * show the pip cover picture in networkImage and hide the icon when one exists, and otherwise
     * show the icon.
     */
    @Override
    protected void onPlayUnavailable() {
        if (!playAllowed) {
            return;
        }
        if (pageData == null) {
            return;
        }
        PlayerInfo playInfo = pageData.playerInfo;
        if (pageData.isCoverHeader || playInfo == null) {
            if (pageData.isCoverHeader) {
                boolean visible = isCoverVisible();
                binding.iconImage.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
            return;
        }
        if (!TextUtils.isEmpty(playInfo.pipCoverPic)) {
            binding.networkImage.setVisibility(View.VISIBLE);
            binding.iconImage.setVisibility(View.GONE);
            binding.networkImage.setImageUrl(pageData.playerInfo.pipCoverPic);
        } else {
            TVCommonLog.i(logTag10, "updateCoverPic coverPic is empty");
            binding.iconImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When playing is not possible, the full-screen request is turned into the buy action picked
     * from the function buttons and posted as an ActionEvent instead.
     */
    @Override
    public void setPlayerBannerVisible(boolean show) {
        if (!isAbleToPlay) {
            Action action = DetailPageUtils.getBuyActionFromLists(null, null, functionButtons);
            InterfaceTools.getEventBus().post(new ActionEvent(action, show));
            return;
        }
        DetailPlayerFragment playerFragment = getOrCreatePlayerFragment();
        if (playerFragment != null) {
            playerFragment.onFullScreenRequested(show);
        }
    }

    /**
     * Reapplies the UI type to every managed node, the action button background and the poster.
     */
    @Override
    public void onDataChanged(String pageName, UiType uiType, String key, String cls) {
        super.onDataChanged(pageName, uiType, key, cls);
        nodeManager.applyStyle("", uiType, "", "");
        int buttonBg = getUiType().selectPair(R.drawable.detail_play_100px_bkg_v, R.drawable.detail_play_100px_bkg);
        binding.actionButton.setNinePatch(buttonBg);
        posterComponent.setUiType(uiType);
    }

    /**
     * Inflates the layout and builds the three nodes. Only extraNode is added to the layout here,
     * at index 0, and registered with nodeManager; followNode and introNode are attached later by
     * attachComponent when the data calls for them.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        TVCommonLog.isDebug();
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
            R.layout.detail_header_tiny_play, parent, false);
        onViewCreated(binding.getRoot());
        EmptyAccessibilityDelegate.apply(binding.getRoot());
        followNode = new DetailReportSink();
        followNode.onCreateView(binding.constraintLayout);
        followNode.getRootView().setId(R.id.follow_button);

        binding.placeholderOne.setVisibility(View.GONE);

        introNode = new DetailReportSink();
        introNode.onCreateView(binding.constraintLayout);


        binding.placeholderThree.setVisibility(View.GONE);
        binding.gridView.setClipFlags(true, true);
        binding.gridView.setGravity(Gravity.CENTER_VERTICAL);
        binding.gridView.setHorizontalSpacing(AutoDesignUtils.designpx2px(16.0F));
        binding.gridView.setItemAnimator(null);
        binding.gridView.setHasFixedSize(false);

        binding.gridView2.setClipFlags(true, true);
        binding.gridView2.setHorizontalSpacing(AutoDesignUtils.designpx2px(16.0F));
        binding.gridView2.setItemAnimator(null);
        binding.gridView2.setHasFixedSize(false);

        ViewUtils.setLayoutWidth(binding.gridView, AutoDesignUtils.designpx2px(918.0F));

        extraNode = new DetailReportSink();
        extraNode.onCreateView(binding.constraintLayout);
        extraNode.getRootView().setId(R.id.intro_button);
        binding.constraintLayout.addView(extraNode.getRootView(), 0);

        nodeManager.addViewModel(extraNode);

        // The action button gets the largest focus order value and sends rightward focus to the
        // shared next-focus target.
        binding.actionButton.setTag(R.id.focus_order_tag, Integer.MAX_VALUE);
        binding.actionButton.setNextFocusRightId(R.id.detail_header_next_focus);
        binding.actionButton.setOnClickListener(this);
        binding.actionButton.setOnFocusChangeListener(this::onPlayButtonFocus);

        initPosterComponent();

        // Selecting the marquee text and the tip view lets their content scroll.
        binding.marqueeText.setSelected(true);
        binding.hiveView.setSelected(true);

        // Binding this model also binds its data observer and, through the delegate listener,
        // every node in nodeManager.
        addBindListener(dataObserver);
        addBindListener(new ModelDelegateListener<>(nodeManager));
    }

    /**
     * Moves the model's root view into parent when it is not already there, at index 0 when attach
     * is true or at the end otherwise, then registers the model. A null root view is flagged
     * through DevAssertion and the method returns without registering.
     */
    private static void attachComponent(
        ViewGroup parent,
        ModelCollection manager,
        ItemViewModel model,
        boolean attach
    ) {
        View view = model.getRootView();
        if (DevAssertion.mustNot(view == null)) return;
        if (view.getParent() != parent) {
            CommonUtils2.removeFromParent(view);
            parent.addView(view, attach ? 0 : -1);
        }
        manager.addViewModel(model);
    }

    /**
     * Unregisters the model first, then removes its root view from wherever it sits.
     */
    private static void detachComponent(ModelCollection manager, ItemViewModel model) {
        manager.removeViewModel(model);
        CommonUtils2.removeFromParent(model.getRootView());
    }

    @Override
    protected void onPlayInfoChanged(List<VideoDataListModel2> models) {
        TVCommonLog.isDebug();
        // Any non-empty list refreshes playability and may start the player.
        if (!ListUtils.isEmpty(models)) {
            isAbleToPlay = canPlayNow();
            checkAndEnterPlayer();
        }

        // First set of models: every non-null model gets an observer bound to its playing
        // position.
        if (videoObservers.isEmpty()) {
            if (models == null || models.isEmpty()) {
                return;
            }
            // 从无到有
            videoObservers.ensureCapacity(models.size());
            for (VideoDataListModel2 model : models) {
                if (model != null) {
                    Observer<Integer> observer = pos -> onPosterVideoUpdated(model, pos);
                    videoObservers.put(model, observer);
                    dataObserver.bind(model.getPlayingPositionData(), observer);
                }
            }
            return;
        }

        // Same models as before, compared as a set with equal size: every observer is kept.
        if (models != null && !models.isEmpty() && models.size() == videoObservers.size()
            && videoObservers.keySet().equals(new ObserverSet<>(models))) {
            // 对象列表没有变化
            return;
        }

        // Otherwise rebuild: models in both lists keep their observer, new ones get a freshly
        // bound observer, and what remains in oldObservers is unbound. Example: old {A, B} and new
        // [B, C] keep B's observer, bind C and unbind A.
        ArrayMap2<VideoDataListModel2, Observer<Integer>> oldObservers = new ArrayMap2<>(videoObservers);
        videoObservers.clear();
        if (models != null) {
            videoObservers.ensureCapacity(models.size());
            for (VideoDataListModel2 model : models) {
                if (oldObservers.containsKey(model)) {
                    Observer<Integer> observer = oldObservers.get(model);
                    videoObservers.put(model, observer);
                    oldObservers.remove(model);
                } else {
                    Observer<Integer> observer = pos -> onPosterVideoReplaced(model, pos);
                    videoObservers.put(model, observer);
                    dataObserver.bind(model.getPlayingPositionData(), observer);
                }
            }
        }
        for (Map.Entry<VideoDataListModel2, Observer<Integer>> entry : oldObservers.entrySet()) {
            VideoDataListModel2 model = entry.getKey();
            Observer<Integer> observer = entry.getValue();
            if (model != null && observer != null) {
                dataObserver.unbind(observer);
                // When a dropped model held the current video, it is cleared; a null model passes
                // setCurrentVideo's guard, which only rejects a null video for a different
                // non-null model.
                if (currentModel == model) {
                    setCurrentVideo(null, null, -1);
                }
            }
        }
    }

    /**
     * Rebuilds the whole header for new data. Observation stops before pageData changes and
     * restarts after, so it runs against the new data. The update calls near the end keep their
     * order: updateTitle sets hasCoverTitle before updateIntroView reads it.
     */
    @Override
    protected void onDataReady(DetailHeaderInfo data) {
        TVCommonLog.i(logTag10, "handleDirty: data.title = [" + (data == null ? null : data.title) + "]");
        unobserveData();
        pageData = data;
        defaultFocusPos = data == null ? -1 : data.defaultButtonIdx;
        TVCommonLog.i(logTag10, "handleDirty: default focus = " + defaultFocusPos);
        observeData();
        if (pageData != null) {
            modId = pageData.id;
        }
        cid = data == null ? null : data.coverId;
        if (pageData != null && pageData.brandInfo != null) {
            final BrandInfo brandInfo = pageData.brandInfo;
            DetailInfoManager.getInstance()
                .setDetailCopyRightInfo(brandInfo.logoWidth, brandInfo.logoHeight, brandInfo.brandDesc,
                    brandInfo.brandLogo, cid, brandInfo.brandName);
        }
        // 迷你播放
        boolean isPlaying = data == null || data.isPlaying;
        // Null data counts as playing. Turning play off removes the window listener from the
        // fragment and clears the anchor view.
        if (playAllowed != isPlaying) {
            playAllowed = isPlaying;
            getLifecycleOwnerRef();
            TVCommonLog.i(logTag10, "handleDirty: mIsSupportDetailTinyPlay = [" + playAllowed + "]");
            if (!isPlaying && playerFragment != null) {
                playerFragment.removeAnchorListener(windowListener);
                Anchor anchor = getCurrentAnchor();
                if (anchor instanceof PlayerAnchorLogic) {
                    ((PlayerAnchorLogic) anchor).setAnchorView(null);
                }
            }
        }

        // The poster and the action button never show together. When playing, the action button
        // and cover icon are used; otherwise the poster loads imageUrlHz through Glide with a
        // loading drawable as placeholder, or shows only that drawable when there is no URL.
        if (isPlaying) {
            attachPlayerConfig();
            handleMockLoadingVisible(); // 处理mock的loading显示逻辑
            // 播放大图 VS ActionButton 两者互斥
            binding.hiveView2.setVisibility(View.GONE);
            binding.actionButton.setVisibility(View.VISIBLE);
            binding.iconImage.setBackgroundResource(ResourceIds.default_16_9);
            binding.iconImage.setVisibility(isCoverVisible() ? View.VISIBLE : View.INVISIBLE);
        } else {
            hideMockLoading();
            binding.actionButton.setVisibility(View.GONE);
            binding.iconImage.setVisibility(View.GONE);
            binding.iconImage.setImageDrawable(null);
            binding.hiveView2.setVisibility(View.VISIBLE);

            String url = data == null ? null : data.imageUrlHz;
            Drawable placeholder = DrawableGetter.getDrawableMutable(R.drawable.bkg_loading_a);

            if (TextUtils.isEmpty(url)) {
                posterComponent.setImageDrawable(placeholder);
            } else {
                GlideServiceHelper.getGlideService().into(this,
                    GlideServiceHelper.getGlideService().with(this).load(url).placeholder(placeholder),
                    posterComponent.getPosterView(), posterComponent::setImageDrawable);
            }
        }

        // hasFollow and hasLanguage both narrow the text title through getCoverMaxWidth.
        boolean hasFollow = updateFollowButton(data);
        ArrayList<LanguageInfo> languageInfos = data == null ? null : data.languageInfos;
        boolean hasLanguage = false;
        // The language button appears only with more than one language and only when an entry
        // matches the current cid; the first match wins.
        if (languageInfos != null && languageInfos.size() > 1) {
            for (LanguageInfo info : languageInfos) {
                if (TextUtils.equals(info.cid, cid)) {
                    CardLayout expected = CardLayouts.createLanguageLayout(info, getUiType());
                    introNode.setData(expected);
                    reportLanguage(info);
                    hasLanguage = true;
                    break;
                }
            }
        }
        // Attached at index 0, like the follow button.
        if (hasLanguage) {
            introNode.getRootView().setId(R.id.language_button);
            attachComponent(binding.constraintLayout, nodeManager, introNode, true);
        } else {
            detachComponent(nodeManager, introNode);
        }

        updateTitle(data, hasFollow, hasLanguage);
        updateTagList(data);
        buildReportInfos(data);
        updateIntroView(data);
        updateFunctionButtons3();
        updateCoverButtonTips();

        // A header that cannot play shows its fallback image at once.
        if (!isAbleToPlay) {
            onPlayUnavailable();
        }

        // Bound again here because the polling LiveData belongs to the new page data.
        observePollingInfo();
    }

    /**
     * Like the other update methods, nothing is done when data is null.
     */
    private void updateTitle(DetailHeaderInfo data, boolean hasFollow, boolean hasLanguage) {
        if (data == null) {
            return;
        }
        // 标题
        BackgroundStyle backgroundStyle = StyleInfoParser.getBackground(data.styleInfo, "title");
        // An image title replaces the text title: the badge image loads it and the marquee is
        // hidden. Otherwise the marquee shows the text with a width from getCoverMaxWidth, for
        // example 562 design px when follow and language buttons are both shown.
        hasCoverTitle = !TextUtils.isEmpty(backgroundStyle.imageUrl);
        if (hasCoverTitle) {
            binding.marqueeText.setVisibility(View.GONE);
            binding.badgeImage.setVisibility(View.VISIBLE);
            final ITVGlideService glide = GlideServiceHelper.getGlideService();
            glide.cancel(getRootView());
            glide.into(this, backgroundStyle.imageUrl, binding.badgeImage);
        } else {
            GlideServiceHelper.getGlideService().cancel(binding.badgeImage);
            binding.badgeImage.setImageDrawable(null);
            binding.badgeImage.setVisibility(View.GONE);

            binding.marqueeText.setVisibility(View.VISIBLE);
            binding.marqueeText.setMaxWidth(AutoDesignUtils.designpx2px(getCoverMaxWidth(hasFollow, hasLanguage)));
            binding.marqueeText.setTextSize(data.headerStyle.getTextSize());
            binding.marqueeText.setTypeface(data.headerStyle.getTypeface());
            binding.marqueeText.setText(data.title);
            TextStyle textStyle = StyleInfoParser.getText(data.styleInfo, "title");
            if (textStyle.hasColor) {
                binding.marqueeText.setTextColor(textStyle.color);
            }
            // An optional image behind the text title is loaded into the marquee's background.
            if (!TextUtils.isEmpty(textStyle.background.imageUrl)) {
                final ITVGlideService glide = GlideServiceHelper.getGlideService();
                glide.into(this, textStyle.background.imageUrl, binding.marqueeText,
                    binding.marqueeText::setBackground);
            }
        }
    }

    /**
     * Copies every non-empty key into the item's report data, creating the report info and its map
     * when absent; null values become empty strings. Null or empty input leaves the item
     * untouched.
     */
    private void addReportData(ItemInfo info, Map<String, String> reportData) {
        if (reportData != null && reportData.size() > 0 && info != null) {
            if (info.reportInfo == null) {
                info.reportInfo = new ReportInfo();
                info.reportInfo.reportData = new HashMap<>();
            }
            if (info.reportInfo.reportData == null) {
                info.reportInfo.reportData = new HashMap<>();
            }
            for (Iterator<String> it = reportData.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                if (!TextUtils.isEmpty(key)) {
                    info.reportInfo.reportData.put(key, reportData.get(key) == null ? "" : reportData.get(key));
                }
            }
        }
    }

    /**
     * Starts from the page's follow report data and adds isFollow, "1" for adding and "0" for
     * removing. Example: a cover without a follow record yields isFollow=1. Without page data an
     * empty map is returned, so no isFollow key is added.
     */
    private Map<String, String> buildFollowReportData(boolean isAdd) {
        if (pageData == null) {
            TVCommonLog.isDebug();
            return Collections.emptyMap();
        }
        Map<String, String> reportData = new HashMap<>();
        ReportInfo followReportInfo = pageData.followReportInfo;
        if (followReportInfo != null) {
            Map<String, String> reportMap = followReportInfo.reportData;
            if (reportMap != null) {
                for (String key : reportMap.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        reportData.put(key, followReportInfo.reportData.get(key));
                    }
                }
            }
        }

        reportData.put("isFollow", isAdd ? "1" : "0");
        return reportData;
    }

    /**
     * Builds a follow action item for the current cid and stores it with setItemInfo; onClick then
     * calls the base onClick while that item is set. The report marks a removal when a follow
     * record with a cover id exists and an addition otherwise. Returns false without building
     * anything when the network is down, so onClick stops there.
     */
    private boolean toggleFollow() {
        TVCommonLog.isDebug();
        if (!TvBaseHelper.isNetworkAvailable()) {
            TipsToastManager.getInstance().showText("操作失败，请检查网络设置是否正常！");
            return false;
        }
        ItemInfo item = new ItemInfo();
        Action action = new Action();
        action.actionId = 73;
        item.action = action;
        Value value = new Value();
        value.valueType = 3;
        value.strVal = cid;
        action.actionArgs = new HashMap<>();
        action.actionArgs.put("cid", value);
        VideoInfo record = FollowManager.getVideoRecordById(cid);
        if (record != null && !TextUtils.isEmpty(record.c_cover_id)) {
            addReportData(item, buildFollowReportData(false));
        } else {
            addReportData(item, buildFollowReportData(true));
        }
        setItemInfo(item);
        return true;
    }

    /**
     * Created once, with this as attach callback and a reporting click listener, and added to
     * nodeManager so it follows the header's binding.
     */
    private LegacyItemAdapter getButtonAdapter() {
        if (buttonAdapter == null) {
            buttonAdapter = new FunctionButtonAdapter(this);
            buttonAdapter.addListener(new ReportingClickListener(this));
            nodeManager.addModel(buttonAdapter);
        }
        return buttonAdapter;
    }

    /**
     * Tag item adapter; grid mode is off, clicks go through a ViewHolderEventListener, and it is
     * added to nodeManager like the button adapter.
     */
    @Override
    public ItemInfoComparator getItemComparator() {
        if (coverAdapter == null) {
            coverAdapter = new ItemInfoComparator();
            coverAdapter.addListener(new ViewHolderEventListener(this));
            coverAdapter.setGridEnabled(false);
            nodeManager.addModel(coverAdapter);
        }
        return coverAdapter;
    }

    private ItemInfo getPlayItem() {
        if (playItem == null) {
            playItem = DetailPageUtils.createNeverReportItem();
        }
        return playItem;
    }

    /**
     * Hides the tag row when there are no tag buttons; otherwise shows them through the item
     * adapter.
     */
    private void updateTagList(DetailHeaderInfo data) {
        if (data == null) {
            return;
        }
        ArrayList<ItemInfo> buttons = data.tagButtonList;
        if (buttons == null || buttons.isEmpty()) {
            binding.gridView.setVisibility(View.GONE);
        } else {
            binding.gridView.setVisibility(View.VISIBLE);
            getItemComparator().setItems(buttons);
        }
    }

    /**
     * Collects one mustReport entry per distinct non-empty btn_type across the tag buttons, in
     * first-seen order. Example: tags with types a, b, a give two entries, a then b. Items without
     * report data are skipped.
     */
    private void buildReportInfos(DetailHeaderInfo data) {
        if (data == null || data.tagButtonList == null || data.tagButtonList.isEmpty()) {
            extraReportInfos = null;
            return;
        }
        extraReportInfos = null;
        List<ReportInfo> reportInfos = new ArrayList<>();
        ObserverSet<String> types = new ObserverSet<>();
        for (ItemInfo item : data.tagButtonList) {
            if (item == null || item.reportInfo == null || item.reportInfo.reportData == null
                || item.reportInfo.reportData.isEmpty()) {
                continue;
            }
            String type = item.reportInfo.reportData.get("btn_type");
            if (!TextUtils.isEmpty(type) && !types.contains(type)) {
                types.add(type);
                ReportInfo info = new ReportInfo();
                info.mustReport = true;
                info.reportData = new HashMap<>();
                info.reportData.put("btn_type", type);
                reportInfos.add(info);
            }
        }
        extraReportInfos = reportInfos;
    }

    /**
     * The intro card layout depends on whether tag buttons exist or the title is an image, so
     * hasCoverTitle must already be current.
     */
    private void updateIntroView(DetailHeaderInfo data) {
        if (data == null) {
            return;
        }
        ArrayList<ItemInfo> buttons = data.tagButtonList;
        boolean streaming = buttons != null && !buttons.isEmpty();
        CardLayout expected = CardLayouts.chooseLayout(data, getUiType().selectPair(R.drawable.home_add_star_50_dark,
            R.drawable.home_add_star_50), streaming || hasCoverTitle, data.headerStyle);
        extraNode.setData(expected);
        // The intro card view is tagged with its element id and the description report data.
        DTReportInfo introReport = data.descriptionDtReport;
        DatongReportHelper.setElementIdAndParams(extraNode.getRootView(), "intro",
            introReport == null ? null : introReport.reportData);
    }

    /**
     * Rebuilds the function button row from the page buttons merged with the tips of the current
     * video and the cover, removes buttons not visible in the current live status, and recomputes
     * the default focus. A button flagged with overwrite_default_focus wins, otherwise
     * data.defaultButtonIdx is used. If the row already has focus, the grid's selection moves to
     * the new default.
     */
    private void updateFunctionButtons3() {
        TVCommonLog.i(logTag10, "updateFunctionButtons() called");
        DetailHeaderInfo data = pageData;

        ArrayList<ItemInfo> cards = data == null ? null : data.buttonList;
        Video video = this.currentVideo;
        ButtonTipsMsgList videoTips = video == null ? null : video.buttonTipsMsgList;
        ButtonTipsMsgList coverTips = data == null ? null : data.buttonTipsMsgList;
        List<ItemInfo> buttons = DetailPageUtils.mergeDynamicButtons(cards, videoTips, coverTips);

        // Removal happens in place, so the merged list must support removal whenever liveStatus is
        // nonzero.
        filterButtons(buttons, liveStatus);
        functionButtons = buttons == null ? Collections.emptyList() : buttons;

        defaultFocusPos = -1;
        for (int i = 0; i < functionButtons.size(); i++) {
            ItemInfo b = functionButtons.get(i);
            boolean overwrite = CommonUtils2.getBoolExtra(b, "extra_data_key.overwrite_default_focus", false);
            if (overwrite) {
                defaultFocusPos = i;
                break;
            }
        }
        if (data != null && defaultFocusPos == -1) {
            defaultFocusPos = data.defaultButtonIdx;
        }
        TVCommonLog.i(logTag10, "updateFunctionButtons: default focus = " + defaultFocusPos);
        LegacyItemAdapter adapter = getButtonAdapter();
        adapter.setItemsWithPayload(functionButtons, true, null);
        if (binding.gridView2.hasFocus()) {
            CommonUtils2.asCallback(binding.gridView2.getLayoutManager(), GridLayoutManager.class)
                .accept(this::restoreDefaultFocus);
        }
    }

    /**
     * Picks the tip text under the action button for cover headers. With mini play off, a
     * watch-history line comes first. Then come the current video's tips, the cover's tips, and
     * finally buttonListTips. A video with tips wins even when its text resolves to empty. Null
     * data binds an empty title; non-cover headers are left untouched.
     */
    private void updateCoverButtonTips() {
        TVCommonLog.isDebug();
        DetailHeaderInfo data = pageData;
        // The button height is measured from the view as laid out now, converted to design px.
        int buttonHeightDesignPx = AutoDesignUtils.px2designpx(binding.hiveView.getHeight());
        String coverTipsText = "";
        if (data == null) {
            ViewNode.bind(binding.hiveView, getLifecycleOwner(),
                CardLayouts.createTitleLayout("", false, buttonHeightDesignPx));
            return;
        }
        if (!data.isCoverHeader) {
            return;
        }
        if (!playAllowed) {
            String historyTips = buildHistoryTips(data.coverId);
            if (!TextUtils.isEmpty(historyTips)) {
                TVCommonLog.i(logTag10, "updateCoverButtonTips: show history tips");
                ViewNode.bind(binding.hiveView, getLifecycleOwner(),
                    CardLayouts.createTitleLayout(historyTips, true, buttonHeightDesignPx));
                return;
            }
        }
        String tips = null;
        Video video = this.currentVideo;
        if (video != null) {
            ButtonTipsMsgList videoTips = video.buttonTipsMsgList;
            if (videoTips != null && !ListUtils.isEmpty(videoTips.buttonTipsMsges)) {
                tips = DetailPageUtils.getTipsText(video.buttonTipsMsgList.buttonTipsMsges);
                if (tips == null) {
                    tips = "";
                }
                TVCommonLog.i(logTag10, "updateCoverButtonTips: [video] dynamicTips = [" + tips + "]");
            }
        }
        ButtonTipsMsgList coverTips = data.buttonTipsMsgList;
        if (tips == null && coverTips != null && !ListUtils.isEmpty(coverTips.buttonTipsMsges)) {
            String dynamicTips = DetailPageUtils.getTipsText(coverTips.buttonTipsMsges);
            if (dynamicTips != null) {
                coverTipsText = dynamicTips;
            }
            TVCommonLog.i(logTag10, "updateCoverButtonTips: [cover] dynamicTips = [" + coverTipsText + "]");
            tips = coverTipsText;
        }
        if (tips == null) {
            tips = data.buttonListTips;
            TVCommonLog.i(logTag10, "updateCoverButtonTips: [buttonsTip] dynamicTips = [" + tips + "]");
        }
        ViewNode.bind(binding.hiveView, getLifecycleOwner(),
            CardLayouts.createTitleLayout(tips, false, buttonHeightDesignPx));
    }

    /**
     * Decides whether an attached button takes focus. With a sticky BackToTopEvent, the holder
     * matching its btn_type, or the default position when the type is empty, takes focus and the
     * event is removed so it is consumed once. Without one, the default holder takes focus only if
     * nothing in the row is focused and the header root or one of its two nearest parents is
     * focused.
     */
    @Override
    public void onViewHolderAttached(RecyclerView.ViewHolder holder) {
        final int defaultPosition = defaultFocusPos;
        TVCommonLog.i(logTag10, "resumeDefaultFocus " + holder.getAdapterPosition() + ", default focus = "
            + defaultPosition);
        if (!holder.itemView.isShown()) {
            return;
        }
        DetailHeaderInfo mDetailHeaderInfo = pageData;
        if (mDetailHeaderInfo == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }

        boolean needFocus = false;
        BackToTopEvent backToTopEvent = InterfaceTools.getEventBus().getStickyEvent(BackToTopEvent.class);
        if (backToTopEvent != null) {
            if (!TextUtils.isEmpty(backToTopEvent.buttonType)) {
                ItemInfo info = getButtonAdapter().getItem(position);
                ReportInfo reportInfo = info == null ? null : info.reportInfo;
                Map<String, String> reportData = reportInfo == null ? null : reportInfo.getReportData();
                if (reportData != null && TextUtils.equals(backToTopEvent.buttonType, reportData.get("btn_type"))) {
                    needFocus = true;
                }
            } else if (holder.getAdapterPosition() == defaultPosition) {
                needFocus = true;
            }
            if (needFocus) {
                InterfaceTools.getEventBus().removeStickyEvent(BackToTopEvent.class);
            }
        } else {
            View focusedChild = binding.gridView2.findFocus();
            if ((focusedChild == null || focusedChild == binding.gridView2) && holder.getAdapterPosition()
                    == defaultPosition) {
                needFocus = getRootView().hasFocus();
                if (!needFocus) {
                    ViewParent parent = getRootView().getParent();
                    if (parent instanceof View) {
                        needFocus = ((View) parent).isFocused();
                        if (!needFocus) {
                            parent = parent.getParent();
                            if (parent instanceof View) {
                                needFocus = ((View) parent).isFocused();
                            }
                        }
                    }
                }
            }
        }

        if (needFocus) {
            postResumeFocus(holder, position);
        }
    }

    /**
     * Resolves the video at the observed position and makes it current; used for the first set of
     * models.
     */
    private void onPosterVideoUpdated(VideoDataListModel2 model, Integer position) {
        Video video = getVideoAt(model, position);
        setCurrentVideo(model, video, position);
    }

    /**
     * Same steps as onPosterVideoUpdated, for models added after the first set.
     */
    private void onPosterVideoReplaced(VideoDataListModel2 model, Integer position) {
        Video video = getVideoAt(model, position);
        setCurrentVideo(model, video, position);
    }

    /**
     * Returns null for a null or negative position or one past the end of the paged list. Example:
     * position 3 in a list of three gives null.
     */
    private static Video getVideoAt(VideoDataListModel2 model, Integer position) {
        Video video = null;
        if (position != null && position >= 0) {
            List<?> videos = model.getPagedList();
            if (videos != null && videos.size() > position) {
                video = (Video) videos.get(position);
            }
        }
        return video;
    }

    /**
     * Skips when nothing changed, and also when a different non-null model reports no video, so an
     * empty position from another list does not clear the current video. Example: model B emitting
     * -1 while A is current changes nothing; a null model with a null video clears it.
     */
    private void setCurrentVideo(
        VideoDataListModel2 model,
        Video video,
        Integer position
    ) {
        TVCommonLog.i(logTag10,
            "setCurrentVideo: " +
                "model.hasCode = [" + (model == null ? null : model.hashCode()) + "], " +
                "currentVideo.vid = [" + (video != null ? video.vid : null) + "], " +
                "pos = [" + position + "]");
        if (currentModel == model && currentVideo == video) {
            return;
        }
        if (model != null && currentModel != model && video == null) {
            return;
        }

        currentModel = model;
        currentVideo = video;
        // 一定会重新组装动态的Button列表
        updateFunctionButtons3();
        // 一定会重新组装动态的Tips文本
        updateCoverButtonTips();
    }

    @Override
    public ReportInfo getReportInfo4() {
        return reportInfo;
    }

    @Override
    public Video getVideo() {
        return currentVideo;
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public String getReportPosition() {
        return position;
    }

    /**
     * Order: follow, intro, the matching language, the tag btn_type entries, then each function
     * button's report info, skipping nulls. Empty when there is no data.
     */
    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> reportList = new ArrayList<>();
        DetailHeaderInfo data = pageData;
        if (data == null) {
            return reportList;
        }
        ReportInfo reportInfo = data.followReportInfo;
        if (reportInfo != null) {
            reportList.add(reportInfo);
        }
        ReportInfo intro = data.descriptionReportInfo;
        if (intro != null) {
            reportList.add(intro);
        }
        ArrayList<LanguageInfo> languages = data.languageInfos;
        if (languages != null && languages.size() > 1) {
            for (LanguageInfo language : languages) {
                if (TextUtils.equals(language.cid, cid)) {
                    ReportInfo langInfo = language.reportInfo;
                    if (langInfo != null) {
                        reportList.add(langInfo);
                    }
                }
            }
        }
        List<ReportInfo> extraReports = extraReportInfos;
        if (extraReports != null) {
            reportList.addAll(extraReports);
        }
        List<ItemInfo> buttons = functionButtons;
        for (ItemInfo button : buttons) {
            ReportInfo btnReport = button.reportInfo;
            if (btnReport == null) {
                continue;
            }
            reportList.add(btnReport);
        }
        return reportList;
    }

    /**
     * Stores the report info, fills pageName and position from its data only while they are empty,
     * and writes the selected video's pay status into that same data map. It then reports the
     * element with the selected video's report info and the full header report list as JSON.
     * Without data nothing is reported.
     */
    @Override
    public void reportElement(ReportInfo reportInfo, boolean clicked) {
        if (pageData == null) {
            return;
        }
        this.reportInfo = reportInfo;
        ReportInfo lastInfo = null;
        if (reportInfo != null) {
            Map<String, String> data = reportInfo.reportData;
            for (String key : data.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    if (TextUtils.isEmpty(pageName) && TextUtils.equals("key_page_name", key)) {
                        pageName = data.get(key);
                    } else if (TextUtils.isEmpty(position) && TextUtils.equals("position", key)) {
                        position = data.get(key);
                    }
                }
            }

            com.lanvenex.video.data.jce.Video selectedVideo =
                TVMediaPlayerUtils.getSelectedVideo(pageData.knowledgeItems.getValue());
            if (selectedVideo != null) {
                data.put("vid_paystatus", String.valueOf(selectedVideo.payStatus));
                lastInfo = selectedVideo.reportInfo;
            }

        }
        String coverReportCluster = DetailReportManager.reportListToJson(getReportInfoList());
        List<ReportInfo> reportInfos = Arrays.asList(reportInfo, lastInfo);
        DetailReportManager.reportDetailComponentShow(pageName, modId, reportInfos, position, coverReportCluster);
    }

    @Override
    public boolean isReportEnabled3() {
        return true;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }


    /**
     * 图片
     */
    private void initPosterComponent() {
        posterComponent = new VideoFeedsPlayerPosterComponent();
        binding.hiveView2.bind(posterComponent, getLifecycleOwner());
        binding.hiveView2.setNextFocusRightId(R.id.detail_header_next_focus);

        // Fixes the poster size at 852 by 480 units.
        AutoSizeUtils.setViewSize(binding.hiveView2, 852, 480);
        binding.hiveView2.setOnClickListener(this);
        // Focus scales the poster to 1.1 over 550 ms and back over 300 ms, and reports the focus
        // with is_miniscreen set to 0.
        binding.hiveView2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            private static final float FOCUSED_SCALE = 1.1f;
            private static final int ZOOM_IN_DURATION = 550;
            private static final int ZOOM_OUT_DURATION = 300;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    reportMiniScreenFocus(false);
                }
                binding.hiveView2.setSelected(hasFocus);
                int duration = hasFocus ? ZOOM_IN_DURATION : ZOOM_OUT_DURATION;
                VisibilityAnimator.animateScale(v, hasFocus, FOCUSED_SCALE, duration);
            }
        });
    }

    /**
     * Reapplied on every lifecycle update: rounded, center-cropped poster with its icon, title and
     * description from resources.
     */
    private void setupPosterComponent() {
        posterComponent.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        posterComponent.setRoundTypes(RoundType.ALL, RoundType.ALL);
        posterComponent.setTitleVisible(true);
        posterComponent.setBadgeVisible(true);
        posterComponent.setCustomIconRes(R.drawable.tiny_play_poster_icon);
        String title = ApplicationConfig.getAppContext().getString(R.string.tiny_play_poster_title);
        String desc = ApplicationConfig.getAppContext().getString(R.string.tiny_play_poster_desc);
        posterComponent.setTitleText(title, desc);
    }

    /**
     * Tags the action button and the poster with module params from the same map; the poster alone
     * also gets poster_type_tv, put only after the action button's params are built. pull_time
     * comes from the first function button's report data when present. Each view's reuse
     * identifier is its own hash.
     */
    private void reportExposureTags() {
        Map map = new HashMap();
        map.put("content_type_tv", "video");
        map.put("cid", "" + cid);
        map.put("mod_id_tv", "cover_details_header");
        map.put("mod_title", "头部组件");
        map.put("jump_to", 98);
        if (pageData != null) {
            ArrayList<ItemInfo> buttons = pageData.buttonList;
            if (buttons != null && buttons.size() > 0) {
                ItemInfo first = pageData.buttonList.get(0);
                DTReportInfo dtReportInfo = first.dtReportInfo;
                if (dtReportInfo != null && dtReportInfo.reportData != null) {
                    map.put("pull_time", "" + first.dtReportInfo.reportData.get("pull_time"));
                }
            }
        }
        DatongReportHelper.setElementIdAndParams(binding.actionButton, "poster",
            DatongReportHelper.buildModuleParams(new ReportModuleInfo(), map, false));
        DatongReportHelper.configExposure(binding.actionButton);
        NinePatchTextButton button = binding.actionButton;
        DatongReportHelper.setElementReuseIdentifier(button, String.valueOf(button.hashCode()));
        map.put("poster_type_tv", "pic");
        DatongReportHelper.setElementIdAndParams(binding.hiveView2, "poster",
            DatongReportHelper.buildModuleParams(new ReportModuleInfo(), map, false));
        HiveView posterView = binding.hiveView2;
        DatongReportHelper.setElementReuseIdentifier(posterView, String.valueOf(posterView.hashCode()));
    }

    /**
     * Every click goes to the event collector and is throttled. Action button, intro card and
     * language button each act and return. The poster, follow button and both grids store an
     * ItemInfo and fall through to the base onClick with the root view, after which the item is
     * cleared. A failed follow toggle returns early.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (!ThrottleTimer.shouldTriggerDefault()) {
            TVCommonLog.isDebug();
            return;
        }
        if (CommonUtils2.containsView(binding.actionButton, v)) {
            reportMiniScreenClick(true);
            setPlayerBannerVisible(true);
            return;
        } else if (CommonUtils2.containsView(binding.hiveView2, v)) {
            reportMiniScreenClick(false);
            setItemInfo(getPlayItem());
        } else if (CommonUtils2.containsView(extraNode.getRootView(), v)) {
            showCoverProfile();
            return;
        } else if (followNode.getRootView() != null && CommonUtils2.containsView(followNode.getRootView(), v)) {
            if (!toggleFollow()) {
                return;
            }
        } else if (pageData != null && introNode.getRootView() != null
            && CommonUtils2.containsView(introNode.getRootView(), v)) {
            showLanguageDialog();
            return;
        } else if (CommonUtils2.containsView(binding.gridView2, v)) {
            handleButtonClick(v);
        } else if (CommonUtils2.containsView(binding.gridView, v)) {
            handleInfoClick(v);
        }
        super.onClick(getRootView());
        setItemInfo(null);
    }

    /**
     * is_miniscreen is "1" for the action button, which goes full screen, and "0" for the poster.
     * The strike scene is added only when strike info exists.
     */
    private void reportMiniScreenClick(boolean fullScreen) {
        Properties properties = new NullableProperties();
        if (pageData != null) {
            properties.put("cid", pageData.coverId);
            properties.put("pid", pageData.pid);
        }
        if (AccountStrikeStats.hasStrikeInfo()) {
            properties.put("scene", "acct_strike");
        }
        properties.put("is_miniscreen", fullScreen ? "1" : "0");

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageName, DetailReportManager.getComponentName(modId), modId, "",
            position, "", "detailpage_miniscreen_clicked");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
            "click", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Same fields as the click report, sent with the focus event type and without the strike
     * scene.
     */
    public void reportMiniScreenFocus(boolean fullScreen) {
        Properties properties = new NullableProperties();
        if (pageData != null) {
            properties.put("cid", pageData.coverId);
            properties.put("pid", pageData.pid);
        }
        properties.put("is_miniscreen", fullScreen ? "1" : "0");

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(pageName, DetailReportManager.getComponentName(modId), modId, "",
            position, "", "detailpage_miniscreen_focused");
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
            "getFocus", null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Tells the player fragment whether the action button is focused, and reports the focus as a
     * full-screen element.
     */
    private void onPlayButtonFocus(View view, boolean hasFocus) {
        DetailPlayerFragment fragment = playerFragment;
        if (fragment != null) {
            fragment.setFullscreenFlag(hasFocus);
        }
        if (hasFocus) {
            reportMiniScreenFocus(true);
        }
    }

    /**
     * 播放器的状态回调
     */
    private final class WindowStateListener implements WindowTypeListener {

        @Override
        public void onWindowTypeChanged(MediaPlayerConstants.WindowType type) {
            TVCommonLog.isDebug();
            if (type == MediaPlayerConstants.WindowType.FLOAT) {
                hideMockLoading();
                binding.iconImage.setVisibility(View.VISIBLE);
            } else if (type == MediaPlayerConstants.WindowType.SMALL) {
                binding.iconImage.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnchorShown() {
            TVCommonLog.isDebug();
            if (playAllowed) {
                hideMockLoading();
            }
            AbstractPlayerFragment fragment = playerFragment;
            boolean isWindowPlaying = playAllowed && isAbleToPlay && fragment != null
                && !fragment.isFloatWindow();   // 是否是窗口模式
            if (isWindowPlaying) {
                binding.iconImage.setVisibility(View.INVISIBLE);
                binding.networkImage.setVisibility(View.INVISIBLE);
            } else {
                binding.iconImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnchorClipped() {
            TVCommonLog.isDebug();
            if (playAllowed) {
                hideMockLoading();
                binding.iconImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Design-px width for the text title: 786 with neither button; the follow button takes 72 and
     * the language button 152. Example: follow only gives 714, and both give 562.
     */
    private int getCoverMaxWidth(boolean hasFollow, boolean hasLanguage) {
        if (hasFollow) {
            if (hasLanguage) {
                return 562;
            } else {
                return 714;
            }
        } else {
            if (hasLanguage) {
                return 634;
            } else {
                return 786;
            }
        }
    }

    /**
     * Reads remote config; only the value 1 enables the follow button, and the default 0 disables
     * it.
     */
    public static boolean isFollowSupported() {
        int supportResult = ConfigManager.getInstance().getConfigIntValue("support_detail_page_follow_btn", 0);
        return supportResult == 1;
    }

    /**
     * Returns whether the follow button is shown. Disabled config returns false without detaching;
     * missing data, follow flag or cover id detaches it. Otherwise it is attached at index 0 with
     * the followed or follow icon, picked by whether a follow record exists. When that differs
     * from isFollowed, the element id and an impression are reported one second later on the main
     * thread.
     */
    private boolean updateFollowButton(DetailHeaderInfo data) {
        if (!isFollowSupported()) {
            return false;
        }
        if (data == null || !data.hasFollowButton || TextUtils.isEmpty(data.coverId)) {
            detachComponent(nodeManager, followNode);
            return false;
        }
        attachComponent(binding.constraintLayout, nodeManager, followNode, true);
        final boolean hasFollow;
        final String focusTag, focusDesc;
        CardLayout expectedLayout;
        if (FollowManager.getVideoRecordById(data.coverId) != null) {
            hasFollow = true;
            expectedLayout = CardLayouts.createIconLayout(R.drawable.followed_50_dark,
                getUiType().selectPair(R.drawable.followed_dark, R.drawable.followed),
                R.drawable.detail_pressed_enable,
                getUiType().selectPair(R.drawable.detail_focus_btn, R.drawable.detail_focus_btn_light));
            focusTag = "detail_follow_minus";
            focusDesc = "取消关注,取消收藏";
        } else {
            hasFollow = false;
            expectedLayout = CardLayouts.createIconLayout(R.drawable.follow_50_dark,
                getUiType().selectPair(R.drawable.follow_dark, R.drawable.follow),
                R.drawable.detail_pressed_enable,
                getUiType().selectPair(R.drawable.detail_focus_btn, R.drawable.detail_focus_btn_light));
            focusTag = "detail_follow_plus";
            focusDesc = "关注,收藏";
        }

        ItemInfo btnInfo = followNode.getItemInfo();
        if (btnInfo == null) {
            btnInfo = new ItemInfo();
        }
        Action action = new Action();
        action.actionId = 0;
        btnInfo.action = action;

        followNode.setData(expectedLayout);
        VoiceControl2.bindVoiceKeys(followNode, action, focusTag, focusDesc);

        if (isFollowed != hasFollow) {
            isFollowed = hasFollow;
            ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DatongReportHelper.setElementId(followNode.getRootView(),
                        DatongReportHelper.followOrCollect(isFollowed, false));
                    DatongReportHelper.reportImpression(followNode.getRootView(),
                        DatongReportHelper.getViewParamsOrNull("dt_imp", followNode.getRootView()));
                }
            }, TimeUnit.SECONDS.toMillis(1));
        }
        return true;
    }

    /**
     * Page-level view model of the owning detail fragment, or null when the owner is gone or is of
     * another type.
     */
    private BaseViewModel getPageState() {
        WeakReference<TVLifecycleOwner> reference = getLifecycleOwnerRef();
        if (reference != null) {
            final TVLifecycleOwner owner = reference.get();
            if (owner instanceof DetailBasePageFragment) {
                return ((DetailBasePageFragment) owner).getPlayerState();
            }
        }
        return null;
    }

    /**
     * Hands the item's parent view to resumeFocus.
     */
    private void postResumeFocus(final RecyclerView.ViewHolder holder, final int position) {
        CommonUtils2.asCallback(holder.itemView.getParent(), View.class)
            .accept(view -> resumeFocus(holder, position, view));
    }

    /**
     * A TvRecyclerViewGroup parent lets the item request focus itself. A RecyclerView with a grid
     * or component layout manager is given the selected position first and then focused as a
     * whole. Any other parent or manager falls back to focusing the item view.
     */
    private void resumeFocus(final RecyclerView.ViewHolder holder, final int position, View view) {
        if (view instanceof TvRecyclerViewGroup) {
            holder.itemView.requestFocus();
        } else if (view instanceof RecyclerView) {
            RecyclerView parent = (RecyclerView) view;
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                ((GridLayoutManager) manager).setSelectedPosition(position, 0);
                view.requestFocus();
            } else if (manager instanceof ComponentLayoutManager) {
                ((ComponentLayoutManager) manager).setSelectedPosition(position);
                view.requestFocus();
            } else {
                TVCommonLog.i(logTag10, "resumeFocus: Unknown layoutMgr type");
                holder.itemView.requestFocus();
            }
        } else {
            TVCommonLog.i(logTag10, "resumeFocus: Unknown parent type");
            holder.itemView.requestFocus();
        }
    }

    /**
     * Null when the cover has no history record. Otherwise the last-watched text with the episode
     * wrapped in episode markers, or the video title when no episode text exists, then three
     * spaces and the progress text.
     */
    private static String buildHistoryTips(String cid) {
        final VideoInfo info = HistoryManager.getRecordByCoverId(cid);
        if (info == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("上次观看: ");
        String episodeInfo = RecordCommonUtils.getEpisodeTextByType(info.c_type, info.c_title, info.v_title);
        if (!TextUtils.isEmpty(episodeInfo)) {
            builder.append("第").append(episodeInfo).append("集");
        } else {
            builder.append(info.v_title);
        }
        String progressDesc = RecordCommonUtils.getPlayProgressText(info,
            RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE);
        builder.append("   ").append(progressDesc);
        return builder.toString();
    }

    /**
     * Resolves the clicked function button and stores it; for btn_type act or buy, a VIP
     * first-source code is set before the base onClick runs.
     */
    private void handleButtonClick(View view) {
        RecyclerView.ViewHolder holder = binding.gridView2.findContainingViewHolder(view);
        if (pageData == null || holder == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        ItemInfo item = getButtonAdapter().getItem(position);
        setItemInfo(item);

        ReportInfo reportInfo = item == null ? null : item.reportInfo;
        Map<String, String> reportData = reportInfo == null ? null : reportInfo.reportData;
        if (reportData != null) {
            String type = reportData.get("btn_type");
            if (TextUtils.equals(type, "act")) {
                VipSourceManager.getInstance().setFirstSource(716);
            } else if (TextUtils.equals(type, "buy")) {
                VipSourceManager.getInstance().setFirstSource(710);
            }
        }

    }

    /**
     * Resolves the clicked tag item and stores it for the base onClick.
     */
    private void handleInfoClick(View view) {
        RecyclerView.ViewHolder holder = binding.gridView.findContainingViewHolder(view);
        if (pageData == null || holder == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        ItemInfo mItem = getItemComparator().getItem(position);
        setItemInfo(mItem);
    }

    /**
     * Passes the stored default, -1 included, straight to the grid.
     */
    private void restoreDefaultFocus(GridLayoutManager manager) {
        manager.setSelectedPosition(defaultFocusPos, 0);
    }

    /**
     * Copies header data into a wrapper for the half-screen profile dialog. leadStarName ends up
     * as the last star with role 1, since the loop does not stop at the first. canPlay needs both
     * playability and a page state allowing preload; a missing page state counts as no preload.
     */
    private void showCoverProfile() {
        if (this.pageData != null) {
            final ArrayList<StarInfo> starInfos = this.pageData.starInfos;
            final CoverProfileFragmentDataWrapper data = new CoverProfileFragmentDataWrapper();
            data.type = pageData.type;
            data.imageUrl = pageData.imageUrl;
            data.title = pageData.title;
            data.subTitle = pageData.subTitle;
            data.score = pageData.score;
            data.squareTags = pageData.squareTags;
            data.description = pageData.description;
            data.starInfos = starInfos;
            data.isVip = getUiType() == UiType.UI_VIP ? 1 : 0;
            data.hasRoleName = pageData.starInfosHaveRoleName ? 1 : 0;
            if (starInfos != null && starInfos.size() > 0) {
                for (final StarInfo info : starInfos) {
                    if (info.starRole == 1) {
                        data.leadStarName = info.starName;
                    }
                }
            }
            BaseViewModel pageState = getPageState();
            boolean pagePreloading = pageState != null ? pageState.allowPreload : false;

            data.canPlay = isAbleToPlay && pagePreloading;
            data.fromHeader = true;
            ShowDialogEvent.sendDialog(HalfScreenCoverProfileFragment.newInstance(data));
            DetailReportManager.reportComponentClick(modId, pageData, pageName, position);
        }
    }

    /**
     * The cover stays hidden while mock loading shows. Once loading is hidden, it shows when
     * playing is not possible, the view anchor is not ready, no player fragment exists or the
     * player floats; it hides only for a ready embedded player.
     */
    private boolean isCoverVisible() {
        if (!isMockLoadingHidden()) {
            return false;
        }
        Anchor anchor = PlayerAnchorHelper.getViewAnchor(getRootView());
        boolean isReady = anchor != null && anchor.isReady();
        if (!isAbleToPlay || !isReady) {
            return true;
        }
        AbstractPlayerFragment playerFragment = getOrCreatePlayerFragment();
        if (playerFragment == null || playerFragment.isFloatWindow()) {
            return true;
        }
        return false;
    }

    /**
     * Tags the follow view with its follow-or-collect element id, using the page's follow report
     * data when present.
     */
    private void reportCoverExposure(DetailHeaderInfo detailHeaderInfo) {
        if (detailHeaderInfo == null) {
            return;
        }
        if (detailHeaderInfo.followDtReport == null) {
            DatongReportHelper.setElementIdAndParams(followNode.getRootView(),
                    DatongReportHelper.followOrCollect(isFollowed, false),
                    DatongReportHelper.buildModuleParams(new ReportModuleInfo(), null, true));
        } else {
            DatongReportHelper.setElementIdAndParams(followNode.getRootView(),
                    DatongReportHelper.followOrCollect(isFollowed, false),
                    DatongReportHelper.buildModuleParams(new ReportModuleInfo(),
                        detailHeaderInfo.followDtReport.reportData, true));
        }

    }

    /**
     * Handles only results whose subtitle equals the current cid. Success results swap the follow
     * icon and voice keys, failures only change the toast text, and the toast is shown in every
     * case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(TitlePair titlePair) {
        if (titlePair != null && TextUtils.equals(cid, titlePair.subtitle)) {
            if (!DetailHeaderTinyPlayViewModel.isFollowSupported()) {
                TVCommonLog.i(logTag10, "is no support follow btn.");
                return;
            }
            String tips = "";
            if (TextUtils.equals(titlePair.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                tips = ApplicationConfig.getAppContext().getString(R.string.follow_add_success);
                CardLayout expectedLayout = CardLayouts.createIconLayout(R.drawable.followed_50_dark,
                    getUiType().selectPair(R.drawable.followed_dark, R.drawable.followed),
                    R.drawable.detail_pressed_enable,
                    getUiType().selectPair(R.drawable.detail_focus_btn, R.drawable.detail_focus_btn_light));
                followNode.setData(expectedLayout);
                VoiceControl2.bindVoiceKeys(followNode, null, "detail_follow_minus",
                    "取消关注,取消收藏");
            } else if (TextUtils.equals(titlePair.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                tips = ApplicationConfig.getAppContext().getString(R.string.follow_add_fail);
            } else if (TextUtils.equals(titlePair.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                CardLayout expectedLayout = CardLayouts.createIconLayout(R.drawable.follow_50_dark,
                    getUiType().selectPair(R.drawable.follow_dark, R.drawable.follow),
                    R.drawable.detail_pressed_enable,
                    getUiType().selectPair(R.drawable.detail_focus_btn, R.drawable.detail_focus_btn_light));
                followNode.setData(expectedLayout);
                tips = ApplicationConfig.getAppContext().getString(R.string.follow_delete_success);
                VoiceControl2.bindVoiceKeys(followNode, null, "detail_follow_plus",
                    "关注,收藏");
            } else if (TextUtils.equals(titlePair.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                tips = ApplicationConfig.getAppContext().getString(R.string.follow_delete_fail);
            }
            TipsToastManager.getInstance().showText(tips);
        } else {
            TVCommonLog.isDebug();
        }
    }

    /**
     * Any follow update rebuilds the follow button from the current page data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(PassThroughTwentySeven event) {
        TVCommonLog.isDebug();
        if (!DetailHeaderTinyPlayViewModel.isFollowSupported()) {
            TVCommonLog.i(logTag10, "is no support follow btn.");
            return;
        }
        updateFollowButton(pageData);
    }

    @Override
    public String getModuleId() {
        return modId;
    }

    /**
     * Sticky, so a flag posted before registration is delivered when the header registers.
     * Playability comes from the page state through canPlayNow, and the player is entered or
     * released to match. An enabled flag hides the window player and shows the fallback image. The
     * sticky event is removed afterwards so it is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNoDataToPlay(LegacyFlagEvent event) {
        isAbleToPlay = event != null && !event.enabled;
        isAbleToPlay = canPlayNow();
        if (isAbleToPlay) {
            enterPlayer();
        } else {
            releasePlayer();
        }
        TVCommonLog.i(logTag10, "onNoDataToPlay: mIsAbleToPlay = [" + isAbleToPlay + "]");
        if (isAbleToPlay) {
            hidePlayerCover();
        }
        if (event != null && event.enabled) {
            MediaPlayerLifecycleManager.hideWindowPlayer();
            onPlayUnavailable();
        }
        LegacyFlagEvent stickyEvent = InterfaceTools.getEventBus().getStickyEvent(LegacyFlagEvent.class);
        if (stickyEvent != null) {
            InterfaceTools.getEventBus().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Enabled flag of the page state when one exists; otherwise the current value is kept.
     */
    private boolean canPlayNow() {
        BaseViewModel pageData = getPageState();
        if (pageData != null) {
            return pageData.isEnabled();
        }
        return isAbleToPlay;
    }

    /**
     * A floating player keeps the header images as they are; otherwise both are removed while
     * playing is possible.
     */
    private void hidePlayerCover() {
        if (playerFragment != null && playerFragment.isFloatWindow()) {
            return;
        }
        if (isAbleToPlay) {
            binding.networkImage.setVisibility(View.GONE);
            binding.iconImage.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only while the header is visible. With no data, itemInfos is null, so even an event
     * with a button type falls back to the default position.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBackToTopEvent(BackToTopEvent backToTopEvent) {
        TVCommonLog.i(logTag10, "onBackToTopEvent:" + isVisibleToUser());
        if (!isVisibleToUser()) {
            return;
        }

        int target;
        DetailHeaderInfo data = pageData;
        List<ItemInfo> itemInfos = data == null ? null : functionButtons;
        ItemViewHolder itemViewHolder = null;
        // Finds the first button with the requested btn_type in the shown button list. When none
        // matches, target stays 0.
        if (!TextUtils.isEmpty(backToTopEvent.buttonType) && itemInfos != null) {
            target = 0;
            int position = 0;
            while (position < itemInfos.size()) {
                ItemInfo info = itemInfos.get(position);
                ReportInfo reportInfo = info == null ? null : info.reportInfo;
                Map<String, String> reportData = reportInfo == null ? null : reportInfo.getReportData();
                if (reportData != null && TextUtils.equals(backToTopEvent.buttonType, reportData.get("btn_type"))) {
                    itemViewHolder = (ItemViewHolder) binding.gridView2.findViewHolderForAdapterPosition(position);
                    target = position;
                    break;
                }
                position++;
            }
        } else {
            target = defaultFocusPos;
            itemViewHolder = (ItemViewHolder) binding.gridView2.findViewHolderForAdapterPosition(target);
        }

        // A holder not yet laid out triggers a scroll and a second lookup; if that is still null,
        // no focus is moved. A found holder goes through onViewHolderAttached, which consumes the
        // sticky event.
        if (itemViewHolder == null) {
            itemViewHolder = (ItemViewHolder) binding.gridView2.findViewHolderForAdapterPosition(target);
            int current = binding.gridView2.getSelectedPosition();
            if (itemViewHolder == null) {
                binding.gridView2.scrollToPosition(target);
            }
            TVCommonLog.i(logTag10, "onBackToTopEvent: scroll from: " + current + " to: " + target);
            itemViewHolder = (ItemViewHolder) binding.gridView2.findViewHolderForAdapterPosition(target);
        }
        if (itemViewHolder != null) {
            onViewHolderAttached(itemViewHolder);
        }

    }

    /**
     * Status 0 leaves the list untouched; otherwise buttons not visible in that status are removed
     * in place.
     */
    private void filterButtons(List<ItemInfo> buttons, int liveStatus) {
        if (buttons == null || liveStatus == 0) {
            return;
        }
        for (ListIterator<ItemInfo> it = buttons.listIterator(); it.hasNext(); ) {
            ItemInfo button = it.next();
            if (!DetailPageUtils.isVisibleInState2(button, liveStatus)) {
                TVCommonLog.i(logTag10, "filterButtons: " + liveStatus + "， item: " + button);
                it.remove();
            }
        }
    }

    /**
     * Both methods do nothing when the page has no polling LiveData.
     */
    private void observePollingInfo() {
        if (pageData != null && pageData.pollingInfo != null) {
            dataObserver.bind(pageData.pollingInfo, pollingObserver);
        }
    }

    private void unobservePollingInfo() {
        if (pageData != null && pageData.pollingInfo != null) {
            dataObserver.unbind(pollingObserver);
        }
    }

    /**
     * A hidden header parks the info and keeps only the latest. A visible one stores status, tips
     * and remaining time, rebuilds the buttons filtered by the new status and redraws the tip.
     * Status 2 makes playing possible and hides the cover; status 1 restarts the one-second
     * countdown after removing any pending tick.
     */
    private void updateLiveTips(PollingInfo pollingInfo) {
        if (pollingInfo == null) {
            TVCommonLog.e(logTag10, "updateLiveTips pollingInfo null");
            return;
        }
        if (!isVisibleToUser()) {
            pendingPollingInfo = pollingInfo;
            return;
        }
        pendingPollingInfo = null;
        liveStatus = pollingInfo.live_status;
        if (liveStatus == 2) {
            isAbleToPlay = true;
            hidePlayerCover();
        }
        liveTips = pollingInfo.live_tips;
        highlightTips = pollingInfo.highlight_tips;
        remainderTime = pollingInfo.remainder_time;
        updateFunctionButtons3();
        updateLiveTipsText(liveTips, highlightTips, DetailPageUtils.formatDuration(remainderTime));
        if (pollingInfo.live_status == 1) {
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }


    /**
     * The fixed tip is colored white and the time is appended without a span. Example: a tip of
     * eight characters gets a white span over 0 to 8, and the time follows it.
     */
    public void updateLiveTipsText(String liveTips, String highlightTips, String time) {
        String content = liveTips + time;
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(0xffffffff), 0, liveTips.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        int buttonHeightPx = binding.hiveView.getHeight();
        int buttonHeightDesignPx = AutoDesignUtils.px2designpx(buttonHeightPx);
        ViewNode.bind(binding.hiveView, getLifecycleOwner(),
                CardLayouts.createTitleLayout(ssb, true, buttonHeightDesignPx));
    }

    /**
     * Passes the current cid, whether the UI type is VIP, and all language entries to the language
     * dialog, then reports the click.
     */
    private void showLanguageDialog() {
        if (pageData == null) {
            return;
        }
        TVCommonLog.isDebug();
        Bundle data = new Bundle();
        data.putString("arg.current.cid", cid);
        data.putBoolean("arg.isCharge", getUiType() == UiType.UI_VIP);
        data.putSerializable("arg.languageInfos", pageData.languageInfos);
        ShowDialogEvent.sendDialog(LanguageSwitchDialogFragment.newInstance(data));
        DetailReportManager.reportLanguageClick(modId, cid, pageData, pageName, position);
    }

    /**
     * Removes eid from the language report data in place before tagging the button, then reports
     * its impression at once.
     */
    private void reportLanguage(LanguageInfo languageInfo) {
        if (languageInfo == null) {
            return;
        }
        DTReportInfo reportObj = languageInfo.dtReportInfo;
        if (reportObj == null) {
            DatongReportHelper.setElementIdAndParams(introNode.getRootView(),
                "language",
                null);
        } else {
            Map<String, String> reportData = reportObj.reportData;
            if (reportData != null) {
                reportData.remove("eid");
            }
            DatongReportHelper.setElementIdAndParams(introNode.getRootView(),
                "language",
                reportData);
        }
        Map<String, Object> reportDataVerify = DatongReportHelper.getViewParamsOrNull("dt_imp",
            introNode.getRootView());
        DatongReportHelper.reportImpression(introNode.getRootView(), reportDataVerify);
    }

}
