/*
 * Keeps one set holding both UiModel and BaseViewModel members and fans out style, owner binding
 * and async binding to each member by its type. Two flags hold the group's state: bound is set by
 * bind and cleared by unbind, and started is set by bindAsync and cleared by unbindAsync. Members
 * added or removed later are brought in line with whichever of those states is on. The last
 * applied style is cached so late members get it too. Click, long-click, focus and hover events go
 * through a lazily created ListenerHelper whose listeners are copied to members on bind and
 * cleared on unbind.
 */
package app.uikit.model;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.utils.ListenerHelper;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * {@link ModelCollection}接口的实现类
 */
public class ModelGroupImpl implements ModelCollection<BaseViewModel>, ListenerProxy {
    /**
     * Created only by the first listener setter; getters and event handlers treat null as having
     * no listener.
     */
    private ListenerHelper listenerHelper;
    // 存储监听的生命周期
    private TVLifecycleOwner owner = null;
    // 保存绑定上去的视图的style信息
    private String styleId = null;
    private UiType uiType = null;
    private String styleExtra = null;
    private String styleTag = null;
    // 保存绑定上去的Lifecycle状态
    private boolean bound = false;
    // 是否已经异步绑定
    private boolean started = false;
    // 是否开启异步绑定
    private boolean enabled = true;
    // 是否在遍历
    private boolean dispatching = false;
    // 存储Model
    private final Set<Object> models = new CopyOnWriteArraySet<>();

    /**
     * Iteration over the copy-on-write set walks a snapshot, so members added or removed by a
     * callback during the loop do not disturb it.
     */
    private void dispatchStyle(String styleId, UiType uiStyleType, String uiStyleInfo, String styleExtra) {
        // Nested dispatch is not blocked, only logged, and whichever loop finishes first resets
        // the flag.
        if (dispatching) {
            TVCommonLog.w("ModelGroupImp", "dispatchStyle: we are dispatching");
        }

        dispatching = true;
        for (Object model : models) {
            if (model instanceof UiModel) {
                ((UiModel) model).applyStyle(styleId, uiStyleType, uiStyleInfo, styleExtra);
            } else if (model instanceof BaseViewModel) {
                final BaseViewModel viewModel = ((BaseViewModel) model);
                // View models receive the style through onSetupView, the same call applyStyleTo
                // makes with the cached fields.
                viewModel.onSetupView(styleId, uiStyleType, uiStyleInfo, styleExtra);
            } else {
                TVCommonLog.w("ModelGroupImp", "dispatchStyle: invalid element: " + model);
            }
        }
        dispatching = false;
    }

    /**
     * Each member gets the group's listeners and the cached style before it sees the owner, so it
     * is styled before binding.
     */
    private void dispatchBind(TVLifecycleOwner owner) {
        if (dispatching) {
            TVCommonLog.w("ModelGroupImp", "dispatchBind: we are dispatching");
        }

        dispatching = true;
        for (Object model : models) {
            if (model instanceof UiModel) {
                if (model instanceof ListenerProxy) {
                    ListenerHelper.copyListener(this, (ListenerProxy) model);
                }
                final UiModel uiModel = (UiModel) model;
                uiModel.applyStyle(styleId, uiType, styleTag, styleExtra);
                uiModel.bind(owner);
            } else if (model instanceof BaseViewModel) {
                final BaseViewModel viewModel = ((BaseViewModel) model);
                // A view model that is already bound is left as is and only logged, so it is
                // neither restyled nor bound twice.
                if (!viewModel.isBound()) {
                    applyStyleTo(viewModel);
                    ListenerHelper.copyListener(this, viewModel);
                    viewModel.bind(owner);
                } else {
                    TVCommonLog.w("ModelGroupImp", "dispatchBind: invalid element: " + model);
                }
            } else {
                TVCommonLog.w("ModelGroupImp", "dispatchBind: invalid element: " + model);
            }
        }
        dispatching = false;
    }

    /**
     * Listeners are cleared before each unbind; unlike dispatchBind, view models are unbound
     * without an isBound check.
     */
    private void dispatchUnbind(TVLifecycleOwner owner) {
        if (dispatching) {
            TVCommonLog.w("ModelGroupImp", "dispatchUnbind: we are dispatching");
        }

        dispatching = true;
        for (Object model : models) {
            if (model instanceof UiModel) {
                if (model instanceof ListenerProxy) {
                    ListenerHelper.clearListener(this, (ListenerProxy) model);
                }
                final UiModel uiModel = (UiModel) model;
                uiModel.unbind(owner);
            } else if (model instanceof BaseViewModel) {
                final BaseViewModel viewModel = ((BaseViewModel) model);
                ListenerHelper.clearListener(this, viewModel);
                viewModel.unbind(owner);
            } else {
                TVCommonLog.w("ModelGroupImp", "dispatchUnbind: invalid element: " + model);
            }
        }
        dispatching = false;
    }

