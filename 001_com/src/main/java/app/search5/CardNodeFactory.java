/*
 * Builds CardLayout descriptions for poster, rank, character, title, text, icon and image cards
 * out of ordered lists of CanvasNode entries. Each public build*Card method fixes the card size
 * and the node order. Each node wraps a NodeFactory lambda that, given a Context and the parent
 * ViewNode, obtains a drawable view, loads its resources and sets text, color and visible bounds
 * in design units. Some builders read sibling nodes through parent.getChild(index) and lay them
 * out, so a node's position in its list is part of the contract. Nodes made with a listener get
 * the previous and new state bitmasks, restyle when the focused or checked bit flips, and return
 * whether they changed anything.
 */
package app.search5;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.score.NetworkImageNode;
import app.ui.state.FocusStates;
import app.ui.state.NodeFactory;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.BaseDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.item.CardLayout;
import app.item.CardUtils;
import app.colors.ColorUtils;
import app.util3.StateColor;
import ui.focus.FocusStateStyles;

/**
 * 卡片 UI 节点工厂，负责构建各种卡片的视觉组件（图标、文字、背景框等）。
 * 通过 NodeFactory 和状态监听器实现状态驱动的动态更新。
 */
public class CardNodeFactory {

    /**
     * Loads a drawable for the builders below and turns an out-of-memory failure into a logged
     * null instead of a thrown error. Callers must cope with null: buildOptionalIcon and
     * buildFadedCover test for it, while the other callers pass the result on unchanged.
     */
    public static Drawable loadDrawableSafely(Context context, int resId) {
        Drawable drawable = null;
        try {
            drawable = ColorUtils.getDrawable(context, resId);
        } catch (OutOfMemoryError error) {
            TVCommonLog.e("CanvasBundle", "getDrawable OOM id: " + resId);
        }
        // Under the Android Drawable contract, mutate() gives this instance its own state. Later
        // changes, such as the alpha set in buildFadedCover, then do not spread to other drawables
        // loaded from the same resource.
        if (drawable != null) {
            drawable.mutate();
        }
        return drawable;
    }

    /**
     * Focus light frame used by createDefaultFrame. It spans from innerInset to width + outerInset
     * over the full height, so createDefaultFrame(486, 80, 10, 0) gives (10, 0, 486, 80). The
     * light drawable is wrapped in LightAnimDrawable, and all four corners are rounded by the
     * design border width.
     */
    private static BaseDrawableView buildLightAnimNode(int innerInset, int width, int outerInset, int height, Context context, ViewNode parent) {
        AnimatedDrawableView drawableView = AnimatedDrawableView.obtain();
        drawableView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        drawableView.setRoundType(RoundType.ALL);
        Drawable baseDrawable = loadDrawableSafely(context, R.drawable.focusLight);
        drawableView.setDrawable(new LightAnimDrawable(baseDrawable));
        drawableView.setVisibleBounds(innerInset, 0, width + outerInset, height);
        return drawableView;
    }

