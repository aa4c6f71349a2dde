/*
 * Draws a video feed poster: a background (a supplied drawable, optionally over a base layer, or
 * else a default picture), a focus shadow while focused, and a centred play indicator. The
 * indicator is the inherited playIconView while the inherited lottieDrawable is animating;
 * otherwise it is a focused or normal picture, depending on focus. setBgDrawable compares the
 * drawable's aspect ratio with the view's and turns the base layer on when they differ by more
 * than 0.1. The show/hide and enable/disable pairs invalidate only when their flag actually
 * changes.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.util.DrawableGetter;

public class VideoFeedsPlayerPosterView extends LottieSpecifySizeView {
   private final CanvasDrawableElement backgroundPicCanvas = new CanvasDrawableElement();
   private final CanvasDrawableElement baseCanvas = new CanvasDrawableElement();
   private final CanvasDrawableElement bgDrawableCanvas = new CanvasDrawableElement();
   private final CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
   private final CanvasDrawableElement normalPicCanvas = new CanvasDrawableElement();
   private final CanvasDrawableElement focusedPicCanvas = new CanvasDrawableElement();
   /**
    * When set, getFocusedRect reports this rect instead of the view's own.
    */
   private Rect expectedFocusedRect;
   /**
    * Decided by setBgDrawable; it matters only while a supplied background drawable is present.
    */
   private boolean needBaseCanvas = false;
   /**
    * When false, neither the play icon nor the focused or normal picture is drawn.
    */
   private boolean focusPicsEnabled = true;
   /**
    * When false, no background layer of any kind is drawn.
    */
   private boolean backgroundVisible = true;

   public VideoFeedsPlayerPosterView(Context context) {
      super(context);
      this.init();
   }

   public VideoFeedsPlayerPosterView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   public VideoFeedsPlayerPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   @TargetApi(21)
   public VideoFeedsPlayerPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.init();
   }

   private void init() {
      this.addDrawElement(this.backgroundPicCanvas);
      this.addDrawElement(this.baseCanvas);
      this.addDrawElement(this.bgDrawableCanvas);
      this.addDrawElement(this.focusShadowCanvas);
      this.addDrawElement(this.normalPicCanvas);
      this.addDrawElement(this.focusedPicCanvas);
      this.bgDrawableCanvas.setKeepAspectRatio(true);
      this.backgroundPicCanvas.setDrawable(DrawableGetter.getDrawable(2131034317));
      this.focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
      this.focusedPicCanvas.setDrawable(DrawableGetter.getDrawable(2131165606));
      this.normalPicCanvas.setDrawable(DrawableGetter.getDrawable(2131165607));
   }

   @Override
   public void layoutContent(int width, int height, boolean changed) {
      // The superclass lays out first, and the rects below are set after it.
      super.layoutContent(width, height, changed);
      this.backgroundPicCanvas.setDesignRect(0, 0, width, height);
      this.baseCanvas.setDesignRect(0, 0, width, height);
      this.bgDrawableCanvas.setDesignRect(0, 0, width, height);
      // The shadow overhangs every edge by 60px.
      this.focusShadowCanvas.setDesignRect(-60, -60, width + 60, height + 60);
      // Fixed coordinates whatever the size: a 100px icon square at (487, 252) sits inside a 200px
      // picture square at (437, 202), both centred on (537, 302).
      this.playIconView.setDesignRect(487, 252, 587, 352);
      this.focusedPicCanvas.setDesignRect(437, 202, 637, 402);
      this.normalPicCanvas.setDesignRect(437, 202, 637, 402);
   }

   @Override
   public void updateContentSize(int width, int height) {
      // Only the default background rect follows content size updates; the other rects wait for
      // layoutContent.
      super.updateContentSize(width, height);
      this.backgroundPicCanvas.setDesignRect(0, 0, width, height);
   }

   @Override
   protected void onDrawPlaceholder(Canvas canvas) {
      // The placeholder shows only the default background picture.
      this.backgroundPicCanvas.draw(canvas);
   }

   @Override
   protected void onDrawNormal(Canvas canvas) {
      this.onDrawFull(canvas);
   }

   @Override
   protected void onDrawFull(Canvas canvas) {
      // A supplied background replaces the default picture; the base layer goes under it only when
      // setBgDrawable found an aspect mismatch.
      if(this.backgroundVisible) {
         if(this.bgDrawableCanvas.hasDrawable()) {
            if(this.needBaseCanvas) {
               this.baseCanvas.draw(canvas);
            }

            this.bgDrawableCanvas.draw(canvas);
         } else {
            this.backgroundPicCanvas.draw(canvas);
         }
      }

      if(this.isFocused()) {
         this.focusShadowCanvas.draw(canvas);
      }

      if(this.focusPicsEnabled) {
         // A running animation takes precedence over focus: e.g. an item that is focused and
         // animating draws only the play icon.
         if(this.lottieDrawable.isAnimating()) {
            this.playIconView.draw(canvas);
         } else if(this.isFocused()) {
            this.focusedPicCanvas.draw(canvas);
         } else {
            this.normalPicCanvas.draw(canvas);
         }
      }

   }

   @Override
   public void getFocusedRect(Rect rect) {
      Rect focusedRect = this.expectedFocusedRect;
      if(focusedRect != null) {
         // Rect.set copies the values into the caller's rect, so the caller cannot change the
         // stored override through it.
         rect.set(focusedRect);
      } else {
         super.getFocusedRect(rect);
      }

   }

   /**
    * Stored by reference, so later changes to the passed rect change what getFocusedRect reports.
    */
   public void setExpectedFocusedRect(Rect rect) {
      this.expectedFocusedRect = rect;
   }

   @Override
   public void recycle() {
      super.recycle();
      // Recycling keeps aspect keeping on, as init turned it on, so a reused view scales its
      // background preserving aspect ratio.
      this.bgDrawableCanvas.setKeepAspectRatio(true);
      // Clears the supplied background and base layer so draws fall back to the default picture;
      // the focus-picture and background-visibility flags keep their values.
      this.bgDrawableCanvas.setDrawable(null);
      this.baseCanvas.setDrawable(null);
      this.needBaseCanvas = false;
   }

   public void enableFocusPics() {
      if(!this.focusPicsEnabled) {
         this.focusPicsEnabled = true;
         this.invalidate();
      }

   }

   public void disableFocusPics() {
      if(this.focusPicsEnabled) {
         this.focusPicsEnabled = false;
         this.invalidate();
      }

   }

   public CanvasDrawableElement getBackgroundPicCanvas() {
      return this.backgroundPicCanvas;
   }

   public void hideBackground() {
      if(this.backgroundVisible) {
         this.backgroundVisible = false;
         this.invalidate();
      }

   }

   public void showBackground() {
      if(!this.backgroundVisible) {
         this.backgroundVisible = true;
         this.invalidate();
      }

   }

   /**
    * Stores the base-layer drawable without invalidating; it is drawn only when needBaseCanvas is
    * set.
    */
   public void setBaseCanvasDrawable(Drawable drawable) {
      this.baseCanvas.setDrawable(drawable);
   }

   public void setBgDrawable(Drawable drawable) {
      // the base canvas is drawn under backgrounds whose aspect ratio differs from the view's
      if(drawable != null) {
         // Example: a 1920x1080 drawable (1.778) in a 1000x1000 view (1.0) differs by 0.778, so
         // the base layer is drawn; a null drawable leaves the previous flag as it is.
         float aspectDiff = (float)drawable.getIntrinsicWidth() * 1.0F / (float)drawable.getIntrinsicHeight() - (float)this.getWidth() * 1.0F / (float)this.getHeight();
         // The flag is set or cleared here for each new drawable, and recycle also resets it.
         this.needBaseCanvas = Math.abs(aspectDiff) > 0.1F;
      }

      // The drawable is stored even when null, after the flag check, and the view is then marked
      // dirty.
      this.bgDrawableCanvas.setDrawable(drawable);
      this.markDirtyAndInvalidate();
   }
}
