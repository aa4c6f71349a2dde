/*
 * Adds views to one home-page container and later removes or hides them, keyed by view id. The
 * static moduleTypes table decides which ids the three add methods accept and what hideView does
 * with each one. ONCE views are taken out of the container and forgotten, so they can be added
 * again; other types are only set to GONE. addedViews records each id currently placed, so an id
 * already present is refused. Layers use their own map and need no registration, and removeLayer
 * is their only way out.
 */
package app.home.layout2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.home.layouthelper.ModuleType;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页布局管理器
 */
public class HomeLayoutManager {
    private static final String TAG = "HomeLayoutManager";
    /**
     * Shared by every instance. An id missing here makes the add methods log and return, and makes
     * hideView do nothing.
     */
    protected static Map<Integer,ModuleType> moduleTypes = new HashMap<>();

    static {
        moduleTypes.put(R.id.playerModule, ModuleType.PLAYER);
        moduleTypes.put(R.id.specialModule,ModuleType.SPECIAL);
        moduleTypes.put(R.id.firstOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.secondOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.thirdOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.fourthOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.fifthOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.sixthOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.seventhOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.eighthOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.ninthOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.tenthOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.secondSpecialModule, ModuleType.SPECIAL);
        moduleTypes.put(R.id.eleventhOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.twelfthOnceModule, ModuleType.ONCE);
        moduleTypes.put(R.id.thirteenthOnceModule, ModuleType.ONCE);
        // views the home page (AbsHomeUIFragment) adds by id and drops again once done with them
        moduleTypes.put(R.id.splashContainer, ModuleType.ONCE);
        moduleTypes.put(R.id.permissionTip, ModuleType.ONCE);
        moduleTypes.put(R.id.focusAdView, ModuleType.ONCE);
        moduleTypes.put(R.id.glProbeView, ModuleType.ONCE);
    }

    private ViewGroup container;
    /**
     * Ids placed by the add methods. hideView drops an entry only for ONCE views, so a hidden
     * non-ONCE view keeps its entry and later adds of that id are refused.
     */
    private Map<Integer, View> addedViews;
    /** views laid over the page by addLayer, by their id */
    private final Map<Integer, View> layers = new HashMap<>();

    public HomeLayoutManager(ViewGroup container) {
        this.container = container;
        addedViews = new HashMap<>();
    }


    /**
     * 在某个视图后方插入一个视图
     */
    public void addViewAfter(View anchorView, int layoutId, int viewId) {
        if(!moduleTypes.containsKey(viewId)) {
            TVCommonLog.i(TAG, "addAfterView viewId is not register!,viewId=" + viewId);
            return;
        }
        if (addedViews.containsKey(viewId)) {
            TVCommonLog.i(TAG, "addAfterView viewId is already added!,viewId=" + viewId);
            return;
        }
        // Inflated without a parent, so the root's own layout_ attributes are not applied and the
        // container supplies default layout params on addView.
        View addedView = LayoutInflater.from(container.getContext()).inflate(layoutId, null);
        addedView.setId(viewId);
        // If anchorView is not a child, indexOfChild gives -1 and the new view goes in at position
        // 0.
        int index = container.indexOfChild(anchorView);
        addedView.setVisibility(View.VISIBLE);
        container.addView(addedView, index + 1);
        addedViews.put(viewId, addedView);
    }

    /**
     * 在最后方插入一个视图
     */
    public void addLastToDecor(int layoutId, int viewId) {
        if(!moduleTypes.containsKey(viewId)) {
            TVCommonLog.i(TAG, "addLastOfDecor viewId is not register!,viewId=" + viewId);
            return;
        }
        if (addedViews.containsKey(viewId)) {
            TVCommonLog.i(TAG, "addLastOfDecor viewId is already added!,viewId=" + viewId);
            return;
        }
        View addedView = LayoutInflater.from(container.getContext()).inflate(layoutId, null);
        addedView.setId(viewId);
        addedView.setVisibility(View.VISIBLE);
        // Adding at the child count puts the view after every existing child, last in drawing
        // order.
        int index = container.getChildCount();
        container.addView(addedView, index);
        addedViews.put(viewId, addedView);
    }


    /**
     * 在最后方插入一个已经存在的视图
     */
    public void addExistingView(View subview) {
        if(null==subview){
            TVCommonLog.i(TAG, "addAfterView subview is null");
            return;
        }
        // The view keeps its own id, which must be registered; unlike the inflating methods, no id
        // is assigned here.
        int viewId = subview.getId();
        if(!moduleTypes.containsKey(viewId)) {
            TVCommonLog.i(TAG, "addLastOfDecor viewId is not register!,viewId=" + viewId);
            return;
        }
        if (addedViews.containsKey(viewId)) {
            TVCommonLog.i(TAG, "addLastOfDecor viewId is already added!,viewId=" + viewId);
            return;
        }
        int index = container.getChildCount();
        subview.setVisibility(View.VISIBLE);
        container.addView(subview, index);
        addedViews.put(viewId, subview);
    }

    /**
     * 在最上层加入一个浮层视图（提示、遮罩等），以视图的 id 记录；同一 id 只加入一次
     */
    public void addLayer(View layer) {
        if (layer == null) {
            TVCommonLog.i(TAG, "addLayer layer is null");
            return;
        }
        int viewId = layer.getId();
        // Duplicates are checked against layers only, not addedViews, so the same id may appear in
        // both maps.
        if (layers.containsKey(viewId)) {
            TVCommonLog.i(TAG, "addLayer viewId is already added!,viewId=" + viewId);
            return;
        }
        layer.setVisibility(View.VISIBLE);
        container.addView(layer, container.getChildCount());
        layers.put(viewId, layer);
    }

    /**
     * 移除 addLayer 加入的浮层视图；没有这个 id 的浮层时什么都不做
     */
    public void removeLayer(int viewId) {
        // Map.remove returns null for an id that was never added or was already removed, and that
        // case is skipped.
        View layer = layers.remove(viewId);
        if (layer != null) {
            container.removeView(layer);
        }
    }

    /**
     * 移除（ONCE 类型）或隐藏一个视图
     */
    public void hideView(int viewId) {
        // Ids never added, or added and already removed by an earlier ONCE hide, are ignored.
        if (! addedViews.containsKey(viewId)) {
            return;
        }
        if (! moduleTypes.containsKey(viewId)) {
            return;
        }
        View view = addedViews.get(viewId);
        ModuleType moduleType = moduleTypes.get(viewId);
        // ONCE views leave both the container and addedViews, so the same id can be added again.
        // PLAYER and SPECIAL views stay in place and are only set to GONE.
        if (moduleType == ModuleType.ONCE) {
            container.removeView(view);
            addedViews.remove(viewId);
        } else if(view != null){
            view.setVisibility(View.GONE);
        }
    }
}
