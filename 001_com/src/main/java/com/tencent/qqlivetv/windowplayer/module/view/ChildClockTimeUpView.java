/*
 * Shows a full-cover time-up screen with a clock icon, a title, an optional ad image and title, a
 * network picture and two buttons, and reports a show event. All view fields are bound in
 * onFinishInflate, so every other method depends on inflation having finished first. Callers
 * typically call showAdAndReport to load the picture and ad and send the stat event, then
 * showContent to switch the layout between the full-window form (buttons shown, focused and
 * guarded) and the reduced form; hide makes the screen GONE. setWindowType resizes the title and
 * margins for each window type. Button clicks are forwarded to a ButtonListener given through
 * setCallbacks.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.ads.view.widget.WidgetAd;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.config.ClearSpaceConfig;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

import java.util.Properties;

public class ChildClockTimeUpView extends AutoConstraintLayout implements ModuleView<ModuleListener> {
    private static final String TAG = "ChildClockTimeUpView";
    /**
     * Only stored and returned by getPresenter; nothing in this view calls into it.
     */
    private Presenter mPresenter;

    private ImageView clockIcon;
    private TextView titleText;
    private NinePatchTextButton primaryButton;
    private NinePatchTextButton secondaryButton;
    private ImageView backgroundImage;
    private AnimationDrawable loadingAnimation;
    private Space topSpace;
    private Space middleSpace;
    private Space bottomSpace;
    private NetworkImageView networkImage;
    private ImageView adImage;
    private TextView adTitle;


    /**
     * May stay null; the fire methods check it before forwarding a click.
     */
    private ButtonListener buttonListener;

    /**
     * Pulls focus back onto a button whenever focus leaves this screen while it is up. It stays
     * attached from registerFocusListener until unregisterFocusListener; hide does not detach it.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // hasFocus() is false only when neither this layout nor any descendant holds focus.
            // Testing the primary button's visibility limits the guard to the full-window form,
            // because the reduced form makes the buttons INVISIBLE.
            if (getVisibility() == VISIBLE && primaryButton.getVisibility() == VISIBLE && !hasFocus()) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "oldFocus : " + oldFocus + " newFocus : " + newFocus);
                }
                // Focus goes back to the button it just left when that was the secondary one; any
                // other origin, such as another part of the player, lands on the primary button.
                if (oldFocus == secondaryButton) {
                    secondaryButton.requestFocus();
                } else {
                    primaryButton.requestFocus();
                }
            }
        }
    };

    /**
     * Receives the button view that was clicked, so one listener can serve both buttons.
     */
    public interface ButtonListener {
        void onPrimaryClick(View self);

        void onSecondaryClick(View self);
    }

    public ChildClockTimeUpView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Gives the layout its gradient background before the children are bound.
        initBackground();

        // If the inflated layout lacks any of these ids, the matching field stays null and the
        // later methods that dereference it will throw.
        clockIcon = (ImageView) findViewById(R.id.clock_icon);
        titleText = (TextView) findViewById(R.id.title_text);
        primaryButton = (NinePatchTextButton) findViewById(R.id.primary_button);
        secondaryButton = (NinePatchTextButton) findViewById(R.id.secondary_button);
        backgroundImage = (ImageView) findViewById(R.id.iv_background_img);
        networkImage = (NetworkImageView) findViewById(R.id.network_img);
        topSpace = (Space) findViewById(R.id.top_space);
        middleSpace = (Space) findViewById(R.id.middle_space);
        adImage = (ImageView) findViewById(R.id.ad_image);
        adTitle = (TextView) findViewById(R.id.ad_text);
        bottomSpace = (Space) findViewById(R.id.bottom_space);

        // Both callbacks only write debug logs; load success or failure changes no state here.
        networkImage.setImageLoadedListener(new NetworkImageView.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap paramAnonymousBitmap) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "mImageView onLoaded bitmap:" + paramAnonymousBitmap);
                }
            }

            @Override
            public void onResult(boolean paramAnonymousBoolean) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "mImageView onError");
                }

            }
        });
        networkImage.setOriginSize(true);

        // Loads the background from the URL held under the "children_forest_bg" config key and
        // sets the result directly on the image view once it arrives.
        final ImageView imageView = backgroundImage;
        TvGlide.setDrawableToTarget(imageView,
                TvGlide.getViewRequestManager(imageView).load(ConfigHelper.getInstance().getConfigValue("children_forest_bg")),
                drawable -> imageView.setImageDrawable(drawable));

    }

    @Override
    public void setPresenter(Presenter presenter) {
        mPresenter = presenter;
    }

    public void setModuleListener(ModuleListener moduleListener) {

    }

    public Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Sets the title size and the spacer and picture margins for the window type, all in design
     * pixels scaled by designpx2px. For example, FULL gives a 40 title, a 120 top and 80 right
     * margin on the top spacer, and 40 above the bottom spacer, while FLOAT shrinks these to 24,
     * 20/20 and 0. goneTopMargin is the ConstraintLayout margin used when the bottom spacer's top
     * anchor is GONE, and it is set equal to topMargin so the gap stays the same either way.
     */
    @Override
    public void setWindowType(WindowPlayerConstants.WindowType windowType) {
        LayoutParams topLp = (LayoutParams) topSpace.getLayoutParams();
        LayoutParams middleLp = (LayoutParams) middleSpace.getLayoutParams();
        LayoutParams bottomLp = (LayoutParams) bottomSpace.getLayoutParams();
        LayoutParams timeUpLp = (LayoutParams) networkImage.getLayoutParams();

        // Switching on a null enum throws NullPointerException, so windowType must not be null;
        // any other type leaves the layout unchanged.
        switch (windowType) {
            case FULL:
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40));

                if (topLp != null) {
                    topLp.topMargin = AutoDesignUtils.designpx2px(120);
                    topLp.rightMargin = AutoDesignUtils.designpx2px(80);
                }
                if (middleLp != null) {
                    middleLp.topMargin = AutoDesignUtils.designpx2px(20);
                }
                if (bottomLp != null) {
                    bottomLp.topMargin = AutoDesignUtils.designpx2px(40);
                    bottomLp.goneTopMargin = AutoDesignUtils.designpx2px(40);
                }
                if (timeUpLp != null) {
                    timeUpLp.topMargin = AutoDesignUtils.designpx2px(120);
                }
                break;
            case SMALL:
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40));

                if (topLp != null) {
                    topLp.topMargin = AutoDesignUtils.designpx2px(40);
                    topLp.rightMargin = AutoDesignUtils.designpx2px(40);
                }
                if (middleLp != null) {
                    middleLp.topMargin = AutoDesignUtils.designpx2px(20);
                }
                if (bottomLp != null) {
                    bottomLp.topMargin = AutoDesignUtils.designpx2px(20);
                    bottomLp.goneTopMargin = AutoDesignUtils.designpx2px(20);
                }
                if (timeUpLp != null) {
                    timeUpLp.topMargin = AutoDesignUtils.designpx2px(80);
                }
                break;
            case FLOAT:
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(24));
                if (topLp != null) {
                    topLp.topMargin = AutoDesignUtils.designpx2px(20);
                    topLp.rightMargin = AutoDesignUtils.designpx2px(20);
                }
                if (middleLp != null) {
                    middleLp.topMargin = AutoDesignUtils.designpx2px(30);
                }
                if (bottomLp != null) {
                    bottomLp.topMargin = AutoDesignUtils.designpx2px(0);
                    bottomLp.goneTopMargin = AutoDesignUtils.designpx2px(0);
                }
                if (timeUpLp != null) {
                    timeUpLp.topMargin = AutoDesignUtils.designpx2px(40);
                }
                break;

            default:
                break;
        }

    }

    /**
     * The default and error images are the same resource, so the picture slot shows that resource
     * until the configured URL loads, or for good if the load fails.
     */
    public void showAdAndReport(boolean isFullWindow, WidgetAd ad) {

        networkImage.setDefaultImageResId(R.drawable.children_mode_picture);
        networkImage.setErrorImageResId(R.drawable.children_mode_picture);
        networkImage.setImageUrl(ClearSpaceConfig.getChildClockImageUrl());

        // With no ad, both ad views are made GONE here. With an ad, they are only filled, and
        // showContent makes them VISIBLE in the full-window form.
        if (ad != null) {
            adImage.setImageBitmap(ad.getAdImageResource());
            adTitle.setText(ad.getAdTitle());
        } else {
            adImage.setVisibility(GONE);
            adTitle.setVisibility(GONE);
        }

        // 上报
        final Properties dtParams = new Properties();
        // The stat event records only full or small. A float window is reported as "small"
        // whenever the caller passes false.
        if (isFullWindow) {
            dtParams.setProperty("window_type", "full");
        } else {
            dtParams.setProperty("window_type", "small");
        }

        // Builds a "show" event for the "mediaplayer_page" page, tagged with the element name
        // "child_clock_time_up_page_show", the window_type property and the recent navigation
        // paths, and sends it through the UA stream.
        UniformStatData data = StatUtil.getInitedStatData();
        String pageId = "mediaplayer_page";
        String action = "show";
        data.setElementData(pageId, "", "", "", "", "", "child_clock_time_up_page_show");
        StatUtil.setUniformStatData(data, dtParams, PathRecorder.getInstance().getRecentPathsJson(), action, "");
        StatUtil.reportUAStream(data);
    }

    /**
     * Clears the placeholder and error drawables. A later showAdAndReport sets them again from
     * their resource ids. The clock animation and the focus listener are left as they are.
     */
    public void hide() {
        this.setVisibility(GONE);
        networkImage.setDefaultImageDrawable(null);
        networkImage.setErrorImageDrawable(null);
    }

    /**
     * The flag picks both the icon state and the layout. true starts the clock animation, shows
     * the background and both buttons, focuses the primary one and installs the focus guard. false
     * stops the animation and hides the background and buttons with INVISIBLE, which keeps their
     * space in the layout, while the ad views are removed with GONE.
     */
    public void showContent(boolean isFullWindow, WidgetAd ad) {
        setLoadingAnimation(isFullWindow);
        this.setVisibility(VISIBLE);
        if (isFullWindow) {
            if (ad != null) {
                adImage.setVisibility(VISIBLE);
                adTitle.setVisibility(VISIBLE);
            }
            titleText.setText(getResources().getText(R.string.child_clock_fullscreen_time_up));
            backgroundImage.setVisibility(VISIBLE);
            primaryButton.setVisibility(VISIBLE);
            secondaryButton.setVisibility(VISIBLE);
            // Focus is requested before the guard is registered, so the guard's first focus change
            // already finds focus inside this view.
            primaryButton.requestFocus();
            registerFocusListener();
        } else {
            titleText.setText(getResources().getText(R.string.child_clock_floatscreen_time_up));
            backgroundImage.setVisibility(INVISIBLE);
            primaryButton.setVisibility(INVISIBLE);
            secondaryButton.setVisibility(INVISIBLE);
            adImage.setVisibility(GONE);
            adTitle.setVisibility(GONE);
        }
    }

    public void registerFocusListener() {
        getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
    }

    public void unregisterFocusListener() {
        getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
    }


    /**
     * true loads the loading_exit resource and casts it to AnimationDrawable, so that resource
     * must be an animation list or the cast throws. false stops the animation and swaps in
     * full_error_loading only when the icon currently holds an AnimationDrawable; otherwise it
     * does nothing.
     */
    public void setLoadingAnimation(boolean flag) {
        if (flag) {
            clockIcon.setImageResource(R.drawable.loading_exit);
            loadingAnimation = (AnimationDrawable) clockIcon.getDrawable();
            loadingAnimation.start();
        } else {
            if (clockIcon.getDrawable() instanceof AnimationDrawable) {
                loadingAnimation = (AnimationDrawable) clockIcon.getDrawable();
                loadingAnimation.stop();
                clockIcon.setImageResource(R.drawable.full_error_loading);
            }
        }
    }

    /**
     * Builds a two-stop vertical gradient that runs from tan2 at the top to tan1 at the bottom.
     */
    private void initBackground() {
        int[] colors = new int[2];
        colors[0] = DrawableGetter.getColor(R.color.tan2);
        colors[1] = DrawableGetter.getColor(R.color.tan1);

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        this.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * Each call replaces the listener and the click handlers. The handlers read buttonListener
     * when a click happens, so passing null later silences both buttons.
     */
    public void setCallbacks(ButtonListener paramButtonListener) {
        this.buttonListener = paramButtonListener;
        primaryButton.setOnClickListener(new OnClickListener() {

            public void onClick(View paramAnonymousView) {
                firePrimaryClick(paramAnonymousView);
            }
        });
        secondaryButton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                fireSecondaryClick(paramAnonymousView);
            }
        });

    }

    private void firePrimaryClick(View paramView) {
        if (this.buttonListener != null) {
            this.buttonListener.onPrimaryClick(paramView);
        }
    }

    private void fireSecondaryClick(View paramView) {
        if (this.buttonListener != null) {
            this.buttonListener.onSecondaryClick(paramView);
        }
    }
}
