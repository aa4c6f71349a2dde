/*
 * Holds one lazily created drawable for a canvas-drawn item and tracks its load, attach, state and
 * release steps. load builds the drawable through the factory into the volatile content slot.
 * ensureLoaded, called from bind and draw, then moves it into loadedNode and reports the current
 * state to the matcher. bind and unbind hand the loaded drawable to the BundleHost stored by
 * setCallback, and draw and changeState push state flags to the matcher. release may run while
 * load is still inside the factory, so both guard the final hand-off with the node's own lock, and
 * once released the node never loads again.
 */
package com.lanvenex.video.ui.node;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DevAssertion;

import app.ui.text.BaseDrawableView;
import app.ui.text.MarqueeTextDrawable;
import ui.focus.FocusStateStyles;
import app.ui.state.FocusStates;
import app.ui.state.NodeFactory;
import app.ui.state.NodeMatcher;
import app.recycler.RecyclerHelper;
import app.util3.StateColor;

/**
 * 画布节点
 */
public final class CanvasNode<T extends BaseDrawableView> {

    /**
     * Sentinels for the content slot, compared by identity: EMPTY_CONTENT means nothing is built
     * yet or the node was released, and LOADING_CONTENT means load is inside the factory call.
     */
    private static final Object EMPTY_CONTENT = new Object();
    private static final Object LOADING_CONTENT = new Object();
    private static final Rect TEMP_RECT = new Rect();

    //渲染模型
    private final StateColor renderConfig;
    //节点创建器
    private final NodeFactory<T> creator;
    //节点监听器
    private final NodeMatcher<T> listener;
    //数据节点对象
    private volatile Object content = EMPTY_CONTENT;
    //具体的渲染节点
    private T loadedNode = null;
    //节点所属的渲染快
    private BundleHost callback;
    //当前节点的状态变化
    private int currentState = FocusStates.baseState;
    //是否已经挂载
    private boolean attached = false;
    //是否已经释放
    private boolean released = false;

    /**
     * Private; the factories below differ only in which StateColor preset and matcher they pass.
     */
    private CanvasNode(StateColor renderConfig, NodeFactory<T> creator, NodeMatcher<T> listener) {
        this.renderConfig = renderConfig;
        this.creator = creator;
        this.listener = listener;
    }


    //创建静态节点
    public static <T extends BaseDrawableView> CanvasNode<T> create(NodeFactory<T> creator) {
        // No matcher is set, so updateState always returns false for a node made here and
        // currentState never moves off the base state.
        return new CanvasNode<>(FocusStateStyles.DEFAULT_BORDER, creator, null);
    }

    //创建静态节点
    public static <T extends BaseDrawableView> CanvasNode<T> createWithListener(NodeFactory<T> creator, NodeMatcher<T> listener) {
        return new CanvasNode<>(FocusStateStyles.DEFAULT_BORDER, creator, listener);
    }

    //节点用于绘制时的创建
    public static <T extends BaseDrawableView> CanvasNode<T> createForDrawing(NodeFactory<T> creator) {
        // Same as create but with the FOCUS_PRIMARY style.
        return new CanvasNode<>(FocusStateStyles.FOCUS_PRIMARY, creator, null);
    }

    public static <T extends BaseDrawableView> CanvasNode<T> createPreset(NodeFactory<T> creator) {
        // Same as create but with the ALL_STATES style.
        return new CanvasNode<>(FocusStateStyles.ALL_STATES, creator, null);
    }

    /**
     * 启动状态机更新，触发事件状态回调
     *
     * @param node 要回调的具体类型
     */
    private void notifyListener(T node) {
        // currentState is passed as both old and new state, so the matcher can apply the present
        // state to a freshly adopted drawable without a recorded change.
        if (listener != null) {
            listener.matches(currentState, currentState, node);
        }
    }

    /**
     * 执行加载
     */
    void ensureLoaded() {
        // Adopts the drawable only once; while content is still a sentinel (load not called, still
        // creating, or released) loadedNode stays null and callers see no node.
        if (loadedNode == null) {   //未加载
            //复类局部变量
            Object content = this.content;
            if (content != EMPTY_CONTENT && content != LOADING_CONTENT) {
                try {
                    if (content instanceof BaseDrawableView) {
                        // The cast is unchecked and cannot fail here; the element type comes from
                        // the factory that load used.
                        loadedNode = (T) content;
                        //启动状态机更新，触发事件状态回调
                        notifyListener(loadedNode);
                    }
                } catch (Exception ex) {
                    TVCommonLog.e("CanvasNode", ex);
                }
            }
        }
    }

