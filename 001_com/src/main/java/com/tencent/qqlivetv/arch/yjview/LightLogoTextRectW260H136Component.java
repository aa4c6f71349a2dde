/*
 * Lays out a fixed 260 by 136 card with two outer glow layers, background and cover images, a
 * title, a subtitle, a top-right tag on its own background and two small corner decorations.
 * onCreate adds the elements in draw order and passes some to setFocusedElement and others to
 * setUnFocusElement. The text setters do nothing until the component has been created. The tag
 * pair becomes visible only when non-empty tag text is set, and the corners stay hidden until
 * setCornerVisible shows them.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.DrawableGetter;

public class LightLogoTextRectW260H136Component extends BaseComponent {
    ImageComponent outerGlow;
    ImageComponent outerHalo;
    ImageComponent lightAnim;
    ImageComponent backgroundImage;
    ImageComponent coverImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable tagText;
    ImageComponent tagBackground;
    ImageComponent cornerDecorA;
    ImageComponent cornerDecorB;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean widthChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, widthChanged, out);
        int width = 260;
        int height = 136;
        out.setSize(width, height);

        final int outerWidth = 20;
        final int outerHeight = 20;
        final int expandWidth = 60;
        final int expandHeight = 60;

        // The glow extends 20 beyond each edge and the halo 60, so the halo spans -60..320
        // horizontally.
        outerGlow.setVisibleBounds(-outerWidth, -outerHeight, width + outerWidth, height + outerHeight);
        outerHalo.setVisibleBounds(-expandWidth, -expandHeight, width + expandWidth, height + expandHeight);
        backgroundImage.setVisibleBounds(0, 0, width, height);
        coverImage.setVisibleBounds(0, 0, width, height);
        // The title is anchored at (30,18) at its own design size; the subtitle starts at (30,76)
        // with a fixed bottom of 112 whatever its height.
        titleText.setVisibleBounds(30, 18, 30 + titleText.getWidthDesign(), 18 + titleText.getHeightDesign());
        subtitleText.setVisibleBounds(30, 76, 30 + subtitleText.getWidthDesign(), 112);
        // The tag text is right-aligned to x 232, so it grows leftwards as it widens, up to the
        // max width of 92 set in onCreate.
        tagText.setVisibleBounds(232 - tagText.getWidthDesign(), 14, 232, 14 + tagText.getHeightDesign());
        // Derived from the tag text bounds set just before, so it must stay after that call. It
        // pads 8 on the left, 18 on the right and 4 above and below: a tag 60 wide gives text
        // 172..232 and background 164..250.
        tagBackground.setVisibleBounds(tagText.getVisibleLeft() - 8, tagText.getVisibleTop() - 4,
                tagText.getVisibleRight() + 18, tagText.getVisibleBottom() + 4);
        // Both decorations sit partly outside the card; B is shifted 5 right and 4 up from A.
        cornerDecorA.setVisibleBounds(252, -4, 264, 8);
        cornerDecorB.setVisibleBounds(257, -8, 269, 4);
    }
    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public void setTitle(CharSequence title) {
        if (isCreated()) {
            titleText.setTextIfChanged(title);
            invalidate();
        }
    }
    public void setCornerVisible(boolean visible) {
        cornerDecorA.setVisible(visible);
        cornerDecorB.setVisible(visible);
        invalidate();
    }

    public void setSubtitle(CharSequence subtitle) {
        if (isCreated()) {
            subtitleText.setTextIfChanged(subtitle);
            invalidate();
        }
    }

    public void setTag(CharSequence tag) {
        if (isCreated()) {
            tagText.setTextIfChanged(tag);
            // A null or empty tag hides both the tag text and its background, since
            // TextUtils.isEmpty treats null as empty.
            tagText.setVisible(!TextUtils.isEmpty(tag));
            tagBackground.setVisible(!TextUtils.isEmpty(tag));
            invalidate();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // tagBackground is added before tagText so the text draws on top of it.
        addElement(outerGlow, outerHalo, lightAnim, backgroundImage, coverImage,
                titleText, subtitleText, tagBackground, tagText, cornerDecorA, cornerDecorB);

        setFocusedElement(coverImage, outerHalo, lightAnim, cornerDecorB);
        setUnFocusElement(backgroundImage, cornerDecorA);

        outerGlow.setDrawable(DrawableGetter.getDrawable(R.drawable.glowOverlay));
        outerHalo.setDrawable(DrawableGetter.getDrawable(R.drawable.haloBackground));
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        final Drawable lightRes = DrawableGetter.getDrawable(R.drawable.lightAnimSource);
        // lightAnim gets a drawable only if the source resolves; otherwise it is left without one.
        if (lightRes != null) {
            lightAnim.setDrawable(new LightAnimDrawable(lightRes));
        }

        titleText.setTextSizeDesign(28);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorLightTitle));
        titleText.setMaxLines(1);
        subtitleText.setTextSizeDesign(22);
        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorLightSubtitle));
        tagText.setTextSizeDesign(20);
        tagText.setFakeBold(true);
        tagText.setMaxWidthDesign(92);
        tagText.setVisible(false);
        tagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.tagBackground));
        tagBackground.setVisible(false);
        cornerDecorA.setVisible(false);
        cornerDecorA.setDrawable(DrawableGetter.getDrawable(R.drawable.cornerDecor));
        cornerDecorB.setVisible(false);
        cornerDecorB.setDrawable(DrawableGetter.getDrawable(R.drawable.cornerDecor));
    }
}
