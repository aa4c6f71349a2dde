/*
 * Builds a large native ad card. A full-size image gets a dark gradient across its bottom edge,
 * with a single horizontal strip of title, separator and subtitle laid over it; the play icon, ad
 * tag and light animation come from the base class. initView creates every view once.
 * onAdInfoUpdate loads the image from the JSON "image_url" and copies the inherited mTitle and
 * mSubTitle into the text views. onAdFocusChanged then decides what is visible and how it is
 * coloured, so the separator and subtitle stay hidden until a focus change with hasFocus true has
 * run after the texts were set.
 */
package com.tencent.tads.netmovie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;

import org.json.JSONObject;

public class BigNativeNetMovieAdView extends AbsNativeNetMovieAdView {

    public BigNativeNetMovieAdView(Context context) {
        super(context);
    }

    @Override
    public int[] getSize() {
        // The card is exactly the image size: the same 852 by 364 base values used in initView and
        // onAdInfoUpdate, scaled from AdCoreUtils.sAbsWidth.
        int w =
                AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 852);
        int h =
                AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 364);
        return new int[] {w, h};
    }

    @Override
    protected void initView(Context context) {
        int imageWidth = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 852);
        // In base units, 820 equals the 852 image width minus the strip's 16 of padding on each
        // side (852 - 2 * 16), so a long title is ellipsized inside the strip rather than clipped.
        int maxTitleWidth = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 820);
        int imageHeight = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 364);
        int lightHeight = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 295);
        int playIconWidth = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 226);
        int borderHeight = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 100);
        int titleContainerHeight = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 69);
        int titleSize = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 32);
        int leftSpace = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 16);
        int titleSpace = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 10);
        int cornerRadius = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 8);

        // FrameLayout draws children in the order they are added, so the image is added first and
        // the shadow, title strip, icons and light all draw over it.
        mBackgroundImageView = new ImageView(context);
        mBackgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mBackgroundImageView, imageWidth, imageHeight);
        mBottomShadowView = new View(context);
        // The gradient runs from fully transparent at the top to half-opaque black at the bottom.
        // The radii array lists the corners top-left, top-right, bottom-right, bottom-left, so
        // only the two bottom corners are rounded.
        GradientDrawable shadowBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
                0x00000000, 0x7F000000
        });
        shadowBackground
                .setCornerRadii(new float[] {
                        0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius
                });
        mBottomShadowView.setBackgroundDrawable(shadowBackground);
        FrameLayout.LayoutParams shadowanimatorLayoutParams = new FrameLayout.LayoutParams(imageWidth, borderHeight);
        shadowanimatorLayoutParams.gravity = Gravity.BOTTOM;
        addView(mBottomShadowView, shadowanimatorLayoutParams);
        // The strip is titleContainerHeight tall and pinned to the card's bottom, inside the
        // shadow band, which is borderHeight tall.
        mBottomTitleGroup = new LinearLayout(context);
        mBottomTitleGroup.setOrientation(LinearLayout.HORIZONTAL);
        mBottomTitleGroup.setPadding(leftSpace, 0, leftSpace, 0);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(imageWidth, titleContainerHeight);
        titleParams.gravity = Gravity.BOTTOM;
        addView(mBottomTitleGroup, titleParams);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setMaxLines(1);
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setMaxWidth(maxTitleWidth);
        mTitleTextView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams titleSubparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBottomTitleGroup.addView(mTitleTextView, titleSubparams);
        // The separator starts hidden; onAdFocusChanged shows it only when the card is focused and
        // both texts are non-empty.
        mSplitTextView = new TextView(context);
        mSplitTextView.setGravity(Gravity.CENTER);
        mSplitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mSplitTextView.setTextColor(0xFF5A5A5A);
        mSplitTextView.setText("|");
        mSplitTextView.setVisibility(View.GONE);
        LinearLayout.LayoutParams splitparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        splitparams.leftMargin = titleSpace;
        splitparams.rightMargin = titleSpace;
        mBottomTitleGroup.addView(mSplitTextView, splitparams);
        mSubTitleTextView = new TextView(context);
        mSubTitleTextView.setTextColor(0xFF666666);
        mSubTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mSubTitleTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSubTitleTextView.setVisibility(View.GONE);
        mSubTitleTextView.setMaxLines(1);
        mSubTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        // A weight of 1 gives the subtitle whatever width is left after the title and separator,
        // and that remainder is ellipsized to one line.
        LinearLayout.LayoutParams subTitleSubparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        mBottomTitleGroup.addView(mSubTitleTextView, subTitleSubparams);

        // These base-class overlays are added last, so they sit above the text strip. The light
        // animation is lightHeight tall (base 295), against an image of base 364.
        addPlayIconView(context, playIconWidth);
        addAdTagView(context);
        addLightAnimatorView(imageWidth, lightHeight);
    }

    @Override
    public void onAdFocusChanged(boolean hasFocus) {
        super.onAdFocusChanged(hasFocus);
        setImageBorder(hasFocus, mBackgroundImageView);
        int textColor = hasFocus ? Color.BLACK : Color.WHITE;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(textColor);
            // An empty title is hidden only when unfocused; while focused it stays VISIBLE even
            // with no text.
            mTitleTextView.setVisibility(!hasFocus && TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        }
        if (mSplitTextView != null) {
            mSplitTextView.setVisibility(
                    hasFocus && !TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mSubTitle) ?
                            View.VISIBLE : View.GONE);
        }
        if (mSubTitleTextView != null) {
            mSubTitleTextView.setVisibility(hasFocus && !TextUtils.isEmpty(mSubTitle) ?
                    View.VISIBLE : View.GONE);
        }
        if (mBottomTitleGroup != null) {
            // The light strip background is drawn only when focused and at least one text exists;
            // otherwise it is cleared so the card shows just the shadow.
            if (hasFocus && (!TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mSubTitle))) {
                GradientDrawable titleBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
                        0xFFE3E6F4, 0xFFEDEFFA
                } );
                int radius = AdCoreUtils
                        .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 8);
                titleBackground.setCornerRadii(new float[] {
                 0, 0, 0, 0, radius, radius, radius, radius
                });
                mBottomTitleGroup.setBackgroundDrawable(titleBackground);
            } else {
                mBottomTitleGroup.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    protected void onAdInfoUpdate(JSONObject jsonObject) {
        if (jsonObject != null) {
            String imageUrl = jsonObject.optString("image_url");
            if (mBackgroundImageView != null) {
                // An empty URL clears the drawable so no image from an earlier update remains, and
                // logs a warning.
                if (TextUtils.isEmpty(imageUrl)) {
                    AdLogger.w("NativeNetMovieAdView", "ad image url is empty.");
                    mBackgroundImageView.setImageDrawable(null);
                } else {
                    int imageWidth = AdCoreUtils
                            .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 852);
                    int imageHeight = AdCoreUtils
                            .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 364);
                    setImageSrc(imageUrl, mBackgroundImageView, imageWidth,imageHeight);
                }
            }
            // The texts come from the inherited mTitle and mSubTitle fields, not from jsonObject.
            if(mTitleTextView!=null){
                mTitleTextView.setText(mTitle);
            }
            if (mSubTitleTextView != null) {
                mSubTitleTextView.setText(mSubTitle);
            }
            if (mSplitTextView != null) {
                // The separator text is blanked unless both texts exist. Its visibility is still
                // left to onAdFocusChanged.
                String split = TextUtils.isEmpty(mSubTitle) || TextUtils.isEmpty(mTitle) ?
                        "" : "|";
                mSplitTextView.setText(split);
            }
        }
    }

    private ImageView mBackgroundImageView;

    private LinearLayout mBottomTitleGroup;

    private TextView mTitleTextView;

    private TextView mSplitTextView;

    private TextView mSubTitleTextView;

    /**
     * Used only in initView; it keeps a reference to the bottom gradient view.
     */
    private View mBottomShadowView;

    @Override
    public void onUnBind() {
        super.onUnBind();
        if (mBackgroundImageView != null) {
            mBackgroundImageView.setTag(null);
        }
    }
}
