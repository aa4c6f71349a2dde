/*
 * Resolves a LordaTo binder for an object's class and calls its attach and detach hooks. A lazily
 * built singleton creates factory instances from the classes that the static ProcessorProvider
 * lists. bind walks from the target's class up toward Object. At each level it asks the factories
 * first and the cache second, then caches the result under the concrete class.
 * setProcessorProvider must run before the first getInstance, because the holder reads the
 * provider only once, when it initializes.
 */
package app.binder;

import app.lordato.LordaTo;
import app.lordato.LordaToFactory;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton that maps target classes to LordaTo binders, consulting registered factories before its
 * own cache.
 */
public class NodeBinderRegistry {

    /**
     * Placeholder cached when no binder is found for a class, so a later bind of that class finds
     * this entry and calls its onAttached instead of logging.
     */
    private static final LordaTo defaultBinder = new LordaTo(null);
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    private final List<LordaToFactory> processors = new ArrayList<>();
    /**
     * Binders keyed by concrete target class; only cacheBinder writes here, and the first entry
     * stored for a class is kept.
     */
    private final ConcurrentHashMap<Class<?>, LordaTo> binders = new ConcurrentHashMap<>();

    private void cacheBinder(Class<?> clazz, LordaTo lordaTo) {
        if (lordaTo == null) {
            lordaTo = defaultBinder;
        }
        // putIfAbsent never replaces an entry, so once the default placeholder is cached for a
        // class, a binder found later is not stored over it.
        binders.putIfAbsent(clazz, lordaTo);
    }

    private LordaTo findBinder(Class<?> targetClazz) {
        // Factories take precedence; the cache is consulted only when no factory answers for this
        // exact class.
        final LordaTo lordaTo = lookupBinder(targetClazz);
        return lordaTo != null ? lordaTo : binders.get(targetClazz);
    }

    public static NodeBinderRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * This holder initializes on the first getInstance call, which is when the provider is read; a
     * provider set afterwards is never registered.
     */
    private static class InstanceHolder {
        public static final NodeBinderRegistry instance;

        static {
            instance = new NodeBinderRegistry();
            instance.registerProcessors(provider);
        }
    }

    static ProcessorProvider provider;

    public static void setProcessorProvider(ProcessorProvider provider) {
        NodeBinderRegistry.provider = provider;
    }

    private void addProcessor(LordaToFactory processor) {
        processors.add(processor);
    }

    public void bind(Object target) {
        LordaTo lordaTo = null;
        Class<?> targetClazz = target.getClass();
        // Example: target of class B extends A, with a binder for A only; B misses, A hits, and
        // the loop breaks with targetClazz A. If nothing matches, the loop ends at Object and
        // lordaTo stays null.
        while (targetClazz != null && targetClazz != Object.class) {
            lordaTo = findBinder(targetClazz);
            if (lordaTo != null) {
                break;
            }
            targetClazz = targetClazz.getSuperclass();
        }

        // Cached under the concrete class even when it was found on a superclass, so the next bind
        // of a B hits at the first level.
        cacheBinder(target.getClass(), lordaTo);

        if (lordaTo != null) {
            try {
                lordaTo.onAttached(target);
            } catch (Exception e) {
                throw e;
            }
        } else {
            // Only the first failing bind of a class logs, because the default placeholder is
            // cached just above.
            TVCommonLog.e("NodeBinderX", "lordaTo is null, targetClazz: " + targetClazz + ", target: " + target);
        }
    }

    public LordaTo lookupBinder(Class<?> targetClazz) {
        // Factories are asked in registration order, and the first non-null answer wins.
        for (LordaToFactory processor : processors) {
            LordaTo lordaTo = processor.findLordaTo(targetClazz);
            if (lordaTo != null) {
                return lordaTo;
            }
        }
        return null;
    }

    public void registerProcessors(ProcessorProvider provider) {
        if (provider != null) {
            List<Class<? extends LordaToFactory>> classes = new ArrayList<>();
            provider.collect(classes);
            try {
                for (Class processorClass : classes) {
                    // Each class needs an accessible no-argument constructor; the catch blocks sit
                    // outside the loop, so one failure skips every later class but keeps those
                    // already added.
                    addProcessor((LordaToFactory) processorClass.newInstance());
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

    public void unbind(Object target) {
        // Checks only the concrete class, not its superclasses, so a binder that bind found on a
        // superclass is reached here through the cache entry bind wrote.
        LordaTo lordaTo = findBinder(target.getClass());
        if (lordaTo != null) {
            lordaTo.onDetached(target);
        }
    }

    private NodeBinderRegistry() {
    }
}
