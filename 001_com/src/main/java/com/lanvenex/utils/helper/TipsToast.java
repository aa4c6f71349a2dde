/*
 * Builds a bottom-centered toast view for a TV screen from a text and an optional icon type. A
 * caller configures a Builder, and build() picks a layout with an icon when the icon type is
 * positive, or a text-only layout otherwise. Both paths inflate the layout, attach FrameLayout
 * parameters with the shared bottom margin, and set the text at a fixed pixel size. They then wrap
 * the view and text in a TipsToast, which hands them out through ToastSource. build() returns null
 * when inflation yields no view.
 */
package com.lanvenex.utils.helper;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;

import resource.ToastDrawables;
import resource.ToastIds;
import resource.ToastLayouts;
import app.toast.ToastSource;

/**
 * TV版Toast
 */

public class TipsToast implements ToastSource {
    private View view;
    private String text;

    /**
     * The text is stored as a String, so build() needs setText to have been given non-null text;
     * otherwise toString() throws a NullPointerException after the view has already been inflated.
     */
    private TipsToast(View view, CharSequence text) {
        this.view = view;
        this.text = text.toString();
    }

    @Override
    public String getName() {
        return text;
    }

    @Override
    public View getView() {
        return view;
    }

    public static class Builder {
        private Context context;
        private CharSequence text;
        /**
         * Gap between the toast and the bottom edge, computed by AutoDesignUtils from the design
         * value 160. No setter exists, so every toast built here uses it.
         */
        private int bottomMargin = AutoDesignUtils.designpx2px(160.0F);
        /**
         * Defaults to 0, which selects the text-only layout. 1 and 2 each pick an icon drawable,
         * and any other positive value uses the icon layout with the icon hidden.
         */
        private int iconType;
        /**
         * Already in pixels, which is why it is applied with COMPLEX_UNIT_PX and not scaled a
         * second time.
         */
        private float textSize = AutoDesignUtils.designsp2px(32.0F);
        public Builder(Context context) {
            this.context = context;
        }

        private TipsToast buildWithIcon() {
            // Inflating with a null parent leaves the root without layout parameters, which is why
            // they are created and set right after.
            View view = LayoutInflater.from(context)
                    .inflate(ToastLayouts.WITH_ICON, null);
            if (view == null) {
                TVCommonLog.i("TvTipsToast", "buildWithIcon, inflate view failed");
                return null;
            }

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            flp.bottomMargin = bottomMargin;
            view.setLayoutParams(flp);

            // The content child gets fresh wrap-content parameters, which replace any size,
            // gravity or margins it had.
            View imageTextView = view.findViewById(ToastIds.CONTENT);
            if (imageTextView != null) {
                FrameLayout.LayoutParams imageTextViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                imageTextView.setLayoutParams(imageTextViewLayoutParams);
            }
            TextView textView = view.findViewById(ToastIds.TEXT);
            ImageView imageView = view.findViewById(ToastIds.ICON);
            // Missing views are only logged, and the toast is still built. For example, iconType 3
            // reaches the last branch and hides the icon.
            if (imageView == null) {
                TVCommonLog.i("TvTipsToast", "buildWithIcon: cant find ImageView");
            } else if (iconType == 1) {
                imageView.setImageResource(ToastDrawables.ICON_FOR_TYPE_ONE);
            } else if (iconType == 2) {
                imageView.setImageResource(ToastDrawables.ICON_FOR_TYPE_TWO);
            } else {
                imageView.setVisibility(View.GONE);
            }
            if (textView == null) {
                TVCommonLog.i("TvTipsToast", "buildWithIcon: cant find textView");
            } else {
                textView.setText(text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            return new TipsToast(view, text);
        }

        private TipsToast buildNoIcon() {
            View view = LayoutInflater.from(context)
                    .inflate(ToastLayouts.NO_ICON, null);
            if (view == null) {
                TVCommonLog.i("TvTipsToast", "buildNoIcon: inflate view failed");
                return null;
            }
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            flp.bottomMargin = bottomMargin;
            view.setLayoutParams(flp);
            TextView textView = view.findViewById(ToastIds.TEXT);
            if (textView == null) {
                TVCommonLog.i("TvTipsToast", "buildWithIcon: cant find textView");
            } else {
                textView.setText(text);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            return new TipsToast(view, text);
        }

        /**
         * Zero and negative icon types, such as the default 0 or -1, take the text-only path.
         */
        public TipsToast build() {
            if (iconType > 0) {
                return buildWithIcon();
            } else {
                return buildNoIcon();
            }
        }

        public Builder setIconType(int iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }
    }
}
