/*
 * Shows one streamed video ad as a fixed card: an image with a strip below it, a bold title, a
 * smaller advertiser line and a small label in the corner, all sized from the screen width.
 * updateAdInfo takes the first entry of the order's adInfo array on the UI thread, fills the texts
 * and image, and resolves the entry's vid to a playable URL through TadUtil. When focus arrives,
 * the shared stream player is pointed at that URL and anchored on the image; its start and stop
 * callbacks swap the image out and in and run the base play-time counter that click reports read.
 * Losing focus stops the player and restores the idle colors.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import com.tencent.tads.main.IAdUtil;
import com.tencent.tads.main.IAdVideoItem;
import com.tencent.tads.utility.DrawableHelper;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class declares its own mOrder, mVideoUrl and mVid, which hide the base fields. The base
 * click and exposure reports read the base mOrder, which updateAdInfo keeps in step with this one.
 */
@Deprecated
public class NativeStreamAdView extends AbsNativeStreamAdView {
    private ImageView mImageContent;
    private TextView mTitleTextView;
    private TextView mSubTitleTextView;
    private View mFocusBackgroundView;
    /**
     * Null until updateAdInfo has stored the first adInfo entry.
     */
    private JSONObject mOrder;
    /**
     * Null until the first vid lookup answers, then the first URL returned or an empty string;
     * onAdFocusChanged starts playback only once it is non-null.
     */
    public String mVideoUrl;
    /**
     * The entry's vid; losing focus stops the player only when it is non-empty.
     */
    private String mVid;

    /**
     * The base constructor has already called initView. It is only called here if the child views
     * were not created yet, so no second set is added.
     */
    public NativeStreamAdView(Context context) {
        super(context);
        if (mImageContent == null) {
            initView();
        }
    }

