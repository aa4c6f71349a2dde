/*
 * Shows onboarding hints over the player: a menu-tips animation for on-demand video that can
 * include a scrolling danmaku demo, a toast limited by date once the animation has run enough
 * times, and a slide-in banner for trailers. Callers choose the path through showTips. The choice
 * rests on counters and a date kept in SharedPreferences, plus flags for the current session that
 * reset() clears. All timing goes through one Handler, so each hint is a chain of posted runnables
 * that slide views in, later slide them out and finally hide the view.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlive.utils.DateUtils;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import app.config2.TitleTextCache;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.util.Random;

public class MenuTipsView extends TVCompatFrameLayout implements ModuleView<ModuleListener> {
    private static final String TAG = "TVMediaPlayerMenuTipsView";
    private ViewStub stubView;
    private Context context;
    private ImageView backgroundImage;
    private Presenter presenter;
    private Handler handler;
    /**
     * Allows the on-demand hint to be scheduled once per session; showVodMenuTips clears it and
     * reset() sets it back.
     */
    private boolean needVodMenuTips = true;
    /**
     * Same role for the trailer banner: set when the banner is posted and cleared by reset().
     */
    private boolean trailerTipShown = false;
    /**
     * Set when the coming animation includes the danmaku part, which changes the text, the timings
     * and whether DanmakuSettingManager is notified; reset() does not clear it.
     */
    private boolean danmakuTipsShown = false;
    /**
     * Set through setDanmakuTipsEnabled; while false the danmaku variant is never chosen.
     */
    private boolean danmakuTipsEnabled = false;
    private NeedShowTipsListener needShowTipsListener;
    /**
     * Fixed seed 0, so the speeds drawn in animateDanmakuItem follow the same sequence in every
     * process.
     */
    private Random random = new Random(0);

    public MenuTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The view is not attached yet at construction, so this normally gets the main-looper
        // fallback from getHandler(), and that Handler is kept for all later posts.
        this.handler = getHandler();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        stubView = (ViewStub) findViewById(R.id.menu_tips_view_stub);
        backgroundImage = (ImageView) findViewById(R.id.menu_tips_background_img);
        Bitmap image = null;
        // Decoding can run out of memory; the error is swallowed and the background just stays
        // unset.
        try {
            image = BitmapFactory.decodeResource(getResources(), R.drawable.tv_media_player_menu_tips_bg);
        } catch (OutOfMemoryError e) {
        }
        if (image != null && backgroundImage != null) {
            // setBackground exists from API 16; older releases need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                backgroundImage.setBackgroundDrawable(new BitmapDrawable(getResources(), image));
            } else {
                backgroundImage.setBackground(new BitmapDrawable(getResources(), image));
            }
        }
    }

    @Override
    public Handler getHandler() {
        // Uses the attached view's Handler when there is one, otherwise a new Handler on the main
        // looper, so posted runnables run on the UI thread.
        return super.getHandler() != null ? super.getHandler() : new Handler(getContext().getMainLooper());
    }

    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            // Only a view that chose the danmaku variant tells DanmakuSettingManager the menu tips
            // are gone, so hiding after a plain tip leaves that flag alone.
            if (danmakuTipsShown) {
                DanmakuSettingManager.getInstance().setMenuTipsShowing(false);
            }
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    public void setModuleListener(ModuleListener listener) {
    }

    public void setOnGetIsNeedShowTipsListener(NeedShowTipsListener listener) {
        this.needShowTipsListener = listener;
    }

    public void showTips(boolean isTrailer) {
        if (isTrailer) {
            showTrailerTips();
        } else {
            showVodMenuTips();
        }
    }

    private void showVodMenuTips() {
        TVCommonLog.i(TAG, "showVodMenuTips mIsNeedVodMenuShowTips:" + needVodMenuTips);
        if (!needVodMenuTips) {
            return;
        }
        // Cleared before any other check, so later calls in the same session schedule nothing,
        // even when the branches below end up showing nothing.
        needVodMenuTips = false;
        SharedPreferences preferences = QQLiveApplication.getAppContext().getSharedPreferences("menu_tips_preferences", Context.MODE_PRIVATE);
        // Number of animation plays so far; showMenuTipsAnimation increments it, so the first
        // three plays go through the branch below.
        final int times = preferences.getInt("VOD_MENU_TIPS_ANIMATION_SHOW_TIMES", 0);
        // Persistent marker that the danmaku variant has already been chosen once.
        boolean isDanmakuTips = preferences.getBoolean("VOD_MENU_TIPS_DANMAKU_SHOW_TIMES", false);
        if (times < 3) {
            // With times 0 or 1 the plain animation plays; on the third play (times == 2) it
            // becomes the danmaku variant when enabled. The marker is saved now, before the 5 s
            // delay, so it stays saved even if the listener later skips the animation.
            if (times == 2 && danmakuTipsEnabled) {
                danmakuTipsShown = true;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("VOD_MENU_TIPS_DANMAKU_SHOW_TIMES", true);
                editor.apply();
            }
            // Every hint waits 5000 ms after the call; reset() removes these posts if it runs
            // first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMenuTipsAnimation();
                }
            }, 5000);

        } else {
            // After three plays, a danmaku variant that was never chosen, for example because it
            // was enabled later, still gets exactly one run, because the marker is saved here.
            if (!isDanmakuTips && danmakuTipsEnabled) {
                danmakuTipsShown = true;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("VOD_MENU_TIPS_DANMAKU_SHOW_TIMES", true);
                editor.apply();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMenuTipsAnimation();
                    }
                }, 5000);
            } else {
                // Otherwise only the toast remains. An empty or missing date means the toast was
                // never recorded, so it is posted unconditionally.
                String string = preferences.getString("VOD_MENU_TIPS_ANIMATION_LAST_SHOW_TIME", "");
                if (TextUtils.isEmpty(string)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDailyToast();
                        }
                    }, 5000);
                } else {
                    String todayStr = DateUtils.formatDate(System.currentTimeMillis());
                    // With a stored date, the toast is posted only when
                    // DateUtils.isAfterDate(today, stored) returns true.
                    if (DateUtils.isAfterDate(todayStr, string)) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDailyToast();
                            }
                        }, 5000);
                    }
                }
            }
        }
    }

    /**
     * Shows the text toast and stores today's formatted date under the key that showVodMenuTips
     * compares against.
     */
    private void showDailyToast() {
        ToastTipsNew.obtain().showText(context.getString(R.string.vod_menu_tips_animation_string), 1);
        SharedPreferences preferences = QQLiveApplication.getAppContext().getSharedPreferences("menu_tips_preferences", Context.MODE_PRIVATE);
        String todayStr = DateUtils.formatDate(System.currentTimeMillis());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("VOD_MENU_TIPS_ANIMATION_LAST_SHOW_TIME", todayStr);
        editor.apply();
    }


    private void showMenuTipsAnimation() {
        // The listener is asked when the delayed runnable fires, not when it is scheduled. A false
        // answer skips the whole animation and leaves the play counter unchanged. With no listener
        // the animation always runs.
        if (needShowTipsListener != null && !needShowTipsListener.isNeedShowTips()) {
            return;
        }
        setVisible(true);
        // Making the ViewStub visible inflates its layout the first time, and the findViewById
        // calls below depend on that.
        stubView.setVisibility(View.VISIBLE);
        if (danmakuTipsShown) {
            DanmakuSettingManager.getInstance().setMenuTipsShowing(true);
        }
        final TextView tipsText = findViewById(R.id.tips_animation_string);
        tipsText.setText(TitleTextCache.getText(context));
        final LinearLayout vodTips = findViewById(R.id.vod_tips_part);
        // Slides from 444 px below into the resting position in 600 ms; the same Animation object
        // is started on the image and the text block so both move together.
        final TranslateAnimation animation = new TranslateAnimation(0, 0, 444, 0);
        animation.setDuration(600);
        final ImageView imageView = findViewById(R.id.tips_animation_image);
        imageView.startAnimation(animation);
        vodTips.startAnimation(animation);

        // The danmaku variant replaces the text set above and uses a 48 design-px size converted
        // to pixels. It slides the danmaku part up the same way, and when that slide ends
        // createDanmakuAnimation starts the scrolling items.
        if (danmakuTipsShown) {
            tipsText.setText("按【菜单键】或【下键】打开弹幕~");
            tipsText.setTextColor(0xFFFF6633);
            int textSize = AutoDesignUtils.designpx2px(48);
            tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TranslateAnimation vodTipsHideToTopAnimation = new TranslateAnimation(0, 0, 444, 0);
            vodTipsHideToTopAnimation.setDuration(600);
            vodTipsHideToTopAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            final ViewGroup danmakuGroup = findViewById(R.id.danmaku_tips_part);
            danmakuGroup.startAnimation(vodTipsHideToTopAnimation);
            danmakuGroup.setVisibility(View.VISIBLE);
        }

        // Worked timing: a plain tip slides out at 5000 + 500 = 5500 ms and is hidden at 6000 ms;
        // the danmaku variant slides out at 6500 ms and is hidden at 7000 ms. The 300 ms slide-out
        // ends before the hide, and fillAfter keeps the views off-screen until then.
        int totalAnimationDuration = 5000;
        if (danmakuTipsShown) {
            totalAnimationDuration = 6000;
        }
        totalAnimationDuration += 500;
        final TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, 444);
        animation2.setDuration(300);
        animation2.setFillAfter(true);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    imageView.startAnimation(animation2);
                }
                if (tipsText != null) {
                    vodTips.startAnimation(animation2);
                }
                if (danmakuTipsShown) {
                    ViewGroup danmakuGroup = findViewById(R.id.danmaku_tips_part);
                    if (danmakuGroup != null) {
                        danmakuGroup.startAnimation(animation2);
                    }
                }
            }
        }, totalAnimationDuration);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the view and the inflated stub content. setVisible(false) already clears
                // the danmaku flag, so the call below repeats it with the same value.
                setVisible(false);
                if (stubView != null) {
                    stubView.setVisibility(View.GONE);
                }
                if (danmakuTipsShown) {
                    DanmakuSettingManager.getInstance().setMenuTipsShowing(false);
                }
            }
        }, totalAnimationDuration + 500);

        // Counts only plays that actually ran; together with the checks in showVodMenuTips this
        // allows three plays plus at most one danmaku catch-up.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("menu_tips_preferences", Context.MODE_PRIVATE);
        int times = preferences.getInt("VOD_MENU_TIPS_ANIMATION_SHOW_TIMES", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("VOD_MENU_TIPS_ANIMATION_SHOW_TIMES", times + 1);
        editor.apply();
    }

    /**
     * Scrolls one item from 756 design px right of its place until it is fully past its left edge,
     * at constant speed, after a start delay proportional to textWidthes. The layout listener
     * waits until the view has a measured width and removes itself, so the work runs once.
     */
    public void animateDanmakuItem(final View view, final float textWidthes, final boolean hasDelay) {
        ViewTreeObserver observer = view.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // nextInt() can be negative, so the remainder spans -39..39 and the speed 241..319
                // px per second.
                int speed = (random.nextInt() % 40) + 280;
                TranslateAnimation animation;
                if (hasDelay) {
                    float offset = AutoDesignUtils.designpx2px(756) + view.getWidth();
                    // Worked example, taking designpx2px(756) as 756 px: a 400 px wide item at 300
                    // px/s travels 1156 px in 3853 ms; with textWidthes 40 it starts after 133 +
                    // 200 ms, plus 2000 ms more in this delayed branch.
                    long durationEachPiece = (long) (textWidthes / speed * 1000);
                    long duration = (long) (offset / speed * 1000);
                    animation = new TranslateAnimation(Animation.ABSOLUTE, AutoDesignUtils.designpx2px(756), Animation.ABSOLUTE, -view.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    animation.setDuration(duration);
                    animation.setStartOffset(durationEachPiece + 200 + 2000);
                } else {
                    float offset = AutoDesignUtils.designpx2px(756) + view.getWidth();
                    long durationEachPiece = (long) (textWidthes / speed * 1000);
                    long duration = (long) (offset / speed * 1000);
                    animation = new TranslateAnimation(Animation.ABSOLUTE, AutoDesignUtils.designpx2px(756), Animation.ABSOLUTE, -view.getWidth(), Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                    animation.setDuration(duration);
                    animation.setStartOffset(200 + durationEachPiece);
                }
                // fillAfter leaves the item at its off-screen end position once the scroll is
                // over.
                animation.setFillAfter(true);
                // Linear interpolation keeps the speed constant, so the duration is distance
                // divided by speed.
                animation.setInterpolator(new LinearInterpolator());
                view.startAnimation(animation);
            }
        });
    }

    /**
     * Fills six item views from three texts, colours and width values, with items i and i + 3
     * sharing a set. Items 0-2 start at once and items 3-5 two seconds later, giving two waves;
     * the group then fades in over 500 ms. All six ids must exist in the inflated stub layout.
     */
    public void createDanmakuAnimation() {
        TVCommonLog.i(TAG, "createDanmakuAnimation begin");
        ViewGroup danmakuGroup = (ViewGroup) findViewById(R.id.danmaku_tips_part);
        String[] danmakuContents = new String[]{"亲~快来玩下新功能~", "陪你一起看视频~", "感受弹幕来袭~"};
        float[] textSizes = new float[]{40, 270, 48};
        int[] textColors = new int[]{0xffffffff, 0x44ffffff, 0x88ffffff};
        int[] callerIds = new int[]{R.id.med_danmaku_caller1, R.id.med_danmaku_caller2, R.id.med_danmaku_caller3, R.id.med_danmaku_caller4, R.id.med_danmaku_caller5, R.id.med_danmaku_caller6};
        TextView[] textViews = new TextView[6];
        for (int i = 0; i < callerIds.length; i++) {
            TextView textView = (TextView) findViewById(callerIds[i]);
            textViews[i] = textView;
        }

        for (int i = 0; i < 3; i++) {
            TextView textView = textViews[i];
            textView.setText(danmakuContents[i % 3]);
            textView.setTextColor(textColors[i % 3]);
            animateDanmakuItem(textView, AutoDesignUtils.designpx2px(textSizes[i % 3]), false);
        }

        for (int i = 3; i < 6; i++) {
            TextView textView = (TextView) findViewById(callerIds[i]);
            textView.setText(danmakuContents[i % 3]);
            textView.setTextColor(textColors[i % 3]);
            animateDanmakuItem(textView, AutoDesignUtils.designpx2px(textSizes[i % 3]), true);
        }
        setVisible(true);
        danmakuGroup.setVisibility(View.VISIBLE);
        AlphaAnimation backAnimation = new AlphaAnimation(0f, 1.0f);
        backAnimation.setDuration(500);
        danmakuGroup.startAnimation(backAnimation);

    }

    /**
     * Reloads the tips image as the ImageView's content rather than its background. The old
     * drawable is dropped first, and an out-of-memory failure leaves the image empty.
     */
    public void loadBackgroundDrawable() {
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            Drawable background = null;
            try {
                background = getResources().getDrawable(
                        R.drawable.tv_media_player_menu_tips_bg);
            } catch (OutOfMemoryError e) {
            }
            backgroundImage.setImageDrawable(background);
        }
    }

    /**
     * Removes both the content drawable and the background set in onFinishInflate, with the same
     * API 16 split.
     */
    public void clearBackground() {
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            if (Build.VERSION.SDK_INT < 16) {
                backgroundImage.setBackgroundDrawable(null);
            } else {
                backgroundImage.setBackground(null);
            }
        }
    }

    /**
     * Shows the trailer banner at most once per session and three times in all, counted in its own
     * preferences file. Pending show and hide posts are removed first so repeated calls do not
     * stack. The banner appears at once and starts hiding after 6000 ms. The counter is written
     * only when a handler exists.
     */
    private void showTrailerTips() {
        String TRAILER_TIPS_PREFERNCES = "trailer_tips_preferences";
        String TRAILER_TIPS_SHOW_TIMES = "TRAILER_TIPS_SHOW_TIMES";
        TVCommonLog.i(TAG, "showVodMenuTips mTrailerTipHasShow:" + trailerTipShown);
        if (trailerTipShown) {
            return;
        }

        SharedPreferences preferences = QQLiveApplication.getAppContext().getSharedPreferences(TRAILER_TIPS_PREFERNCES, Context.MODE_PRIVATE);
        int times = preferences.getInt(TRAILER_TIPS_SHOW_TIMES, 0);
        TVCommonLog.i(TAG, "TRAILER_TIPS_SHOW_TIMES showTimes:" + times);
        if (times >= 3) {
            return;
        }
        if (backgroundImage == null) {
            return;
        }

        if (handler != null) {
            handler.removeCallbacks(hideTrailerRunnable);
            handler.removeCallbacks(showTrailerRunnable);
            trailerTipShown = true;
            handler.post(showTrailerRunnable);
            handler.postDelayed(hideTrailerRunnable, 6000);
            int showTimes = times + 1;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(TRAILER_TIPS_SHOW_TIMES, showTimes);
            editor.apply();
            TVCommonLog.i(TAG, "hshs TRAILER_TIPS_SHOW_TIMES = " + showTimes);
        }
    }

    private Runnable showTrailerRunnable = new Runnable() {
        @Override
        public void run() {
            if (backgroundImage != null) {
                // Starts one full image height below, read when the runnable runs, and moves up
                // into place over 1000 ms.
                TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, backgroundImage.getHeight(), Animation.ABSOLUTE, 0);
                animation.setDuration(1000);
                MenuTipsView.this.setVisible(true);
                backgroundImage.startAnimation(animation);
                backgroundImage.setVisibility(View.VISIBLE);
            }
        }
    };
    private Runnable hideTrailerRunnable = new Runnable() {
        @Override
        public void run() {
            if (backgroundImage != null) {
                TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, backgroundImage.getHeight());
                animation.setDuration(1000);
                // Any slide-in still running is cleared so the slide-out starts from the resting
                // position.
                backgroundImage.clearAnimation();
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TVCommonLog.i(TAG, "onHideTrailerTips onAnimationEnd");
                        // Visibility changes wait for the 1000 ms slide-down to finish, so the
                        // banner stays visible while it moves.
                        backgroundImage.setVisibility(View.GONE);
                        MenuTipsView.this.setVisible(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                backgroundImage.startAnimation(animation);
            }
        }
    };

    /**
     * Returns the view to a fresh session. Every post on the handler is removed, which cancels
     * pending tips, slide-outs and hides, and both once-per-session flags are reopened.
     * danmakuTipsShown and the stored counters are left as they are.
     */
    public void reset() {
        setVisible(false);
        handler.removeCallbacksAndMessages(null);
        needVodMenuTips = true;
        trailerTipShown = false;
        if (backgroundImage != null && backgroundImage.getVisibility() == View.VISIBLE) {
            backgroundImage.setVisibility(View.GONE);
        }
        if (stubView != null && stubView.getVisibility() == View.VISIBLE) {
            stubView.setVisibility(View.GONE);
        }
    }

    public void setDanmakuTipsEnabled(boolean enabled) {
        danmakuTipsEnabled = enabled;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {
    }

    /**
     * Lets the owner veto a scheduled menu animation at the moment it would start.
     */
    public static interface NeedShowTipsListener {
        boolean isNeedShowTips();
    }

}