    /**
     * For view models, the async bind is the no-argument bind(); unlike dispatchBind, no style is
     * reapplied here.
     */
    private void dispatchBindAsync() {
        if (dispatching) {
            TVCommonLog.w("ModelGroupImp", "dispatchBindAync: we are dispatching");
        }

        dispatching = true;
        for (Object model : models) {
            if (model instanceof UiModel) {
                ((UiModel) model).bindAsync();
            } else if (model instanceof BaseViewModel) {
                final BaseViewModel viewModel = ((BaseViewModel) model);
                if (!viewModel.isBoundAsync()) {
                    viewModel.bind();
                } else {
                    TVCommonLog.w("ModelGroupImp", "dispatchBindAync: invalid element: " + model);
                }
            } else {
                TVCommonLog.w("ModelGroupImp", "dispatchBindAync: invalid element: " + model);
            }
        }
        dispatching = false;
    }

    private void dispatchUnbindAsync() {
        if (dispatching) {
            TVCommonLog.w("ModelGroupImp", "dispatchUnbindAync: we are dispatching");
        }

        dispatching = true;
        for (Object model : models) {
            if (model instanceof UiModel) {
                ((UiModel) model).unbindAsync();
            } else if (model instanceof BaseViewModel) {
                final BaseViewModel viewModel = ((BaseViewModel) model);
                // View models take the async unbind, as in removeViewModel and clear.
                viewModel.performAsyncUnbind();
            } else {
                TVCommonLog.w("ModelGroupImp", "dispatchUnbindAync: invalid element: " + model);
            }
        }
        dispatching = false;
    }

    /**
     * Once started, a new model gets the style plus an async bind; once bound, it also gets the
     * listeners, the style and the owner. With both flags on, both paths run, async first, and the
     * style is applied twice.
     */
    @Override
    public void addModel(UiModel model) {
        models.add(model);
        if (started) {
            model.applyStyle(styleId, uiType, styleTag, styleExtra);
            model.bindAsync();
        }

        if (bound && owner != null) {
            if (model instanceof ListenerProxy) {
                ListenerHelper.copyListener(this, (ListenerProxy) model);
            }

            model.applyStyle(styleId, uiType, styleTag, styleExtra);
            model.bind(owner);
        }
    }

    @Override
    public void addViewModel(BaseViewModel viewModel) {

        models.add(viewModel);
        // The isBoundAsync and isBound guards leave a view model alone when it is already in that
        // state, for example because it was bound elsewhere.
        if (started && !viewModel.isBoundAsync()) {
            applyStyleTo(viewModel);
            viewModel.bind();
        }

        if (bound && owner != null && !viewModel.isBound()) {
            ListenerHelper.copyListener(this, viewModel);
            applyStyleTo(viewModel);
            viewModel.bind(owner);
        }
    }

    @Override
    public boolean removeViewModel(BaseViewModel viewModel) {
        // Cleanup below runs whether or not the set held the view model; the result only reports
        // whether it was removed from the set.
        boolean res = models.remove(viewModel);
        ListenerHelper.clearListener(this, viewModel);
        if (bound && owner != null && viewModel.isBound()) {
            viewModel.unbind(owner);
        }

        // Only this path checks enabled, so a disabled group does not async-unbind a removed view
        // model.
        if (enabled && started && viewModel.isBoundAsync()) {
            viewModel.performAsyncUnbind();
        }

        return res;
    }

    @Override
    public boolean removeModel(UiModel model) {
        boolean res = models.remove(model);
        // Unbinding runs only for a model that was really in the set, using the owner current at
        // the time of the call.
        if (res && bound) {
            final TVLifecycleOwner owner = this.owner;
            if (owner != null) {
                model.unbind(owner);
            }
        }

        if (res && started) {
            model.unbindAsync();
        }
        return res;
    }

    /**
     * Unwinds every member according to the current flags, then empties the set. The group's own
     * bound and started flags and its cached style stay as they are, so models added later are
     * still bound and styled.
     */
    @Override
    public void clear() {
        for (Object model : models) {
            if (model instanceof BaseViewModel) {
                if (bound && this.owner != null) {
                    final BaseViewModel viewModel = ((BaseViewModel) model);
                    if (viewModel.isBound()) {
                        viewModel.unbind(owner);
                    }
                }

                if (started) {
                    final BaseViewModel viewModel = ((BaseViewModel) model);
                    if (viewModel.isBoundAsync()) {
                        viewModel.performAsyncUnbind();
                    }
                }
            } else if (model instanceof UiModel) {
                if (bound) {
                    final TVLifecycleOwner owner = this.owner;
                    if (owner != null) {
                        ((UiModel) model).unbind(owner);
                    }
                }

                if (started) {
                    ((UiModel) model).unbindAsync();
                }
            }
        }

        models.clear();
    }

