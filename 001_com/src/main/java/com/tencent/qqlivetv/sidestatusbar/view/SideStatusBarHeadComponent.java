/*
 * A side status bar header: a 114-square background holding a circular avatar with a corner badge,
 * then a one-line title, an icon placed just after the title, and a subtitle. onCreate fixes every
 * rect except the title and icon rects. setTitle sizes the title rect to its text, and
 * setIconDrawable reads that rect to place the icon. So setTitle has to run before setIconDrawable
 * for the icon to follow the title.
 */
package com.tencent.qqlivetv.sidestatusbar.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class SideStatusBarHeadComponent extends TVBaseComponent {

    DrawableNode backgroundView;

    DrawableNode avatarView;

    DrawableNode cornerView;

    TextNode titleText;

    TextNode subtitleText;

    DrawableNode iconView;

    @Override
    public void onCreate() {
        super.onCreate();
        // backgroundView is added first, then the array in order, so later elements draw above
        // earlier ones.
        addElement(backgroundView, new Element[]{avatarView, cornerView, titleText, iconView, subtitleText});

        backgroundView.setDesignRect(0, 0, 114, 114);

        // A 92-square avatar inset by 11, whose radius 46 is half its side, so ALL rounding makes
        // it a circle.
        avatarView.setDesignRect(11, 11, 103, 103);
        avatarView.setDrawable(DrawableGetter.getDrawable(R.drawable.user_default_avatar_new));
        avatarView.setRoundType(RoundType.ALL);
        avatarView.setRoundRadius(46);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The badge spans 82 to 114, a 32-square in the background's bottom-right corner.
        cornerView.setDesignRect(18 + 64, 18 + 64, 34 + 80, 34 + 80);
        titleText.setMaxLines(1);
        titleText.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleText.setFontSize(36);
        titleText.setMaxWidth(310);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);
        subtitleText.setColor(DrawableGetter.getColor(R.color.ui_color_white_40));
        subtitleText.setMaxWidth(382);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setFontSize(20);
        subtitleText.setDesignRect(146, 70, 528, 102);
    }


    /**
     * The title rect runs from x = 146 to 146 + min(textWidth, 310); a 400-wide title ends at 456.
     * A titleHeight of 1 keeps the max width at 310, and any other value sets it to 382 while the
     * rect width stays capped at 310.
     */
    public void setTitle(String title, int titleHeight) {
        titleText.setText(title);
        float titleWidth = titleText.getTextWidth();
        if (titleHeight == 1) {
            titleText.setMaxWidth(310);
            titleWidth = titleWidth > 310 ? 310:titleWidth;
            titleWidth += 146;
            titleText.setDesignRect(146, 20, (int)titleWidth, 72);
        } else {
            titleWidth = titleWidth > 310 ? 310:titleWidth;
            titleWidth += 146;
            titleText.setMaxWidth(382);
            titleText.setDesignRect(146, 20, (int)titleWidth, 72);
        }
    }

    public void setTitleColor(int color) {
        titleText.setColor(color);
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }

    public String getSubtitle() {
        // Returns "" rather than null when the node is missing or its text is empty.
        if (subtitleText == null || TextUtils.isEmpty(subtitleText.getText())) {
            return "";
        } else {
            return subtitleText.getText().toString();
        }
    }
    public DrawableNode getIcon() {
        return iconView;
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setDrawable(drawable);
        // Caps the icon at 59x40 and keeps smaller sides: an 80x30 drawable gives 59x30.
        int h = iconView.getDrawableHeight() <= 40 ? iconView.getDrawableHeight() : 40;
        int w = iconView.getDrawableWidth() <= 59 ?  iconView.getDrawableWidth() : 59;
        // The icon sits 16 right of the title rect's right edge, top-aligned with it, so this uses
        // whatever rect setTitle last set.
        int iconXStart = titleText.getDesignRight() + 16;
        int iconYStart = titleText.getDesignTop();
        iconView.setDesignRect(iconXStart, iconYStart, iconXStart + w, iconYStart + h);

    }

    public void setAvatarDrawable(Drawable drawable) {
        avatarView.setDrawable(drawable);
    }

    public DrawableNode getAvatar() {
        return avatarView;
    }

    public void setCornerDrawable(Drawable drawable) {
        cornerView.setDrawable(drawable);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundView.setDrawable(drawable);
    }

}
