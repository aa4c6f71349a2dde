/*
 * Maps layouts to their data-binding classes for the framework's merged mapper. getDataBinder
 * looks up a layout's case number, checks that the view's tag matches the expected layout tag and
 * builds the matching binding. getLayoutId does the reverse lookup from tag to layout id. Layouts
 * this mapper doesn't know give null or 0, and the other modules' mappers come from
 * collectDependencies.
 */
package app.core;

import com.lanvenex.video.R;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.ButtonPanelBinding;
import app.ui.binding.CardBinding;
import app.databinding.SearchRankBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Maps layout resource ids to the case numbers in getDataBinder's switch; SparseIntArray.get
     * returns 0 for a missing key, which is why lookups test > 0.
     */
    private static final SparseIntArray ID_TO_LAYOUT;

    private static final class LayoutTagHolder {
        /**
         * Kept in a nested holder so the tag table is built only when getLayoutId first reads it.
         */
        static final HashMap<String, Integer> TAG_TO_ID = new HashMap<>(2);

        static {
            TAG_TO_ID.put("layout/activity_push_msg_0", R.layout.activity_push_msg);
            TAG_TO_ID.put("layout/view_vertical_msg_item_draw_0", R.layout.view_vertical_msg_item_draw);
            TAG_TO_ID.put("layout/fragment_search_suggestion_0", R.layout.fragment_search_suggestion);
        }
    }

    static {
        ID_TO_LAYOUT = new SparseIntArray(2);
        ID_TO_LAYOUT.put(R.layout.activity_push_msg, 1);
        ID_TO_LAYOUT.put(R.layout.view_vertical_msg_item_draw, 2);
        ID_TO_LAYOUT.put(R.layout.fragment_search_suggestion, 3);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Mappers of the other modules, so their layouts resolve through the same merged lookup.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new common.CommonBinderMapper());
        result.add(new extra.ExtraBinderMapper());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int viewId) {
        int localizedLayoutId = ID_TO_LAYOUT.get(viewId);
        // Zero means this mapper doesn't own the layout, and the null returned at the end lets
        // another mapper handle it.
        if (localizedLayoutId > 0) {
            Object render = view.getTag();
            if (render == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch (localizedLayoutId) {
                    case 1: {
                        // For example, a view inflated from activity_push_msg carries the tag
                        // "layout/activity_push_msg_0" and gets a ButtonPanelBinding; any other
                        // tag throws.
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
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int viewId) {
        // Checks only the first view's tag and otherwise returns null; no binding for several root
        // views is built here.
        if (views != null && views.length != 0 && ID_TO_LAYOUT.get(viewId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag gives 0, the same as a null tag.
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