    /**
     * Dispatches only when one of the four values changes; TextUtils.equals treats two nulls as
     * equal. Example: two calls with the same four values dispatch once, and then changing only
     * styleExtra stores all four again and dispatches again.
     */
    @Override
    public void applyStyle(String styleId, UiType uiStyleType, String uiStyleInfo, String styleExtra) {
        if (!TextUtils.equals(styleId, this.styleId)
                || !TextUtils.equals(uiStyleInfo, this.styleTag)
                || uiStyleType != this.uiType
                || !TextUtils.equals(styleExtra, this.styleExtra)
        ) {
            this.styleId = styleId;
            this.uiType = uiStyleType;
            this.styleTag = uiStyleInfo;
            this.styleExtra = styleExtra;
            dispatchStyle(styleId, uiStyleType, uiStyleInfo, styleExtra);
        }
    }

    @Override
    public boolean matchesModel(UiModel model) {
        // The group matches only itself, by identity.
        return GroupHelper.isSameModel(this, model);
    }

    @Override
    public void bind(TVLifecycleOwner owner) {
        // A second bind without an unbind is only logged, and the new owner replaces the old one.
        if (this.owner != null) {
            TVCommonLog.w("ModelGroupImp", "onBind: mOwner != null");
        }

        this.owner = owner;
        dispatchBind(owner);
        // Set only after every current member has been bound.
        bound = true;
    }

    @Override
    public void bindAsync() {
        // When disabled, this is a no-op and started keeps its value.
        if (!enabled) {
            return;
        }

        dispatchBindAsync();
        started = true;
    }

    @Override
    public void unbindAsync() {
        if (!enabled) {
            return;
        }

        dispatchUnbindAsync();
        // The cache is reset after the async unbind. A later applyStyle with any non-empty id
        // differs from "" and dispatches again; for example, "a" applied before and after
        // unbindAsync dispatches both times.
        styleId = "";
        uiType = UiType.UI_NORMAL;
        styleTag = "";
        styleExtra = "";
        started = false;
    }

    @Override
    public void unbind(TVLifecycleOwner owner) {
        // A mismatched owner is only logged; members are always unbound from the stored owner, not
        // from the argument.
        if (this.owner != owner) {
            TVCommonLog.w("ModelGroupImp", "onUnbind: mOwner != source");
        }

        dispatchUnbind(this.owner);
        this.owner = null;
        this.bound = false;
    }

    @Override
    public boolean isBlocked() {
        // GroupHelper.isLockedModel as shown always returns false, so the group never reports
        // itself blocked.
        return GroupHelper.isLockedModel(this);
    }

    @Override
    public boolean isReady() {
        // 检查所有元素，任一元素未就绪即返回false
        Iterator<Object> iterator = models.iterator();
        // Every element is inspected; the group is ready only when each element reports ready.
        while (iterator.hasNext()) {
            Object model = iterator.next();
            if (model instanceof UiModel && !((UiModel) model).isReady()) {
                return false;
            }
            if (model instanceof BaseViewModel && !((BaseViewModel) model).isDataReady()) {
                return false;
            }
        }

        // An empty group reports ready; UiModel members are checked with isReady and view models
        // with isDataReady.
        return true;
    }

    /**
     * Uses the cached style, which is all null until the first applyStyle and empty after
     * unbindAsync.
     */
    public void applyStyleTo(BaseViewModel viewModel) {
        viewModel.onSetupView(styleId, uiType, styleTag, styleExtra);
    }

    public void clearAll() {
        clear();
    }

    public void setEnabled(boolean enabled) {
        // Gates bindAsync, unbindAsync and the async unbind in removeViewModel; addModel,
        // addViewModel and clear do not read it.
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the EventCollector first, even when no listener helper exists.
        EventCollector.getInstance().onViewClicked(v);

        if (listenerHelper != null) {
            listenerHelper.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listenerHelper != null) {
            return listenerHelper.onLongClick(v);
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (listenerHelper != null) {
            listenerHelper.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        if (listenerHelper != null) {
            return listenerHelper.getOnClickListener();
        }

        return null;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnClickListener(listener);
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        if (listenerHelper != null) {
            return listenerHelper.getOnLongClickListener();
        }

        return null;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnLongClickListener(listener);
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (listenerHelper != null) {
            return listenerHelper.onHover(v, event);
        }

        return false;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnFocusChangeListener(listener);
    }

    /**
     * Only the setters call this, so a group with no listener set never allocates a helper.
     */
    private void ensureListenerHelper() {
        if (listenerHelper == null) {
            listenerHelper = new ListenerHelper();
        }
    }
}
