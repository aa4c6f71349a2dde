/*
 * Shows onboarding tips over the player controller: a slide-up menu tips banner with an optional
 * flying-danmaku demo for on-demand video, a text toast once the banner has run out, and a
 * slide-up image for trailers. showMenuTips picks the path, and each path posts delayed runnables
 * on mHandler that first show and later hide the views. How many times each tip has been shown,
 * and when the toast last ran, are kept in two SharedPreferences files, so the limits hold across
 * app restarts. The inflated root and the flags mIsDamakuTips and mDanmakuTipsEnabled are shared
 * by the show and hide runnables, and danmaku callers can read the flag through isDanmakuTips.
 */
package com.tencent.qqlivetv.tvplayer.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.tencent.qqlive.utils.DateUtils;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import app.config2.TitleTextCache;
import com.tencent.qqlivetv.widget.ToastTipsNew;

import java.util.Random;

/**
 * A LinearLayout that is never attached by this code; its constructor inflates the given ViewStub
 * and then drives the views inside that inflated tree.
 */
public class MenuTipsView extends LinearLayout {
    private static final String TAG = "TVMediaPlayerMenuTipsView";

    private Context mContext;
    /**
     * Root inflated from the constructor's ViewStub; every later view lookup searches under it.
     */
    private View mMediaControllerRoot;
    /**
     * Taken from getHandler in the constructor, so it is the main-looper Handler built by the
     * override below.
     */
    private Handler mHandler;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private ViewStub mVodMenuTipsAnimationStub;
    /**
     * Cleared on the first showVodMenuTips call, so each instance schedules on-demand tips at most
     * once.
     */
    private boolean mIsNeedVodMenuShowTips = true;
    private ImageView mTrailerImage;
    /**
     * Set once the trailer tip is scheduled, limiting it to one showing per instance.
     */
    private boolean mTrailerTipHasShow = false;
    /**
     * True when this run's banner also shows the danmaku hint; the show, hide and setVisible paths
     * all read it.
     */
    private boolean mIsDamakuTips = false;
    /**
     * Set from outside through setDanmakuTipsEnabled; it must be set before showMenuTips to take
     * part in the choice.
     */
    private boolean mDanmakuTipsEnabled = false;

    // 用于生成弹幕动画
    private Random random = new Random(0);

    /**
     * The view is not yet attached here, so getHandler falls back to a new Handler, and init
     * inflates the stub at once.
     */
    public MenuTipsView(Context context, AttributeSet attributeSet, ViewStub viewStub, TVMediaPlayerMgr playerMgr) {
        super(context, attributeSet);
        mContext = context;
        mTVMediaPlayerMgr = playerMgr;
        mHandler = getHandler();
        init(context, viewStub);
    }

    /**
     * The ViewStub can be inflated only once, so this instance owns the resulting tree; the two
     * lookups resolve ids by name at run time.
     */
    private void init(Context context, ViewStub viewStub) {
        TVCommonLog.i(TAG, "init");

        mMediaControllerRoot = viewStub.inflate();
        mVodMenuTipsAnimationStub = (ViewStub) mMediaControllerRoot
                .findViewById(com.lanvenex.utils.ui
                        .ResHelper.getIdResIDByName(context, "menu_tips_animation"));
        mTrailerImage = (ImageView) mMediaControllerRoot
                .findViewById(ResHelper.getIdResIDByName(context, "stub_trailer_tips"));
    }

    /**
     * super.getHandler returns null while the view is detached, so a main-looper Handler is
     * created instead and posted work still runs on the UI thread.
     */
    @Override
    public Handler getHandler() {
        return super.getHandler() != null ? super.getHandler() : new Handler(getContext().getMainLooper());
    }

