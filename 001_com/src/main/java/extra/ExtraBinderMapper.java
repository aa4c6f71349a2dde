package extra;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The data-binding mapper of the app's extra module, which LayoutBinderMapper brings in through
 * collectDependencies. In this build every binding layout is the app's own and LayoutBinderMapper
 * or AppDataBinderMapper maps it, so this mapper holds no layout: each lookup answers "not mine"
 * and the merged mapper asks the next one.
 */
public class ExtraBinderMapper extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
