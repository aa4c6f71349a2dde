/*
 * Shows pre-playback tips over a background picture, with text sized to the player's window type.
 * onFinishInflate binds three text lines and the picture, starts loading the configured
 * "small_player_background" image as the picture's background, and hides the view. setTips splits
 * a newline-separated string across the three lines. applyWindowType shows the view and scales its
 * fonts for full, small or float windows, while setVisible and reset can hide it again.
 * setWindowType2 and setModuleListener do nothing here, so window changes reach this view only
 * through applyWindowType.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import app.keys.EventBus2;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class PrePlayInfoView extends TVCompatFrameLayout implements WindowModule<ModuleListener> {

    public static final Integer STATE_IDLE = 0;
    public static final Integer STATE_ACTIVE = 1;
    private Context context;

    private TextView topLine;
    private TextView centerLine;
    private TextView bottomLine;
    private NetworkImageView backgroundPic;

    public PrePlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topLine = (TextView) findViewById(R.id.preplay_tips_line_top);
        centerLine = (TextView) findViewById(R.id.preplay_tips_line_center);
        bottomLine = (TextView) findViewById(R.id.preplay_tips_line_bottom);
        backgroundPic = (NetworkImageView) findViewById(R.id.preplay_background_pic);
        // The loaded drawable becomes the background of backgroundPic through setPicBackground,
        // not its image, so an image later set by setBackgroundPicUrl draws on top of it; black is
        // used while loading and on error.
        GlideServiceHelper.getGlideService().into(backgroundPic,
                GlideServiceHelper.getGlideService().with(backgroundPic)
                        .load(ConfigHelper.getInstance().getConfig("small_player_background"))
                        .placeholder(R.color.black).error(R.color.black),
                this::setPicBackground);
        // Stays hidden until applyWindowType or setVisible(true).
        setVisibility(GONE);
    }

    private void setPicBackground(final Drawable background) {
        ViewCompat.setBackground(backgroundPic, background);
    }

    public void setTips(String tips) {
        TVCommonLog.i("PrePlayInfoView", "setTips : " + tips);
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        // Example: "a\nb\nc\nd\ne" gives top "a", center "b\nc" and bottom "d\ne". With two parts
        // only the top line changes and the second part is dropped. Lines not reached keep their
        // earlier text.
        String[] tipsArray = tips.split("\n");
        if (tipsArray == null) {
            return;
        }
        int length = tipsArray.length;
        if (topLine != null && length >= 1) {
            topLine.setText(tipsArray[0]);
        }
        if (centerLine != null && length >= 3) {
            StringBuilder centerLineStr = new StringBuilder("");
            centerLineStr.append(tipsArray[1]).append("\n").append(tipsArray[2]);
            centerLine.setText(centerLineStr.toString());
        }
        if (bottomLine != null && length >= 4) {
            StringBuilder bottomLineStr = new StringBuilder("");
            // Joins parts 3 to length-2 with trailing newlines and then appends the last part;
            // with exactly four parts the loop is skipped and the bottom line is just part 3.
            for (int i = 3; i < length - 1; i++) {
                bottomLineStr.append(tipsArray[i]).append("\n");
            }
            bottomLineStr.append(tipsArray[length - 1]);
            bottomLine.setText(bottomLineStr.toString());
        }
    }

    public void reset() {
        // Clears only the placeholder and error drawables before hiding; the tip texts are left as
        // they were.
        if (backgroundPic != null) {
            backgroundPic.setDefaultImageDrawable(null);
            backgroundPic.setErrorImageDrawable(null);
        }
        setVisibility(GONE);
    }

    public void setBackgroundPicUrl(String url ) {
        TVCommonLog.i("PrePlayInfoView", "setBackgroundPicUrl : " + url);
        if (backgroundPic != null && !TextUtils.isEmpty(url)) {
            backgroundPic.setImageUrl(url);
        }
    }

    public void applyWindowType(MediaPlayerConstants.WindowType windowType, EventBus2 eventBus) {
        // If the view was already visible before this change, "hide_for_preplayview" with true is
        // posted on the bus before the visibility is updated.
        if (getVisibility() == VISIBLE) {
            PlayerUtils.notifyEvent(eventBus, "hide_for_preplayview", true);
        }
        // Sizes in design px are converted per screen: full 48/48/40, small 40/40/32, float
        // 20/20/16 for the top, center and bottom lines. Any other type makes the view INVISIBLE,
        // keeping its layout space, and leaves the sizes unchanged.
        switch (windowType) {
        case FULL:
            setVisibility(VISIBLE);
            if (topLine != null) {
                topLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(48.0F));
            }
            if (centerLine != null) {
                centerLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(48.0F));
            }
            if (bottomLine != null) {
                bottomLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40.0F));
            }
            break;
        case SMALL:
            setVisibility(VISIBLE);
            if (topLine != null) {
                topLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40.0F));
            }
            if (centerLine != null) {
                centerLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40.0F));
            }
            if (bottomLine != null) {
                bottomLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32.0F));
            }
            break;
        case FLOAT:
            setVisibility(VISIBLE);
            if (topLine != null) {
                topLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(20.0F));
            }
            if (centerLine != null) {
                centerLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(20.0F));
            }
            if (bottomLine != null) {
                bottomLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(16.0F));
            }
            break;
        default:
            setVisibility(INVISIBLE);
            break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private AbstractModulePresenter presenter;

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    /**
     * Hiding uses GONE, unlike the default branch of applyWindowType, which uses INVISIBLE.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }


    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {

    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

    }
}