    /**
     * Hiding also tells DanmakuSettingManager that the danmaku tip has stopped showing, so its
     * showing flag is not left set.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            mMediaControllerRoot.setVisibility(VISIBLE);
        } else {
            mMediaControllerRoot.setVisibility(GONE);
            if (mIsDamakuTips) {
                DanmakuSettingManager.getInstance().setMenuTipsShowing(false);
            }
        }
    }

    /**
     * Reports false before the root exists or while it is GONE or INVISIBLE.
     */
    public boolean isVisible() {
        return mMediaControllerRoot != null && mMediaControllerRoot.getVisibility() == VISIBLE;
    }

    /**
     * Trailers get the image tip; anything else gets the on-demand tips flow.
     */
    public void showMenuTips(boolean isTrailer) {
        if (isTrailer) {
            showTrailerTips();
        } else {
            showVodMenuTips();
        }
    }

    /**
     * 显示点播菜单提示,仅在未进入点播状态过一次时处理
     */
    private void showVodMenuTips() {
        TVCommonLog.i(TAG, "showVodMenuTips mIsNeedVodMenuShowTips:" + mIsNeedVodMenuShowTips);
        if (mIsNeedVodMenuShowTips) {
            // Cleared before the counter is read, so a second call on this instance does nothing,
            // even when no tip is scheduled below.
            mIsNeedVodMenuShowTips = false; // true表示未进入过点播状态
            // 只出现3次
            SharedPreferences sp = QQLiveApplication.getAppContext()
                    .getSharedPreferences("menu_tips_preferences",
                            Context.MODE_PRIVATE);
            // The counter goes up once per banner in showVodMenuTipsAnimation, not here, so a
            // banner that the listener vetoes is not counted.
            int vodMenuTipsAnimationShowTimes = sp.getInt("VOD_MENU_TIPS_ANIMATION_SHOW_TIMES", 0);
            boolean preHasShowDanmakuTips = sp.getBoolean("VOD_MENU_TIPS_DANMAKU_SHOW_TIMES", false);

            TVCommonLog.i(TAG, "vodMenuTipsAnimationShowTimes:" + vodMenuTipsAnimationShowTimes);
            // Counts 0, 1 and 2 show the animated banner; from 3 on, the banner returns only for
            // the danmaku catch-up, and the toast is used otherwise.
            if (vodMenuTipsAnimationShowTimes < 3) {
                /*
                 * 前三次显示动画，如果有弹幕需要做一下标记，告诉菜单露出弹幕界面
                 */
                if (vodMenuTipsAnimationShowTimes == 2 && mDanmakuTipsEnabled) {
                    mIsDamakuTips = true;
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("VOD_MENU_TIPS_DANMAKU_SHOW_TIMES", true);
                    editor.apply();
                }
                // Every branch waits 5000 ms before showing anything.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVodMenuTipsAnimation();
                    }
                }, 5000);
            } else { // 动画之后，紧接着样式3，最后是样式1
                // Catch-up for users who passed three banners before danmaku was enabled: one more
                // banner with the danmaku hint, and the function returns without a toast.
                if (!preHasShowDanmakuTips && mDanmakuTipsEnabled) {
                    mIsDamakuTips = true;
                    SharedPreferences.Editor editor1 = sp.edit();
                    editor1.putBoolean("VOD_MENU_TIPS_DANMAKU_SHOW_TIMES", true);
                    editor1.apply();

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showVodMenuTipsAnimation();
                        }
                    }, 5000);
                    return;
                }

                // An empty value means the toast has never been shown, so it is shown without a
                // date check.
                String lastShowTipsTime = sp.getString("VOD_MENU_TIPS_ANIMATION_LAST_SHOW_TIME", "");

                if (TextUtils.isEmpty(lastShowTipsTime)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showVodMenuTipsText();
                        }
                    }, 5000);
                    return;
                }
                // The toast repeats only if more than a week has passed since the stored time;
                // otherwise nothing is scheduled.
                String now = DateUtils.parserDate(System.currentTimeMillis());
                if (DateUtils.isMoreThanOneWeek(now, lastShowTipsTime)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showVodMenuTipsText();
                        }
                    }, 5000);
                }
            }
        }
    }

    /**
     * 显示文字
     */
    private void showVodMenuTipsText() {
        // Toast Tips
        ToastTipsNew.getInstance().showToastTipsBottom(mContext.getString(ResHelper.getStringResIDByName
                (mContext, "vod_menu_tips_total")), 1);

        // The current time is stored as the formatted date string that showVodMenuTips later
        // compares by week.
        SharedPreferences sp = QQLiveApplication.getAppContext()
                .getSharedPreferences("menu_tips_preferences",
                        Context.MODE_PRIVATE);
        String now = DateUtils.parserDate(System.currentTimeMillis());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("VOD_MENU_TIPS_ANIMATION_LAST_SHOW_TIME", now);
        editor.apply();
    }


    /**
     * Optional veto; when it is null the banner always shows.
     */
    private onGetIsNeedShowTipsListener mOnGetIsNeedShowTipsListener;

    public void setOnGetIsNeedShowTipsListener(onGetIsNeedShowTipsListener onGetIsNeedShowTipsListener) {
        mOnGetIsNeedShowTipsListener = onGetIsNeedShowTipsListener;
    }

    public interface onGetIsNeedShowTipsListener {
        boolean onGetIsNeedShowTips();
    }

    /**
     * Timeline with the danmaku hint off: slide in over 0–600 ms, slide out over 5500–5800 ms,
     * stub GONE at 6000 ms; with the hint on, the slide-out starts at 6500 ms and GONE follows at
     * 7000 ms.
     */
    private void showVodMenuTipsAnimation() {
        if (mOnGetIsNeedShowTipsListener == null || mOnGetIsNeedShowTipsListener.onGetIsNeedShowTips()) {
            mVodMenuTipsAnimationStub.setVisibility(VISIBLE);
            if (mIsDamakuTips) {
                DanmakuSettingManager.getInstance().setMenuTipsShowing(true);
            }

            final TextView tipsText = (TextView) mMediaControllerRoot.findViewById(com.lanvenex.utils.ui.ResHelper
                    .getIdResIDByName(mContext, "vod_menu_tips_text"));
            // The default text comes from TitleTextCache; the danmaku branch below replaces it.
            tipsText.setText(TitleTextCache.getText(mContext));

            final LinearLayout tipsTextLayout = (LinearLayout) mMediaControllerRoot.findViewById(com.lanvenex.utils.ui
                    .ResHelper.getIdResIDByName(mContext, "vod_menu_tips_text_layout"));

            // Starts 444 px below the resting position and slides to it, so the banner rises into
            // place; the same instance runs on both the background and the text layout.
            Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 444, Animation.ABSOLUTE, 0.0f);

            animation.setDuration(600);

            final ImageView background = (ImageView) mMediaControllerRoot.findViewById(com.lanvenex.utils.ui.ResHelper
                    .getIdResIDByName(mContext, "vod_menu_tips_background"));

            background.startAnimation(animation);
            tipsTextLayout.startAnimation(animation);

            if (mIsDamakuTips) {
                // The danmaku variant swaps the text, color and size of the same TextView instead
                // of using a separate view.
                tipsText.setText("按【菜单键】或【下键】打开弹幕~");
                tipsText.setTextColor(0xFFFF6633);
                tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.font_size_48));

                // A separate instance with the same motion, so its end listener fires for this
                // layout only and starts the flying texts when the slide-in ends.
                Animation danmakuAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 444, Animation.ABSOLUTE, 0.0f);
                danmakuAnimation.setDuration(600);
                danmakuAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        createDanmakuAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                final ViewGroup danmakuLayout = (ViewGroup) mMediaControllerRoot
                        .findViewById(com.lanvenex.utils.ui.ResHelper
                                .getIdResIDByName(mContext, "vod_menu_danmaku_tips_text_layout"));
                danmakuLayout.startAnimation(danmakuAnimation);
                danmakuLayout.setVisibility(VISIBLE);
            }

            // Reverse of the slide-in, 0 to 444 px down; fillAfter keeps the views out of sight
            // until the stub turns GONE 500 ms after the slide-out starts.
            final Animation hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 444);
            // The extra second with the danmaku hint gives the flying texts time to cross the
            // screen.
            long hideStartDelay = mIsDamakuTips ? 6500 : 5500;
            hideAnimation.setDuration(300);
            hideAnimation.setFillAfter(true);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (background != null) {
                        background.startAnimation(hideAnimation);
                    }

                    if (tipsText != null) {
                        tipsTextLayout.startAnimation(hideAnimation);
                    }

                    if (mIsDamakuTips) {
                        ViewGroup danmakuLayout = (ViewGroup) mMediaControllerRoot.findViewById(ResHelper
                                .getIdResIDByName(mContext, "vod_menu_danmaku_tips_text_layout"));
                        if (danmakuLayout != null) {
                            danmakuLayout.startAnimation(hideAnimation);
                        }
                    }
                }
            }, hideStartDelay);

            // Runs 200 ms after the 300 ms slide-out ends, so the stub is never hidden in the
            // middle of its motion.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mVodMenuTipsAnimationStub != null) {
                        mVodMenuTipsAnimationStub.setVisibility(GONE);
                    }

                    if (mIsDamakuTips) {
                        DanmakuSettingManager.getInstance().setMenuTipsShowing(false);
                    }
                }
            }, hideStartDelay + 500);

            // Counted at display time, so the three-showing limit in showVodMenuTips covers
            // banners actually shown, including the danmaku catch-up.
            SharedPreferences sp = mContext.getApplicationContext()
                    .getSharedPreferences("menu_tips_preferences",
                            Context.MODE_PRIVATE);
            int vodMenuTipsAnimationShowTimes = sp.getInt("VOD_MENU_TIPS_ANIMATION_SHOW_TIMES", 0);
            vodMenuTipsAnimationShowTimes++;
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("VOD_MENU_TIPS_ANIMATION_SHOW_TIMES", vodMenuTipsAnimationShowTimes);
            editor.apply();
        }
    }

    /**
     * 设置弹幕飞屏动画
     *
     * @param textView
     * @param spaceWidth  飞屏之间的间距
     * @param hasReapeate 是否是重复出现的弹幕
     */
    public void setDanmakuAnimation(final View textView,
                                    final float spaceWidth, final boolean hasReapeate) {

        // The view's width is 0 until it is laid out after setText, so the motion is computed in
        // the first global layout pass.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that later layout passes do not restart the animation.
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 飞屏速度
                int timeScale = random.nextInt() % 40 + 280;
                // timeScale is the speed in px per second, 280 plus a random -39..39. Example:
                // spacing 40 px at 280 gives a start offset of (40/280)*1000 + 200 = 342 ms.
                long startTime = 0;
                long endTime = 0;

                TranslateAnimation mAnimation = null;
                // Every text starts at the dimen_756 x offset and ends at minus its own width, so
                // it leaves fully off the left edge.
                float startX = getResources().getDimension(R.dimen.dimen_756);
                if (hasReapeate) {
                    float endX = -textView.getWidth();
                    float width = textView.getWidth() + startX;
                    // Duration is the distance over the speed: if dimen_756 resolves to 756 px and
                    // the text is 300 px wide, then 1056/280*1000 gives 3771 ms.
                    long needTime = (long) ((width / timeScale) * 1000);
                    startTime = (long) ((spaceWidth / timeScale) * 1000) + 200;
                    // Repeated texts wait 2000 ms more than their first-round start, so the second
                    // wave follows the first; in the example above they start at 2342 ms.
                    endTime = startTime + 2000;
                    mAnimation = new TranslateAnimation(getResources().getDimension(R.dimen.dimen_756), endX, 0, 0);

                    mAnimation.setDuration(needTime);
                    mAnimation.setStartOffset(endTime);
                } else {
                    float endX = -textView.getWidth();
                    float width = textView.getWidth() + startX;
                    long needTime = (long) ((width / timeScale) * 1000);
                    startTime = (long) ((spaceWidth / timeScale) * 1000) + 200;

                    mAnimation = new TranslateAnimation(getResources().getDimension(R.dimen.dimen_756), endX, 0, 0);
                    mAnimation.setDuration(needTime);
                    mAnimation.setStartOffset(startTime);
                }
                // Keeps each text at its off-screen end position instead of snapping back into
                // view.
                mAnimation.setFillAfter(true);

                // 设置飞屏动画的插值器为匀速
                mAnimation.setInterpolator(new LinearInterpolator());

                textView.startAnimation(mAnimation);

            }
        });

    }

    /**
     * 创建弹幕动画
     */
    public void createDanmakuAnimation() {
        // Called from the danmaku slide-in's end listener; it fills six TextViews, where the first
        // three fly once and the last three repeat the same texts, colors and spacing later.
        TVCommonLog.i(TAG, "createDanmakuAnimation begin");
        ViewGroup danmakuLayout = (ViewGroup) mMediaControllerRoot
                .findViewById(com.lanvenex.utils.ui.ResHelper
                        .getIdResIDByName(mContext, "vod_menu_danmaku_tips_text_layout"));

        // The three arrays are indexed together: entry i gives the text, the spacing dimension and
        // the color for slot i and for slot i+3.
        String[] textContens = {"亲~快来玩下新功能~", "陪你一起看视频~", "感受弹幕来袭~"};
        // These dimensions are passed as the spacing argument of setDanmakuAnimation, so they set
        // start delays, not font sizes.
        float[] textSizes = {getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "dimen_40")),
                getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "dimen_270")),
                getResources().getDimension(ResHelper.getDimenResIDByName(mContext, "dimen_48"))};
        int[] colors = {0xFFFFFFFF, 0x44FFFFFF, 0x88FFFFFF};

        String[] childViewIds = {"vod_menu_danmaku_tips_text_1",
                "vod_menu_danmaku_tips_text_2",
                "vod_menu_danmaku_tips_text_3",
                "vod_menu_danmaku_tips_text_4",
                "vod_menu_danmaku_tips_text_5",
                "vod_menu_danmaku_tips_text_6"};

        TextView[] textViews = new TextView[childViewIds.length];
        // Resolves all six ids up front; only the first-round loop uses this array.
        for (int index = 0; index < childViewIds.length; index++) {
            String id = childViewIds[index];
            TextView textView = (TextView) mMediaControllerRoot
                    .findViewById(com.lanvenex.utils.ui.ResHelper.getIdResIDByName(mContext, id));
            textViews[index] = textView;
        }

        // 第一轮飞屏
        for (int index = 0; index < 3; ++index) {
            // First round: slots 0–2 with no repeat delay.
            TextView textView = textViews[index];
            textView.setText(textContens[index]);
            textView.setTextColor(colors[index]);
            setDanmakuAnimation(textView, textSizes[index], false);
        }

        // 再飞三次
        for (int index = 3; index < 6; ++index) {
            // Second round: slots 3–5 look up their views again and reuse entry index % 3, so slot
            // 4 repeats slot 1's text and color.
            TextView textView = (TextView) mMediaControllerRoot
                    .findViewById(com.lanvenex.utils.ui
                            .ResHelper.getIdResIDByName(mContext, childViewIds[index]));
            textView.setText(textContens[index % 3]);
            textView.setTextColor(colors[index % 3]);
            setDanmakuAnimation(textView, textSizes[index % 3], true);
        }

        // 添加alpha动画
        danmakuLayout.setVisibility(VISIBLE);
        // A 500 ms fade-in of the whole layout runs over the start of the flying texts.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(500);
        danmakuLayout.startAnimation(animation);
    }

    // 取消
    public void cancelVodMenuTips() {
        // Only hides the views; the counters and flags are unchanged.
        if (mVodMenuTipsAnimationStub != null && mVodMenuTipsAnimationStub.getVisibility() == VISIBLE) {
            mVodMenuTipsAnimationStub.setVisibility(View.GONE);
        }
        if (mTrailerImage != null && mTrailerImage.getVisibility() == VISIBLE) {
            mTrailerImage.setVisibility(GONE);
        }

    }

    /**
     * Slides the trailer image up by its own height over 1000 ms; the view becomes VISIBLE at the
     * same time so its first frame is already offset.
     */
    private Runnable showTrailerTips = new Runnable() {

        @Override
        public void run() {
            // The height is read when the runnable runs, so the image must already be laid out for
            // the slide to cover its height.
            Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, mTrailerImage.getHeight(), Animation.ABSOLUTE, 0);

            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    TVCommonLog.i(TAG, "onShowTrailerTips onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    TVCommonLog.i(TAG, "onShowTrailerTips onAnimationRepeat");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    TVCommonLog.i(TAG, "onShowTrailerTips onAnimationEnd");
                }
            });

            mTrailerImage.startAnimation(animation);
            mTrailerImage.setVisibility(VISIBLE);
        }
    };

    /**
     * Slides the image down by its height and sets it GONE only when the animation ends, so it
     * leaves the screen before it disappears.
     */
    private Runnable hideTrailerTips = new Runnable() {
        @Override
        public void run() {
            final Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mTrailerImage.getHeight());

            animation.setDuration(1000);
            // Stops any show animation still running so the hide starts from the resting position.
            mTrailerImage.clearAnimation();

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    TVCommonLog.i(TAG, "onHideTrailerTips onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    TVCommonLog.i(TAG, "onHideTrailerTips onAnimationRepeat");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    TVCommonLog.i(TAG, "onHideTrailerTips onAnimationEnd");
                    // The slide-down has no fillAfter, so GONE is what keeps the image hidden once
                    // it ends.
                    mTrailerImage.setVisibility(GONE);
                }
            });
            mTrailerImage.startAnimation(animation);
        }
    };

    /**
     * Allows three showings in all, kept in a separate preferences file, and at most one per
     * instance.
     */
    private void showTrailerTips() {
        TVCommonLog.i(TAG, "showVodMenuTips mTrailerTipHasShow:" + mTrailerTipHasShow);
        if (!mTrailerTipHasShow) {
            // 只出现3次
            SharedPreferences sp = QQLiveApplication.getAppContext()
                    .getSharedPreferences("trailer_tips_preferences", Context.MODE_PRIVATE);

            int trailerTipsShowTimes = sp.getInt("TRAILER_TIPS_SHOW_TIMES", 0);

            TVCommonLog.i(TAG, "TRAILER_TIPS_SHOW_TIMES showTimes:" + trailerTipsShowTimes);
            if (trailerTipsShowTimes < 3) {
                // Returns before the per-instance flag is set or the counter moves, so a missing
                // image or handler uses up no showing.
                if (mTrailerImage == null || mHandler == null) {
                    return;
                }

                // Clears any pending show or hide first, so only one show-then-hide pair is
                // queued.
                mHandler.removeCallbacks(hideTrailerTips);
                mHandler.removeCallbacks(showTrailerTips);

                mTrailerTipHasShow = true;
                mHandler.post(showTrailerTips);
                // Hides the tip 6 s after the show is posted; the slide-up takes the first second
                // of that.
                mHandler.postDelayed(hideTrailerTips, 6 * 1000);
                // The counter is raised when the tip is scheduled, not when it finishes.
                trailerTipsShowTimes++;
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("TRAILER_TIPS_SHOW_TIMES", trailerTipsShowTimes);
                editor.apply();
                TVCommonLog.i(TAG, "hshs TRAILER_TIPS_SHOW_TIMES = " + trailerTipsShowTimes);
            }
        }
    }

    /**
     * True once a banner with the danmaku hint has been scheduled; it stays true for the rest of
     * this instance.
     */
    public boolean isDanmakuTips() {
        return mIsDamakuTips;
    }

    /**
     * Read only inside showVodMenuTips, so it has effect only when set before that call.
     */
    public void setDanmakuTipsEnabled(boolean enabled) {
        mDanmakuTipsEnabled = enabled;
    }
}