    /**
     * 更新对应的状态
     *
     * @param node     回调的具体类型
     * @param rawState 当前状态
     * @param force    是否强制更新
     * @return 是否更新成功
     */
    private boolean updateState(T node, int rawState, boolean force) {
        // Without a matcher no state is tracked: currentState is left unchanged and false is
        // returned even when force is set, which refreshState and changeState then pass on.
        if (listener == null) {     //未监听为false
            return false;
        }

        boolean needUpdate = force || currentState != rawState;     //状态重复或不强制更新则无需执行状态更新
        if (needUpdate) {
            // The matcher sees the previous state before it is overwritten, e.g. currentState 0
            // and rawState 4 call matches(0, 4, node) and then store 4.
            listener.matches(currentState, rawState, node);
            currentState = rawState;
        }
        return needUpdate;
    }

    /**
     * 解绑节点
     */
    private void unbindNode() {
        // When attached is set but loadedNode is null, the flag stays true, because the host is
        // only told about a real drawable.
        if (!attached) {
            return;
        }
        BundleHost host = this.callback;
        DevAssertion.must(host != null);
        T node = this.loadedNode;
        if (node != null && host != null) {
            //取消事件通知，与引入绑定对应使用
            host.handleEvent(node);
            attached = false;
        }
    }

    //创建带ui渲染的节点
    public static <T extends BaseDrawableView> CanvasNode<T> createWithContext(StateColor colorConfig, NodeFactory<T> creator) {
        return new CanvasNode<>(colorConfig, creator, null);
    }

    //创建带ui同时含监听的渲染节点
    public static <T extends BaseDrawableView> CanvasNode<T> createWithContextAndListener(StateColor colorConfig, NodeFactory<T> creator, NodeMatcher<T> listener) {
        return new CanvasNode<>(colorConfig, creator, listener);
    }

    /**
     * When the unbind(previous) branch runs it always matches, since previous is the stored host,
     * so the old host is detached and cleared before the new one is stored.
     */
    void setCallback(BundleHost callback) {
        DevAssertion.mustNot(released);
        BundleHost previous = this.callback;
        if (DevAssertion.mustNot(previous != null)) {
            unbind(previous);
        }
        this.callback = callback;
    }

    /**
     * Builds only when content is still EMPTY_CONTENT; once a drawable is stored, later calls do
     * nothing.
     */
    void load(ViewNode marker) {
        if (released) {     //已经释放，就不应该执行当前容器的数据加载
            return;
        }
        DevAssertion.mustNot(content == LOADING_CONTENT);
        if (content == EMPTY_CONTENT) {
            //标记为加载中
            content = LOADING_CONTENT;
            // The factory gets the application context rather than an activity, plus the ViewNode
            // marker supplied by the caller.
            Context context = ApplicationConfig.getAppContext();
            T node = creator.create(context, marker);
            DevAssertion.must(node != null);
            if (node instanceof MarqueeTextDrawable) {
                ((MarqueeTextDrawable) node).getWidthDesign();
            }
            // The style is applied before the drawable is published to content, so ensureLoaded
            // and the bound getters never see it unstyled.
            node.setStateHandler(renderConfig);
            // release() may run while creator.create is executing; the new node is then recycled
            // instead of kept. The lock keeps release() from recycling the same node a second time.
            synchronized (this) {
                content = node;
                if (released) {
                    RecyclerHelper.release(node);
                    content = EMPTY_CONTENT;
                }
            }
        }
    }

    /**
     * Fresh node sharing style, factory and matcher, but with empty content, base state, no host
     * and not released.
     */
    CanvasNode<T> copy() {
        return new CanvasNode<>(renderConfig, creator, listener);
    }

