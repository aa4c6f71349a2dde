/*
 * Draws a fixed 852x128 role row with a title, an optional tag after it, and a status label on the
 * right that can sit on a badge. onCreate sets the fixed bounds and styles. onMeasure reapplies
 * colours, badge visibility and the status and title widths from the highlighted and vip flags and
 * the focus state, then places the title and tag. A focus change switches the title between
 * marquee and end-ellipsis and requests a layout. setVip requests a layout itself, but
 * setHighlighted only stores its flag.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class RoleInfoComponent extends BaseComponent {

    ImageComponent background;
    ImageComponent focusBackground;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable tagText;

    MarqueeTextDrawable statusText;
    ImageComponent normalBadge;
    ImageComponent focusBadge;

    /**
     * highlighted makes the status colour depend on focus and lets the badges show; vip changes
     * the title and status widths.
     */
    private boolean highlighted = false;
    private boolean vip = false;

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        // When ClipUtils reports a clip-path error, clipping on the focused background is turned
        // off while focused and back on when focus leaves.
        if(ClipUtils.isClipPathError()) {
            if(focusBackground != null) {
                focusBackground.setClipEnabled(!gainFocus);
            }
        }
        if( gainFocus ) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setLoopCount(-1);
        }else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, outSize);

        // When highlighted, the status uses the secondary colour unfocused. Focused, it uses the
        // highlight colour for vip and the title colour otherwise, and both badges show only for
        // vip. When not highlighted, the status always uses the unfocused colour and the badges
        // are hidden.
        if( highlighted ) {
            int color = vip? ResourceIds.colorHighlight: ResourceIds.colorTitleText;
            statusText.setTextColor(DrawableGetter.getColor( !isFocused()? ResourceIds.colorSecondaryText: color) );
            normalBadge.setVisible(vip);
            focusBadge.setVisible(vip);
        }else {
            statusText.setTextColor(DrawableGetter.getColor(ResourceIds.colorUnfocusedText));
            normalBadge.setVisible(false);
            focusBadge.setVisible(false);
        }

        // vip fits the status into the 168-wide badge slot at x 648 and caps the title at 560.
        // Otherwise the status spans 408..816 and the title is capped at 330.
        if( vip ) {
            statusText.setVisibleBounds(648, 36, 816, 92);
            statusText.setMaxWidthDesign(168);
            titleText.setMaxWidthDesign(560);
        }else {
            titleText.setMaxWidthDesign(330);
            statusText.setVisibleBounds(408, 36, 816, 92);
            statusText.setMaxWidthDesign(408);
        }

        // The title colour is read from isFocused during measuring, so it changes only when a
        // layout runs; onFocusChanged requests one.
        titleText.setTextColor(DrawableGetter.getColor(isFocused()?ResourceIds.colorTitleText: ResourceIds.colorUnfocusedText));

        int w = titleText.getWidthDesign();

        // With no tag, the title keeps the cap chosen above and its width w.
        if( TextUtils.isEmpty(tagText.getText()) ) {
            tagText.setVisible(false);
            titleText.setVisibleBounds(36, 40, 36+w, 88);
        }else {
            // leave room for the tag after the title
            int maxWidth = vip? 484: 254;
            // A tag tightens the title cap to 484 for vip or 254 otherwise, so the title width is
            // read again. The tag then starts 10 past the title and is 66 wide; for example, a
            // title 200 wide ends at 236 and the tag spans 246..312.
            tagText.setVisible(true);
            titleText.setMaxWidthDesign(maxWidth);
            titleText.setVisibleBounds(36, 40, 36+titleText.getWidthDesign(), 88);
            tagText.setVisibleBounds(36+titleText.getWidthDesign()+10, 50, 36+titleText.getWidthDesign()+76, 78);
        }
    }

    public void setStatusText(String status) {
        statusText.setTextIfChanged(status);
        requestLayout();
    }

    /**
     * Stores the flag without requesting a layout. It takes effect the next time onMeasure runs.
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setTitleText(String text) {
        titleText.setTextIfChanged(text);
        requestLayout();
    }

    public void setTagText(String text) {
        tagText.setTextIfChanged(text);
        requestLayout();
    }

    public void setVip(boolean vip) {
        this.vip = vip;
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, focusBackground, titleText, tagText, normalBadge, focusBadge, statusText);
        setFocusedElement(focusBackground, focusBadge);
        setUnFocusElement(background, normalBadge);

        background.setVisibleBounds(0, 0, 852, 128);
        background.setRoundType(RoundType.ALL);
        background.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setDrawable(DrawableGetter.getDrawable(ResourceIds.colorItemBackground));

        focusBackground.setVisibleBounds(0, 0, 852, 128);
        focusBackground.setRoundType(RoundType.ALL);
        focusBackground.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        focusBackground.setDrawable(DrawableGetter.getDrawable(ResourceIds.colorHighlight));
        titleText.setTextSizeDesign(32.0f);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxWidthDesign(560);
        titleText.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);

        tagText.setMaxLines(1);
        tagText.setTextSizeDesign(20.0f);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTagText));
        tagText.setIconDrawable(DrawableGetter.getDrawable(R.drawable.vipIcon));
        tagText.setGravity(Gravity.CENTER);

        statusText.setTextSizeDesign(32.0f);
        statusText.setMaxLines(1);
        statusText.setVisibleBounds(648, 36, 816, 92);
        statusText.setGravity(Gravity.CENTER);
        // The status starts with text from LoginConfigManager until setStatusText replaces it.
        statusText.setTextIfChanged(LoginConfigManager.getInstance().getChangeRoleButtonText(false ,true));
        statusText.setEllipsize(TextUtils.TruncateAt.END);

        // Both badges share the status slot 648..816 by 36..92 with 168x56 rounded drawables. They
        // start hidden until onMeasure shows them for highlighted vip rows.
        normalBadge.setVisibleBounds(648, 36, 816, 92);
        normalBadge.setDrawable(DesignUIUtils.createSizedRoundDrawable(168, 56, DrawableGetter.getColor(ResourceIds.colorBadgeBackground)));
        normalBadge.setVisible(false);
        focusBadge.setVisibleBounds(648, 36, 816, 92);
        focusBadge.setDrawable(DesignUIUtils.createSizedRoundDrawable(168, 56, DrawableGetter.getColor(ResourceIds.colorBadgeFocusedBackground)));
        focusBadge.setVisible(false);
    }

}
