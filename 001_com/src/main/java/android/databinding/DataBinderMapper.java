package android.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The layout mapper of the old (android.databinding) runtime, which its compiler generates and its
 * DataBindingUtil creates with new DataBinderMapper(). That instance merges the app's mapper
 * (com.lanvenex.video.shell.DataBinderMapperImpl) with every mapper it depends on and asks each in
 * turn; subclasses answer for their own layouts.
 */
public class DataBinderMapper {

    // Read by ViewDataBinding: from 14 on, bindings keep their tag under R.id.dataBinding.
    static final int TARGET_MIN_SDK = 14;

    private List<DataBinderMapper> mMappers;

    public DataBinderMapper() {
    }

    /** The mappers this one hands on to; empty unless this is the merged root. */
    private synchronized List<DataBinderMapper> mappers() {
        if (getClass() != DataBinderMapper.class) {
            return Collections.emptyList();
        }
        if (mMappers == null) {
            mMappers = new ArrayList<>();
            add(new com.lanvenex.video.shell.DataBinderMapperImpl());
        }
        return mMappers;
    }

    private void add(DataBinderMapper mapper) {
        for (DataBinderMapper m : mMappers) {
            if (m.getClass() == mapper.getClass()) {
                return;
            }
        }
        mMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(dependency);
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (DataBinderMapper m : mappers()) {
            ViewDataBinding binding = m.getDataBinder(component, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        for (DataBinderMapper m : mappers()) {
            ViewDataBinding binding = m.getDataBinder(component, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    public int getLayoutId(String tag) {
        for (DataBinderMapper m : mappers()) {
            int id = m.getLayoutId(tag);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    public String convertBrIdToString(int brId) {
        for (DataBinderMapper m : mappers()) {
            String name = m.convertBrIdToString(brId);
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
