/*
 * Builds a 259 by 364 poster card as a tree of nodes each time data is bound. onBindData sets the
 * view size and attaches a CardLayout with six canvas nodes in this order: shadow frame, border
 * frame, round icon, one-line title, one-line subtitle and default frame. The icon, title and
 * subtitle nodes come from lambdas that capture the bound PosterViewInfo and are given a context
 * and a node when they are built. The subtitle sets its top edge from the height of child 3, which
 * is the title's place in that list, so the list order must be kept.
 */
package poster3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.ui.node.CanvasNode;

import java.util.Arrays;

import app.ui.text.MarqueeTextDrawable;

import app.score.NetworkImageNode;

import app.search5.CardNodeFactory;

import app.ui.SpanHelper;

import app.colors.ColorUtils;

import app.item.CardLayout;

import app.poster.BundleViewModel;

/**
 * Builds the node tree of a poster: icon, title and subtitle on a framed card.
 * Extends {@link BundleViewModel} to handle data binding for {@link PosterViewInfo}.
 */
public class PosterOverlayViewModel extends BundleViewModel<PosterViewInfo> {

    /**
     * The node shows foregroundPic and uses the default icon drawable as its fallback. Its padding
     * and its layout both span 39,35 to 219,215, which is a 180 by 180 box near the top of the
     * card.
     */
    private static NetworkImageNode createIconNode(PosterViewInfo data, Context context, ViewNode node) {
        final Drawable defaultPix = ColorUtils.getDrawable(context, R.drawable.defaultIcon);
        NetworkImageNode iconNode = NetworkImageNode.obtain();
        iconNode.setDefaultDrawable(defaultPix);
        iconNode.setPadding(39, 35, 219, 215);
        iconNode.layout(39, 35, 219, 215);
        iconNode.setRounded(true);
        iconNode.resetImage();
        iconNode.setImageUrl(data.foregroundPic);
        return iconNode;
    }

    /**
     * The title is built from mainText with highlight spans, at design size 32. It is limited to
     * one line and 205 design units of width and ends with an ellipsis when it is cut, then it is
     * centred horizontally in the 259-wide card.
     */
    private static MarqueeTextDrawable createTitleNode(PosterViewInfo data, Context context, ViewNode node) {
        MarqueeTextDrawable titleNode = MarqueeTextDrawable.obtain();
        titleNode.setTextSizeDesign(32.0f);
        CharSequence text = SpanHelper.buildTextWithHighlight(data.mainText,
                ColorUtils.getColor(context, ResourceIds.colorHighlight),
                ColorUtils.getColor(context, ResourceIds.colorMainTextNormal));
        titleNode.setTextIfChanged(text);
        titleNode.setTextColor(ColorUtils.getColor(context, ResourceIds.colorMainText));
        titleNode.setMaxLines(1);
        titleNode.setMaxWidthDesign(205);
        titleNode.setEllipsize(TextUtils.TruncateAt.END);
        // Height and width are read only after the text, size, line limit and width limit are set,
        // so the bounds come from those settings.
        final int height = titleNode.getHeightDesign();
        final int width = titleNode.getWidthDesign();
        // For a measured width of 205, left = (259 - 205) >> 1 = 27 and right = (259 + 205) >> 1 =
        // 232, which puts the text in the middle of the card. A shift right by one halves the
        // value and rounds down for non-negative numbers.
        final int left = (259 - width) >> 1;
        final int top = 240;
        final int right = (259 + width) >> 1;
        final int bottom = top + height;
        titleNode.setVisibleBounds(left, top, right, bottom);
        titleNode.getHeightDesign();
        return titleNode;
    }

    /**
     * The subtitle is laid out like the title but uses secondaryText, design size 28 and the
     * secondary text colour for both the normal spans and the text.
     */
    private static MarqueeTextDrawable createSubtitleNode(PosterViewInfo data, Context context, ViewNode node) {
        MarqueeTextDrawable subTitleNode = MarqueeTextDrawable.obtain();
        subTitleNode.setTextSizeDesign(28.0f);
        String tempValue = data.secondaryText;
        CharSequence value = tempValue;
        CharSequence text = SpanHelper.buildTextWithHighlight(tempValue,
                ColorUtils.getColor(context, ResourceIds.colorHighlight),
                ColorUtils.getColor(context, ResourceIds.colorSecondaryText));
        subTitleNode.setTextIfChanged(text);
        subTitleNode.setTextColor(ColorUtils.getColor(context, ResourceIds.colorSecondaryText));
        subTitleNode.setMaxLines(1);
        subTitleNode.setMaxWidthDesign(205);
        subTitleNode.setEllipsize(TextUtils.TruncateAt.END);
        final int height = subTitleNode.getHeightDesign();
        final int width = subTitleNode.getWidthDesign();
        final int left = (259 - width) >> 1;
        // 位于第 4 个子节点（标题）下方
        final int top = 240 + node.getChild(3).getHeight() + 29;
        final int right = (259 + width) >> 1;
        final int bottom = top + height;
        subTitleNode.setVisibleBounds(left, top, right, bottom);
        subTitleNode.getHeightDesign();
        return subTitleNode;
    }

    /**
     * Retrieves the data class associated with this view model.
     *
     * @return The class type of {@link PosterViewInfo}.
     */
    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    /**
     * Accepts the given poster data.
     *
     * @param data The poster information to be accepted.
     * @return Always true.
     */
    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        // The result of the base class is ignored and the update is always reported as accepted.
        super.onUpdateUI(data);
        return true;
    }

    /**
     * Binds additional information from the poster data to the view model.
     *
     * @param data The poster information to be bound.
     */
    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        // The view size matches the 259 by 364 size passed to the CardLayout and to all three
        // frames, so every frame covers the whole card.
        setViewSize(259, 364);
        // Each lambda captures the data of this bind call, so the icon, title and subtitle are
        // built from the newest PosterViewInfo. Moving the title away from index 3 would change
        // the height that the subtitle uses for its top edge.
        attachNode(new CardLayout(259, 364, Arrays.asList(
                CanvasNode.create(CardNodeFactory.createShadowFrame(R.drawable.posterShadow, 259, 364)),
                CanvasNode.createForDrawing(CardNodeFactory.createBorderFrame(R.drawable.posterOutline, 259, 364)),
                CanvasNode.create((context, node) -> PosterOverlayViewModel.createIconNode(data, context, node)),
                CanvasNode.create((context, node) -> PosterOverlayViewModel.createTitleNode(data, context, node)),
                CanvasNode.create((context, node) -> PosterOverlayViewModel.createSubtitleNode(data, context, node)),
                CanvasNode.createForDrawing(CardNodeFactory.createDefaultFrame(259, 364))
        )));
    }
}
