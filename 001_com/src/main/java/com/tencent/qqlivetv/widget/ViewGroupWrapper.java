/*
 * A ViewGroup that holds no children and only answers layout-parameter requests, either itself or
 * by passing them to a wrapped ViewGroup. wrap takes an instance from RecyclerHelper.acquire, and
 * release hands it back through RecyclerHelper.release; reset, registered as the clear step, drops
 * the wrapped group and the layout manager. getDefault returns the instance held by
 * DEFAULT_HOLDER, and EMPTY_WRAPPER is a shared instance that wraps nothing. Every add method and
 * child query throws NotImplementedException.
 */
package com.tencent.qqlivetv.widget;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.logic.ApplicationConfig;

import app.recycler.RecyclerHelper;
import org.apache.commons.lang.NotImplementedException;
import threadutil.BuilderThreadLocal;

public class ViewGroupWrapper extends ViewGroup {

    private static final BuilderThreadLocal<ViewGroupWrapper> DEFAULT_HOLDER = new BuilderThreadLocal<>(
            ViewGroupWrapper::new);

    /**
     * 空的容器，布局参数测量的时候如果不依赖ViewGroup，而调用generateLayoutParams生成布局参数，只需要一个View
     * 来提供Context，而无需创建一个真正的ViewGroup.
     */
    public static final ViewGroupWrapper EMPTY_WRAPPER = new ViewGroupWrapper();

    static {
        RecyclerHelper.registerWithClear(ViewGroupWrapper.class, ViewGroupWrapper::new, ViewGroupWrapper::reset);
    }

    private ViewGroup impl;

    /**
     * 真正的实现是RecyclerView时，记录它的LayoutManager
     */
    private RecyclerView.LayoutManager layoutManager;

    public ViewGroupWrapper() {
        // Built on the application context, so the static EMPTY_WRAPPER can be created when the
        // class loads without any Activity.
        super(ApplicationConfig.getAppContext());
    }

    /**
     * Nothing to lay out, since children can never be added.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * 封装一个真正的ViewGroup
     *
     * @param impl ViewGroup
     * @return 包装对象
     */
    public static ViewGroupWrapper wrap(ViewGroup impl) {
        // The acquired instance may have been used before; setImpl overwrites its wrapped group.
        ViewGroupWrapper instance = RecyclerHelper.acquire(ViewGroupWrapper.class);
        instance.setImpl(impl);
        return instance;
    }

    public static ViewGroupWrapper getDefault() {
        return DEFAULT_HOLDER.get();
    }

    public void reset() {
        impl = null;
        layoutManager = null;
    }

    @Override
    public void addView(View child) {
        throw new NotImplementedException();
    }

    @Override
    protected boolean addViewInLayout(View child, int index, LayoutParams params) {
        throw new NotImplementedException();
    }
    
    public void release() {
        RecyclerHelper.release(this);
    }
    /**
     * Lets code inflate or measure item views against a parent type without a real parent;
     * EMPTY_WRAPPER always takes the MarginLayoutParams branch.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // 没有封装的ViewGroup时，返回MarginLayoutParams
        ViewGroup impl = this.impl;
        if (impl == null) {
            return new MarginLayoutParams(getContext(), attrs);
        }
        return impl.generateLayoutParams(attrs);
    }

    @Override
    public View getChildAt(int index) {
        throw new NotImplementedException();
    }

    @Override
    public int getChildCount() {
        throw new NotImplementedException();
    }

    public ViewGroup getImpl() {
        return impl;
    }

    /**
     * Follows nested wrappers to the innermost group: a wrapper around a wrapper around a
     * RecyclerView returns the RecyclerView. It returns null when any wrapper in the chain wraps
     * nothing.
     */
    public ViewGroup getTrueImpl() {
        ViewGroupWrapper wrapper = this;
        do {
            ViewGroup impl = wrapper.getImpl();
            if (!(impl instanceof ViewGroupWrapper)) {
                return impl;
            }
            wrapper = (ViewGroupWrapper) impl;
        } while (wrapper != null);
        return null;
    }

    /**
     * The layout manager is taken from the innermost group only when that group is a RecyclerView;
     * otherwise the field keeps its earlier value until reset.
     */
    public void setImpl(ViewGroup impl) {
        this.impl = impl;
        ViewGroup trueImpl = getTrueImpl();
        if (trueImpl instanceof RecyclerView) {
            this.layoutManager = ((RecyclerView) trueImpl).getLayoutManager();
        }
    }

    @Override
    public void addView(View child, int index) {
        throw new NotImplementedException();
    }

    @Override
    protected boolean addViewInLayout(View child, int index, LayoutParams params,
            boolean preventRequestLayout) {
        throw new NotImplementedException();
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new NotImplementedException();
    }

    @Override
    public void addView(View child, LayoutParams params) {
        throw new NotImplementedException();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        throw new NotImplementedException();
    }
}
