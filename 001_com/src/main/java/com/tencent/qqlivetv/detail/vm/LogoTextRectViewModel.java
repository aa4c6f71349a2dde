/*
 * Draws a 654x140 card from a LogoTextViewInfo as a fixed list of eleven canvas nodes rather than
 * an inflated layout. The list holds a background, a shadow, a vertical divider, the main title, a
 * logo, and secondary and third text lines. The createForDrawing entries carry the focused styles
 * (focus title color, focus logo, marquee text). bindData stores the info and calls updateViews,
 * which picks resource ids by UiType, builds the CardLayout, schedules loading and binds it;
 * onDataChanged rebuilds only when the UiType changes. Builders find sibling nodes by list index,
 * so the list order is part of the layout.
 */
package com.tencent.qqlivetv.detail.vm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.tencent.qqlivetv.uikit.UiType;

import java.util.Arrays;

import app.ui.VoiceControl2;
import app.ui.text.ColorDrawableView;
import app.ui.text.MarqueeTextDrawable;
import app.viewmodel2.BundlePresenter;
import app.score.NetworkImageNode;
import app.search5.CardNodeFactory;

import app.colors.ColorUtils;
import richtext.RichTextParser;
import app.item.CardLayout;

@SuppressLint("ViewModelClearlack")
public class LogoTextRectViewModel extends BundlePresenter<LogoTextViewInfo> {
    /**
     * Null until the first bindData; with null, updateViews clears the bundle view instead of
     * building nodes.
     */
    private LogoTextViewInfo logoInfo = null;

    private void updateViews() {
        if (logoInfo == null) {
            clearBundleView();
            return;
        }
        // These are resource ids, not resolved colors; selectPair picks one of two ids by UiType,
        // and the builders resolve them against the node's context when the nodes are created.
        int backgroundDrawable = R.drawable.cardBackground;
        int shadowDrawable = getUiType().selectPair(R.drawable.cardShadow, R.drawable.cardShadowAlt);
        int iconColor = ResourceIds.divider;
        int titleColor = ResourceIds.primaryText;
        int focusTitleColor = getUiType().selectPair(ResourceIds.focusText, ResourceIds.focusTextAlt);
        int secondaryHLColor = getUiType().selectPair(ResourceIds.highlight, ResourceIds.highlightAlt);
        int secondaryColor = getUiType().selectPair(ResourceIds.lightText, ResourceIds.lightTextAlt);
        int thirdaryColor = ResourceIds.normalText;
        int thirdaryHLColor = getUiType().selectPair(ResourceIds.thirdHighlight, ResourceIds.thirdHighlightAlt);
        int thirdaryFocusColor = getUiType().selectPair(thirdaryColor, ResourceIds.normalTextAlt);
        // The argument order is easy to misread. titleColor is passed twice, and its second copy
        // (logoFocusColor) becomes the normal text color of the secondary line. thirdaryFocusColor
        // becomes thirdaryMQColor, the color of the third-line marquee node.
        ViewNode node = createNodes(logoInfo, backgroundDrawable, shadowDrawable, iconColor, titleColor, focusTitleColor,
                titleColor, secondaryHLColor, secondaryColor, thirdaryColor, thirdaryHLColor, thirdaryFocusColor);
        node.scheduleLoad();
        bindBundle(node);
    }

