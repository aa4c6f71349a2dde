/*
 * Draws an embedded poster card from a background image, a frame image and a flat tinted panel,
 * all rounded by the design border width. onCreateBackground builds a tinted default background
 * canvas, and layoutBackground stretches it over the whole card. layoutChildren positions the
 * background, frame and panel only in layouts whose measure pass reported a change. Each setter
 * hides its colour fallback once an image is supplied: a background drawable hides the default
 * background canvas, and a frame drawable hides the tinted panel.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

 public class ChildEmbedPosterW852H248Component extends TVBaseComponent {

     // 背景
     ImageCanvas bgView;
     // 边框
     ImageCanvas shadowView;
     // 海报
     ColorCanvas posterView;
     // 默认背景: shown while no background image is set
     ColorCanvas backgroundCanvas;

     private boolean hasFocus = false;

     @Override
     public void onCreate() {
         super.onCreate();
         addElement(bgView, posterView, shadowView);
         setNormalElement(bgView);
         setFocusedElement(posterView, shadowView);

         posterView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
         posterView.setCornerType(RoundType.ALL);
         posterView.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));

         bgView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
         bgView.setCornerType(RoundType.ALL);

         shadowView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
         shadowView.setCornerType(RoundType.ALL);
     }

     @Override
     protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutHolder) {
         // The changed flag is stored as the focus state; layoutChildren lays out the child views
         // only when it was true.
         hasFocus = changed;
         super.onMeasure(l, t, changed, layoutHolder);
     }

     @Override
     protected void layoutBackground() {
         super.layoutBackground();
         int myWidth = getDesignWidth();
         int myHeight = getDesignHeight();
         //排布
         backgroundCanvas.setDesignRect(0, 0, myWidth, myHeight);
     }

     @Override
     public void layoutChildren() {
         super.layoutChildren();
         int myWidth = getDesignWidth();
         int myHeight = getDesignHeight();
         if (hasFocus){
             layoutViews(myWidth, myHeight);
         }
     }

     private void layoutViews(int myWidth, int myHeight){
         //聚焦模式排布
         bgView.setDesignRect(0, 0, myWidth, myHeight);
         // Fixed rect of 936 by 316 design pixels starting 40 left of and 44 above the origin. On
         // an 852 by 248 card it overhangs 44 on the right and 24 below.
         shadowView.setDesignRect(-40, -44, 896, 272);
         // The panel copies the frame's rect, so it must be set after the frame. Placing it before
         // the frame's setDesignRect would copy the frame's previous bounds.
         posterView.setDesignRect(shadowView.getDesignLeft(), shadowView.getDesignTop(), shadowView.getDesignRight(), shadowView.getDesignBottom());
     }

     @Override
     protected void onReset() {
         super.onReset();
         posterView.setVisible(true);
         // Cleared so that a recycled card does not position its children until onMeasure sees the
         // changed flag again.
         hasFocus = false;
     }

     @Override
     protected void onCreateBackground() {
         backgroundCanvas = ColorCanvas.obtain();

         ColorCanvas h = this.backgroundCanvas;
         h.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
         h.setCornerType(RoundType.ALL);
         h.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));

         addElement(h);
         setEasyDrawElement(h);
         setNormalElement(h);
     }

     public ImageCanvas getBgView() {
         return bgView;
     }

     public ImageCanvas getShadowView(){
         return shadowView;
     }

     public void setBgDrawable(Drawable d) {
         bgView.setDrawable(d);
         // A null drawable brings back the default background canvas; any other drawable hides it.
         backgroundCanvas.setVisible(d == null);
     }

     public void setShadowDrawable(Drawable d) {
         shadowView.setDrawable(d);
         // A null frame drawable shows the tinted panel in its place; onReset also makes the panel
         // visible again.
         posterView.setVisible(d == null);
     }
 }
