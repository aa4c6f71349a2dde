package app.core;

import com.lanvenex.video.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ButtonPanelBinding;
import app.ui.binding.CardBinding;
import app.databinding.HistoryBindingImpl;
import app.databinding.DetailPanelBinding2Impl;
import app.databinding.SearchRankBindingImpl;
import app.databinding.AutoLinearLayoutBindingImpl;
import app.databinding.GridLinearHiveBindingImpl;
import app.databinding.HistoryCardBindingImpl;
import app.databinding.HiveTwoViewBindingImpl;
import app.databinding.LayoutBindingImpl;
import app.databinding.CircleImageBinding2Impl;
import app.databinding.FocusableHiveBindingImpl;
import app.databinding.HiveFrameBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this module's data-binding layouts to their binding classes; other modules' layouts are
 * handled by the mappers from collectDependencies.
 */
public class AppDataBinderMapper extends DataBinderMapper {
    private static final SparseIntArray ID_TO_LAYOUT;

    /**
     * Held in a nested class so the tag map is built only when getLayoutId is first called.
     */
    private static final class LayoutTagHolder {
        static final HashMap<String, Integer> TAG_TO_ID = new HashMap<>(2);

        static {
            TAG_TO_ID.put("layout/activity_push_msg_0", R.layout.activity_push_msg);
            TAG_TO_ID.put("layout/view_vertical_msg_item_draw_0", R.layout.view_vertical_msg_item_draw);
            TAG_TO_ID.put("layout/fragment_search_suggestion_0", R.layout.fragment_search_suggestion);
            TAG_TO_ID.put("layout/history_item_layout_0", R.layout.historyItemLayout);
            TAG_TO_ID.put("layout/layout_grid_film_poster_with_right_button_0", R.layout.layoutGridFilmPosterWithRightButton);
            TAG_TO_ID.put("layout/layout_grid_order_select_0", R.layout.layoutGridOrderSelect);
            TAG_TO_ID.put("layout/history_card_layout_0", R.layout.historyCardLayout);
            TAG_TO_ID.put("layout/auto_linear_layout_0", R.layout.autoLinearLayout);
            TAG_TO_ID.put("layout/grid_linear_hive_0", R.layout.grid_linear_hive);
            TAG_TO_ID.put("layout/upgrade_placeholder_layout_0", R.layout.upgradePlaceholderLayout);
            TAG_TO_ID.put("layout/hive_frame_layout_0", R.layout.hiveFrameLayout);
            TAG_TO_ID.put("layout/hive_two_view_0", R.layout.hive_two_view);
            TAG_TO_ID.put("layout/locked_account_dialog_0", R.layout.lockedAccountDialog);
            TAG_TO_ID.put("layout/upcoming_pair_layout_0", R.layout.upcoming_pair_layout);
        }
    }

