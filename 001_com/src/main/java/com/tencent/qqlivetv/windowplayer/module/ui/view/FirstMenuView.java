/*
 * A TV player's first-level menu overlay, made of a top layout with title and info text and a
 * bottom panel with pause/play, publisher follow, full-video, share and more buttons plus a
 * display-only progress bar. bindMenu is the entry point: it slides both layouts in, fills the
 * text, sets the pause button from player state, applies the video's dynamic menu items, updates
 * progress, moves focus and sends a show report listing the buttons. Clicks and keys not consumed
 * here go to the FirstMenuListener given to setModuleListener. The hiding flag is shared by
 * showMenu, hideMenu and the hide animation's end listener, so a hide interrupted by a show does
 * not make the view GONE. onFinishInflate must have run before bindMenu, since it looks up the
 * views and binds the button components.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo.MenuItemType;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjview.FirstMenuItemComponent;
import com.tencent.qqlivetv.arch.yjview.MenuCpFollowItemView;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.util.List;
import java.util.Properties;

import ad2.TVMediaPlayerUtils;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;
import jq.ColorParser;
import app.colors.ColorUtils;

public class FirstMenuView extends AutoConstraintLayout implements WindowModule, View.OnClickListener {
    /**
     * Publisher follow item widths, converted from design px to device px; the wider one is used
     * when the menu items also contain a FOLLOW item.
     */
    private static final int FOLLOWED_PGC_WIDTH = AutoDesignUtils.designpx2px(580f);
    private static final int PGC_WIDTH = AutoDesignUtils.designpx2px(440f);
    /**
     * Slide distances: the top layout moves up by MENU_SLIDE_OFFSET and the bottom panel down by
     * PANEL_SLIDE_OFFSET when hidden, and the animations below run between that offset and 0.
     */
    private static final int MENU_SLIDE_OFFSET = AutoDesignUtils.designpx2px(120f);
    private static final int PANEL_SLIDE_OFFSET = AutoDesignUtils.designpx2px(440f);

    private AbstractModulePresenter presenter;
    private FirstMenuListener listener;

    private AutoConstraintLayout menuLayout;
    private TVCompatTextView titleView;
    private TVCompatTextView infoView;

    private AutoConstraintLayout bottomLayout;
    private HiveView pauseButton;
    private MenuCpFollowItemView cpFollowView;
    private HiveView positiveButton;
    private HiveView shareButton;
    private HiveView moreButton;

    private TVCompatTextView currentTimeView;
    private TVCompatTextView totalTimeView;
    private TVSeekBar progressBar;

    /**
     * True only while an animated hide is running; showMenu clears it so the end listener of an
     * interrupted hide skips setVisibility(GONE).
     */
    public boolean hiding = false;
    /**
     * Set by updateMenuItems when the last item list contained a FOLLOW item; bindMenu reads it to
     * add "subscribe" to the reported button list.
     */
    private boolean followed = false;

    /**
     * The four animations are reused across calls; show and hide set the duration before each
     * start, and onDetachedFromWindow cancels and resets all of them.
     */
    private TranslateAnimation showMenuAnimation = new TranslateAnimation(0, 0, -MENU_SLIDE_OFFSET, 0);
    private TranslateAnimation showPanelAnimation = new TranslateAnimation(0, 0, PANEL_SLIDE_OFFSET, 0);
    private TranslateAnimation hideMenuAnimation = new TranslateAnimation(0, 0, 0, -MENU_SLIDE_OFFSET);
    private TranslateAnimation hidePanelAnimation = new TranslateAnimation(0, 0, 0, PANEL_SLIDE_OFFSET);

    public FirstMenuView(Context context) {
        super(context);
    }

    public FirstMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The cast relies on onFinishInflate having bound a FirstMenuItemComponent to the view, which
     * it does for the pause, positive, share and more buttons.
     */
    private FirstMenuItemComponent getItemComponent(HiveView itemView) {
        return (FirstMenuItemComponent)(itemView.getComponent());
    }

    /**
     * A focused button is marked selected and scaled to 1.08 over 550 ms; on focus loss it scales
     * back over 300 ms.
     */
    private void applyFocusScale(View v, boolean main) {
        v.setSelected(main);
        com.lanvenex.video.ui.animation.VisibilityAnimator.animateScale(v, main, 1.08f, main ? 550 : 300);
    }

    /**
     * btnList is the comma-separated list built in bindMenu. With a PGC item, pgc_id comes from
     * the item's action map, and subscribe_btn_status is "subscribed" only when FollowManager
     * holds a PgcInfo with a non-empty pgc_id for it.
     */
    private void reportShow(String btnList, FirstMenuDynamicItemInfo dynamicItem) {
        UniformStatData statData = StatUtil.getInitedStatData();

        Properties property = new NullableProperties();
        property.put("btn_list", btnList);
        if (dynamicItem != null) {
            String pgcId = CommonUtils2.toActionValueMap(dynamicItem.action).getString("pgc_id");
            property.put("pgc_id", pgcId);

            PgcInfo pgcInfo = FollowManager.getPgcInfo(pgcId);
            if (pgcInfo != null
                    && !TextUtils.isEmpty(pgcInfo.pgc_id))  {
                property.put("subscribe_btn_status", "subscribed");
            } else {
                property.put("subscribe_btn_status", "subscribe");
            }
        }

        // The element data is fixed to this page and event id, and the recent navigation path JSON
        // is attached before the report is sent.
        String activityId = "PlayerActivity";
        String pageNam = "module_vod_view";
        statData.setElementData(activityId, pageNam, "", "", "", "", "shortvideo_player_menu_show");
        String curPagePath = PathRecorder.getInstance().getRecentPathsJson();
        StatUtil.setUniformStatData(statData, property, curPagePath, "show", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Applies dynamic items to the positive, share and publisher views and returns the item that
     * should take focus. A null or empty list hides all three and returns the target unchanged. If
     * a type appears more than once, the last one wins, since each case overwrites the same view;
     * FOLLOW only sets followed and draws no view of its own.
     */
    private MenuItemType updateMenuItems(List<FirstMenuDynamicItemInfo> menuItems, MenuItemType targetFocusItem) {
        if (menuItems == null || menuItems.isEmpty()) {
            positiveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            cpFollowView.setVisibility(View.GONE);
            return targetFocusItem;
        }

        boolean positiveAvailable = false; // 正片
        boolean shareAvailable = false; // 分享
        boolean pgcAvailable = false; // pgc

        // 菜单中是否包含关注项
        followed = false;
        for (FirstMenuDynamicItemInfo menuItem : menuItems) {
            if (menuItem.type == MenuItemType.FOLLOW) {
                followed = true;
            }
        }

        for (FirstMenuDynamicItemInfo menuItem : menuItems) {
            MenuItemType type = menuItem.type;

            switch (type) {
                case POSITIVE: {
                    positiveAvailable = true;

                    FirstMenuItemComponent itemComponent = getItemComponent(positiveButton);
                    itemComponent.resetImage(R.drawable.menu_positive);
                    itemComponent.resetFocusImage(R.drawable.menu_positive_focus);
                    itemComponent.setItemInfo(menuItem, false);
                    // The bound item is kept on the view itself as its tag.
                    positiveButton.setTag(menuItem);
                    break;
                }
                case SHARE:
                    shareAvailable = true;

                    FirstMenuItemComponent itemComponent = getItemComponent(shareButton);
                    itemComponent.resetImage(R.drawable.menu_share);
                    itemComponent.resetFocusImage(R.drawable.menu_share_focus);
                    itemComponent.setItemInfo(menuItem, false);
                    shareButton.setTag(menuItem);
                    break;
                case PGC: {
                    pgcAvailable = true;

                    // Example: with a FOLLOW item present the view gets FOLLOWED_PGC_WIDTH (580
                    // design px), otherwise PGC_WIDTH (440 design px).
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cpFollowView.getLayoutParams();
                    if (followed) {
                        params.width = FOLLOWED_PGC_WIDTH;
                    } else {
                        params.width = PGC_WIDTH;
                    }

                    cpFollowView.setLayoutParams(params);
                    cpFollowView.bindData(menuItem, followed);

                    // Both halves carry the same item; onClick reports a click on either as PGC.
                    cpFollowView.getLeftContainerView().setTag(menuItem);
                    cpFollowView.getRightContainerView().setTag(menuItem);
                    break;
                }
            }
        }

        cpFollowView.setVisibility(pgcAvailable ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(positiveAvailable ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(shareAvailable ? View.VISIBLE : View.GONE);
        // A MORE target is replaced by the first available of PGC, POSITIVE, SHARE, in that order;
        // e.g. items [SHARE, POSITIVE] with target MORE returns POSITIVE. With none available MORE
        // is kept, and other targets are returned unchanged.
        if (targetFocusItem == MenuItemType.MORE) {
            if (pgcAvailable) {
                targetFocusItem = MenuItemType.PGC;
            } else if (positiveAvailable) {
                targetFocusItem = MenuItemType.POSITIVE;
            } else if (shareAvailable) {
                targetFocusItem = MenuItemType.SHARE;
            }
        }
        return targetFocusItem;
    }

    private void setItemSize(View itemView, int width, int height) {
        com.lanvenex.video.helper.autosize.utils.AutoSizeUtils.setViewSize(itemView, width, height);
    }

    /**
     * Returns early when already visible and not mid-hide, so repeated bindMenu calls do not
     * restart the slide-in. During a hide, clearing hiding and restarting the show animations
     * reverses it.
     */
    private void showMenu() {
        if (menuLayout.isShown() && !hiding) {
            return;
        }
        // The whole view must be visible again first, because an earlier hide set it GONE.
        setVisibility(VISIBLE);
        hiding = false;
        showMenuAnimation.setDuration(200);
        menuLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        menuLayout.clearAnimation();
        menuLayout.startAnimation(showMenuAnimation);
        showPanelAnimation.setDuration(200);
        bottomLayout.clearAnimation();
        bottomLayout.startAnimation(showPanelAnimation);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            View focusedView = findFocus();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && focusedView == pauseButton) {
                BoundItemAnimator.animate(focusedView, BoundItemAnimator.Boundary.LEFT);
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && focusedView == moreButton) {
                BoundItemAnimator.animate(focusedView, BoundItemAnimator.Boundary.RIGHT);
                return true;
            }
        }

        if (listener != null && listener.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public MenuCpFollowItemView getCpFollowView() {
        return cpFollowView;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * Animated: a no-op unless menuLayout is visible; both layouts slide out, and only the panel
     * animation's end makes the whole view GONE, and only if hiding is still true. A new end
     * listener replaces the previous one on each call. Not animated: clears the animations and
     * hides at once.
     */
    public void hideMenu(boolean animation) {
        if (animation) {
            if (menuLayout.getVisibility() != View.VISIBLE) {
                return;
            }
            hiding = true;
            hideMenuAnimation.setDuration(200);
            menuLayout.clearAnimation();
            menuLayout.startAnimation(hideMenuAnimation);
            hidePanelAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hiding) {
                        setVisibility(View.GONE);
                        hiding = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            hidePanelAnimation.setDuration(200);
            bottomLayout.clearAnimation();
            bottomLayout.startAnimation(hidePanelAnimation);
        } else {
            // Cleared first so the panel's end listener, if it still runs, does nothing further.
            hiding = false;
            menuLayout.clearAnimation();
            bottomLayout.clearAnimation();
            hideMenuAnimation.reset();
            hidePanelAnimation.reset();
            setVisibility(View.GONE);
        }
    }

    public boolean isHiding() {
        return hiding;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        if (listener == null) {
            return;
        }
        if (v == pauseButton) {
            listener.onMenuItemClick(MenuItemType.PAUSE, pauseButton);
        } else if (v == cpFollowView.getLeftContainerView()) {
            listener.onMenuItemClick(MenuItemType.PGC, cpFollowView.getLeftContainerView());
        } else if (v == cpFollowView.getRightContainerView()) {
            listener.onMenuItemClick(MenuItemType.PGC, cpFollowView.getRightContainerView());
        } else if (v == positiveButton) {
            listener.onMenuItemClick(MenuItemType.POSITIVE, positiveButton);
        } else if (v == shareButton) {
            listener.onMenuItemClick(MenuItemType.SHARE, shareButton);
        } else if (v == moreButton) {
            listener.onMenuItemClick(MenuItemType.MORE, moreButton);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideMenuAnimation.cancel();
        hideMenuAnimation.reset();
        hidePanelAnimation.cancel();
        hidePanelAnimation.reset();
        showMenuAnimation.cancel();
        showMenuAnimation.reset();
        showPanelAnimation.cancel();
        showPanelAnimation.reset();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        menuLayout = findViewById(R.id.menu_view);
        titleView = findViewById(R.id.menu_title);
        infoView = findViewById(R.id.menu_info);

        bottomLayout = findViewById(R.id.menu_panel);
        pauseButton = findViewById(R.id.menu_pause);
        BaseComponent component = new FirstMenuItemComponent();
        pauseButton.bind(component, null);
        component.setHost(pauseButton);
        setItemSize(pauseButton, 180, 210);
        cpFollowView = findViewById(R.id.first_menu_cp_follow_view);
        positiveButton = findViewById(R.id.menu_positive);
        component = new FirstMenuItemComponent();
        positiveButton.bind(component, null);
        component.setHost(positiveButton);
        setItemSize(positiveButton, 180, 210);
        shareButton = findViewById(R.id.menu_share);
        component = new FirstMenuItemComponent();
        shareButton.bind(component, null);
        component.setHost(shareButton);
        setItemSize(shareButton, 180, 210);
        moreButton = findViewById(R.id.menu_more);
        component = new FirstMenuItemComponent();
        moreButton.bind(component, null);
        component.setHost(moreButton);
        setItemSize(moreButton, 180, 210);

        pauseButton.setOnClickListener(this);
        pauseButton.setOnFocusChangeListener((v, hasFocus) -> applyFocusScale(v, hasFocus));
        positiveButton.setOnClickListener(this);
        positiveButton.setOnFocusChangeListener((v, hasFocus) -> applyFocusScale(v, hasFocus));
        shareButton.setOnClickListener(this);
        shareButton.setOnFocusChangeListener((v, hasFocus) -> applyFocusScale(v, hasFocus));
        moreButton.setOnClickListener(this);
        moreButton.setOnFocusChangeListener((v, hasFocus) -> applyFocusScale(v, hasFocus));
        cpFollowView.getLeftContainerView().setOnClickListener(this);
        cpFollowView.getRightContainerView().setOnClickListener(this);

        currentTimeView = findViewById(R.id.player_menu_time_current);
        totalTimeView = findViewById(R.id.player_menu_time_total);
        progressBar = findViewById(R.id.player_menu_time_progress);
        if (progressBar != null) {
            progressBar.setEnabled(false);
        }
    }

    @Override
    public void setModuleListener(EventNotifier listener) {
        this.listener = (FirstMenuListener) listener;
    }

    /**
     * When paused the button shows the play images and title, otherwise the pause ones. The null
     * checks let this be called before inflation without failing.
     */
    public void setPauseView(boolean paused) {
        if (null == pauseButton) {
            return;
        }
        FirstMenuItemComponent component = getItemComponent(pauseButton);
        if (null == component) {
            return;
        }
        if (paused) {
            component.resetImage(R.drawable.menu_play);
            component.resetFocusImage(R.drawable.menu_play_focus);
            component.setTitle(getResources().getString(com.lanvenex.video.R.string.menu_play));
        } else {
            component.resetImage(R.drawable.menu_pause);
            component.resetFocusImage(R.drawable.menu_pause_focus);
            component.setTitle(getResources().getString(com.lanvenex.video.R.string.menu_pause));
        }
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Resets both the normal and focused images of the more button as well as its title.
     */
    public void setMoreButtonText() {
        if (null == moreButton) {
            return;
        }

        FirstMenuItemComponent component = getItemComponent(moreButton);
        if (null == component) {
            return;
        }
        component.resetImage(R.drawable.menu_more);
        component.resetFocusImage(R.drawable.menu_more_focus);
        component.setTitle(getResources().getString(com.lanvenex.video.R.string.menu_more));
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType2) {
    }

    /**
     * Does nothing, not even showing the menu, when the manager or its current video is null.
     * showMenu runs first, and updateMenuItems must run before the focus switch because it may
     * change the target, e.g. MORE into PGC.
     */
    public void bindMenu(MenuItemType targetItem, MediaPlayerManager mediaPlayerMgr) {
        if (mediaPlayerMgr == null) {
            return;
        }
        Video video = mediaPlayerMgr.getVideo();
        if (video == null) {
            return;
        }
        showMenu();

        // The info text comes from a string resource, colored by ColorParser with the white and
        // white_60 colors.
        SpannableStringBuilder ssb = ColorParser.buildColorText(getResources().getString(
                com.lanvenex.video.R.string.player_menu_info_channel),
            ColorUtils.getColor(getContext(), com.lanvenex.video.R.color.white),
            ColorUtils.getColor(getContext(), com.lanvenex.video.R.color.white_60));
        infoView.setText(ssb);

        titleView.setText(video.title);

        setPauseView(mediaPlayerMgr.isPaused());

        targetItem = updateMenuItems(video.menuItems, targetItem);
        setMoreButtonText();

        updateProgress(mediaPlayerMgr);

        switch (targetItem) {
            case PAUSE:
                pauseButton.requestFocus();
                break;
            case POSITIVE:
                positiveButton.requestFocus();
                break;
            case SHARE:
                shareButton.requestFocus();
                break;
            case PGC:
                cpFollowView.requestFocus();
                break;
            case MORE:
                moreButton.requestFocus();
                break;
            default:
                pauseButton.requestFocus();
                break;
        }

        // The list always starts with play_control and ends with more; in between, in item order,
        // PGC adds blogger (and subscribe if followed), POSITIVE adds full_video and SHARE adds
        // share. E.g. [POSITIVE, PGC] plus a FOLLOW item gives
        // "play_control,full_video,blogger,subscribe,more". The last PGC item is passed on for
        // pgc_id.
        StringBuilder builder = new StringBuilder();
        builder.append("play_control").append(",");
        List<FirstMenuDynamicItemInfo> menuItems = video.menuItems;
        FirstMenuDynamicItemInfo targetDynamicItem = null;
        if (menuItems != null && menuItems.size() > 0) {
            for (FirstMenuDynamicItemInfo menuItem : video.menuItems) {
                MenuItemType type = menuItem.type;
                if (type == MenuItemType.PGC) {
                    builder.append("blogger").append(",");
                    if (followed) {
                        builder.append("subscribe").append(",");
                    }
                    targetDynamicItem = menuItem;
                } else if (type == MenuItemType.POSITIVE) {
                    builder.append("full_video").append(",");
                } else if (type == MenuItemType.SHARE) {
                    builder.append("share").append(",");
                }
            }
        }
        builder.append("more");
        reportShow(builder.toString(), targetDynamicItem);
    }

    /**
     * The progress is position / duration * bar max, truncated to int; e.g. position 30, duration
     * 120 and max 1000 give 250. A duration of zero or less logs an error and shows 0. A null bar
     * returns before anything is set.
     */
    public void updateProgress(MediaPlayerManager playerMgr) {
        if (!CommonUtils2.checkNotNull(progressBar, "FirstMenuView", "onUpdate", "bar")) {
            return;
        }
        int currentProgress = 0;
        if (CommonUtils2.checkNotNull(playerMgr, "FirstMenuView", "onUpdate", "mgr")) {
            double currentPos = playerMgr.getPlayPosition();
            BasePlayerData data = playerMgr.getPlayerData();
            if (data != null && data.isSeeking()) {
                // While seeking, the later of the player position and the seek target (getPosition)
                // is used, so the bar does not step back when the player reports an earlier position.
                currentPos = Math.max(currentPos, data.getPosition());
            }
            double totalTime = playerMgr.getDuration();
            if (totalTime <= 0) {
                TVCommonLog.e("FirstMenuView", "onUpdate: duration = [" + totalTime + "]");
            } else {
                currentProgress = (int)(currentPos / totalTime * progressBar.getMax());
            }
        }
        progressBar.setProgress(currentProgress);
        // Without a manager the time labels are left as they are.
        if (playerMgr == null) {
            return;
        }
        // The labels use the raw play position, not the seek-adjusted value used for the bar, and
        // are set only when the formatted text changes.
        String text = TVMediaPlayerUtils.formatHms(playerMgr.getPlayPosition());
        if (!TextUtils.equals(text, currentTimeView.getText())) {
            currentTimeView.setText(text);
        }
        text = TVMediaPlayerUtils.formatHms(playerMgr.getDuration());
        if (!TextUtils.equals(text, totalTimeView.getText())) {
            totalTimeView.setText(text);
        }
    }

    /**
     * onMenuItemClick receives the item type and the clicked view; onKeyEvent sees every key not
     * consumed by the left and right boundary bounce and returns true to consume it.
     */
    public interface FirstMenuListener extends KeyEventNotifier {
        void onMenuItemClick(MenuItemType type, View view);

        boolean onKeyEvent(KeyEvent event);
    }
}