    private static CardLayout createNodes(LogoTextViewInfo info,
            int backgroundDrawable,
            int shadowDrawable,
            int iconColor, int titleColor, int focusTitleColor,
            int logoFocusColor, int secondaryHLColor,
            int secondaryColor, int thirdaryColor,
            int thirdaryHLColor, int thirdaryMQColor) {
        // Indices are relied on elsewhere: the logo builders read child 3 (title), the third-line
        // builder reads child 7 (secondary text), and the third-line marquee reads child 8
        // (secondary marquee). Inserting or reordering entries shifts those lookups.
        return new CardLayout(654, 140, Arrays.asList(
                /*0*/CanvasNode.createPreset(CardNodeFactory.createShadowFrame(backgroundDrawable, 654, 140)),
                /*1*/CanvasNode.createForDrawing(CardNodeFactory.createShadowFrame(shadowDrawable, 654, 140)),
                /*2*/CanvasNode.createPreset((context, parent) -> buildIconNode(iconColor, context, parent)),
                /*3*/CanvasNode.createPreset((context, parent) -> buildTitleNode(info, titleColor, context, parent)),
                /*4*/CanvasNode.createForDrawing((context, parent) -> buildFocusTitleNode(info, focusTitleColor, context, parent)),
                /*5*/CanvasNode.createPreset((context, parent) -> buildLogoNode(info, context, parent)),
                /*6*/CanvasNode.createForDrawing((context, parent) -> buildFocusLogoNode(info, context, parent)),
                /*7*/CanvasNode.createPreset((context, parent) -> buildSecondaryNode(info, secondaryHLColor, logoFocusColor, context, parent)),
                /*8*/CanvasNode.createForDrawing((context, parent) -> buildSecondaryMarqueeNode(info, secondaryColor, context, parent)),
                /*9*/CanvasNode.createPreset((context, parent) -> buildThirdaryNode(info, thirdaryHLColor, thirdaryColor, context, parent)),
                /*10*/CanvasNode.createForDrawing((context, parent) -> buildThirdaryMarqueeNode(info, thirdaryMQColor, context, parent))));
    }

    /**
     * A 2-unit-wide divider at x 372 to 374. It spans y 24 to 116, leaving 24 above and below
     * inside the 140 height.
     */
    private static ColorDrawableView buildIconNode(int iconColor, Context context, ViewNode parent) {
        final ColorDrawableView node = ColorDrawableView.obtain();
        node.setColor(ColorUtils.getColor(context, iconColor));
        node.setVisibleBounds(372, 24, 374, 116);
        return node;
    }

    private static MarqueeTextDrawable buildTitleNode(LogoTextViewInfo info,
            int titleColor, Context context, ViewNode parent) {
        final MarqueeTextDrawable node = MarqueeTextDrawable.obtain();
        node.setTextSizeDesign(32.0f);
        node.setTextIfChanged(info.mainText);
        node.setTextColor(ColorUtils.getColor(context, titleColor));
        node.setMaxLines(1);
        node.setMaxWidthDesign(192);
        node.setEllipsize(TextUtils.TruncateAt.END);
        // Width and height are read only after the text, size and max width are set, so they
        // reflect the measured, ellipsized title.
        int width = node.getWidthDesign();
        int height = node.getHeightDesign();
        int rw = 422 - 74;
        // The shift binds looser than the plus, so this is ((width + 348) >> 1) + 374. For a width
        // of 120 that gives right 608 and left 488. A height of 40 gives top 50 and bottom 90,
        // centered vertically in 140.
        int right = (width + rw >> 1) + 374;
        int top = (140 - height) >> 1;
        int left = right - width;
        int bottom = (140 + height) >> 1;
        node.setVisibleBounds(left, top, right, bottom);
        node.getHeightDesign();
        return node;
    }

    /**
     * Same geometry as the normal title, differing only in color, so the focused and normal titles
     * occupy identical bounds.
     */
    private static MarqueeTextDrawable buildFocusTitleNode(LogoTextViewInfo info,
            int focusTitleColor, Context context, ViewNode parent) {
        final MarqueeTextDrawable node = MarqueeTextDrawable.obtain();
        node.setTextSizeDesign(32.0f);
        node.setTextIfChanged(info.mainText);
        node.setTextColor(ColorUtils.getColor(context, focusTitleColor));
        node.setMaxLines(1);
        node.setMaxWidthDesign(192);
        node.setEllipsize(TextUtils.TruncateAt.END);
        int width = node.getWidthDesign();
        int height = node.getHeightDesign();
        int rw = 422 - 74;
        int right = (width + rw >> 1) + 374;
        int top = (140 - height) >> 1;
        int left = right - width;
        int bottom = (140 + height) >> 1;
        node.setVisibleBounds(left, top, right, bottom);
        node.getHeightDesign();
        return node;
    }

