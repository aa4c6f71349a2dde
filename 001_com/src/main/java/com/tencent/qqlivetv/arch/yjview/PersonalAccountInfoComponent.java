/*
 * Draws a fixed 1920x256 account banner: background, an avatar with a corner badge, a one-line
 * name with an optional icon after it, and a description line under the name. onCreate registers
 * the elements and sets the default background, default avatar and text styles. onMeasure
 * recomputes every position from fixed design coordinates plus the measured text sizes. The
 * setters act only after creation, and all of them except setNameColor request a layout. The
 * getters let callers fill the avatar, badge and icon images directly.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class PersonalAccountInfoComponent extends BaseComponent {
    ImageComponent background;
    ImageComponent avatar;
    ImageComponent avatarBadge;
    MarqueeTextDrawable nameText ;
    MarqueeTextDrawable descText ;
    ImageComponent iconImage;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, outSize);

        // The name is capped at 270 when an icon is present and 280 otherwise. The cap is set here
        // because the name width is read further down.
        if( iconImage.hasDrawable() ) {
            nameText.setMaxWidthDesign(270);
        }else {
            nameText.setMaxWidthDesign(280);
        }

        // The reported size is always 1920x256, whatever the measure specs say.
        outSize.setSize(1920, 256);
        background.setVisibleBounds(0, 0, 1920, 256);

        int leftW = 100;
        int topH = 52;
        int avatarWidth = 164;
        int avatarHeight = 164;
        // The avatar spans 100..264 across and 52..216 down.
        avatar.setVisibleBounds(leftW, topH, leftW+avatarWidth, topH +avatarHeight);

        // the badge sits in the avatar's bottom-right corner
        int left = avatar.getVisibleRight();
        int top = avatar.getVisibleBottom();
        int badgeSize= 44;
        // With the avatar's right edge at 264 and bottom at 216, the 44-pixel badge spans 220..264
        // by 172..216.
        avatarBadge.setVisibleBounds(left-badgeSize, top-badgeSize, left, top );

        int nameLeftW = 292;
        int nameTopH = 52;
        int descGapMarginH = 20;
        int iconH = 32;
        int iconGapMarginH = 8;
        nameText.setVisibleBounds(nameLeftW, nameTopH, nameLeftW+nameText.getWidthDesign(), nameTopH+nameText.getHeightDesign());

        // The 32-high icon is centred vertically on the name line and starts 8 past the name's
        // right edge.
        int iconTop = nameText.getVisibleRect().centerY() - iconH /2;
        int iconLeft = nameText.getVisibleRight() + iconGapMarginH;

        // The icon keeps its aspect ratio at height 32; for example, intrinsic 60x40 gives
        // 32*60/40 = 48. The check avoids dividing by a zero height, and in that case the
        // intrinsic width is used unchanged.
        if( iconImage.getIntrinsicHeight() > 0 ) {
            int w = iconH *iconImage.getIntrinsicWidth()/iconImage.getIntrinsicHeight();
            iconImage.setVisibleBounds(iconLeft, iconTop, iconLeft+w, iconTop+iconH);
        }else {
            iconImage.setVisibleBounds(iconLeft, iconTop, iconLeft+iconImage.getIntrinsicWidth(), iconTop+iconH);
        }

        // The description starts 20 below the name's bottom and lines up with the name at x 292.
        int descTop = nameText.getVisibleBottom() + descGapMarginH;
        int descLeftW = 292;
        descText.setVisibleBounds(descLeftW, descTop, descLeftW+descText.getWidthDesign(), descTop+descText.getHeightDesign());
    }

    public ImageComponent getAvatar() {
        return avatar;
    }

    public ImageComponent getAvatarBadge() {
        return avatarBadge;
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    public void setDescText(CharSequence text) {
        if( isCreated() ) {
            descText.setTextIfChanged(text);
            requestLayout();
        }
    }

    public void setNameText(CharSequence text) {
        if( isCreated() ) {
            nameText.setTextIfChanged(text);
            requestLayout();
        }
    }

    public void setNameColor(int color) {
        if( isCreated() ) {
            nameText.setTextColor(color);
        }
    }

    /**
     * Like the other setters this one checks isCreated.
     */
    public void setIconDrawable(Drawable drawable) {
        if( isCreated() ) {
            iconImage.setDrawable(drawable);
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, avatar, avatarBadge, nameText, iconImage, descText);
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.personalAccountBackground));
        avatar.setDrawable(DrawableGetter.getDrawable(R.drawable.defaultAvatar));

        nameText.setTextColor(DrawableGetter.getColor(ResourceIds.colorHighlight));
        nameText.setMaxLines(1);
        nameText.setTextSizeDesign(28.0f);
        nameText.setMaxWidthDesign(280);
        nameText.setEllipsize(TextUtils.TruncateAt.END);

        descText.setTextColor(DrawableGetter.getColor(ResourceIds.colorDescText));
        descText.setMaxLines(1);
        descText.setTextSizeDesign(22.0f);
        descText.setMaxWidthDesign(336);
        iconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
