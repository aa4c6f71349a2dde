/*
 * Builds a full-screen QR code panel over a parent view group and, when the creative has two or
 * more QR entries, rotates a brand label with a cross-fade. attachToParent reads the parent size,
 * adds this view, creates each child once and starts loading the QR image, which is either
 * generated from a link or downloaded. The children are a card, a prompt, the QR image, a back
 * hint, a brand container and a scan line. Image results come back through tasks that call
 * setQrBitmap, which applies a result on the UI thread only if the image view still wants that
 * URL. Rotation is a chain of two delayed handler messages, each scheduling the other, that swap a
 * current and a next brand container; the chain ends once the view has no parent.
 */
package com.tencent.ads.v2.videoad;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdCreative;
import com.tencent.ads.legonative.LNManager;
import com.tencent.ads.legonative.loader.CacheLoader;
import com.tencent.ads.legonative.widget.LNImageView;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.utility.ViewIdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jq.ColorParser;

public class EffectQrCodeFullScreenView extends FrameLayout {

   private static final String TAG = "EffectQRCodeFullScreenView";
   //用于唯一标识ImageView
   final static int qrTagKey = ViewIdManager.nextViewId();
   /**
    * Brand container that fades in during a rotation; it is set between a fade start and its end,
    * and swapContainers promotes it to currentContainer.
    */
   private FrameLayout nextContainer;
   /**
    * Brand container on show, whose tag holds its running animator; the first one has only a text
    * label, while those built by showNextBrand also carry a logo.
    */
   private FrameLayout currentContainer;
   private LNImageView nextLogoImage;
   private TextView currentBrandText;
   private TextView nextBrandText;
   /**
    * A WeakViewHandler through which every rotation message reaches dispatchMessage.
    */
   private Handler handler;
   /**
    * Creative items in rotation order; the rotation count in message arg1, taken modulo the list
    * size, picks the entry.
    */
   private ArrayList<AdCreative.AdCreativeItem> qrParamList;
   private FrameLayout qrBackgroundLayout;

   private ImageView qrImageView;
   private TextView backTextView, scanTextView;
   /**
    * Pixel size for the back hint; zero or less means the scaled default is used.
    */
   private float backTextSize = -1f;

   /**
    * Parent height at the last attach; every 1080-based size is scaled from it, and
    * ScanBitmapApplier reads it for the sweep distance.
    */
   int parentHeight;
   private int parentWidth;
   ImageView scanImage;

   /**
    * The handler is created on the constructing thread's Looper, so that thread needs one.
    * LNManager is given an app context here if it has none, as loadQrCode also does before a
    * CacheLoader download.
    */
   public EffectQrCodeFullScreenView(Context context) {
      super(context);
      handler = new WeakViewHandler(this);
      if (LNManager.getAppContext() == null && AdCoreUtils.CONTEXT != null) {
         LNManager.init(AdCoreUtils.CONTEXT);
      }
   }


   /**
    * Holds the view weakly so pending delayed rotation messages don't keep a discarded view alive;
    * messages that arrive after the view is collected are dropped.
    */
   private static class WeakViewHandler extends Handler {

      private WeakReference<EffectQrCodeFullScreenView> viewRef;

      public WeakViewHandler(EffectQrCodeFullScreenView view) {
         viewRef = new WeakReference<EffectQrCodeFullScreenView>(view);
      }

      @Override
      public void handleMessage(Message msg) {
         if (viewRef != null) {
            EffectQrCodeFullScreenView view = viewRef.get();
            if (view != null) {
               view.dispatchMessage(msg);
            }
         }
      }

   }


