/*
 * Turns integer view types into TvViewModel instances and ComponentViewHolders. ViewTypeCodec maps
 * a type to a view model class, which is built through its no-argument constructor.
 * createViewModelWithCache first asks a per-context ViewModelInflater for a prebuilt instance,
 * then tries reflection, and finally falls back to a PlaceholderViewModel, so it does not return
 * null. createViewHolderWithPool can first take a holder from a ModelRecycledPool and attach that
 * pool to the real RecyclerView. When that yields nothing, it builds a fresh view model and wraps
 * its root view with the supplied creator. The type predicates at the end query the same codec
 * mapping.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;
import android.view.ViewGroup;

import dorrovia.ViewModelInflater;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.widget.TvRecyclerViewGroup;
import com.tencent.qqlivetv.detail.vm.MatchHeaderPlayViewModel;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.ViewGroupWrapper;

import storage2.TraceLogger;
import app.viewconvert.ViewTypeCodec;

public class TVViewModelFactory {

    /**
     * 创建TvViewModel，若创建失败抛出IllegalArgumentException
     */
    public static TvViewModel<?> createViewModel(int viewType, View optionalRoot) {
        Class<? extends TvViewModel> clz = null;
        TvViewModel vm = null;
        // Only InstantiationException and IllegalAccessException are caught and logged here.
        // Either of them, or an unregistered type with a null class, leaves vm null and leads to
        // the IllegalArgumentException below.
        try {
            clz = ViewTypeCodec.getViewModelClass(viewType);
            vm = clz == null ? null : clz.newInstance();
        } catch (InstantiationException e) {
            TVCommonLog.e("TVViewModelFactory", "InstantiationException=" + e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e("TVViewModelFactory", "IllegalAccessException=" + e.getMessage());
        }
        if (vm == null) {
            throw new IllegalArgumentException("Cannot create view model for " + viewType);
        }
        // The view model is bound to the supplied root view rather than creating its own.
        vm.initView(optionalRoot);
        return vm;
    }

    /**
     * 通过ViewModelInflater缓存创建TvViewModel
     */
    public static TvViewModel<?> createViewModel(ViewGroup parent, int viewType) {
        // Takes the inflater tied to the parent's context, so prebuilt instances are tried before
        // reflection.
        return createViewModelWithCache(parent, viewType, ViewModelInflater.getInstance(parent.getContext()));
    }

    /**
     * 创建失败时返回null
     */
    public static TvViewModel<?> createViewModelSafe(int viewType, View optionalRoot) {
        // Catches every Exception, including the IllegalArgumentException from createViewModel. It
        // logs the failure and returns null instead of throwing.
        try {
            return createViewModel(viewType, optionalRoot);
        } catch (Exception e) {
            TVCommonLog.e("TVViewModelFactory", "createSafe: Cannot create view model for " + viewType, e);
        }
        return null;
    }

    public static <T extends ComponentViewHolder> T createViewHolder(ViewGroup rootView, int viewType,
                                                                     ModelRecycledPool.HolderCreator<T> creator, ModelRecycledPool modelRecycledPool, Class<T> beanClass) {
        // Always requests the pool-first path with deferInit set to true.
        return createViewHolderWithPool(rootView, viewType, creator, modelRecycledPool, beanClass, true);
    }

    /**
     * 创建ViewHolder，deferInit为true时先从pool获取并为RecyclerView绑定pool
     */
    public static <T extends ComponentViewHolder> T createViewHolderWithPool(ViewGroup rootView, int viewType,
                                                                             ModelRecycledPool.HolderCreator<T> creator, ModelRecycledPool modelRecycledPool, Class<T> beanClass, boolean deferInit) {
        TraceLogger.logMessage("createVMH");
        ModelRecycledPool pool = modelRecycledPool;
        T result = null;
        ViewModelInflater inflater = ViewModelInflater.getInstance(rootView.getContext());
        // With no pool supplied, one is fetched from ModelRecycleUtils. The fetch passes creator
        // and beanClass only when a creator exists.
        if (pool == null) {
            if (creator != null) {
                pool = ModelRecycleUtils.getPool(null, creator, beanClass, false);
            } else {
                pool = ModelRecycleUtils.getPool(null, false);
            }
        }
        if (deferInit) {
            // The pool may return null, and a null result sends control to the fresh-creation
            // branch below.
            result = (T) pool.obtainViewHolderImpl(viewType, creator, beanClass, true);
            // Unwrapping lets the instanceof checks see the real RecyclerView. It also means that
            // on the fresh path below, this unwrapped view is wrapped again.
            if (rootView instanceof ViewGroupWrapper) {
                rootView = ((ViewGroupWrapper) rootView).getTrueImpl();
            }
            if (rootView instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) rootView;
                // An existing ModelRecycledPool is kept, and only another pool type is replaced.
                // Once replaced, the list and this factory draw from the same pool.
                if (!(rv.getRecycledViewPool() instanceof ModelRecycledPool)) {
                    rv.setRecycledViewPool(pool);
                }
            } else if (rootView instanceof TvRecyclerViewGroup) {
                TvRecyclerViewGroup rv = (TvRecyclerViewGroup) rootView;
                if (!(rv.getRecycledViewPool() instanceof ModelRecycledPool)) {
                    rv.setRecycledViewPool(pool);
                }
            }
        }
        if (result == null) {
            TvViewModel<?> vm;
            // A temporary wrapper is made for creation and released right after.
            if (!(rootView instanceof ViewGroupWrapper)) {
                ViewGroupWrapper wrapper = ViewGroupWrapper.wrap(rootView);
                vm = createViewModelWithCache(wrapper, viewType, inflater);
                wrapper.release();
            } else {
                vm = createViewModelWithCache(rootView, viewType, inflater);
            }

            // The new view model is tied to the pool. creator must be non-null on this path,
            // because its wrap builds the holder around the view model's root view.
            vm.setRecycleModel(pool);
            result = creator.wrap(vm.getRootView());
            result.setViewModel(vm);
        }
        TraceLogger.clearLog();
        return result;
    }

    /**
     * 创建ComponentViewHolder，pool为空时使用默认pool
     */
    public static ComponentViewHolder createViewHolderDefault(ViewGroup rootView, int viewType,
                                                              ModelRecycledPool modelRecycledPool) {

        if (modelRecycledPool == null) {
            // Uses the default pool when none is given, and ComponentViewHolder::new as the
            // creator.
            modelRecycledPool = ModelRecycleUtils.getPool(null);
        }
        return createViewHolder(rootView, viewType, ComponentViewHolder::new, modelRecycledPool, null);
    }

    /**
     * 给Holder绑定Pool
     */
    public static void bindRecycledPool(ComponentViewHolder holder, ModelRecycledPool pool) {
        // The click listener is set on every call. The pool only binds a model when the holder has
        // none yet.
        holder.setClickListener(pool);
        if (holder.getViewModel() != null) {
            return;
        }
        if (pool == null) {
            pool = ModelRecycleUtils.getPool(null, false);
        }
        pool.bindModel(holder);
    }

    public static boolean isDataBindingType(int viewType) {
        Class<? extends TvViewModel> cl = ViewTypeCodec.getViewModelClass(viewType);
        // True only for registered types whose class is BaseItemViewModel or a subclass of it.
        return cl != null && BaseItemViewModel.class.isAssignableFrom(cl);
    }

    public static boolean isNotSpecialType(int viewType) {
        Class<? extends TvViewModel> cl = ViewTypeCodec.getViewModelClass(viewType);
        // An unregistered type has a null class, which equals none of the three, so it returns
        // true.
        return cl != FilmListViewModel2.class && cl != MatchHeaderPlayViewModel.class &&
                cl != MatchRecommendViewModel.class;
    }

    public static boolean isRegisteredType(int viewType) {
        Class<? extends TvViewModel> cl = ViewTypeCodec.getViewModelClass(viewType);
        return cl != null;
    }

    public static TvViewModel<?> createViewModelWithCache(ViewGroup parent, int viewType, ViewModelInflater inflater) {
        TvViewModel<?> vm = null;
        boolean viewInflatedFlag = false;
        // A hit from the inflater returns at once. Because of that, viewInflatedFlag is still true
        // at the debug log only when the inflater was asked and missed.
        if (inflater != null) {
            vm = inflater.inflate(viewType);
            viewInflatedFlag = true;
            if (vm != null) {
                return vm;
            }
        }
        try {
            Class<? extends TvViewModel> clz = ViewTypeCodec.getViewModelClass(viewType);
            if (clz != null) {
                vm = clz.newInstance();
                // createView receives the sub value decoded from viewType.
                vm.createView(parent, ViewTypeCodec.decodeSub(viewType));
            }
        } catch (InstantiationException e) {
            TVCommonLog.e("TVViewModelFactory", "InstantiationException=" + e.getMessage());
        } catch (IllegalAccessException e) {
            TVCommonLog.e("TVViewModelFactory", "IllegalAccessException=" + e.getMessage());
        }
        // Reached when the type is unregistered or reflection failed. The placeholder is created
        // without a sub value.
        if (vm == null) {
            // 未找到viewModel，使用默认的ViewModel
            TVCommonLog.e("TVViewModelFactory", "create no view model, use default type:" + viewType);
            vm = new PlaceholderViewModel();
            vm.createView(parent);
        }
        if (viewInflatedFlag && TVCommonLog.isDebug()) {
            TVCommonLog.e("TVViewModelFactory", "missing, type" + viewType + ", vm:" + vm);
        }
        return vm;
    }

}
