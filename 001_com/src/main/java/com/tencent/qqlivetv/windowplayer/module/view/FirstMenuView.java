/*
 * Drives the first-level player menu shown over a full-screen video: a top title bar, and a bottom
 * row of pause, full-video, like and more items with a progress bar. It also drives a separate
 * switch panel that slides frame images when moving to a neighbouring video. showMenu fills the
 * rows from the current video of a MediaPlayerManager, slides both layouts in, picks the focused
 * item and reports which buttons are shown; hideMenu slides them out. Clicks, and keys not
 * consumed at the row edges, go to the MenuListener given to setModuleListener; animateImages and
 * clicks do nothing until it is set. The liked flag and count are shared by the setup, toggle and
 * refresh methods, and the like item's animator listener resyncs its progress when its animation
 * stops.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo.MenuItemType;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.arch.util.SpanUtils;
import com.tencent.qqlivetv.arch.viewmodels.event.VideoLikeData;
import com.tencent.qqlivetv.arch.yjview.FirstMenuItemView;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.shortvideo.NeighborUrls;
import com.tencent.qqlivetv.model.shortvideo.SwitchFrameInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.tvplayer.module.menu.MenuFrameCache;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.widget.TVSeekBar;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Menu view of the window player; it is its own click listener for the five items and keeps a
 * Presenter through the ModuleView methods.
 */
public class FirstMenuView extends AutoConstraintLayout implements View.OnClickListener, ModuleView<ModuleListener> {
    private AutoConstraintLayout topLayout;
    private TVCompatTextView titleView;
    private TVCompatTextView subtitleView;
    private AutoConstraintLayout bottomLayout;

    private FirstMenuItemView pauseItem;
    private FirstMenuItemView pgcItem;
    private FirstMenuItemView positiveItem;
    private FirstMenuItemView likeItem;
    private FirstMenuItemView moreItem;

    private TVCompatTextView currentTimeView;
    private TVCompatTextView totalTimeView;
    private TVSeekBar progressBar;
    private TVCompatImageView topImage;
    private TVCompatImageView bottomImage;
    private LottieAnimationView loadingView;

    private MenuListener moduleListener;
    private Presenter presenter;

    /**
     * True while a slide-out started by an animated hideMenu runs; its end callback changes
     * visibility only while this is still true, so an animateIn or an unanimated hideMenu in
     * between cancels the pending hide.
     */
    private boolean hiding = false;

    /**
     * Frame-switch animation last started by animateImages, kept so hideSwitchView can stop it.
     */
    private AnimatorSet switchAnimator;

    /**
     * Whether the current video lists a LIKE item; set by setupMenuItems on every showMenu.
     */
    private boolean hasLikeItem;
    private boolean liked;
    /**
     * Shown next to the like text only when above zero; raised or lowered by toggleLike and
     * replaced by the like data setters.
     */
    private int likeCount;

    /**
     * Slide distances for the top bar and the bottom row, converted from design pixels; the in
     * animations start this far from rest and the out animations end there.
     */
    private static final int topOffset = AutoDesignUtils.designpx2px(120.0F);
    private static final int bottomOffset = AutoDesignUtils.designpx2px(440.0F);

    /**
     * Translate animations reused on every show and hide: the in ones move from the offset (above
     * for the top, below for the bottom) to zero, the out ones do the reverse.
     */
    private TranslateAnimation topInAnimation = new TranslateAnimation(0, 0, -topOffset, 0);
    private TranslateAnimation bottomInAnimation = new TranslateAnimation(0, 0, bottomOffset, 0);
    private TranslateAnimation topOutAnimation = new TranslateAnimation(0, 0, 0, -topOffset);
    private TranslateAnimation bottomOutAnimation = new TranslateAnimation(0, 0, 0, bottomOffset);

    public FirstMenuView(Context context) {
        super(context);
    }