   /**
    * Can be called again for a new creative or parent: it re-parents the view if needed, refreshes
    * the prompt and QR code and restarts the rotation. Null arguments return with nothing changed.
    */
   public void attachToParent(ViewGroup parent, AdCreative creative) {
      if (parent == null || creative == null) {
         return;
      }
      qrParamList = creative.getQrParamList();
      // Sizes are taken from the parent as it is at this moment, and every child size below
      // derives from them.
      parentWidth = parent.getWidth();
      parentHeight = parent.getHeight();
      AdLogger.i(TAG, "attach fullscreen mParentWidth:" + parentWidth + " mParentHeight:" + parentHeight);
      ViewParent wantParent = this.getParent();
      // When unattached the view is added at match-parent size, when it sits in another parent it
      // is moved, and when it is already in this one it is left alone.
      if (wantParent == null) {
         parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      } else if (wantParent != parent) {
         ((ViewGroup) wantParent).removeView(this);
         parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      }
      AdLogger.i(TAG, "attach fullscreen view to parent");

      //背景
      GradientDrawable backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xEE080911, 0xEE22232F});
      // setBackground exists from API 16; older systems use the deprecated setBackgroundDrawable.
      if (Build.VERSION.SDK_INT >= 16) {
         setBackground(backgroundGradient);
      } else {
         setBackgroundDrawable(backgroundGradient);
      }

      // Each child is built only while its field is null, so children keep the parent size from
      // the attach that created them. Add order sets drawing order, later on top: card, prompt, QR
      // image, back hint, brand; the scan line is added later, when its bitmap arrives.
      if (qrBackgroundLayout == null) {
         addQrBackground();
      }

      if (scanTextView == null) {
         addScanText();
      }
      // Runs on every attach, unlike addScanText, so a new creative's prompt replaces the old one.
      updateScanText(creative);

      if (qrImageView == null) {
         addQrImage();
      }
      // Also runs on every attach, with the parent size just read.
      loadQrCode(parentWidth, parentHeight, creative, qrImageView);

      if (backTextView == null) {
         addBackText();
      }

      if (currentContainer == null) {
         addCurrentBrand();
      }

      if (scanImage == null) {
         addScanLine();
      }

      // Stops any rotation left from an earlier attach and takes over a half-built next container.
      handler.removeMessages(MESSAGE_START_FADE_ANIMATION);
      handler.removeMessages(MESSAGE_ANIMATION_FADE_END);
      swapContainers();
      // The first item's brand shows at once, and rotation is scheduled only for two or more
      // items, after the configured start time. sendEmptyMessageDelayed leaves arg1 at 0, so the
      // first fade brings in item 1.
      if (qrParamList != null && !qrParamList.isEmpty()) {
         AdCreative.AdCreativeItem firstItem = qrParamList.get(0);
         if (currentBrandText != null && firstItem != null) {
            currentBrandText.setText(firstItem.getBrandName());
         }
         if (qrParamList.size() > 1) {
            handler.sendEmptyMessageDelayed(MESSAGE_START_FADE_ANIMATION, AdConfig.getInstance().getVideoAdQrRotateStartTime());
         }
      }

   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // A fade left running or half done while detached is cancelled, so a re-shown brand is
      // fully visible.
      resetFade(nextContainer);
      resetFade(currentContainer);
   }

   /**
    * The container tag is where every fade step stores its animator, so that animator is cancelled
    * before alpha is forced back to fully opaque.
    */
   private void resetFade(FrameLayout container) {
      if (container != null) {
         if (container.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) container.getTag()).cancel();
         }
         container.setAlpha(1.0f);
      }
   }

   private void updateScanText(AdCreative creative) {
      if (scanTextView != null) {
         // An empty action text falls back to a fixed prompt.
         String actionText = TextUtils.isEmpty(creative.getActionText()) ? "请使用微信扫码打开" : creative.getActionText();
         scanTextView.setText(actionText);
      }
   }

   /**
    * arg1 of both messages carries the rotation count: FADE_END copies it from START, and the next
    * START gets it plus one.
    */
   private static final int MESSAGE_START_FADE_ANIMATION = 1004;
   private static final int MESSAGE_ANIMATION_FADE_END = 1005;

   /**
    * Messages are dropped once the view has no parent; since each step schedules the next,
    * dropping one ends the rotation chain.
    */
   private void dispatchMessage(Message msg) {
      if (msg == null || getParent() == null) {
         return;
      }
      switch (msg.what) {
         case MESSAGE_START_FADE_ANIMATION:
            startFadeAnimation(msg);
            break;
         case MESSAGE_ANIMATION_FADE_END:
            onFadeEnd(msg);
            break;
      }
   }


   private void addQrBackground() {
      // Two white layers, the top one inset by the stroke width and given a black stroke, so a
      // white rim surrounds a black-bordered white card.
      GradientDrawable cardStoke = new GradientDrawable();
      cardStoke.setColor(Color.rgb(255, 255, 255));
      GradientDrawable rectBorderDrawable = new GradientDrawable();
      rectBorderDrawable.setColor(Color.rgb(255, 255, 255));
      int strokeWidth = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 2);
      rectBorderDrawable.setStroke(strokeWidth, Color.rgb(0, 0, 0));
      Drawable[] drawables = {cardStoke, rectBorderDrawable};
      LayerDrawable bgDrawable = new LayerDrawable(drawables);
      bgDrawable.setLayerInset(1, strokeWidth, strokeWidth, strokeWidth, strokeWidth);
      AdLogger.i(TAG, "create qrBackground bgDrawable");
      qrBackgroundLayout = new FrameLayout(getContext());
      if (Build.VERSION.SDK_INT >= 16) {
         qrBackgroundLayout.setBackground(bgDrawable);
      } else {
         qrBackgroundLayout.setBackgroundDrawable(bgDrawable);
      }
      // The card is 570 by 638 in 1080-high units, horizontally centred, with its top at 222, so
      // it spans 222 to 860 and frames the prompt at 258 and the QR image from 326 to 816.
      LayoutParams fl = new LayoutParams(AdCoreUtils.getValueRelativeTo1080P(parentHeight, 570),
              AdCoreUtils.getValueRelativeTo1080P(parentHeight, 638));
      fl.gravity = Gravity.CENTER_HORIZONTAL;
      layoutQrBackground(qrBackgroundLayout, fl);
      qrBackgroundLayout.setLayoutParams(fl);
      addView(qrBackgroundLayout, fl);
      AdLogger.i(TAG, "layout qrBackground");
   }

   private void addBackText() {
      TextView backText = new TextView(getContext());
      backTextView = backText;
      backText.setGravity(Gravity.CENTER);
      LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The view is added before its gravity and margins are set; each layout helper calls
      // requestLayout so those later changes take effect.
      addView(backText, fl);
      fl.gravity = Gravity.CENTER_HORIZONTAL;
      layoutBackText(backText, fl);
      backText.setText("按【OK键】继续播放广告");
      backText.setTextColor(Color.WHITE);
      AdLogger.i(TAG, "layout back text");
   }

   private void addScanText() {
      scanTextView = new TextView(getContext());
      scanTextView.setGravity(Gravity.CENTER);
      LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      addView(scanTextView, fl);
      fl.gravity = Gravity.CENTER_HORIZONTAL;
      layoutScanText(scanTextView, fl);
      int colorFFF = ColorParser.parseColor("#333333");
      scanTextView.setTextColor(colorFFF);
      AdLogger.i(TAG, "layout scan text");
   }

   private void addQrImage() {
      qrImageView = new ImageView(getContext());
      LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      addView(qrImageView, ll);
      ll.gravity = Gravity.CENTER_HORIZONTAL;
      layoutQrImage(qrImageView, ll);
      AdLogger.i(TAG, "layout qr view");
   }

   /**
    * scanImage is created here, but ScanBitmapApplier adds it to the layout later on the UI thread
    * once the asset is decoded; the params prepared here travel with the loader.
    */
   private void addScanLine() {
      scanImage = new ImageView(getContext());
      LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      fl.gravity = Gravity.CENTER_HORIZONTAL;
      scanImage.setScaleType(ImageView.ScaleType.FIT_XY);
      AdTaskMgr.getInstance().addLightTask(new ScanBitmapLoader(this, fl));
   }

   /**
    * The first brand container has a label but no logo; with a null or empty item list it stays
    * empty and currentBrandText stays null.
    */
   private void addCurrentBrand() {
      currentContainer = new FrameLayout(getContext());
      LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      addView(currentContainer, fl);
      fl.gravity = Gravity.CENTER_HORIZONTAL;
      layoutBrandContainer(currentContainer, fl);
      if (qrParamList == null || qrParamList.isEmpty()) {
         return;
      }
      currentBrandText = new TextView(getContext());
      currentBrandText.setTextColor(Color.WHITE);
      currentBrandText.setGravity(Gravity.CENTER);
      LayoutParams brandParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      currentContainer.addView(currentBrandText, brandParams);
      brandParams.gravity = Gravity.CENTER_HORIZONTAL;
      layoutBrandTitle(currentBrandText, brandParams);
      AdLogger.i(TAG, "layout title");
   }

   private void layoutBrandContainer(FrameLayout container, LayoutParams params) {
      AdLogger.i(TAG, "layoutBrandContainer");
      if (container != null && params != null) {
         params.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 139);
      }
   }

   private void layoutQrBackground(FrameLayout backgroundLayout, LayoutParams params) {
      AdLogger.i(TAG, "layoutLogoImageView");
      if (backgroundLayout != null && params != null) {
         params.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 222);
         params.width = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 570);
         params.height = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 638);
         backgroundLayout.requestLayout();
      }
   }

   /**
    * Width comes from the width-based helper and height from the height-based one, both from a 490
    * design size.
    */
   private void layoutQrImage(ImageView imageView, LayoutParams params) {
      AdLogger.i(TAG, "layoutTitleView");
      if (imageView != null && params != null) {
         params.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 326);
         params.width = AdCoreUtils.getValueRelativeWidthTo1920P(parentWidth, 490);
         params.height = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 490);
         imageView.requestLayout();
      }
   }

   /**
    * Package-visible for ScanBitmapApplier. The line shares the QR image's top margin of 326 and
    * is 562 by 10, a little wider than the 490 QR image.
    */
   void layoutScanLine(ImageView imageView, LayoutParams params) {
      AdLogger.i(TAG, "layoutTitleView");
      if (imageView != null && params != null) {
         params.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 326);
         params.width = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 562);
         params.height = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 10);
         imageView.requestLayout();
      }
   }

   private void layoutScanText(TextView textView, LayoutParams params) {
      AdLogger.i(TAG, "layoutActionTextView");
      if (textView != null && params != null) {
         params.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 258);
         textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(parentHeight, 36));
         textView.requestLayout();
      }
   }

   private void layoutBackText(TextView textView, LayoutParams params) {
      AdLogger.i(TAG, "layoutBackTextView");
      if (textView != null && params != null) {
         params.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 900);
         // A set backTextSize is used as pixels without scaling; only the default of 28 is scaled.
         textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.backTextSize <= 0 ? AdCoreUtils.getValueRelativeTo1080P(parentHeight, 28) : this.backTextSize);
         textView.requestLayout();
      }
   }

   private void layoutBrandTitle(TextView textView, LayoutParams params) {
      AdLogger.i(TAG, "layoutTitleView");
      if (textView != null && params != null) {
         params.height = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 53);
         textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(parentHeight, 38));
         textView.requestLayout();
      }
   }

   /**
    * The logo is a 116-unit square placed 374 units down inside the incoming brand container.
    */
   private void layoutLogoImage(ImageView imageView, LayoutParams params) {
      AdLogger.i(TAG, "layoutLogoImageView");
      if (imageView != null && params != null) {
         params.topMargin = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 374);
         params.height = params.width = AdCoreUtils.getValueRelativeTo1080P(parentHeight, 116);
         imageView.requestLayout();
      }
   }

   /**
    * When a next container exists, the old current container goes to TadUtil.safeRemoveChildView
    * and the next container and its label take over. The next fields are cleared in every case, so
    * a later fade builds a fresh container.
    */
   private void swapContainers() {
      if (nextContainer != null) {
         TadUtil.safeRemoveChildView(currentContainer);
         currentContainer = nextContainer;
         currentBrandText = nextBrandText;
      }
      nextContainer = null;
      nextLogoImage = null;
      nextBrandText = null;
   }

   /**
    * Type "link" or an empty type renders the link into a QR code through QrCodeTask, "image"
    * downloads a ready image through CacheLoader, and any other type leaves the view unchanged.
    * The URL goes into the tag before the async work starts, so only the newest request's result
    * is applied; an empty URL clears the image instead.
    */
   private void loadQrCode(int parentWidth, int parentHeight, AdCreative creative, ImageView imageView) {
      if (imageView == null) {
         return;
      }
      if (creative == null) {
         return;
      }
      AdLogger.i(TAG, "qrInfo getQrCodeType:" + creative.getQrCodeType());
      if ("link".equals(creative.getQrCodeType()) || TextUtils.isEmpty(creative.getQrCodeType())) {
         String url = creative.getQrCodeLink();
         if (!TextUtils.isEmpty(url)) {
            imageView.setTag(qrTagKey, url);
            AdTaskMgr.getInstance().addLightTask(
                    new QrCodeTask(this, parentWidth, parentHeight, url, imageView));
         } else {
            clearQrImage(imageView);
         }
      } else if ("image".equals(creative.getQrCodeType())) {
         String url = creative.getQrCodeImageUrl();
         if (!TextUtils.isEmpty(url)) {
            imageView.setTag(qrTagKey, url);
            // The same LNManager context set-up as in the constructor, done before CacheLoader is
            // used in case no context was available then.
            if (LNManager.getAppContext() == null && AdCoreUtils.CONTEXT != null) {
               LNManager.init(AdCoreUtils.CONTEXT);
            }
            CacheLoader.getInstance().loadFile(url, new QrImageLoadListener(this, imageView, url));
         } else {
            clearQrImage(imageView);
         }
      }
   }

   private void clearQrImage(ImageView imageView) {
      AdTaskMgr.runOnUIThread(new ClearImageTask(this, imageView));
   }

   /**
    * Step one of a rotation. The current brand fades from 1 to 0 over 600 ms while a new container
    * fades from 0 to 0.3, and FADE_END is scheduled for when the fade-out finishes.
    */
   private void startFadeAnimation(Message msg) {
      if (currentContainer == null || msg == null) {
         return;
      }
      ObjectAnimator fadeOut = ObjectAnimator.ofFloat(currentContainer, "alpha", 1.0f, 0.0f);
      fadeOut.setDuration(600L);
      fadeOut.setInterpolator(new LinearInterpolator());
      fadeOut.start();
      // The animator is kept in the tag so resetFade can cancel it.
      currentContainer.setTag(fadeOut);
      Message endAnimationMsg = handler.obtainMessage(MESSAGE_ANIMATION_FADE_END);
      endAnimationMsg.arg1 = msg.arg1;
      handler.sendMessageDelayed(endAnimationMsg, 600L);
      showNextBrand();
      if (!Utils.isEmpty(qrParamList)) {
         // Example with 3 items and arg1 2: (2 + 1) % 3 = 0, so the incoming brand wraps to the
         // first item.
         int currentQRIndex = (endAnimationMsg.arg1 + 1) % qrParamList.size();
         AdCreative.AdCreativeItem currentQRParam = qrParamList.get(currentQRIndex);
         if (currentQRParam != null && nextBrandText != null && nextLogoImage != null) {
            nextBrandText.setText(currentQRParam.getBrandName());
            AdLogger.i(TAG, "MESSAGE_START_FADE_ANIMATION mCurrentQRParam2.brandName:" + currentQRParam.getBrandName());
            nextLogoImage.setImageUrl(currentQRParam.getLogoUrl());
         }
      }
   }

   /**
    * Step two of a rotation. The promoted container rises from 0.3 to 1 over 600 ms, and the next
    * START is scheduled with arg1 plus one.
    */
   private void onFadeEnd(Message msg) {
      if (currentContainer == null || msg == null) {
         return;
      }
      // Swapping first makes currentContainer the one that was fading in; if no next container
      // exists, the old one stays and is faded up from 0.3.
      swapContainers();
      AdLogger.i(TAG, "MESSAGE_ANIMATION_FADE_END swap");
      ObjectAnimator fadeOut = ObjectAnimator.ofFloat(currentContainer, "alpha", 0.3f, 1.0f);
      fadeOut.setDuration(600L);
      fadeOut.setInterpolator(new LinearInterpolator());
      fadeOut.start();
      currentContainer.setTag(fadeOut);
      Message startAnimationMsg = handler.obtainMessage(MESSAGE_START_FADE_ANIMATION);
      startAnimationMsg.arg1 = msg.arg1 + 1;
      // The delay adds 600 ms for this fade-in, so the brand stays fully shown for the
      // rotate-speed time before the next fade-out.
      handler.sendMessageDelayed(startAnimationMsg, (long) (AdConfig.getInstance().getVideoAdQrRotateSpeed() + 600.0));
      AdLogger.i(TAG, "mHandler.sendMessageDelayed(MESSAGE_START_FADE_ANIMATION) * " + hashCode());
      if (!Utils.isEmpty(qrParamList)) {
         // Example with 3 items: FADE_END with arg1 0 sends START with arg1 1 and labels item 1 %
         // 3 = 1, the same item startFadeAnimation put in this container.
         int currentQRIndex = startAnimationMsg.arg1 % qrParamList.size();
         AdCreative.AdCreativeItem currentQRParam = qrParamList.get(currentQRIndex);
         if (currentQRParam != null && currentBrandText != null) {
            currentBrandText.setText(currentQRParam.getBrandName());
            AdLogger.i(TAG, "MESSAGE_ANIMATION_FADE_END mCurrentQRParam.brandName:" + currentQRParam.getBrandName());
         }
      }
   }

   /**
    * Entry point for QrCodeTask and QrImageLoadListener, whichever thread they run on;
    * SetQrBitmapTask applies the bitmap on the UI thread, where a null bitmap clears the image.
    * Calls with no image view or an empty URL are ignored.
    */
   final void setQrBitmap(ImageView imageView, Bitmap qrBitmap, String url) {
      if (imageView == null || TextUtils.isEmpty(url)) {
         return;
      }
      AdTaskMgr.runOnUIThread(new SetQrBitmapTask(this, imageView, url, qrBitmap));
   }

   /**
    * Builds the incoming container with a logo and a label and starts its 0 to 0.3 fade;
    * startFadeAnimation fills both right after this returns.
    */
   private void showNextBrand() {
      nextContainer = new FrameLayout(getContext());
      nextLogoImage = new LNImageView(getContext());
      LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      logoParams.gravity = Gravity.CENTER_HORIZONTAL;
      nextContainer.addView(nextLogoImage, logoParams);
      layoutLogoImage(nextLogoImage, logoParams);
      nextBrandText = new TextView(getContext());
      nextBrandText.setGravity(Gravity.CENTER);
      nextBrandText.setTextColor(Color.WHITE);
      LayoutParams brandParms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      brandParms.gravity = Gravity.CENTER_HORIZONTAL;
      nextContainer.addView(nextBrandText, brandParms);
      layoutBrandTitle(nextBrandText, brandParms);
      //add view
      LayoutParams fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      addView(nextContainer, fl);
      fl.gravity = Gravity.CENTER_HORIZONTAL;
      layoutBrandContainer(nextContainer, fl);
      ObjectAnimator fadeOut = ObjectAnimator.ofFloat(nextContainer, "alpha", 0.0f, 0.3f);
      fadeOut.setDuration(600L);
      fadeOut.setInterpolator(new LinearInterpolator());
      fadeOut.start();
      nextContainer.setTag(fadeOut);
      // The outgoing brand is brought to front so it draws over the incoming one while both fade,
      // and the scan line goes above both.
      if (currentContainer != null) {
         currentContainer.bringToFront();
      }
      if (scanImage != null) {
         scanImage.bringToFront();
      }
   }

   /**
    * Takes effect only if called before the first attach, since the back hint is sized only when
    * it is created.
    */
   public void setBackTextSize(float textSize) {
      this.backTextSize = textSize;
   }
}
