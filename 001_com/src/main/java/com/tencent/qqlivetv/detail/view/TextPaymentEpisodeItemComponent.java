/*
 * Draws a paid-episode tile whose layout is set once in onCreate. It has a gray background, a
 * cover node over the same area, up to three title lines and one subtitle line, a badge in the
 * top-right corner, and a focus icon with a lottie around it in the bottom-right. It tracks focus
 * itself in the focused field, which isFocused reports and onRecycle clears.
 */
package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Node;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;

public class TextPaymentEpisodeItemComponent extends CPLottieComponent {

    DrawableNode backgroundView;
    DrawableNode badgeView;
    DrawableNode coverView;
    TextNode titleView;
    TextNode subtitleView;
    DrawableNode focusView;

    private boolean focused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, new Node[]{coverView, badgeView, titleView, subtitleView, lottieDrawable, focusView});
        // Overlay nodes are the focused-state elements, as in TextW335H200Component.
        setFocusedElement(new Node[]{coverView});
        setNormalElement(lottieDrawable, focusView);

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        titleView.setTextSize(28.0f);
        titleView.setMaxWidth(303);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(3);
        subtitleView.setTextSize(28.0f);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxLines(1);

        // Background and cover both span -20..355 by -20..250, which is 20 pixels past a 335 by
        // 230 area; the title and subtitle boxes run 16..319, matching the 303 max width.
        backgroundView.setBounds(-20, -20, 355, 250);
        titleView.setBounds(16, 62, 319, 167);
        subtitleView.setBounds(16, 186, 319, 214);
        focusView.setBounds(239, 170, 335, 262);
        // The lottie is a 160-pixel square starting 34 above and left of focusView, so with
        // focusView at 239,170 it spans 205,136 to 365,296 and surrounds the 96 by 92 focus icon.
        lottieDrawable.setBounds(focusView.getDesignRect().left - 34, focusView.getDesignRect().top - 34,
                focusView.getDesignRect().left - 34 + 160, focusView.getDesignRect().top - 34 + 160);
        // The lottie runs at half speed, as TextPicEpisodeItemComponent sets it.
        setSpeed(0.5F);
        coverView.setBounds(-20, -20, 355, 250);
        badgeView.setBounds(269, 10, 325, 46);
    }

    public void setCoverDrawable(Drawable drawable) {
        coverView.setDrawable(drawable);
    }

    public DrawableNode getBadgeView() {
        return badgeView;
    }

    public void setBadgeBounds(int w, int h) {
        // The right edge stays at 325, 10 in from the 335 edge; width 56 and height 36 give
        // 269,10,325,46, the same box onCreate sets.
        badgeView.setBounds(335 - w - 10, 10, 325, 10 + h);
    }

    public void setBadgeDrawable(Drawable drawable) {
        boolean hasDrawable = badgeView.hasDrawable();
        badgeView.setDrawable(drawable);
        // invalidate is called only when a drawable appears where there was none; swapping or
        // clearing a drawable does not call it here.
        if (drawable != null && !hasDrawable) {
            invalidate();
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTextColor(int color) {
        // Sets both text nodes to one color, whereas setTitleColor and setSubtitleColor each
        // change only one.
        titleView.setTextColor(color);
        subtitleView.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        // Only focusView receives the drawable; the lottie is left as it is.
        focusView.setDrawable(drawable);
    }

    public void setFocusVisible(boolean visible) {
        focusView.setVisible(visible);
        // The focus icon and the lottie are shown or hidden together.
        lottieDrawable.setVisible(visible);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Kept locally so that isFocused answers from this component's own last focus event.
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // A recycled component starts unfocused for its next item.
        focused = false;
    }
}
