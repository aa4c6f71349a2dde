/*
 * Draws one entry of a vertical menu: a one-line text label, state images to its left, a divider
 * line near the right or left edge, and a focus shadow. Focus, selection and highlight changes
 * only set refreshPending and invalidate. The next draw then calls refreshDrawState, which picks
 * the text colour, image visibility and alphas for the current state, with focus ranking above
 * selection and selection above highlight. layoutContent places the shadow, then the text (either
 * a fixed-width box from a left margin or a box bounded by the right margin), the line, and
 * finally the images, which are positioned from the text's rect. Margin and flag setters only
 * store values, which take effect at the next layout or draw.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class VerticalMenuItemView extends SpecifySizeView {
   /**
    * Visibility tracks focus in refreshDrawState, so the shadow shows only on the focused item.
    */
   private final CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
   private final CanvasDrawableElement rightlineCanvas = new CanvasDrawableElement();
   private final CanvasTextElement textCanvas = new CanvasTextElement();
   private final CanvasDrawableElement normalImageCanvas = new CanvasDrawableElement();
   private final CanvasDrawableElement selectedImageCanvas = new CanvasDrawableElement();
   private final CanvasDrawableElement focusedImageCanvas = new CanvasDrawableElement();
   /**
    * Gates drawing the line at all; its visibility for each state is set separately in
    * refreshDrawState.
    */
   private boolean needDrawRightline = true;
   /**
    * Picks the side: true puts the line near the right edge and ends the text at the right margin;
    * false puts the line near the left edge and starts the text at rightMargin.
    */
   private boolean isRightline = true;
   private int focusTextColor;
   private int selectedTextColor;
   private int normalTextColor;
   private int highlightedTextColor;
   /**
    * When true, the text gets a box textMaxLength wide starting at textLeftMargin, instead of one
    * sized from its measured width.
    */
   private boolean fixedTextWidth = false;
   private int textMaxLength = 340;
   private int textLeftMargin = 40;
   /**
    * Set by state changes and checked at the start of onDrawFull, which then recomputes colours
    * and visibility before drawing.
    */
   private boolean refreshPending;
   private boolean highlighted;
   /**
    * In right-line mode, the gap between the text's right end and the view's right edge; in
    * left-line mode it becomes the text's left edge.
    */
   private int rightMargin = 40;
   private int imageSpacing = 24;
   /**
    * Optional override for the shadow rect; null means the shadow overhangs every edge by 20px.
    */
   private Rect focusShadowRect = null;

   public VerticalMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   @TargetApi(21)
   public VerticalMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.init();
   }

   public VerticalMenuItemView(Context context) {
      // The one- and two-argument constructors chain to the three-argument one, so init runs once
      // per instance on every path.
      this(context, (AttributeSet)null);
   }

   public VerticalMenuItemView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   private void init() {
      this.addDrawElement(this.focusShadowCanvas);
      this.addDrawElement(this.rightlineCanvas);
      this.addDrawElement(this.textCanvas);
      this.addDrawElement(this.normalImageCanvas);
      this.addDrawElement(this.selectedImageCanvas);
      this.addDrawElement(this.focusedImageCanvas);
      this.focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
      this.rightlineCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_navigate_underline_vertical_normal));
      this.focusTextColor = DrawableGetter.getColor(2131034332);
      this.normalTextColor = DrawableGetter.getColor(2131034324);
      this.selectedTextColor = DrawableGetter.getColor(2131034308);
      this.highlightedTextColor = DrawableGetter.getColor(2131034332);
      // Default label is 40px, single-line and ellipsized at the end; setTextSize can change the
      // size later.
      this.textCanvas.setTextSize(40.0F);
      this.textCanvas.setEllipsize(TextUtils.TruncateAt.END);
      this.textCanvas.setMaxLines(1);
      // State is computed here once so the first draw matches the initial focus and selection
      // state.
      this.refreshDrawState();
      this.setDrawMode(4);
   }

   @Override
   protected void onDrawPlaceholder(Canvas canvas) {
      // Placeholder and normal modes use the full drawing path, so every mode draws the same
      // content.
      this.onDrawFull(canvas);
   }

   @Override
   protected void onDrawNormal(Canvas canvas) {
      this.onDrawFull(canvas);
   }

   @Override
   protected void onDrawFull(Canvas canvas) {
      // Pending state changes are applied just before drawing, so the colours and visibility used
      // below match the current focus and selection.
      if(this.refreshPending) {
         this.refreshDrawState();
      }

      // Shadow first and images last, so images paint over the text and line where they overlap.
      this.focusShadowCanvas.draw(canvas);
      this.textCanvas.draw(canvas);
      if(this.needDrawRightline) {
         this.rightlineCanvas.draw(canvas);
      }

      this.normalImageCanvas.draw(canvas);
      this.selectedImageCanvas.draw(canvas);
      this.focusedImageCanvas.draw(canvas);
   }

   private void refreshDrawState() {
      // Property updates are bracketed by setBlockCanvasInvalidate true and false; any new early
      // return must still reach the closing call.
      this.setBlockCanvasInvalidate(true);
      this.focusShadowCanvas.setVisible(this.isFocused());
      // Priority: focused, then selected, then highlighted, then plain; e.g. an item that is both
      // focused and selected uses the focus colour and the focused image.
      if(this.isFocused()) {
         this.textCanvas.setTextColor(this.focusTextColor);
         this.rightlineCanvas.setVisible(false);
         this.selectedImageCanvas.setVisible(false);
         this.focusedImageCanvas.setAlpha(255);
         this.focusedImageCanvas.setVisible(true);
         this.normalImageCanvas.setVisible(false);
      } else if(this.isSelected()) {
         this.textCanvas.setTextColor(this.selectedTextColor);
         // The line is shown only in the selected state; every other branch hides it.
         this.rightlineCanvas.setVisible(true);
         this.selectedImageCanvas.setAlpha(255);
         this.selectedImageCanvas.setVisible(true);
         this.focusedImageCanvas.setVisible(false);
         this.normalImageCanvas.setVisible(false);
      } else {
         // Highlighted items show the normal image at full alpha; plain items dim it to 153 of
         // 255, about 60%.
         if(this.highlighted) {
            this.textCanvas.setTextColor(this.highlightedTextColor);
            this.rightlineCanvas.setVisible(false);
            this.normalImageCanvas.setAlpha(255);
         } else {
            this.textCanvas.setTextColor(this.normalTextColor);
            this.rightlineCanvas.setVisible(false);
            this.normalImageCanvas.setAlpha(153);
         }

         this.selectedImageCanvas.setVisible(false);
         this.focusedImageCanvas.setVisible(false);
         this.normalImageCanvas.setVisible(true);
      }

      this.setBlockCanvasInvalidate(false);
   }

   @Override
   public void layoutContent(int width, int height, boolean changed) {
      Rect shadowRect = this.focusShadowRect;
      // Without an override the shadow overhangs each side by 20px; e.g. a 400x100 item gives
      // (-20, -20) to (420, 120).
      if(shadowRect != null) {
         this.focusShadowCanvas.setDesignRect(shadowRect.left, this.focusShadowRect.top, this.focusShadowRect.right, this.focusShadowRect.height());
      } else {
         this.focusShadowCanvas.setDesignRect(-20, -20, width + 20, height + 20);
      }

      int textWidth = this.textCanvas.getTextWidth();
      int textHeight = this.textCanvas.getTextHeight();
      int textTop = (height - textHeight) / 2;
      // Fixed mode ignores the measured width: the box is textMaxLength wide from textLeftMargin,
      // and the same value caps the text width.
      if(this.fixedTextWidth) {
         int textLeft = this.textLeftMargin;
         this.textCanvas.setDesignRect(textLeft, textTop, this.textMaxLength + textLeft, textHeight + textTop);
         this.textCanvas.setMaxWidth(this.textMaxLength);
      } else {
         // right-aligned text never starts left of 32px
         int textLeft = width - textWidth - this.rightMargin;
         // Example: width 400, text 300 and margin 40 give 60, which is kept; text 360 would give
         // 0, which is raised to 32.
         if(textLeft < 32) {
            textLeft = 32;
         }

         // In right-line mode the box ends at the right margin; otherwise it spans from
         // rightMargin to the full width and the clamped textLeft is not used.
         if(this.isRightline) {
            this.textCanvas.setDesignRect(textLeft, textTop, width - this.rightMargin, textHeight + textTop);
         } else {
            this.textCanvas.setDesignRect(this.rightMargin, textTop, width, textHeight + textTop);
         }
      }

      // The line is vertically centred and inset 10px from the edge isRightline picks; e.g. width
      // 400 and a 4px-wide line give x from 386 to 390 on the right.
      int lineHeight = this.rightlineCanvas.getDrawableHeight();
      int lineWidth = this.rightlineCanvas.getDrawableWidth();
      int lineTop = (height - lineHeight) / 2;
      if(this.isRightline) {
         this.rightlineCanvas.setDesignRect(width - lineWidth - 10, lineTop, width - 10, lineHeight + lineTop);
      } else {
         this.rightlineCanvas.setDesignRect(10, lineTop, lineWidth + 10, lineHeight + lineTop);
      }

      // the state images sit left of the text, separated by imageSpacing
      int imageWidth = this.normalImageCanvas.getDrawableWidth();
      int imageHeight = this.normalImageCanvas.getDrawableHeight();
      int imageTop = (height - imageHeight) / 2;
      // Reads the text rect set above, so this must stay after the text layout; e.g. text left
      // 120, spacing 24 and an image 48 wide give an image left of 48.
      int imageLeft = this.textCanvas.getDesignRect().left - this.imageSpacing - imageWidth;
      int imageRight = imageWidth + imageLeft;
      int imageBottom = imageHeight + imageTop;
      // All three state images get the normal image's rect, so focused and selected drawables are
      // placed by the normal drawable's size.
      this.normalImageCanvas.setDesignRect(imageLeft, imageTop, imageRight, imageBottom);
      this.focusedImageCanvas.setDesignRect(imageLeft, imageTop, imageRight, imageBottom);
      this.selectedImageCanvas.setDesignRect(imageLeft, imageTop, imageRight, imageBottom);
      // The superclass is called last, after every element rect is set.
      super.layoutContent(width, height, changed);
   }

   @Override
   public void setSelected(boolean selected) {
      // The old state is read before super changes it, so a refresh is queued only when the
      // selection actually changes.
      boolean wasSelected = this.isSelected();
      super.setSelected(selected);
      if(wasSelected != selected) {
         this.refreshMenuItem();
      }

   }

   @Override
   protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      // Focus changes always queue a refresh, with no check for a repeated value.
      this.refreshMenuItem();
   }

   public void setHighlighted(boolean highlighted) {
      if(this.highlighted != highlighted) {
         this.highlighted = highlighted;
         this.refreshMenuItem();
      }

   }

   private void refreshMenuItem() {
      // Defers the state update to the next draw instead of applying it now.
      this.refreshPending = true;
      this.invalidate();
   }

   /**
    * Both this and setTextMargins write imageSpacing, so whichever is called later decides the
    * spacing.
    */
   public void setRightMarginAndSpacing(int rightMargin, int imageSpacing) {
      this.rightMargin = rightMargin;
      this.imageSpacing = imageSpacing;
   }

   public void setTextMargins(int textLeftMargin, int imageSpacing) {
      this.textLeftMargin = textLeftMargin;
      this.imageSpacing = imageSpacing;
   }

   /**
    * Once enabled it stays on for this instance, across recycle as well.
    */
   public void enableFixedTextWidth() {
      this.fixedTextWidth = true;
   }

   public void setTextMaxLength(int textMaxLength) {
      this.textMaxLength = textMaxLength;
   }

   public void setIsRightline(boolean isRightline) {
      this.isRightline = isRightline;
   }

   public void setNeedDrawRightline(boolean needDrawRightline) {
      this.needDrawRightline = needDrawRightline;
   }

   public void setTextSize(int size) {
      this.textCanvas.setTextSize((float)size);
   }

   public void setText(String text) {
      this.textCanvas.setText(text);
      this.markDirtyAndInvalidate();
   }

   public void setNormalImage(Drawable drawable) {
      this.normalImageCanvas.setDrawable(drawable);
      this.markDirtyAndInvalidate();
   }

   public void setFocusedImage(Drawable drawable) {
      this.focusedImageCanvas.setDrawable(drawable);
      this.markDirtyAndInvalidate();
   }

   public void setSelectedImage(Drawable drawable) {
      this.selectedImageCanvas.setDrawable(drawable);
      this.markDirtyAndInvalidate();
   }

   public void setRightline(Drawable drawable) {
      this.rightlineCanvas.setDrawable(drawable);
      this.markDirtyAndInvalidate();
   }

   public CanvasDrawableElement getSelectedImage() {
      return this.selectedImageCanvas;
   }

   @Override
   public void setFocusShadowDrawable(Drawable drawable) {
      this.focusShadowCanvas.setDrawable(drawable);
   }

   /**
    * Only stores the colour; it is shown the next time refreshDrawState runs.
    */
   public void setFocusMainTextColor(int color) {
      this.focusTextColor = color;
   }

   public void setSelectedTextColor(int color) {
      this.selectedTextColor = color;
      this.markDirtyAndInvalidate();
   }

   public void setFocusShadowRect(Rect rect) {
      this.focusShadowRect = rect;
   }

   @Override
   public void recycle() {
      super.recycle();
      this.isRightline = true;
      this.needDrawRightline = true;
      this.textCanvas.setText((CharSequence)null);
      this.normalImageCanvas.setDrawable(null);
      this.selectedImageCanvas.setDrawable(null);
      this.focusedImageCanvas.setDrawable(null);
      this.setDrawMode(4);
   }
}
