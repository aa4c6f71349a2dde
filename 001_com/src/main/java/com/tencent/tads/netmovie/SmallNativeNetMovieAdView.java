/*
 * Builds a small native ad card: an image, and below it a vertical panel holding a title and an
 * optional subtitle. The panel starts 200 base units from the top, so it overlaps the image's
 * lower part, and it is shown only while focused and when some text exists. onAdInfoUpdate loads
 * the image, sets the texts, and rewrites the subtitle's top margin and the panel padding so that
 * the visible glyph gaps match the design spacing. getSize reads back those margins and paddings,
 * so its height reflects the text layout only after onAdInfoUpdate has run.
 */
package com.tencent.tads.netmovie;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONObject;

public class SmallNativeNetMovieAdView extends AbsNativeNetMovieAdView {

    public SmallNativeNetMovieAdView(Context context) {
        super(context);
    }

    @Override
    public int[] getSize() {
        // Without text the size is the bare image, 408 by 230 base units scaled from sAbsWidth.
        int w =
                AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 408);
        int h =
                AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 230);

        // A line counts toward the height only when its text is non-empty and its view exists.
        int titleHeight = 0;
        if (!TextUtils.isEmpty(mTitle) && mTitleView != null) {
            titleHeight = getSingleLineTextViewHeight(mTitleView);
        }

        int subTitleHeight = 0;
        if (!TextUtils.isEmpty(mSubTitle) && mSubTitleView != null) {
            // The subtitle adds its top margin, as set by onAdInfoUpdate, to its one-line height.
            int topPadding = 0;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSubTitleView.getLayoutParams();
            if (params != null) {
                topPadding = params.topMargin;
            }
            subTitleHeight = topPadding + getSingleLineTextViewHeight(mSubTitleView);
        }

        int paddingTop = mTitleViewGroup != null ? mTitleViewGroup.getPaddingTop() : 0;
        int paddingBottom = mTitleViewGroup != null ? mTitleViewGroup.getPaddingBottom() : 0;
        // With any text, the height becomes panel top plus panel content and paddings, replacing
        // the image height. For example, with imageTop 200, title 40, subtitle 46 and paddings 15
        // and 18, h is 319 instead of 230.
        if (titleHeight != 0 || subTitleHeight != 0) {
            int imageTop = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 200);
            AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 20);
            h = imageTop + titleHeight + subTitleHeight + paddingBottom + paddingTop;
        }
        return new int[] {w, h};
    }

    @Override
    protected void initView(Context context) {
        int imageWidth = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 408);
        int imageHeight = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 230);
        int topMargin = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 200);
        int lightHeight = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 136);
        int titleSize = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 32);
        int subTitleSize = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 26);
        int lspace = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 20);
        int subTitleSpace = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 12);
        int cornerRadius = AdCoreUtils
                .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 8);

        mAdImageView = new ImageView(context);
        mAdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        addView(mAdImageView, imageViewLayoutParams);

        // The panel starts GONE and is placed topMargin from the top, full image width. Its
        // gradient has only the bottom two corners rounded, since the radii run top-left,
        // top-right, bottom-right, bottom-left.
        mTitleViewGroup = new LinearLayout(context);
        mTitleViewGroup.setOrientation(LinearLayout.VERTICAL);
        mTitleViewGroup.setPadding(lspace, lspace, lspace, lspace);
        mTitleViewGroup.setVisibility(View.GONE);
        GradientDrawable titleBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
                0xFFE3E6F4, 0xFFEDEFFA
        } );
        titleBackground.setCornerRadii(new float[] {
                0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius
        });
        FrameLayout.LayoutParams titleContainerParams = new FrameLayout.LayoutParams(imageWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleContainerParams.topMargin = topMargin;
        TadUtil.setBackground(mTitleViewGroup, titleBackground);
        addView(mTitleViewGroup, titleContainerParams);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mTitleView.setMaxLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleViewGroup.addView(mTitleView);
        // The subtitle starts hidden. Its topMargin of subTitleSpace is only a starting value,
        // because onAdInfoUpdate overwrites it.
        mSubTitleView = new TextView(context);
        mSubTitleView.setVisibility(View.GONE);
        mSubTitleView.setTextColor(0xFF666666);
        mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
        mSubTitleView.setMaxLines(1);
        mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subTitleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subTitleLayoutParams.topMargin = subTitleSpace;
        mTitleViewGroup.addView(mSubTitleView, subTitleLayoutParams);
        // lightHeight (base 136) is passed as the play-icon size. The light animation is topMargin
        // tall, covering the image area above the panel.
        addPlayIconView(context, lightHeight);
        addAdTagView(context);
        addLightAnimatorView(imageWidth, topMargin);
    }

    @Override
    public void onAdFocusChanged(boolean hasFocus) {
        super.onAdFocusChanged(hasFocus);
        setImageBorder(hasFocus, mAdImageView);
        int visibility = hasFocus ? View.VISIBLE : View.GONE;
        if (mTitleViewGroup != null){
            if(TextUtils.isEmpty(mSubTitle) && TextUtils.isEmpty(mTitle)){
                mTitleViewGroup.setVisibility(View.GONE);
            } else {
                mTitleViewGroup.setVisibility(visibility);
            }
        }
    }

    @Override
    protected void onAdInfoUpdate(JSONObject jsonObject) {
        if (jsonObject != null) {
            String imageUrl = jsonObject.optString("image_url");
            if (mAdImageView != null) {
                if (TextUtils.isEmpty(imageUrl)) {
                    mAdImageView.setImageDrawable(null);
                } else {
                    int imageWidth = AdCoreUtils
                            .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 408);
                    int imageHeight = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth,
                            230);
                    setImageSrc(imageUrl, mAdImageView, imageWidth, imageHeight);
                }
            }
            // Both line heights are measured before the new texts are set on the views.
            int primaryTitleHeight = getSingleLineTextViewHeight( mTitleView);
            int subTitleHeight = getSingleLineTextViewHeight(mSubTitleView);

            int mtop = 0;
            if (mTitleView != null) {
                mTitleView.setText(mTitle);
                mTitleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            }
            // Offsets compensate for the font's spacing above and below the glyphs
            Rect rect = getTextBounds(mTitleView);
            // The offset is the gap between line height and glyph height, split evenly above and
            // below; a 40px line with 30px glyph bounds gives 5.
            int primaryTextTopoffset = 0;
            // Empty bounds, for example with no title text, leave the offset at 0.
            if (rect.height() != 0) {
                primaryTextTopoffset = (primaryTitleHeight - rect.height()) / 2;
            }
            if (mSubTitleView != null) {
                mSubTitleView.setVisibility(
                        !TextUtils.isEmpty(mSubTitle) ? View.VISIBLE : View.GONE);
                mSubTitleView.setText(mSubTitle);
            }
            int sconfdTextTopoffset = 0;
            // Computed the same way as the title offset, but without the zero-height check.
            sconfdTextTopoffset = (subTitleHeight - getTextBounds(mSubTitleView).height()) / 2;
            if (mSubTitleView != null) {
                // The nominal 12 gap is reduced by the title's bottom offset and the subtitle's
                // top offset so the glyphs sit about 12 apart; offsets 5 and 4 give a margin of 3.
                mtop = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth,
                        12) - primaryTextTopoffset - sconfdTextTopoffset;
                LinearLayout.LayoutParams subTitleParams = (LinearLayout.LayoutParams) mSubTitleView
                        .getLayoutParams();
                if (subTitleParams != null) {
                    subTitleParams.topMargin = mtop;
                }
            }
            if (mTitleViewGroup != null) {
                int paddingLeftRight = AdCoreUtils
                        .getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 20);
                // The top padding subtracts the offset of the first visible line. With no title,
                // the subtitle is first, so its margin plus its offset are removed; for example 20
                // - 5 = 15 when a title has offset 5.
                int topPadding = paddingLeftRight
                        - (TextUtils.isEmpty(mTitle) ? mtop + sconfdTextTopoffset : primaryTextTopoffset);
                // The bottom padding subtracts the offset of the last visible line: the subtitle's
                // if it has text, otherwise the title's.
                int bottomPadding = paddingLeftRight
                        - (!TextUtils.isEmpty(mSubTitle) ? sconfdTextTopoffset : primaryTextTopoffset);
                mTitleViewGroup.setPadding(paddingLeftRight, topPadding, paddingLeftRight, bottomPadding);
            }
        }
    }

    private TextView mTitleView;

    private TextView mSubTitleView;

    private ImageView mAdImageView;

    private LinearLayout mTitleViewGroup;

    @Override
    public void onUnBind() {
        super.onUnBind();
        if (mAdImageView != null) {
            mAdImageView.setTag(null);
        }
    }
}