    private static NetworkImageNode buildLogoNode(LogoTextViewInfo info,
            Context context, ViewNode parent) {
        final NetworkImageNode node = NetworkImageNode.obtain();
        // The logo sits 12 units left of the title when a title node exists and mainText is
        // non-empty; otherwise its right edge is fixed at 98. With a title left of 488 the logo
        // spans 420 to 476. Either way it is 56 square at y 42 to 98.
        CanvasNode titleNode = parent.getChild(3);
        int right = 98;
        if (titleNode != null && !TextUtils.isEmpty(info.mainText)) {
            right = titleNode.getLeft() - 12;
        }
        int width = 56;
        int height = 56;
        int left = right - width;
        int top = (140 - height) >> 1;
        int bottom = (140 + height) >> 1;
        node.setVisibleBounds(left, top, right, bottom);
        node.resetImage();
        node.setDisableSizeMultiplier(true);
        node.setImageUrl(info.logoPic);
        return node;
    }

    /**
     * Mirrors buildLogoNode's bounds exactly but loads focusLogoPic, so the focused logo replaces
     * the normal one in place.
     */
    private static NetworkImageNode buildFocusLogoNode(LogoTextViewInfo info,
            Context context, ViewNode parent) {
        final NetworkImageNode node = NetworkImageNode.obtain();
        CanvasNode titleNode = parent.getChild(3);
        int right = 98;
        if (titleNode != null && !TextUtils.isEmpty(info.mainText)) {
            right = titleNode.getLeft() - 12;
        }
        int width = 56;
        int height = 56;
        int left = right - width;
        int top = (140 - height) >> 1;
        int bottom = (140 + height) >> 1;
        node.setVisibleBounds(left, top, right, bottom);
        node.resetImage();
        node.setDisableSizeMultiplier(true);
        node.setImageUrl(info.focusLogoPic);
        return node;
    }

    private static MarqueeTextDrawable buildSecondaryNode(LogoTextViewInfo info,
            int secondaryHLColor, int secondaryColor, Context context, ViewNode parent) {
        final MarqueeTextDrawable node = MarqueeTextDrawable.obtain();
        node.setTextSizeDesign(32.0f);
        int hlColor = ColorUtils.getColor(context, secondaryHLColor);
        // The secondary text is parsed with its "hl" parameter bound to the highlight color, while
        // the rest of the line uses the normal secondary color.
        CharSequence cs = RichTextParser.parseWithParam(info.secondaryText, "hl", hlColor);
        node.setTextIfChanged(cs);
        node.setTextColor(ColorUtils.getColor(context, secondaryColor));
        node.setMaxLines(1);
        node.setMaxWidthDesign(292);
        node.setEllipsize(TextUtils.TruncateAt.END);
        int width = node.getWidthDesign();
        int height = node.getHeightDesign();
        // Left-aligned at 40 with a max width of 292, so the line ends by x 332, left of the
        // divider at 372.
        int left = 40;
        int top = (140 - height) >> 1;
        int right = left + width;
        int bottom = (140 + height) >> 1;
        node.setVisibleBounds(left, top, right, bottom);
        node.getHeightDesign();
        return node;
    }

    private static MarqueeTextDrawable buildSecondaryMarqueeNode(LogoTextViewInfo info,
            int secondaryColor, Context context, ViewNode parent) {
        final MarqueeTextDrawable node = MarqueeTextDrawable.obtain();
        node.setTextSizeDesign(32.0f);
        // The focused copy is parsed without the highlight parameter and all of it takes the one
        // secondary color.
        CharSequence cs = RichTextParser.parseText(info.secondaryText);
        node.setTextIfChanged(cs);
        node.setTextColor(ColorUtils.getColor(context, secondaryColor));
        node.setMaxLines(1);
        // Marquee instead of end ellipsis, so overlong text scrolls in the focused state rather
        // than being cut off.
        node.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        node.setLoopCount(-1);
        node.setMaxWidthDesign(292);
        int width = node.getWidthDesign();
        int height = node.getHeightDesign();
        int left = 40;
        int top = (140 - height) >> 1;
        int right = left + width;
        int bottom = (140 + height) >> 1;
        node.setVisibleBounds(left, top, right, bottom);
        node.getHeightDesign();
        return node;
    }

