/*
 * Holds one process-wide ModelRecycledPool, built in a static initializer. Its factory defers to
 * TVViewModelFactory for which types are supported, lazy or preloadable, and for building view
 * models. The same initializer caps recycled counts per component class and sets the shared pool
 * to 70. The getPool and create overloads all end in the four-argument getPool, which either
 * returns the shared pool itself or a LifecycleAwareAdapter over it. release trims the shared pool
 * and clears SharedRecyclePool.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.viewmodels.TVViewModelFactory;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.lottie2.LottieCanvasView;
import app.score.ClipNode;
import app.score.LottieNode;
import app.score.TitleItem;
import app.detail2.SharedRecyclePool;
import app.recycler.RecyclerHelper;

public class ModelRecycleUtils {
    /**
     * Assigned once in the static block, and read by every accessor.
     */
    private static final ModelRecycledPool pool;

    static {
        synchronized (ModelRecycledPool.class) {
            final ModelRecycledPool tempPool = new ModelRecycledPool();
            // A single placeholder parent, built on the application context, shared by every model
            // created without a view.
            final EmptyViewGroup emptyViewGroup = new EmptyViewGroup(ApplicationConfig.getAppContext());
            tempPool.setFactory(new ModelRecycledPool.ModelPoolFactory() {
                @Override
                public boolean isSupported(int type) {
                    return TVViewModelFactory.isRegisteredType(type);
                }

                @Override
                public boolean isLazy(int type) {
                    return TVViewModelFactory.isDataBindingType(type);
                }

                @Override
                public boolean isPreloadable(int type) {
                    return TVViewModelFactory.isNotSpecialType(type);
                }

                @Override
                public HiveView create() {
                    return new HiveView(ApplicationConfig.getAppContext());
                }

                @Override
                public TvViewModel<?> createModel(int type, View view) {
                    // When no view is given, the model is created against the placeholder group
                    // through the factory's parent-taking overload.
                    if (view == null) {
                        return TVViewModelFactory.createViewModel(emptyViewGroup, type);
                    }
                    return TVViewModelFactory.createViewModel(type, view);
                }
            });
            pool = tempPool;

            // 预先设置各组件的最大回收数量
            RecyclerHelper.setMaxCount(ImageComponent.class, 700);
            RecyclerHelper.setMaxCount(MarqueeTextDrawable.class, 500);
            RecyclerHelper.setMaxCount(AnimatedDrawableView.class, 120);
            RecyclerHelper.setMaxCount(TitleItem.class, 2);
            RecyclerHelper.setMaxCount(LottieNode.class, 30);
            RecyclerHelper.setMaxCount(LottieCanvasView.class, 80);
            RecyclerHelper.setMaxCount(ColorDrawableView.class, 60);
            RecyclerHelper.setMaxCount(ClipNode.class, 60);
            // Must run after pool is assigned above, since it writes to that instance.
            setPoolSize(70);
        }
    } // end of static

    public static HiveView obtainHiveView() {
        return pool.obtainHiveView();
    }

    /**
     * A new pool for one page, sharing the shared pool's model factory but not its views.
     */
    public static RecyclableModel create() {
        // Each call makes a new RecyclableModel that shares the shared pool's factory.
        RecyclableModel model = new RecyclableModel();
        model.setFactory(pool.getFactory());
        return model;
    }

    public static ModelRecycledPool getPool() {
        return getPool(null);
    }

    public static ModelRecycledPool getPool(TVLifecycleOwner lifecycleOwner) {
        return getPool(lifecycleOwner, null, null);
    }

    public static ModelRecycledPool getPool(TVLifecycleOwner lifecycleOwner, ModelRecycledPool.HolderCreator holderCreator, Class holderClass) {
        // Defaults to true, so this overload and the ones built on it return a lifecycle-aware
        // wrapper.
        boolean preloadable = true;
        return getPool(lifecycleOwner, holderCreator, holderClass, preloadable);
    }

    public static ModelRecycledPool getPool(TVLifecycleOwner lifecycleOwner, ModelRecycledPool.HolderCreator holderCreator, Class holderClass, boolean preloadable) {
        // Without preloading, the shared pool comes back unwrapped. The lifecycle owner, holder
        // creator and holder class are then ignored.
        if (!preloadable) {
            return pool;
        }
        return LifecycleAwareAdapter.create(lifecycleOwner, pool, holderCreator, holderClass, preloadable);
    }

    // The same pools under the names the pages ask for them by.

    public static ModelRecycledPool getRecycledViewPool() {
        return getPool();
    }

    public static ModelRecycledPool getRecycledViewPool(TVLifecycleOwner lifecycleOwner) {
        return getPool(lifecycleOwner);
    }

    public static ModelRecycledPool getRecycledPool(TVLifecycleOwner lifecycleOwner) {
        return getPool(lifecycleOwner);
    }

    public static ModelRecycledPool createPool(TVLifecycleOwner lifecycleOwner, ModelRecycledPool.HolderCreator holderCreator, Class holderClass) {
        return getPool(lifecycleOwner, holderCreator, holderClass);
    }

    public static ModelRecycledPool createRecycledViewPool(TVLifecycleOwner lifecycleOwner, ModelRecycledPool.HolderCreator holderCreator, Class holderClass) {
        return getPool(lifecycleOwner, holderCreator, holderClass);
    }

    public static ModelRecycledPool getPool(TVLifecycleOwner lifecycleOwner, boolean preloadable) {
        return getPool(lifecycleOwner, null, null, preloadable);
    }

    public static void release() {
        // Trims the shared pool and clears SharedRecyclePool, which is a separate pool.
        pool.trimMemory();
        SharedRecyclePool.clearPool();
    }

    public static void setPoolSize(int defaultSize) {
        // Changes the limit on the shared pool.
        pool.setMaxRecycled(defaultSize);
    }

    public static void setPreloadEnabled(boolean preloadEnabled) {
    }

    /**
     * 空布局，用于在没有View时创建ViewModel
     */
    public static class EmptyViewGroup extends ViewGroup {

        public EmptyViewGroup(Context context) {
            super(context);
        }

        /**
         * Never places children, because it only serves as a parent when building view models.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            // Margin params let children made against this parent keep their margin fields.
            return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected LayoutParams generateLayoutParams(LayoutParams p) {
            return super.generateLayoutParams(p);
        }

        @Override
        public LayoutParams generateLayoutParams(AttributeSet attrs) {
            // LayoutInflater uses this when a root is passed, so XML margins are parsed into
            // MarginLayoutParams.
            return new MarginLayoutParams(getContext(), attrs);
        }
    }
}
