/*
 * Static helpers for the search screens. They read the row-limit setting and build background
 * gradients. They pause and resume Glide loading for an activity and its nested TvWidgetFragments,
 * and check unit/position pairs with DevAssertion before queuing exposure reports on
 * ReportBatcher. They also validate the unit and layout lists from a ContainerContent, merge
 * report data into items, decide whether a search Result has any content, and rebuild a video list
 * in the order of a newer list.
 */
package app.search5;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.refresh.ItemGroup2;
import app.refresh.RefreshableItem;
import app.refresh.Unit2;

import app.batch.LineUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvSearch.Area;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.Result;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.collection.SimpleArrayMap;

import app.search3.ContainerContent;

import app.listdata.AbstractItemLayout;

public class SearchUtils {

    /**
     * One shared placeholder: mergeVideos puts this same instance into every slot whose source
     * entry lacks a vid.
     */
    public static final Video EMPTY_VIDEO = new Video();

    public static int getSearchMaxRows() {
        // Falls back to 4 rows when the config has no value for this key.
        return ConfigManager.getInstance().getConfigIntValue("search_ret_screen_max_rows", 4);
    }

    /**
     * Top-to-bottom two-stop gradient from the start color to the end color, with dithering to
     * reduce banding.
     */
    public static Drawable createVerticalGradient() {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        ContextCompat.getColor(ApplicationConfig.getAppContext(), ResourceIds.gradient_start_color),
                        ContextCompat.getColor(ApplicationConfig.getAppContext(), ResourceIds.gradient_end_color),
                });
        drawable.setDither(true);
        return drawable;
    }
    /**
     * Prefers the packaged drawable resource. Only when it cannot be loaded does it build a
     * left-to-right gradient that fades from the end color at both edges to the center color in
     * the middle.
     */
    public static Drawable createHorizontalGradient() {
        Drawable drawable = DrawableGetter.getDrawable(R.drawable.horizontal_gradient_bg);
        if (drawable != null) {
            return drawable;
        }
        int startColor = ContextCompat.getColor(ApplicationConfig.getAppContext(), ResourceIds.gradient_center_color);

        int outerColor = ContextCompat.getColor(ApplicationConfig.getAppContext(), ResourceIds.gradient_end_color);
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        outerColor,
                        startColor,
                        outerColor,
                });
        gradient.setDither(true);
        return gradient;
    }

    /**
     * Stops the activity-level Glide requests, then walks only fragments that are
     * TvWidgetFragments. Other fragments and anything nested under them are not visited.
     */
    public static void stopGlideForActivity(TVActivity tvActivity) {
        if (tvActivity == null) {
            return;
        }
        GlideServiceHelper.getGlideService().with(tvActivity).onStop();
        FragmentManager fm = tvActivity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        List<Fragment> frags = fm.getFragments();
        for (Fragment frag : frags) {
            if (frag instanceof TvWidgetFragment) {
                stopGlideRecursively((TvWidgetFragment) frag);
            }
        }
    }

    /**
     * Depth-first: this fragment is stopped before its children. The argument must be non-null
     * because there is no guard here.
     */
    public static void stopGlideRecursively(TvWidgetFragment fragment) {
        GlideServiceHelper.getGlideService().with(fragment).onStop();

        FragmentManager fm = fragment.getChildFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TvWidgetFragment) {
                stopGlideRecursively((TvWidgetFragment) f);
            }
        }
    }

    /**
     * Mirror of stopGlideForActivity, calling onStart for the same activity and fragment tree.
     */
    public static void startGlideForActivity(TVActivity tvActivity) {
        if (tvActivity == null) {
            return;
        }
        GlideServiceHelper.getGlideService().with(tvActivity).onStart();
        FragmentManager fm = tvActivity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        List<Fragment> frags = fm.getFragments();
        for (Fragment frag : frags) {
            if (frag instanceof TvWidgetFragment) {
                startGlideRecursively((TvWidgetFragment) frag);
            }
        }
    }

    /**
     * Mirror of stopGlideRecursively: starts this fragment first, then each nested
     * TvWidgetFragment.
     */
    public static void startGlideRecursively(TvWidgetFragment fragment) {
        GlideServiceHelper.getGlideService().with(fragment).onStart();

        FragmentManager fm = fragment.getChildFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof TvWidgetFragment) {
                startGlideRecursively((TvWidgetFragment) f);
            }
        }
    }

    public static void onUnitAttached(Unit2 unit, int firstPos, int pos, boolean isChild) {}

    public static void onUnitDetached(Unit2 unit, int firstPos, int pos, boolean isChild) {}

    public static void notifyUnitChanged(String tag, Unit2 unit, int arg1, int arg2, int what) {}

    /**
     * @see #reportUnitExposureAt(Unit2, int)
     */
    public static void reportUnitExposure(Unit2 unit) {
        // Only for non-group units, which carry no position, so it passes -1.
        DevAssertion.mustNot(unit instanceof ItemGroup2);
        reportUnitExposureAt(unit, -1);
    }

    /**
     * Guards return early when DevAssertion reports the broken condition: a null unit, or a group
     * unit without a non-negative position. Non-group units accept any pos.
     */
    public static void reportUnitExposureAt(Unit2 unit, int pos) {
        if (DevAssertion.mustNot(unit == null)) {
            return;
        }

        if (unit instanceof ItemGroup2) {
            if (DevAssertion.mustNot(pos < 0)) {
                return;
            }
        }

        // The unit's report list is copied into a fresh list before being queued. An empty list
        // queues nothing.
        ArrayList<ReportInfo> reportList = new ArrayList<>();
        reportList.addAll(unit.getReportList(pos));
        if (!reportList.isEmpty()) {
            ReportBatcher.getInstance().enqueueReports(reportList);
        }
    }

    /**
     * @see #assertUnitIndex(Unit2, int)
     */
    public static void assertUnitNotHeader(Unit2 unit) {
        // Like reportUnitExposure, this asserts the unit is not a group and then applies the
        // position rule with -1.
        DevAssertion.mustNot(unit instanceof ItemGroup2);
        assertUnitIndex(unit, -1);
    }

    /**
     * Position rule: a group unit needs pos >= 0, and every other unit must be given exactly -1.
     */
    public static void assertUnitIndex(Unit2 unit, int pos) {
        if (DevAssertion.mustNot(unit == null)) {
            return;
        }

        if (unit instanceof ItemGroup2) {
            DevAssertion.mustNot(pos < 0);
        } else {
            DevAssertion.must(pos == -1);
        }
    }

    public static void setLayoutMarginTop(AbstractItemLayout layout, int margin) {
        if (layout != null) {
            layout.setPaddingBottom(margin);
        }
    }

    public static void setLayoutMarginLeft(AbstractItemLayout layout, int margin) {
        if (layout != null) {
            layout.setPaddingRight(margin);
        }
    }

    public static void setLayoutMarginRight(AbstractItemLayout layout, int margin) {
        if (layout != null) {
            layout.setPaddingTop(margin);
        }
    }

    public static void setLayoutMarginBottom(AbstractItemLayout layout, int margin) {
        if (layout != null) {
            layout.setPaddingLeft(margin);
        }
    }

    /**
     * Writes 1 or 0 under "key_process_highlight". When extraData is null nothing is written,
     * because no map is created here.
     */
    public static void setRefreshHighlight(OneRefreshViewInfo refreshViewInfo, boolean isHighlight) {
        if (refreshViewInfo == null || refreshViewInfo.extraData == null) {
            return;
        }
        TvVideoUtils.setLongValue(refreshViewInfo.extraData, "key_process_highlight", isHighlight ? 1 : 0);
    }

    /**
     * Same flag and key as setRefreshHighlight, applied to an item's extraData.
     */
    public static void setItemHighlight(ItemInfo itemInfo, boolean isHighlight) {
        if (itemInfo == null || itemInfo.extraData == null) {
            return;
        }
        TvVideoUtils.setLongValue(itemInfo.extraData, "key_process_highlight", isHighlight ? 1 : 0);
    }

    /**
     * Returns true only if every check passes; the first failure is logged and returns false.
     * Checks run in order: the source, both lists, each unit, and then the layouts.
     */
    public static boolean validateSource(ContainerContent target, List<Unit2> units, List<AbstractItemLayout> layouts) {
        if (target == null) {
            return logValidationError("Receiving null source");
        }

        if (units == null) {
            return logValidationError("Source[" + target + "] gives out null unit list");
        }

        if (layouts == null) {
            return logValidationError("Source[" + target + "] gives out null layout list");
        }

        for (Unit2 unit : units) {
            if (unit == null) {
                return logValidationError("Source[" + target + "] gives out null inside the unit list");
            }

            if (unit instanceof RefreshableItem) {
                RefreshableItem item = (RefreshableItem) unit;
                // A top-level refreshable item is rejected only when both its item info and its
                // refresh info are empty. Items inside a group are judged on item info alone.
                boolean isEmptyItem = LineUtils.isEmptyItem(item.itemInfo) && LineUtils.isEmptyOneRefreshItem(item.refreshInfo);
                if (isEmptyItem)
                    return logValidationError("Source[" + target + "] gives out empty ItemInfo inside the unit list");
            }

            if (unit instanceof ItemGroup2) {
                List<Unit2> items = ((ItemGroup2) unit).getItems();
                for (Unit2 item : items) {
                    if (item == null) {
                        return logValidationError("Source[" + target + "] gives out null inside the ListUnit");
                    }

                    if ((item instanceof RefreshableItem) && LineUtils.isEmptyItem(((RefreshableItem) item).itemInfo)) {
                        return logValidationError("Source[" + target + "] gives out empty ItemInfo inside the ListUnit");
                    }
                }
            }
        }

        // the layouts together must cover exactly as many units as were given
        int typeSum = 0;
        // Each layout's view type is used as the number of units it covers. Layouts of types 2 and
        // 1 cover 3 units, so exactly 3 units must be given, and a type of 0 is rejected outright.
        for (AbstractItemLayout layout : layouts) {
            if (layout == null) {
                return logValidationError("Source[" + target + "] gives out null inside the layout list");
            }

            if (layout.getViewType() == 0) {
                return logValidationError("Source[" + target + "] gives out layout for 0 unit");
            }

            typeSum += layout.getViewType();
        }

        int unitCount = units.size();
        if (typeSum != unitCount) {
            return logValidationError("Source[" + target + "] gives out " + unitCount + " units with layouts for " + typeSum + " units");
        }

        return true;
    }

    /**
     * Always returns false, so validation code can return its call directly.
     */
    public static boolean logValidationError(String errMsg) {
        TVCommonLog.w("SearchUtils", "validate: " + errMsg);
        return false;
    }

    public static void notifyUnitChangedAt(String willCauseWhat, Unit2 unit, int pos, int firstPos, int viewType) {
    }

    /**
     * Creates the report info and its map when missing, even when extraReportInfo has nothing to
     * add. Keys already present are kept, empty keys are skipped, and null values become "". For
     * example, {a:1} merged with {a:2, b:null} gives {a:1, b:""}.
     */
    public static void mergeReportInfo(ItemInfo itemInfo, ReportInfo extraReportInfo) {
        if (itemInfo == null) {
            return;
        }
        if (itemInfo.reportInfo == null) {
            itemInfo.reportInfo = new ReportInfo();
        }
        if (itemInfo.reportInfo.reportData == null) {
            itemInfo.reportInfo.reportData = new HashMap<>();
        }
        if (extraReportInfo != null && extraReportInfo.reportData != null && !extraReportInfo.reportData.isEmpty()) {
            for (String key : extraReportInfo.reportData.keySet()) {
                if (!TextUtils.isEmpty(key)
                        && !itemInfo.reportInfo.reportData.containsKey(key)) {
                    itemInfo.reportInfo.reportData.put(key,
                            extraReportInfo.reportData.get(key) == null ? "" : extraReportInfo.reportData.get(key));
                }
            }
        }
    }

    /**
     * Returns at once when there is no extra data; otherwise itemInfoList must be non-null.
     */
    public static void mergeReportInfoToItems(List<ItemInfo> itemInfoList, ReportInfo extraReportInfo) {
        if (extraReportInfo == null || extraReportInfo.reportData == null) {
            return;
        }
        for (ItemInfo itemInfo : itemInfoList) {
            mergeReportInfo(itemInfo, extraReportInfo);
        }
    }

    /**
     * Empty only when every area is empty. The loop returns false at the first area with content,
     * so later areas are not examined.
     */
    public static boolean isEmptyResult(Result result) {
        if (result == null || result.areas == null || result.areas.isEmpty()) {
            return true;
        }
        boolean allAreaEmpty = true;
        for (int i = 0, size = result.areas.size(); i < size; i++) {
            Area area = result.areas.get(i);
            allAreaEmpty = allAreaEmpty && isEmptyArea(area);
            if (!allAreaEmpty) {
                return false;
            }
        }
        return allAreaEmpty;
    }

    /**
     * Only the first container of an area is examined: a null container or one of type 0 makes the
     * whole area count as empty.
     */
    public static boolean isEmptyArea(Area area) {
        if (area == null || area.base_info == null || area.base_info.contents == null || area.base_info.contents.isEmpty()) {
            return true;
        }
        Container container = area.base_info.contents.get(0);
        if (container == null || container.type == 0) {
            return true;
        }
        return false;
    }

    /**
     * 将origin的TV版video中与other中的内容尽可能填充到origin中
     *
     * @param origin 填充目标
     * @param other  填充来源
     */
    public static void mergeVideos(ArrayList<Video> origin,
                                   List<com.lanvenex.video.data.jce.tvVideoComm.Video> other) {
        // Indexes the current videos by vid. If two share a vid, the later one wins because put
        // overwrites.
        SimpleArrayMap<String, Video> map = new SimpleArrayMap<>();
        map.ensureCapacity(origin.size());
        for (Video o : origin) {
            if (o != null && !TextUtils.isEmpty(o.vid)) {
                map.put(o.vid, o);
            }
        }
        int n = other.size();
        // Origin is rebuilt in the order of other and ends with exactly other.size() entries.
        // Videos whose vid no longer appears are dropped. For example, origin [A, B] with other
        // [B, no vid, C] becomes [B, EMPTY_VIDEO, C converted].
        origin.clear();
        origin.ensureCapacity(n);
        for (com.lanvenex.video.data.jce.tvVideoComm.Video o : other) {
            if (o == null || TextUtils.isEmpty(o.vid)) {
                origin.add(EMPTY_VIDEO);
            } else if (map.containsKey(o.vid)) {
                Video v = map.get(o.vid);
                if (v != null) {
                    origin.add(v);
                }
            } else {
                // A video not seen before is converted from the other list's entry, passing the
                // new list size.
                origin.add(TvVideoUtils.toVideo(o, 0, 0, n));
            }
        }
    }
}
