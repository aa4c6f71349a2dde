/*
 * Lays out a user card with a background, an avatar with a corner badge, a name line with an
 * optional icon after it, and two centred info lines. Horizontal centring uses a fixed card width
 * of 480, while the background follows the actual size. Every setter updates its element and
 * requests a layout, so onMeasure recomputes text widths and centring each time. infoText and
 * subInfoText share one colour setter.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class RoleUserInfoComponent extends BaseComponent {
    ImageComponent background;
    ImageComponent avatar;
    ImageComponent avatarBadge;
    MarqueeTextDrawable nameText;
    ImageComponent icon;
    MarqueeTextDrawable infoText;
    MarqueeTextDrawable subInfoText;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, outSize);

        background.setVisibleBounds(0, 0, getWidth(), getHeight());
        // The avatar is a fixed 180 square at (150,376). The 48-pixel badge sits inside its
        // bottom-right corner at 282..330 by 508..556.
        avatar.setVisibleBounds(150, 376, 330, 556);
        avatarBadge.setVisibleBounds(282, 508, 330, 556);

        // name and optional icon are centered together in the 480 wide card
        if( icon.hasDrawable() ) {
            // The name, an 8 gap and the icon are centred as one group. For example, a name of 200
            // and an icon of 40 give left (480-200-40-8)/2 = 116, so the name spans 116..316 and
            // the icon 324..364.
            int nameWidth = nameText.getWidthDesign();
            // The icon uses its intrinsic width without scaling, placed in the name's 572..608
            // row.
            int iconWidth = icon.getIntrinsicWidth();
            int left = (480-nameWidth-iconWidth-8)/2;
            nameText.setVisibleBounds(left, 572, left+nameWidth, 608);

            left += nameWidth+8;
            icon.setVisibleBounds(left, 572, left+iconWidth, 608);
        }else {
            int nameWidth = nameText.getWidthDesign();
            // Without an icon the name is centred alone. The 340 cap from onCreate keeps left at
            // 70 or more.
            int left = (480-nameWidth)/2;
            nameText.setVisibleBounds(left, 572, left+nameWidth, 608);
        }

        // Each info line is centred on its own and capped at 400, so left is never below 40. The
        // two lines stack at 624..664 and 664..704.
        int infoWidth = infoText.getWidthDesign();
        int left = (480-infoWidth)/2;
        infoText.setVisibleBounds(left, 624, left+infoWidth, 664);

        int subWidth = subInfoText.getWidthDesign();
        left = (480-subWidth)/2;
        subInfoText.setVisibleBounds(left, 664, left+subWidth, 704);
    }

    public void setAvatar(Drawable drawable) {
        avatar.setDrawable(drawable);
        requestLayout();
    }

    public ImageComponent getIcon() {
        return icon;
    }

    public ImageComponent getAvatar() {
        return avatar;
    }

    public void setIcon(Drawable icon) {
        this.icon.setDrawable(icon);
        requestLayout();
    }

    public void setAvatarBadge(Drawable drawable) {
        avatarBadge.setDrawable(drawable);
        requestLayout();
    }

    public void setNameText(String text) {
        nameText.setTextIfChanged(text);
        requestLayout();
    }

    public void setNameColor(int color) {
        nameText.setTextColor(color);
        requestLayout();
    }

    public void setInfoText(String text) {
        infoText.setTextIfChanged(text);
        requestLayout();
    }

    /**
     * One colour is applied to both info lines.
     */
    public void setInfoColor(int color) {
        infoText.setTextColor(color);
        subInfoText.setTextColor(color);
        requestLayout();
    }

    public void setSubInfoText(String text) {
        subInfoText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, avatar, avatarBadge, nameText, icon, infoText, subInfoText);
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.roleUserBackground));
        avatar.setDrawable(DrawableGetter.getDrawable(R.drawable.defaultAvatar));
        nameText.setTextColor(DrawableGetter.getColor(ResourceIds.colorHighlight));
        nameText.setMaxLines(1);
        nameText.setTextSizeDesign(32.0f);
        nameText.setMaxWidthDesign(340);
        nameText.setEllipsize(TextUtils.TruncateAt.END);

        infoText.setTextColor(DrawableGetter.getColor(ResourceIds.colorSecondaryText));
        infoText.setMaxLines(1);
        infoText.setTextSizeDesign(26.0f);
        infoText.setMaxWidthDesign(400);
        infoText.setEllipsize(TextUtils.TruncateAt.END);

        subInfoText.setTextColor(DrawableGetter.getColor(ResourceIds.colorHintText));
        subInfoText.setMaxLines(1);
        subInfoText.setTextSizeDesign(26.0f);
        subInfoText.setMaxWidthDesign(400);
        subInfoText.setEllipsize(TextUtils.TruncateAt.END);
    }
}
