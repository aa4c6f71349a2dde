/*
 * Lays out a timeline news card whose parts are at fixed heights: a rounded background 276 high, a
 * cover area over the top 173 with a label gradient and duration text along its bottom, up to two
 * title lines below, and a 92 px thumbnail at the bottom right ringed by the Lottie animation
 * inherited from the parent class. onMeasure places everything from the measured width alone, then
 * reports a fixed 308 x 276 bound.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class TimeLineNewsItemComponent extends CPLottieComponent {
    ColorNode background;
    DrawableNode coverBackground;
    DrawableNode thumbnail;
    DrawableNode focusShadow;
    DrawableNode labelBackground;
    TextNode durationText;
    TextNode titleText;
    @Override
    public void onCreate() {
        super.onCreate();
        // 以上绘制顺序, 关系 绘制的层级
        addElement(background, new Element[]{coverBackground, focusShadow, labelBackground,
                durationText,
                titleText, lottieDrawable, thumbnail});
        // focusShadow is the sole focused element; setFocusShadowDrawable replaces its drawable.
        setFocusedElement(new Element[]{focusShadow});
        background.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        background.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setRoundType(RoundType.ALL);
        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label));
        coverBackground.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        coverBackground.setRoundType(RoundType.TOP);
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        durationText.setTextColor(DrawableGetter.getColor(R.color.timeline_video_duration_color));
        durationText.setMaxLines(1);
        durationText.setTextSize(28);
        titleText.setTextColor(DrawableGetter.getColor(R.color.timeline_video_title_color));
        titleText.setMaxLines(2);
        titleText.setTextSize(28);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setLineSpacing(12f, 1.0f);
        // The inherited lottieDrawable is drawn at half scale inside the 160 px box set in
        // onMeasure.
        lottieDrawable.setScale(0.5F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize viewBound) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, viewBound);
        int w = getWidth();
        background.setDesignRect(0, 0, w, 276);
        coverBackground.setDesignRect(0, 0, w, 173);
        // Focus shadow overhangs 60 on every side of the card: its bottom 336 is 276 + 60.
        focusShadow.setDesignRect(-60, -60, w + 60, 336);
        // Thumbnail is 92 px square and runs from y 216 to 308, past the 276 bottom of the
        // background.
        thumbnail.setDesignRect(w - 92, 216, w, 308);

        // the lottie animation surrounds the thumbnail
        int lw = 160;
        int lh = 160;
        // Offset 34 centres the 160 px animation on the 92 px thumbnail, since (160 - 92) / 2 =
        // 34; with w 308 the thumbnail starts at 216, so the animation spans 182 to 342 on both
        // axes.
        int lx = thumbnail.getDesignRect().left - 34;
        int ly = thumbnail.getDesignRect().top - 34;
        lottieDrawable.setDesignRect(lx, ly, lx + lw, ly + lh);
        labelBackground.setDesignRect(0, 73, w, 173);
        int contentW = w - 8 * 2;

        durationText.setMaxWidth(contentW);
        // 16 左右距离, 底部边距 6
        int duHeight = durationText.getTextHeight();
        int duLeft = 8;
        // Duration text rests 6 above the cover bottom at 173; a 36 px line gives top 131 and
        // bottom 167.
        int duTop = 173 - duHeight - 6;
        int duRight = duLeft + contentW;
        int duBottom = 173 - 6;
        durationText.setDesignRect(duLeft, duTop, duRight, duBottom);


        titleText.setMaxWidth(contentW);
        int tLeft = 8;
        // The title box runs from 185 to the card bottom at 276 and holds two 28 px lines with 12
        // extra line spacing; longer text is ellipsized at the end.
        int tTop = 185;
        int tRight = tLeft + contentW;
        int tBottom = 276;
        titleText.setDesignRect(tLeft, tTop, tRight, tBottom);
        // Reported size is always 308 x 276 whatever getWidth() returns.
        viewBound.setSize(308, 276);
    }

    @Override
    public void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    public void setIconDrawable(Drawable drawable) {
        thumbnail.setDrawable(drawable);
    }

    public void setIconVisible(boolean visible) {
        thumbnail.setVisible(visible);
    }

}
