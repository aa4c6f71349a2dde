/*
 * Keeps, for one host ViewGroup, a list of rectangles standing in for its non-component children,
 * rebuilt on the host's layout pass. attach registers the manager as the host's layout and
 * attach-state listener and stores it under placeHolderManagerTag, which is how getOf, release,
 * parents and children find it. On a layout while needsLayout is set, each child is skipped if
 * excluded, copied from the child's own manager with the child's offset added, or measured
 * directly; a non-empty result replaces placeholders and sets changed. invalidateParent marks a
 * manager dirty and walks up through ancestor managers, and getPlaceholders hands out the live
 * list while clearing changed.
 */
package com.tencent.qqlivetv.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;

import jq.ColorParser;
import app.recycler.RecyclerHelper;
import app.ui.component.ViewSizeInfo;
import app.ui.component.ViewSizeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理容器的填充项，即非 {@link ComponentWidget} 控件。
 */
public class PlaceHolderManager implements View.OnLayoutChangeListener, View.OnAttachStateChangeListener {
    /**
     * When true, children without their own manager add no rectangle; only children that have a
     * manager contribute.
     */
    private boolean includeHidden;

    /**
     * 填充项列表。
     * <p>
     * 处理逻辑：
     * <ul>
     * <li>被排除的子View不产生填充项</li>
     * <li>普通子View填充项即自己，但不会有子项</li>
     * <li>子容器存在填充项管理器时继承其填充项，并加上子容器的左边及顶边偏移</li>
     * </ul>
     * 类型：只处理普通View（类型0）和类型为3的控件。
     */
    private List<PlaceHolderViewInfo> placeholders = new ArrayList<>();

    private ViewGroup host;

    /**
     * Set when a layout pass replaces the list; cleared by getPlaceholders or
     * takePlaceholders(true).
     */
    private boolean changed;

    /**
     * Gates onLayoutChange: while false, layouts are ignored. It becomes true on attach to or
     * detach from the window, on detach() and through invalidateParent.
     */
    private boolean needsLayout = true;

    public PlaceHolderManager() {
        this(false);
    }

