package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.LayoutBinderMapper;

import common.CommonBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps no layouts itself: both lookup tables start empty, so every lookup falls through to the
 * mappers returned by collectDependencies.
 */
public class AppDataBinderMapper extends DataBinderMapper {

    private static class ViewIdLookup {
        static final HashMap<String, Integer> idMap = new HashMap<>(0);
    }

    private static final SparseIntArray tagRequired = new SparseIntArray(0);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> mappers = new ArrayList<>(2);
        mappers.add(new CommonBinderMapper());
        mappers.add(new LayoutBinderMapper());
        return mappers;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int resId) {
        // Throws only for a layout flagged in tagRequired whose root view has no tag; otherwise
        // returns null so another mapper can answer.
        if (tagRequired.get(resId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int resId) {
        // Null or empty view arrays return null rather than failing; only the first view's tag is
        // checked.
        if (views == null || views.length == 0 || tagRequired.get(resId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        // Null tag or unknown tag both yield 0, meaning no layout id.
        Integer view = null;
        if (tag == null) {
            return 0;
        }
        view = ViewIdLookup.idMap.get(tag);
        return view != null ? view : 0;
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