    @Override
    protected void initView() {
        // Every size below is a design value run through the width-relative helper, so the card
        // scales with AdCoreUtils.sAbsWidth.
        int width = AdCoreUtils.sAbsWidth;
        int imageHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 852);
        int imageWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 776);
        int textContentWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 772);
        int textTitleHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 558);
        int textSubhHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 502);
        int maskHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 480);
        int bgHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 136);
        int advWidth = AdCoreUtils.getValueRelativeWidthTo1920P(width, 60);
        int advHeight = AdCoreUtils.getValueRelativeWidthTo1920P(width, 40);
        int textTitleMargin = AdCoreUtils.getValueRelativeWidthTo1920P(width, 36);
        int advTextMargin = AdCoreUtils.getValueRelativeWidthTo1920P(width, 32);
        int adTextMargin = AdCoreUtils.getValueRelativeWidthTo1920P(width, 28);
        int advMarginTop = AdCoreUtils.getValueRelativeWidthTo1920P(width, 20);
        int advMarginLeft = AdCoreUtils.getValueRelativeWidthTo1920P(width, 16);
        int advRadius = AdCoreUtils.getValueRelativeWidthTo1920P(width, 6);

        mImageContent = new ImageView(getContext());
        // imageHeight serves as the image width and maskHeight as its height, so in design units
        // the image is 852 by 480.
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(imageHeight, maskHeight);
        addView(mImageContent, imageLayoutParams);

        mFocusBackgroundView = new View(getContext());
        FrameLayout.LayoutParams bgViewParams = new FrameLayout.LayoutParams(imageHeight, bgHeight);
        // The strip shares the image width and starts at maskHeight, so it sits right under the
        // image: 480 plus 136 gives the 616 total used in click reports.
        bgViewParams.setMargins(0, maskHeight, 0, 0);
        addView(mFocusBackgroundView, bgViewParams);

        mTitleTextView = new TextView(getContext());
        // Debug mode paints all three texts red.
        mTitleTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? Color.RED : Color.WHITE);
        mTitleTextView.setMaxLines(1);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textTitleMargin);
        mTitleTextView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(textContentWidth, advHeight);
        // The title starts 502 down, inside the strip that begins at 480, and is 40 high, so it
        // ends at 542, above the advertiser line at 558.
        titleParams.setMargins(advHeight, textSubhHeight, advHeight, 0);
        addView(mTitleTextView, titleParams);

        mSubTitleTextView = new TextView(getContext());
        mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adTextMargin);
        mSubTitleTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? Color.RED : 0x99FFFFFF);
        mSubTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSubTitleTextView.setMaxLines(1);
        mSubTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitleTextView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams subTitleParams = new FrameLayout.LayoutParams(textContentWidth, textTitleMargin);
        // Same side margins as the title; 558 plus its 36 height ends at 594, within the strip's
        // 616.
        subTitleParams.setMargins(advHeight, textTitleHeight, advHeight, 0);
        addView(mSubTitleTextView, subTitleParams);

        TextView advTextView = new TextView(getContext());
        advTextView.setText("广告");
        advTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, advMarginTop);
        advTextView.setTextColor(StreamAdManager.getInstance().isDebug() ? Color.RED : Color.WHITE);
        advTextView.setGravity(Gravity.CENTER);
        advTextView.setMaxLines(1);
        advTextView.setIncludeFontPadding(false);
        // The label gets a faint rounded background and sits 776 across and 16 down, so its 60
        // width ends 16 short of the image's 852 edge.
        Drawable roundRect = DrawableHelper.createRoundRectDrawable(0x0f000000, advRadius);
        advTextView.setBackgroundDrawable(roundRect);
        FrameLayout.LayoutParams advTextViewParams = new FrameLayout.LayoutParams(advWidth, advTextMargin);
        advTextViewParams.setMargins(imageWidth, advMarginLeft, 0, 0);
        addView(advTextView, advTextViewParams);
    }

    @Override
    public void onAdFocusChanged(boolean focus) {
        AdLogger.info("NativeStreamAdView", "onAdFocusChanged:" + focus);
        // Records focus in the base flag before any player work.
        mFocused = focus;
        IStreamAdPlayer player = getStreamAdPlayer();
        if (focus) {
            // Playback starts only with a registered player and a resolved URL; focus arriving
            // while mVideoUrl is still null skips it, though the colors below still change.
            if (player != null && mVideoUrl != null) {
                player.setVideoUrl(mVideoUrl);
                player.setLoop(true);
                // The image view is handed to the player as the anchor; the start listener hides
                // that image and the stop listener shows it again.
                player.setAnchor(mImageContent);
                player.setOnStartListener(() -> {
                    // Both listeners hop to the UI thread, so the views and the base timer are
                    // touched only there, whatever thread the player calls them on.
                    AdTaskMgr.runOnUIThread(() -> {
                        AdLogger.info("NativeStreamAdView", "player onStart");
                        mImageContent.setVisibility(View.GONE);
                        startCountDown();
                    });
                });
                player.setOnStopListener(() -> {
                    AdTaskMgr.runOnUIThread(() -> {
                        AdLogger.info("NativeStreamAdView", "player onStop");
                        mImageContent.setVisibility(View.VISIBLE);
                        closeCountDown();
                    });
                });
                player.start();
                AdLogger.info("NativeStreamAdView", "start play:" + mVideoUrl);
            }
            // Focused style: dark texts on a white strip using the same 12-unit radius as the
            // image corners.
            mTitleTextView.setTextColor(0xFF000026);
            mSubTitleTextView.setTextColor(0xB2000026);
            int radius = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 12);
            Drawable roundRectDrawable = DrawableHelper.createRoundRectDrawable(Color.WHITE,
                    new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            mFocusBackgroundView.setBackgroundDrawable(roundRectDrawable);
        } else {
            // The stop call is gated on the vid, not the URL, and the counter is closed together
            // with it.
            if (player != null && !TextUtils.isEmpty(mVid)) {
                player.stop();
                closeCountDown();
                AdLogger.info("NativeStreamAdView", "stop play:" + mVid);
            }

            // The idle style is restored even when no player was stopped.
            mImageContent.setVisibility(View.VISIBLE);
            mTitleTextView.setTextColor(Color.WHITE);
            mSubTitleTextView.setTextColor(Color.WHITE);
            mFocusBackgroundView.setBackgroundDrawable(null);
        }
    }

    @Override
    public void unBind() {
        super.unBind();
        // Clearing the tag makes any image still loading fail the tag check in setImageSrc and be
        // dropped instead of landing on a reused view.
        mImageContent.setTag(null);
    }

    @Override
    public void updateAdInfo(JSONObject order) {
        // A null order is ignored outright; otherwise all work, including the sequence numbers,
        // runs later on the UI thread.
        if (order == null) {
            return;
        }
        AdTaskMgr.runOnUIThread(() -> {
            if (order.has("adInfo")) {
                JSONArray adArray = order.optJSONArray("adInfo");
                if (adArray != null && adArray.length() > 0) {
                    // Only the first adInfo entry is used; storing it in both fields keeps the
                    // base click and exposure reports on the same order.
                    mOrder = adArray.optJSONObject(0);
                    super.mOrder = mOrder;
                    // A non-object first entry returns here, before the sequence numbers below are
                    // updated.
                    if (mOrder == null) {
                        return;
                    }
                    String imageLink = mOrder.optString("image_url");
                    if (mImageContent != null) {
                        // An empty image link clears the old image, so a reused view shows no
                        // stale picture.
                        if (TextUtils.isEmpty(imageLink)) {
                            mImageContent.setImageDrawable(null);
                        } else {
                            int radius = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 12);
                            // The radii array is {12, 12, 0, 0} in design units, the same 12-unit
                            // radius as the focused strip.
                            setImageSrc(imageLink, mImageContent, new int[]{radius, radius, 0, 0});
                        }
                    }
                    if (mTitleTextView != null) {
                        String title = mOrder.optString("title");
                        mTitleTextView.setText(title);
                    }
                    if (mSubTitleTextView != null) {
                        String adInfo = mOrder.optString("advertiser_name");
                        mSubTitleTextView.setText(adInfo);
                    }
                    // optString yields an empty string when vid is absent, and the lookup is still
                    // made with it.
                    mVid = mOrder.optString("vid");
                    JSONObject extInfo = mOrder.optJSONObject("ext_info");
                    String sdtFrom = null;
                    if (extInfo != null) {
                        sdtFrom = extInfo.optString("sdtfrom");
                    }
                    // The player is looked up once now and used by the callbacks whenever the
                    // lookup answers.
                    IStreamAdPlayer player = getStreamAdPlayer();
                    TadUtil.getVideoItemByVid(mVid, sdtFrom, new IAdUtil.VideoUrlCallback() {
                        @Override
                        public void onFailed() {
                            // Failure and an empty result both leave an empty string, and the
                            // player is given the same value.
                            mVideoUrl = "";
                            if (player != null) {
                                player.setVideoUrl("");
                            }
                        }

                        @Override
                        public void onSuccess(IAdVideoItem result) {
                            if (result != null && result.getUrlList() != null && result.getUrlList().size() > 0) {
                                // Takes the first URL in the list; any others are ignored.
                                mVideoUrl = result.getUrlList().get(0);
                            } else {
                                mVideoUrl = "";
                            }
                            if (player != null) {
                                player.setVideoUrl(mVideoUrl);
                            }
                        }
                    });
                }
            }
            // Read from the outer order, not the adInfo entry; a missing key gives 0.
            mSeq = order.optInt("seq");
            mAbsSeq = order.optInt("absSeq");
        });
    }

    @Override
    public void onViewReuse() {}
}