    /**
     * 构造对象，为true时只继承子容器的填充项，不为普通子View生成填充项
     */
    public PlaceHolderManager(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    /**
     * Reading the child manager through getPlaceholders also clears that manager's changed flag.
     * Entries are cloned, so the child's own list is not shifted. Example: a child at left 100,
     * top 40 with an entry at 10, 5 adds an entry at 110, 45.
     */
    private void copyChildInfos(ArrayList<PlaceHolderViewInfo> infos, View child, PlaceHolderManager mgr) {
        List<PlaceHolderViewInfo> childInfos = mgr.getPlaceholders();
        // 需要继承子容器的填充项信息
        int left = child.getLeft();
        int top = child.getTop();
        for (PlaceHolderViewInfo i : childInfos) {
            PlaceHolderViewInfo info = i.clone();
            info.left += left;
            info.top += top;
            infos.add(info);
        }
    }

    /**
     * Entries with a size provider take its offsets, image size and type; other views use their
     * own width and height and keep type 0. Types other than 0 or 3 add nothing. Example: top -20
     * with offsetY 8 gives 0 + 8 = 8, since the clamp comes before the offset.
     */
    private void addViewInfo(ArrayList<PlaceHolderViewInfo> infos, View child) {
        ViewSizeInfo sizeProvider = getSizeProvider(child);
        if (!isSupportedType(sizeProvider)) {
            return;
        }
        // 需要计算本容器填充项
        PlaceHolderViewInfo i = new PlaceHolderViewInfo();
        i.left = child.getLeft();
        // 顶边不小于0
        i.top = Math.max(child.getTop(), 0);
        if (sizeProvider != null) {
            i.left += sizeProvider.getOffsetX();
            i.top += sizeProvider.getOffsetY();
            i.height = sizeProvider.getImageHeight();
            i.width = sizeProvider.getImageWidth();
            i.type = sizeProvider.getType();
        } else {
            i.height = child.getHeight();
            i.width = child.getWidth();
        }
        infos.add(i);
    }

    /**
     * 释放容器关联的填充项管理器
     *
     * @param view 容器view
     */
    public static void release(ViewGroup view) {
        // Detaching also clears the tag; a container without a manager is left alone.
        PlaceHolderManager mgr = (PlaceHolderManager) view.getTag(R.id.placeHolderManagerTag);
        if (mgr != null) {
            mgr.detach();
        }
    }

    /**
     * 获取某容器的填充项管理器
     *
     * @param view 容器view
     * @return 填充项管理器，可能为null
     */
    public static PlaceHolderManager getOf(ViewGroup view) {
        return (PlaceHolderManager) view.getTag(R.id.placeHolderManagerTag);
    }

    /**
     * A view implementing ViewSizeInfo is used directly, ahead of ViewSizeProvider; null means the
     * child is measured from its own bounds.
     */
    private static ViewSizeInfo getSizeProvider(View view) {
        if (view instanceof ViewSizeInfo) {
            return (ViewSizeInfo) view;
        }
        if (view instanceof ViewSizeProvider) {
            return ((ViewSizeProvider) view).getViewSize();
        }
        return null;
    }

    private boolean isExcluded(View child) {
        // 带排除标记的子View
        if (ColorParser.getTag(child, R.id.placeHolderExcludeTag) != null) {
            return true;
        }

        // 组件自身不产生填充项
        if (child instanceof ComponentWidget) {
            return true;
        }

        // A HiveView is excluded only when its component is a ComponentWidget; any other HiveView
        // falls through to false.
        if (child instanceof HiveView) {
            // HiveView承载的是组件时同样排除
            return ((HiveView) child).getComponent() instanceof ComponentWidget;
        }

        return false;
    }

    /**
     * A child without a size provider counts as supported.
     */
    private static boolean isSupportedType(ViewSizeInfo sizeProvider) {
        if (sizeProvider == null) {
            return true;
        }
        int type = sizeProvider.getType();
        return type == 0 || type == 3;
    }

    private void notifyParentChanged() {
        ViewGroup host = this.host;
        if (host.getParent() instanceof ViewGroup) {
            PlaceHolderManager parentMgr = (PlaceHolderManager) ((ViewGroup) host.getParent()).getTag(R.id.placeHolderManagerTag);
            if (parentMgr != null) {
                parentMgr.invalidateParent();
            }
        }
    }

    /**
     * 声明本容器需要重新计算填充项，并通知父容器的管理器
     */
    public void invalidateParent() {
        // Propagation stops at the first manager that already needs layout, so a chain of dirty
        // ancestors is not walked again.
        if (!needsLayout) {
            this.needsLayout = true;
            notifyParentChanged();
        }
    }

    /**
     * 解除当前管理器的容器关联。
     */
    public void detach() {
        if (host != null) {
            host.removeOnAttachStateChangeListener(this);
            host.removeOnLayoutChangeListener(this);
            host.setTag(R.id.placeHolderManagerTag, null);
            host = null;
        }

        // Set even when no host was attached, so the next attach recomputes on its first layout;
        // the old list is kept until then.
        needsLayout = true;
    }

    /**
     * 获取填充项列表，并重置变化标识。
     * <p>
     * 注意返回的是原来的对象，而不是副本。
     *
     * @return 填充项信息列表
     */
    public List<PlaceHolderViewInfo> getPlaceholders() {
        return takePlaceholders(true);
    }

    /**
     * 获取填充项列表。
     * <p>
     * 注意返回的是原来的对象，而不是副本。
     *
     * @param reset 是否重置变化标识
     * @return 填充项信息列表
     */
    public List<PlaceHolderViewInfo> takePlaceholders(boolean reset) {
        if (reset) {
            changed = false;
        }
        return placeholders;
    }

    /**
     * 将容器关联到当前管理器上
     *
     * @param host 容器view
     */
    public void attach(ViewGroup host) {
        // Reattaching the same host does nothing; another manager on the new host is detached
        // first, then this manager leaves its old host, so through the single tag slot each host
        // carries at most one manager and each manager one host.
        if (this.host == host) {
            return;
        }
        PlaceHolderManager mgr = (PlaceHolderManager) host.getTag(R.id.placeHolderManagerTag);
        if (mgr == this) {
            return;
        } else if (mgr != null) {
            mgr.detach();
        }
        if (this.host != null) {
            detach();
        }
        this.host = host;
        host.addOnLayoutChangeListener(this);
        host.setTag(R.id.placeHolderManagerTag, this);
        host.addOnAttachStateChangeListener(this);
    }

    /**
     * 判断填充项列表是否发生变化
     *
     * @return {@code true}：有变化；{@code false}：无变化
     */
    public boolean isChanged() {
        return changed;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // Runs only while needsLayout is set; a host with no children keeps its previous list.
        if (!needsLayout) {
            return;
        }
        ViewGroup view = (ViewGroup) v;
        int count = view.getChildCount();
        if (count == 0) {
            return;
        }
        // Entries are gathered in a pooled list first so that placeholders is only replaced when
        // the new result is not empty.
        ArrayList<PlaceHolderViewInfo> infos = RecyclerHelper.acquire(ArrayList.class);
        for (int i = 0; i < count; ++i) {
            View child = view.getChildAt(i);
            if (child == null || isExcluded(child)) {
                continue;
            }
            PlaceHolderManager childMgr = (PlaceHolderManager) ColorParser.getTag(child, R.id.placeHolderManagerTag);
            // Children with their own manager are copied even when hidden; plain children must be
            // visible and are skipped entirely when includeHidden is set.
            if (childMgr != null) {
                copyChildInfos(infos, child, childMgr);
            } else if (!includeHidden && child.getVisibility() == View.VISIBLE) {
                addViewInfo(infos, child);
            }
        }
        if (!infos.isEmpty()) {
            placeholders.clear();
            placeholders.addAll(infos);
            // The pooled list is returned after this branch, whether or not it is empty.
            changed = true;
            // The result is treated as final only while attached; layouts of a detached host keep
            // recomputing.
            if (ViewCompat.isAttachedToWindow(v)) {
                needsLayout = false;
            }
        }
        RecyclerHelper.release(infos);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Attaching or detaching the host invalidates the list for the next layout.
        this.needsLayout = true;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        this.needsLayout = true;
    }
}
