/*
 * Owns the UI presenters and non-UI modules of one player window and decides when each is created
 * and entered. Stubs and annotations register objects under a fixed enter time or a custom event
 * name. inflate builds the create_view presenters, enter runs the enter set, and events reaching
 * onSyncEvent run their own sets before dispatch. While an opening is intercepted, events are
 * dispatched sync-only and buffered, then flushed asynchronously. After the loading presenter
 * consumes an event, later events are queued on the main-thread handler at spaced uptime slots.
 * exit cancels that queue and makes the dispatch paths ignore events.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;
import com.tencent.qqlivetv.windowplayer.core.ModuleAnnotation;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import app.dispatch.Matcher2;
import app.keys.MediaEvent;
import app.keys.MediaPlayerEventBus;
import app.session.ModulePresenterFactory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayerModuleCenter implements SyncEventPlayer {

    /**
     * Called after processEnterObjects creates and enters a presenter or a non-UI module, with the
     * class that keys it.
     */
    public interface ModuleListener {
        void onModuleAdded(Class cls, AbstractModulePresenter abstractModulePresenter);

        void onSharedModelAdded(Class cls, PlayerModule playerModule);
    }

    /**
     * Delayed step posted on the main-thread handler and tracked in pendingTasks; its time is an
     * absolute uptime in milliseconds, as Handler.postAtTime expects.
     */
    abstract class PendingTask implements Runnable {
        long time;

        public PendingTask(long targetTime) {
            this.time = targetTime;
        }

        @Override
        public final void run() {
            // Removing itself first keeps pendingTasks limited to tasks not yet run, which
            // nextPendingTime relies on; when the last one leaves, lastSyncTime returns to -1 so
            // shouldDelay stops queueing new events.
            pendingTasks.remove(this);
            if (pendingTasks.isEmpty()) {
                lastSyncTime = -1;
            }
            execute();
        }

        public abstract void execute();
    }

    private PlayerSession session;
    private MediaPlayerEventBus eventBus;
    public ModuleEventDispatcher dispatcher;
    private final IPlayerType playerType;
    private final ModuleListener listener;

    /**
     * UI module stubs keyed by module class in layout order; null until createStubs runs.
     */
    private LinkedHashMap<Class, ModuleStub> moduleStubs;
    /**
     * Annotations of non-UI module classes, which processEnterObjects consults for validity and
     * quick response.
     */
    private LinkedHashMap<Class, ModuleAnnotation> moduleAnnotations;

    private WindowModuleConfig layoutConfig;

    /**
     * EXIT makes onSyncEvent, postAsync and dispatchSync ignore events.
     */
    private LiveState state = LiveState.IDLE;
    private MediaPlayerConstants.WindowType windowType;

    /**
     * True from an openPlay event until the session leaves the opening states; set only when the
     * player type intercepts opening.
     */
    private boolean intercepting;

    /**
     * Keys may map to null: createStubs reserves each UI class in layout order before a presenter
     * exists, and a later put on the same key keeps that position.
     */
    private final LinkedHashMap<Class, AbstractModulePresenter> presenters = new LinkedHashMap<>();
    /**
     * Null values are placeholders from updateNonUiModules; processEnterObjects treats a non-null
     * entry as already created.
     */
    private final LinkedHashMap<Class, PlayerModule> modules = new LinkedHashMap<>();
    /**
     * Objects waiting for a fixed enter time; an async pass removes the set, so each set runs
     * fully once.
     */
    private final Map<EnterTime, LinkedHashSet<Object>> pendingByEnterTime = new ConcurrentHashMap<>();
    /**
     * Objects waiting for a custom event, keyed by event name.
     */
    private final Map<String, LinkedHashSet<Object>> customEnterObjects = new ConcurrentHashMap<>();
    /**
     * Events buffered during interception and replayed in arrival order; an equal event arriving
     * twice is kept once.
     */
    private final LinkedHashSet<MediaEvent> interceptedEvents = new LinkedHashSet<>();
    /**
     * Uptime in ms when the loading presenter last consumed a sync event, or -1 when no delayed
     * dispatch is active.
     */
    public long lastSyncTime = -1;
    /**
     * Scheduling order matches target-time order, because nextPendingTime always places a new task
     * after the last one.
     */
    public final LinkedList<PendingTask> pendingTasks = new LinkedList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read once at construction; a missing config value defaults to 1, which enables delayed
     * dispatch.
     */
    private final boolean playEndLoadingOpt = ConfigManager.getInstance().getConfigIntValue("play_end_loading_opt", 1) == 1;

    private static final String TAG = "ModuleCenter";

    /**
     * The event bus comes from the session config; rebind later replaces the session, the bus and
     * the dispatcher.
     */
    PlayerModuleCenter(IPlayerType playerType, MediaPlayerConstants.WindowType windowType, PlayerSession session, ModuleListener listener) {
        this.playerType = playerType;
        this.windowType = windowType;
        this.session = session;
        eventBus = session.getConfig();
        layoutConfig = playerType.getLayout();
        dispatcher = new ModuleEventDispatcher(eventBus);
        this.listener = listener;
    }

    /**
     * Tracking the task before posting lets resetSync cancel it and lets nextPendingTime chain
     * after it.
     */
    private void schedulePendingTask(PendingTask task) {
        pendingTasks.add(task);
        handler.postAtTime(task, task.time);
    }

    /**
     * 注册启动事件
     *
     * @param object     启动的对象。可以是Non-UI Module的Class，也可以是UI Module的Stub{@link ModuleStub}
     * @param annotation 注解
     */
    private void registerEnterObject(Object object, ModuleAnnotation annotation) {
        // Objects with no enter time are not registered, so they are never entered from here; the
        // check also matters because ConcurrentHashMap rejects null keys.
        EnterTime time = annotation.getEnterTime();
        if (time == null) {
            return;
        }
        if (time == EnterTime.custom) {
            // A custom enter time without an event name is dropped for the same reason.
            String id = annotation.getEnterEvent();
            if (id != null) {
                LinkedHashSet<Object> set = customEnterObjects.get(id);
                if (set == null) {
                    set = new LinkedHashSet<>();
                    customEnterObjects.put(id, set);
                }
                set.add(object);
            }
        } else {
            LinkedHashSet<Object> set = pendingByEnterTime.get(time);
            if (set == null) {
                set = new LinkedHashSet<>();
                pendingByEnterTime.put(time, set);
            }
            set.add(object);
        }
    }

    /**
     * 创建UI组件的view
     */
    private void createEarlyViews() {
        // create_view presenters are built and given their view at inflate time but not entered;
        // enter attaches and enters them later. The set is removed, so this runs at most once, and
        // non-stub entries in it are discarded.
        if (!this.pendingByEnterTime.isEmpty() && this.pendingByEnterTime.containsKey(EnterTime.create_view)) {
            LinkedHashSet<Object> enterList = this.pendingByEnterTime.remove(EnterTime.create_view);
            if (enterList == null || enterList.isEmpty()) {
                return;
            }
            for (Object object : enterList) {
                if (object instanceof ModuleStub) {
                    ModuleStub moduleStub = (ModuleStub) object;
                    Class moduleClazz = moduleStub.getModuleClass();
                    AbstractModulePresenter presenter = createPresenter(this.playerType, moduleClazz, moduleStub);
                    if (presenter != null) {
                        presenter.createView();
                        this.presenters.put(moduleClazz, presenter);
                    }
                }
            }
        }
    }

    private void runEnterTimeObjects(EnterTime enterTime, boolean sync) {
        LinkedHashSet<Object> enterList;
        if (pendingByEnterTime.isEmpty() || !pendingByEnterTime.containsKey(enterTime)) {
            return;
        }
        // Window switching on entry is skipped for create_view; those presenters are aligned
        // later in attachAndEnterPresenters.
        boolean quick = enterTime != EnterTime.create_view;
        // A sync pass reads the set without removing it, so the async pass that follows still sees
        // what was skipped; an async pass removes it, making the enter time one-shot.
        enterList = sync ? pendingByEnterTime.get(enterTime) : pendingByEnterTime.remove(enterTime);
        processEnterObjects(enterList, quick, sync);
    }

    /**
     * Cancels every delayed task; removeCallbacksAndMessages(null) clears this handler's whole
     * queue, so nothing queued before an openPlay or exit runs afterwards.
     */
    private void resetSync() {
        lastSyncTime = -1;
        pendingTasks.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void resetIntercept() {
        intercepting = false;
        if (!interceptedEvents.isEmpty()) {
            interceptedEvents.clear();
        }
    }

    /**
     * switchWindows aligns each new object with the current window type, and quickOnly marks a
     * sync pass. Objects that already exist, lack an annotation, are invalid, cannot show or fail
     * to construct are skipped.
     */
    private void processEnterObjects(LinkedHashSet<Object> list, boolean switchWindows, boolean quickOnly) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<Object> it = list.iterator();
        while (it.hasNext()) {
            Object object = it.next();
            if (object instanceof ModuleStub) {
                // on sync events only quick-response modules enter, and only once
                if (quickOnly) {
                    // On a sync pass only stubs that can hide enter, and they are taken out of the
                    // shared set so the following async pass does not create them again; other
                    // stubs wait for that async pass.
                    if (((ModuleStub) object).canHide()) {
                        it.remove();
                    } else {
                        continue;
                    }
                }
                ModuleStub stub = (ModuleStub) object;
                // On an async pass the set has already been removed from its map, so a stub
                // skipped here is not retried for this enter time.
                if (!stub.canShow()) {
                    continue;
                }
                Class moduleClass = stub.getModuleClass();
                AbstractModulePresenter presenter = createPresenter(this.playerType, moduleClass, stub);
                if (presenter == null) {
                    continue;
                }
                presenter.onEnter(session);
                // Skipped when the window type is UNKNOWN or already matches.
                if (switchWindows && this.windowType != MediaPlayerConstants.WindowType.UNKNOWN && presenter.mWindowType != this.windowType) {
                    presenter.doSwitchWindows(this.windowType);
                }
                this.presenters.put(moduleClass, presenter);
                if (this.listener != null) {
                    this.listener.onModuleAdded(moduleClass, presenter);
                }
            } else if (object instanceof Class) {
                Class nonUiModule = (Class) object;
                // A non-null entry means the module exists, which stops the sync and async passes
                // of one event from both creating it.
                if (modules.get(nonUiModule) != null) {
                    continue;
                }
                ModuleAnnotation annotation = moduleAnnotations.get(nonUiModule);
                if (annotation == null) {
                    continue;
                }
                // During a sync pass, a module not marked quick response is left for the async
                // pass.
                if (quickOnly && !annotation.isQuickResponse()) {
                    if (annotation.isQuickResponse()) {
                        it.remove();
                    } else {
                        continue;
                    }
                }
                if (!annotation.isValid()) {
                    continue;
                }
                // Built reflectively from the class name; a null result means it could not be
                // created, and the class is skipped.
                PlayerModule module = (PlayerModule) ReflectUtil.getInstance(nonUiModule.getName());
                if (module == null) {
                    continue;
                }
                module.mIsQuickResponse = annotation.isQuickResponse();
                module.setPlayerType(playerType);
                module.onEnter(session);
                if (switchWindows && this.windowType != MediaPlayerConstants.WindowType.UNKNOWN && module.mWindowType != this.windowType) {
                    module.doSwitchWindows(this.windowType);
                }
                modules.put(nonUiModule, module);
                if (this.listener != null) {
                    listener.onSharedModelAdded(nonUiModule, module);
                }
            }
        }
    }

    private AbstractModulePresenter createPresenter(IPlayerType playerType, Class clazz, ModuleStub stub) {
        // Returns null after logging when the factory yields nothing; otherwise the presenter is
        // bound to the current view stub and takes its quick-response flag from the stub's
        // canHide.
        AbstractModulePresenter presenter = ModulePresenterFactory.getInstance().getPresenter(playerType, clazz, stub);
        if (presenter == null) {
            TVCommonLog.e(TAG, "createUiModule  empty moduleClass = " + clazz);
        } else {
            presenter.attachCurrentViewStub(playerType, true);
            presenter.mIsQuickResponse = stub.canHide();
        }
        return presenter;
    }

    /**
     * Async half of a replay: the event's remaining enter-time objects are created and their sets
     * removed before async dispatch.
     */
    private void postAsync(MediaEvent event) {
        if (state != LiveState.EXIT && event != null) {
            handleEnterTimeEvent(event, false);
            dispatcher.dispatchAsyncEvent(event);
        }
    }

    /**
     * Sync half: only quick objects enter, the sets are kept, and the dispatcher delivers the
     * event sync-only.
     */
    private void dispatchSync(MediaEvent event) {
        if (state != LiveState.EXIT && event != null) {
            handleEnterTimeEvent(event, true);
            dispatcher.dispatchSyncOnly(event);
        }
    }

    /**
     * updateNonUiModules compares against the previously stored layout, so layoutConfig is updated
     * only after it; createEarlyViews then handles the create_view registrations made so far.
     */
    void inflate(MediaPlayerRootView root) {
        WindowModuleConfig config = playerType.getLayout();
        root.inflateModules(playerType, this);
        updateNonUiModules(playerType);
        layoutConfig = config;
        createEarlyViews();
    }

    /**
     * Expects inflate to have run, so presenters already holds the create_view presenters. The
     * global listener makes onSyncEvent receive bus events. Objects already created are entered
     * first, then the enter set, then full_first_time if the window starts full screen.
     */
    void enter(MediaPlayerRootView root) {
        state = LiveState.ENTER;
        eventBus.addGlobalListener(this);
        dispatcher.enable();
        attachAndEnterPresenters();
        runEnterTimeObjects(EnterTime.enter, false);
        if (windowType != MediaPlayerConstants.WindowType.UNKNOWN) {
            enterFullScreenObjects(windowType);
        }
        root.checkNoEnterModules();
        // Interception state from before enter is discarded.
        resetIntercept();
    }

    /**
     * Delayed tasks are cancelled before state becomes EXIT, so no queued event reaches an exited
     * presenter.
     */
    void exit() {
        resetSync();
        state = LiveState.EXIT;
        exitPresenters();
        eventBus.removeGlobalListener(this);
        dispatcher.destroy();
        resetIntercept();
    }

    /**
     * Registers for events ahead of enter; PRE_ENTER is not EXIT, so onSyncEvent already handles
     * events, and enter-time sets run on them.
     */
    void preEnter() {
        state = LiveState.PRE_ENTER;
        eventBus.addGlobalListener(this);
    }

    /**
     * Points the center at a new session and bus with a fresh dispatcher; presenters, modules and
     * pending enter sets are kept.
     */
    void rebind(MediaPlayerConstants.WindowType windowType1, PlayerSession session1) {
        windowType = windowType1;
        session = session1;
        eventBus = session1.getConfig();
        dispatcher = new ModuleEventDispatcher(eventBus);
    }

    /**
     * Maps three lifecycle event names to their enter times, then runs any custom set keyed by the
     * same name. Example: a sync openPlay enters the quick objects of the open set and leaves the
     * set in place; the later async openPlay enters the rest and removes it.
     */
    public void handleEnterTimeEvent(MediaEvent event, boolean sync) {
        String name = event.getName();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (TextUtils.equals(name, "openPlay")) {
            runEnterTimeObjects(EnterTime.open, sync);
        } else if (TextUtils.equals(name, "prepared")) {
            runEnterTimeObjects(EnterTime.prepared, sync);
        } else if (TextUtils.equals(name, "played")) {
            runEnterTimeObjects(EnterTime.played, sync);
        }
        // Custom objects are aligned with the window, because processEnterObjects receives
        // switchWindows true here.
        LinkedHashSet<Object> customEnterObjects1 = sync ? customEnterObjects.get(name) : customEnterObjects.remove(name);
        processEnterObjects(customEnterObjects1, true, sync);
    }

    /**
     * Replay order: the flush event sync-only, then each buffered event asynchronously in arrival
     * order, then the flush event asynchronously. When interception began with openPlay, that
     * openPlay is the first buffered event.
     */
    public void flushInterceptedEvents(MediaEvent flushEvent) {
        dispatchSync(flushEvent);
        for (MediaEvent event : interceptedEvents) {
            postAsync(event);
        }
        // Emptying the buffer stops a later flush from replaying these events again.
        interceptedEvents.clear();
        postAsync(flushEvent);
    }

    private boolean interceptOpeningEvent(MediaEvent event) {
        // Returns true when the event was handled here and normal dispatch must be skipped.
        if (!playerType.isInterceptOpening()) {
            return false;
        }
        String event1 = event.getName();
        if (TextUtils.isEmpty(event1)) {
            return false;
        }
        // openPlay starts a new interception: older delayed tasks are cancelled, the event is
        // dispatched sync-only, and the buffer restarts with it.
        if (TextUtils.equals(event1, "openPlay")) {
            intercepting = true;
            resetSync();
            dispatchSync(event);
            interceptedEvents.clear();
            interceptedEvents.add(event);
            return true;
        }
        if (intercepting) {
            Matcher2 currentState = session.getState();
            // Without a session state, interception ends, the buffer is dropped and the event goes
            // through normal dispatch.
            if (currentState == null) {
                intercepting = false;
                interceptedEvents.clear();
                TVCommonLog.e(TAG, "interceptOpeningEvent   currentState  is  NULL!!!!!!");
                return false;
            }
            // While ad preparation, opening, preparing or starting is in progress, each event is
            // dispatched sync-only and buffered for later.
            if (currentState.matches(MediaState.PRE_AD_PREPARING, MediaState.PRE_AD_PREPARED, MediaState.OPENING, MediaState.PREPARING, MediaState.PREPARED, MediaState.STARTING)) {
                dispatchSync(event);
                interceptedEvents.add(event);
                return true;
            }
            // The first event after those states ends interception. The loading presenter sees it
            // first, and if it consumes it, lastSyncTime is stamped so that shouldDelay defers the
            // flush.
            intercepting = false;
            AbstractModulePresenter presenter = findLoadingPresenter();
            if (presenter != null) {
                SyncEventPlayer.SyncEventResult result = presenter.onSyncEvent(event);
                if (result != null && result.consumed) {
                    lastSyncTime = SystemClock.uptimeMillis();
                }
            }
            // With an empty buffer the method returns false, and the event takes the normal path
            // in onSyncEvent.
            if (!interceptedEvents.isEmpty()) {
                boolean hasLoadingAnim = shouldDelay();
                if (!hasLoadingAnim) {
                    flushInterceptedEvents(event);
                } else {
                    // Example: lastSyncTime 1000 with no pending task schedules the flush at
                    // uptime 1017.
                    schedulePendingTask(new DelayedInterceptEvent(this, nextPendingTime(), event));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the config flag is on and a consumed sync event has stamped lastSyncTime; it
     * stays true until every pending task has run.
     */
    private boolean shouldDelay() {
        return playEndLoadingOpt && lastSyncTime != -1;
    }

    private boolean stubsEmpty() {
        return moduleStubs == null || moduleStubs.isEmpty();
    }

    /**
     * Annotations, null placeholders in modules and enter-time registrations are all made on the
     * first call only; when a later call sees a different layout object, only the annotations are
     * rebuilt.
     */
    private void updateNonUiModules(IPlayerType playerType) {
        WindowModuleConfig layoutConfig = playerType.getLayout();
        boolean refresh = moduleAnnotations == null || moduleAnnotations.isEmpty();
        if (refresh) {
            moduleAnnotations = new LinkedHashMap<>();
            Class[] moduleClasses = playerType.getNonUiModules();
            for (Class clazz : moduleClasses) {
                ModuleAnnotation annotation = new ModuleAnnotation(clazz);
                moduleAnnotations.put(clazz, annotation);
                modules.put(clazz, null);
                registerEnterObject(clazz, annotation);
            }
        } else if (this.layoutConfig != layoutConfig) {
            moduleAnnotations.clear();
            Class[] moduleClasses = playerType.getNonUiModules();
            for (Class clazz : moduleClasses) {
                moduleAnnotations.put(clazz, new ModuleAnnotation(clazz));
            }
        }
    }

    /**
     * Attaches and enters objects created before enter, such as create_view presenters; null
     * placeholders are skipped.
     */
    private void attachAndEnterPresenters() {
        if (!presenters.isEmpty()) {
            for (AbstractModulePresenter presenter : presenters.values()) {
                if (presenter != null) {
                    presenter.attachCurrentViewStub(playerType);
                    presenter.onEnter(session);
                    if (windowType != MediaPlayerConstants.WindowType.UNKNOWN && presenter.mWindowType != windowType) {
                        presenter.doSwitchWindows(windowType);
                    }
                }
            }
        }
        if (!modules.isEmpty()) {
            for (PlayerModule module : modules.values()) {
                if (module != null) {
                    module.setPlayerType(playerType);
                    module.onEnter(session);
                    if (windowType != MediaPlayerConstants.WindowType.UNKNOWN && module.mWindowType != windowType) {
                        module.doSwitchWindows(windowType);
                    }
                }
            }
        }
    }

    private void exitPresenters() {
        if (!presenters.isEmpty()) {
            for (AbstractModulePresenter presenter : presenters.values()) {
                if (presenter != null) {
                    presenter.onExit();
                }
            }
        }
        if (!modules.isEmpty()) {
            for (PlayerModule module : modules.values()) {
                if (module != null) {
                    module.onExit();
                }
            }
        }
    }

    /**
     * full_first_time objects run asynchronously and their set is removed, so they enter only on
     * the first FULL window.
     */
    private void enterFullScreenObjects(MediaPlayerConstants.WindowType windowType) {
        if (windowType == MediaPlayerConstants.WindowType.FULL) {
            runEnterTimeObjects(EnterTime.full_first_time, false);
        }
    }

    private void switchWindowType(MediaPlayerConstants.WindowType windowType) {
        for (AbstractModulePresenter presenter : presenters.values()) {
            if (presenter != null) {
                presenter.doSwitchWindows(windowType);
            }
        }
        for (PlayerModule module : modules.values()) {
            if (module != null) {
                module.doSwitchWindows(windowType);
            }
        }
    }

    /**
     * New full-screen objects are entered and aligned first; then every existing object is told to
     * switch, including ones already of that type.
     */
    void setWindowType(MediaPlayerConstants.WindowType windowType) {
        this.windowType = windowType;
        enterFullScreenObjects(windowType);
        switchWindowType(windowType);
    }

    /**
     * Appends to the caller's list without clearing it.
     */
    void collectShowingPresenters(List<AbstractModulePresenter> pool) {
        if (!presenters.isEmpty()) {
            for (AbstractModulePresenter presenter : presenters.values()) {
                if (presenter != null && presenter.isShowing()) {
                    pool.add(presenter);
                }
            }
        }
    }

    /**
     * These getters return the live maps, so callers see and can change the center's own state.
     */
    LinkedHashMap<Class, PlayerModule> getModules() {
        return modules;
    }

    public LinkedHashMap<Class, ModuleAnnotation> getModuleAnnotations() {
        return moduleAnnotations;
    }

    public ModuleEventDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public SyncEventResult onSyncEvent(MediaEvent event) {
        // Returns null when the event is ignored, intercepted or queued, and otherwise the
        // dispatcher's result.
        if (state == LiveState.EXIT || event == null) {
            return null;
        }
        if (interceptOpeningEvent(event)) {
            return null;
        }
        // While a delay is active, each event is queued behind the previous one, so none is
        // dispatched ahead of events already waiting.
        boolean hasLoadingAnim = shouldDelay();
        if (!hasLoadingAnim) {
            handleEnterTimeEvent(event, false);
            return dispatcher.dispatchEvent(event);
        }
        schedulePendingTask(new DelayedSyncEvent(this, nextPendingTime(), event));
        return null;
    }

    private AbstractModulePresenter findLoadingPresenter() {
        if (presenters.isEmpty()) {
            return null;
        }
        for (AbstractModulePresenter presenter : presenters.values()) {
            // Matched by simple class name; the first match in layout order wins.
            if (presenter != null && TextUtils.equals(presenter.getClass().getSimpleName(), "LoadingViewPresenter")) {
                return presenter;
            }
        }
        return null;
    }

    public LinkedHashMap<Class, AbstractModulePresenter> getPresenters() {
        return presenters;
    }

    public LinkedHashMap<Class, ModuleStub> getStubs() {
        return moduleStubs;
    }

    private ModuleStub getStub(Class type) {
        return moduleStubs == null || moduleStubs.isEmpty() ? null : moduleStubs.get(type);
    }

    /**
     * Returns false when stubs exist for the same layout object. The first call creates a stub for
     * each UI class with its layout index, reserves a null presenter slot and registers its enter
     * time. With a different layout, existing stubs are reused and reindexed, and missing ones are
     * created, in the new layout order.
     */
    public boolean createStubs(ViewGroup parent) {
        WindowModuleConfig config = playerType.getLayout();
        boolean isEmpty = stubsEmpty();
        if (!isEmpty && layoutConfig == config) {
            return false;
        }
        Class[] classes = playerType.getUiModules();
        int length = classes.length;
        if (stubsEmpty()) {
            this.moduleStubs = new LinkedHashMap<>();
            for (int i = 0; i < length; i++) {
                ModuleStub stub = new ModuleStub(classes[i], parent, i);
                this.moduleStubs.put(classes[i], stub);
                this.presenters.put(classes[i], null);
                registerEnterObject(stub, stub.getModuleInfo());
            }
        } else {
            LinkedHashMap<Class, ModuleStub> stubs = new LinkedHashMap<>();
            for (int i = 0; i < length; i++) {
                ModuleStub stub = getStub(classes[i]);
                if (stub != null) {
                    stub.setIndex(i);
                } else {
                    stub = new ModuleStub(classes[i], parent, i);
                }
                stubs.put(classes[i], stub);
            }
            moduleStubs.clear();
            moduleStubs = stubs;
        }
        return true;
    }

    /**
     * A new slot comes 1 ms after the last pending task, or 17 ms after lastSyncTime when none is
     * pending. Example: lastSyncTime 1000 gives 1017, then 1018 and 1019.
     */
    private long nextPendingTime() {
        PendingTask last = pendingTasks.isEmpty() ? null : pendingTasks.getLast();
        return (last != null ? last.time : lastSyncTime + 16L) + 1L;
    }

    @Override
    public boolean isQuickResponse() {
        return PlayerFlags.defaultQuickResponse(this);
    }
}
