/*
 * Process-wide cache of module presenters keyed by their class. getPresenter returns the cached
 * presenter for a class and refreshes its view stub, or builds one by reflection and caches it.
 * preloadPresenters runs the player type's preload list through getPresenter and may start
 * asynchronous view inflation. onTrimMemory lets cached presenters that the lifecycle manager does
 * not report as entered decide whether to leave the cache. createModule stands apart: it builds a
 * new presenter through a no-argument constructor and does not cache it.
 */
package app.session;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerPresenter2;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModulePresenterFactory {
    /**
     * Shared by getPresenter, preloadPresenters and onTrimMemory; the concurrent map lets
     * onTrimMemory remove entries through its iterator while other threads read. Values are never
     * null because cachePresenter drops null presenters.
     */
    private final Map<Class, AbstractModulePresenter> presenters = new ConcurrentHashMap<>();
    /**
     * Set by the first preloadPresenters call and never cleared here, so later calls return at
     * once.
     */
    private volatile boolean preloaded = false;

    private ModulePresenterFactory(){}

    /**
     * 缓存构造过的ModulePresenter
     */
    private synchronized void cachePresenter(AbstractModulePresenter presenter, Class clazz) {
        if (presenter == null || clazz == null) {
            return;
        }
        presenters.put(clazz, presenter);
    }

    private volatile static ModulePresenterFactory instance;
    /**
     * Double-checked locking: the unlocked check skips the class lock once the instance exists,
     * and the volatile field makes the constructed object visible to other threads.
     */
    public static ModulePresenterFactory getInstance() {
        if (instance == null) {
            synchronized (ModulePresenterFactory.class) {
                if (instance == null) {
                    instance = new ModulePresenterFactory();
                }
            }
        }
        return instance;
    }

    private AbstractModulePresenter getCachedPresenter(Class clazz) {
        // Returns null for any class not yet cached; the isEmpty check only short-cuts the empty
        // map.
        return presenters.isEmpty() ? null : presenters.get(clazz);
    }

    /**
     * 从PlayerType中读取预加载的UI模块，封装为一个ModuleStub列表
     */
    private List<ModuleStub> buildPreloadList(IPlayerType type, MediaPlayerRootView viewGroup) {
        // Each preload class becomes a ModuleStub bound to the root view with its index in the
        // array, e.g. classes [A, B] give stubs at 0 and 1. A type with no preload array yields
        // null rather than an empty list.
        Class[] furtureUiModules = type.getPreloadUiModules();
        if (furtureUiModules == null) {
            return null;
        }
        List<ModuleStub> stubs = new ArrayList<>();
        int length = furtureUiModules.length;
        for (int i = 0; i < length; i++) {
            stubs.add(new ModuleStub(furtureUiModules[i], viewGroup, i));
        }
        return stubs;
    }

    public void onTrimMemory(int level) {
        if (presenters.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<Class, AbstractModulePresenter>> iterator = presenters.entrySet().iterator();
        while (iterator.hasNext()) {
            AbstractModulePresenter presenter = iterator.next().getValue();
            if (presenter == null) {
                continue;
            }
            // A presenter whose module is entered is kept whatever the level; for any other
            // presenter, its own onTrimMemory result decides removal, after which the next
            // getPresenter for that class builds a new one.
            if (MediaPlayerManager.getLifecycleManager().hasEnterModule(presenter)) {
                continue;
            }
            boolean shouldRemove = presenter.onTrimMemory(level);
            if (shouldRemove) {
                iterator.remove();
            }
        }
    }

    /**
     * 构造一个ModulePresenter对象
     */
    public BasePlayerPresenter2 createModule(IPlayerType type, Class<? extends BasePlayerPresenter2> cls) {
        // Each call builds a new presenter through the declared no-argument constructor, made
        // accessible so a private constructor also works. Any reflection failure is printed and
        // null is returned.
        if (type == null || cls == null) {
            return null;
        }
        type.toString();
        BasePlayerPresenter2 presenter = null;
        try {
            Constructor<? extends BasePlayerPresenter2> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            presenter = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return presenter;
    }

    /**
     * 获取一个ModulePresenter，如果没有则创建，否则更新viewStub
     */
    public AbstractModulePresenter getPresenter(IPlayerType type, Class clazz, ModuleStub viewStub) {
        if (clazz == null) {
            return null;
        }

        // On a cache miss the presenter is built reflectively from the class, type and stub, then
        // cached. Later calls for the same class reuse it and only pass the new type and stub to
        // updateViewStub. A null stub is logged but still passed on.
        AbstractModulePresenter presenter = getCachedPresenter(clazz);
        if (presenter == null) {
            if (viewStub == null) {
                TVCommonLog.e("PresenterFactory", "getModulePresenter viewStub is null");
            }
            presenter = (AbstractModulePresenter) ReflectUtil.getInstance(clazz, type, viewStub);
            cachePresenter(presenter, clazz);
        }else {
            //每次进入都会更新viewStub
            presenter.updateViewStub(type, viewStub);
        }
        return presenter;
    }

    /**
     * 预加载所有的view
     */
    public void preloadPresenters(IPlayerType type) {
        if (preloaded) {
            return;
        }
        // The flag is set before the list is read, so a type with no preload classes still counts
        // as preloaded.
        preloaded = true;
        MediaPlayerRootView rootView = MediaPlayerManager.getLifecycleManager().getMediaPlayerRootView();
        List<ModuleStub> preloadList = buildPreloadList(type, rootView);

        if (preloadList == null || preloadList.isEmpty()) {
            return;
        }
        for (ModuleStub frameId : preloadList) {
            Class clazz = frameId.getModuleClass();
            // A class already cached is skipped, and later classes in the list are still
            // preloaded.
            if (presenters.containsKey(clazz)) {
                continue;
            }
            // getPresenter has already cached the presenter here. Only presenters whose
            // inAdvanceCreateView returns true start inflating their view asynchronously, ahead of
            // first use.
            AbstractModulePresenter presenter = getPresenter(type, clazz, frameId);
            if (presenter == null) {
                continue;
            }
            if (presenter.inAdvanceCreateView()) {
                presenter.asyncInflateView();
            }
        }
    }
}
