/*
 * Drives one feeds card on a TV page: a poster view that can host a short-video player, a title, a
 * colored subtitle, a grid of buttons and a grid of side items. The views are built once in
 * onCreateView and refilled in onUpdateUI through the abstract bindData hook and updateContent.
 * The lifecycle feeds the shown flag and updateAttachment feeds the attached flag. Together they
 * decide poster activity and whether the player anchor may serve the card, while
 * handleAnchorAttach places the poster in a shared MultiViewAnchor whose listeners drive
 * setAnchorReady and checkoutActive. Clicks on the poster or on either grid go through onClick,
 * which reports the click, adjusts the clicked item and hands it to the base class. On detail
 * pages a sticky back-to-top event chooses which button gets focus back.
 */
package feeds;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.SelectionActivity;
import com.lanvenex.video.activity.ShortVideosActivity;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ViewUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.yjview.VideoFeedsPlayerPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.ShortVideoPlayerFragment;
import com.tencent.qqlivetv.windowplayer.playhelper.OnePlayCompatibleHelper;

import app.adapter.RecyclerItemEventListener;

import anchor.MultiViewAnchor;

import app.batch.BatchRequestCallback;
import app.home.data.HomeDataHelper;

import app.databinding.ScrollGridBinding;

import app.detail2.BackToTopEvent;
import app.detail2.DetailPageUtils;
import app.detail2.DetailReportManager;
import app.detail2.ListUtils;

import app.dialog3.BaseDialogFragment;
import app.dialog3.ButtonDialogFragment;

import app.config2.PlayerAnchorHelper;
import app.config2.PlayerUtils;

import app.search5.ValueMapBuilder;

import app.uikit.model.TagListener;

import jq.ColorParser;
import app.ui.LegacyItemAdapter;

import app.window.anchor.WindowTypeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the card's data struct, handed to bindData on every UI update; pageType 1 selects the
 * detail layout, 2 the wide layout, and any other value the default layout.
 */
public abstract class BaseFeedsCardViewModel<T extends JceStruct> extends GenericGridViewModel<T> implements PlaybackInfo {
    /**
     * The hash code keeps log lines from several cards apart; the same tag names the bind listener
     * and the dialogs shown from onClick.
     */
    public final String logTag = "BaseFeedsCardViewModel_" + hashCode();
    /**
     * Stays null until setSupportTinyPlay runs; isTinySupported treats null as supported.
     */
    private Boolean supportTinyPlay = null;
    /**
     * Adapter position in the button grid that focusHolder and onBackToTopEvent give focus back
     * to; a negative value turns that off, and exactly -1 makes onBackToTopEvent focus the poster
     * instead.
     */
    protected int focusPosition = 0;
    private int pageType = 0;
    /**
     * Last state passed to setLifecycleState, kept so a repeated state does not run
     * onLifecycleChanged again.
     */
    private TVLifecycle.State lifecycleState = null;
    /**
     * shown and attached are the two halves whose conjunction is kept in active and tested by
     * isAnchorUsable.
     */
    private boolean shown = false;
    private boolean attached = false;
    private boolean active = false;

    private final WindowListener windowListener = new WindowListener();
    private final ActiveViewListener activeViewListener = new ActiveViewListener();

    /**
     * anchorReady is true while the player anchor reports itself shown; active2 is the result of
     * checkoutActive, true only when this card's poster is the anchor's current view.
     */
    private boolean anchorReady = false;
    private boolean active2 = false;

    /**
     * When true, each button holder attached to the left grid is offered to focusHolder; onStop2
     * clears it.
     */
    protected boolean autoFocus = false;
    /**
     * Cached by updateContent and sent with poster and button click reports on detail cards.
     */
    private ReportInfo reportInfo = null;
    /**
     * Buttons fill the left grid and side items fill the right grid; each adapter has its own
     * listener, added in onAttachLifecycle.
     */
    private final LegacyItemAdapter buttonAdapter = new LegacyItemAdapter();
    private final ButtonItemListener buttonItemListener = new ButtonItemListener();
    private final LegacyItemAdapter sideAdapter = new LegacyItemAdapter();
    private final SideItemListener sideItemListener = new SideItemListener();

    protected ScrollGridBinding binding;
    /**
     * The card's own item, captured on the first onUpdateUI after a stop; dispatchItemClick merges
     * its report data into every clicked item and buildReportProperties reads it; onStop2 clears
     * it.
     */
    protected ItemInfo itemInfo3 = null;
    /**
     * Built lazily by createMiniScreenItem and reused for later poster clicks.
     */
    private ItemInfo miniScreenItem;
    /**
     * Guards showLoading and hideLoading so each works only on a real transition.
     */
    private boolean loading = false;
    private VideoFeedsPlayerPosterComponent posterComponent;
    /**
     * Created lazily by getOnePlayHelper; handleAnchorAttach attaches the poster view through it,
     * and anchor removal and lifecycle detach both detach it.
     */
    protected OnePlayCompatibleHelper compatibleHelper;

    /**
     * The anchor that activeViewListener is registered on; non-null only between
     * setAnchorReady(true) and setAnchorReady(false).
     */
    private MultiViewAnchor anchor = null;

    /**
     * Mirrors the last focus value that notifyRootFocusChanged pushed to setFocusedState.
     */
    private boolean tinyWindow = false;
    /**
     * Current focus style of the card; only updateFocusStyle changes it.
     */
    private boolean focused = false;
    /**
     * Background of the cover image when it is an AnimationDrawable; null otherwise, and then
     * start and stop do nothing.
     */
    private AnimationDrawable loadingAnim = null;

    /**
     * The card is neither detachable nor auto-attached, so attachment reaches updateAttachment
     * only through the base class's own calls.
     */
    public BaseFeedsCardViewModel() {
        setDetachable(false);
        setAutoAttach(false);

        addBindListener(new TagListener<>(logTag));
    }

    /**
     * Merges the card's report data from itemInfo3 into the clicked item and reports the click,
     * then makes it the current item so the base onClick that closes onClick acts on it; onClick
     * clears it again afterwards.
     */
    private void dispatchItemClick(ItemInfo itemInfo) {
        TvVideoUtils.mergeReportData(itemInfo, itemInfo3, false);
        DatongReportHelper.reportItemClick(itemInfo);
        setItemInfo(itemInfo);
    }

    /**
     * The base class always hears the new value, but poster activity is recomputed only when the
     * flag really changes.
     */
    @Override
    public void setShown(boolean shown) {
        super.setShown(shown);
        if (this.shown != shown) {
            this.shown = shown;
            updatePosterActive(shown && attached);
        }
    }

