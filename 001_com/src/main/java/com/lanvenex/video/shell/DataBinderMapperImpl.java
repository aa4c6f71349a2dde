/*
 * Maps this module's data-binding layouts to their generated binding classes and back.
 * getDataBinder switches on the layout id and builds a binding only when the root view's tag
 * equals that layout's expected string; otherwise it throws. getLayoutId turns those tag strings
 * back into layout ids. convertBrIdToString turns binding-resource ids into property names. Both
 * lookups use static holder classes that are filled on first use. collectDependencies returns
 * further mappers for the data binding runtime to consult.
 */
package com.lanvenex.video.shell;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Nothing is ever put into this array. SparseIntArray.get returns 0 for a missing key, so the
     * tag check below is skipped and the array overload always returns at its first guard.
     */
    private static final SparseIntArray requiredTagIds = new SparseIntArray(
                    0);

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // view.getTag() is read only when the layout is registered as needing a tag, because &&
        // short-circuits.
        if (requiredTagIds.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        // A known layout id must come with its exact tag. A null or different tag throws instead
        // of falling through. The literal is the receiver of equals, so a null tag does not cause
        // a NullPointerException. For example, the tag "layout/layout_charge_toast_view_0"
        // produces a ChargeToastBindingImpl.
        if (layoutId == com.lanvenex.video.R.layout.layout_charge_toast_view) {
            if ("layout/layout_charge_toast_view_0".equals(view.getTag())) {
                return new com.lanvenex.video.databinding.ChargeToastBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_charge_toast_view is invalid. Received: " + view.getTag());
        }
        if (layoutId == com.lanvenex.video.R.layout.frag_immerse_cover_content) {
            if ("layout/frag_immerse_cover_content_0".equals(view.getTag())) {
                return new com.lanvenex.video.databinding.FragImmerseCoverContentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for frag_immerse_cover_content is invalid. Received: " + view.getTag());
        }
        if (layoutId == com.lanvenex.video.R.layout.activity_coverset_detail) {
            if ("layout/activity_coverset_detail_0".equals(view.getTag())) {
                return new com.lanvenex.video.databinding.ActivityCoversetDetailBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_coverset_detail is invalid. Received: " + view.getTag());
        }
        if (layoutId == com.lanvenex.video.R.layout.activity_pgcdetail_main_new) {
            if ("layout/activity_pgcdetail_main_new_0".equals(view.getTag())) {
                return new com.lanvenex.video.databinding.ActivityPgcdetailMainNewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_pgcdetail_main_new is invalid. Received: " + view.getTag());
        }
        if (layoutId == com.lanvenex.video.R.layout.activity_short_video_cp_personal_page) {
            if ("layout/activity_short_video_cp_personal_page_0".equals(view.getTag())) {
                return new com.lanvenex.video.databinding.ActivityShortVideoCpPersonalPageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_short_video_cp_personal_page is invalid. Received: " + view.getTag());
        }
        // Returning null means this mapper does not recognise the layout id.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // Returns null for a null or empty array, or for any layout not registered in
        // requiredTagIds. With the table empty, every call ends here.
        if (view == null || view.length == 0 || requiredTagIds.get(layoutId) <= 0) {
            return null;
        }

        // Only the first view's tag is checked.
        if (view[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }

        // No multi-root layouts are mapped here, so even a tagged array yields null.
        return null;
    }

    @Override
    public int getLayoutId(String realTag) {
        // A null tag gets 0, the same result as an unknown tag. 0 is never a valid Android
        // resource id.
        if (realTag == null) {
            return 0;
        }
        Integer tmpVal = LayoutIdHolder.layoutIds.get(realTag);
        // HashMap.get returns null for an unknown tag. The null check stops that null from being
        // unboxed into a NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int brId) {
        // Reading brIdToName triggers BrIdHolder's static initializer on first use. Any id outside
        // 0–109 has no entry, and SparseArray.get returns null for it. For example, 85 gives
        // "title" and 200 gives null.
        return BrIdHolder.brIdToName.get(brId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The initial capacity of 2 matches the two mappers added below, in this order.
        List<DataBinderMapper> result =
            new ArrayList<DataBinderMapper>(2);
        result.add(new com.lib.shared.binding.mapper.DataBinderDependency());
        result.add(new com.lanvenex.video.VideoDataBinderMapper());
        return result;
    }

    /**
     * The JVM initializes this nested class only when layoutIds is first read, so the map is built
     * on the first getLayoutId call rather than when the outer class loads.
     */
    private static class LayoutIdHolder {
        final static HashMap<String, Integer> layoutIds =
            new HashMap<String, Integer>(0);
        static {
            // Each key must match character for character the tag string tested in getDataBinder.
            // Adding a layout means updating both places, or getLayoutId and getDataBinder will
            // disagree.
            layoutIds.put("layout/layout_charge_toast_view_0", com.lanvenex.video.R.layout.layout_charge_toast_view);
            layoutIds.put("layout/frag_immerse_cover_content_0", com.lanvenex.video.R.layout.frag_immerse_cover_content);
            layoutIds.put("layout/activity_coverset_detail_0", com.lanvenex.video.R.layout.activity_coverset_detail);
            layoutIds.put("layout/activity_pgcdetail_main_new_0", com.lanvenex.video.R.layout.activity_pgcdetail_main_new);
            layoutIds.put("layout/activity_short_video_cp_personal_page_0", com.lanvenex.video.R.layout.activity_short_video_cp_personal_page);
        }
    }

    /**
     * Filled the first time convertBrIdToString is called. The capacity of 111 leaves room for the
     * 110 entries with ids 0 through 109.
     */
    private static class BrIdHolder {
        final static SparseArray<String> brIdToName = new SparseArray<String>(111);
        static {
            // Ids run consecutively from 0. Names that look alike, such as "isVip" (48) and
            // "is_vip" (20), are separate ids with separate entries.
            brIdToName.put(0, "_all");
            brIdToName.put(1, "css");
            brIdToName.put(2, "channelInfo");
            brIdToName.put(3, "isShowPlayerTip");
            brIdToName.put(4, "retryText");
            brIdToName.put(5, "nextFreeMovie");
            brIdToName.put(6, "type");
            brIdToName.put(7, "is_title_show");
            brIdToName.put(8, "tips");
            brIdToName.put(9, "hasColorfulPic");
            brIdToName.put(10, "is_history_null");
            brIdToName.put(11, "vid");
            brIdToName.put(12, "freeTipsInfo");
            brIdToName.put(13, "lineCounts");
            brIdToName.put(14, "text");
            brIdToName.put(15, "vip");
            brIdToName.put(16, "errorExtraText");
            brIdToName.put(17, "height");
            brIdToName.put(18, "item");
            brIdToName.put(19, "needLimitCount");
            brIdToName.put(20, "is_vip");
            brIdToName.put(21, "version");
            brIdToName.put(22, "viewType");
            brIdToName.put(23, "fontSize");
            brIdToName.put(24, "buttonItem");
            brIdToName.put(25, "needShowMore");
            brIdToName.put(26, "viewHeight");
            brIdToName.put(27, "historyTitle");
            brIdToName.put(28, "timelongSec");
            brIdToName.put(29, "listChannelInfo");
            brIdToName.put(30, "isSuggestEmpty");
            brIdToName.put(31, "result");
            brIdToName.put(32, "isLogin");
            brIdToName.put(33, "is_support_tiny");
            brIdToName.put(34, "networkOk");
            brIdToName.put(35, "isHistoryEmpty");
            brIdToName.put(36, "redDotVisible");
            brIdToName.put(37, "isHistoryNull");
            brIdToName.put(38, "groupLogo");
            brIdToName.put(39, "is_focused");
            brIdToName.put(40, "historyFreeMovies");
            brIdToName.put(41, "calendarMarginLeft");
            brIdToName.put(42, "dokiMenu");
            brIdToName.put(43, "isFoldStatus");
            brIdToName.put(44, "is_player_playing");
            brIdToName.put(45, "isSubListLoading");
            brIdToName.put(46, "isInHistoryTab");
            brIdToName.put(47, "isBlacklistVisible");
            brIdToName.put(48, "isVip");
            brIdToName.put(49, "feedbackText");
            brIdToName.put(50, "doubanText");
            brIdToName.put(51, "rowCounts");
            brIdToName.put(52, "width");
            brIdToName.put(53, "isSupportTiny");
            brIdToName.put(54, "logoPicId");
            brIdToName.put(55, "bgUrl");
            brIdToName.put(56, "picWidth");
            brIdToName.put(57, "normalImage");
            brIdToName.put(58, "positive_trailer");
            brIdToName.put(59, "data");
            brIdToName.put(60, "isShowMenuMask");
            brIdToName.put(61, "isTitleShow");
            brIdToName.put(62, "pic_332x187");
            brIdToName.put(63, "is_sub_list_loading");
            brIdToName.put(64, "is_show_player_tip");
            brIdToName.put(65, "coverInfoBackground");
            brIdToName.put(66, "listSize");
            brIdToName.put(67, "source");
            brIdToName.put(68, "subTitle");
            brIdToName.put(69, "highlightImage");
            brIdToName.put(70, "isFirstLine");
            brIdToName.put(71, "logoPicUrl");
            brIdToName.put(72, "currentFreeMovie");
            brIdToName.put(73, "presenter");
            brIdToName.put(74, "countDownText");
            brIdToName.put(75, "isFocused");
            brIdToName.put(76, "logoUrl");
            brIdToName.put(77, "is_show_play_icon");
            brIdToName.put(78, "focused");
            brIdToName.put(79, "viewModel");
            brIdToName.put(80, "showFansLevel");
            brIdToName.put(81, "groupLogo1");
            brIdToName.put(82, "isActivityOnlineDialog");
            brIdToName.put(83, "nextTitle");
            brIdToName.put(84, "mainPosterViewInfo");
            brIdToName.put(85, "title");
            brIdToName.put(86, "states");
            brIdToName.put(87, "focusImage");
            brIdToName.put(88, "isDoki");
            brIdToName.put(89, "buttonType");
            brIdToName.put(90, "rootWidth");
            brIdToName.put(91, "secondaryTitle");
            brIdToName.put(92, "countDown");
            brIdToName.put(93, "isLimitWatchTime");
            brIdToName.put(94, "privilegeDrawable");
            brIdToName.put(95, "buttons");
            brIdToName.put(96, "freeStatus");
            brIdToName.put(97, "wifiError");
            brIdToName.put(98, "coverInfoVisible");
            brIdToName.put(99, "isEmpty");
            brIdToName.put(100, "coverTitle");
            brIdToName.put(101, "followed");
            brIdToName.put(102, "tertiaryTitle");
            brIdToName.put(103, "errorText");
            brIdToName.put(104, "bgPatternUrl");
            brIdToName.put(105, "isPlayerPlaying");
            brIdToName.put(106, "isShowPlayIcon");
            brIdToName.put(107, "trfMovieInfo");
            brIdToName.put(108, "is_history_empty");
            brIdToName.put(109, "imageMenu");
        }
    }
}
