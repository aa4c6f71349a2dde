/*
 * A layout shown over the player when the children's play-time countdown ends, with a full-screen
 * form (tips, two buttons, QR panel, advert) and a reduced form (tips only). onFinishInflate looks
 * up every child view, loads the bottom background and tags the buttons and QR view for reporting,
 * so it must run before any other method here dereferences those views. show() switches between
 * the two forms, setWindowType2 adjusts sizes and margins for full, small and float windows, and
 * setRightContent drives the QR panel. The QR bitmap is built on an IO thread by qrUpdater and
 * handed back to the main thread through the handler as message 1001.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.ImmerseDetailCoverActivity;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.config.ModelConfig;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.ChildQrView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.business.ChildClock;

import java.util.HashMap;
import java.util.Properties;

/**
 * 少儿锁倒计时结束页弹层
 */
public class ChildClockTimeUpView extends AutoConstraintLayout implements WindowModule<ModuleListener> {
    private static final String TAG = "ChildClockTimeUpView";

    /**
     * Receives clicks on the two buttons; it is wired to them in setCallbacks.
     */
    public interface ButtonListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }

    /**
     * Read at click time, so while it is null a click is only passed to EventCollector.
     */
    private ButtonListener callbacks;

    private Space anchorSpace;
    private Space bottomAnchor;
    private TextView tipsView;
    private ImageView animationView;
    private NinePatchTextButton leftButton;
    private NinePatchTextButton rightButton;
    private AnimationDrawable animationDrawable;
    private ImageView bottomBgView;

    private TVCompatConstraintLayout rightContainer;
    private TVCompatImageView rightBackground;
    private ChildQrView qrView;

    // widget
    private ImageView adPicView;
    private TextView adTextView;
    private Space adBottomAnchor;
    private NetworkImageView tvImageView;

    /**
     * Set only by setRightContent and read by setWindowType2, so returning to FULL shows the QR
     * panel only if the last QR URL was non-empty.
     */
    private boolean hasRightContent;

    private AbstractModulePresenter presenter;

    /**
     * The listener is dropped; button clicks reach the owner through ButtonListener instead.
     */
    @Override
    public void setModuleListener(ModuleListener moduleListener) {
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter modulePresenter) {
        presenter = modulePresenter;
    }

    public ChildClockTimeUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every view field is looked up here; setCallbacks, show and setWindowType2 all dereference
     * these views, so they must not be called before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initBackground();

        rightContainer = findViewById(R.id.child_clock_right_container);
        rightBackground = findViewById(R.id.right_background);

        animationView = findViewById(R.id.child_clock_animation);
        tipsView = findViewById(R.id.child_clock_time_tips);
        leftButton = findViewById(R.id.child_clock_leftButton);
        rightButton = findViewById(R.id.child_clock_rightButton);
        bottomBgView = findViewById(R.id.child_clock_bottom_bg);

        tvImageView = findViewById(R.id.child_clock_tv_img);
        anchorSpace = findViewById(R.id.child_clock_anchor);
        bottomAnchor = findViewById(R.id.child_clock_bottom_anchor);

        adPicView = findViewById(R.id.child_clock_time_up_ad_pic);
        adTextView = findViewById(R.id.child_clock_time_up_ad_text);
        adBottomAnchor = findViewById(R.id.child_clock_ad_bottom_anchor);
        qrView = findViewById(R.id.child_qr_scan_view);
        // The callback only logs in debug builds; a failed load leaves whatever default or error
        // image setAdContent configured.
        tvImageView.setImageLoadedListener(new NetworkImageView.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "mImageView onLoaded bitmap:" + bitmap);
                }
            }

            @Override
            public void onResult(boolean success) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "mImageView onError");
                }
            }
        });
        tvImageView.setOriginSize(true);

        // 背景图片下载并设置
        final ImageView iv = bottomBgView;
        // The URL comes from the config key "children_forest_bg", and the loaded drawable is put
        // back into the same image view through applyDrawable.
        GlideServiceHelper.getGlideService().into(iv,
                GlideServiceHelper.getGlideService().with(iv).load(
                        ConfigHelper.getInstance().getUrl("children_forest_bg")), drawable -> applyDrawable(iv, drawable));

        // Each view gets an element id and the shared "baby_lock" page params, so later exposures
        // and clicks on it are attributed to this page.
        reportButtonShow(leftButton, "quit_btn");
        reportButtonShow(rightButton, "open_btn");
        reportButtonShow(qrView, "QR_code");
    }

    private static void applyDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * Margins and text sizes are given in design pixels and scaled by designpx2px. For example,
     * the tips text is 40 in FULL and SMALL but 24 in FLOAT. Window types not listed in the switch
     * leave the layout unchanged. The layout params objects are edited in place.
     */
    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
        ConstraintLayout.LayoutParams anchorParams =
                (ConstraintLayout.LayoutParams) anchorSpace.getLayoutParams();
        ConstraintLayout.LayoutParams bottomAnchorParams =
                (ConstraintLayout.LayoutParams) bottomAnchor.getLayoutParams();

        ConstraintLayout.LayoutParams adBottomAnchorParams =
                (ConstraintLayout.LayoutParams) adBottomAnchor.getLayoutParams();
        ConstraintLayout.LayoutParams imgViewLayoutParams =
                (ConstraintLayout.LayoutParams) tvImageView.getLayoutParams();

        switch (windowType) {
            case FULL:
                // Only FULL can show the right panel, and only when a QR URL was set; SMALL and
                // FLOAT always hide it.
                rightContainer.setVisibility(hasRightContent ? VISIBLE : GONE);

                if (tipsView != null) {
                    tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40));
                }
                if (anchorParams != null) {
                    anchorParams.topMargin = AutoDesignUtils.designpx2px(120);
                    anchorParams.rightMargin = AutoDesignUtils.designpx2px(80);
                }

                if (bottomAnchorParams != null) {
                    bottomAnchorParams.topMargin = AutoDesignUtils.designpx2px(20);
                }

                if (adBottomAnchorParams != null) {
                    adBottomAnchorParams.topMargin = AutoDesignUtils.designpx2px(40);
                    adBottomAnchorParams.goneTopMargin = AutoDesignUtils.designpx2px(40);
                }

                if (imgViewLayoutParams != null) {
                    imgViewLayoutParams.topMargin = AutoDesignUtils.designpx2px(200);
                }
                break;
            case SMALL:
                rightContainer.setVisibility(GONE);
                this.tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40));
                if (anchorParams != null) {
                    anchorParams.topMargin = AutoDesignUtils.designpx2px(40);
                    anchorParams.rightMargin = AutoDesignUtils.designpx2px(40);
                }

                if (bottomAnchorParams != null) {
                    bottomAnchorParams.topMargin = AutoDesignUtils.designpx2px(20);
                }

                if (adBottomAnchorParams != null) {
                    adBottomAnchorParams.topMargin = AutoDesignUtils.designpx2px(20);
                    adBottomAnchorParams.goneTopMargin = AutoDesignUtils.designpx2px(20);
                }

                if (imgViewLayoutParams != null) {
                    // Inside ImmerseDetailCoverActivity the small-window TV image sits lower, at a
                    // top margin of 160 design px instead of 80.
                    if (FrameManager.getInstance().getTopActivity() instanceof ImmerseDetailCoverActivity) {
                        imgViewLayoutParams.topMargin = AutoDesignUtils.designpx2px(160);
                    } else {
                        imgViewLayoutParams.topMargin = AutoDesignUtils.designpx2px(80);
                    }

                }
                break;
            case FLOAT:
                rightContainer.setVisibility(GONE);
                this.tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24));
                if (anchorParams != null) {
                    anchorParams.topMargin = AutoDesignUtils.designpx2px(20);
                    anchorParams.rightMargin = AutoDesignUtils.designpx2px(20);
                }

                if (bottomAnchorParams != null) {
                    bottomAnchorParams.topMargin = AutoDesignUtils.designpx2px(30);
                }

                if (adBottomAnchorParams != null) {
                    adBottomAnchorParams.topMargin = AutoDesignUtils.designpx2px(0);
                    adBottomAnchorParams.goneTopMargin = AutoDesignUtils.designpx2px(0);
                }

                if (imgViewLayoutParams != null) {
                    imgViewLayoutParams.topMargin = AutoDesignUtils.designpx2px(40);
                }
                break;
        }
    }

    /**
     * 是否显示右边的面板
     */
    public void setRightContent(String qrUrl) {
        // A non-empty URL shows the panel, loads its background from the config key
        // "child_clock_right_bg" and regenerates the QR code; an empty or null URL hides the
        // panel.
        if (!TextUtils.isEmpty(qrUrl)) {
            this.hasRightContent = true;
            if (rightContainer.getVisibility() != VISIBLE) {
                rightContainer.setVisibility(VISIBLE);
            }

            final ImageView iv = rightBackground;
            GlideServiceHelper.getGlideService().into(iv,
                    GlideServiceHelper.getGlideService().with(iv).load(
                            ConfigHelper.getInstance().getUrl("child_clock_right_bg")), this::setRightBackground);
            // Removing any queued run first keeps repeated calls from generating the same bitmap
            // twice in a row.
            ThreadPoolUtils.removeRunnableOnIOThread(qrUpdater);
            ThreadPoolUtils.execIo(qrUpdater);
        } else {
            this.hasRightContent = false;
            rightContainer.setVisibility(GONE);
        }
    }

    private void setRightBackground(Drawable d) {
        rightBackground.setImageDrawable(d);
    }

    // 二维码图片在IO线程生成后，回到主线程更新
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Bitmap backgroundbmp = (Bitmap) msg.obj;
                    if (backgroundbmp == null) {
                        TVCommonLog.e(TAG, "MSG_UPDATE_QR:bitmap=null");
                    }
                    qrView.setQrBitmap(backgroundbmp);
                    break;
            }
        }
    };

    private final Runnable qrUpdater = this::updateQrCode;

    /**
     * Runs on an IO thread. It builds a 220×220 design-px QR image, with 1 design px as the third
     * argument, from ChildClock's QR URL plus a page suffix. It then posts the result to the main
     * thread, because qrView may only be touched there.
     */
    private void updateQrCode() {
        Bitmap backgroundbmp = QRCodeUtils.createImage(
                AutoDesignUtils.designpx2px(220),
                AutoDesignUtils.designpx2px(220),
                AutoDesignUtils.designpx2px(1),
                ChildClock.getQrUrl() + "&page=mediaplayer_timeup");
        handler.sendMessage(handler.obtainMessage(1001, backgroundbmp));
    }

    /**
     * The TV image loads from a config URL and falls back to the bundled child_clock_tv drawable
     * both while loading and on error. A null ad hides the ad picture and text. A non-null ad only
     * fills them; show() decides whether they become visible.
     */
    public void setAdContent(WidgetAd widgetAd) {
        tvImageView.setDefaultImageResId(R.drawable.child_clock_tv);
        tvImageView.setErrorImageResId(R.drawable.child_clock_tv);
        tvImageView.setImageUrl(ModelConfig.getChildClockTvUrl());

        if (widgetAd != null) {
            adPicView.setImageBitmap(widgetAd.getAdImageResource());
            adTextView.setText(widgetAd.getAdTitle());
        } else {
            adPicView.setVisibility(View.GONE);
            adTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one "show" UA-stream event for the time-up page, with window_type set to full or
     * small and a fixed list of the three controls. It runs on the operator handler's thread,
     * posted from show().
     */
    private void reportShowStat(boolean isFullScreen) {
        Properties properties = new NullableProperties();
        if (isFullScreen) {
            properties.setProperty("window_type", "full");
        } else {
            properties.setProperty("window_type", "small");
        }
        properties.put("btn_val", "quit,continue,code");
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("mediaplayer_page", "", "", "", "", "", "child_clock_time_up_page_show");
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", "");

        StatUtil.reportUAStream(statData);
    }

    /**
     * Hides the page, clears the TV image's fallback drawables and drops any pending 1001 message,
     * so a QR bitmap finished after reset does not update the view.
     */
    public void reset() {
        setVisibility(GONE);
        tvImageView.setDefaultImageDrawable(null);
        tvImageView.setErrorImageDrawable(null);
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * The animation runs only in full screen. In full screen the QR panel follows ChildClock's
     * current QR URL, and the ad views become visible only when an ad is passed. Focus is placed
     * on the left button and the focus listener is installed to keep focus there. The small form
     * hides the buttons and ads but keeps them INVISIBLE or GONE as listed.
     */
    public void show(boolean isFullScreen, WidgetAd ad) {
        setAnimationPlaying(isFullScreen);
        this.setVisibility(View.VISIBLE);
        if (isFullScreen) {
            this.setRightContent(ChildClock.getQrUrl());
            if (ad != null) {
                adPicView.setVisibility(View.VISIBLE);
                adTextView.setVisibility(View.VISIBLE);
            }

            this.tipsView.setText(getResources().getText(R.string.child_clock_full_screen_tips_content));
            bottomBgView.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.requestFocus();
            addFocusListener();
        } else {
            this.tipsView.setText(getResources().getText(R.string.child_clock_small_screen_tips_content));
            bottomBgView.setVisibility(View.INVISIBLE);
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            adPicView.setVisibility(View.GONE);
            adTextView.setVisibility(View.GONE);
        }
        final boolean isFullScreenFinal = isFullScreen;
        // The stat is posted to the provider worker thread so reporting does not run inline in show().
        OperatorHandlerInstance.getInstance().post(() -> postShowStat(isFullScreenFinal));
    }

    private void postShowStat(boolean isFullScreen) {
        reportShowStat(isFullScreen);
    }

    // 焦点离开本页时拉回到按钮上
    private ViewTreeObserver.OnGlobalFocusChangeListener focusListener = (oldFocus, newFocus) -> {

        if (getVisibility() != View.VISIBLE || leftButton.getVisibility() != View.VISIBLE) {
            return;
        }

        // If focus has left this view, it is pulled back to the button it came from: the right
        // button if it came from there, otherwise the left button.
        if (!hasFocus()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "oldFocus : " + oldFocus
                        + " newFocus : " + newFocus);
            }
            if (oldFocus == rightButton) {
                rightButton.requestFocus();
            } else {
                leftButton.requestFocus();
            }
        }
    };

    /**
     * show() calls this on each full-screen show; removeFocusListener must be called to stop the
     * page from pulling focus back.
     */
    public void addFocusListener() {
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusListener);
    }

    public void removeFocusListener() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusListener);
    }

    /**
     * Playing reloads the animation resource and casts it, so that resource must inflate to an
     * AnimationDrawable. Stopping acts only if an AnimationDrawable is currently shown and then
     * leaves the static first frame in its place.
     */
    public void setAnimationPlaying(boolean play) {
        if (play) {
            animationView.setImageResource(R.drawable.child_clock_time_up_animation);
            animationDrawable = (AnimationDrawable) animationView.getDrawable();
            animationDrawable.start();
        } else {
            Drawable drawable = animationView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) animationView.getDrawable();
                animationDrawable.stop();
                animationView.setImageResource(R.drawable.child_clock_time_up_animation_frame_0);
            }
        }
    }

    /**
     * Paints the whole layout with a top-to-bottom gradient between the two children's background
     * colors.
     */
    private void initBackground() {
        int[] colors = {DrawableGetter.getColor(R.color.color_children_background_start),
                DrawableGetter.getColor(R.color.color_children_background_end)};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        setBackgroundDrawable(gradient);
    }

    /**
     * Requires inflation to have finished, since both buttons are dereferenced. Each click is
     * recorded by EventCollector before it is forwarded to the current callbacks.
     */
    public void setCallbacks(ButtonListener callbacks) {
        this.callbacks = callbacks;
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                if (ChildClockTimeUpView.this.callbacks != null) {
                    ChildClockTimeUpView.this.callbacks.onLeftClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                if (ChildClockTimeUpView.this.callbacks != null) {
                    ChildClockTimeUpView.this.callbacks.onRightClick(v);
                }
            }
        });
    }

    /**
     * No event is sent here. It only attaches the action string as the element id and freshly
     * built "baby_lock" page params to the view.
     */
    private void reportButtonShow(View button, String action) {
        HashMap<String, Object> pageParams = ReportHelper.createPageParams(new ReportParams("baby_lock", "少儿锁"), null, false);
        ReportHelper.setElementId(button, action);
        ReportHelper.setElementParams(button, pageParams);
    }
}
