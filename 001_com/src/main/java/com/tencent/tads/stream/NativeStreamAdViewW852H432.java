/*
 * Renders one native stream ad card and drives its video preview and QR code from an order JSON.
 * updateAdInfo runs on the UI thread and does the main setup: it resets per-ad state, fills the
 * image, title, subtitle and gradient shadow from the first order, and starts resolving the
 * order's vid into a video URL in the background. It also sets orderType, parses the QR creative
 * into mQrInfo and builds the QR view. Focus changes then start or stop a looping player anchored
 * on the image, plus a 200 ms ticker that reveals the QR code. Clicks either go to the base class
 * or toggle a full-screen QR view that pauses and resumes the player. updateAdInfo must run before
 * focus, because focus handling, clicks and the ticker all read orderType, mQrInfo and mVideoUrl.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.data.AdCreative;
import com.tencent.ads.legonative.loader.CacheLoader;
import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.v2.videoad.EffectQrCodeFullScreenView;
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IAdVideoItem;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.utility.DrawableHelper;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeStreamAdViewW852H432 extends AbsNativeStreamAdView {

    /**
     * Ad image; it also serves as the player anchor, and it is hidden while the video plays and
     * shown again when playback stops or focus is lost.
     */
    private ImageView mImageContent;
    /**
     * Draws the left-side gradient built from the order's baseboard colour in updateAdInfo.
     */
    private StreamAdShadowView mShadowView;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    /**
     * Small QR view, rebuilt for each ad by setUpQRCodeView: a plain ImageView for ad-group QR
     * codes, otherwise a ReUseEffectQRCodeView. Bitmap deliveries compare against this reference
     * by identity, so replacing it drops late results meant for the old view.
     */
    private View mQRCodeView;
    /**
     * Created lazily on the first full-screen show and removed, along with the small view, by
     * clearQrCodeViews.
     */
    private EffectQrCodeFullScreenView mQRCodeFullScreenView;
    /**
     * 0 after reset, 1 for an invoke-URL order, 2 for an order with a vid, 3 otherwise. It selects
     * the branches in click, focus and countdown handling.
     */
    private int orderType;
    /**
     * Handle to the repeating 200 ms task from startCountDown, which closeCountDown cancels for
     * order types 2 and 3.
     */
    private ScheduledFuture<?> mScheduledFuture;
    /**
     * Focused milliseconds counted by the image-ad ticker and compared with the QR display start
     * time. Only closeCountDown resets it, and only for image ads.
     */
    private long mHoverTime;
    /**
     * Vid of the ad now bound to this view. Asynchronous video-URL callbacks compare against it
     * and ignore results for an ad that has since been replaced.
     */
    public String mCurrentVid = null;

    public NativeStreamAdViewW852H432(Context context) {
        super(context);
    }

    /**
     * Loads the bitmap for the QR view that setUpQRCodeView just created. For "link" codes it
     * generates the bitmap from the landing URL off the UI thread; for "image" codes it loads the
     * picture through CacheLoader. Any other type, or an empty URL, leaves the view without a
     * bitmap.
     */
    private void attachQRCode() {
        if (mQrInfo != null) {
            // The view is captured now so that a bitmap arriving after the ad changes can be
            // matched against the current mQRCodeView and discarded.
            final View target = mQRCodeView;
            final int width = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth,
                    mQrInfo.getQrCodeWidth());
            final int height = AdCoreUtils.getValueRelativeTo1080P(AdCoreUtils.sAbsHeight,
                    mQrInfo.getQrCodeHeight());
            final String qrcType = mQrInfo.getQrCodeType();
            final String landingPageUrl = mQrInfo.getQrCodeUrl();
            final String qrcodeUrl = mQrInfo.getQrCodePicUrl();
            if ("link".equals(qrcType) && !TextUtils.isEmpty(landingPageUrl)) {
                AdTaskMgr.getInstance().runImmediately(new Runnable() {
                    @Override
                    public void run() {
                        AdLogger.i("AbsNativeStreamAdView", "generateQrCode");
                        Bitmap bitmap = AdCoreUtils.generateQrCode(width, height, landingPageUrl);
                        updateResourceQrCode(target, bitmap);
                    }
                });
            } else if ("image".equals(qrcType) &&
                    !TextUtils.isEmpty(qrcodeUrl)) {
                CacheLoader.getInstance().loadFile(qrcodeUrl, new CacheLoader.LoadListener() {
                    @Override
                    public void onLoadFinish(String url, Object bitmap) {
                        AdLogger.i("AbsNativeStreamAdView", "qrcode image load finish");
                        if (bitmap instanceof Bitmap) {
                            updateResourceQrCode(target, (Bitmap) bitmap);
                        }
                    }

                    @Override
                    public void onLoadStart(String url) {
                        AdLogger.i("AbsNativeStreamAdView", "qrcode image load start");
                    }

                    @Override
                    public void onLoadFailed(String url, String errorTips) {
                        AdLogger.i("AbsNativeStreamAdView", "qrcode image load failed, error: " + errorTips);
                        // A failed load passes null, which clears any image already set on this
                        // view.
                        updateResourceQrCode(target, null);
                    }
                });
            }
        }
    }

    /**
     * The small QR code may appear only when all of these hold: the card is focused, the
     * full-screen QR is absent or not visible, and the title has already been hidden. The title is
     * hidden by the image ticker or by the player start. A null title view also yields false.
     */
    private boolean canShowQRCode() {
        return mFocused && (mQRCodeFullScreenView == null || mQRCodeFullScreenView.getVisibility() != View.VISIBLE) && mTitleTextView != null && mTitleTextView.getVisibility() != View.VISIBLE;
    }

    /**
     * Detaching both views and nulling the fields forces fresh views on the next setup or show. It
     * also makes pending bitmap deliveries for the old view fail their identity check.
     */
    private void clearQrCodeViews() {
        TadUtil.safeRemoveChildView(mQRCodeView);
        mQRCodeView = null;
        TadUtil.safeRemoveChildView(mQRCodeFullScreenView);
        mQRCodeFullScreenView = null;
    }

    /**
     * Sends the effect URL with its click-id and action-id placeholders filled: 323 when the
     * full-screen QR is shown, 324 when it is hidden. The dp3 event (22065 shown, 22066 hidden) is
     * sent whenever mQrInfo exists, even if the effect URL is empty.
     */
    private void doEffectReport(boolean showEffectQRCode) {
        AdLogger.i("AbsNativeStreamAdView", "doEffectReport, isShow: " + showEffectQRCode);
        if (mQrInfo != null) {
            String effectUrl = mQrInfo.getEffectUrl();
            if (!TextUtils.isEmpty(effectUrl)) {
                effectUrl = effectUrl.replace("__CLICK_ID__",
                        mQrInfo.getClickId());
                String action = String.valueOf(
                        (showEffectQRCode ? 323 : 324));
                effectUrl = effectUrl.replace("__ACTION_ID__", action);
                AdReporter.report(effectUrl);
            }
            SplashReporter.getInstance2().fillDp3(
                    (showEffectQRCode ? 22065 : 22066),
                    new String[]{"displayid"},
                    new String[]{String.valueOf(5)});
        }
    }

    /**
     * Null or empty gives "". A title longer than 12 characters keeps its first 11 plus an
     * ellipsis, so the result is 12 characters. For example, a 15-character title becomes 11
     * characters plus "…", while a title of exactly 12 characters is returned unchanged.
     */
    private String getFinalTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        if (title.length() > 12) {
            title = title.substring(0, 11);
            title += "…";
        }
        return title;
    }

    /**
     * Acts only while the full-screen view is visible, and returns whether it hid anything.
     * Resuming the player undoes the pause made when the view was shown.
     */
    private boolean handleHideFullScreenQRCodeImage() {
        AdLogger.i("AbsNativeStreamAdView", "handleHideQRCodeImage");
        if (mQrInfo != null && mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == View.VISIBLE) {
            mQRCodeFullScreenView.setVisibility(View.GONE);
            this.doEffectReport(false);
            IStreamAdPlayer player = getStreamAdPlayer();
            if (player != null) {
                player.resume();
            }
            return true;
        }
        return false;
    }

    /**
     * Toggles the full-screen QR code on click. When showing, only a reusable small QR view is
     * hidden so the two are never visible together; a plain ImageView QR is left as it is.
     */
    private void handleQrCodeImage() {
        AdLogger.i("AbsNativeStreamAdView", "handleQrCodeImage");
        if (mQrInfo != null) {
            if (mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == View.VISIBLE) {
                handleHideFullScreenQRCodeImage();
            } else {
                handleShowFullScreenQRCodeImage();
                if (mQRCodeView instanceof ReUseEffectQRCodeView) {
                    showResourceQrCode(false);
                }
            }
        }
    }

    /**
     * Returns false only when there is no QR info. Each call makes the view visible, reports a
     * show and pauses the player, even if the view was already showing.
     */
    private boolean handleShowFullScreenQRCodeImage() {
        AdLogger.i("AbsNativeStreamAdView", "handleShowQRCodeImage");
        if (mQrInfo != null) {
            if (mQRCodeFullScreenView == null) {
                mQRCodeFullScreenView = new EffectQrCodeFullScreenView(this.getContext());
                mQRCodeFullScreenView.setBackTextSize(AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 16));
                mQRCodeFullScreenView.attachToParent(this, mQrInfo);
            }
            mQRCodeFullScreenView.setVisibility(View.VISIBLE);
            this.doEffectReport(true);
            IStreamAdPlayer player = getStreamAdPlayer();
            if (player != null) {
                player.pause();
            }
            return true;
        }
        return false;
    }

    /**
     * These three predicates read the orderType that updateAdInfo assigns. After resetStatus, all
     * of them are false until the next order is classified.
     */
    private boolean isEffectImageAd() {
        return orderType == 3;
    }

    private boolean isEffectVideoAd() {
        return orderType == 2;
    }

    private boolean isNetMovieAd() {
        return orderType == 1;
    }

    /**
     * Clears per-ad state before a new order is bound. Setting mCurrentVid to null makes any
     * in-flight video-URL callback for the previous ad discard its result.
     */
    private void resetStatus() {
        mCurrentVid = null;
        mQrInfo = null;
        mVideoUrl = null;
        mOrder = null;
        orderType = 0;
        if (mTitleTextView != null) {
            mTitleTextView.setText(null);
        }
        if (mSubTitleTextView != null) {
            mSubTitleTextView.setText(null);
        }
        if (mImageContent != null) {
            mImageContent.setImageDrawable(null);
        }

        // QRCode
        clearQrCodeViews();
    }

    /**
     * Builds the small QR view and adds it hidden; showResourceQrCode reveals it later. Sizes and
     * positions are scaled against a block that is 768/1920 of the screen. For example, a
     * 1920x1080 screen gives a 768x432 block, and an ad-group QR's width, height, x and y are
     * scaled against that block rather than the full screen.
     */
    private void setUpQRCodeView() {
        if (mQrInfo == null) {
            return;
        }
        // Called on every ad update, so the views left by the previous ad are removed before new
        // ones are added.
        clearQrCodeViews();
        float ratio = 768 / 1920.0f;
        int qrcodeBlockWidth = (int) (ratio * AdCoreUtils.sAbsWidth);
        int qrcodeBlockHeight = (int) (ratio * AdCoreUtils.sAbsHeight);
        FrameLayout.LayoutParams lp;
        if (mQrInfo.isFromAdGroup()) {
            mQRCodeView = new ImageView(getContext());
            int width = AdCoreUtils.getValueRelativeWidthTo1920P(qrcodeBlockWidth, mQrInfo.getQrCodeWidth());
            int height = AdCoreUtils.getValueRelativeTo1080P(qrcodeBlockHeight, mQrInfo.getQrCodeHeight());
            lp = new FrameLayout.LayoutParams(width, height);
        } else {
            mQRCodeView = new ReUseEffectQRCodeView(getContext(), mQrInfo);
            // A reusable QR view sizes itself, so only its position comes from the creative.
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        AdCreative.QrPosition qrPosition = mQrInfo.getQrPosition();
        if (qrPosition != null) {
            lp.topMargin = AdCoreUtils.getValueRelativeTo1080P(qrcodeBlockHeight, qrPosition.getY());
            lp.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(qrcodeBlockWidth, qrPosition.getX());
            // Ad-group QR codes are shifted right by a further 84 design pixels, scaled to the
            // screen width.
            if (mQrInfo.isFromAdGroup()) {
                lp.leftMargin = lp.leftMargin + AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 84);
            }
        }
        mQRCodeView.setLayoutParams(lp);
        addView(mQRCodeView, lp);
        mQRCodeView.setVisibility(View.GONE);
        // The bitmap is loaded only after mQRCodeView points at the new view, so the identity
        // check in updateResourceQrCode accepts it.
        attachQRCode();
    }

    /**
     * Posts to the UI thread because the video ticker calls this from the scheduled-executor
     * thread. Showing is gated by canShowQRCode; hiding always applies. Nothing happens once
     * mQrInfo has been cleared.
     */
    private void showResourceQrCode(final boolean visible) {
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AdLogger.i("AbsNativeStreamAdView", "showResourceQrCode, isShow: " + visible);
                if (mQrInfo == null) {
                    return;
                }
                if (visible) {
                    if (canShowQRCode() && mQRCodeView != null) {
                        mQRCodeView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mQRCodeView != null) {
                        mQRCodeView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void updateResourceQrCode(final View target, final Bitmap bitmap) {
        AdTaskMgr.runOnUIThread(() -> {
            // A bitmap loaded for a QR view that has since been replaced is dropped.
            if (target != null && target == mQRCodeView) {
                // Delegates to the overload that picks the inner image view. A null bitmap from a
                // failed load also gets this far and clears the image.
                updateResourceQrCode(bitmap);
            }
        });
    }

    /**
     * Resolves mVid into a playable URL through TadUtil. The vid is captured at call time, so a
     * failure is ignored if another ad has since been bound. A success is checked against the vid
     * returned in the result.
     */
    private void transformVideResource(String sdtfrom) {
        final String requestVid = mVid;
        TadUtil.getVideoItemByVid(mVid, sdtfrom, new IAdUtil.VideoUrlCallback() {
            @Override
            public void onFailed() {
                if (!TextUtils.equals(mCurrentVid, requestVid)) {
                    AdLogger.i("getVideoItemByVid fail, vid has expired");
                    return;
                }
                // An empty string means "no video", and onAdFocusChanged then skips the player.
                mVideoUrl = "";
                AdLogger.i("getVideoItemByVid fail");
            }

            @Override
            public void onSuccess(IAdVideoItem videoStream) {
                if (videoStream == null || !TextUtils.equals(mCurrentVid, videoStream.getVid())) {
                    AdLogger.i("getVideoItemByVid fail, vid has expired");
                    return;
                }
                if (videoStream.getUrlList() != null && videoStream.getUrlList().size() > 0) {
                    // Only the first URL in the list is played.
                    mVideoUrl = videoStream.getUrlList().get(0);
                    AdLogger.i("getVideoItemByVid success vid:" + mVid + ", videoUrl:" + mVideoUrl);
                } else {
                    mVideoUrl = "";
                    AdLogger.i("getVideoItemByVid fail");
                }
                // If the card already has focus, focus handling runs again so the player starts
                // now that a URL exists; otherwise the next focus gain starts it.
                AdTaskMgr.runOnUIThread(() -> {
                    if (mFocused) {
                        AdLogger.i("getVideoItemByVid success, hasFocus");
                        onAdFocusChanged(true);
                    } else {
                        AdLogger.i("getVideoItemByVid success, wait focus to play");
                    }
                });
            }
        });
    }

    /**
     * Builds mQrInfo from landing_page_info.ott_qrcode_info, a JSON string that holds another JSON
     * object, which is why it is parsed separately. A missing order, missing info or empty
     * qrcode_type leaves mQrInfo null from the reset, so the QR setup and the ticker both do
     * nothing.
     */
    private void updateQRCodeInfo() {
        AdLogger.i("AbsNativeStreamAdView", "updateQRCode");
        if (mOrder == null) {
            return;
        }
        JSONObject landingPageInfo = mOrder.optJSONObject("landing_page_info");
        if (landingPageInfo == null) {
            AdLogger.w("AbsNativeStreamAdView", "landing page info is empty.");
            return;
        }
        String qrCodeInfoStr = landingPageInfo.optString("ott_qrcode_info");
        if (TextUtils.isEmpty(qrCodeInfoStr)) {
            AdLogger.w("AbsNativeStreamAdView", "qrcode info is empty.");
            return;
        }
        try {
            JSONObject qrCodeInfo = new JSONObject(qrCodeInfoStr);
            AdLogger.i("AbsNativeStreamAdView", "qrcode info: " + qrCodeInfo);
            if (TextUtils.isEmpty(qrCodeInfo.optString("qrcode_type"))) {
                AdLogger.w("AbsNativeStreamAdView", "qrcode type is empty.");
                return;
            }
            mQrInfo = new AdCreative();
            mQrInfo.setQrCodeType(qrCodeInfo.optString("qrcode_type"));
            mQrInfo.setDisplayStartTime(qrCodeInfo.optLong("display_start_time"));
            mQrInfo.setDisplayEndTime(qrCodeInfo.optLong("display_end_time"));
            // Only the value 1 selects the ad-group path, which uses a plain ImageView with
            // creative-defined sizing in setUpQRCodeView.
            mQrInfo.setFromAdGroup(qrCodeInfo.optInt("is_qrcode_from_adgroup") == 1);
            mQrInfo.setTips(qrCodeInfo.optString("qrcode_tips"));
            JSONObject positionObj = qrCodeInfo.optJSONObject("qrcode_position");
            if (positionObj != null) {
                AdCreative.QrPosition qrPosition = new AdCreative.QrPosition();
                qrPosition.setX(positionObj.optInt("x"));
                qrPosition.setY(positionObj.optInt("y"));
                mQrInfo.setQrPosition(qrPosition);
            }
            mQrInfo.setQrCodeWidth(qrCodeInfo.optInt("qrcode_width"));
            mQrInfo.setQrCodeHeight(qrCodeInfo.optInt("qrcode_height"));
            mQrInfo.setQrCodeUrl(qrCodeInfo.optString("qrcode_url"));
            mQrInfo.setQrCodePicUrl(qrCodeInfo.optString("qrcode_pic_url"));
            mQrInfo.setQrCodeTips(qrCodeInfo.optString("qrcode_tips"));
            // The effect URL and trace id come from the order itself, not from the QR info string.
            mQrInfo.setEffectUrl(mOrder.optString("effect_url"));
            mQrInfo.setTraceId(mOrder.optString("trace_id"));
            AdCreative.AppInfo appInfo = new AdCreative.AppInfo();
            appInfo.setAppName(mOrder.optString("app_name"));
            ArrayList<AdCreative.AppInfo> appInfoList = new ArrayList<>();
            appInfoList.add(appInfo);
            mQrInfo.setAppInfoList(appInfoList);
        } catch (Throwable e) {
            AdLogger.e("AbsNativeStreamAdView", "qrcode format error.", e);
        }
    }

    // Override Methods ======================================================

    @Override
    protected void closeCountDown() {
        // Invoke-URL orders use the base countdown. Other orders cancel the ticker without
        // interrupting a tick already running. Only image ads reset the hover time, so the next
        // focus counts from zero again; video ads measure player progress instead.
        if (this.isNetMovieAd()) {
            super.closeCountDown();
        } else {
            if (mScheduledFuture != null) {
                mScheduledFuture.cancel(false);
            }
            if (isEffectImageAd()) {
                mHoverTime = 0;
            }
        }
    }

    @Override
    protected void initView() {
        // All sizes, heights included, are design values scaled against the screen width, which
        // keeps the layout's proportions. The image is right-aligned at 768x432 and the 450-wide
        // shadow sits over its left part. The title box is 300 wide, the subtitle is anchored to
        // the bottom and the label sits top-right.
        final int width = AdCoreUtils.sAbsWidth;
        // IMAGE -> 768 * 432
        int imageWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 768);
        int imageHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 432);

        // SHADOW -> 450 * 432
        int shadowWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 450);
        int shadowHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 432);

        // TITLE -> 300
        int titleWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 300);

        // 添加图片
        mImageContent = new ImageView(this.getContext());
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        imageLp.gravity = Gravity.RIGHT;
        addView(mImageContent, imageLp);

        // 添加阴影
        mShadowView = new StreamAdShadowView(getContext());
        FrameLayout.LayoutParams shadowLp = new FrameLayout.LayoutParams(shadowWidth, shadowHeight);
        addView(mShadowView, shadowLp);

        // mTitleTextView
        mTitleTextView = new TextView(this.getContext());
        // Debug builds colour text red so the card's text can be told apart while testing.
        mTitleTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? Color.RED : Color.WHITE);
        mTitleTextView.setMaxLines(2);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setIncludeFontPadding(false);
        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(titleWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        int left = AdCoreUtils.getValueRelativeWidthTo1920P(width, 24);
        titleLp.setMargins(left, AdCoreUtils.getValueRelativeWidthTo1920P(width, 32), 0, 0);
        addView(mTitleTextView, titleLp);

        // mSubTitleTextView
        mSubTitleTextView = new TextView(this.getContext());
        mSubTitleTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? Color.RED : Color.WHITE);
        mSubTitleTextView.setMaxLines(1);
        mSubTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSubTitleTextView.setIncludeFontPadding(false);
        mSubTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeWidthTo1920P(width, 26));
        int extraLeftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(width, 24);
        int extraBottomMargin = AdCoreUtils.getValueRelativeWidthTo1920P(width, 76);
        FrameLayout.LayoutParams subTitleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AdCoreUtils.getValueRelativeWidthTo1920P(width, 30));
        subTitleLp.gravity = Gravity.BOTTOM;
        subTitleLp.setMargins(extraLeftMargin, 0, 0, extraBottomMargin);
        addView(mSubTitleTextView, subTitleLp);

        // ad_label
        TextView ad_label = new TextView(this.getContext());
        ad_label.setText("\u5e7f\u544a");
        ad_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeWidthTo1920P(width, 24));
        // Semi-transparent white in normal use and red in debug, which is the reverse order of the
        // title's condition.
        ad_label.setTextColor(!StreamAdManager.getInstance().isDebug() ? 0x9AFFFFFF : Color.RED);
        ad_label.setGravity(Gravity.CENTER);
        ad_label.setIncludeFontPadding(false);
        ad_label.setBackgroundDrawable(DrawableHelper.createRoundRectDrawable(0x80111111, AdCoreUtils.getValueRelativeWidthTo1920P(width, 2)));
        FrameLayout.LayoutParams adlabelLp = new FrameLayout.LayoutParams(AdCoreUtils.getValueRelativeWidthTo1920P(width, 64), AdCoreUtils.getValueRelativeWidthTo1920P(width, 32));
        adlabelLp.gravity = Gravity.TOP | Gravity.RIGHT;
        adlabelLp.topMargin = 0;
        adlabelLp.rightMargin = 0;
        addView(ad_label, adlabelLp);
    }

    @Override
    public void onAdClicked() {
        // Posted to the UI thread because the toggle changes views and player state. Invoke-URL
        // orders get the base click; all other orders toggle the full-screen QR code.
        AdTaskMgr.runOnUIThread(() -> {
            if (isNetMovieAd()) {
                super.onAdClicked();
            } else {
                handleQrCodeImage();
            }
        });
    }

    @Override
    public void onAdFocusChanged(boolean hasFocus) {
        AdLogger.i("AbsNativeStreamAdView", "onAdFocusChanged:" + hasFocus);
        mFocused = hasFocus;
        IStreamAdPlayer player = getStreamAdPlayer();
        if (hasFocus) {
            if (player != null && !TextUtils.isEmpty(mVideoUrl)) {
                player.setVideoUrl(mVideoUrl);
                player.setVid(mVid);
                player.setLoop(true);
                player.setAnchor(mImageContent);
                // The player start hides the static image and text and starts the countdown. For
                // video ads this starts the progress-based QR ticker.
                player.setOnStartListener(() -> AdTaskMgr.runOnUIThread(() -> {
                        AdLogger.i("AbsNativeStreamAdView", "player onStart");
                        mImageContent.setVisibility(View.GONE);
                        mTitleTextView.setVisibility(View.GONE);
                        mSubTitleTextView.setVisibility(View.GONE);
                        startCountDown();
                    }));
                // The player stop brings back the static views and cancels the ticker.
                player.setOnStopListener(() -> AdTaskMgr.runOnUIThread(() -> {
                        AdLogger.i("AbsNativeStreamAdView", "player onStop");
                        mImageContent.setVisibility(View.VISIBLE);
                        mTitleTextView.setVisibility(View.VISIBLE);
                        mSubTitleTextView.setVisibility(View.VISIBLE);
                        closeCountDown();
                    }));
                player.start();
                AdLogger.i("AbsNativeStreamAdView", "start play, url:" + mVideoUrl + ", vid:" + mVid);
            }
            // Image ads have no player start event, so their hover ticker starts directly on
            // focus.
            if (isEffectImageAd()) {
                startCountDown();
            }
        } else {
            // On focus loss the full-screen QR is hidden and reported without resuming the player,
            // because the player is stopped just below.
            closeCountDown();
            mImageContent.setVisibility(View.VISIBLE);
            mTitleTextView.setVisibility(View.VISIBLE);
            mSubTitleTextView.setVisibility(View.VISIBLE);
            if (!this.isNetMovieAd()) {
                showResourceQrCode(false);
                if (mQrInfo != null && mQRCodeFullScreenView != null && mQRCodeFullScreenView.getVisibility() == View.VISIBLE) {
                    mQRCodeFullScreenView.setVisibility(View.GONE);
                    doEffectReport(false);
                }
            }
            if (player != null && !TextUtils.isEmpty(mVideoUrl)) {
                player.stop();
                AdLogger.i("AbsNativeStreamAdView", "stop play, url:" + mVideoUrl + ", vid:" + mVid);
            }
        }
    }

    @Override
    public void onViewReuse() {
        // Only the QR views are dropped when the view is recycled. The rest of the ad state stays
        // until updateAdInfo resets it.
        AdTaskMgr.runOnUIThread(() -> clearQrCodeViews());
    }

    @Override
    public void startCountDown() {
        if (this.isNetMovieAd()) {
            super.startCountDown();
        } else if (mQrInfo != null) {
            final long displayStartTime = mQrInfo.getDisplayStartTime();
            final long displayEndTime = mQrInfo.getDisplayEndTime();
            ScheduledExecutorService scheduledExecutor = WorkThreadManager.getInstance().getScheduledExecutor();
            mScheduledFuture = scheduledExecutor.scheduleAtFixedRate(() -> {
                if (isEffectVideoAd()) {
                    boolean show = false;
                    long ts = getStreamAdPlayer().getProgressMills();
                    if (ts >= displayStartTime && ts < displayEndTime) {
                        show = true;
                    }
                    showResourceQrCode(show);
                } else {
                    // For image ads each focused tick adds 200 ms on the UI thread. With a start
                    // of 1000, the fifth tick reaches 1000, hides the title and subtitle, and
                    // shows the QR; the end time is not used here.
                    AdTaskMgr.runOnUIThread(() -> {
                        if (mFocused) {
                            mHoverTime += 200L;
                            if (mHoverTime >= displayStartTime) {
                                mTitleTextView.setVisibility(View.GONE);
                                mSubTitleTextView.setVisibility(View.GONE);
                                showResourceQrCode(true);
                            }
                        }
                    });
                }
            }, 0, 200, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void updateAdInfo(JSONObject adInfoListObj) {
        if (adInfoListObj == null) {
            return;
        }
        AdTaskMgr.runOnUIThread(() -> {
            resetStatus();
            if (adInfoListObj.has("adInfo")) {
                JSONArray adInfoListArray = adInfoListObj.optJSONArray("adInfo");
                if (adInfoListArray != null && adInfoListArray.length() > 0) {
                    mOrder = adInfoListArray.optJSONObject(0);
                    if (mOrder == null) {
                        return;
                    }
                    String imageSrc = mOrder.optString("image_url");
                    if (mImageContent != null) {
                        if (TextUtils.isEmpty(imageSrc)) {
                            // An order without an image falls back to the service's default image
                            // URL.
                            imageSrc = AdServiceConfig.getInstance().getDefaultImageUrl();
                        }
                        int radius = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 4);
                        setImageSrc(imageSrc, mImageContent, new int[]{radius, radius, radius, radius});
                    }
                    if (mTitleTextView != null) {
                        String title = mOrder.optString("advertiser_name");
                        if (!TextUtils.isEmpty(title)) {
                            int titleWidth = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 300);
                            int titleNormalSize = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 44);
                            int realTitleSize;
                            Paint paint = new Paint();
                            paint.setTextSize(titleNormalSize);
                            float textTitleWidth = paint.measureText(title);
                            // The title is first measured at 44 design pixels. If it is wider than
                            // the 300 box, it drops to 40; for example, a title measuring 320 px
                            // on a 1920-wide screen is drawn at 40.
                            if (textTitleWidth > titleWidth) {
                                realTitleSize = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 40);
                            } else {
                                realTitleSize = titleNormalSize;
                            }
                            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, realTitleSize);
                            mTitleTextView.setText(title);
                        }
                    }
                    if (mSubTitleTextView != null) {
                        String subTitle = mOrder.optString("title");
                        subTitle = getFinalTitle(subTitle);
                        mSubTitleTextView.setText(subTitle);
                    }
                    if (mShadowView != null) {
                        JSONObject displayInfo = mOrder.optJSONObject("display_info");
                        int color = displayInfo != null ?
                                (0xFFFFFF & displayInfo.optInt("baseboard_color")) : 0;
                        color = 0xFF000000 | color; // force full alpha
                        int shadowWidth = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 450);
                        int[] shadowColor = new int[]{color, color, Color.TRANSPARENT};
                        float[] shadowPosition = new float[]{0f, 0.2f, 1f};
                        LinearGradient shadowLinearGradient = new LinearGradient(0, 0, shadowWidth, 0, shadowColor, shadowPosition, Shader.TileMode.CLAMP);
                        mShadowView.setLinearGradient(shadowLinearGradient);
                    }
                    // Both fields are set before the request, so its callbacks can match the
                    // returned vid against mCurrentVid.
                    mCurrentVid = mVid = mOrder.optString("vid");
                    JSONObject extInfo = mOrder.optJSONObject("ext_info");
                    String sdtfrom = extInfo != null ? extInfo.optString("sdtfrom") : null;
                    transformVideResource(sdtfrom);
                    int adActionType = mOrder.optInt("ad_action_type");
                    String customizedInvokeUrl = mOrder.optString("customized_invoke_url");
                    // Classification: action type 3 or 5 with an invoke URL starting with the
                    // given scheme gives 1; otherwise a non-empty vid gives 2; anything else gives
                    // 3.
                    if ((adActionType == 3 || adActionType == 5)
                            && !TextUtils.isEmpty(customizedInvokeUrl) && customizedInvokeUrl.startsWith(
                            "tenvideo2://?action=1")) {
                        orderType = 1;
                    } else if (!TextUtils.isEmpty(mVid)) {
                        orderType = 2;
                    } else {
                        orderType = 3;
                    }
                }
            }
            // Read even when no adInfo array was present; the QR steps come last because they read
            // mOrder.
            mSeq = adInfoListObj.optInt("seq");
            mAbsSeq = adInfoListObj.optInt("absSeq");
            updateQRCodeInfo();
            setUpQRCodeView();
        });
    }

    /**
     * Puts the bitmap into whatever QR view is current: the inner image of a reusable view, or the
     * plain ImageView. Any other view, or no view, is ignored. It posts to the UI thread without
     * an identity check, which is why the target overload checks first.
     */
    public void updateResourceQrCode(final Bitmap bitmap) {
        AdLogger.i("AbsNativeStreamAdView", "updateResourceQrCode, bitmap: " + bitmap);
        AdTaskMgr.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AdLogger.i("AbsNativeStreamAdView", "do updateResourceQrCode, bitmap: " + bitmap);
                ImageView imageView = null;
                if (mQRCodeView instanceof ReUseEffectQRCodeView) {
                    imageView = ((ReUseEffectQRCodeView) mQRCodeView).getQRCodeView();
                } else if (mQRCodeView instanceof ImageView) {
                    imageView = (ImageView) mQRCodeView;
                }
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
