package app.item;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.ui.node.ViewNode;
import com.tencent.qqlivetv.arch.viewmodels.SearchMixTitleInfo;

import app.rowlist.ItemCard;
import app.rowlist.RowItem;

import app.ui.text.BaseDrawableView;
import app.ui.text.MarqueeTextDrawable;

import app.ui.state.FocusStates;
import app.ui.state.NodeFactory;
import app.ui.state.NodeMatcher;

import app.colors.ColorUtils;

public class CardUtils {
    private static final int[] EMPTY_INTS = new int[0];

    /**
     * Build a text drawer to be used as a state matcher.
     *
     * @param normalColorResId  The text color resource id when no other state applies.
     * @param pressedColorResId The text color resource id if pressed or focused.
     * @param focusedColorResId The text color resource id if checked.
     */
    public static NodeMatcher<MarqueeTextDrawable> createTextDrawer(int normalColorResId, int pressedColorResId, int focusedColorResId) {
        // Passes the pressed color as the focused color too, and marquee switching stays off.
        return createTruncatingTextDrawer(normalColorResId, pressedColorResId, focusedColorResId, pressedColorResId, false);
    }

    /**
     * Build a text drawer to be used as a state matcher, with considering of truncating state.
     *
     * @param normalColorResId         color when no other state applies
     * @param pressedColorResId        pressed state
     * @param focusedColorResId        checked state
     * @param truncatedFocusColorResId focused state
     * @param truncateOnFocus          marquee when focused, ellipsize at the end otherwise.
     */
    public static NodeMatcher<MarqueeTextDrawable> createTruncatingTextDrawer(int normalColorResId, int pressedColorResId, int focusedColorResId, int truncatedFocusColorResId, boolean truncateOnFocus) {
        // The lambda reorders the colors into applyMarqueeTruncate's priority order: focused,
        // checked, pressed, normal.
        return (oldStates, newStates, drawable)
                -> applyMarqueeTruncate(
                truncatedFocusColorResId, focusedColorResId, pressedColorResId, normalColorResId, truncateOnFocus,
                oldStates, newStates, drawable);
    }

    private static int resolveRes(Context context, int res) {
        return ColorUtils.getColor(context, res);
    }

    private static int resolveResForView(BaseDrawableView view, int res) {
        return resolveRes(view.getContext(), res);
    }

    public static ItemCard<SearchMixTitleInfo> createButtonItem(String title, String btnText, Runnable clickAction, DTReportInfo dtReportInfo) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.dtReportInfo = dtReportInfo;
        return ItemCard.withItemInfo(28, new SearchMixTitleInfo(title, btnText, clickAction), itemInfo);
    }

    private static boolean applyMarqueeTruncate(int truncatedFocusColorResId, int focusedColorResId, int pressedColorResId, int normalColorResId, boolean truncateOnFocus, int oldStates, int newStates, MarqueeTextDrawable drawer) {
        // XOR keeps only the bits that differ, masked to focused, pressed and checked. A change in
        // any other state bit returns false and leaves the drawer untouched.
        boolean changed = ((
                oldStates
                        ^ newStates) & (
                FocusStates.focused | FocusStates.pressed | FocusStates.checked)) != 0;

        if (changed) {
            boolean focused = (newStates & FocusStates.focused) == FocusStates.focused;
            boolean pressed = (newStates & FocusStates.pressed) == FocusStates.pressed;
            boolean checked = (newStates & FocusStates.checked) == FocusStates.checked;

            int colorResId;
            // Priority is focused, then checked, then pressed, then normal. For example,
            // focused|checked uses truncatedFocusColorResId.
            if (focused) {
                colorResId = truncatedFocusColorResId;
            } else if (checked) {
                colorResId = focusedColorResId;
            } else if (pressed) {
                colorResId = pressedColorResId;
            } else {
                colorResId = normalColorResId;
            }
            drawer.setTextColor(resolveResForView(drawer, colorResId));

            // Marquee settings
            if (truncateOnFocus) {
                if (focused) {
                    drawer.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    drawer.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }
        // True means a relevant state bit changed, even if the resolved color is the same as
        // before.
        return changed;
    }

    private static MarqueeTextDrawable buildCenteredText(int colorResId, int size, int titleResId, int width, int height, Context context, ViewNode holder) {
        MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
        drawable.setMaxLines(1);
        drawable.setTextColor(ColorUtils.getColor(context, colorResId));
        drawable.setTextSizeDesign(size);
        drawable.setTextIfChanged(context.getString(titleResId));

        int w = drawable.getWidthDesign();
        int h = drawable.getHeightDesign();
        // Centers the text inside width×height. For example, width 200 and text width 121 give
        // left (79>>1)=39 and right (321>>1)=160. Text wider than the box gets a negative left and
        // overflows evenly on both sides.
        drawable.setVisibleBounds((width - w) >> 1, (height - h) >> 1, (width + w) >> 1, (height + h) >> 1);
        return drawable;
    }

    public static NodeFactory<MarqueeTextDrawable> buildTextDrawer(int titleResId, int width, int height, int size, int colorResId) {
        // Each factory call obtains and configures a new drawable. The text resource is resolved
        // with the context passed at that time.
        return (context, holder) -> buildCenteredText(colorResId, size, titleResId, width, height, context, holder);
    }


    public static RowItem createHolder(CardLayout entry) {
        return new EmptyListItem(entry);
    }

    /** Same as {@link #createHolder(CardLayout)}. */
    public static RowItem toRowItem(CardLayout entry) {
        return createHolder(entry);
    }

    /** Same as {@link #buildTextDrawer(int, int, int, int, int)}. */
    public static NodeFactory<MarqueeTextDrawable> createLabelNode(int titleResId, int width, int height, int size, int colorResId) {
        return buildTextDrawer(titleResId, width, height, size, colorResId);
    }

    /** Same as {@link #createTextDrawer(int, int, int)}. */
    public static NodeMatcher<MarqueeTextDrawable> createTextColorListener(int normalColorResId, int pressedColorResId, int focusedColorResId) {
        return createTextDrawer(normalColorResId, pressedColorResId, focusedColorResId);
    }
}
