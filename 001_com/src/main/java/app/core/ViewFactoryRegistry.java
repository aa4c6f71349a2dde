/*
 * Finds a binder for a component class by walking up its superclass chain until a registered class
 * is found. It then returns the binder cached for that type id, creating it on first use. Only
 * VerticalMenuItemComponent is registered, with id 0, so its subclasses resolve to the same binder
 * and other classes give null.
 */
package app.core;

import app.lordato.LordaTo;
import app.lordato.LordaToFactory;

import com.lanvenex.msg.lib.hive.VerticalMenuItemBinder;
import com.lanvenex.msg.lib.hive.VerticalMenuItemComponent;

import java.util.HashMap;
import java.util.Map;

public class ViewFactoryRegistry implements LordaToFactory {
    private static final Map<Class<?>, Integer> classToTypeId = new HashMap<>(1024);
    private static final HashMap<Integer, LordaTo> instanceCache = new HashMap<>(1024);

    private static void register(Class<?> type, Integer id) {
        classToTypeId.put(type, id);
    }

    static {
        register(VerticalMenuItemComponent.class, 0);
    }

    @Override
    public LordaTo findLordaTo(Class<?> type) {
        Class<?> targetClass = type;
        Integer nodeType;
        // For example, a subclass of VerticalMenuItemComponent misses, the walk moves to
        // VerticalMenuItemComponent and finds id 0; reaching Object without a hit leaves nodeType
        // null.
        for(nodeType = classToTypeId.get(targetClass);
            nodeType == null && targetClass != Object.class;
            nodeType = classToTypeId.get(targetClass)) {
            targetClass = targetClass.getSuperclass();
        }
        if(nodeType == null) {
            return null;
        } else {
            int nodeId = nodeType;
            if(instanceCache.get(nodeId) != null) {
                return instanceCache.get(nodeId);
            } else {
                VerticalMenuItemBinder viewFactory = null;
                // Type ids other than 0 have no binder, so nothing is cached and null is returned.
                if(nodeId == 0) {
                    viewFactory = new VerticalMenuItemBinder();
                }
                if(viewFactory != null) {
                    instanceCache.put(nodeId, viewFactory);
                }
                return viewFactory;
            }
        }
    }
}