    /**
     * Background or shadow image that reaches 20 past every card edge, so a 160x160 card gets
     * bounds (-20, -20, 180, 180).
     */
    private static BaseDrawableView buildShadowNode(int drawableId, int width, int height, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, drawableId));
        component.setVisibleBounds(-20, -20, width + 20, height + 20);
        return component;
    }

    /**
     * Like buildShadowNode, but it reaches only 10 past the sides. For the 486x80 list item this
     * gives (-10, -20, 496, 100).
     */
    private static BaseDrawableView buildCompactShadowNode(int drawableId, int width, int height, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, drawableId));
        component.setVisibleBounds(-10, -20, width + 10, height + 20);
        return component;
    }

    /**
     * Bottom indicator bar, 36 wide and 6 high, centered horizontally and flush with the bottom
     * edge. Subtraction binds tighter than >>, so x - 36 >> 1 means (x - 36) / 2 rounded down. A
     * 200x80 card gets the bar at (82, 74, 118, 80).
     */
    private static ColorDrawableView buildRoundedBackground(int colorId, int x, int y, Context context, ViewNode parent) {
        ColorDrawableView drawableView = ColorDrawableView.obtain();
        drawableView.setRoundType(RoundType.ALL);
        drawableView.setCornerRadius(3.0F);
        drawableView.setColor(ColorUtils.getColor(context, colorId));
        drawableView.setVisibleBounds(x - 36 >> 1, y - 6, x + 36 >> 1, y);
        return drawableView;
    }

    /**
     * Corner label image whose right edge sits at 180, the poster width, starting at the top edge.
     * A 60x30 label gets (120, 0, 180, 30). resetImage runs before the new URL is set.
     */
    private static NetworkImageNode buildSidebarLabel(int width, int height, String url, Context context, ViewNode parent) {
        NetworkImageNode node = NetworkImageNode.obtain();
        node.resetImage();
        node.setDisableSizeMultiplier(true);
        node.setVisibleBounds(180 - width, 0, 180, height);
        node.setImageUrl(url);
        return node;
    }

    /**
     * Text listener used by buildCompositeCard. XOR of the old and new bitmasks keeps only the
     * bits that flipped. Nothing changes unless the checked or focused bit flipped, and a
     * selectedColorId of -1 turns the listener off. Focus wins over checked: focused gives the
     * focused color without fake bold; checked without focus gives bold text in selectedColorId;
     * neither gives the normal color. The method returns true once it has restyled the text.
     */
    private static boolean updateTextColorState(int selectedColorId, int previousState, int newState, MarqueeTextDrawable textDrawable) {
        if (selectedColorId == -1) {
            return false;
        }
        int changedBits = newState ^ previousState;
        if ((changedBits & FocusStates.checked) == 0 && (changedBits & FocusStates.focused) == 0) {
            return false;
        }

        if ((newState & FocusStates.focused) == FocusStates.focused) {
            textDrawable.setFakeBold(false);
            textDrawable.setTextColor(ColorUtils.getColor(textDrawable.getContext(), ResourceIds.textColorFocused));
        } else if ((newState & FocusStates.checked) == FocusStates.checked && (newState & FocusStates.focused) == 0) {
            textDrawable.setFakeBold(true);
            textDrawable.setTextColor(ColorUtils.getColor(textDrawable.getContext(), selectedColorId));
        } else {
            textDrawable.setFakeBold(false);
            textDrawable.setTextColor(ColorUtils.getColor(textDrawable.getContext(), ResourceIds.textColorNormal));
        }
        return true;
    }

    /**
     * Maps a rank number to its icon, using the focused variant when isSelected is true. Only 1
     * through 8 have their own icons. Zero, negative numbers and anything above 8 all use the
     * default pair.
     */
    private static Drawable selectDrawableByIndex(Context context, int index, boolean isSelected) {
        int drawableId;
        switch (index) {
            case 1:
                drawableId = isSelected ? R.drawable.indexIcon1Focused : R.drawable.indexIcon1;
                break;
            case 2:
                drawableId = isSelected ? R.drawable.indexIcon2Focused : R.drawable.indexIcon2;
                break;
            case 3:
                drawableId = isSelected ? R.drawable.indexIcon3Focused : R.drawable.indexIcon3;
                break;
            case 4:
                drawableId = isSelected ? R.drawable.indexIcon4Focused : R.drawable.indexIcon4;
                break;
            case 5:
                drawableId = isSelected ? R.drawable.indexIcon5Focused : R.drawable.indexIcon5;
                break;
            case 6:
                drawableId = isSelected ? R.drawable.indexIcon6Focused : R.drawable.indexIcon6;
                break;
            case 7:
                drawableId = isSelected ? R.drawable.indexIcon7Focused : R.drawable.indexIcon7;
                break;
            case 8:
                drawableId = isSelected ? R.drawable.indexIcon8Focused : R.drawable.indexIcon8;
                break;
            default:
                drawableId = isSelected ? R.drawable.indexIconDefaultFocused : R.drawable.indexIconDefault;
                break;
        }
        return loadDrawableSafely(context, drawableId);
    }

    /**
     * Visibility listener for the composite card's indicator bar. It acts only when the focused
     * bit flipped: it shows the bar while unfocused and hides it while focused. Any other change
     * returns false and leaves visibility as it was.
     */
    private static boolean updateRoundVisibility(int previousState, int newState, ColorDrawableView roundView) {
        int changedBits = newState ^ previousState;
        if ((changedBits & FocusStates.focused) == FocusStates.focused) {
            roundView.setVisible((newState & FocusStates.focused) == 0);
            return true;
        }
        return false;
    }

    /**
     * Picks one cell of a horizontal glyph sheet. Digits use the 10-cell digit sheet at ch - '0',
     * and uppercase letters use the 26-cell letter sheet at ch - 'A', so 'C' is cell 2 of 26. Any
     * other character, lowercase letters included, falls back to digit cell 0. isSelected picks
     * the focused sheet.
     */
    private static Drawable buildGlyphDrawable(Context context, char ch, boolean isSelected) {
        int glyphIndex;
        int glyphCount;
        Drawable sheetDrawable;

        if (ch >= '0' && ch <= '9') {
            glyphIndex = ch - '0';
            glyphCount = 10;
            sheetDrawable = loadDrawableSafely(context, isSelected ? R.drawable.digitSheetFocused : R.drawable.digitSheet);
        } else if (ch >= 'A' && ch <= 'Z') {
            glyphIndex = ch - 'A';
            glyphCount = 26;
            sheetDrawable = loadDrawableSafely(context, isSelected ? R.drawable.letterSheetFocused : R.drawable.letterSheet);
        } else {
            glyphIndex = 0;
            glyphCount = 10;
            sheetDrawable = loadDrawableSafely(context, isSelected ? R.drawable.digitSheetFocused : R.drawable.digitSheet);
        }

        // The sheet, its cell count, the value 1 and the cell index are passed to ScaledDrawable.
        // The sheet may be null if loading ran out of memory.
        return new ScaledDrawable(sheetDrawable, glyphCount, 1, glyphIndex);
    }

    /**
     * Listener for the list item's normal-state title. It uses the same -1 check and flipped-bit
     * test as updateTextColorState but has only two looks. Checked without focus gives bold text
     * in selectedColorId. Every other state, focused included, gives plain text in defaultColorId.
     */
    private static boolean updateTextState(int selectedColorId, int defaultColorId, int previousState, int newState, MarqueeTextDrawable textDrawable) {
        if (selectedColorId == -1) {
            return false;
        }
        int changedBits = newState ^ previousState;
        if ((changedBits & FocusStates.checked) == 0 && (changedBits & FocusStates.focused) == 0) {
            return false;
        }
        if ((newState & FocusStates.checked) == FocusStates.checked && (newState & FocusStates.focused) == 0) {
            textDrawable.setFakeBold(true);
            textDrawable.setTextColor(ColorUtils.getColor(textDrawable.getContext(), selectedColorId));
        } else {
            textDrawable.setFakeBold(false);
            textDrawable.setTextColor(ColorUtils.getColor(textDrawable.getContext(), defaultColorId));
        }
        return true;
    }

    /**
     * Places two siblings, found by their index in the parent, side by side with spacing between
     * them, centered as one group in width x height and each centered vertically. Example: width
     * 200, child widths 40 and 60, spacing 10 puts the first at 85 - 40 = 45..85 and the second at
     * 95..155. If either child is missing, DevAssertion.must receives false and nothing is laid
     * out.
     */
    private static BaseDrawableView layoutPairOfNodes(int firstIndex, int secondIndex, int width, int spacing, int height, Context context, ViewNode parent) {
        CanvasNode first = parent.getChild(firstIndex);
        CanvasNode second = parent.getChild(secondIndex);
        if (DevAssertion.must(first != null && second != null)) {
            int firstWidth = first.getWidth();
            int firstHeight = first.getHeight();
            int secondWidth = second.getWidth();
            int secondHeight = second.getHeight();
            // The group's left edge is (width - group width) / 2, and secondRight mirrors it as
            // (width + group width) / 2, which leaves exactly the spacing between the two
            // children.
            int firstLeft = width - firstWidth - spacing - secondWidth >> 1;
            first.layout(firstLeft, height - firstHeight >> 1, firstLeft + firstWidth, firstHeight + height >> 1);
            int secondRight = width + firstWidth + spacing + secondWidth >> 1;
            second.layout(secondRight - secondWidth, height - secondHeight >> 1, secondRight, height + secondHeight >> 1);
        }
        // 该节点只负责把两个子节点并排居中，自身不显示
        BaseDrawableView placeholder = ColorDrawableView.obtain();
        placeholder.setVisible(false);
        return placeholder;
    }

    /**
     * Unfocused header badge whose position comes from child 1, the title in buildHeaderCard. The
     * title's width, raised to at least 104 (and 104 when child 1 is absent), is subtracted from
     * 513, then 28 + 20 more gives the left edge. A 150-wide title gives left 315 and bounds (315,
     * -8, 561, 88), which reach 8 above the card and past its 541 width.
     */
    private static ImageComponent buildLeadingBadge(Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, R.drawable.headerBadge));
        CanvasNode neighbor = parent.getChild(1);
        int neighborWidth = neighbor != null ? Math.max(neighbor.getWidth(), 104) : 104;
        int contentWidth = 513 - neighborWidth;
        int gap = -8;
        int left = contentWidth - 28 - 20;

        component.setVisibleBounds(left, gap, 561, 88);
        return component;
    }

    /**
     * Header title at 28 design units on one line. Text narrower than 104 is centered in a
     * 104-wide slot that ends at 513, and wider text ends at 513. Example: width 60 gives right =
     * 513 - (104 - 60) / 2 = 491 and left 431. Halving 80 puts the vertical center at 40.
     */
    private static MarqueeTextDrawable buildTitleLine(String text, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorHeader));
        drawable.setMaxLines(1);

        int heightDesign = drawable.getHeightDesign();
        int widthDesign = drawable.getWidthDesign();
        int neighborWidth = 513 - (Math.max(104, widthDesign) - widthDesign >> 1);

        int centerY = 80;
        drawable.setVisibleBounds(neighborWidth - widthDesign, centerY - heightDesign >> 1, neighborWidth, centerY + heightDesign >> 1);
        drawable.getHeightDesign();
        // Passes the title's horizontal center and 40 to the parent's setFixedSize. It reads the
        // visible rect, so it must stay after setVisibleBounds.
        parent.setFixedSize(drawable.getVisibleRect().centerX(), 40);
        return drawable;
    }

    /**
     * Focus-state twin of buildTitleLine. It uses the same 104-wide slot ending at 513 and the
     * same centering on 40, in the focused text color, and does not call setFixedSize.
     */
    private static MarqueeTextDrawable buildSubtitle(String text, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorFocused));
        drawable.setMaxLines(1);

        int heightDesign = drawable.getHeightDesign();
        int widthDesign = drawable.getWidthDesign();
        int right = 513 - (Math.max(104, widthDesign) - widthDesign >> 1);

        drawable.setVisibleBounds(right - widthDesign, 80 - heightDesign >> 1, right, heightDesign + 80 >> 1);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Focused rank icon for buildIndexCard, inset 1 from each edge of the 160x160 card.
     */
    private static ImageComponent buildSquareImage(int state, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(selectDrawableByIndex(context, state, true));
        component.setVisibleBounds(1, 1, 159, 159);
        return component;
    }

    /**
     * 创建带帧样式的卡片布局，图标不透明度为 255。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildFrameCard(int left, int right, int iconWidth, int iconHeight, int height) {
        // Forwards with alpha 255. The value passed as left becomes the drawable id of the preset
        // icon, and right the drawable id of the focus-drawn icon.
        return buildFramedCard(left, right, iconWidth, iconHeight, height, 255);
    }

    /**
     * Places the icon and child 3 (the caption in buildIndexedCard) side by side, 20 apart,
     * centered as a group across parentHalf and vertically within baseY. Example: 300 wide, icon
     * 40, caption 100 puts the icon at 70..110 and the caption at 130..230. With no child 3 its
     * size counts as 0, but the 20 gap is still subtracted, so 300 and 40 give the icon 120..160.
     */
    private static ImageComponent buildRightAlignedIcon(int drawableId, int parentHalf, int iconHalf, int baseY, int sideLength, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, drawableId));
        CanvasNode target = parent.getChild(3);
        int targetWidth = target != null ? target.getWidth() : 0;
        int targetHeight = target != null ? target.getHeight() : 0;
        int gap = 20;
        int left = parentHalf - iconHalf - gap - targetWidth >> 1;

        component.setVisibleBounds(left, baseY - sideLength >> 1, left + iconHalf, sideLength + baseY >> 1);

        // This and buildLeftAlignedIcon lay out child 3 with identical numbers, so it ends up in
        // the same place whichever icon node runs.
        if (target != null) {
            int right = parentHalf + iconHalf + gap + targetWidth >> 1;
            target.layout(right - targetWidth, baseY - targetHeight >> 1, right, baseY + targetHeight >> 1);
        }
        return component;
    }

    /**
     * Same placement as buildLeadingBadge, read from child 1, but with the focused badge drawable.
     */
    private static ImageComponent buildTrailingBadge(Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, R.drawable.headerBadgeFocused));
        CanvasNode neighbor = parent.getChild(1);
        int neighborWidth = neighbor != null ? Math.max(neighbor.getWidth(), 104) : 104;
        int contentWidth = 513 - neighborWidth;
        int gap = -8;
        int left = contentWidth - 28 - 20;

        component.setVisibleBounds(left, gap, 561, 88);
        return component;
    }

    /**
     * 创建图标与文字并排居中的卡片布局，文字节点位于下标 3。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildIndexedCard(int width, int height, int focusedBackgroundId, int normalIconId, int focusedIconId, int iconWidth, int iconHeight, String caption) {
        // The node order fixes the child indexes: 0 focused background, 1 normal icon, 2 focused
        // icon, 3 caption, 4 focus frame. Both icon builders read child 3, so the caption has to
        // stay at index 3. The caption's color follows state through a CardUtils listener given
        // the normal, focused and selected color ids.
        return new CardLayout(width, height,
                Arrays.asList(
                        CanvasNode.createForDrawing(createShadowFrame(focusedBackgroundId, width, height)),
                        CanvasNode.createPreset((context, parent) -> buildLeftAlignedIcon(normalIconId, width, iconWidth, height, iconHeight, context, parent)),
                        CanvasNode.createForDrawing((context, parent) -> buildRightAlignedIcon(focusedIconId, width, iconWidth, height, iconHeight, context, parent)),
                        CanvasNode.createWithListener((context, parent) -> buildCaption(caption, context, parent), CardUtils.createTextColorListener(ResourceIds.textColorNormal, ResourceIds.textColorFocused, ResourceIds.textColorSelected)),
                        CanvasNode.createForDrawing(createDefaultFrame(width, height))));
    }

    /**
     * Preset counterpart of buildRightAlignedIcon. The math is identical, and it also lays child 3
     * out beside the icon.
     */
    private static ImageComponent buildLeftAlignedIcon(int drawableId, int parentHalf, int iconHalf, int baseY, int sideLength, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, drawableId));
        CanvasNode target = parent.getChild(3);
        int targetWidth = target != null ? target.getWidth() : 0;
        int targetHeight = target != null ? target.getHeight() : 0;
        int gap = 20;
        int left = parentHalf - iconHalf - gap - targetWidth >> 1;

        component.setVisibleBounds(left, baseY - sideLength >> 1, left + iconHalf, sideLength + baseY >> 1);

        if (target != null) {
            int right = parentHalf + iconHalf + gap + targetWidth >> 1;
            target.layout(right - targetWidth, baseY - targetHeight >> 1, right, baseY + targetHeight >> 1);
        }
        return component;
    }

    /**
     * Badge after a title: a 32x32 box that starts 12 right of the neighbor's right edge, rows
     * 24..56, centered in the 80 height. The drawable comes from ColorUtils directly; when present
     * it is mutated and shown at alpha 153 of 255. getRight is called on the neighbor without a
     * null check, so the child at neighborIndex must exist.
     */
    private static ImageComponent buildBadgeIcon(int drawableId, int neighborIndex, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        Drawable drawable = ColorUtils.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.mutate();
            component.setDrawable(drawable);
            component.setVisibility(153);
        }
        int neighborRight = parent.getChild(neighborIndex).getRight() + 12;
        component.setVisibleBounds(neighborRight, 24, neighborRight + 32, 56);
        return component;
    }

    /**
     * 创建 160x160 的带帧样式卡片布局。
     * @param alpha 未聚焦图标的不透明度
     * @return 构建好的卡片布局
     */
    public static CardLayout buildFramedCard(int left, int right, int iconWidth, int iconHeight, int height, int alpha) {
        // Node order: 0 focus shadow, 1 card background, 2 preset icon at the given alpha, 3
        // focus-drawn icon, 4 focus frame.
        return new CardLayout(160, 160, Arrays.asList(
                CanvasNode.createForDrawing(createShadowFrame(R.drawable.focusShadow, 160, 160)),
                CanvasNode.createPreset(createShadowFrame(R.drawable.cardBackground, 160, 160)),
                CanvasNode.createPreset((context, parent) -> buildIconWithBadge(left, iconWidth, iconHeight, height, alpha, context, parent)),
                CanvasNode.createForDrawing((context, parent) -> buildIcon(right, iconWidth, iconHeight, height, context, parent)),
                CanvasNode.createForDrawing(createDefaultFrame(160, 160))));
    }

    /**
     * A 72x72 icon centered in the 160 card, since (160 - 72) / 2 = 44. The drawable is wrapped in
     * ScaledDrawable with iconHalf, sideLength and differenceLength, which buildFramedCard fills
     * with iconWidth, iconHeight and height. visibility is the alpha passed in.
     */
    private static ImageComponent buildIconWithBadge(int drawableId, int iconHalf, int sideLength, int differenceLength, int visibility, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        Drawable drawable = loadDrawableSafely(context, drawableId);
        component.setDrawable(new ScaledDrawable(drawable, iconHalf, sideLength, differenceLength));
        component.setVisibleBounds(44, 44, 116, 116);
        component.setVisibility(visibility);
        return component;
    }

    /**
     * Focus border image that reaches 60 past each edge. For the 180x252 poster that is (-60, -60,
     * 240, 312).
     */
    private static BaseDrawableView createBorderFrameNode(int drawableId, int width, int height, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, drawableId));
        component.setVisibleBounds(-60, -60, width + 60, height + 60);
        return component;
    }

    /**
     * 创建仅显示标题的卡片布局。
     * @param title 标题文本
     * @param topMargin 顶部边距
     * @return 构建好的卡片布局
     */
    public static CardLayout buildTitleOnlyCard(String title, int topMargin) {
        // A single bold-title node in a 486x80 card. The layout is not focusable and takes the
        // title as its name.
        List<CanvasNode> nodes = new ArrayList<>();
        nodes.add(CanvasNode.create((context, parent) -> buildBoldTitle(title, context, parent)));

        return new CardLayout(486, 80, nodes).setMarginTop(topMargin).setFocusable(false).setName(title);
    }

    /**
     * Bold title at 40 units on one line, cut with an ellipsis past 376 design units. The box
     * starts at x 70 and is centered on 40, half of 80.
     */
    private static MarqueeTextDrawable buildBoldTitle(String text, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(40.0F);
        drawable.setTextIfChanged(text);
        drawable.setMaxLines(1);
        drawable.setMaxWidthDesign(376);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        drawable.setFakeBold(true);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorTitle));

        int heightDesign = drawable.getHeightDesign();
        drawable.setVisibleBounds(70, 80 - heightDesign >> 1, 376, heightDesign + 80 >> 1);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Title at 40 units in the header color, ellipsized past 446. The box runs from x 16 to 525
     * and is centered on 40. buildWideTitleCard uses it in a non-focusable card with margins of 48
     * above and 24 below.
     */
    private static MarqueeTextDrawable buildWideTitle(String text, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(40.0F);
        drawable.setTextIfChanged(text);
        drawable.setMaxLines(1);
        drawable.setMaxWidthDesign(446);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorHeader));

        int heightDesign = drawable.getHeightDesign();
        int centerY = 80;

        drawable.setVisibleBounds(16, centerY - heightDesign >> 1, 525, centerY + heightDesign >> 1);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * 创建仅显示宽标题的卡片布局。
     * @param title 标题文本
     * @return 构建好的卡片布局
     */
    public static CardLayout buildWideTitleCard(String title) {
        return new CardLayout(541, 80, Collections.singletonList(CanvasNode.create((context, parent) -> buildWideTitle(title, context, parent)))).setFocusable(false)
                .setMarginTop(48).setMarginBottom(24);
    }

    /**
     * Centers a width x height image in an x by y card. A 300x120 card with a 120x60 image gives
     * (90, 30, 210, 90).
     */
    private static NetworkImageNode buildCenteredSubLabel(String url, int x, int width, int y, int height, Context context, ViewNode parent) {
        NetworkImageNode node = NetworkImageNode.obtain();
        node.setImageUrl(url);
        node.setVisibleBounds(x - width >> 1, y - height >> 1, x + width >> 1, y + height >> 1);
        return node;
    }

    /**
     * Same centering as buildCenteredSubLabel, used for the focus-drawn image.
     */
    private static NetworkImageNode buildFocusedSubLabel(String url, int x, int width, int y, int height, Context context, ViewNode parent) {
        NetworkImageNode node = NetworkImageNode.obtain();
        node.setImageUrl(url);
        node.setVisibleBounds(x - width >> 1, y - height >> 1, x + width >> 1, y + height >> 1);
        return node;
    }

    /**
     * 创建居中显示网络图片的卡片布局，未聚焦与聚焦时可使用不同图片。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildImageCard(int width, int height, int normalBackgroundId, int focusedBackgroundId, String imageUrl, String focusedImageUrl, int imageWidth, int imageHeight) {
        // Every piece is optional: an id of -1 skips a background, and a null or empty URL skips
        // an image, so the node list can end up empty. Normal-state pieces go into preset nodes
        // and focused ones into createForDrawing nodes.
        List<CanvasNode> nodes = new ArrayList<>();
        if (normalBackgroundId != -1) {
            nodes.add(CanvasNode.createPreset(createShadowFrame(normalBackgroundId, width, height)));
        }
        if (focusedBackgroundId != -1) {
            nodes.add(CanvasNode.createForDrawing(createShadowFrame(focusedBackgroundId, width, height)));
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            nodes.add(CanvasNode.createPreset((context, parent) -> buildCenteredSubLabel(imageUrl, width, imageWidth, height, imageHeight, context, parent)));
        }
        if (!TextUtils.isEmpty(focusedImageUrl)) {
            nodes.add(CanvasNode.createForDrawing((context, parent) -> buildFocusedSubLabel(focusedImageUrl, width, imageWidth, height, imageHeight, context, parent)));
        }
        return new CardLayout(width, height, nodes).setName("activity");
    }

    /**
     * Icon listener. buildCompositeCard passes its focusedIconId as defaultResId and its iconId as
     * focusedResId. It runs only when the checked or focused bit flipped. Focused shows
     * defaultResId, or focusedResId if that is -1. Checked without focus shows selectedResId when
     * it is set. Every other case shows focusedResId. Through buildLabeledCard both extra ids are
     * -1, so every branch ends on the plain icon.
     */
    private static boolean applyIconDrawable(int defaultResId, int focusedResId, int selectedResId, int previousState, int newState, ImageComponent component) {
        int changedBits = newState ^ previousState;
        if ((changedBits & FocusStates.checked) == 0 && (changedBits & FocusStates.focused) == 0) {
            return false;
        }

        if ((newState & FocusStates.focused) == FocusStates.focused) {
            component.setDrawable(DrawableGetter.getDrawable(defaultResId == -1 ? focusedResId : defaultResId));
        } else if ((newState & FocusStates.checked) == FocusStates.checked && (newState & FocusStates.focused) == 0 && selectedResId != -1) {
            component.setDrawable(DrawableGetter.getDrawable(selectedResId));
        } else {
            component.setDrawable(DrawableGetter.getDrawable(focusedResId));
        }
        return true;
    }

    /**
     * Icon centered in the card box. If the drawable cannot be found, the component is returned
     * with no drawable, alpha or bounds set. Example: a 200x100 card with a 40x40 icon gives (80,
     * 30, 120, 70).
     */
    private static ImageComponent buildOptionalIcon(int drawableId, int visibility, int x, int width, int y, int height, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        Drawable drawable = ColorUtils.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.mutate();
            component.setDrawable(drawable);
            component.setVisibility(visibility);
            component.setVisibleBounds(x - width >> 1, y - height >> 1, x + width >> 1, y + height >> 1);
        }
        return component;
    }

    /**
     * Focus-drawn twin of buildIconWithBadge: the same 44..116 box and ScaledDrawable wrapping,
     * with no alpha set.
     */
    private static ImageComponent buildIcon(int drawableId, int iconHalf, int sideLength, int differenceLength, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        Drawable drawable = loadDrawableSafely(context, drawableId);
        component.setDrawable(new ScaledDrawable(drawable, iconHalf, sideLength, differenceLength));
        component.setVisibleBounds(44, 44, 116, 116);
        return component;
    }

    /**
     * Unfocused glyph for buildCharCard: 32x32 centered in the 80 card at 24..56, drawn at the
     * given alpha.
     */
    private static ImageComponent buildCharGlyph(char ch, int visibility, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(buildGlyphDrawable(context, ch, false));
        component.setVisibleBounds(24, 24, 56, 56);
        component.setVisibility(visibility);
        return component;
    }

    /**
     * Focused glyph taken from the focused sheet, in the same box, with no alpha set.
     */
    private static ImageComponent buildCharGlyphAlt(char ch, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(buildGlyphDrawable(context, ch, true));
        component.setVisibleBounds(24, 24, 56, 56);
        return component;
    }

    /**
     * 创建显示单个字符的 80x80 卡片布局。
     * @param ch 要显示的字符
     * @return 构建好的卡片布局
     */
    public static CardLayout buildCharCard(char ch) {
        // Unfocused glyph at full alpha 255.
        return buildCharCard(ch, 255);
    }

    /**
     * 创建显示单个字符的 80x80 卡片布局。
     * @param ch 要显示的字符
     * @param visibility 未聚焦字符的不透明度
     * @return 构建好的卡片布局
     */
    public static CardLayout buildCharCard(char ch, int visibility) {
        // Node order: 0 focus shadow, 1 unfocused glyph, 2 focused glyph, 3 focus frame.
        return new CardLayout(80, 80, Arrays.asList(
                CanvasNode.createForDrawing(createShadowFrame(R.drawable.focusShadow, 80, 80)),
                CanvasNode.createPreset((context, parent) -> buildCharGlyph(ch, visibility, context, parent)),
                CanvasNode.createForDrawing((context, parent) -> buildCharGlyphAlt(ch, context, parent)),
                CanvasNode.createForDrawing(createDefaultFrame(80, 80))));
    }

    /**
     * Same placement as buildBadgeIcon, for the focus-drawn badge, at alpha 255 instead of 153.
     */
    private static ImageComponent buildBadgeIconAlt(int drawableId, int neighborIndex, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        Drawable drawable = ColorUtils.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.mutate();
            component.setVisibility(255);
            component.setDrawable(drawable);
        }
        int neighborRight = parent.getChild(neighborIndex).getRight() + 12;
        component.setVisibleBounds(neighborRight, 24, neighborRight + 32, 56);
        return component;
    }

    /**
     * 创建图标与标签并排居中的卡片布局，下标 2/4 与 3/5 的节点成对排列。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildComplexCard(int width, int height, int spacing, int normalBackgroundId, int focusedBackgroundId,
            int normalIconId, int normalIconAlpha, int focusedIconId, int focusedIconAlpha, int iconWidth, int iconHeight,
            int labelId, int labelSize, int normalLabelColor, int focusedLabelColor) {
        // Children 0 to 5 hold the backgrounds, icons and labels, with normal pieces in preset
        // nodes and focused ones in drawing nodes. Nodes 6 and 7 center the pairs 2 with 4 and 3
        // with 5, so each icon and its label form one centered group. Both pair nodes come after
        // the four children they arrange.
        return new CardLayout(width, height, Arrays.asList(
                CanvasNode.createPreset(createShadowFrame(normalBackgroundId, width, height)),
                CanvasNode.createForDrawing(createShadowFrame(focusedBackgroundId, width, height)),
                CanvasNode.createPreset(createOptionalIcon(normalIconId, normalIconAlpha, width, height, iconWidth, iconHeight)),
                CanvasNode.createForDrawing(createOptionalIcon(focusedIconId, focusedIconAlpha, width, height, iconWidth, iconHeight)),
                CanvasNode.createPreset(CardUtils.createLabelNode(labelId, width, height, labelSize, normalLabelColor)),
                CanvasNode.createForDrawing(CardUtils.createLabelNode(labelId, width, height, labelSize, focusedLabelColor)),
                CanvasNode.create(createPairFrame(width, height, spacing, 2, 4)),
                CanvasNode.create(createPairFrame(width, height, spacing, 3, 5))
        )).setFocusScale(1.1F);
    }

    /**
     * Focused title for buildFeatureCard at 32 units in the focused color. It scrolls as a looping
     * marquee (loop count -1) when wider than 446. The box is 65..511, which is 446 wide, centered
     * on 40.
     */
    private static MarqueeTextDrawable buildMarqueeTitle(String text, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(32.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorFocused));
        drawable.setMaxLines(1);
        drawable.setMaxWidthDesign(446);
        drawable.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        drawable.setLoopCount(-1);

        int heightDesign = drawable.getHeightDesign();
        int centerY = 80;

        drawable.setVisibleBounds(65, centerY - heightDesign >> 1, 511, centerY + heightDesign >> 1);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Focused play icon in a fixed box left of where the title text starts at x 65.
     */
    private static ImageComponent buildPlayIcon(Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, R.drawable.playIcon));
        component.setVisibleBounds(30, 37, 36, 43);
        return component;
    }

    /**
     * Unfocused cover: the play icon at alpha 102, about 40% of 255, is set as the node's default
     * drawable. The node is laid out at (8, 16, 56, 64), a 48x48 square centered vertically in 80.
     * resetImage runs before the URL is set.
     */
    private static NetworkImageNode buildFadedCover(String url, Context context, ViewNode parent) {
        NetworkImageNode node = NetworkImageNode.obtain();
        Drawable drawable = loadDrawableSafely(context, R.drawable.playIcon);
        if (drawable != null) {
            drawable.mutate();
            drawable.setAlpha(102);
        }
        node.setDefaultDrawable(drawable);
        node.setPadding(29, 37, 35, 43);
        node.layout(8, 16, 56, 64);
        node.resetImage();
        node.setDisableSizeMultiplier(true);
        node.setImageUrl(url);
        return node;
    }

    /**
     * 构建标题卡片，聚焦前后标题颜色与徽标不同。
     * @param title 标题文本
     * @return 构建好的卡片布局
     */
    public static CardLayout buildHeaderCard(String title) {
        // Order matters because both badges read child 1, the title line: 0 unfocused badge, 1
        // title, 2 focused badge, 3 focused title.
        return new CardLayout(541, 80, Arrays.asList(
                CanvasNode.createPreset((context, parent) -> buildLeadingBadge(context, parent)),
                CanvasNode.createPreset((context, parent) -> buildTitleLine(title, context, parent)),
                CanvasNode.createForDrawing((context, parent) -> buildTrailingBadge(context, parent)),
                CanvasNode.createForDrawing((context, parent) -> buildSubtitle(title, context, parent))
        ))
                .setMarginTop(48)
                .setMarginBottom(24);
    }

    /**
     * 与 buildCompositeCard 相同，但不设置选中与聚焦图标。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildLabeledCard(int backgroundResIds, int cornerRadius, int iconSize, int radiusResId, int textToDraw, int textStartY, int textHeight, String accessibilityText, int textState, int overlayResId) {
        // Arguments are passed by position to buildCompositeCard's first ten parameters.
        // selectedIconId and focusedIconId are both -1, so applyIconDrawable keeps the plain icon
        // in every state.
        return buildCompositeCard(backgroundResIds, cornerRadius, iconSize, radiusResId, textToDraw, textStartY, textHeight, accessibilityText, textState, overlayResId, -1, -1);
    }

    /**
     * 构建带可选背景、图标、文字和底部指示条的卡片。传入 -1 或空文本时省略对应节点。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildCompositeCard(int width, int height, int normalBackgroundId, int focusedBackgroundId, int iconId, int iconWidth, int iconHeight, String text, int indicatorColorId, int selectedTextColorId, int selectedIconId, int focusedIconId) {
        // Nodes are added only for the parts supplied, so child indexes vary from card to card.
        List<CanvasNode> nodes = new ArrayList<>();
        if (normalBackgroundId != -1) {
            nodes.add(CanvasNode.createPreset(createShadowFrame(normalBackgroundId, width, height)));
        }
        if (focusedBackgroundId != -1) {
            nodes.add(CanvasNode.createForDrawing(createShadowFrame(focusedBackgroundId, width, height)));
        }
        if (iconId != -1) {
            // 图标节点会摆放紧随其后的文字节点
            int iconIndex = nodes.size();
            nodes.add(CanvasNode.createWithListener((context, parent) -> buildIconWithLabel(iconId, iconIndex, width, iconWidth, height, iconHeight, context, parent),
                    (previousState, newState, component) -> applyIconDrawable(focusedIconId, iconId, selectedIconId, previousState, newState, component)));
        }
        if (!TextUtils.isEmpty(text)) {
            nodes.add(CanvasNode.createWithListener((context, parent) -> buildStateLabel(text, iconId, width, height, context, parent),
                    (previousState, newState, textDrawable) -> updateTextColorState(selectedTextColorId, previousState, newState, textDrawable)));
        }
        // The indicator bar gets the FOCUS_ONLY style, and updateRoundVisibility hides it while
        // the card is focused.
        if (indicatorColorId != -1) {
            nodes.add(CanvasNode.createWithContextAndListener(FocusStateStyles.FOCUS_ONLY, (context, parent) -> buildRoundedBackground(indicatorColorId, width, height, context, parent),
                    (previousState, newState, roundView) -> updateRoundVisibility(previousState, newState, roundView)));
        }
        // The text becomes the layout name even when it is null or empty.
        return new CardLayout(width, height, nodes).setName(text);
    }

    /**
     * Created in the normal color; updateTextColorState changes the color later. Without an icon
     * it is centered: a 200x80 card with 100x36 text gives (50, 22, 150, 58).
     */
    private static MarqueeTextDrawable buildStateLabel(String text, int iconId, int width, int height, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(28.0F);
        drawable.setTextIfChanged(text);
        drawable.setMaxLines(1);
        drawable.setTextColor(ColorUtils.getColor(drawable.getContext(), ResourceIds.textColorNormal));
        int widthDesign = drawable.getWidthDesign();
        int heightDesign = drawable.getHeightDesign();
        if (iconId != -1) {
            // 有图标时由图标节点重新摆放文字
            drawable.setVisibleBounds(0, 0, widthDesign, heightDesign);
        } else {
            drawable.setVisibleBounds(width - widthDesign >> 1, height - heightDesign >> 1, width + widthDesign >> 1, height + heightDesign >> 1);
        }
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Unfocused rank icon, inset 1 inside the 160 card, drawn at alpha iconState.
     */
    private static ImageComponent buildSquareIcon(int state, int iconState, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(selectDrawableByIndex(context, state, false));
        component.setVisibleBounds(1, 1, 159, 159);
        component.setVisibility(iconState);
        return component;
    }

    /**
     * 创建显示序号图标的 160x160 卡片布局。
     * @param index 序号
     * @return 构建好的卡片布局
     */
    public static CardLayout buildIndexCard(int index) {
        // Unfocused rank icon at full alpha 255.
        return buildIndexCard(index, 255);
    }

    /**
     * 创建显示序号图标的 160x160 卡片布局。
     * @param index 序号
     * @param iconState 未聚焦图标的不透明度
     * @return 构建好的卡片布局
     */
    public static CardLayout buildIndexCard(int index, int iconState) {
        // Node order: 0 focus shadow, 1 unfocused rank icon, 2 focused rank icon, 3 focus frame.
        return new CardLayout(160, 160, Arrays.asList(
                CanvasNode.createForDrawing(createShadowFrame(R.drawable.focusShadow, 160, 160)),
                CanvasNode.createPreset((context, parent) -> buildSquareIcon(index, iconState, context, parent)),
                CanvasNode.createForDrawing((context, parent) -> buildSquareImage(index, context, parent)),
                CanvasNode.createForDrawing(createDefaultFrame(160, 160))));
    }

    /**
     * Icon plus the label node just after it, 4 apart and centered as one group. parentHalf is the
     * card width, halfHeight the card height and halfSide the icon height. Example: a 200 card, 32
     * icon and 80 label give the icon 42..74 and the label 78..158. Without a label the icon is
     * centered alone.
     */
    private static ImageComponent buildIconWithLabel(int drawableId, int neighborIndex, int parentHalf, int iconHalf, int halfHeight, int halfSide, Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        component.setDrawable(loadDrawableSafely(context, drawableId));
        CanvasNode neighbor = parent.getChild(neighborIndex + 1);
        if (neighbor != null) {
            int neighborWidth = neighbor.getWidth();
            int neighborHeight = neighbor.getHeight();
            int left = parentHalf - iconHalf - 4 - neighborWidth >> 1;
            component.setVisibleBounds(left, halfHeight - halfSide >> 1, left + iconHalf, halfSide + halfHeight >> 1);
            int neighborRight = parentHalf + iconHalf + 4 + neighborWidth >> 1;
            neighbor.layout(neighborRight - neighborWidth, halfHeight - neighborHeight >> 1, neighborRight, halfHeight + neighborHeight >> 1);
        } else {
            component.setVisibleBounds(parentHalf - iconHalf >> 1, halfHeight - halfSide >> 1, parentHalf + iconHalf >> 1, halfHeight + halfSide >> 1);
        }
        return component;
    }

    /**
     * Poster image. The string argument, which is buildTitlePosterCard's imageUrl, is set as the
     * image URL over a placeholder default drawable with padding (18, 90, 162, 162). The node
     * covers the full 180x252 poster.
     */
    private static NetworkImageNode buildShapeLabel(String text, Context context, ViewNode parent) {
        Drawable drawable = loadDrawableSafely(context, R.drawable.posterPlaceholder);
        NetworkImageNode node = NetworkImageNode.obtain();
        node.setDefaultDrawable(drawable);
        node.setPadding(18, 90, 162, 162);
        node.layout(0, 0, 180, 252);
        node.resetImage();
        node.setImageUrl(text);
        return node;
    }

    /**
     * Cover image over the whole 180x252 poster, laid above the poster image by its place in the
     * node list.
     */
    private static ImageComponent buildCoverNode(Context context, ViewNode parent) {
        ImageComponent component = ImageComponent.obtain();
        Drawable drawable = loadDrawableSafely(context, R.drawable.posterCover);
        if (drawable != null) {
            drawable.mutate();
        }
        component.setDrawable(drawable);
        component.setVisibleBounds(0, 0, 180, 252);
        return component;
    }

    /**
     * Poster title at 26 units, a looping marquee past 148. The box is 16..164, with its bottom at
     * 236 and its top raised by the text height.
     */
    private static MarqueeTextDrawable buildPosterTitle(String text, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(26.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorTitle));
        drawable.setMaxLines(1);
        drawable.setMaxWidthDesign(148);
        drawable.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        drawable.setLoopCount(-1);
        drawable.setVisibleBounds(16, 236 - drawable.getHeightDesign(), 164, 236);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Unfocused twin of buildMarqueeTitle: the same 65..511 box centered on 40, in the secondary
     * color, with max width 446 and no ellipsize mode set.
     */
    private static MarqueeTextDrawable buildSecondaryTitle(String text, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(32.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorSecondary));
        drawable.setMaxLines(1);
        drawable.setMaxWidthDesign(446);

        int heightDesign = drawable.getHeightDesign();
        int centerY = 80;

        drawable.setVisibleBounds(65, centerY - heightDesign >> 1, 511, centerY + heightDesign >> 1);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * 创建默认卡片帧。
     * @param width 帧宽度
     * @param height 帧高度
     * @return 默认帧工厂
     */
    public static NodeFactory<BaseDrawableView> createDefaultFrame(int width, int height) {
        // Frame with no insets, covering exactly width x height.
        return createDefaultFrame(width, height, 0, 0);
    }

    /**
     * 创建带左右内边距的默认卡片帧。
     * @return 默认帧工厂
     */
    public static NodeFactory<BaseDrawableView> createDefaultFrame(int width, int height, int leftInset, int rightInset) {
        // leftInset becomes the frame's left edge, and rightInset is added beyond width on the
        // right.
        return (context, parent) -> buildLightAnimNode(leftInset, width, rightInset, height, context, parent);
    }

    /**
     * 创建四周各外扩 20 的背景帧。
     * @return 背景帧工厂
     */
    public static NodeFactory<BaseDrawableView> createShadowFrame(int drawableId, int width, int height) {
        return (context, parent) -> buildShadowNode(drawableId, width, height, context, parent);
    }

    /**
     * 创建左右外扩 10、上下外扩 20 的背景帧。
     * @return 背景帧工厂
     */
    public static NodeFactory<BaseDrawableView> createCompactShadowFrame(int drawableId, int width, int height) {
        return (context, parent) -> buildCompactShadowNode(drawableId, width, height, context, parent);
    }

    /**
     * 创建四周各外扩 60 的边框帧。
     * @return 边框帧工厂
     */
    public static NodeFactory<BaseDrawableView> createBorderFrame(int drawableId, int width, int height) {
        return (context, parent) -> createBorderFrameNode(drawableId, width, height, context, parent);
    }

    /**
     * 创建居中的可选图标，资源不存在时不设置内容。
     * @return 图标节点工厂
     */
    public static NodeFactory<ImageComponent> createOptionalIcon(int drawableId, int visibility, int width, int height, int iconWidth, int iconHeight) {
        // The builder takes its arguments in (x, width, y, height) order, so the card size and
        // icon size are interleaved here.
        return (context, parent) -> buildOptionalIcon(drawableId, visibility, width, iconWidth, height, iconHeight, context, parent);
    }

    /**
     * 创建把两个子节点并排居中排列的节点。
     * @return 节点工厂
     */
    public static NodeFactory<BaseDrawableView> createPairFrame(int width, int height, int spacing, int firstIndex, int secondIndex) {
        // Reorders the arguments to match layoutPairOfNodes, which takes spacing before height.
        return (context, parent) -> layoutPairOfNodes(firstIndex, secondIndex, width, spacing, height, context, parent);
    }

    /**
     * 根据各个参数的 hashCode 计算组合哈希值，参数数组为 null 时返回 -1。
     */
    public static long combineHash(Object... values) {
        // A null array returns -1. An empty array also returns -1 because the loop never runs, so
        // the two cannot be told apart.
        if (values == null) {
            return -1L;
        }
        long hash = -1L;
        for (Object value : values) {
            // Folds hash codes by multiplying by 31, with a null element counted as -1. ("a")
            // gives -1 * 31 + 97 = 66, and (null) gives -32. Long overflow wraps silently.
            hash = hash * 31L + (value == null ? -1L : value.hashCode());
        }
        return hash;
    }

    /**
     * 创建无内容、不可聚焦的占位卡片。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildEmptyCard(int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // No nodes at all; only the size and the four margins shape the space this card takes.
        return new CardLayout(width, height, Collections.emptyList()).setFocusable(false)
                .setMarginLeft(marginLeft)
                .setMarginTop(marginTop)
                .setMarginRight(marginRight)
                .setMarginBottom(marginBottom);
    }

    /**
     * Caption for buildIndexedCard, with bounds at the origin sized to the text. The icon nodes
     * then move it with layout to sit beside the icon.
     */
    private static MarqueeTextDrawable buildCaption(String text, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(26.0F);
        drawable.setTextIfChanged(text);
        drawable.setMaxLines(1);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorNormal));
        drawable.setVisibleBounds(0, 0, drawable.getWidthDesign(), drawable.getHeightDesign());
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * The text box covers the whole card, so where the text sits inside it depends on the gravity
     * set above.
     */
    private static MarqueeTextDrawable buildFixedCaption(String text, int width, int height, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(26.0F);
        drawable.setTextIfChanged(text);
        drawable.setMaxLines(1);
        drawable.setGravity(17);
        drawable.setTextColor(ColorUtils.getColor(context, ResourceIds.textColorNormal));
        drawable.setVisibleBounds(0, 0, width, height);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Focus-drawn list title, a looping marquee. The box starts at 86 and ends at the text width +
     * 86, capped at 446, which is 86 plus the 360 max width. A 200-wide text gives 86..286, and a
     * 400-wide text is capped at 86..446.
     */
    private static MarqueeTextDrawable buildTitleMarquee(String text, int colorId, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(32.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(context, colorId));
        drawable.setMaxLines(1);
        drawable.setMaxWidthDesign(360);
        drawable.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        drawable.setLoopCount(-1);

        int widthDesign = drawable.getWidthDesign();
        int heightDesign = drawable.getHeightDesign();

        drawable.setVisibleBounds(86, 80 - heightDesign >> 1, Math.min(widthDesign + 86, 446), heightDesign + 80 >> 1);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * Normal-state list title in the same 86..446 box, ellipsized at the end.
     */
    private static MarqueeTextDrawable buildTitleEnd(String text, int colorId, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(32.0F);
        drawable.setTextIfChanged(text);
        drawable.setTextColor(ColorUtils.getColor(context, colorId));
        drawable.setMaxLines(1);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        drawable.setMaxWidthDesign(360);

        int widthDesign = drawable.getWidthDesign();
        int heightDesign = drawable.getHeightDesign();
        int centerY = 80;

        drawable.setVisibleBounds(86, centerY - heightDesign >> 1, Math.min(widthDesign + 86, 446), centerY + heightDesign >> 1);
        drawable.getHeightDesign();
        return drawable;
    }

    /**
     * 创建 486x80 的列表项卡片，可在标题后显示徽标图标。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildListItemCard(long id, int normalIconId, int focusedIconId, String title, String focusedTitle, int normalTextColor, int focusedTextColor) {
        // Passed to updateTextState as the color for checked but unfocused text.
        int selectedColor = ResourceIds.textColorSelected;
        List<CanvasNode> nodes = new ArrayList<>();
        nodes.add(CanvasNode.createForDrawing(createCompactShadowFrame(R.drawable.focusShadow, 486, 80)));
        nodes.add(CanvasNode.createForDrawing((context, parent) -> buildTitleMarquee(focusedTitle, focusedTextColor, context, parent)));
        // Each index is recorded right after its add so the badges can find their titles: the
        // focused title is child 1 and the normal title child 2.
        int focusedTitleIndex = nodes.size() - 1;
        StateColor style = FocusStateStyles.FOCUS_ONLY;
        nodes.add(CanvasNode.createWithContextAndListener(style, (context, parent) -> buildTitleEnd(title, normalTextColor, context, parent),
                (previousState, newState, textDrawable) -> updateTextState(selectedColor, normalTextColor, previousState, newState, textDrawable)));
        int titleIndex = nodes.size() - 1;
        // Badges are added only when normalIconId is neither 0 nor -1. focusedIconId is not
        // checked before use.
        if (normalIconId != 0 && normalIconId != -1) {
            nodes.add(CanvasNode.createWithContext(style, (context, parent) -> buildBadgeIcon(normalIconId, titleIndex, context, parent)));
            nodes.add(CanvasNode.createForDrawing((context, parent) -> buildBadgeIconAlt(focusedIconId, focusedTitleIndex, context, parent)));
        }
        // The focus frame starts 10 in from the left: (10, 0, 486, 80).
        nodes.add(CanvasNode.createForDrawing(createDefaultFrame(486, 80, 10, 0)));
        // The same id fills both id slots of this CardLayout constructor, and focus scales the
        // card by 1.05.
        return new CardLayout(id, id, 486, 80, nodes).setFocusScale(1.05F).setName(title);
    }

    /**
     * 构建带播放图标与网络图片的标题卡片。
     * @param id 卡片ID
     * @param label 图片地址
     * @param title 标题文本
     * @return 构建好的卡片布局
     */
    public static CardLayout buildFeatureCard(long id, String label, String title) {
        // Node order: 0 focus shadow, 1 focused marquee title, 2 play icon, 3 unfocused title, 4
        // faded cover, 5 focus frame.
        return new CardLayout(id, id, 541, 80, Arrays.asList(
                CanvasNode.createForDrawing(createShadowFrame(R.drawable.focusShadow, 541, 80)),
                CanvasNode.createForDrawing((context, parent) -> buildMarqueeTitle(title, context, parent)),
                CanvasNode.createForDrawing((context, parent) -> buildPlayIcon(context, parent)),
                CanvasNode.createPreset((context, parent) -> buildSecondaryTitle(title, context, parent)),
                CanvasNode.createPreset((context, parent) -> buildFadedCover(label, context, parent)),
                CanvasNode.createForDrawing(createDefaultFrame(541, 80))
        ))
                .setFocusScale(1.05F)
                .setMarginTop(8)
                .setMarginBottom(8);
    }

    /**
     * 构建文字卡片，文字颜色随聚焦与选中状态变化。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildTextCard(int width, int height, int focusedBackgroundId, String title) {
        // Node order: 0 focused background, 1 full-card caption whose color follows state, 2 focus
        // frame.
        return new CardLayout(width, height, Arrays.asList(
                CanvasNode.createForDrawing(createShadowFrame(focusedBackgroundId, width, height)),
                CanvasNode.createWithListener((context, parent) -> buildFixedCaption(title, width, height, context, parent),
                        CardUtils.createTextColorListener(ResourceIds.textColorNormal, ResourceIds.textColorFocused, ResourceIds.textColorSelected)),
                CanvasNode.createForDrawing(createDefaultFrame(width, height))));
    }

    /**
     * The text's max width is the card width, so longer text is ellipsized at the end. The
     * remaining space is split evenly and clamped at 0. Example: 300 wide with 200-wide text gives
     * insets of 50, so the box is 50..250.
     */
    private static MarqueeTextDrawable buildCenteredText(CharSequence text, int width, int height, Context context, ViewNode parent) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setTextSizeDesign(36.0F);
        drawable.setMaxLines(1);
        drawable.setTextColor(DrawableGetter.getColor(ResourceIds.textColorTitle));
        drawable.setTextIfChanged(text);
        drawable.setMaxWidthDesign(width);
        drawable.setEllipsize(TextUtils.TruncateAt.END);
        int widthDesign = drawable.getWidthDesign();
        int heightDesign = drawable.getHeightDesign();
        int horizontalSpace = width - widthDesign;
        int horizontalInset = horizontalSpace <= 0 ? 0 : horizontalSpace >> 1;
        int verticalSpace = height - heightDesign;
        int verticalInset = verticalSpace > 0 ? verticalSpace >> 1 : 0;
        // The top is verticalSpace - verticalInset and the bottom is height - verticalInset. A
        // 40-high text in 80 gives 20..60. An odd space of 41 gives inset 20, top 21 and bottom
        // 60.
        drawable.setVisibleBounds(horizontalInset, verticalSpace - verticalInset, width - horizontalInset, height - verticalInset);
        return drawable;
    }

    /**
     * 构建居中显示一段文字的不可聚焦卡片。
     * @return 构建好的卡片布局
     */
    public static CardLayout buildCenteredTextCard(int width, int height, CharSequence text) {
        // A single text node; the layout is then marked not focusable.
        CardLayout layout = new CardLayout(width, height,
                Collections.singletonList(CanvasNode.create((context, parent) -> buildCenteredText(text, width, height, context, parent))));
        layout.setFocusable(false);
        return layout;
    }

    /**
     * 构建 180x252 的海报卡片。
     * @param title 标题文本
     * @param imageUrl 海报图片地址
     * @param labelUrl 角标图片地址
     * @param labelWidth 角标宽度
     * @param labelHeight 角标高度
     * @return 构建好的卡片布局
     */
    public static CardLayout buildTitlePosterCard(String title, String imageUrl, String labelUrl, int labelWidth, int labelHeight) {
        // Layers from back to front: background, poster image, cover, corner label and title, all
        // made with create. The focus border and the focus light frame are added last through
        // createForDrawing.
        return new CardLayout(180, 252, Arrays.asList(
                CanvasNode.create(createShadowFrame(R.drawable.cardBackground, 180, 252)),
                CanvasNode.create((context, parent) -> buildShapeLabel(imageUrl, context, parent)),
                CanvasNode.create((context, parent) -> buildCoverNode(context, parent)),
                CanvasNode.create((context, parent) -> buildSidebarLabel(labelWidth, labelHeight, labelUrl, context, parent)),
                CanvasNode.create((context, parent) -> buildPosterTitle(title, context, parent)),
                CanvasNode.createForDrawing(createBorderFrame(R.drawable.posterFocusBorder, 180, 252)),
                CanvasNode.createForDrawing(createDefaultFrame(180, 252))));
    }
}
