/*
 * Keeps a set of UI models in step with a three-level state: 0 idle, 1 started through bindAsync,
 * 2 bound to a lifecycle owner. Each added model or BaseViewModel is wrapped in a ModelEntry that
 * records its own state and page info. The registry's bind, unbind, bindAsync and unbindAsync set
 * the target state, and syncObservers walks the entries and steps each one up or down to it. Page
 * info set through applyStyle is cached per entry and forwarded once the entry is started or
 * bound. The registry also serves as the ListenerProxy whose listeners are copied into wrapped
 * models when they bind.
 */
package app.uikit.model;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.ObserverMap;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.utils.ListenerHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * Lifecycle model to manage the observers
 */
public class ModelLifecycleRegistry implements ModelGroup<BaseViewModel>, ListenerProxy {
    private static final boolean debugEnabled = TVCommonLog.isDebug();

    /**
     * Log tag, built on first use from hashCode by getRegistryName.
     */
    private String registryName;

    /**
     * Registered observers, keyed by their model.
     */
    private final ObserverMap<Object, ModelEntry> observers = new ObserverMap<>();

    /**
     * Owner stored by bind and passed to every entry move; entries cannot go above state 1 while
     * it is null, and unbindAsync clears it.
     */
    private TVLifecycleOwner owner = null;

    /**
     * Last page info seen by applyStyle, compared field by field to skip dispatch when nothing
     * changed, and read by syncPageInfo.
     */
    private String pageId = null;
    private UiType uiType = null;
    private String pageType = null;
    private String pageTag = null;

    /**
     * Target state for every entry: 0 after unbindAsync, 1 after bindAsync or unbind, 2 after
     * bind.
     */
    private int state = 0;

    /*
     * Internal flags
     */
    private int dispatchDepth = 0;
    /**
     * True while syncObservers runs from setState or from the outermost putObserverAndNotify; work
     * requested meanwhile only raises a flag so the running walk handles it.
     */
    private boolean dispatching = false;
    /**
     * Set when the target state changes mid-walk; it ends the current pass and makes syncObservers
     * start a new one with the new state.
     */
    private boolean interrupted = false;
    /**
     * Set when an entry is added mid-walk so syncObservers makes one more pass.
     */
    private boolean pendingRecheck = false;
    /**
     * Default alwaysActive value for entries added through addModel and addViewModel; it is ORed
     * with the model's own flag.
     */
    private boolean alwaysActive = false;

    /**
     * 监听器助手，当需要保持对 OnClickListener 相关接口支持的时候用到
     */
    private ListenerHelper listenerHelper;

    public ModelLifecycleRegistry() {
        this(false);
    }

    /**
     * 构造函数
     *
     * @param alwaysActive 新添加的子项是否默认 alwaysActive
     */
    public ModelLifecycleRegistry(boolean alwaysActive) {
        this.alwaysActive = alwaysActive;
    }

    private void putObserver(Object key, ModelEntry observer) {
        putObserverAndNotify(key, observer, false);
    }

    /**
     * Adds an observer to the registry and moves it to the current state of this
     * registry. An observer already registered for the same key is kept and reused.
     **/
    private synchronized void putObserverAndNotify(Object key, ModelEntry observer, boolean addState) {
        ModelEntry previous = observers.put(key, observer);
        // 1. 如果之前存在且其等同, 则不需要重新即可
        if (previous != null && previous.isAlwaysActive() == observer.isAlwaysActive()
                && previous.matchesModel(observer) && previous.state == state) {
            // The previous entry is equivalent and already at the target state, so no move or sync
            // is needed.
            return;
        }
        // wasEmpty means this call is the outermost one, neither nested in another add nor made
        // from inside a sync walk; only such a call runs syncObservers itself.
        boolean wasEmpty = dispatchDepth == 0 && !dispatching;
        if (dispatching) {
            // Reached from a model callback during a walk, such as a model that adds another model
            // in bind: the running syncObservers makes another pass to cover the new entry.
            pendingRecheck = true;
        }
        // A setState made from a callback of this add sees the nonzero depth and only sets
        // interrupted, leaving the work to the sync below.
        dispatchDepth++;
        if (previous != null) {
            // The existing entry is kept instead of the new one so its current state and cached
            // page info survive; an always-active one is first removed and put back under the same
            // key, then takes on the new flag.
            if (previous.isAlwaysActive()) {
                // 将老的那个重新放在尾部
                observers.remove(key);
                observers.put(key, previous);
            }
            previous.setAlwaysActive(observer.isAlwaysActive()); // 设置老的状态
            observer = previous;
        }
        // Page info goes to the entry before the move so the start or bind below can forward it;
        // an entry already above the target state is skipped.
        if (observer.state <= state) {
            observer.applyStyle(pageId, uiType, pageType, pageTag);
        }
        // Moves only this entry; the rest are reconciled by the sync below. Example: registry at 2
        // with an owner and a new entry at 0 that is not always-active, so dispatchStart then
        // dispatchCreate run and the entry ends at 2.
        observer.moveToState(state, owner);
        if (wasEmpty) {
            dispatching = true;
            syncObservers();
            dispatching = false;
        }
        dispatchDepth--;
    }

