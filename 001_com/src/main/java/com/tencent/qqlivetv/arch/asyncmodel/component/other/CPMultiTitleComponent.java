/*
 * Lays out a horizontal run of title items. Each item is a main text plus an optional tag and
 * either an icon or an avatar. createItem pulls pooled drawables and attaches them to this
 * component, and addItem registers the item. onLayout walks the items left to right; each places
 * its elements from the running x and reports usedWidth. With auto layout on, the summed width
 * becomes the component's reported size, and clearItems returns every item's drawables to the
 * pools.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.widget.ComponentWidget;

import java.util.ArrayList;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import jq.ColorParser;

import layout.ComponentLayout;

public class CPMultiTitleComponent extends TVBaseComponent implements ComponentWidget {

    /**
     * Parent width captured in onMeasure; onLayout hands it to every item.
     */
    private int width;

    /**
     * Parent height captured in onMeasure; onLayout passes it to each item as parentHeight.
     */
    private int height;

    private boolean focused;

    private ComponentLayout.LayoutSize layoutSize;

    /**
     * When true, onLayout reports the items' total width as the size, and items request a full
     * layout when they change.
     */
    private boolean autoLayout = true;

    private final ArrayList<TitleItem> items = new ArrayList<>();

    @Override
    protected void onMeasure(int parentWidth, int parentHeight, boolean isFocused, ComponentLayout.LayoutSize layoutSize) {
        width = parentWidth;
        height = parentHeight;
        focused = isFocused;
        this.layoutSize = layoutSize;

        super.onMeasure(parentWidth, parentHeight, isFocused, layoutSize);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int hGap = 12;
        int startX = 0;
        // Line height shared by the items. The first item gets -1, so it uses the component
        // height. Every later item is laid out against the first item's primary text height.
        int height = -1;

        for (TitleItem item : items) {
            item.layout(startX, width, this.height, focused, layoutSize, height);
            if (height == -1) {
                height = item.getPrimaryHeight();
            }

            // Advances past a 12 gap and the item's width; the gap is added after the last item
            // too. Example: widths 200 and 150 give 212, then 374.
            startX += hGap;
            startX += item.usedWidth;
        }

        if (autoLayout && layoutSize != null) {
            // The reported width is the summed run; the height stays the current component height.
            layoutSize.setSize(startX, getHeight());
        }
    }

    /**
     * Null is ignored. The item should come from createItem, whose drawables are already attached
     * to this component.
     */
    public void addItem(TitleItem item) {
        if (item == null) {
            return;
        }

        items.add(item);
    }

    /**
     * Each item returns its drawables to the pools before the list is emptied, so the removed
     * items must not be used afterwards.
     */
    public void clearItems() {
        for (TitleItem item : items) {
            item.release();
        }

        items.clear();
    }

    /**
     * Builds an item whose pooled drawables are already attached to this component, but does not
     * put it in the list; addItem is needed for it to be laid out.
     */
    public CPMultiTitleComponent.TitleItem createItem() {
        TitleItem item = new TitleItem();
        item.initViews();
        return item;
    }

    public CPMultiTitleComponent.TitleItem getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }

        return null;
    }

    /**
     * Returns the live list itself, so changes made through it affect the next layout.
     */
    public ArrayList<CPMultiTitleComponent.TitleItem> getItems() {
        return items;
    }

    /**
     * Only items already in the list are updated; items added later keep their own setting, which
     * starts as true.
     */
    public void setAutoLayout(boolean auto) {
        autoLayout = auto;
        for (TitleItem item : items) {
            item.setRequestSelfLayout(auto);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the default flag and clears the cached measurements; the item list is not
        // touched here.
        autoLayout = true;
        width = 0;
        height = 0;
        focused = false;
    }

    /**
     * One entry of the run. As an inner class, it adds its drawables to the enclosing component
     * and takes width, height and layout requests from it.
     */
    public class TitleItem {
        public MarqueeTextDrawable primaryText;
        public MarqueeTextDrawable tagText;
        public ImageComponent iconImage;
        public ImageComponent avatarIcon;

        /**
         * Horizontal space this item used in its last layout, including the gaps after the tag and
         * after the icon or avatar. onLayout reads it to advance x.
         */
        public int usedWidth;

        private boolean hasTag;

        /**
         * Selects between requestLayout (true) and requestInnerSizeChanged (false) in
         * requestParentLayout.
         */
        private boolean requestSelfLayout = true;

        /**
         * Sets the icon's upward shift: 2 when this is 1, otherwise 8. release sets it back to 1.
         */
        private int lineCount = 1;

        // 1 aligns to the bottom, anything else centers vertically
        private int alignment = 0;

        public ImageComponent getAvatarIcon() {
            return avatarIcon;
        }

        public ImageComponent getIconImage() {
            return iconImage;
        }

        public int getPrimaryHeight() {
            return primaryText.getDesignHeight();
        }

        public void initViews() {
            primaryText = MarqueeTextDrawable.obtain();
            tagText = MarqueeTextDrawable.obtain();
            iconImage = ImageComponent.obtain();
            avatarIcon = ImageComponent.obtain();

            // The same four elements are registered for both the focused and unfocused states as
            // well as added for drawing.
            setFocusedElement(primaryText, tagText, iconImage, avatarIcon);
            setUnFocusElement(primaryText, tagText, iconImage, avatarIcon);
            addElement(primaryText, tagText, iconImage, avatarIcon);
            primaryText.setMaxLines(1);
            primaryText.setEllipsize(TextUtils.TruncateAt.END);
        }

        /**
         * Detaches the four elements from the enclosing component and returns them to their pools.
         * The fields still point at the recycled objects afterwards, so the item must not be used
         * again.
         */
        public void release() {
            requestSelfLayout = true;
            lineCount = 1;

            removeElements(primaryText, tagText, iconImage, avatarIcon);
            MarqueeTextDrawable.reinitialize(primaryText);
            MarqueeTextDrawable.reinitialize(tagText);
            ImageComponent.recycle(iconImage);
            ImageComponent.recycle(avatarIcon);
        }

        /**
         * Places the tag, then either the icon or the avatar, then the main text, starting at
         * parentPaddingLeft; if both images have drawables, the icon is used. A positive
         * lineHeight replaces the component height for vertical placement. The text's max width is
         * the component width minus the x already reached, so the text ellipsizes before the right
         * edge; when no room is left, -1 is passed instead.
         */
        public void layout(int parentPaddingLeft, int parentWidth, int parentHeight, boolean isFocused, ComponentLayout.LayoutSize layoutSize, int lineHeight) {
            final int hGap = 12;
            final int textTopOffset = 2;
            final int textBottomOffset = 8;
            final int iconTagHeight = 56;
            final int avatarIconHeight = 80;

            int width = getWidth();
            int height = lineHeight > 0 ? lineHeight : getHeight();
            int left = parentPaddingLeft;
            int right = 0;
            int top = 0;
            int bottom = 0;
            int avatarHeight = avatarIconHeight;
            int iconHeight = 0;
            int iconWidth = 0;

            usedWidth = 0;

            // The tag box is 40 wide and 56 tall and drawn 12 in from left. usedWidth grows by 52,
            // while x moves on by only 46.
            if (hasTag) {
                top = topPosition(height, iconTagHeight, alignment);
                bottom = bottomPosition(height, iconTagHeight, alignment);
                right = left + 40;
                tagText.setDesignRect(left + hGap, top, right + hGap, bottom);
                usedWidth += 40 + hGap;
                left += 46;
            }

            if (iconImage.hasDrawable()) {
                iconWidth = iconImage.getDrawableWidth();
                iconHeight = iconImage.getDrawableHeight();
                int offsetY = 0;
                // Single-line text raises the icon by 2 above centre or bottom; otherwise by 8.
                if (lineCount == 1) {
                    offsetY = textTopOffset;
                } else {
                    offsetY = textBottomOffset;
                }
                top = topPosition(height, iconHeight, alignment) - offsetY;
                bottom = bottomPosition(height, iconHeight, alignment) - offsetY;
                right = left + iconWidth;
                iconImage.setDesignRect(left, top, right, bottom);
                usedWidth += iconWidth + hGap;
                left += iconWidth + hGap;

                int primaryMaxWidth = width - left;
                if (primaryMaxWidth > 0) {
                    primaryText.setMaxWidth(primaryMaxWidth);
                    primaryText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    primaryText.setMaxWidth(-1);
                }
                int primaryTextWidth = primaryText.getDesignWidth();
                int primaryTextHeight = primaryText.getDesignHeight();
                top = topPosition(height, primaryTextHeight, alignment);
                bottom = bottomPosition(height, primaryTextHeight, alignment);
                right = left + primaryTextWidth;
                primaryText.setDesignRect(left, top, right, bottom);
                usedWidth += primaryTextWidth;

                // Icon and text are placed; the avatar is not positioned in this branch even when
                // it has a drawable.
                return;
            }

            // The avatar is an 80 by 80 box. The text is then offset a further 12 to its right,
            // and that gap is also taken off the text's max width.
            if (avatarIcon.hasDrawable()) {
                top = topPosition(height, avatarHeight, alignment);
                bottom = bottomPosition(height, avatarHeight, alignment);
                right = left + avatarIconHeight;
                avatarIcon.setDesignRect(left, top, right, bottom);
                usedWidth += avatarIconHeight + hGap;
                left += avatarIconHeight;

                int primaryMaxWidth = width - left - hGap;
                if (primaryMaxWidth > 0) {
                    primaryText.setMaxWidth(primaryMaxWidth);
                    primaryText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    primaryText.setMaxWidth(-1);
                }
                int primaryTextWidth = primaryText.getDesignWidth();
                int primaryTextHeight = primaryText.getDesignHeight();
                top = topPosition(height, primaryTextHeight, alignment);
                bottom = bottomPosition(height, primaryTextHeight, alignment);
                right = left + primaryTextWidth;
                primaryText.setDesignRect(left + hGap, top, right + hGap, bottom);
                usedWidth += primaryTextWidth;

                return;
            }

            // Text only, plus any tag: the text starts right after the tag, or at
            // parentPaddingLeft.
            int primaryMaxWidth = width - left;
            if (primaryMaxWidth > 0) {
                primaryText.setMaxWidth(primaryMaxWidth);
                primaryText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                primaryText.setMaxWidth(-1);
            }
            int primaryTextWidth = primaryText.getDesignWidth();
            int primaryTextHeight = primaryText.getDesignHeight();
            top = topPosition(height, primaryTextHeight, alignment);
            bottom = bottomPosition(height, primaryTextHeight, alignment);
            right = left + primaryTextWidth;
            primaryText.setDesignRect(left, top, right, bottom);
            usedWidth += primaryTextWidth;
        }

        /**
         * Per-item change notification. With auto layout on, it requests a full layout so the
         * parent re-reports its size; otherwise it requests only an inner size change.
         */
        protected void requestParentLayout() {
            if (requestSelfLayout) {
                requestLayout();
            } else {
                requestInnerSizeChanged();
            }
        }

        public void setAlignment(int align) {
            if (alignment != align) {
                alignment = align;
                requestInnerSizeChanged();
            }
        }

        /**
         * Requests a layout only when the drawable's intrinsic size changes; swapping in a
         * drawable of the same size triggers no layout request.
         */
        public void setAvatarDrawable(Drawable drawable) {
            int originWidth = avatarIcon.getDrawableWidth();
            int originHeight = avatarIcon.getDrawableHeight();
            avatarIcon.setDrawable(drawable);
            int newWidth = avatarIcon.getDrawableWidth();
            int newHeight = avatarIcon.getDrawableHeight();
            if (originWidth != newWidth || originHeight != newHeight) {
                requestParentLayout();
            }
        }

        /**
         * Same rule as the avatar: a layout is requested only when the icon's intrinsic width or
         * height changes.
         */
        public void setIconDrawable(Drawable drawable) {
            int originWidth = iconImage.getDrawableWidth();
            int originHeight = iconImage.getDrawableHeight();
            iconImage.setDrawable(drawable);
            int newWidth = iconImage.getDrawableWidth();
            int newHeight = iconImage.getDrawableHeight();
            if (originWidth != newWidth || originHeight != newHeight) {
                requestParentLayout();
            }
        }

        public void setPrimaryBold(boolean bold) {
            primaryText.setBold(bold);
            requestParentLayout();
        }

        public void setPrimaryTextSize(int size) {
            primaryText.setFontSize(size);
            requestParentLayout();
        }

        public void setPrimaryText(String text, float textSize, int textColor) {
            // Passes the raw text, the keyword highlight color and the base color to
            // ColorParser.parse. Font size and color are set before the text, so the layout
            // request that follows measures with them.
            SpannableStringBuilder keyword = ColorParser.parse(text, resolveColor(R.color.keyword_highlight), textColor);
            primaryText.setFontSize(textSize);
            primaryText.setTextColor(textColor);
            setTextContent(keyword);
        }

        public void setTextContent(CharSequence text) {
            // The accessibility description follows the displayed text.
            setContentDescription(text);

            primaryText.setText(text);
            requestParentLayout();
        }

        public void setPrimaryAlpha(int alpha) {
            primaryText.setAlpha(alpha);
            requestParentLayout();
        }

        public void setRequestSelfLayout(boolean isRequest) {
            requestSelfLayout = isRequest;
        }

        /**
         * Enabling sets the text with a fixed style: size 40, white, alpha 102 of 255. Disabling
         * clears the text and collapses the box to zero. Neither path requests a layout.
         */
        public void setTag(boolean has, CharSequence text) {
            hasTag = has;
            if (hasTag) {
                tagText.setText(text);
                tagText.setFontSize(40f);
                tagText.setTextColor(Color.WHITE);
                tagText.setAlpha(102);
            } else {
                tagText.setText("");
                tagText.setDesignRect(0, 0, 0, 0);
            }
        }

        /**
         * Alignment 1 pins the view to the bottom of the container; any other value centres it.
         * Example: container 80 and view 56 give top 12 and bottom 68 when centred, or 24 and 80
         * when bottom-aligned.
         */
        private int topPosition(int containerHeight , int viewHeight, int alignment) {
            return alignment == 1 ? containerHeight - viewHeight : (containerHeight - viewHeight) / 2;
        }

        private int bottomPosition(int containerHeight , int viewHeight, int alignment) {
            return alignment == 1 ? containerHeight : (containerHeight + viewHeight) / 2;
        }
    }
}
