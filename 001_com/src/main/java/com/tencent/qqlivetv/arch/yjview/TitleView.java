/*
 * Draws a single-line title, cut with an end ellipsis, on a canvas-based view, optionally preceded
 * by one of two left logos: a logo drawn at its own drawable size, or a circle logo laid out in a
 * fixed 80px square. Setters store text, size, alpha or drawables in the canvas elements and then
 * call requestSizeChange. That call asks the superclass for a new size only when width wrapping is
 * on; otherwise it just marks the view dirty. layoutContent places the logo and text, caps the
 * text width to the room left after the logo, and passes the resulting content width to the
 * superclass. The full, normal and placeholder draw modes all end in the same drawing method.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;

import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;

public class TitleView extends SpecifySizeView {
   /**
    * Single title element; init limits it to one line with an end ellipsis.
    */
   private CanvasTextElement titleTextCanvas = new CanvasTextElement();
   /**
    * Logo rect follows its drawable's own size; when it has a drawable, layoutContent lays out
    * text after it even if the circle logo also has one.
    */
   private CanvasDrawableElement leftLogoCanvas = new CanvasDrawableElement();
   private CanvasDrawableElement leftCricleLogoCanvas = new CanvasDrawableElement();
   /**
    * When true, size changes go through the superclass size request instead of only marking the
    * view dirty; changed only through setWidthWrapContent.
    */
   private boolean widthWrapContent;
   /**
    * Value 1 lifts the left logo 2px above centre; any other value, including the default 0, lifts
    * it 8px.
    */
   private int logoMarginType = 0;

   public TitleView(Context context) {
      super(context);
      this.init();
   }

   public TitleView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   @TargetApi(21)
   public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.init();
   }

   /**
    * Called from every constructor, so each instance starts with all three elements registered and
    * the title limited to one ellipsized line.
    */
   public void init() {
      this.setDrawMode(4);
      this.addDrawElement(this.leftLogoCanvas);
      this.addDrawElement(this.leftCricleLogoCanvas);
      this.addDrawElement(this.titleTextCanvas);
      this.titleTextCanvas.setMaxLines(1);
      this.titleTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
      this.titleTextCanvas.setGravity(7);
   }

   @Override
   public void requestSizeChange() {
      // Without width wrapping no new size is requested; the view is only marked dirty and
      // invalidated.
      if(this.widthWrapContent) {
         super.requestSizeChange();
      } else {
         this.markDirtyAndInvalidate();
      }

   }

   public void setTitleText(CharSequence text) {
      // The same text becomes the content description, so accessibility services read the title.
      this.setContentDescription(text);
      this.titleTextCanvas.setText(text);
      this.requestSizeChange();
   }

   public void setTextSize(int size) {
      this.titleTextCanvas.setTextSize((float)size);
      this.requestSizeChange();
   }

   public void setTitleTextAlpha(int alpha) {
      this.titleTextCanvas.setAlpha(alpha);
      this.requestSizeChange();
   }

   public void setWidthWrapContent(boolean widthWrapContent) {
      this.widthWrapContent = widthWrapContent;
   }

   public CanvasDrawableElement getLeftCricleLogoCanvas() {
      return this.leftCricleLogoCanvas;
   }

   public CanvasDrawableElement getLeftLogoCanvas() {
      return this.leftLogoCanvas;
   }

   public void setLeftCricleLogo(Drawable drawable) {
      // Sizes are read before and after the swap, so a size request is made only when the logo's
      // dimensions change; a replacement of the same size makes no size request here.
      int oldWidth = this.leftCricleLogoCanvas.getDrawableWidth();
      int oldHeight = this.leftCricleLogoCanvas.getDrawableHeight();
      this.leftCricleLogoCanvas.setDrawable(drawable);
      if(oldWidth != this.leftCricleLogoCanvas.getDrawableWidth() || oldHeight != this.leftCricleLogoCanvas.getDrawableHeight()) {
         this.requestSizeChange();
      }

   }

   public void setLeftLogo(Drawable drawable) {
      int oldWidth = this.leftLogoCanvas.getDrawableWidth();
      int oldHeight = this.leftLogoCanvas.getDrawableHeight();
      this.leftLogoCanvas.setDrawable(drawable);
      if(oldWidth != this.leftLogoCanvas.getDrawableWidth() || oldHeight != this.leftLogoCanvas.getDrawableHeight()) {
         this.requestSizeChange();
      }

   }

   /**
    * Size and colour go straight to the element; setTitleText then makes one size request covering
    * all three changes.
    */
   public void setTitleTextAndSize(CharSequence text, float size, int color) {
      this.titleTextCanvas.setTextSize(size);
      this.titleTextCanvas.setTextColor(color);
      this.setTitleText(text);
   }

   public void setLogoMarginType(int logoMarginType) {
      this.logoMarginType = logoMarginType;
   }

   @Override
   protected void onDrawPlaceholder(Canvas canvas) {
      // Text is drawn before both logos, so a logo paints over any text it overlaps.
      this.titleTextCanvas.draw(canvas);
      this.leftLogoCanvas.draw(canvas);
      this.leftCricleLogoCanvas.draw(canvas);
   }

   @Override
   protected void onDrawNormal(Canvas canvas) {
      this.onDrawPlaceholder(canvas);
   }

   @Override
   protected void onDrawFull(Canvas canvas) {
      this.onDrawNormal(canvas);
   }

   @Override
   public void recycle() {
      super.recycle();
      // Clears the text and both logos so a reused view shows nothing from its last binding; the
      // draw mode is set back to the value init uses.
      this.titleTextCanvas.setText((CharSequence)null);
      this.leftLogoCanvas.setDrawable(null);
      this.leftCricleLogoCanvas.setDrawable(null);
      this.setDrawMode(4);
   }

   @Override
   public void layoutContent(int width, int height, boolean changed) {
      // the circle logo is a fixed 80px square, text after any logo starts 12px to its right
      this.leftCricleLogoCanvas.setDesignRect(0, (height - 80) / 2, 80, (height + 80) / 2);
      // Ends as the right edge of the text, and this value, not the offered width, is what the
      // superclass receives.
      int contentWidth;
      // The plain logo takes precedence when both logos have drawables; the circle rect is still
      // set above, but text starts at 92 only when the plain logo is absent.
      if(this.leftLogoCanvas.hasDrawable()) {
         int logoWidth = this.leftLogoCanvas.getDrawableWidth();
         int logoHeight = this.leftLogoCanvas.getDrawableHeight();
         int textLeft = logoWidth + 12;
         // Example: height 60, logo 40 tall, margin type 0: top = (60 - 40) / 2 - 8 = 2 and bottom
         // = (40 + 60) / 2 - 8 = 42, so the logo sits 8px above centre.
         this.leftLogoCanvas.setDesignRect(0, (height - logoHeight) / 2 - (this.logoMarginType == 1 ? 2 : 8), logoWidth, (logoHeight + height) / 2 - (this.logoMarginType == 1 ? 2 : 8));
         // Example: width 300 and a logo 40 wide leave 300 - 40 - 12 = 248px for text, which
         // starts at x = 52.
         int maxTextWidth = width - logoWidth - 12;
         // When the logo takes the whole width or more, the max width is set to -1 instead of a
         // zero or negative cap.
         if(maxTextWidth > 0) {
            this.titleTextCanvas.setMaxWidth(maxTextWidth);
            this.titleTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
         } else {
            this.titleTextCanvas.setMaxWidth(-1);
         }

         int textWidth = this.titleTextCanvas.getTextWidth();
         int textHeight = this.titleTextCanvas.getTextHeight();
         this.titleTextCanvas.setDesignRect(textLeft, (height - textHeight) / 2, textLeft + textWidth, (textHeight + height) / 2);
         contentWidth = textLeft + textWidth;
      } else if(this.leftCricleLogoCanvas.hasDrawable()) {
         // Text starts at 92, the circle logo's 80px plus the 12px gap; e.g. width 300 leaves 300
         // - 92 = 208px for text.
         int maxTextWidth = width - 80 - 12;
         if(maxTextWidth > 0) {
            this.titleTextCanvas.setMaxWidth(maxTextWidth);
            this.titleTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
         } else {
            this.titleTextCanvas.setMaxWidth(-1);
         }

         int textWidth = this.titleTextCanvas.getTextWidth();
         int textHeight = this.titleTextCanvas.getTextHeight();
         this.titleTextCanvas.setDesignRect(92, (height - textHeight) / 2, textWidth + 92, (textHeight + height) / 2);
         contentWidth = 92 + textWidth;
      } else {
         // Without a logo the text may use the full width and starts at x = 0.
         if(width > 0) {
            this.titleTextCanvas.setMaxWidth(width);
            this.titleTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
         } else {
            this.titleTextCanvas.setMaxWidth(-1);
         }

         int textWidth = this.titleTextCanvas.getTextWidth();
         int textHeight = this.titleTextCanvas.getTextHeight();
         this.titleTextCanvas.setDesignRect(0, (height - textHeight) / 2, textWidth, (textHeight + height) / 2);
         contentWidth = textWidth + 0;
      }

      // The superclass gets the laid-out content width rather than the width it was offered.
      super.layoutContent(contentWidth, height, changed);
   }

   @ViewDebug.CapturedViewProperty
   public CharSequence getText() {
      return this.titleTextCanvas.getText();
   }
}
