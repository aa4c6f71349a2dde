/*
 * Lays out an item 56 units tall whose width adapts to its contents: an optional 56 by 56 tag
 * image with a badge and a corner icon, an optional network name image, and a width-clamped text.
 * Normal and focused layers share bounds, and focus swaps the background, name image and text for
 * their focused counterparts. When the tag or name node loads, onStateChanged requests a new
 * layout so that onMeasure recomputes the width from the loaded image size. setVipVisible sets the
 * name size overrides that onMeasure reads.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.component.statusbar.AbstractStatusbarItemComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import app.score.NetworkImageNode;

public class RichVipAdaptiveComponent extends AbstractStatusbarItemComponent
        implements NetworkImageNode.StateListener {
    ImageComponent bgCanvas;
    ImageComponent vipBadge;
    NetworkImageNode tagView;
    ImageComponent iconView;
    MarqueeTextDrawable contentText;
    ImageComponent focusCanvas;
    NetworkImageNode nameText;
    NetworkImageNode nameTextShadow;
    MarqueeTextDrawable contentTextShadow;
    /**
     * These bound the text width in design units: text measuring 10 gets a 28-wide box, and text
     * measuring 300 gets a 224-wide box.
     */
    private int minContentWidth = 28;
    private int maxContentWidth = 224;
    /**
     * A negative value means unset: a negative width derives the name width from the image aspect,
     * and a negative height falls back to 32.
     */
    private int tagWidthOverride = -1;
    private int tagHeightOverride = -1;

    @Override
    protected void onMeasure(int i, int i2, boolean b, ComponentLayout.LayoutSize layoutSize) {
        // The x offsets computed below add the same pieces as this width sum, so the measured
        // width always equals the text's right edge plus 20.
        boolean tagVisible = tagView.isVisibleFlag() && tagView.hasDrawable();
        int combinedWidth = tagVisible ? 56 : 20;

        int nameImageWidth = 0;
        if (nameText.isVisibleFlag() && nameText.hasDrawable()) {
            nameImageWidth = tagWidthOverride;
            if (nameImageWidth < 0) {
                int height = tagHeightOverride >= 0 ? tagHeightOverride : 32;
                if (nameText.getDrawableHeight() > 0) {
                    // The image is scaled to the target height with integer division, for example
                    // a 96 by 48 image at height 32 gives 96 * 32 / 48 = 64.
                    nameImageWidth = nameText.getDrawableWidth() * height / nameText.getDrawableHeight();
                } else {
                    // A zero-height drawable uses its raw width, which avoids dividing by zero.
                    nameImageWidth = nameText.getDrawableWidth();
                }
            }
            if (nameImageWidth > 0) {
                //icon - name margin
                combinedWidth += nameImageWidth + (tagVisible ? 6 : 0);
            }
        }

        //计算文字宽度
        int contentTextWidth = Math.min(maxContentWidth, Math.max(minContentWidth, contentText.getWidthDesign()));
        // Ten units separate the text from whatever precedes it, and there is no gap when the text
        // comes first.
        int margin = nameImageWidth > 0 || tagVisible ? 10 : 0;
        combinedWidth += contentTextWidth + margin + 20;

        // Only text that hit the upper bound gets a max width, so longer content is cut to 224 on
        // both layers.
        if (maxContentWidth == contentTextWidth) {
            contentText.setMaxWidthDesign(maxContentWidth);
            contentTextShadow.setMaxWidthDesign(maxContentWidth);
        }

        layoutSize.setMeasuredSize(combinedWidth, 56);

        int fromX = 20;
        if (tagVisible) {
            // The badge copies the tag bounds just set, and the icon sits in the tag's
            // bottom-right corner at its intrinsic size.
            tagView.setVisibleBounds(0, 0, 56, 56);
            vipBadge.setVisibleBounds(tagView.getLeft(), tagView.getTop(), tagView.getRight(), tagView.getBottom());
            int iconHeight = iconView.getDrawableHeight();
            int iconWidth = iconView.getDrawableWidth();
            iconView.setVisibleBounds(56 - iconWidth, 56 - iconHeight, 56, 56);
            fromX = 56;
        }

        if (nameImageWidth > 0) {
            int nameHeight = tagHeightOverride >= 0 ? tagHeightOverride : 32;
            int nameLeft = fromX + (tagVisible ? 6 : 0);
            // The shift binds after the subtraction, so height 32 gives top (56 - 32) >> 1 = 12
            // and bottom 44, which centers the image vertically.
            int nameTop = 56 - nameHeight >> 1;
            int nameBottom = nameHeight + 56 >> 1;
            nameText.setVisibleBounds(nameLeft, nameTop, nameLeft + nameImageWidth, nameBottom);
            nameTextShadow.setVisibleBounds(nameLeft, nameTop, nameLeft + nameImageWidth, nameBottom);
            fromX = nameLeft + nameImageWidth + 10;
        } else {
            fromX += tagVisible ? 10 : 0;
        }

        int contentHeight = contentText.getHeightDesign();
        int contentTop = 56 - contentHeight >> 1;
        int contentRight = fromX + contentTextWidth;
        int contentBottom = contentHeight + 56 >> 1;
        contentText.setVisibleBounds(fromX, contentTop, contentRight, contentBottom);
        contentTextShadow.setVisibleBounds(fromX, contentTop, contentRight, contentBottom);
        // Both backgrounds reach 20 past every edge. For example, a tag, a 64-wide name and a
        // 150-wide text give text from 136 to 286, a measured width of 306 and a background right
        // edge of 326.
        int backgroundRight = contentRight + 20 + 20;
        bgCanvas.setVisibleBounds(-20, -20, backgroundRight, 76);
        focusCanvas.setVisibleBounds(-20, -20, backgroundRight, 76);
    }

    public void setNormalBackground(Drawable drawable) {
        bgCanvas.setDrawable(drawable);
    }

    public boolean isAdaptiveWidth() {
        return true;
    }

    public void setNormalIcon(Drawable drawable) {
        //do nothing
    }

    /**
     * Fires for the tag and name nodes, whose image sizes drive the width, so a relayout is
     * needed.
     */
    @Override
    public void onStateChanged(int width, int height) {
        requestLayout();
    }

    public void setFocusIcon(Drawable drawable) {
        //do nothing
    }

    public void setFocusBackground(Drawable drawable) {
        focusCanvas.setDrawable(drawable);
    }

    public void setFocusTextColor(int color) {
        contentTextShadow.setTextColor(color);
    }

    /**
     * Maps 0 to 1 onto 0 to 255 with truncation, so 0.5 gives 127, and both text layers get the
     * value.
     */
    public void setContentAlpha(float alpha) {
        TVCommonLog.i("RichVipAdaptiveComponent", "setContentAlpha textCanvas: " + contentText);
        int alphaVal = (int) (alpha * 255);
        contentText.setAlpha(alphaVal);
        contentTextShadow.setAlpha(alphaVal);
    }

    public void setVipBadgeVisible(boolean visible) {
        Drawable drawable =  visible ? TVBaseComponent.getDrawable(R.drawable.rich_vip_badge_on) :
                TVBaseComponent.getDrawable(R.drawable.rich_vip_badge_off);
        vipBadge.setDrawable(drawable);
    }

    public void setVipVisible(boolean isVip, boolean useAnimation) {
        // The tag and badge stay hidden while animating, even for a VIP.
        boolean visible = isVip && !useAnimation;
        tagView.setVisible(isVip && !useAnimation);
        vipBadge.setVisible(visible);
        if (isVip) {
            // VIP names scale to height 32 with their aspect width, while other names get a fixed
            // 40 by 40 box. These values apply at the next onMeasure.
            tagWidthOverride = -1;
            tagHeightOverride = 32;
        } else {
            tagWidthOverride = 40;
            tagHeightOverride = 40;
        }
        invalidate();
    }

    public void setContentText(CharSequence content) {
        // Only the normal layer is compared, and the shadow layer is updated alongside it, so both
        // keep the same text.
        if (TextUtils.equals(content, contentText.getText())) {
            return;
        }
        contentText.setTextIfChanged(content);
        contentTextShadow.setTextIfChanged(content);
        invalidate();
    }

    public void setTagText(String tagText) {
        tagView.setImageUrl(tagText);
        invalidate();
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setDrawable(drawable);
        invalidate();
    }

    public void setIconVisible(boolean visible) {
        if (iconView.isVisibleFlag() != visible) {
            iconView.setVisible(visible);
            invalidate();
        }
    }

    public void setNameText(String name, String focusName) {
        // Each node's state is cleared before loading, and the focused name loads its own URL into
        // the shadow node, which shares the normal node's bounds.
        nameText.clearState();
        nameText.setImageUrl(name);
        nameTextShadow.clearState();
        nameTextShadow.setImageUrl(focusName);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TVCommonLog.i("RichVipAdaptiveComponent", "onCreate bgCanvas: " + bgCanvas);
        addElement(bgCanvas, focusCanvas, tagView, vipBadge, iconView, nameText, nameTextShadow, contentText, contentTextShadow);
        setUnFocusElement(bgCanvas, nameText, contentText);
        setFocusedElement(focusCanvas, nameTextShadow, contentTextShadow);
        bgCanvas.setDrawable(TVBaseComponent.getDrawable(R.drawable.statusbar_item_bg));
        {
            //init text canvas
            contentText.setTextColor(TVBaseComponent.getColor(ResourceIds.color_text_normal));
            contentText.setTextSizeDesign(28);
            contentText.setMaxLines(1);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            contentText.setLoopCount(1);
        }
        {
            //init text canvas
            contentTextShadow.setTextColor(TVBaseComponent.getColor(ResourceIds.color_text_focused));
            contentTextShadow.setTextSizeDesign(28);
            contentTextShadow.setMaxLines(1);
            contentTextShadow.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            contentTextShadow.setLoopCount(-1);
        }
        {
            //init tag canvas
            tagView.setRounded(true);
            tagView.setDisableSizeMultiplier(true);
            tagView.setDefaultDrawable(TVBaseComponent.getDrawable(R.drawable.rich_vip_tag_default));
            tagView.setListener(this);
        }
        nameText.setListener(this);
        setVipBadgeVisible(false);
    }

    /**
     * Only the normal layer's marquee is toggled, and calls before onCreate are ignored.
     */
    public void startContentAnimation() {
        if (!isCreated()) return;
        contentText.setMarqueeEnabled(true, 1);
    }

    public void stopContentAnimation() {
        if (!isCreated()) return;
        contentText.setMarqueeEnabled(false, 0);
    }
}