    public FirstMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the child views once inflation finishes; every item gets the same 240 by 300 design
     * size and this view as its click listener, and onClick tells the items apart by identity.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topLayout = findViewById(R.id.top_layout);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);

        bottomLayout = findViewById(R.id.empty_menu_layout);
        pauseItem = findViewById(R.id.item_pause);
        pauseItem.setDesignSize(240, 300);
        pgcItem = findViewById(R.id.item_pgc);
        pgcItem.setDesignSize(240, 300);
        positiveItem = findViewById(R.id.item_positive);
        positiveItem.setDesignSize(240, 300);
        moreItem = findViewById(R.id.item_more);
        moreItem.setDesignSize(240, 300);
        likeItem = findViewById(R.id.item_like);
        likeItem.setDesignSize(240, 300);

        pauseItem.setOnClickListener(this);
        pgcItem.setOnClickListener(this);
        positiveItem.setOnClickListener(this);
        moreItem.setOnClickListener(this);
        likeItem.setOnClickListener(this);

        currentTimeView = findViewById(R.id.currentTime_ID);
        totalTimeView = findViewById(R.id.totalTime_ID);
        progressBar = findViewById(R.id.surperLongProgressBar);
        topImage = findViewById(R.id.top_image);
        bottomImage = findViewById(R.id.bottom_image);
        loadingView = findViewById(R.id.loading_view);
    }

    /**
     * Prepares the switch panel by hiding the menu layouts and showing both frame images from
     * MenuFrameCache, then runs a 700 ms slide of one screen height. The flag picks the direction:
     * true moves the current frame up and brings the target in from below, false does the
     * opposite. 50 ms after start the listener hears onPageShow (true) or onPageHide (false). At
     * the end the current frame is hidden and the loading spinner starts over the target; a cancel
     * clears both images. Returns at once if infos or the listener is null.
     */
    public void animateImages(SwitchFrameInfo infos, final boolean animate) {

        if (infos == null || moduleListener == null) {
            return;
        }

        if (topLayout.getVisibility() == VISIBLE) {
            topLayout.setVisibility(INVISIBLE);
        }
        if (bottomLayout.getVisibility() == VISIBLE) {
            bottomLayout.setVisibility(INVISIBLE);
        }
        if (topImage.getVisibility() != VISIBLE) {
            topImage.setVisibility(VISIBLE);
        }
        if (bottomImage.getVisibility() != VISIBLE) {
            bottomImage.setVisibility(VISIBLE);
        }
        // Cleared first so a frame missing from the cache shows blank instead of the bitmap of an
        // earlier switch.
        topImage.setImageBitmap(null);
        bottomImage.setImageBitmap(null);

        Bitmap topBitmap = MenuFrameCache.getBitmap(infos.currentFrame);
        if (topBitmap != null) {
            topImage.setImageBitmap(MenuFrameCache.getBitmap(infos.currentFrame));
        }
        Bitmap bottomBitmap = MenuFrameCache.getBitmap(infos.targetFrame);
        if (bottomBitmap != null) {
            bottomImage.setImageBitmap(MenuFrameCache.getBitmap(infos.targetFrame));
        }

        // The slide covers the full screen height: on a screen 1080 pixels high the current frame
        // ends at -1080 when animate is true, and the target starts at +1080.
        final int height = AppUtils.getScreenHeight(getContext());

        // The current frame slides out while the target frame slides in from the opposite edge
        ObjectAnimator bottomAnimator;
        ObjectAnimator topAnimator;
        if (animate) {
            topAnimator = ObjectAnimator.ofFloat(topImage, "translationY", 0, -height);
            bottomAnimator = ObjectAnimator.ofFloat(bottomImage, "translationY", height, 0);
        } else {
            topAnimator = ObjectAnimator.ofFloat(topImage, "translationY", 0, height);
            bottomAnimator = ObjectAnimator.ofFloat(bottomImage, "translationY", -height, 0);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        switchAnimator = animatorSet;
        animatorSet.playTogether(topAnimator, bottomAnimator);
        animatorSet.setDuration(700);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The page callback runs 50 ms after the slide starts, on the view's handler;
                // which callback runs follows the same direction flag as the slide.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (animate) {
                            moduleListener.onPageShow();
                        } else {
                            moduleListener.onPageHide();
                        }
                    }
                }, 50);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The target stays visible at rest, with the loading spinner over it until
                // hideSwitchView or resetSwitchView stops it.
                topImage.setVisibility(INVISIBLE);
                bottomImage.setVisibility(VISIBLE);
                showLoading();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancel, other than one from hideSwitchView (which removes this listener
                // first), wipes and hides both images.
                clearImages();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animatorSet.start();
    }

    /**
     * Shows the switch panel for the video next to the one played: its frame slides in over the
     * current one (from below for the next video, from above for the previous one). Nothing
     * happens without the addresses.
     */
    public void showSwitchView(NeighborUrls urls, boolean next) {
        if (urls == null) {
            return;
        }
        animateImages(new SwitchFrameInfo(urls.currentUrl, urls.neighborUrl), next);
    }

    /**
     * Brings the frame images back to their places and stops the loading, before a new switch
     * panel shows or the panel goes.
     */
    public void resetSwitchView() {
        // The images keep the translation the slide ended at; setting it back to 0 returns both to
        // their rest positions for the next slide.
        if (topImage != null) {
            topImage.setTranslationY(0);
        }
        if (bottomImage != null) {
            bottomImage.setTranslationY(0);
        }
        hideLoading();
    }

    /**
     * Hides the switch panel: the frame images and the loading go.
     */
    public void hideSwitchView() {
        // Listeners are removed before cancel because cancelling an Animator also calls
        // onAnimationEnd, which would otherwise show the loading again right after it is hidden
        // here.
        if (switchAnimator != null) {
            switchAnimator.removeAllListeners();
            switchAnimator.cancel();
            switchAnimator = null;
        }
        clearImages();
        hideLoading();
    }

    /**
     * Drops both bitmaps, stops any view animation on them and hides them; the null checks allow
     * calls before onFinishInflate has found the views.
     */
    public void clearImages() {
        if (topImage != null) {
            topImage.setImageBitmap(null);
            topImage.clearAnimation();
            if (topImage.getVisibility() == VISIBLE) {
                topImage.setVisibility(INVISIBLE);
            }
        }
        if (bottomImage != null) {
            bottomImage.setImageBitmap(null);
            bottomImage.clearAnimation();
            if (bottomImage.getVisibility() == VISIBLE) {
                bottomImage.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Starts the spinner only when it is not already visible, so repeated calls leave a running
     * animation alone.
     */
    public void showLoading() {
        if (loadingView != null && loadingView.getVisibility() != VISIBLE) {
            loadingView.setVisibility(VISIBLE);
            loadingView.playAnimation();
        }
    }

    /**
     * Pauses the animation even when the spinner is already hidden, then hides it if it is
     * visible.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.pauseAnimation();
            if (loadingView.getVisibility() == VISIBLE) {
                loadingView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Fills and shows the menu for the current video of mgr; it returns with nothing changed when
     * mgr or its video is null. Focus goes to the item for defaultSelect after setupMenuItems may
     * have moved it, with pause as the fallback for other types. It then reports the button list,
     * which starts with play_control and ends with more: a video listing POSITIVE and then LIKE
     * gives play_control,full_video,more.
     */
    public void showMenu(MenuItemType defaultSelect, MediaPlayerManager mgr) {
        if (mgr == null) {
            return;
        }
        Video video = mgr.getCurrentVideo();
        if (video == null) {
            return;
        }

        // animateIn returns early when both layouts are already shown and no hide is running, so
        // calling showMenu on an open menu only refreshes its content.
        animateIn();

        // The subtitle is a fixed string coloured by SpanUtils with the two colours; the title
        // comes from the video.
        SpannableStringBuilder summary = SpanUtils.buildColoredText(getResources().getString(R.string.player_first_menu_title), ContextCompat.getColor(getContext(), R.color.color_ff9900), ContextCompat.getColor(getContext(), R.color.color_ffe5b2));
        subtitleView.setText(summary);
        titleView.setText(video.title);
        // A paused player makes the first item offer play instead of pause.
        setPauseView(mgr.isPaused());
        defaultSelect = setupMenuItems(video.menuItems, defaultSelect);
        setMoreItemDefault();

        updateProgress(mgr);

        switch (defaultSelect) {
            case PAUSE:
                pauseItem.requestFocus();
                break;
            case LIKE:
                likeItem.requestFocus();
                break;
            case POSITIVE:
                positiveItem.requestFocus();
                break;
            case PGC:
                pgcItem.requestFocus();
                break;
            case MORE:
                moreItem.requestFocus();
                break;
            default:
                pauseItem.requestFocus();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("play_control").append(",");
        if (video.menuItems != null && video.menuItems.size() > 0) {
            Iterator<FirstMenuDynamicItemInfo> iterator = video.menuItems.iterator();
            while (iterator.hasNext()) {
                FirstMenuDynamicItemInfo item = iterator.next();
                // In list order, each PGC entry adds blogger and each POSITIVE entry adds
                // full_video; LIKE and other types add nothing.
                if (item.type == MenuItemType.PGC) {
                    sb.append("blogger").append(",");
                } else if (item.type == MenuItemType.POSITIVE) {
                    sb.append("full_video").append(",");
                }
            }

        }
        sb.append("more");

        reportMenuShow(sb.toString());
    }

    /**
     * Sends one show event named shortvideo_player_menu_show, with the comma-joined list under
     * btn_list and the recent path JSON from PathRecorder.
     */
    private void reportMenuShow(String value) {
        UniformStatData newSize = StatUtil.getInitedStatData();

        Properties properties = new Properties();
        properties.put("btn_list", value);

        newSize.setElementData("", "", "", "", "", "", "shortvideo_player_menu_show");
        StatUtil.setUniformStatData(newSize, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(newSize);
    }

    /**
     * Makes this view and both layouts visible, and slides the top bar down and the bottom row up
     * over 200 ms each. Clearing hiding before the slides start means a pending animated hide no
     * longer hides the layouts when its slide ends.
     */
    private void animateIn() {
        if (getVisibility() == VISIBLE && !hiding && topLayout.getVisibility() == VISIBLE
                && bottomLayout.getVisibility() == VISIBLE) {
            return;
        }
        setVisibility(VISIBLE);
        hiding = false;
        topInAnimation.setDuration(200);
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        topLayout.clearAnimation();
        topLayout.startAnimation(topInAnimation);

        bottomInAnimation.setDuration(200);
        bottomLayout.clearAnimation();
        bottomLayout.startAnimation(bottomInAnimation);
    }

    /**
     * Hides the top bar and the bottom row, either by sliding them out over 200 ms or at once.
     * With invisible, this view stays visible and only the two layouts become INVISIBLE; otherwise
     * the whole view becomes GONE. The animated path applies the visibility only when the bottom
     * slide ends, and only if hiding is still true.
     */
    public void hideMenu(boolean animate, final boolean invisible) {
        if (animate) {
            hiding = true;
            topOutAnimation.setDuration(200);
            topLayout.clearAnimation();
            topLayout.startAnimation(topOutAnimation);

            // Setting the listener on the shared bottom animation replaces the one from the
            // previous call, so the end callback always uses this call's invisible flag.
            bottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (hiding) {
                        if (invisible) {
                            topLayout.setVisibility(INVISIBLE);
                            bottomLayout.setVisibility(INVISIBLE);
                        } else {
                            setVisibility(GONE);
                        }
                        hiding = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomOutAnimation.setDuration(200);
            bottomLayout.clearAnimation();
            bottomLayout.startAnimation(bottomOutAnimation);
        } else {
            // hiding is cleared so that an end callback from an earlier animated hide does
            // nothing, and both out animations are reset for their next run.
            hiding = false;
            topLayout.clearAnimation();
            bottomLayout.clearAnimation();
            topOutAnimation.reset();
            bottomOutAnimation.reset();
            if (invisible) {
                topLayout.setVisibility(INVISIBLE);
                bottomLayout.setVisibility(INVISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Sets the bar to the share of the duration played, scaled to the bar's max: position 30000 of
     * 120000 with a max of 1000 gives 250. While a seek is pending or running, the larger of
     * position and seek target is used, so the bar shows at least the seek target. A duration of
     * zero or below is logged and, like a null manager, gives 0; a null bar returns before
     * anything changes.
     */
    public void updateProgress(MediaPlayerManager manager) {
        if (!StringUtils.checkNotNull(progressBar, "FirstMenuView", "onUpdate", "bar")) return;
        int process = 0;
        if (StringUtils.checkNotNull(manager, "FirstMenuView", "onUpdate", "mgr")) {
            double current = manager.getCurrentPosition();
            MediaPlayer mPlayer = manager.getPlayer();
            if (mPlayer != null && TVPlayerUtils.isSeekPending(manager)) {
                current = Math.max(current, mPlayer.getSeekPosition());
            } else if (mPlayer != null && mPlayer.isSeeking()) {
                current = Math.max(current, mPlayer.getSeekPosition());
            }
            double duration = manager.getDuration();
            if (duration <= 0) {
                TVCommonLog.e("FirstMenuView", "onUpdate: duration = [" + duration + "]");
            } else {
                // The cast truncates, so the bar only reaches max when the position reaches the
                // duration.
                process = (int) (current / duration * progressBar.getMax());
            }
        }
        progressBar.setProgress(process);

        // The time labels use the raw position, not the seek target, and are left as they are
        // without a manager.
        if (manager != null) {
            currentTimeView.setText(PlayerUtils.formatTime(manager.getCurrentPosition()));
            totalTimeView.setText(PlayerUtils.formatTime(manager.getDuration()));
        }
    }

    /**
     * Shows the full-video and like items only if the video lists them. The PGC item is always
     * hidden. liked and hasLikeItem are reset on every call. Returns the focus
     * target, which moves from MORE to POSITIVE when POSITIVE is present.
     */
    private MenuItemType setupMenuItems(List<FirstMenuDynamicItemInfo> items, MenuItemType defaultFocus) {
        boolean pos = false;
        hasLikeItem = false;
        // likeCount is not reset here; it keeps its value until setVideoLikeData or applyLikeData
        // runs.
        liked = false;
        if (items != null && !items.isEmpty()) {
            for (FirstMenuDynamicItemInfo item : items) {
                switch (item.type) {
                    case POSITIVE:
                        // Each POSITIVE entry overwrites the item's info and tag, so with
                        // duplicate entries the last one wins.
                        positiveItem.setDefaultLogo(R.drawable.ic_player_full_video);
                        pos = true;
                        positiveItem.setItemInfo(item, false);
                        positiveItem.setTag(item);
                        break;
                    case LIKE:
                        // LIKE only loads the Lottie animation here; the text and progress come
                        // from the like data methods.
                        likeItem.setAnimation(R.raw.ic_player_menu_like);
                        hasLikeItem = true;
                        break;
                }
            }
            pgcItem.setVisibility(GONE);
            positiveItem.setVisibility(pos ? VISIBLE : GONE);
            likeItem.setVisibility(hasLikeItem ? VISIBLE : GONE);
            // Remove first so the listener is never registered twice
            likeItem.removeAnimatorListener(animatorListener);
            likeItem.addAnimatorListener(animatorListener);
            if (defaultFocus == MenuItemType.MORE && pos) {
                defaultFocus = MenuItemType.POSITIVE;
            }
        } else {
            // With no items the like animator listener is not re-registered, and one added by an
            // earlier call stays in place.
            pgcItem.setVisibility(GONE);
            positiveItem.setVisibility(GONE);
            likeItem.setVisibility(GONE);
        }
        return defaultFocus;
    }

    /**
     * Accepts null: liked becomes false and likeCount becomes -100, which is not positive, so the
     * label shows only the like text without a number.
     */
    public void setVideoLikeData(VideoLikeData data) {
        liked = data != null && data.liked;
        likeCount = data == null ? -100 : data.likeCount;
        refreshLike();
    }

    /**
     * Moves the like animation to its end frame when liked or to its start frame when not, then
     * rewrites the label.
     */
    public void refreshLike() {
        updateLikeProgress();
        updateLikeText();
    }

    private void updateLikeProgress() {
        likeItem.setProgress(liked ? 1.0F : 0.0F);
    }

    /**
     * With a positive count, the label is the like or liked text followed by the count formatted
     * by VideoLikeData.formatCount; otherwise it is the text alone.
     */
    private void updateLikeText() {
        if (likeCount > 0) {
            CharSequence countText = QQLiveApplication.getAppContext().getText(liked ? R.string.first_menu_like_liked : R.string.first_menu_like_like);
            likeItem.setText(String.format("%s %s", countText, VideoLikeData.formatCount(likeCount)));
        } else {
            likeItem.setText(liked ? R.string.first_menu_like_liked : R.string.first_menu_like_like);
        }
    }

    public boolean hasLikeItem() {
        return hasLikeItem;
    }

    /**
     * Same as setVideoLikeData, except that data must not be null.
     */
    public void applyLikeData(VideoLikeData data) {
        liked = data.liked;
        likeCount = data.likeCount;
        refreshLike();
    }

    /**
     * Flips the like state for vid unless the like animation is still playing, in which case it
     * returns false and changes nothing. Liking plays the animation and updates only the text,
     * leaving the progress to the animator listener when the animation stops. Unliking sets the
     * progress and text at once. Either way LikeManager records the change and a VideoLikeData
     * event with the new count and state is posted on the default EventBus.
     */
    public boolean toggleLike(String vid) {
        if (likeItem.isAnimating()) {
            return false;
        }
        if (!liked) {
            liked = true;
            // The count stops at Integer.MAX_VALUE instead of wrapping to a negative number.
            if (likeCount != Integer.MAX_VALUE) {
                likeCount++;
            }
            likeItem.playAnimation();
            updateLikeText();
            LikeManager.addLike(vid, LikeManager.ClickLikeType.ADD_LIKE);
        } else {
            liked = false;
            likeCount--;
            refreshLike();
            LikeManager.deleteLike(vid, LikeManager.ClickLikeType.DELETE_LIKE);
        }
        EventBus.getDefault().post(new VideoLikeData(vid, likeCount, liked, true));
        return true;
    }

    /**
     * True shows the play icon and text, false the pause ones; showMenu passes the player's paused
     * state.
     */
    public void setPauseView(boolean toPlay) {
        if (pauseItem == null) {
            return;
        }
        if (toPlay) {
            pauseItem.setDefaultLogo(R.drawable.ic_player_full_play);
            pauseItem.setText(getResources().getString(R.string.player_full_play));
        } else {
            pauseItem.setDefaultLogo(R.drawable.ic_player_full_pause);
            pauseItem.setText(getResources().getString(R.string.player_full_pause));
        }
    }

    public void setMoreItemDefault() {
        if (moreItem == null) {
            return;
        }
        moreItem.setDefaultLogo(R.drawable.ic_player_full_more);
        moreItem.setText(getResources().getString(R.string.player_full_more));
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * The listener must be a MenuListener; any other type fails the cast with a
     * ClassCastException.
     */
    public void setModuleListener(ModuleListener listener) {
        moduleListener = (MenuListener) listener;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType type) {

    }

    /**
     * On key down, left on the pause item (first in the row) or right on the more item (last in
     * the row) plays a boundary bounce and consumes the key, so focus stays in the row. Every
     * other event goes first to the listener, and to normal dispatch only if the listener does not
     * consume it.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            final View v = findFocus();
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && v == pauseItem) {
                BoundItemAnimator.animate(v, BoundItemAnimator.Boundary.LEFT);
                return true;

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && v == moreItem) {
                BoundItemAnimator.animate(v, BoundItemAnimator.Boundary.RIGHT);
                return true;
            }
        }
        if (moduleListener != null && moduleListener.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Maps the clicked view to its menu type and passes both to the listener; views other than the
     * five items are ignored, as is every click while no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (moduleListener == null) {
            return;
        }
        if (view == pauseItem) {
            moduleListener.onItemClick(MenuItemType.PAUSE, pauseItem);
        } else if (view == pgcItem) {
            moduleListener.onItemClick(MenuItemType.PGC, pgcItem);
        } else if (view == positiveItem) {
            moduleListener.onItemClick(MenuItemType.POSITIVE, positiveItem);
        } else if (view == moreItem) {
            moduleListener.onItemClick(MenuItemType.MORE, moreItem);
        } else if (view == likeItem) {
            moduleListener.onItemClick(MenuItemType.LIKE, likeItem);
        }
    }

    /**
     * Callbacks the menu needs from its owner: item clicks, keys it may consume, and the page show
     * and hide signals sent during a switch slide.
     */
    public interface MenuListener extends PlayerModuleListener {

        void onItemClick(MenuItemType type, View itemView);

        boolean onKeyEvent(KeyEvent event);

        void onPageShow();

        void onPageHide();
    }

    /**
     * True only while an animated hideMenu has neither finished nor been overridden by animateIn
     * or an unanimated hide.
     */
    public boolean isHiding() {
        return hiding;
    }

    /**
     * Cancels and resets all four shared slide animations, so none keeps running once the view
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        topOutAnimation.cancel();
        topOutAnimation.reset();
        bottomOutAnimation.cancel();
        bottomOutAnimation.reset();

        topInAnimation.cancel();
        topInAnimation.reset();
        bottomInAnimation.cancel();
        bottomInAnimation.reset();
    }

    /**
     * Shared listener on the like animation: when it ends or is cancelled, the progress snaps to
     * the state held in liked, which toggleLike changes before playing.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            updateLikeProgress();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            updateLikeProgress();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

}
