/*
 * Draws one live schedule card as a canvas component: a rounded poster on the left, a title beside
 * it, and a right-hand panel with a gradient, subtitle, time and a button holding an optional
 * badge with tag text. onCreate registers the nodes and fixes their text sizes, line and width
 * limits, colours and drawables. onMeasure then places every node in design units from the
 * component's width and height and the measured text sizes. setTag and setBadgeDrawable request a
 * new layout because the tag and badge positions are computed from their measured sizes.
 */
package com.tencent.qqlivetv.liveschdule;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.IconNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * 直播预约
 */
public class LiveScheduleItemComponent extends TVBaseComponent {
    DrawableNode backgroundView;  //背景
    DrawableNode gradientView;  //右部渐变
    DrawableNode posterView;  //海报
    DrawableNode defaultImageView;  //默认图
    TextNode titleText;  //标题
    TextNode subtitleText;  //副标题
    TextNode timeText; //时间
    TextNode tagText; //关注文字
    IconNode badgeView;  //关注标的
    DrawableNode grayButtonView;  //灰底按钮
    DrawableNode normalButtonView; //浮在灰底按钮上，
    DrawableNode focusShadowView; //按钮焦点

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, gradientView, grayButtonView, focusShadowView, defaultImageView, posterView, titleText, subtitleText, timeText, tagText, badgeView);
        // normalButtonView is not passed to addElement; it is registered only here, together with
        // the focus shadow.
        setFocusedElement(focusShadowView, normalButtonView);
        titleText.setTextSize(32f);
        subtitleText.setTextSize(24f);
        timeText.setTextSize(32f);
        tagText.setTextSize(24f);

        titleText.setMaxLines(2);
        subtitleText.setMaxLines(1);
        timeText.setMaxLines(1);
        tagText.setMaxLines(1);

        titleText.setMaxWidth(472);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxWidth(270);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        timeText.setMaxWidth(270);
        timeText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setMaxWidth(200);
        tagText.setEllipsize(TextUtils.TruncateAt.END);

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.shape_live_schedule_item_background));
        gradientView.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_90));
        defaultImageView.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_bg));
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        timeText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        tagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        badgeView.setFixedSize(true);
        grayButtonView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        normalButtonView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
        focusShadowView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        posterView.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterView.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onMeasure(int l, int t, boolean sizeChanged, ComponentLayout.LayoutSize result) {
        super.onMeasure(l, t, sizeChanged, result);
        int w = getWidth();
        int h = getHeight();

        backgroundView.setBounds(0, 0, w, h);
        // The gradient starts at x = 860, and the subtitle, time and buttons are placed relative
        // to its left edge, so moving it moves the whole right-hand panel.
        gradientView.setBounds(860, 0, w, h);
        // Poster and default image share the same rectangle, 300 units wide with a 16-unit inset.
        posterView.setBounds(16, 16, 316, h - 16);
        defaultImageView.setBounds(16, 16, 316, h - 16);
        // The focus shadow extends 60 units past each edge of the card.
        focusShadowView.setBounds(-60, -60, w + 60, h + 60);
        // Centres the title in a 200-unit band: a text height of 80 gives top 60 and bottom h -
        // 60.
        int titleTop = (200 - titleText.getTextHeight()) / 2;
        titleText.setBounds(352, titleTop, w - 306, h - titleTop);
        // Centres the subtitle in a 270-unit column from the gradient's left edge: a width of 170
        // gives offset 50, so x runs from 910 to 1080; the 270 max width keeps the offset at or
        // above zero.
        int subTitleChildOffset = (270 - subtitleText.getTextWidth()) / 2;
        subtitleText.setBounds(gradientView.getDesignRect().left + subTitleChildOffset, 34, gradientView.getDesignRect().left + subTitleChildOffset + subtitleText.getTextWidth(), 34 + subtitleText.getTextHeight());
        int timeChildOffset = (270 - timeText.getTextWidth()) / 2;
        timeText.setBounds(gradientView.getDesignRect().left + timeChildOffset, 70, gradientView.getDesignRect().left + timeChildOffset + timeText.getTextWidth(), 70 + timeText.getTextHeight());
        // Both button drawables get the same bounds, so the normal button lies exactly over the
        // gray one.
        grayButtonView.setBounds(gradientView.getDesignRect().left + 5, 98, w - 5, h - 10);
        normalButtonView.setBounds(gradientView.getDesignRect().left + 5, 98, w - 5, h - 10);
        // Centres badge plus tag in a 186-unit span with a 15-unit gap: a tag width of 100 gives
        // (186 - 100 - 15) / 2 = 35, then adds the button's left edge and 25.
        int relocateStartX = (186 - tagText.getTextWidth() - 15) / 2 + grayButtonView.getDesignRect().left + 25;
        int relocateStartY = grayButtonView.getDesignRect().top + 13 + 20;
        int tagStartX;
        if (badgeView.isVisible()) {
            badgeView.setBounds(relocateStartX, relocateStartY, relocateStartX + 34, relocateStartY + 21);
            // The tag starts after the badge image's own width plus the 15-unit gap, while the
            // badge bounds are a fixed 34 by 21.
            tagStartX = relocateStartX + badgeView.getImageWidth() + 15;
        } else {
            // Without a badge the tag alone is centred in 220 units: a width of 100 gives offset
            // 60 before the button's left edge and 25 are added.
            tagStartX = (220 - tagText.getTextWidth()) / 2 + grayButtonView.getDesignRect().left + 25;
        }
        // Vertically centres the tag in a 48-unit band starting 20 below the button's top: a
        // height of 24 gives 12 + top + 20.
        int tagStartY = (48 - tagText.getTextHeight()) / 2 + grayButtonView.getDesignRect().top + 20;
        tagText.setBounds(tagStartX, tagStartY, tagStartX + tagText.getTextWidth(), tagStartY + tagText.getTextHeight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 设置标签文字颜色
     */
    public void setTagTextColor(int pressedColor) {
        tagText.setTextColor(pressedColor);
    }

    public DrawableNode getPosterView() {
        return posterView;
    }

    public void setPosterDrawable(Drawable drawable) {
        posterView.setDrawable(drawable);
    }

    public void setTitle(String title) {
        // The title also becomes the component's content description, so the text read out for the
        // card follows the title.
        setContentDescription(title);
        titleText.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }

    public void setTime(String time) {
        timeText.setText(time);
    }

    public void setTag(String tag) {
        tagText.setText(tag);
        // The tag's new width changes where both it and the badge are placed, so layout must run
        // again.
        requestLayout();
    }


    public IconNode getBadgeView() {
        return badgeView;
    }

    /**
     * 设置标的drawable
     */
    public void setBadgeDrawable(Drawable drawable) {
        badgeView.setDrawable(drawable);
        requestLayout();
    }

}