    /**
     * Calls onActiveChanged only on a transition; a repeat of the same value does nothing.
     */
    private void updatePosterActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            onActiveChanged(active);
        }
    }

    /**
     * Asks the component to show its poster layer; updateWindowState and handlePlayerReady call
     * this after showPoster whenever the player picture is not shown.
     */
    private void resetPoster() {
        posterComponent.showPoster();
    }

    /**
     * Shows the component's content layer; the title is read only for the debug log.
     */
    private void showPoster() {
        String title = getTitle();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "showPoster: " + title);
        }
        posterComponent.showContent();
    }

    /**
     * A detail page registers on the event bus here as well, so onBackToTopEvent arrives even
     * before onAttachLifecycle. With tiny play unsupported, detail pages round all poster corners
     * and other pages only the left side; with it supported, no corners are rounded. Example in
     * the default layout: the root is 1740 design px wide and each grid 828 with 16 right padding,
     * while the detail layout uses 1830, 928 and 90.
     */
    private void updateLayoutForPageType(int pageType) {
        this.pageType = pageType;
        boolean detailPage = pageType == 1;
        if (detailPage && !InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        if (!isTinySupported()) {
            posterComponent.setRoundTypes(detailPage ? RoundType.ALL : RoundType.LEFT, RoundType.ALL);
        } else {
            posterComponent.setRoundTypes(RoundType.NONE, RoundType.NONE);
        }

        // The wide layout sets all its own sizes and returns, so the detail and default widths
        // below never override it.
        if (pageType == 2) {
            applyWideLayout();
            return;
        }

        ViewUtils.setLayoutWidth(binding.getRoot(), AutoDesignUtils.designpx2px(detailPage ? 1830f : 1740f));
        ViewUtils.setLayoutWidth(binding.rightGrid, AutoDesignUtils.designpx2px(detailPage ? 928f : 828f));
        ViewUtils.setLayoutWidth(binding.leftGrid, AutoDesignUtils.designpx2px(detailPage ? 928f : 828f));

        binding.rightGrid.setPadding(0, 0, AutoDesignUtils.designpx2px(detailPage ? 90f : 16f), 0);
        binding.leftGrid.setPadding(0, 0, AutoDesignUtils.designpx2px(detailPage ? 90f : 16f), 0);
        binding.overlayView.setVisibility(detailPage ? View.GONE : View.VISIBLE);

        binding.titleText.setMaxWidth(AutoDesignUtils.designpx2px(detailPage ? 838f : 788f));
        binding.badgeText.setMaxWidth(AutoDesignUtils.designpx2px(detailPage ? 838f : 788f));
    }

    /**
     * Centre-cropped poster image, with a cover drawable enabled under the content.
     */
    private void setupPoster() {
        posterComponent.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        posterComponent.setPosterMode(R.integer.feeds_poster_mode);
        posterComponent.setCoverDrawable(DrawableGetter.getDrawable(R.color.mini_video_bk));
        posterComponent.setCoverEnabled(true);
    }

    /**
     * Refreshes the whole card from the current data in a fixed order: tiny-play support first,
     * since the layout and the button filter both read it, then layout, poster image, title,
     * loading overlay, subtitle and the two grids.
     */
    private void updateContent() {
        reportInfo = getReportInfo();

        // True only when the extra exists and holds true; a missing extra gives false, so after
        // this call isTinySupported no longer sees null. Example: an item with no such key gets
        // setSupportTinyPlay(false), and the poster shows its unsupported titles.
        boolean isTiny = TvVideoUtils.hasExtra(getItemInfo(), "extra_data_key.is_support_tiny_play") && TvVideoUtils.getBoolExtra(getItemInfo(), "extra_data_key.is_support_tiny_play", true);
        setSupportTinyPlay(isTiny);

        // 更新样式
        int pageType = getPageType2();
        updateLayoutForPageType(pageType);

        setupPoster();

        // The report id is used as the poster image URL; an empty value shows the placeholder at
        // once, with no image request.
        String poster = getReportId();
        Drawable placeHolder = DrawableGetter.getDrawableMutable(R.drawable.ic_feeds_default);
        if (TextUtils.isEmpty(poster)) {
            posterComponent.setImageDrawable(placeHolder);
        } else {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService()
                    .with(this)
                    .load(poster)
                    .placeholder(placeHolder);
            // The loaded drawable goes to the poster component instead of straight into the view.
            GlideServiceHelper.getGlideService().into(this, requestBuilder, posterComponent.getPosterView(), drawable -> {
                posterComponent.setImageDrawable(drawable);
            });
        }

        if (!TextUtils.isEmpty(getTitle())) {
            binding.titleText.setVisibility(View.VISIBLE);
            binding.titleText.setText(getTitle());
        } else {
            binding.titleText.setVisibility(View.GONE);
        }

        if (isPaid()) {
            // 更新为播放样式
            showLoadingAnim();
        } else {
            // 恢复为封面样式
            hideLoadingOverlay();
        }

        // Same colors as updateFocusStyle, so a refresh keeps the current focus look: full alpha
        // and white when focused, 0.8 alpha and the secondary color when not.
        SpannableStringBuilder content = ColorParser.buildSpannable(
                getSubTitle(),
                ColorUtils.getSecondaryColorWithAlpha(focused ? 1f : 0.8f),
                DrawableGetter.getColor(focused ? R.color.ui_color_common_white : R.color.ui_color_common_secondary));

        if (!TextUtils.isEmpty(content)) {
            binding.badgeText.setVisibility(View.VISIBLE);
            binding.badgeText.setText(content);
        } else {
            binding.badgeText.setVisibility(View.GONE);
        }

        // An empty or null side list hides the right grid; its adapter keeps the previous items
        // but is no longer seen.
        ArrayList<ItemInfo> listItems = getItemList();
        if (listItems != null && !listItems.isEmpty()) {
            binding.rightGrid.setVisibility(View.VISIBLE);
            sideAdapter.setItems(listItems);
            sideAdapter.notifyDataSetChanged();
        } else {
            binding.rightGrid.setVisibility(View.GONE);
        }

        ArrayList<ItemInfo> secondaryItems = getSecondaryItems();
        TVCommonLog.i(logTag, "updateContent data.title" + getTitle() + "，buttons=" + (ListUtils.isEmpty(secondaryItems) ? 0 : secondaryItems.size()));
        if (secondaryItems != null && !secondaryItems.isEmpty()) {
            binding.leftGrid.setVisibility(View.VISIBLE);
            // Grid visibility follows the raw list; the adapter receives the list after
            // DetailPageUtils filters it by tiny-play support.
            buttonAdapter.setItems(DetailPageUtils.filterFeedsButtons(secondaryItems, isTinySupported(), true));
            buttonAdapter.notifyDataSetChanged();
        } else {
            binding.leftGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 创建通用的上报属性
     */
    private Properties buildReportProperties() {
        // page_from depends on the subclass and, for home cards, on the top page; any other top
        // page leaves it unset. collect_btn_status is "collected" only when the follow record
        // found for vid has the same non-empty v_vid. Example: vid "abc" with a record whose v_vid
        // is "abc" gives collected, and no record gives collect.
        final Properties prop = new NullableProperties();
        ItemInfo itemInfo = this.itemInfo3;
        if (itemInfo != null) {
            ReportInfo reportInfo = itemInfo.reportInfo;
            if (reportInfo != null) {
                TvVideoUtils.putReportDataToProperties(prop, reportInfo);
            }
        }

        if (this instanceof DetailFeedsCardViewModel) {
            prop.put("page_from", pageType == 1 ? "HeaderMoreDialog" : "FeedsMoreDialog");
        } else if (this instanceof HomeFeedsCardViewModel) {
            FrameManager frameManager = FrameManager.getInstance();
            Object fragmentObj = frameManager.getTopPageGeneric();
            if (fragmentObj instanceof AbsHomeUIFragment) {
                prop.put("page_from", "homepage");
            } else if (fragmentObj instanceof ShortVideosActivity) {
                prop.put("page_from", "feeds_sub_page");
            } else if (fragmentObj instanceof SelectionActivity) {
                prop.put("page_from", "area_page");
            }
        }

        String vid = getActionUrl();
        if (!TextUtils.isEmpty(vid)) {
            prop.put("vid", vid);
        }

        String channelName = getChannelName();
        if (!TextUtils.isEmpty(channelName)) {
            prop.put("channel", channelName);
        }

        String collectStatus = "collect";
        // The lookup passes an empty cid, so only the vid can match.
        VideoInfo videoInfo = FollowManageProxy.getInstance().getRecordByCidOrVid("", vid);
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.v_vid) && TextUtils.equals(vid, videoInfo.v_vid)) {
            collectStatus = "collected";
        }
        prop.put("collect_btn_status", collectStatus);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "onClick vid:" + vid + ",channel:" + channelName + ",collectStatus:" + collectStatus);
        }
        return prop;
    }

    /**
     * Sizes are in design units: the poster is 782 by 440 inside a root 1600 wide, and the
     * guideline starts at 782, so the text column begins at the poster's right edge. Both grids
     * get 702 units with 32 spacing and padding.
     */
    private void applyWideLayout() {
        AutoSizeUtils.setViewSize(binding.hiveView, 782, 440);
        AutoSizeUtils.setViewSize(binding.getRoot(), 1600, 440);
        AutoSizeUtils.setViewSize(binding.overlayView, 818, 440);
        binding.overlayView.setVisibility(View.VISIBLE);

        binding.guideline.setGuidelineBegin(AutoDesignUtils.designpx2px(782f));

        ViewUtils.setLayoutWidth(binding.leftGrid, AutoDesignUtils.designpx2px(702f));
        ViewUtils.setLayoutMarginTop(binding.leftGrid, AutoDesignUtils.designpx2px(24f));
        binding.leftGrid.setHorizontalSpacing(AutoDesignUtils.designpx2px(32f));
        binding.leftGrid.setPadding(0, 0, AutoDesignUtils.designpx2px(32f), 0);

        ViewUtils.setLayoutWidth(binding.rightGrid, AutoDesignUtils.designpx2px(702f));
        ViewUtils.setLayoutMarginTop(binding.rightGrid, AutoDesignUtils.designpx2px(24f));
        ViewUtils.setLayoutMarginLeft(binding.rightGrid, AutoDesignUtils.designpx2px(50f));

        binding.rightGrid.setHorizontalSpacing(AutoDesignUtils.designpx2px(32f));
        binding.rightGrid.setPadding(0, 0, AutoDesignUtils.designpx2px(32f), 0);

        ViewUtils.setLayoutMarginLeft(binding.titleText, AutoDesignUtils.designpx2px(50f));
        binding.titleText.setMaxWidth(AutoDesignUtils.designpx2px(702f));

        ViewUtils.setLayoutMarginTop(binding.badgeText, AutoDesignUtils.designpx2px(24f));
        binding.badgeText.setMaxWidth(AutoDesignUtils.designpx2px(702f));
    }

    /**
     * The button grid has no item animator and no fixed size, and shares the model's recycled view
     * pool. It stays disabled until updateFocusStyle sees focus. Its attach listener gives focus
     * to holders when autoFocus is set and refreshes the follow or collect buttons as they appear.
     */
    private void setupButtonRecycler() {
        binding.leftGrid.setFocusOutAllowed(true, true);
        binding.leftGrid.setGravity(Gravity.CENTER_VERTICAL);
        binding.leftGrid.setHorizontalSpacing(AutoDesignUtils.designpx2px(16f));
        binding.leftGrid.setItemAnimator(null);
        binding.leftGrid.setHasFixedSize(false);
        binding.leftGrid.setRecycledViewPool(getRecycleModel());

        binding.leftGrid.setAdapter(buttonAdapter);
        buttonAdapter.setGridEnabled(false);

        binding.leftGrid.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachListener() {
            @Override
            public void onChildAttached(View view) {
                TVCommonLog.isDebug();
                // Only reacts while autoFocus is set, and focusHolder itself gives up on anything
                // but detail pages.
                RecyclerView.ViewHolder holder = binding.leftGrid.findContainingViewHolder(view);
                if (holder != null && autoFocus) {
                    focusHolder(holder);
                }
                // A button with action id 100 that is also a BatchRequestCallback gets the card's
                // vid and is cleared. Its eid report key is removed before the impression, whose
                // element name depends on the callback's isFocused.
                TvViewModel<?> primaryButton = findPrimaryButton(view);
                BatchRequestCallback primaryCallback = TvVideoUtils.castIfInstance(primaryButton, BatchRequestCallback.class);
                if (primaryButton != null && primaryCallback != null) {
                    String vid = getActionUrl();
                    if (!TextUtils.isEmpty(vid)) {
                        primaryCallback.setVid(vid);
                        primaryCallback.onClear();
                    }
                    if (primaryButton.getDtReportInfo() != null && primaryButton.getDtReportInfo().reportData != null
                            && primaryButton.getDtReportInfo().reportData.containsKey("eid")) {
                        primaryButton.getDtReportInfo().reportData.remove("eid");
                    }
                    DatongReportHelper.reportElementImpression(primaryButton.getRootView(),
                            DatongReportHelper.followOrCollect(primaryCallback.isFocused(), true),
                            primaryButton.getDtReportInfo() == null ? null : primaryButton.getDtReportInfo().reportData);
                }
                // The same for action id 110, except that the callback is refreshed and the
                // element name follows isVisible.
                TvViewModel<?> button = findSecondaryButton(view);
                BatchRequestCallback callback = TvVideoUtils.castIfInstance(button, BatchRequestCallback.class);
                if (button != null && callback != null) {
                    String vid = getActionUrl();
                    if (!TextUtils.isEmpty(vid)) {
                        callback.setVid(vid);
                        callback.onRefresh();
                    }
                    if (button.getDtReportInfo() != null && button.getDtReportInfo().reportData != null
                            && button.getDtReportInfo().reportData.containsKey("eid")) {
                        button.getDtReportInfo().reportData.remove("eid");
                    }
                    DatongReportHelper.reportElementImpression(button.getRootView(),
                            DatongReportHelper.followOrCollect(callback.isVisible(), false),
                            button.getDtReportInfo() != null ? button.getDtReportInfo().reportData : null);
                }
            }

            @Override
            public void onChildDetached(View view) {
            }
        });

        // The selection listener only defers to its parent, apart from a debug check with no
        // effect.
        binding.leftGrid.addOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildSelected(parent, child, position, subposition);
                TVCommonLog.isDebug();
            }
        });

        // The adapter also gets the model's events, as the side adapter does in setupSideRecycler.
        addEventListener(buttonAdapter);
    }

    /**
     * Set up like the button grid, but with no attach listener, so side items get no auto-focus or
     * vid refresh.
     */
    private void setupSideRecycler() {
        binding.rightGrid.setFocusOutAllowed(true, true);
        binding.rightGrid.setGravity(Gravity.CENTER_VERTICAL);
        binding.rightGrid.setHorizontalSpacing(AutoDesignUtils.designpx2px(16f));
        binding.rightGrid.setItemAnimator(null);
        binding.rightGrid.setHasFixedSize(false);
        binding.rightGrid.setRecycledViewPool(getRecycleModel());

        binding.rightGrid.setAdapter(sideAdapter);
        sideAdapter.setGridEnabled(false);

        binding.rightGrid.addOnChildViewHolderSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildSelected(parent, child, position, subposition);
            }
        });

        addEventListener(sideAdapter);
    }

    /**
     * The poster is 852 by 480 design units until a layout method resizes it. Without tiny play it
     * scales to 1.05 over 550 ms on focus and back over 300 ms on blur. Every focus change goes on
     * to notifyRootFocusChanged.
     */
    private void initPosterView() {
        posterComponent = new VideoFeedsPlayerPosterComponent();
        binding.hiveView.bind(posterComponent, getLifecycleOwner());
        AutoSizeUtils.setViewSize(binding.hiveView, 852, 480);

        binding.hiveView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!isTinySupported()) {
                    VisibilityAnimator.animateScale(v, hasFocus, 1.05f, hasFocus ? 550 : 300);
                }
                notifyRootFocusChanged(hasFocus);
            }
        });
    }

    private void setFocusAlpha(boolean focus) {
        updateFocusStyle(focus, false);
    }

    /**
     * Returns early on an unchanged value unless force is set; onAttachLifecycle forces it so a
     * reused view picks up the current state. Focus enables both grids and raises the poster and
     * cover from 0.8 to full alpha.
     */
    private void updateFocusStyle(boolean focus, boolean force) {
        if (focused == focus && !force) {
            return;
        }

        focused = focus;
        // 更新按钮状态
        buttonAdapter.setGridEnabled(focused);
        sideAdapter.setGridEnabled(focused);

        // 更新中心点控件状态
        binding.hiveView.setAlpha(focused ? 1.0f : 0.8f);
        binding.coverImage.setAlpha(focused ? 1.0f : 0.8f);
        binding.titleText.setTextColor(DrawableGetter.getColor(focused ? R.color.ui_color_title_focused : R.color.ui_color_common_white));

        SpannableStringBuilder content = ColorParser.buildSpannable(
                getSubTitle(),
                ColorUtils.getSecondaryColorWithAlpha(focused ? 1f : 0.8f),
                DrawableGetter.getColor(focused ? R.color.ui_color_common_white : R.color.ui_color_common_secondary));
        binding.badgeText.setText(content);
    }

    /**
     * Passes only real changes to onLifecycleChanged; null counts as a state, so detaching resets
     * it.
     */
    private void setLifecycleState(TVLifecycle.State state) {
        if (this.lifecycleState != state) {
            this.lifecycleState = state;
            onLifecycleChanged(state);
        }
    }

    /**
     * Runs from updateWindowState when the card is active and tiny play is supported. On detail
     * pages every poster layer is hidden at once. On other pages the poster and loading stay until
     * the player fragment reports ready, and are hidden after that.
     */
    private void handlePlayerReady() {
        ShortVideoPlayerFragment fgm = getPlayerFragment4();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "handlePosterOnActive fgm.isPlayerReadyToBeShown():" + fgm.isPlayerReady2());
        }
        // DevAssertion.must returns false for a missing fragment, and the method then leaves the
        // poster as it is.
        if (!DevAssertion.must(fgm != null)) return;

        if (pageType == 1) {
            hideLoading();
            hidePoster();
            hideLoadingPoster();
        } else {
            if (!fgm.isPlayerReady2()) {
                resetPoster();
                showLoading();
                showPoster();
            } else {
                hideLoadingPoster();
                hidePoster();
                hideLoading();
            }
        }
    }

    private void hidePoster() {
        String title = getTitle();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "hidePoster: " + title);
        }
        posterComponent.hideContent();
    }

    /**
     * Child drawing order is enabled on the content layout before the poster and the two grids are
     * set up.
     */
    private void initOtherViews() {
        TVCommonLog.i(logTag, "initOther:");
        binding.contentLayout.setChildDrawingOrderEnabled(true);

        initPosterView();
        setupButtonRecycler();
        setupSideRecycler();
    }

    /**
     * On focus gain, the video's extra report data is copied into a JSON object for the player
     * fragment, skipping empty keys and logging any put that fails. A video whose extraReportData
     * is null returns before the tiny-window step below.
     */
    protected void notifyRootFocusChanged(boolean focused) {
        if (focused) {
            TVCommonLog.i(logTag, "notifyRootFocusChanged hasFocus:" + focused);
            if (getVideo() != null && getVideo().dtReportInfo != null) {
                Map<String, String> extraReportData = getVideo().dtReportInfo.extraReportData;
                if (extraReportData == null) return;
                JSONObject json = new JSONObject();
                for (String key : extraReportData.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            json.put(key, extraReportData.get(key));
                        } catch (JSONException e) {
                            TVCommonLog.e(logTag, "onOpenPlay dtReport exception: " + e.getMessage());
                        }
                    }
                }
                ShortVideoPlayerFragment fgm = getPlayerFragment4();
                if (fgm != null) {
                    fgm.setReportJson(json);
                }
            }
        }

        // setFocusedState runs only when focus differs from the stored tiny-window flag, which is
        // then updated to match.
        boolean tinyWindow = isTinyWindow();
        if (tinyWindow != focused) {
            setTinyWindow(focused);
            setFocusedState(getRootView(), focused);
        }
    }

    /**
     * Counts as shown from SHOWED upward when the player is pause-sensitive, otherwise from
     * STARTED; a null state is never shown.
     */
    protected void onLifecycleChanged(TVLifecycle.State state) {
        TVLifecycle.State minimum = PlayerUtils.isOnPauseSensitive() ? TVLifecycle.State.SHOWED : TVLifecycle.State.STARTED;
        setShown(state != null && state.isAtLeast(minimum));
    }

    /**
     * itemInfo3 is captured once after each stop, so later updates keep the first item. The
     * subclass receives T through bindData before updateContent refills every view.
     */
    @Override
    protected boolean onUpdateUI(T item) {
        super.onUpdateUI(item);
        if (itemInfo3 == null) {
            itemInfo3 = getItemInfo();
        }

        bindData(item);

        updateContent();

        return true;
    }

    /**
     * Calls onActivated or onDeactivated only on a transition of active2.
     */
    protected void setActive(boolean active) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "freeman setActive active:" + active + ",mActive:" + active2);
        }

        if (active2 != active) {
            active2 = active;

            if (active) {
                onActivated();
            } else {
                onDeactivated();
            }
        }
    }

    /**
     * Only a show may create the anchor. On show, the poster is attached for playback unless
     * already attached, the window state is refreshed, and the poster joins the anchor, after
     * which the window listener and anchorReady follow the fragment. On hide, the listener goes
     * first and anchorReady drops before the poster leaves the anchor and the helper detaches.
     */
    protected void handleAnchorAttach(boolean onShown) {
        MultiViewAnchor anchor = getAnchor(onShown);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "freeman onShownAndAttached anchor isReady():" + (anchor != null && anchor.isReady()) + ",onShownAndAttached:" + onShown);
        }

        if (anchor != null) {
            if (onShown) {
                if (compatibleHelper == null || !compatibleHelper.hasAttachedView()) {
                    getOnePlayHelper().attach(binding.hiveView);
                }
                updateWindowState();

                anchor.addView(binding.hiveView);
                AbstractPlayerFragment fgm = getPlayerFragment4();
                if (fgm != null) {
                    fgm.addAnchorListener(windowListener);
                    setAnchorReady(anchor.isReady());
                }
            } else {
                AbstractPlayerFragment fgm = getPlayerFragment4();
                if (fgm != null) {
                    fgm.removeAnchorListener(windowListener);
                    setAnchorReady(false);
                }

                anchor.removeView(binding.hiveView);
                if (compatibleHelper != null) {
                    compatibleHelper.detach();
                }
            }
        }
    }

    /**
     * On a change, checkoutActive runs first. A true value then looks up the existing anchor
     * without creating one and listens to it, and false stops listening and forgets the anchor.
     */
    public void setAnchorReady(boolean anchorReady) {
        TVCommonLog.i(logTag, "freeman setAnchorReady ready:" + anchorReady + ",mAnchorReady:" + this.anchorReady);
        if (this.anchorReady != anchorReady) {
            this.anchorReady = anchorReady;
            checkoutActive();

            if (anchorReady) {
                anchor = getAnchor(false);
                if (DevAssertion.must(anchor != null)) {
                    anchor.addListener(activeViewListener);
                }
            } else {
                if (DevAssertion.must(anchor != null)) {
                    anchor.removeListener(activeViewListener);
                    anchor = null;
                }
            }
        }
    }

    public void setTinyWindow(boolean tinyWindow) {
        this.tinyWindow = tinyWindow;
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String text1, String text2) {
        super.onDataChanged(key, uiType, text1, text2);
        posterComponent.setUiType(uiType);
    }

    /**
     * 设置当前items是否支持小窗播放
     */
    public void setSupportTinyPlay(boolean supportTinyPlay) {
        this.supportTinyPlay = supportTinyPlay;
        binding.hiveView.setTag(R.id.tag_tiny_play_priority, supportTinyPlay ? Integer.valueOf(Integer.MAX_VALUE) : null);
        posterComponent.setTitleVisible(!supportTinyPlay);
        if (!supportTinyPlay) {
            Pair pair = getTitlePair();
            // 使用默认配置的文案
            CharSequence first = pair == null ? ApplicationConfig.getAppContext().getString(R.string.tiny_player_unsupported_title_detail) : (CharSequence) pair.first;
            CharSequence second = pair == null ? ApplicationConfig.getAppContext().getString(R.string.tiny_player_unsupported_title_feeds) : (CharSequence) pair.second;
            posterComponent.setTitleText(first, second);
        }
    }

    /**
     * The cover is made visible, and its background is cached only if it is an AnimationDrawable,
     * so startLoadingAnim does nothing for any other background.
     */
    protected void showLoadingAnim() {
        if (binding.coverImage.getVisibility() != View.VISIBLE) {
            binding.coverImage.setVisibility(View.VISIBLE);
        }
        if (binding.coverImage.getBackground() instanceof AnimationDrawable) {
            loadingAnim = (AnimationDrawable) binding.coverImage.getBackground();
        }
        startLoadingAnim();
    }

    /**
     * Inflated without attaching to parent; onViewCreated receives the root before initOtherViews
     * wires the poster and grids.
     */
    @Override
    public void onCreateView(ViewGroup parent) {
        binding = (ScrollGridBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.scroll_grid, parent, false);
        onViewCreated(binding.getRoot());
        initOtherViews();
    }

    /**
     * Shows the component's default poster on the first call only, until hideLoading resets the
     * flag.
     */
    protected void showLoading() {
        if (!loading) {
            loading = true;
            if (TVCommonLog.isDebug()) {
                String title = getTitle();
                TVCommonLog.i(logTag, "showLoading: " + title);
            }
            posterComponent.showDefaultPoster();
        }
    }

    /**
     * Starting an animation that is already running is skipped.
     */
    protected void startLoadingAnim() {
        if (loadingAnim != null && !loadingAnim.isRunning()) {
            loadingAnim.start();
        }
    }

    protected void stopLoadingAnim() {
        if (loadingAnim != null) {
            loadingAnim.stop();
        }
    }

    /**
     * Without tiny play, or when inactive on a non-detail page, the card shows content and poster
     * with no loading. When inactive on a detail page, the poster layer is hidden instead. When
     * active, handlePlayerReady decides. Example: tiny play supported, inactive, pageType 1 gives
     * hideLoading, then showPoster, then hideLoadingPoster.
     */
    protected void updateWindowState() {
        if (!isTinySupported()) {
            hideLoading();
            showPoster();
            resetPoster();
        } else if (active2) {
            handlePlayerReady();
        } else {
            if (pageType == 1) {
                hideLoading();
                showPoster();
                hideLoadingPoster();
            } else {
                hideLoading();
                showPoster();
                resetPoster();
            }
        }
    }

    /**
     * Active only when the anchor is ready, the anchor's current view is this card's poster view,
     * and the card is both shown and attached; anything else deactivates it.
     */
    public void checkoutActive() {
        TVCommonLog.i(logTag, "freeman checkoutActive mAnchorReady:" + anchorReady + ",mActive:" + active2);

        if (anchorReady) {
            MultiViewAnchor anchor = getAnchor(false);
            boolean isActiveView = anchor != null && anchor.getAnchorView() == binding.hiveView;
            TVCommonLog.i(logTag, "freeman checkoutActive anchor.getActiveView() == mBinding.playerAnchor:" + isActiveView + ", current null: " + (anchor == null));
            setActive(isActiveView && isAnchorUsable());
        } else {
            setActive(false);
        }
    }

    /**
     * Works only on detail pages with a non-negative focus position and a holder that still has an
     * adapter position. A pending back-to-top event matches by the button's btn_type report value,
     * or by focusPosition when the event has no type, and a match consumes the sticky event.
     * Without an event, focus moves only if the grid holds none and the root, its parent or its
     * grandparent has focus. Example: focusPosition 0, no event and a focused parent focuses item
     * 0.
     */
    public void focusHolder(RecyclerView.ViewHolder holder) {
        if (pageType != 1) {
            return;
        }

        if (focusPosition < 0) {
            return;
        }

        final int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition < 0) {
            return;
        }

        boolean needFocus = false;
        BackToTopEvent event = InterfaceTools.getEventBus().getStickyEvent(BackToTopEvent.class);
        if (event != null) {
            if (!TextUtils.isEmpty(event.btnType)) {
                ItemInfo itemInfo = buttonAdapter.getItem(adapterPosition);
                ReportInfo reportInfo = itemInfo == null ? null : itemInfo.reportInfo;
                Map<String, String> map = reportInfo == null ? null : reportInfo.getReportData();
                needFocus = map != null && TextUtils.equals(event.btnType, map.get("btn_type"));
            } else {
                needFocus = holder.getAdapterPosition() == focusPosition;
            }
            if (needFocus) {
                InterfaceTools.getEventBus().removeStickyEvent(BackToTopEvent.class);
            }
        } else {
            View focused = binding.leftGrid.findFocus();
            boolean hasFocus = focused == null || focused == binding.leftGrid;
            if (hasFocus && holder.getAdapterPosition() == focusPosition) {
                needFocus = getRootView().hasFocus();
                if (!needFocus) {
                    ViewParent parent = getRootView().getParent();
                    if (parent instanceof View) {
                        needFocus = ((View) parent).isFocused();
                        if (!needFocus) {
                            ViewParent parent2 = parent.getParent();
                            if (parent2 instanceof View) {
                                needFocus = ((View) parent2).isFocused();
                            }
                        }
                    }
                }
            }
        }

        if (needFocus) {
            binding.leftGrid.setSelectedPosition(holder.getAdapterPosition());
            holder.itemView.requestFocus();
        }
    }

    /**
     * Looks up the anchor through the root view and creates one only when create is set and a
     * player fragment exists; the fragment enters before the new anchor is handed to the lifecycle
     * manager.
     */
    protected MultiViewAnchor getAnchor(boolean create) {
        MultiViewAnchor viewAnchor = TvVideoUtils.castIfInstance(PlayerAnchorHelper.getViewAnchor(getRootView()), MultiViewAnchor.class);
        if (viewAnchor == null && create) {
            AbstractPlayerFragment fgm = getPlayerFragment4();
            if (fgm != null) {
                fgm.enterIfReady();
                viewAnchor = new MultiViewAnchor(fgm);
                MediaPlayerLifecycleManager.getInstance().enterAnchor(viewAnchor);
            }
        }
        return viewAnchor;
    }

    /**
     * Cast without a check, so the fragment registered for short_video must be a
     * ShortVideoPlayerFragment.
     */
    protected ShortVideoPlayerFragment getPlayerFragment4() {
        return (ShortVideoPlayerFragment) MediaPlayerLifecycleManager.getInstance().getPlayerFragment(PlayerType.short_video);
    }

    /**
     * Restores the pool and adapters that onStop2 set to null.
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        binding.leftGrid.setRecycledViewPool(getRecycleModel());
        binding.leftGrid.setAdapter(buttonAdapter);

        binding.rightGrid.setRecycledViewPool(getRecycleModel());
        binding.rightGrid.setAdapter(sideAdapter);
    }

    /**
     * Returns the holder's view model only when its item's action id is 110; a missing item or
     * action counts as id 0.
     */
    public TvViewModel<?> findSecondaryButton(View view) {
        RecyclerView.ViewHolder holder = binding.leftGrid.findContainingViewHolder(view);
        if (holder instanceof ComponentViewHolder) {
            ComponentViewHolder cvh = (ComponentViewHolder) holder;
            ItemInfo info = cvh.getViewModel().getItemInfo();
            int actionId = info == null ? 0 : info.action == null ? 0 : info.action.actionId;
            if (actionId == 110) {
                return cvh.getViewModel();
            }
        }
        return null;
    }

    /**
     * A restarted lifecycle re-evaluates the active view, since the anchor may have changed while
     * stopped.
     */
    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        checkoutActive();
    }

    /**
     * Poster clicks use this item when getFirstItem returns null; it is built once with action id
     * 98, empty arguments and report data naming the mini screen button.
     */
    protected ItemInfo createMiniScreenItem() {
        if (miniScreenItem == null) {
            miniScreenItem = new ItemInfo();
            miniScreenItem.action = new Action();
            miniScreenItem.action.actionArgs = new HashMap<>();
            miniScreenItem.action.actionId = 98;

            miniScreenItem.reportInfo = new ReportInfo();
            miniScreenItem.reportInfo.reportData = new HashMap<>();
            miniScreenItem.reportInfo.reportData.put("mini_screen", "clicked");
            miniScreenItem.reportInfo.reportData.put("btn_name", "mini_screen");
            miniScreenItem.reportInfo.reportData.put("jump_to", "FULL_SCREEN");
        }
        return miniScreenItem;
    }

    /**
     * Only playState 2 updates the focus look, and not while state flag 4 or 5 is set.
     */
    @Override
    protected void onStateChanged(int playState) {
        super.onStateChanged(playState);
        if (playState == 2) {
            boolean focused = getStateFlag(playState);
            if (!(getStateFlag(4) || getStateFlag(5))) {
                setFocusAlpha(focused);
            }
        }
    }

    /**
     * Same lookup as findSecondaryButton, but for action id 100.
     */
    public TvViewModel<?> findPrimaryButton(View view) {
        RecyclerView.ViewHolder holder = binding.leftGrid.findContainingViewHolder(view);
        if (holder instanceof ComponentViewHolder) {
            ComponentViewHolder cvh = (ComponentViewHolder) holder;
            ItemInfo info = cvh.getViewModel().getItemInfo();
            int actionId = info == null ? 0 : info.action == null ? 0 : info.action.actionId;
            if (actionId == 100) {
                return cvh.getViewModel();
            }
        }
        return null;
    }

    /**
     * One helper per card, created on first use and kept across anchor attach and detach.
     */
    protected OnePlayCompatibleHelper getOnePlayHelper() {
        if (compatibleHelper == null) {
            compatibleHelper = new OnePlayCompatibleHelper(this);
        }
        return compatibleHelper;
    }

    /**
     * Delivered on the main thread, and also when registering while a sticky event exists. Detail
     * pages only, and only while shown and attached. A typed event searches the button adapter for
     * a matching btn_type, and otherwise focusPosition is used. A holder not yet laid out gives
     * null, and then only focusPosition -1 moves focus, to the poster. The sticky event is removed
     * only inside focusHolder.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBackToTopEvent(BackToTopEvent event) {
        if (pageType != 1) {
            return;
        }
        if (isAnchorUsable()) {
            RecyclerView.ViewHolder holder = null;
            ArrayList<ItemInfo> secondaryItems = getSecondaryItems();
            if (!TextUtils.isEmpty(event.btnType) && secondaryItems != null) {
                for (int i = 0; i < buttonAdapter.getItemCount(); i++) {
                    ItemInfo itemInfo = buttonAdapter.getItem(i);
                    ReportInfo reportInfo = itemInfo == null ? null : itemInfo.reportInfo;
                    Map<String, String> map = reportInfo == null ? null : reportInfo.getReportData();
                    if (map != null && TextUtils.equals(event.btnType, map.get("btn_type"))) {
                        holder = binding.leftGrid.findViewHolderForAdapterPosition(i);
                        break;
                    }
                }
            } else if (focusPosition >= 0) {
                holder = binding.leftGrid.findViewHolderForAdapterPosition(focusPosition);
            }
            if (holder != null) {
                focusHolder(holder);
            } else if (focusPosition == -1) {
                binding.hiveView.requestFocus();
            }
        }
    }

    /**
     * Routes by the grid or poster that contains the clicked view. The chosen item is set as
     * current for the base onClick and cleared right after, so it counts only during that call.
     */
    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // DevAssertion.mustNot is true for a null view, which ends the click here.
        if (DevAssertion.mustNot(view == null)) {
            return;
        }

        if (TvVideoUtils.containsView(binding.hiveView, view)) {
            if (this instanceof DetailFeedsCardViewModel) {
                DetailReportManager.reportMiniScreenClick(pageType == 1, reportInfo);
            }

            // 点击后上报曝光
            DatongReportHelper.setReportParams(binding.hiveView, DatongReportHelper.getViewParamsOrNull("dt_imp", binding.hiveView));

            // With no first item, the shared mini screen item stands in.
            ItemInfo itemInfo = getFirstItem();
            dispatchItemClick(itemInfo != null ? itemInfo : createMiniScreenItem());
        } else if (TvVideoUtils.containsView(binding.leftGrid, view)) {
            RecyclerView.ViewHolder holder = binding.leftGrid.findContainingViewHolder(view);
            if (holder instanceof ComponentViewHolder) {
                ComponentViewHolder cvh = (ComponentViewHolder) holder;
                ItemInfo info = cvh.getViewModel().getItemInfo();
                ReportInfo reportInfo = info == null ? null : info.reportInfo;
                Action action = info == null ? null : info.action;


                int actionId = action == null ? 0 : action.actionId;
                switch (actionId) {
                    case 105:// 点击更多
                        // A null item list shows no dialog, though reporting and dispatch still
                        // run below.
                        ArrayList<ItemInfo> items = getItems();
                        if (items != null) {
                            Properties prop = buildReportProperties();

                            BaseDialogFragment dlg = ButtonDialogFragment.newInstance(view.getContext().getString(R.string.more_btn), items, prop);

                            FrameManager frameManager = FrameManager.getInstance();
                            // The dialog is shown in the current page fragment's child manager
                            // when the top activity is a OnePageActivity with a page, else in the
                            // activity's manager.
                            FragmentActivity activity = (FragmentActivity) frameManager.getTopActivity();
                            if (activity instanceof OnePageActivity) {
                                Fragment page = ((OnePageActivity) activity).getCurrentPageFragment();
                                if (page != null) {
                                    dlg.show(page.getChildFragmentManager(), logTag);
                                } else {
                                    dlg.show(activity.getSupportFragmentManager(), logTag);
                                }
                            } else {
                                dlg.show(activity.getSupportFragmentManager(), logTag);
                            }
                        }
                        break;
                    case 99:
                        // Rewrites the clicked item's action id to 98 in place and flags it in
                        // extraData, so later clicks on this item fall to the default case.
                        action.actionId = 98;
                        Value value = new Value();
                        value.valueType = 4;
                        value.boolVal = true;
                        info.extraData.put("feeds_play_btn_clicked", value);
                        break;
                    case 100: // 点击收藏或者取消收藏
                        TvViewModel<?> viewModel = cvh.getViewModel();
                        if (viewModel instanceof BatchRequestCallback) {
                            // The vid is added only when the arguments lack one and the card has a
                            // non-empty vid; missing arguments get a new map.
                            Map<String, Value> args = action.actionArgs;
                            boolean needFillArgs = args == null || !args.containsKey("vid");
                            String vid = getActionUrl();
                            if (needFillArgs && !TextUtils.isEmpty(vid)) {
                                if (args == null) {
                                    action.actionArgs = new ValueMapBuilder().putString("vid", vid);
                                } else {
                                    args.putAll(new ValueMapBuilder().putString("vid", vid));
                                }
                            }
                            // A callback that is not empty ends the click here, skipping the
                            // report, the dispatch and the base click.
                            if (!((BatchRequestCallback) viewModel).isEmpty()) {
                                return;
                            }
                        }
                        break;
                    // The matching callback is paused before the click is reported and dispatched.
                    case 110: {
                        TvViewModel<?> vm = cvh.getViewModel();
                        if (vm instanceof BatchRequestCallback) {
                            ((BatchRequestCallback) vm).onPause();
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Detail cards report the button's report info together with the card's cached
                // one.
                if (this instanceof DetailFeedsCardViewModel) {
                    DetailReportManager.reportShortVideoButtonClick(actionId, Arrays.asList(reportInfo, this.reportInfo));
                }

                dispatchItemClick(info);
            }
        } else if (TvVideoUtils.containsView(binding.rightGrid, view)) {
            RecyclerView.ViewHolder holder = binding.rightGrid.findContainingViewHolder(view);
            if (holder instanceof ComponentViewHolder) {
                ComponentViewHolder cvh = (ComponentViewHolder) holder;
                ItemInfo info = cvh.getViewModel().getItemInfo();
                Action action = info == null ? null : info.action;
                ReportInfo reportInfo = info == null ? null : info.reportInfo;
                int actionId = action == null ? 0 : action.actionId;

                if (this instanceof DetailFeedsCardViewModel) {
                    DetailReportManager.reportShortVideoButtonClick(actionId, Arrays.asList(reportInfo, this.reportInfo));
                }

                dispatchItemClick(info);
            }
        }

        super.onClick(getRootView());
        setItemInfo(null);
    }

    /**
     * Showing may change which card's poster the anchor uses, so activity is checked again.
     */
    @Override
    public void onShow() {
        super.onShow();
        checkoutActive();
    }

    /**
     * Binds grids, item listeners and the poster click, forces the focus style, registers for
     * back-to-top events and syncs the lifecycle state. The poster impression starts from
     * content_type_tv and then takes reportData and, if present, extraReportData, so later maps
     * override earlier keys. The element id is the poster view's hash code.
     */
    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        TVCommonLog.i(logTag, "onBind:");

        binding.rightGrid.bind();
        binding.leftGrid.bind();

        buttonAdapter.addListener(buttonItemListener);
        sideAdapter.addListener(sideItemListener);

        binding.hiveView.setOnClickListener(this);

        updateFocusStyle(getStateFlag(2), true);
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        setLifecycleState(owner == null ? null : owner.getTVLifecycle().getCurrentState());
        if (isPaid()) {
            showLoadingAnim();
        }

        if (getVideo() != null && getVideo().dtReportInfo != null && getVideo().dtReportInfo.reportData != null) {
            Map<String, String> reportData = new HashMap<>();
            reportData.put("content_type_tv", "video");
            reportData.putAll(getVideo().dtReportInfo.reportData);
            // extraReportData is optional and is merged only when present.
            if (getVideo().dtReportInfo.extraReportData != null) {
                reportData.putAll(getVideo().dtReportInfo.extraReportData);
            }

            DatongReportHelper.reportElementImpression(binding.hiveView, "poster",
                    DatongReportHelper.buildModuleReportInfo(new ReportModuleInfo(), reportData, false));
            DatongReportHelper.enableReport(binding.hiveView);
            DatongReportHelper.setElementId(binding.hiveView, String.valueOf(binding.hiveView.hashCode()));
        }
    }

    /**
     * ON_SHOW and ON_HIDE are added to the base set of events this model receives.
     */
    @Override
    public void collectLifecycleEvents(Set<TVLifecycle.EventType> events) {
        super.collectLifecycleEvents(events);
        events.add(TVLifecycle.EventType.ON_SHOW);
        events.add(TVLifecycle.EventType.ON_HIDE);
    }

    public boolean isTinyWindow() {
        return tinyWindow;
    }

    /**
     * Unlike onAttachLifecycle, this path reads owner without a null check.
     */
    @Override
    public void onBindLifecycle(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onBindLifecycle(owner, callback);
        setLifecycleState(owner.getTVLifecycle().getCurrentState());
    }

    /**
     * A real change updates poster activity; on attach, focus handling is re-synced from whether
     * the content layout holds focus.
     */
    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        TVCommonLog.i(logTag, "onViewAttachStateChange attached:" + attached);
        if (this.attached != attached) {
            this.attached = attached;
            updatePosterActive(shown && attached);
            if (this.attached) {
                notifyRootFocusChanged(binding.contentLayout.hasFocus());
            }
        }
    }

    protected boolean isPosterEnabled() {
        return true;
    }

    protected void hideLoadingPoster() {
        posterComponent.hidePoster();
    }

    protected void onActiveChanged(boolean active) {
    }

    /**
     * The player anchor may serve this card only while the card is both shown and attached, the
     * same two halves that make its poster active.
     */
    private boolean isAnchorUsable() {
        return shown && attached;
    }

    /**
     * The home channel the card is shown in, for the report's channel field; null when no home
     * channel is current.
     */
    protected String getChannelName() {
        return HomeDataHelper.getInstance().getCurrentChannelId();
    }

    /**
     * True for an unset flag as well as an explicit true.
     */
    public boolean isTinySupported() {
        return supportTinyPlay == null || supportTinyPlay;
    }

    /**
     * Undoes onAttachLifecycle. Passing a null state runs onLifecycleChanged, which sets shown to
     * false and so makes the poster inactive. The event bus is unregistered, the loading animation
     * stopped and the playback helper detached.
     */
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);

        binding.rightGrid.unbind();
        binding.leftGrid.unbind();

        buttonAdapter.addListener(null);
        sideAdapter.addListener(null);

        setLifecycleState(null);

        InterfaceTools.getEventBus().unregister(this);

        stopLoadingAnim();

        if (compatibleHelper != null) {
            compatibleHelper.detach();
        }
    }

    /**
     * Stops any loading animation before hiding the cover.
     */
    protected void hideLoadingOverlay() {
        stopLoadingAnim();
        if (binding.coverImage.getVisibility() != View.GONE) {
            binding.coverImage.setVisibility(View.GONE);
        }
    }

    /**
     * Drops both grids' pools and adapters so their views are released while stopped; itemInfo3 is
     * cleared for recapture, and autoFocus is reset.
     */
    @Override
    protected void onStop2() {
        super.onStop2();
        binding.leftGrid.setRecycledViewPool(null);
        binding.leftGrid.setAdapter(null);

        binding.rightGrid.setRecycledViewPool(null);
        binding.rightGrid.setAdapter(null);
        itemInfo3 = null;
        autoFocus = false;
    }


    /**
     * Resets the component's animation only if showLoading ran since the last reset.
     */
    protected void hideLoading() {
        if (loading) {
            loading = false;
            if (TVCommonLog.isDebug()) {
                String title = getTitle();
                TVCommonLog.i(logTag, "hideLoading: " + title);
            }

            posterComponent.resetAnimation();
        }
    }

    /**
     * Receives each new data struct before updateContent refreshes the views.
     */
    protected abstract void bindData(T t);

    /**
     * Hook run after checkoutActive each time the player window type changes.
     */
    protected void handleWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
    }

    protected boolean isActiveState() {
        return active2;
    }

    protected void onActivated() {
    }

    protected void onDeactivated() {
    }

    /**
     * Registered on the anchor while anchorReady holds; any change of the anchor's view
     * re-evaluates activity.
     */
    private class ActiveViewListener implements MultiViewAnchor.AnchorListener {
        @Override
        public void onAnchorChanged() {
            TVCommonLog.i(logTag, "freeman onActiveViewChanged");
            checkoutActive();
        }
    }

    /**
     * Added to the player fragment when the poster joins the anchor. A clipped anchor counts as
     * not ready and a shown anchor as ready, and window type changes re-check activity before the
     * subclass hook.
     */
    private class WindowListener implements WindowTypeListener {
        @Override
        public void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType) {
            TVCommonLog.i(logTag, "freeman onWindowTypeChanging windowType:" + windowType + ",isSupportTinyPlay:" + isTinySupported());
            checkoutActive();
            handleWindowTypeChanged(windowType);
        }

        @Override
        public void onAnchorClipped() {
            TVCommonLog.i(logTag, "freeman onAnchorClipped");
            setAnchorReady(false);
        }

        @Override
        public void onAnchorShown() {
            TVCommonLog.i(logTag, "freeman onAnchorShown");
            setAnchorReady(true);
        }
    }

    /**
     * Button clicks go to onClick with the item view, which routes them through the left grid
     * branch; focus changes go to notifyRootFocusChanged.
     */
    private final class ButtonItemListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(final RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                onClick(holder.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean focused) {
            super.onItemFocusChange(holder, focused);
            notifyRootFocusChanged(focused);
        }
    }

    /**
     * The same routing for side items, which reach onClick's right grid branch.
     */
    private final class SideItemListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(final RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                onClick(holder.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean focused) {
            super.onItemFocusChange(holder, focused);
            notifyRootFocusChanged(focused);
        }
    }
}
