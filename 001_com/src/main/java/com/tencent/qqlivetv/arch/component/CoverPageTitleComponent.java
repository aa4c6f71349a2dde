/*
 * Shows a cover page title as text or as an image, in an area 816 design pixels wide. setTitle and
 * setTitleDrawable store the state even before creation, onCreate applies it, and afterwards each
 * real change reapplies it right away through updateTitleViews. Only one view is visible at a
 * time, and the hidden one is cleared. onMeasure picks the height from whichever is shown.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class CoverPageTitleComponent extends BaseComponent {
    MarqueeTextDrawable titleTextView;
    ImageComponent titleImageView;

    private boolean isImageTitle = false;
    private String titleText = null;
    private Drawable titleDrawable = null;

    /**
     * The hidden view is unbound as well (null drawable or null text), so stale content does not
     * linger.
     */
    private void updateTitleViews() {
        if (!isCreated())
            return;
        if (isImageTitle) {
            titleImageView.setVisible(true);
            titleTextView.setVisible(false);
            bindImage(titleImageView, titleDrawable);
            bindText(titleTextView, null);
        } else {
            titleImageView.setVisible(false);
            titleTextView.setVisible(true);
            bindImage(titleImageView, null);
            bindText(titleTextView, titleText);
        }
    }

    private static void bindImage(ImageComponent titleImageView, Drawable titleDrawable) {
        if (titleDrawable == null) {
            // Without a drawable the image view still gets 816 x 100 bounds. Otherwise the width
            // keeps the aspect ratio at height 100; e.g. 400 x 200 gives 200 x 100.
            titleImageView.setVisibleBounds(0, 0, 816, 100);
        } else {
            titleImageView.setVisibleBounds(0, 0, (int) (titleDrawable.getIntrinsicWidth() * 100.0F /
                    titleDrawable.getIntrinsicHeight()),
                    100);
        }
        titleImageView.setDrawable(titleDrawable);
    }

    private static void bindText(MarqueeTextDrawable titleTextView, String titleText) {
        titleTextView.setTextIfChanged(titleText);
        titleTextView.setTextSizeDesign(56.0F);
        titleTextView.setTextColor(DrawableGetter.getColor(R.color.title_text));
        titleTextView.setMaxWidthDesign(816);
        titleTextView.setMaxLines(1);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Text longer than 816 scrolls as a marquee, with -1 passed as the repeat argument.
        titleTextView.setMarqueeEnabled(true, -1);
        titleTextView.setVisibleBounds(0, 0, 816, titleTextView.getHeightDesign());
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize selfSize) {
        super.onMeasure(widthSpec, heightSpec, changed, selfSize);

        // Height is 100 for an image title, the text height for a text title, and 64 when neither
        // is shown.
        if (titleImageView.isVisibleFlag()) {
            selfSize.setSize(816, 100);
        } else if (!TextUtils.isEmpty(titleTextView.getText())) {
            selfSize.setSize(816, titleTextView.getHeightDesign());
        } else {//没有标题为空
            selfSize.setSize(816, 64);
        }
    }

    public void setTitle(boolean isImageTitle, String titleText, Drawable drawable) {
        // Unchanged arguments still restart the text and its marquee when a text title is showing.
        if (this.isImageTitle == isImageTitle && TextUtils.equals(this.titleText, titleText) &&
                this.titleDrawable == drawable) {
            if (isCreated() && !this.isImageTitle && !TextUtils.isEmpty(this.titleText)) {
                titleTextView.setTextIfChanged(this.titleText);
                titleTextView.setMarqueeEnabled(true, -1);
            }
            return;
        }
        // A layout is requested only when switching between image and text, since the two modes
        // measure differently.
        if (this.isImageTitle != isImageTitle) {
            requestLayout();
        }
        this.isImageTitle = isImageTitle;
        this.titleText = titleText;
        this.titleDrawable = drawable;
        if (isCreated()) {
            updateTitleViews();
        }
    }

    public void setTitleDrawable(Drawable drawable) {
        // The check is by reference: only a different drawable object triggers an update.
        if (this.titleDrawable == drawable) {//地址有变才更新
            return;
        }
        this.titleDrawable = drawable;
        if (isCreated()) {
            updateTitleViews();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(titleTextView, titleImageView);

        updateTitleViews();
    }
}