    static {
        // Values 1 and 2 are local keys for the switch in getDataBinder; SparseIntArray returns 0
        // for unknown IDs, so keys must stay positive.
        ID_TO_LAYOUT = new SparseIntArray(2);
        ID_TO_LAYOUT.put(R.layout.activity_push_msg, 1);
        ID_TO_LAYOUT.put(R.layout.view_vertical_msg_item_draw, 2);
        ID_TO_LAYOUT.put(R.layout.fragment_search_suggestion, 3);
        ID_TO_LAYOUT.put(R.layout.historyItemLayout, 4);
        ID_TO_LAYOUT.put(R.layout.layoutGridFilmPosterWithRightButton, 5);
        ID_TO_LAYOUT.put(R.layout.layoutGridOrderSelect, 6);
        ID_TO_LAYOUT.put(R.layout.historyCardLayout, 7);
        ID_TO_LAYOUT.put(R.layout.autoLinearLayout, 8);
        ID_TO_LAYOUT.put(R.layout.grid_linear_hive, 9);
        ID_TO_LAYOUT.put(R.layout.upgradePlaceholderLayout, 10);
        ID_TO_LAYOUT.put(R.layout.hiveFrameLayout, 11);
        ID_TO_LAYOUT.put(R.layout.hive_two_view, 12);
        ID_TO_LAYOUT.put(R.layout.lockedAccountDialog, 13);
        ID_TO_LAYOUT.put(R.layout.upcoming_pair_layout, 14);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Dependency mappers let bindings from those modules resolve through this mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new common.CommonBinderMapper());
        result.add(new extra.ExtraBinderMapper());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int viewId) {
        // Unknown layout IDs give 0 and fall through to return null, so the framework can try
        // other mappers.
        int localizedLayoutId = ID_TO_LAYOUT.get(viewId);
        if (localizedLayoutId > 0) {
            // The tag is the "layout/<name>_0" marker on the root view; a missing or mismatched
            // tag means the view was not inflated from this layout.
            Object render = view.getTag();
            if (render == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch (localizedLayoutId) {
                    case 1: {
                        if ("layout/activity_push_msg_0".equals(render)) {
                            return new ButtonPanelBinding(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_push_msg is invalid. Received: " + render);
                    }
                    case 2: {
                        if ("layout/view_vertical_msg_item_draw_0".equals(render)) {
                            return new CardBinding(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for view_vertical_msg_item_draw is invalid. Received: " + render);
                    }
                    case 3: {
                        if ("layout/fragment_search_suggestion_0".equals(render)) {
                            return new SearchRankBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_search_suggestion is invalid. Received: " + render);
                    }
                    case 4: {
                        if ("layout/history_item_layout_0".equals(render)) {
                            return new HistoryBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for history_item_layout is invalid. Received: " + render);
                    }
                    case 5: {
                        if ("layout/layout_grid_film_poster_with_right_button_0".equals(render)) {
                            return new HiveTwoViewBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_grid_film_poster_with_right_button is invalid. Received: " + render);
                    }
                    case 6: {
                        if ("layout/layout_grid_order_select_0".equals(render)) {
                            return new LayoutBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_grid_order_select is invalid. Received: " + render);
                    }
                    case 7: {
                        if ("layout/history_card_layout_0".equals(render)) {
                            return new HistoryCardBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for history_card_layout is invalid. Received: " + render);
                    }
                    case 8: {
                        if ("layout/auto_linear_layout_0".equals(render)) {
                            return new AutoLinearLayoutBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for auto_linear_layout is invalid. Received: " + render);
                    }
                    case 9: {
                        if ("layout/grid_linear_hive_0".equals(render)) {
                            return new GridLinearHiveBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for grid_linear_hive is invalid. Received: " + render);
                    }
                    case 10: {
                        if ("layout/upgrade_placeholder_layout_0".equals(render)) {
                            return new DetailPanelBinding2Impl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for upgrade_placeholder_layout is invalid. Received: " + render);
                    }
                    case 11: {
                        if ("layout/hive_frame_layout_0".equals(render)) {
                            return new HiveFrameBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for hive_frame_layout is invalid. Received: " + render);
                    }
                    case 12: {
                        if ("layout/hive_two_view_0".equals(render)) {
                            return new HiveTwoViewBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for hive_two_view is invalid. Received: " + render);
                    }
                    case 13: {
                        if ("layout/locked_account_dialog_0".equals(render)) {
                            return new CircleImageBinding2Impl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for locked_account_dialog is invalid. Received: " + render);
                    }
                    case 14: {
                        if ("layout/upcoming_pair_layout_0".equals(render)) {
                            return new FocusableHiveBindingImpl(dataBindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for upcoming_pair_layout is invalid. Received: " + render);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int viewId) {
        // Only the tag check is done for multi-root views; no binding is built here, so known
        // layouts still return null.
        if (views != null && views.length != 0 && ID_TO_LAYOUT.get(viewId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // Null or unknown tags yield 0, meaning "not a layout of this module".
        if (tag == null) {
            return 0;
        }
        Integer assumedId = LayoutTagHolder.TAG_TO_ID.get(tag);
        return assumedId != null ? assumedId : 0;
    }

    /**
     * Names a binding variable id, as LayoutBinderMapper does. The bindings compare literal variable
     * ids and the project holds no name table for them, so only the id every module's BR starts with
     * has a name; any other id gives null, which the merged mapper reads as "ask the next mapper".
     */
    @Override
    public String convertBrIdToString(int brId) {
        return brId == 0 ? "_all" : null;
    }
}