    private String getRegistryName() {
        if (registryName == null) {
            registryName = "ModelLifecycleRegistry_" + hashCode();
        }
        return registryName;
    }

    /**
     * Moves the ModelLifecycleRegistry to the given {@code state}.
     */
    private void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        // Inside a walk or an add, only flag the change; syncObservers rereads state on its next
        // pass, so the latest target wins even when set from a model callback.
        if (dispatching || dispatchDepth != 0) {
            interrupted = true;
            return;
        }
        dispatching = true;
        syncObservers();
        dispatching = false;
    }

    /**
     * Removes the given observer from the observers list.
     * <p> 删除对应的 Observer，在不需要了的时候这样可以方便其回收
     * <p> 回收的时候会将其设置为 IDLE 状态，这样就会调 unbind 等函数以进行清理工作
     *
     * @param key Key of the Observer to remove
     * @return true if the key existed in the registry
     */
    private synchronized boolean removeObserver(Object key) {
        // Removed before the move so the contains check in syncObservers skips this entry if a
        // walk is running.
        ModelEntry observer = observers.remove(key);
        if (observer == null) {
            return false;
        }
        observer.releaseComponent();
        // Moving to 0 runs the teardown in order, with the registry's stored owner: from 2 unbind
        // then unbindAsync, from 1 only unbindAsync.
        observer.moveToState(0, owner);
        return true;
    }

    private void syncObservers() {
        do {
            pendingRecheck = false;
            interrupted = false;
            // Each pass walks the map through descendingIterator and moves every entry whose
            // isInState check fails.
            Iterator<Map.Entry<Object, ModelEntry>> iterator = observers.descendingIterator();
            ModelEntry t;
            Map.Entry<Object, ModelEntry> tmp;
            while (iterator.hasNext() && !interrupted) {
                tmp = iterator.next();
                t = tmp.getValue();
                // contains skips entries removed by an earlier callback in the same pass;
                // isInState lets an always-active entry at 1 count as done when the target is 2.
                if (!t.isInState(state) && !interrupted && observers.contains(tmp.getKey())) {
                    // Observer didn't reach the desired state
                    t.moveToState(state, owner);
                }
            }
        } while (pendingRecheck || interrupted);
        interrupted = false;
    }

    @Override
    public void addModel(UiModel model) {
        ModelEntry holder = new ModelEntry(model, this);
        // A blocked model, or any model when the registry default is set, is always-active and is
        // never raised past state 1.
        holder.setAlwaysActive(model.isBlocked() || alwaysActive);
        putObserverAndNotify(model, holder, true); // 添加且唤起绑定
    }

    @Override
    public boolean removeModel(UiModel model) {
        return removeObserver(model);
    }

    @Override
    public boolean matchesModel(UiModel model) {
        return GroupHelper.isSameModel(this, model);
    }

    @Override
    public boolean isBlocked() {
        return GroupHelper.isLockedModel(this);
    }

    @Override
    public void attachModel(UiModel model) {
        // Plain entry with alwaysActive false whatever the registry default, so it follows the
        // registry up to state 2.
        putObserver(model, new ModelEntry(model, this));
    }

    @Override
    public void detachModel(UiModel model) {
        ModelEntry holder = new ModelEntry(model, this);
        // Always-active entry: the model is started but never bound to the owner while it stays
        // registered this way.
        holder.setAlwaysActive(true);
        putObserver(model, holder);
    }

    @Override
    public synchronized void applyStyle(String pageId, UiType uiType, String pageType, String pageTag) {
        // TextUtils.equals treats two nulls as equal, while uiType is compared by reference; only
        // when a field differs are the values stored and sent to every entry.
        boolean dirty = !TextUtils.equals(pageId, this.pageId);
        dirty = dirty || !TextUtils.equals(pageType, this.pageType);
        dirty = dirty || uiType != this.uiType;
        dirty = dirty || !TextUtils.equals(pageTag, this.pageTag);
        if (dirty) {
            this.pageId = pageId;
            this.uiType = uiType;
            this.pageType = pageType;
            this.pageTag = pageTag;
            dispatchPageInfo(pageId, uiType, pageType, pageTag);
        }
    }

    @Override
    public void addViewModel(BaseViewModel component) {
        ModelEntry holder = new ModelEntry(new ComponentModelAdapter(component, this), this);
        // The component's pending flag plays the role that isBlocked plays in addModel.
        holder.setAlwaysActive(component.isPendingFlag() || alwaysActive);
        putObserverAndNotify(component, holder, true);
    }

    @Override
    public synchronized void clear() {
        // Frozen entries stay registered and can still move down, but moveToState no longer raises
        // them, so a later bind leaves them where they are.
        Iterator<Map.Entry<Object, ModelEntry>> iterator = observers.descendingIterator();
        while (iterator.hasNext()) {
            ModelEntry t = iterator.next().getValue();
            t.freeze(); // 设置为冻结, 不再向上改变状态
        }
    }

    @Override
    public boolean removeViewModel(BaseViewModel component) {
        return removeObserver(component);
    }

    @Override
    public synchronized boolean isReady() {
        // True only if every entry reports ready; an empty registry is ready.
        Iterator<Map.Entry<Object, ModelEntry>> iterator = observers.descendingIterator();
        while (iterator.hasNext()) {
            ModelEntry t = iterator.next().getValue();
            if (!t.isReady()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void bind(TVLifecycleOwner owner) {
        // A second bind without unbind is only logged; the new owner replaces the old one.
        if (this.owner != null) {
            TVCommonLog.w(getRegistryName(), "onBind: mOwner != null");
        }
        this.owner = owner;
        // Target 2: entries step up through dispatchStart and dispatchCreate, and always-active
        // ones stop at 1.
        setState(2);
    }

    @Override
    public synchronized void unbind(TVLifecycleOwner source) {
        // A mismatched source is only logged; entries are unbound with the stored owner, which
        // stays set until unbindAsync.
        if (this.owner != source) {
            TVCommonLog.w(getRegistryName(), "onUnbind: mOwner != source");
        }
        // Target 1: bound entries run unbind through detach but stay started.
        setState(1);
    }

    @Override
    public synchronized void bindAsync() {
        // Only raises from 0, so calling it while bound does not drop the registry to 1.
        if (state < 1) {
            setState(1);
        }
    }


    @Override
    public synchronized void unbindAsync() {
        // Entries drop to 0 before the page info is reset; each entry clears its own copy in its
        // unbindAsync.
        setState(0);
        // 重置状态
        pageId = "";
        uiType = UiType.UI_NORMAL;
        pageType = "";
        pageTag = "";
        owner = null;
    }


    private void dispatchPageInfo(String pageId, UiType uiType, String pageType, String pageTag) {
        Iterator<Map.Entry<Object, ModelEntry>> iterator = observers.descendingIterator();
        ModelEntry t;
        // Stops early if a state change has interrupted a walk; each entry decides whether to
        // forward the info now or cache it.
        while (iterator.hasNext() && !interrupted) {
            t = iterator.next().getValue();
            t.applyStyle(pageId, uiType, pageType, pageTag);
        }
    }

    public synchronized void syncPageInfo(BaseViewModel group) {
        // Pushes the registry's current page info straight to the given component, with no entry
        // or state change involved.
        group.onSetupView(pageId, uiType, pageType, pageTag);
    }

    /**
     * 添加对应的 Model
     *
     * @param component 对应的 Model
     */
    public void addComponentWithoutState(BaseViewModel component) {
        // No alwaysActive flag is set here, yet the entry is still moved to the registry's current
        // state like any other add; the registry default is not applied.
        putObserver(component, new ModelEntry(new ComponentModelAdapter(component, this), this));
    }

    /**
     * 添加对应的 Model，并设为 alwaysActive（状态不会超过 1）
     *
     * @param component 对应的 Model
     */
    public void addComponentActive(BaseViewModel component) {
        ModelEntry holder = new ModelEntry(new ComponentModelAdapter(component, this), this);
        holder.setAlwaysActive(true); //设定为Active
        putObserver(component, holder);
    }

    /**
     * Created by either setter; until then the getters return null and the event methods do
     * nothing or return false.
     */
    private void ensureListenerHelper() {
        if (listenerHelper == null) {
            listenerHelper = new ListenerHelper();
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnClickListener(listener);
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return listenerHelper != null ? listenerHelper.getOnClickListener() : null;
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        return listenerHelper != null ? listenerHelper.getOnLongClickListener() : null;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnLongClickListener(listener);
    }

    @Override
    public boolean onLongClick(View v) {
        return listenerHelper != null && listenerHelper.onLongClick(v);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to EventCollector even when no click listener is set.
        EventCollector.getInstance().onViewClicked(v);
        if (listenerHelper != null) {
            listenerHelper.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (listenerHelper != null) {
            listenerHelper.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        return listenerHelper != null && listenerHelper.onHover(v, event);
    }

    /**
     * Holds a registered model together with its lifecycle state and page info.
     */
    private static class ModelEntry implements UiModel {

        private final UiModel model;

        /**
         * The registry whose listeners are copied into a wrapped ListenerProxy on bind and cleared
         * from it on unbind.
         */
        private ListenerProxy listenerHolder;


        /**
         * Current state
         */
        public int state;

        /**
         * True while the page info still has to be dispatched to the model.
         */
        private boolean pendingUpdate = true;

        /*
         * Page Info
         */
        private String pageId = null;
        private UiType uiType = null;
        private String pageType = null;
        private String pageTag = null;

        /**
         * An always-active entry is capped at state 1 in moveToState, and isInState treats it as
         * matching any target of 1 or above.
         */
        private boolean alwaysActive = false;
        /**
         * Set by the registry's clear; it blocks upward moves only.
         */
        private boolean frozen = false; // 冻结状态

        public boolean isAlwaysActive() {
            return alwaysActive;
        }

        public ModelEntry(UiModel model, ListenerProxy holderProxy) {
            this.model = model;
            listenerHolder = holderProxy;
        }

        @Override
        public boolean matchesModel(UiModel model) {
            // Equal when it is the same entry, wraps the identical model, or is another entry
            // whose wrapped model matches this one's through that model's own matchesModel.
            return this == model
                    || this.model == model
                    || (model instanceof ModelEntry && ((ModelEntry) model).model.matchesModel(this.model));
        }

        /**
         * Set the page information
         *
         * @param pageId Page ID
         * @param uiType UI type
         * @param pageType Page type
         * @param pageTag  Page tag
         */
        @Override
        public final void applyStyle(String pageId, UiType uiType, String pageType, String pageTag) {
            // Same change test as the registry's applyStyle, kept per entry so unchanged page info
            // is not sent to the model again.
            boolean dirty = !TextUtils.equals(pageId, this.pageId);
            dirty = dirty || !TextUtils.equals(pageType, this.pageType);
            dirty = dirty || uiType != this.uiType;
            dirty = dirty || !TextUtils.equals(pageTag, this.pageTag);
            if (dirty) {
                this.pageId = pageId;
                this.uiType = uiType;
                this.pageType = pageType;
                this.pageTag = pageTag;
                if (state <= 0 || this.alwaysActive) { // 尚未启动或 alwaysActive 时先记下，稍后再分发
                    pendingUpdate = true;
                } else {
                    // A started or bound entry that is not always-active gets the info at once.
                    notifyPageInfo(pageId, uiType, pageType, pageTag);
                    pendingUpdate = false;
                }
            }
        }

        /**
         * 设置为冻结状态
         */
        public void freeze() {
            this.frozen = true;
        }

        /**
         * 取消
         */
        @Override
        public void unbindAsync() {
            // Page info is reset with pendingUpdate off, so after a restart the model only gets
            // info from a later applyStyle that differs from these reset values.
            model.unbindAsync();
            pendingUpdate = false;
            pageId = "";
            uiType = UiType.UI_NORMAL;
            pageType = "";
            pageTag = "";
        }

        /**
         * 取消对应的状态
         */
        public void releaseComponent() {
            // Only ComponentModelAdapter wrappers get releaseHooks; other models are left as they
            // are.
            if (model instanceof ComponentModelAdapter) {
                ((ComponentModelAdapter) model).releaseHooks();
            }
        }

        /**
         * 做一些启动时的事情
         */
        public void dispatchStart() {
            // Page info is forwarded here only once the model reports ready; otherwise it stays
            // pending for dispatchCreate, which forwards it without that check.
            bindAsync();
            if (pendingUpdate && isReady()) {
                pendingUpdate = false;
                notifyPageInfo(pageId, uiType, pageType, pageTag);
            }
        }

        /**
         * 创建事件的分发
         *
         * @param owner Owner
         */
        public void dispatchCreate(TVLifecycleOwner owner) {
            // Listeners are copied inside bind before the model binds; pending info is forwarded
            // afterwards, including the initial nulls when applyStyle never ran.
            bind(owner);
            if (pendingUpdate) {
                pendingUpdate = false;
                notifyPageInfo(pageId, uiType, pageType, pageTag);
            }
        }

        /**
         * 释放
         */
        public void handleDestroy() {
            unbindAsync();
        }

        /**
         * 状态的移动
         *
         * @param state The desired state to be moved to
         * @param owner The owner of this event
         */
        public final void moveToState(int state, TVLifecycleOwner owner) {
            if (state >= 2 && (alwaysActive || owner == null)) {
                state = 1; // 当处于保持状态或没有 owner 时, 降级实际状态到 1
            }
            // Example: always-active entry at 0 with target 2: the target becomes 1, only
            // dispatchStart runs and the state ends at 1.
            int initialState = this.state;
            if (initialState == state) {
                return;
            }
            // Going down runs one step per level from the top: level 2 calls detach, which
            // unbinds, and level 1 calls handleDestroy, which runs unbindAsync.
            if (initialState > state) {
                while (initialState > state) {
                    switch (initialState) {
                        case 2:
                            this.detach(owner);
                            break;
                        case 1:
                            this.handleDestroy();
                            break;
                        default:
                            break;
                    }
                    initialState--;
                }
                this.state = state;
            } else if (!frozen) {
                while (initialState < state) {
                    switch (initialState) {
                        case 0:
                            this.dispatchStart();
                            break;
                        case 1:
                            this.dispatchCreate(owner);
                            break;
                        default:
                            break;
                    }
                    initialState++;
                }
                this.state = state;
            }
        }

        /**
         * 是否在当前状态
         *
         * @param state 设定的状态
         * @return 返回验证是否相同
         */
        public boolean isInState(int state) {
            // Example: an always-active entry at 1 with target 2 counts as in state, so
            // syncObservers does not keep retrying it; the same entry with target 0 does not.
            return this.state == state || (this.state == 1 && state >= this.state && this.alwaysActive);
        }

        /**
         * 绑定 TVLifecycleOwner
         *
         * @param owner 当前的 TVLifecycleOwner
         */
        @Override
        public void bind(TVLifecycleOwner owner) {
            // Only a wrapped model that is itself a ListenerProxy gets the registry's listeners
            // here; ComponentModelAdapter copies them to its component in its own bind.
            if (model instanceof ListenerProxy) {
                ListenerHelper.copyListener(listenerHolder, (ListenerProxy) model);
            }
            model.bind(owner);
        }


        /**
         * 取消对应的关联
         *
         * @param owner 对应的 TVLifecycleOwner
         */
        @Override
        public void unbind(TVLifecycleOwner owner) {
            if (model instanceof ListenerProxy) {
                ListenerHelper.clearListener(listenerHolder, (ListenerProxy) model);
            }
            model.unbind(owner);
        }

        /**
         * 异步的绑定
         */
        @Override
        public void bindAsync() {
            model.bindAsync();
        }

        /**
         * 分离 Owner
         *
         * @param owner 自身的 TVLifecycleOwner
         */
        public void detach( TVLifecycleOwner owner) {
            unbind(owner);
        }

        /**
         * 设定自定义的 PageInfo
         *
         * @param pageId Page ID
         * @param uiType UI type
         * @param pageType Page type
         * @param pageTag  Page tag
         */
        public void notifyPageInfo(String pageId, UiType uiType, String pageType, String pageTag) {
            model.applyStyle(pageId, uiType, pageType, pageTag);
        }

        /**
         * 子节点是否 alwaysActive（此时状态不会超过 1，Lock 实体会被设置为 true）
         */
        public void setAlwaysActive(boolean alwaysActive) {
            this.alwaysActive = alwaysActive;
        }

        /**
         * 如果处于禁止状态
         *
         * @return 返回对应的值
         */
        @Override
        public boolean isBlocked() {
            return GroupHelper.isLockedModel(this);
        }

        /**
         * 验证是否已就绪
         * @return 是否已就绪
         */
        @Override
        public boolean isReady() {
            // Delegates to the wrapped model; for a ComponentModelAdapter this is the component's
            // data-ready flag.
            return model.isReady();
        }
    }
}
