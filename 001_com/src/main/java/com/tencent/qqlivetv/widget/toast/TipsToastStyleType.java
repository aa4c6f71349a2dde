/*
 * Two preset looks for tip toasts. Each constant first applies the shared base (centred view, zero
 * line spacing), then sets its own background, padding, text size, line limit and wrap-content
 * size on the builder.
 */
package com.tencent.qqlivetv.widget.toast;

import android.view.Gravity;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;

public enum TipsToastStyleType {
    NORMAL {
        @Override
        void applyStyle(TipsToastBuilder builder) {
            // Calling super first puts the shared gravity and spacing in place; NORMAL then uses
            // 40 by 20 design px padding and allows up to 2 lines.
            super.applyStyle(builder);
            int h = R.drawable.tipsToastNormalBg;
            int p = AutoDesignUtils.designpx2px(40.0F);
            int p2 = AutoDesignUtils.designpx2px(20.0F);
            float t = AutoDesignUtils.designsp2px(32.0F);
            builder.setBackgroundRes(h)
                    .setPadding(p, p2, p, p2)
                    .setTextSize(t)
                    .setMaxLines(2)
                    .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    },
    BLACK {
        @Override
        void applyStyle(TipsToastBuilder builder) {
            // BLACK differs from NORMAL in background, 50 by 22 design px padding and a one-line
            // limit; text size is the same 32 design sp.
            super.applyStyle(builder);
            int h = R.drawable.tipsToastBlackBg;
            int p = AutoDesignUtils.designpx2px(50.0F);
            int p2 = AutoDesignUtils.designpx2px(22.0F);
            float t = AutoDesignUtils.designsp2px(32.0F);

            builder.setBackgroundRes(h)
                    .setPadding(p, p2, p, p2)
                    .setMaxLines(1)
                    .setTextSize(t)
                    .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    };

    /**
     * Shared base for both constants, reached through TipsToastBuilder.setStyle.
     */
    void applyStyle(TipsToastBuilder builder) {
        builder.setGravity(Gravity.CENTER);
        builder.setLineSpacing(0);
    }
}
