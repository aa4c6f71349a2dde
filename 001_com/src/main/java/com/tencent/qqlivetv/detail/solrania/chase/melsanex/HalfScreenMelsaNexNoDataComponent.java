/*
 * Shows a fixed 828 by 186 panel holding a hidden page-gradient background and one line of
 * centered text that is cut with an ellipsis at the end. onCreate registers and styles both
 * elements. setMessage swaps the text and asks for a new layout, and onLayout centers the text
 * again from its design size. Both fields are package-private and are set from outside, so they
 * must be non-null before onCreate or onLayout run.
 */
package com.tencent.qqlivetv.detail.solrania.chase.melsanex;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.utils.GradientBackgrounds;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class HalfScreenMelsaNexNoDataComponent extends TVBaseComponent {
    ImageComponent background;
    MarqueeTextDrawable message;

    @Override
    public void onLayout() {
        super.onLayout();
        background.setVisibleBounds(0, 0, 828, 186);
        // The text is centered from its design size. For example, text 400 wide gives left = (828
        // - 400) / 2 = 214. Text wider than 828 gives a negative left, which the single-line
        // ellipsis setting in onCreate is meant to keep rare.
        int left = (828 - message.getWidthDesign()) / 2;
        int top = (186 - message.getHeightDesign()) / 2;
        message.setVisibleBounds(left, top, left + message.getWidthDesign(), top + message.getHeightDesign());
    }

    public void setMessage(CharSequence text) {
        // Falls back to the default no-data text when nothing is given
        if (TextUtils.isEmpty(text)) {
            message.setTextIfChanged(ApplicationConfig.getAppContext().getString(R.string.halfScreenMelsaNexNoData));
        } else {
            message.setTextIfChanged(text);
        }
        // Layout is requested on every call, even when setTextIfChanged keeps the same text, so
        // the centering in onLayout is always redone.
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The elements are added before they are styled, and the background is added first so that
        // the message draws over it.
        addElement(background, message);
        background.setDrawable(GradientBackgrounds.createPageBackground());
        background.setVisible(false);
        message.setTextSizeDesign(26.0F);
        message.setTextColor(DrawableGetter.getColor(ResourceIds.noDataTextColor));
        message.setEllipsize(TextUtils.TruncateAt.END);
        message.setMaxLines(1);
    }
}
