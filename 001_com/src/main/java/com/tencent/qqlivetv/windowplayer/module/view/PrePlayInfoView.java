/*
 * Shows a notice before playback starts: a background picture plus a tip string spread over three
 * text views, with text sizes set per window type. onFinishInflate binds the child views, starts
 * loading a configured background picture into the image view, and hides the whole view. The owner
 * then fills it with setTips and setBackgroundPicUrl and shows it through updateLayout or
 * setVisible. reset clears the image's default and error drawables and hides the view again.
 * setModuleListener and setWindowType do nothing, so text sizes change only when updateLayout is
 * called.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;

/**
 * 播放前的提示信息视图
 */

public class PrePlayInfoView extends TVCompatFrameLayout implements ModuleView<ModuleListener> {
    public static final Integer STATE_NORMAL = 0;
    public static final Integer STATE_ALT = 1;
    /**
     * The first tip line goes here, lines two and three are joined in the next view, and every
     * line from the fourth on goes in the last; each stays null until onFinishInflate, and every
     * use checks for null.
     */
    private TextView firstLineView;
    private TextView secondLineView;
    private TextView remainingLinesView;
    private Presenter presenter;
    private Context context;
    private NetworkImageView backgroundImage;

    public PrePlayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstLineView = findViewById(R.id.pre_play_info_1st_line);
        secondLineView = findViewById(R.id.pre_play_info_2nd_line);
        remainingLinesView = findViewById(R.id.pre_play_info_remaining_lines);
        backgroundImage = findViewById(R.id.pre_play_background_iv);

        // Loads the image named by the "small_player_background" config entry with a transparent
        // placeholder and error drawable, so a missing or failed image shows nothing; the result
        // goes to applyBackground instead of becoming the image content.
        TvGlide.setDrawableToTarget(backgroundImage,
                TvGlide.getViewRequestManager(backgroundImage).load(
                        ConfigHelper.getInstance().getConfig("small_player_background")).placeholder(R.color.transparent).error(
                                R.color.transparent),
                drawable -> applyBackground(drawable)
        );

        // Starts hidden; only updateLayout or setVisible makes it visible.
        setVisibility(GONE);
    }

    private void applyBackground(final Drawable background) {
        // Uses the loaded drawable as the image view's View background, not its image content, so
        // a picture set later with setBackgroundPicUrl does not replace it.
        ViewCompat.setBackground(backgroundImage, background);
    }

    public void setTips(String tip) {
        TVCommonLog.i("PrePlayInfoView", "setTips : " + tip);
        // Null or empty tips return early and leave the earlier text in every view.
        if (TextUtils.isEmpty(tip)) {
            return;
        }

        // For "A\nB\nC\nD\nE" the first view gets "A", the second "B\nC" and the third "D\nE";
        // views whose line count is not reached keep their old text.
        String[] lines = tip.split("\n");
        if (null == lines) {
            return;
        }

        int count = lines.length;
        if (null != firstLineView && count >= 1) {
            firstLineView.setText(lines[0]);
        }

        if (null != secondLineView && count >= 3) {
            // Needs at least three lines, so with exactly two lines the second line is not shown
            // anywhere.
            secondLineView.setText(lines[1] + "\n" + lines[2]);
        }

        if (null != remainingLinesView && count >= 4) {
            StringBuilder remaining = new StringBuilder("");
            // Lines four up to the second-to-last each get a trailing newline, and the last is
            // appended outside the loop so the text never ends in a newline; with exactly four
            // lines the loop runs zero times.
            for (int i = 3; i < count - 1; ++i) {
                remaining.append(lines[i]).append("\n");
            }
            remaining.append(lines[count - 1]);
            remainingLinesView.setText(remaining.toString());
        }
    }

    public void reset() {
        if (backgroundImage != null) {
            // Clears the default and error images so a later load does not show drawables left
            // from an earlier use.
            backgroundImage.setDefaultImageDrawable(null);
            backgroundImage.setErrorImageDrawable(null);
        }
        setVisibility(View.GONE);
    }

    public void setBackgroundPicUrl(String url) {
        TVCommonLog.i("PrePlayInfoView", "setBackgroundPicUrl : " + url);
        // A null or empty URL keeps whatever picture is already shown.
        if (null != backgroundImage && !TextUtils.isEmpty(url)) {
            backgroundImage.setImageUrl(url);
        }
    }

    @Override
    public void setModuleListener(ModuleListener listener) {

    }

    @Override
    public void setWindowType(WindowPlayerConstants.WindowType windowType) {

    }

    public void updateLayout(WindowPlayerConstants.WindowType windowType, PlayerContext context) {
        // Checked before the switch, so the event is sent only when the view was already visible
        // on entry, not when this call is the one that shows it.
        if (getVisibility() == View.VISIBLE) {
            // 如果已经显示，则播放设置隐藏
            PlayerUtils.notifyEvent(context, "hide_for_preplayview", true);
        }
        // Each known window type shows the view and sets design-pixel sizes converted by
        // designpx2px and applied as raw pixels: 48/48/40 for FULL, 40/40/32 for SMALL, 20/20/16
        // for FLOAT. Any other type makes the view INVISIBLE, so it still takes layout space,
        // unlike GONE.
        switch (windowType) {
            case FULL:
                setVisibility(View.VISIBLE);
                if(null != firstLineView) {
                    firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(48));
                }
                if(null != secondLineView) {
                    secondLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(48));
                }
                if(null != remainingLinesView) {
                    remainingLinesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40));
                }
                break;
            case SMALL:
                setVisibility(View.VISIBLE);
                if(null != firstLineView) {
                    firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40));
                }
                if(null != secondLineView) {
                    secondLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(40));
                }
                if(null != remainingLinesView) {
                    remainingLinesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(32));
                }
                break;
            case FLOAT:
                setVisibility(View.VISIBLE);
                if(null != firstLineView) {
                    firstLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(20));
                }
                if(null != secondLineView) {
                    secondLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(20));
                }
                if(null != remainingLinesView) {
                    remainingLinesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoDesignUtils.designpx2px(16));
                }
                break;
            default:
                setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    /**
     * Hiding uses GONE, as reset does, whereas the default case of updateLayout uses INVISIBLE.
     */
    public void setVisible(boolean visible) {
        if(visible) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }
}
