/*
 * Helpers for the double-row detail page. They provide bounds listeners that enlarge a rect,
 * per-view-type row spacing applied to a ListData2, UI-type tags on items, a check for a lone tips
 * row, and a stored counter that caps how often back-to-top tips are shown. applyRowSpacing relies
 * on getSpacing and spacingByType, and the three tips-count methods share one MmkvUtils key.
 */
package app.detail2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.search5.SearchUtils;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.refresh.RefreshItemHolder;
import app.refresh.RefreshableItem;
import app.refresh.Unit2;
import app.scene.ClientSceneProxy;
import app.viewconvert.ViewTypeCodec;
import ui.style.BoundsListener;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;

import java.util.List;

public class DoubleRowPageUtils {
    public static final BoundsListener topPaddingApplier = DoubleRowPageUtils::expandTopAndLeft;
    public static final BoundsListener bottomPaddingApplier = DoubleRowPageUtils::expandBottom;
    public static final int defaultSpacing = AutoDesignUtils.designpx2px(16.0F);
    public static final int maxWidth = AutoDesignUtils.designpx2px(892.0F);
    public static final int zeroSpacing = AutoDesignUtils.designpx2px(0.0F);
    /**
     * Holds view types that get a spacing other than defaultSpacing; the static block registers
     * one entry.
     */
    private static final SparseIntArray spacingByType = new SparseIntArray();

    static {
        spacingByType.put(ViewTypeCodec.encodeWithParams(0, 1, 115), AutoDesignUtils.designpx2px(28.0F));
    }

    private static int getSpacing(Unit2 unit) {
        if (unit == null) {
            return defaultSpacing;
        }

        int viewType = unit.getViewType();
        // SparseIntArray.get returns 0 for a missing key, so indexOfKey is checked first in order
        // to fall back to defaultSpacing.
        return spacingByType.indexOfKey(viewType) < 0 ? defaultSpacing : spacingByType.get(viewType);
    }

    private static void expandBottom(Rect rect) {
        rect.bottom += AutoDesignUtils.designpx2px(24.0F);
    }

    /**
     * Grows the rect up and left by 32 design pixels and down by 24; this is the
     * topPaddingApplier.
     */
    private static void expandTopAndLeft(Rect rect) {
        rect.top -= AutoDesignUtils.designpx2px(32.0F);
        rect.left -= AutoDesignUtils.designpx2px(32.0F);
        rect.bottom += AutoDesignUtils.designpx2px(24.0F);
    }

    public static void markSpecialChannel(List<ItemInfo> units, boolean isSpecialChannel) {
        if (!isSpecialChannel || units == null || units.isEmpty()) {
            return;
        }

        // Tagging also requires the scene's blue focus background; otherwise the items are left as
        // they are.
        if (!ClientSceneProxy.isDetailPageFocusBgBlue()) {
            return;
        }

        for (ItemInfo itemInfo : units) {
            UiTypeCompat.injectSpecifyUiType(itemInfo, "detail_page_special_channel");
        }
    }

    /**
     * Removes the tag from each item's UI type.
     */
    public static void removeTagFromItems(List<ItemInfo> items, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        for (ItemInfo item : items) {
            UiTypeCompat.removeSpecifyUiType(item, tag);
        }
    }

    public static boolean isSingleTipsRow(List<Unit2> block) {
        if (block == null || block.size() != 1) {
            return false;
        }
        Unit2 unit = block.get(0);
        if (unit == null) {
            return false;
        }
        if (unit instanceof RefreshableItem) {
            ItemInfo itemInfo = ((RefreshableItem) unit).itemInfo;
            if (itemInfo != null && itemInfo.view != null) {
                // A lone RefreshableItem counts as a tips row when its view type is 30 with a
                // non-negative subViewType; a null item info or view gives false.
                return itemInfo.view.viewType == 30 && itemInfo.view.subViewType >= 0;
            }
        } else if (unit instanceof RefreshItemHolder) {
            return ((RefreshItemHolder) unit).getViewInfo() instanceof Tips;
        }
        return false;
    }

    public static void increaseBackToTopTipsCount() {
        int current = MmkvUtils.getInt("key.double_row_back_to_top_tips_times", 0);
        MmkvUtils.setInt("key.double_row_back_to_top_tips_times", current + 1);
    }

    public static void resetBackToTopTipsCount() {
        MmkvUtils.setInt("key.double_row_back_to_top_tips_times", 0);
    }

    /**
     * Example: after three increaseBackToTopTipsCount calls the stored count is 3, and this
     * returns false until resetBackToTopTipsCount sets it back to 0.
     */
    public static boolean shouldShowBackToTopTips() {
        int current = MmkvUtils.getInt("key.double_row_back_to_top_tips_times", 0);
        int max = 3;

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("DoubleRowPageUtils", "needShowBackToTopTips: current: " + current + ", max: " + max);
        }

        return current < max;
    }

    public static void applyRowSpacing(ListData2 data) {
        if (data == null || data.layouts.isEmpty()) {
            return;
        }

        final int count = data.layouts.size();
        int unitIndex = 0;
        for (int i = 0; i < count; i++) {
            AbstractItemLayout layout = data.layouts.get(i);
            // A null layout is skipped without advancing unitIndex.
            if (layout == null) {
                continue;
            }

            // Each layout's getViewType value is used as the number of units it covers, and
            // unitIndex advances by it to the next layout's first unit.
            int itemCount = layout.getViewType();
            int spacing = defaultSpacing;
            for (int m = 0; m < itemCount; m++) {
                if (unitIndex + m >= data.units.size()) {
                    break;
                }
                // Example: a layout covering two units, one of them the registered view type, gets
                // max(16, 28), so its spacing is 28 design pixels.
                spacing = Math.max(spacing, getSpacing(data.units.get(unitIndex + m)));
            }

            // The margin is applied only when the layout's bottom padding is larger than the
            // chosen spacing.
            if (layout.getPaddingBottom() > spacing) {
                SearchUtils.setLayoutMarginTop(layout, spacing);
            }

            unitIndex += itemCount;
            // Stops once all units are consumed, even if layouts remain.
            if (unitIndex >= data.units.size()) {
                break;
            }
        }
    }
}