    private static MarqueeTextDrawable buildThirdaryNode(LogoTextViewInfo info,
            int thirdaryHLColor, int thirdaryColor, Context context, ViewNode parent) {
        MarqueeTextDrawable node = MarqueeTextDrawable.obtain();
        node.setTextSizeDesign(28.0f);
        int hlColor = ColorUtils.getColor(context, thirdaryHLColor);
        // As with the secondary line, "hl" markup in the third text takes the highlight color.
        CharSequence cs = RichTextParser.parseWithParam(info.thirdaryText, "hl", hlColor);
        node.setTextIfChanged(cs);
        node.setTextColor(ColorUtils.getColor(context, thirdaryColor));
        node.setMaxLines(1);
        node.setMaxWidthDesign(292);
        node.setEllipsize(TextUtils.TruncateAt.END);
        int width = node.getWidthDesign();
        int height = node.getHeightDesign();
        // Despite its name, this is child 7, the secondary text node built above.
        CanvasNode iconNode = parent.getChild(7);
        // Empty third text just hides this node and leaves the secondary line at its own
        // vertically centered bounds.
        if (TextUtils.isEmpty(info.thirdaryText)) {
            node.setVisible(false);
        } else if (iconNode == null) {
            int left = 40;
            int top = (140 - height) >> 1;
            int right = left + width;
            int bottom = (140 + height) >> 1;
            node.setVisibleBounds(left, top, right, bottom);
        } else {
            // stack the secondary text above this one, centered together
            int totalHeight = iconNode.getHeight() + 10 + height;
            int top = (140 - totalHeight) >> 1;
            int bottom = (totalHeight + 140) >> 1;
            // This relayouts the sibling secondary node, overriding the centered bounds its own
            // builder set.
            iconNode.layout(40, top, iconNode.getWidth() + 40, iconNode.getHeight() + top);
            node.setVisibleBounds(40, bottom - height, width + 40, bottom);
        }
        node.getHeightDesign();
        return node;
    }

    private static MarqueeTextDrawable buildThirdaryMarqueeNode(LogoTextViewInfo info,
            int thirdaryFocusColor, Context context, ViewNode parent) {
        final MarqueeTextDrawable node = MarqueeTextDrawable.obtain();
        node.setTextSizeDesign(28.0f);
        CharSequence cs = RichTextParser.parseText(info.thirdaryText);
        node.setTextIfChanged(cs);
        node.setTextColor(ColorUtils.getColor(context, thirdaryFocusColor));
        node.setMaxLines(1);
        node.setMaxWidthDesign(292);
        node.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        node.setLoopCount(-1);
        int width = node.getWidthDesign();
        int height = node.getHeightDesign();
        // Child 8 is the secondary marquee node, so the focused pair is stacked the same way as
        // the normal pair.
        CanvasNode iconNode = parent.getChild(8);
        if (TextUtils.isEmpty(info.thirdaryText)) {
            node.setVisible(false);
        } else if (iconNode == null) {
            int left = 40;
            int top = (140 - height) >> 1;
            int right = left + width;
            int bottom = (140 + height) >> 1;
            node.setVisibleBounds(left, top, right, bottom);
        } else {
            // stack the secondary marquee text above this one, centered together
            int totalHeight = iconNode.getHeight() + 10 + height;
            int top = (140 - totalHeight) >> 1;
            int bottom = (totalHeight + 140) >> 1;
            iconNode.layout(40, top, iconNode.getWidth() + 40, iconNode.getHeight() + top);
            node.setVisibleBounds(40, bottom - height, width + 40, bottom);
        }
        node.getHeightDesign();
        return node;
    }

    @Override
    protected boolean bindData(LogoTextViewInfo info) {
        super.bindData(info);
        logoInfo = info;
        // The voice key is bound only for a non-empty title.
        if (!TextUtils.isEmpty(info.mainText)) {
            VoiceControl2.bindVoiceKey(this, null, info.mainText);
        }
        updateViews();
        return true;
    }

    @Override
    public void onDataChanged(String state, UiType uiType, String sdkVersion, String version) {
        // The type is captured before super updates it, so a change can be detected. The node tree
        // bakes in resource ids chosen at build time, so only a UiType change forces a rebuild.
        UiType originType = getUiType();
        super.onDataChanged(state, uiType, sdkVersion, version);
        if (originType != getUiType()) {
            updateViews();
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Matches the 654x140 CardLayout built in createNodes.
        setViewSize(654, 140);
        view.setContentDescription("LogoTextRectW654H140ViewModel");
        setFocusScale(1.05f);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }
}