    //与引入绑定对应使用
    void unbind(BundleHost callback) {
        DevAssertion.mustNot(released);
        // Only the stored host can detach the node, so a stale host passed in is ignored; a null
        // argument matches a null stored host.
        if (java.util.Objects.equals(callback, this.callback)) {
            //取消绑定，而不是取消配置
            unbindNode();
            this.callback = null;
        }
    }
    //与引入绑定对应使用
    void bind() {
        DevAssertion.mustNot(released);
        BundleHost host = this.callback;
        DevAssertion.must(host != null);
        if (attached) {
            return;
        }
        // If no drawable exists yet, nothing is dispatched and attached stays false, so a later
        // bind tries again.
        ensureLoaded();
        T node = loadedNode;
        if (node != null && host != null) {
            //开启事件通知
            host.dispatch(node);
            attached = true;
        }
    }

    /**
     * Returns true when nothing is loaded yet; otherwise the current state is re-sent as both old
     * and new with force, so the matcher reapplies it.
     */
    boolean refreshState() {
        T node = loadedNode;
        if (node == null) {
            return true;
        }
        return updateState(node, currentState, true);
    }

    /**
     * 返回节点显示区域的高度
     */
    public final int getHeight() {
        // content is read once into a local so a concurrent release cannot swap it between the
        // type check and the call; sentinels give 0, and the other bound getters below follow the
        // same pattern.
        Object content = this.content;
        if (content instanceof BaseDrawableView) {
            return ((BaseDrawableView) content).getVisibleRect().height();
        }
        return 0;
    }

    public int getBottom() {
        Object content = this.content;
        if (content instanceof BaseDrawableView) {
            return ((BaseDrawableView) content).getVisibleRect().bottom;
        }
        return 0;
    }

    public int getLeft() {
        Object content = this.content;
        if (content instanceof BaseDrawableView) {
            return ((BaseDrawableView) content).getVisibleRect().left;
        }
        return 0;
    }

    public int getRight() {
        Object content = this.content;
        if (content instanceof BaseDrawableView) {
            return ((BaseDrawableView) content).getVisibleRect().right;
        }
        return 0;
    }


    public int getTop() {
        Object content = this.content;
        if (content instanceof BaseDrawableView) {
            return ((BaseDrawableView) content).getVisibleRect().top;
        }
        return 0;
    }

    /**
     * 返回节点显示区域的宽度
     */
    public final int getWidth() {
        Object content = this.content;
        if (content instanceof BaseDrawableView) {
            return ((BaseDrawableView) content).getVisibleRect().width();
        }
        return 0;
    }

    /**
     * Returns true whenever a drawable exists, even with a null canvas, so callers can apply flags
     * without drawing; the update is unforced, so equal flags do not notify again.
     */
    boolean draw(int stateFlags, Canvas canvas) {
        DevAssertion.mustNot(released);
        ensureLoaded();
        T node = loadedNode;
        if (node != null) {
            updateState(node, stateFlags, false);
            if (canvas != null) {
                loadedNode.drawIfVisible(canvas);
            }
            return true;
        }
        return false;
    }

    boolean changeState(int stateFlags) {
        DevAssertion.mustNot(released);
        T node = loadedNode;
        // With no drawable the flags are dropped rather than stored, and true is returned; the
        // next draw supplies flags again.
        if (node == null) {
            return true;
        }
        return updateState(node, stateFlags, false);
    }

    void release() {
        // Requires unbind first: the node must be detached and its host cleared.
        DevAssertion.mustNot(released);
        DevAssertion.mustNot(attached);
        DevAssertion.must(callback == null);

        synchronized (this) {
            released = true;
            T node = loadedNode;
            Object content = this.content;
            // If ensureLoaded never ran, the drawable exists only in content, so it is taken from
            // there for recycling.
            if (node == null && content instanceof BaseDrawableView) {
                node = (T) content;
            }
            RecyclerHelper.release(node);
            loadedNode = null;
            this.content = EMPTY_CONTENT;
        }
    }

    //设置节点显示区域
    public void layout(int left, int top, int right, int bottom) {
        // Bounds are applied only once a drawable exists; a layout call made before load finishes
        // is not remembered.
        Object content = this.content;
        if (content instanceof BaseDrawableView) {
            ((BaseDrawableView) content).setVisibleBounds(left, top, right, bottom);
            if (content instanceof MarqueeTextDrawable) {
                ((MarqueeTextDrawable) content).getWidthDesign();
            }
        }
    }


}
