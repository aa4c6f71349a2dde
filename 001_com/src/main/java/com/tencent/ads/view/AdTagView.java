/*
 * Renders a small rounded tag label: a single TextView on a filled background, optionally with an
 * offset stroke layer. Appearance lives in the view's own fields, which AdTagViewBuilder setters
 * obtained from getBuilder change, and it is applied only when build runs. Calling build again
 * removes the old child and rebuilds from the current fields. isBuilt reports whether build has
 * run at least once.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.utility.Utils;

public class AdTagView extends LinearLayout {
    private AdTagViewBuilder builder;
    private boolean built = false;

    /**
     * Left, top, right and bottom padding in dp, converted to pixels in build.
     */
    private float[] paddings = new float[]{4.0F, 1.0F, 4.0F, 2.0F};
    private int backgroundColor = -15889420;
    private boolean strokeEnabled = false;
    private int strokeColor = -1524788491;
    /**
     * Stroke width in raw pixels, used directly as LayerDrawable insets.
     */
    private int strokeWidth = 1;
    /**
     * Radius in dp, scaled by density in build.
     */
    private float cornerRadius = 3.0F;
    private int textColor = -1;
    private float textSize = 11.0F;
    private boolean fakeBold = false;
    private boolean downloadAppText = false;
    private boolean openAppText = false;

    /**
     * Lazily creates one builder per view. The setters return this cached instance, so chained
     * calls work on the builder obtained here.
     */
    public AdTagViewBuilder getBuilder() {
        if (builder == null) {
            builder = new AdTagViewBuilder();
        }
        return builder;
    }

    public AdTagView(Context context) {
        super(context);
    }

    public AdTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public class AdTagViewBuilder {
        public AdTagViewBuilder setPaddings(float paddingLeft, float paddingTop,
                                            float paddingRight, float paddingBottom) {
            paddings[0] = paddingLeft;
            paddings[1] = paddingTop;
            paddings[2] = paddingRight;
            paddings[3] = paddingBottom;
            return builder;
        }

        public AdTagView build() {
            AdTagView view = AdTagView.this;

            // Removes the previous label so that repeated builds do not stack text views.
            if (view.getChildCount() > 0) {
                view.removeAllViews();
            }

            view.setGravity(Gravity.CENTER);
            view.setOrientation(HORIZONTAL);

            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            // For example, the default 3 dp at density 2.0 gives a 6 px radius.
            background.setCornerRadius((int) (cornerRadius * AdCoreUtils.sDensity));

            if (strokeEnabled) {
                GradientDrawable stroke = new GradientDrawable();
                stroke.setColor(strokeColor);
                stroke.setCornerRadius((int) (cornerRadius * AdCoreUtils.sDensity));

                // The stroke layer is inset by strokeWidth on its left and top, and the fill layer
                // on its right and bottom. The fill is drawn over the stroke, so with width 1 the
                // stroke color shows as a 1 px band along the right and bottom edges.
                LayerDrawable layer = new LayerDrawable(
                        new Drawable[]{stroke, background});
                layer.setLayerInset(0, strokeWidth, strokeWidth, 0, 0);
                layer.setLayerInset(1, 0, 0, strokeWidth, strokeWidth);

                view.setBackgroundDrawable(layer);
            } else {
                view.setBackgroundDrawable(background);
            }

            String prefix = null;
            // The download text wins when both flags are set.
            if (downloadAppText) {
                prefix = "下载APP";
            } else if (openAppText) {
                prefix = "打开APP";
            }

            String text = "广告";
            if (prefix != null) {
                // With a prefix, the label reads the prefix, then " | ", then the base text.
                text = prefix + " | " + text;
            }

            TextView textView = new TextView(AdTagView.this.getContext());
            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setText(text);
            textView.setTextColor(textColor);
            // The size is in dp, not sp, so it does not follow the system font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.getPaint().setFakeBoldText(fakeBold);

            view.addView(textView);
            // Padding is set on this container around the text, not on the TextView.
            view.setPadding(Utils.dip2px(paddings[0]),
                    Utils.dip2px(paddings[1]),
                    Utils.dip2px(paddings[2]),
                    Utils.dip2px(paddings[3]));

            built = true;

            return view;
        }

        public boolean isBuilt() {
            return built;
        }

        public AdTagViewBuilder setCornerRadius(float radius) {
            cornerRadius = radius;
            return builder;
        }

        public AdTagViewBuilder setFakeBold(boolean fakeBold) {
            AdTagView.this.fakeBold = fakeBold;
            return builder;
        }

        public AdTagViewBuilder enableStroke() {
            AdTagView.this.strokeEnabled = true;
            return builder;
        }

        public AdTagViewBuilder setOpenAppText(boolean openAppText) {
            AdTagView.this.openAppText = openAppText;
            return builder;
        }

        public AdTagViewBuilder setDownloadAppText(boolean downloadAppText) {
            AdTagView.this.downloadAppText = downloadAppText;
            return builder;
        }

        public AdTagViewBuilder setTextSize(float textSize) {
            AdTagView.this.textSize = textSize;
            return builder;
        }

        public AdTagViewBuilder setTextColor(int textColor) {
            AdTagView.this.textColor = textColor;
            return builder;
        }

        public AdTagViewBuilder setBackgroundColor(int color) {
            backgroundColor = color;
            return builder;
        }

        /**
         * Setting a stroke color or width also turns the stroke on, so enableStroke is not needed
         * alongside them.
         */
        public AdTagViewBuilder setStrokeColor(int color) {
            strokeEnabled = true;
            strokeColor = color;
            return builder;
        }

        public AdTagViewBuilder setStrokeWidth(int width) {
            strokeEnabled = true;
            strokeWidth = width;
            return builder;
        }
    }
}
