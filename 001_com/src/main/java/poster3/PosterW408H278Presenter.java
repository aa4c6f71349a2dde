/*
 * Builds a 408x278 poster card from canvas nodes on every bind. The nodes are a shadow background
 * frame, a border overlay, a rounded network foreground image, the highlighted main text and a
 * default frame, all placed in a CardLayout attached to the view. The foreground and text nodes
 * are created through lambdas that capture the bound data and receive a Context.
 */
package poster3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;

import app.poster.BundleViewModel;
import app.score.NetworkImageNode;
import app.search5.CardNodeFactory;
import app.ui.SpanHelper;
import app.ui.text.MarqueeTextDrawable;
import app.colors.ColorUtils;
import app.item.CardLayout;

import java.util.Arrays;
import java.util.List;

public class PosterW408H278Presenter extends BundleViewModel<PosterViewInfo> {
    /**
     * Single-line main text, ellipsized at the end, up to 376 wide and highlighted with the start
     * and end highlight colors.
     */
    private static MarqueeTextDrawable createMainTextNode(PosterViewInfo data, Context c, ViewNode node) {
        MarqueeTextDrawable text = MarqueeTextDrawable.obtain();
        text.setTextSizeDesign(32.0f);
        text.setTextIfChanged(SpanHelper.buildTextWithHighlight(data.mainText, ColorUtils.getColor(c, ResourceIds.highlight_start), ColorUtils.getColor(c, ResourceIds.highlight_end)));
        text.setTextColor(ColorUtils.getColor(c, ResourceIds.main_text));
        text.setMaxLines(1);
        text.setMaxWidthDesign(376);
        text.setEllipsize(TextUtils.TruncateAt.END);
        // Bounds are computed after the text and size are set because they read the measured width
        // and height. The text starts 16 from the left and its bottom sits on the card's bottom
        // edge at 278; for example, a height of 40 gives a top of 238.
        text.setVisibleBounds(16, 278 - text.getHeightDesign(), text.getWidthDesign() + 16, 278);
        text.getHeightDesign();
        return text;
    }

    private static NetworkImageNode createForegroundNode(PosterViewInfo data, Context c, ViewNode node) {
        // The default foreground drawable shows until foregroundPic loads.
        Drawable icon = ColorUtils.getDrawable(c, R.drawable.default_foreground);
        NetworkImageNode iconImage = NetworkImageNode.obtain();
        iconImage.setDefaultDrawable(icon);
        // Padding and layout use the same box, 180 by 180: 294 - 114 = 180 and 205 - 25 = 180.
        iconImage.setPadding(114, 25, 294, 205);
        iconImage.layout(114, 25, 294, 205);
        iconImage.setRounded(true);
        iconImage.resetImage();
        iconImage.setImageUrl(data.foregroundPic);
        return iconImage;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setViewSize(408, 278);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);

        // The node list is rebuilt on each bind, so the lambdas always capture this bind's data.
        List<CanvasNode> catchLightNodes = Arrays.asList(
            CanvasNode.create(CardNodeFactory.createShadowFrame(R.drawable.poster_background, 408, 230)),
            CanvasNode.createForDrawing(CardNodeFactory.createBorderFrame(R.drawable.poster_overlay, 408, 230)),
            CanvasNode.create((c, node) -> createForegroundNode(data, c, node)),
            CanvasNode.create((c, node) -> createMainTextNode(data, c, node)),
            CanvasNode.createForDrawing(CardNodeFactory.createDefaultFrame(408, 230))
        );
        // Layout size matches the 408x278 set in onViewCreated.
        CardLayout layout = new CardLayout(408, 278, catchLightNodes);
        attachNode(layout);
    }
}
