/*
 * Draws a square logo tile with a grey background, a focus background, normal and focus logos, a
 * lottie layer and a one-line bold caption under the logo. onMeasure positions every element from
 * the design size. It centres a 64 by 64 logo when the last logo setter passed the centre flag,
 * and otherwise stretches the logo over the tile. The caption is centred horizontally from y 116.
 * With a positive textMargin, gaining focus switches the caption to a marquee after 500 ms, and
 * losing focus cancels that and restores the end ellipsis.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;

import app.ui.text.ImageComponent;

/**
 * logo文本组件
 */
 public class LogoTextW182H182RectComponent extends CPBaseLogoTextAnimationRectComponent {
     private boolean isCenterLogo;
     // Focused background; the base class holds no focus background element, so this component
     // creates its own in onCreate.
     private ImageComponent focusBgCanvas;
     // Side margin of the text; nothing in this tree sets it yet, so it stays 0: the text stays
     // centred with an END ellipsis and focus starts no marquee.
     private int textMargin;
     /**
      * Posted on focus gain and removed on focus loss, so focus that leaves within 500 ms never
      * starts the marquee.
      */
     private Runnable marqueeRunnable = new Runnable() {
         @Override
         public void run() {
             textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
         }
     };

     @Override
     public void onCreate() {
         super.onCreate();
         focusBgCanvas = ImageComponent.create();

         addElement(backgroundImage, focusBgCanvas, logoImage, focusLogoImage, lottieDrawable, textView);
         setFocusedElement(focusBgCanvas, focusLogoImage);

         setNormalElement(backgroundImage);

         backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
         focusBgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));

         textView.setTextSize(26);
         textView.setFakeBold(true);
         textView.setTextColor(DrawableGetter.getColor(R.color.color_main_text_normal));
         textView.setEllipsize(TextUtils.TruncateAt.END);
         textView.setMarqueeRepeat(-1);
         textView.setMaxLines(1);
     }

     @Override
     protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutHolder) {
         super.onMeasure(l, t, changed, layoutHolder);

         int w = getDesignWidth();
         int h = getDesignHeight();

         // The background and focus background reach 20 design pixels beyond each edge of the
         // tile.
         backgroundImage.setVisibleBounds(-20, -20, w + 20, h + 20);
         if (isCenterLogo) {
            // Example: w 182 gives left 59 and right 123, a 64-pixel square from y 36 to 100.
            int logoLeft = (w - 64) / 2;
            int logoRight = (w + 64) / 2;
            logoImage.setVisibleBounds(logoLeft, 36, logoRight, 100);
            focusLogoImage.setVisibleBounds(logoLeft, 36, logoRight, 100);
        } else {
             logoImage.setVisibleBounds(0, 0, w, h);
             focusLogoImage.setVisibleBounds(0, 0, w, h);
        }
         focusBgCanvas.setVisibleBounds(-20, -20, w + 20, h + 20);
         lottieDrawable.setVisibleBounds(0, 0, w, h);

         setProgress(0.45F);

         // Uses the caption's current measured width. Example: w 182 with text width 120 gives a
         // left of 31 and bounds from 31 to 151. A caption wider than the tile gives a negative
         // left, which is raised to textMargin.
         int textW =  textView.getWidthDesign();
         int textH = textView.getHeightDesign();
         int textLeft = (w - textW) / 2;
         textLeft = textLeft < textMargin ? textMargin : textLeft;

         // With textMargin 0 the caption may take the full tile width.
         textView.setMaxWidth(w - textMargin * 2);
         textView.setVisibleBounds(textLeft, 116, w - textLeft, 116 + textH);
     }

     @Override
     protected void onReset() {
         super.onReset();
         textMargin = 0;
         // Resets the centre flag, so a recycled tile stretches its logo until a setter passes
         // true.
         isCenterLogo = false;
     }

     @Override
     public void onFocusChanged(boolean gainFocus) {
         super.onFocusChanged(gainFocus);

         if (textMargin >0 && gainFocus){
             MainThreadUtils.postDelayed(marqueeRunnable, 500);
         } else if (textMargin >0) {
             MainThreadUtils.removeCallbacks(marqueeRunnable);
             textView.setEllipsize(TextUtils.TruncateAt.END);
         }
     }

     @Override
     public void setLogoResource(int texId, boolean isc) {
         // Each logo setter records the centre flag. The last call wins, and onMeasure reads it at
         // the next layout.
         isCenterLogo = isc;
         super.setLogoResource(texId, isc);
     }

     @Override
     public void setFocusLogoResource(int texId, boolean isc) {
         isCenterLogo = isc;
         super.setFocusLogoResource(texId, isc);
     }

     @Override
     public void setLogoDrawable(Drawable drawable, boolean isc) {
         isCenterLogo = isc;
         super.setLogoDrawable(drawable, isc);
     }

     public void setFocusLogoDrawable(Drawable drawable, boolean isc) {
         isCenterLogo = isc;
         super.setFocusLogoDrawable(drawable);

         // A null focus logo keeps the normal logo registered as a normal element; a real focus
         // logo registers it as the unfocus element instead.
         if (drawable == null) {
             setNormalElement(logoImage);
         } else {
            setUnFocusElement(logoImage);
         }
     }

     public void setFocusBgDrawable(Drawable drawable) {
         focusBgCanvas.setDrawable(drawable);
     }
 }
