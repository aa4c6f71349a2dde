/*
 * Lays out a wide text card with a multi-line title on the left and, on the right, an image area
 * with a bottom-left subtitle. It also carries a hidden left selection bar, a play mask and a
 * focus frame around the card. Most rects are fixed in onCreate, while onMeasure sizes the
 * background to the card and the frame beyond it. Focus changes re-run updateSelectedState, which
 * colours the title from isSelected, hides the lottie and the play mask, and shows the left bar
 * only when the card is selected and not dimmed.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import app.shapes.RoundCornerDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * logo文本矩形组件
 */
 public class LogoTextRectW628H156Component extends CPLottieComponent {

     // 背景
     ImageCanvas bgView;
     // 左侧选中条
     ImageCanvas leftBarView;
     // mask
     ImageCanvas maskView;
     // 焦点图
     ImageCanvas focusImageView;
     // 聚焦背景
     ImageCanvas focusBgView;
     // 主标题
     TextCanvas titleView;
     // 副标题
     TextCanvas subtitleView;
     // 聚焦边框
     ImageCanvas focusShadowView;

     /**
      * A separate rounded drawable per instance, used as the background behind the image area.
      */
     private RoundCornerDrawable focusDrawable = new RoundCornerDrawable();

     // 焦点
     private boolean isSelected = false;
     // 遮罩
     private boolean isDimmed = false;

     //覆盖完所有reset接口
     @Override
     protected void onReset() {
         super.onReset();
         // Both flags return to false, so a recycled card starts unselected and without a bar.
         isSelected = false;
         isDimmed = false;
     }

     // 初始化模板，定义模板所有控件、参数、属性等
     @Override
     public void onCreate() {
         super.onCreate();
         //添加view元素
         addElement(bgView, titleView, focusBgView, focusShadowView, focusImageView, leftBarView, maskView, subtitleView);
         setFocusedElement(focusShadowView);

         // The image and focus background share this 192 by 108 area. The subtitle rect set below,
         // (420, 24) to (604, 128), lies inside it, so the subtitle sits over the lower left of
         // the image.
         focusImageView.setDesignRect(412, 24, 412 + 192, 24 + 108);
         focusBgView.setDesignRect(412, 24, 412 + 192, 24 + 108);

         //左条
         leftBarView.setDesignRect(0, 0, 6, 156);
         leftBarView.setRoundRadius(AutoDesignUtils.designpx2px(4f));
         leftBarView.setRoundType(RoundType.LEFT);
         leftBarView.setVisible(false);
         leftBarView.setDrawable(loadDrawable(R.drawable.bg_video_feed_selected));

         //聚焦背景
         focusBgView.setDrawable(focusDrawable);

         bgView.setDrawable(DrawableGetter.getDrawable(R.drawable.transparent_90));
         bgView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
         bgView.setRoundType(RoundType.ALL);

         focusImageView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
         focusImageView.setRoundType(RoundType.ALL);

         focusShadowView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

         //遮罩
         maskView.setDesignRect(536, 96, 536 + 92, 96 + 92);

         //主标题
         titleView.setDesignRect(24, 24, 24 + 370, 24 + 108);
         titleView.setTextSize(28);
         titleView.setMaxWidth(370);
         titleView.setGravity(19); //left|center_vertical
         titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
         titleView.setEllipsize(TextUtils.TruncateAt.END);
         titleView.setMaxLines(3);

         //副标题
         subtitleView.setDesignRect(420, 24, 420 + 184, 24 + 104);
         subtitleView.setTextSize(24);
         subtitleView.setMaxWidth(370);
         subtitleView.setGravity(0x53); //left|bottom
         subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
         subtitleView.setEllipsize(TextUtils.TruncateAt.END);
         subtitleView.setMaxLines(1);
     }

     public void setPlayingIconVisible(boolean flag) {
         maskView.setVisible(flag);
     }

     /**
      * The result depends on isSelected and isDimmed. A selected, dimmed card gets the orange
      * title colour but no left bar. A selected card that is not dimmed gets both.
      */
     private void updateSelectedState(boolean needFocus){
         if (isSelected) {
             titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
         } else {
             titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
         }
         // Every focus change hides the lottie and the play mask, so setPlayingIconVisible must be
         // called again afterwards to show the mask.
         lottieDrawable.setVisible(false);

         setPlayingIconVisible(false);
         leftBarView.setVisible(isSelected?(!isDimmed):false);
     }

     //绑定各元素的位置
     @Override
     protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutHolder) {
         super.onMeasure(l, t, changed, layoutHolder);

         final int w = getDesignWidth();
         final int h = getDesignHeight();
         // The background fills the card. The frame set next reaches 60 past each edge, so a 628
         // by 156 card gets a 748 by 276 frame.
         bgView.setDesignRect(0, 0, w, h);

         //聚焦边框
         focusShadowView.setDesignRect(-60, -60, w + 60, h + 60);
     }

     @Override
     public void onFocusChanged(boolean hasFocus) {
         super.onFocusChanged(hasFocus);

         if (TVCommonLog.isDebug()){
             TVCommonLog.i("LogoTextRectW628H156View","onFocusChanged gainFocus="+hasFocus + ", isFocused()="+isFocused());
         }

         updateSelectedState(isFocused());

         // Where ClipUtils reports clip-path errors, clipping of the background and frame is
         // switched off while focused and back on when focus leaves.
         if (ClipUtils.isClipPathError()){
             bgView.setClipEnabled(!hasFocus);
             focusShadowView.setClipEnabled(!hasFocus);
         }
     }
 }
