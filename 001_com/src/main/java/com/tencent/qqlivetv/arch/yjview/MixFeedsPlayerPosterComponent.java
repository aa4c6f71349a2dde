/*
 * Draws a feed player poster with a title bar at the top, play-state icons in the centre and an
 * optional bottom text bar. Most setters change a flag and call markDirty, which sets needsRefresh
 * and invalidates. onPreDraw then runs updateViews, which derives every element's visibility from
 * the flags, the poster drawable and whether the item is focused or active. onMeasure positions
 * elements from the design size, and changes to the bottom bar, the focus feedback or the texts
 * also request layout. onReset returns every flag to its initial value, so a recycled item starts
 * with the background shown and everything else off.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;

 public class MixFeedsPlayerPosterComponent extends CPLottieComponent {

     // 海报背背景
     ImageCanvas defaultBgView;
     ImageCanvas blackMaskView;

     // 海报
     ImageCanvas posterView;
     //主标题
     TextCanvas titleTextView;
     //跑马灯标题
     TextCanvas marqueeTextView;
     ImageCanvas titleMaskView;
     //聚焦符号
     ImageCanvas unfocusIconView;
     ImageCanvas focusedIconView;
     TextCanvas primaryTextView;
     TextCanvas secondaryTextView;
     //底部黑色遮罩
     ImageCanvas bottomLayoutView;

     private boolean showBg = true;
     /**
      * While false, updateFocusIcons hides the lottie and lets the focus icons show; while true,
      * the reverse holds.
      */
     private boolean isFrameHidden = false;
     /**
      * Checked in onPreDraw after a refresh to request one extra layout.
      */
     private boolean pendingLayout = false;
     private boolean isTitleShown = false;
     /**
      * Once set, this flag stays true until onReset, even if a later poster matches the item's
      * shape.
      */
     private boolean isAspectMismatch = false;
     //是否激活状态（对标focus状态）
     private boolean isActive = false;
     private boolean isMarqueeEnabled = false;
     private boolean isFocusFeedbackOn = false; // 焦点移入移出图标显示状态
     private boolean isBottomVisible = false; // 底部浮层显示
     /**
      * Collects any number of changes between frames, so onPreDraw runs one update for all of
      * them.
      */
     private boolean needsRefresh = false; // view需要刷新

     //覆盖完所有reset接口
     @Override
     protected void onReset() {
         super.onReset();
         showBg = true;
         isFrameHidden = false;
         pendingLayout = false;
         isTitleShown = false;
         isAspectMismatch = false;
         isActive = false;
         isMarqueeEnabled = false;
         isFocusFeedbackOn = false;
         isBottomVisible = false;
         needsRefresh = false;
     }

     // 初始化模板，定义模板所有控件、参数、属性等
     @Override
     public void onCreate() {
         super.onCreate();
         //添加view元素
         addElement(blackMaskView, posterView, defaultBgView, lottieDrawable, focusedIconView, unfocusIconView,
                 bottomLayoutView, secondaryTextView, primaryTextView, titleMaskView, marqueeTextView, titleTextView);
         posterView.setScaleEnabled(true);

         focusedIconView.setDrawable(DrawableGetter.getDrawable(R.drawable.icon_video_feeds_player_focused));
         unfocusIconView.setDrawable(DrawableGetter.getDrawable(R.drawable.icon_video_feeds_player_unfocus));
         bottomLayoutView.setDrawable(DrawableGetter.getDrawable(R.drawable.small_view_bottom_layout_bg));

         primaryTextView.setTextSize(28);
         primaryTextView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
         primaryTextView.setMaxLines(1);
         primaryTextView.setEllipsize(TextUtils.TruncateAt.END);
         primaryTextView.setGravity(Gravity.END);

         secondaryTextView.setTextSize(28);
         secondaryTextView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
         secondaryTextView.setMaxLines(1);
         secondaryTextView.setEllipsize(TextUtils.TruncateAt.END);
         secondaryTextView.setGravity(Gravity.END);

         blackMaskView.setDrawable(DrawableGetter.getDrawable(R.color.black));

         defaultBgView.setDrawable(DrawableGetter.getDrawableMutable(
                 R.drawable.bg_video_feeds_default_color_black));

         //主标题
         titleTextView.setMaxLines(1);
         titleTextView.setTextSize(36);
         titleTextView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
         titleTextView.setEllipsize(TextUtils.TruncateAt.END);
         titleTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

         titleMaskView.setDrawable(DrawableGetter.getDrawable(R.drawable.mask_mixfeeds_main_title));

         //跑马灯
         marqueeTextView.setMaxLines(1);
         marqueeTextView.setTextSize(36);
         marqueeTextView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
         marqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
         marqueeTextView.setMarqueeRepeat(-1);
         marqueeTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
     }

     public void setPosterDrawable(Drawable d) {
         //高宽比对齐
         if (d != null) {
             // Ratios are width over height, and the item ratio uses the last measured design
             // size. Example: a 1280 by 720 image gives 1.78 and a 640 by 480 item gives 1.33, a
             // gap of 0.45, so the black mask turns on. A 1920 by 1080 image on a 1280 by 720 item
             // gives a gap of 0 and leaves the flag unchanged.
             float wScale = (1.f * d.getIntrinsicWidth()) / d.getIntrinsicHeight();
             float hScale = (1.f * getDesignWidth()) / getDesignHeight();
             if (Math.abs(wScale - hScale) > 0.1f){
                 isAspectMismatch = true;
             }
         }
         posterView.setDrawable(d);
         markDirty();
     }

     public void setTitle(String title) {
         // The same text also becomes the content description and the marquee text;
         // updateTitleViews decides which of the two title canvases shows.
         setContentDescription(title);
         titleTextView.setText(title);
         marqueeTextView.setText(title);
     }

    //绑定各元素的位置
     @Override
     protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutHolder) {
         super.onMeasure(l, t, changed, layoutHolder);
         final int itemWidth = getDesignWidth();
         final int itemHeight = getDesignHeight();

         defaultBgView.setDesignRect(0, 0, itemWidth, itemHeight);
         blackMaskView.setDesignRect(0, 0, itemWidth, itemHeight);
         posterView.setDesignRect(0, 0, itemWidth, itemHeight);
         // A fixed 100-pixel square centred at (537, 302); it matches the item centre only for a
         // 1074 by 604 item.
         lottieDrawable.setDesignRect(487, 252, 587, 352);

         // The title and marquee share this 80-pixel top strip, which the title mask covers.
         titleMaskView.setDesignRect(0, 0, itemWidth, 80);
         titleTextView.setDesignRect(20, 0,itemWidth-40, 80);
         titleTextView.setMaxWidth(itemWidth-50);

         marqueeTextView.setDesignRect(20, 0,itemWidth-40, 80);
         marqueeTextView.setMaxWidth(itemWidth-50);
         // The shifts halve the sums. For a 1074 by 604 item, the 160-pixel icons span (457, 222)
         // to (617, 382).
         focusedIconView.setDesignRect((itemWidth-160) >> 1, (itemHeight-160) >> 1, (itemWidth+160) >> 1, (itemHeight+160) >> 1);
         unfocusIconView.setDesignRect((itemWidth-160) >> 1, (itemHeight-160) >> 1, (itemWidth+160) >> 1, (itemHeight+160) >> 1);

         bottomLayoutView.setDesignRect(0, itemHeight-80, itemWidth, itemHeight);

         //文本区域左右边距20px
         int primaryC = primaryTextView.getTextHeight();
         int secondaryC = secondaryTextView.getTextHeight();
         primaryTextView.setMaxWidth(itemWidth-40);
         secondaryTextView.setMaxWidth(itemWidth-40);
         // Bottom edges sit 18 pixels above the item bottom, and tops are raised by each text's
         // current height. Example: a height of 604 with a text height of 40 gives 546 to 586.
         // setTexts requests layout so that new heights are picked up.
         primaryTextView.setDesignRect(20, itemHeight-primaryC-18, itemWidth-20, itemHeight-18);
         secondaryTextView.setDesignRect(20, itemHeight-secondaryC-18, itemWidth-20, itemHeight-18);

     }

     public void setPosterAlpha(int a) {
         posterView.setAlpha(a);
     }

     public void showBackground() {
         if (!showBg) {
             showBg = true;
             markDirty();
         }
     }

     public void showTitle() {
         if (!isTitleShown) {
             isTitleShown = true;
             markDirty();
         }
     }

     public void hideTitle() {
         if (isTitleShown) {
             isTitleShown = false;
             markDirty();
         }
     }

     public void setFocusFeedback(boolean feedback) {
         // Only a real change triggers a layout and a refresh.
         if (isFocusFeedbackOn != feedback){
             isFocusFeedbackOn = feedback;
             requestLayout();
             markDirty();
         }
     }

     public void setBottomVisible(boolean visible) {
         if (isBottomVisible != visible){
             isBottomVisible = visible;
             requestLayout();
             markDirty();
         }
     }

     /**
      * Comparing with TextUtils.equals means setting the same text again does nothing. A change
      * only requests layout; visibility is still decided by isBottomVisible and focus.
      */
     public void setTexts(CharSequence p, CharSequence s) {
         boolean dirty = false;
         if (!TextUtils.equals(p, primaryTextView.getText())){
             primaryTextView.setText(p);
             dirty = true;
         }
         if (!TextUtils.equals(s, secondaryTextView.getText())){
             secondaryTextView.setText(s);
             dirty = true;
         }

         if (dirty){
             requestLayout();
         }
     }

     /**
      * Active counts the same as focus for the icons and the bottom texts, so an item can look
      * focused without holding focus.
      */
     public boolean isFocusedOrActive() {
         return isActiveState() || isFocused();
     }

     public boolean isActiveState() {
         return isActive;
     }

     public void setActive(boolean flag) {
         if (isActive != flag){
             isActive = flag;
             markDirty();
         }
     }

     public void setMarqueeEnabled(boolean flag) {
         if (isMarqueeEnabled != flag){
             isMarqueeEnabled = flag;
             markDirty();
         }
     }

     @Override
     public void onFocusChanged(boolean hasFocus) {
         super.onFocusChanged(hasFocus);

         // Focus changes alter icon and text visibility, so the views are refreshed.
         markDirty();
     }

     // view变化标志位
     private void markDirty(){
         needsRefresh = true;
         invalidate();
     }

     @Override
     public void onPreDraw() {
         super.onPreDraw();
         // The flag is cleared here, so several setter calls in one frame lead to a single
         // updateViews.
         if (needsRefresh) {
             needsRefresh = false;
             updateViews();
             if (pendingLayout) {
                 pendingLayout = false;
                 requestLayout();
             }
         }
     }

     private void updateViews() {
         updateBg();
         updateFocusIcons();
         updateTexts();
         updateTitleViews();
     }

     private void updateBg() {
         // Example with showBg true: with no poster, the default background shows. A poster with a
         // mismatched shape shows together with the black mask, and a matching poster shows alone.
         defaultBgView.setVisible(showBg && !posterView.hasDrawable());
         blackMaskView.setVisible(showBg && posterView.hasDrawable() && isAspectMismatch);
         posterView.setVisible(showBg);
     }

     private void updateFocusIcons() {
         boolean isFocused = isFocusedOrActive();
         // The lottie and the focus icons never show together. The icons need focus feedback on,
         // and being focused or active picks the focused icon over the unfocused one.
         lottieDrawable.setVisible(isFrameHidden);
         focusedIconView.setVisible(!isFrameHidden && isFocusFeedbackOn && isFocused);
         unfocusIconView.setVisible(!isFrameHidden && isFocusFeedbackOn && !isFocused);
     }

     private void updateTexts() {
         boolean isFocused = isFocusedOrActive();
         // The bar swaps its texts by state: primary while idle, secondary while focused or
         // active, and neither while the bar is hidden.
         bottomLayoutView.setVisible(isBottomVisible);
         secondaryTextView.setVisible(isBottomVisible && isFocused);
         primaryTextView.setVisible(isBottomVisible && !isFocused);
     }

     private void updateTitleViews() {
         titleMaskView.setVisible(isTitleShown);
         // The marquee and the static title occupy the same rect; isMarqueeEnabled picks which one
         // shows under the mask.
         marqueeTextView.setVisible(isTitleShown && isMarqueeEnabled);
         titleTextView.setVisible(isTitleShown && !isMarqueeEnabled);
     }
 }
