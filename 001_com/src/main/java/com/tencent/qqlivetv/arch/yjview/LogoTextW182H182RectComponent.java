package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;

/**
 * logo文本组件
 */
 public class LogoTextW182H182RectComponent extends CPBaseLogoTextAnimationRectComponent {
     private boolean isCenterLogo;
     private Runnable marqueeRunnable = new Runnable() {
         @Override
         public void run() {
             // Switched to marquee only after the focus delay; onFocusChanged restores END on
             // focus loss.
             textCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
         }
     };

     @Override
     public void onCreate() {
         super.onCreate();

         addElement(backgroundCanvas, focusBgCanvas, logoCanvas, focusLogoCanvas, lottieCanvas, textCanvas);
         setFocusElementPair(focusBgCanvas, focusLogoCanvas);

         setCommonElement(backgroundCanvas);

         ((ImageCanvas)backgroundCanvas).setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
         focusBgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));

         textCanvas.setTextSize(26);
         textCanvas.setFakeBold(true);
         textCanvas.setTextColor(DrawableGetter.getColor(R.color.color_main_text_normal));
         textCanvas.setEllipsize(TextUtils.TruncateAt.END);
         textCanvas.setMarqueeRepeat(-1);
         textCanvas.setMaxLines(1);
     }

     @Override
     protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutHolder) {
         super.onMeasure(l, t, changed, layoutHolder);

         int w = getDesignWidth();
         int h = getDesignHeight();

         backgroundCanvas.setDesignRect(-20, -20, w + 20, h + 20);
         if (isCenterLogo) {
            // Centers a 64x64 logo at y 36..100; e.g. w=182 gives left 59 and right 123.
            int logoLeft = (w - 64) / 2;
            int logoRight = (w + 64) / 2;
            logoCanvas.setDesignRect(logoLeft, 36, logoRight, 100);
            focusLogoCanvas.setDesignRect(logoLeft, 36, logoRight, 100);
        } else {
             logoCanvas.setDesignRect(0, 0, w, h);
             focusLogoCanvas.setDesignRect(0, 0, w, h);
        }
         focusBgCanvas.setDesignRect(-20, -20, w + 20, h + 20);
         lottieCanvas.setDesignRect(0, 0, w, h);

         setScaleRatio(0.45F);

         int textW =  textCanvas.getTextWidth();
         int textH = textCanvas.getTextHeight();
         int textLeft = (w - textW) / 2;
         // The left edge never goes under textMargin; the text rect is symmetric, so the right
         // edge is w-textLeft.
         textLeft = textLeft < textMargin ? textMargin : textLeft;

         textCanvas.setMaxWidth(w - textMargin * 2);
         textCanvas.setDesignRect(textLeft, 116, w - textLeft, 116 + textH);
     }

     @Override
     protected void onReset() {
         super.onReset();
         textMargin = 0;
         isCenterLogo = false;
     }

     @Override
     public void onFocusChanged(boolean gainFocus) {
         super.onFocusChanged(gainFocus);

         // Marquee starts 500ms after gaining focus, and only when textMargin is positive;
         // otherwise focus changes leave the ellipsize alone.
         if (textMargin >0 && gainFocus){
             MainThreadUtils.postDelayed(marqueeRunnable, 500);
         } else if (textMargin >0) {
             MainThreadUtils.removeCallbacks(marqueeRunnable);
             textCanvas.setEllipsize(TextUtils.TruncateAt.END);
         }
     }

     @Override
     public void setLogoTexture(int texId, boolean isc) {
         isCenterLogo = isc;
         super.setLogoTexture(texId, isc);
     }

     @Override
     public void setFocusLogoTexture(int texId, boolean isc) {
         isCenterLogo = isc;
         super.setFocusLogoTexture(texId, isc);
     }

     @Override
     public void setLogoDrawable(Drawable drawable, boolean isc) {
         isCenterLogo = isc;
         super.setLogoDrawable(drawable, isc);
     }

     @Override
     public void setFocusLogoDrawable(Drawable drawable, boolean isc) {
         isCenterLogo = isc;
         super.setFocusLogoDrawable(drawable, isc);

         // Without a focused logo, the normal logo stays visible in both states; with one, it
         // hides on focus.
         if (drawable == null) {
             setCommonElement(logoCanvas);
         } else {
            setUnFocusElement(logoCanvas);
         }
     }

     @Override
     public void setFocusBgDrawable(Drawable drawable) {
         focusBgCanvas.setDrawable(drawable);
     }
 }
