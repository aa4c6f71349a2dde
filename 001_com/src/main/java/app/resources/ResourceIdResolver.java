/*
 * Looks up resource ids by name and type through Resources.getIdentifier and caches them in one
 * concurrent map shared by all callers.
 */
package app.resources;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

class ResourceIdResolver {
    private static ConcurrentHashMap<String, Integer> resourceIdCache = new ConcurrentHashMap();

    public static int getStringResourceId(Context context, String name) {
        return lookupResourceId(context, "string", name);
    }

    private static int lookupResourceId(Context context, String kind, String name) {
        int resId = 0;
        // The key is name then kind, e.g. "title" and "string" give "titlestring".
        String key = name + kind;
        Integer id = resourceIdCache.get(key);
        if (id != null) {
            return id.intValue();
        }
        if (!(context == null || context.getResources() == null)) {
            resId = context.getResources().getIdentifier(name, kind, context.getPackageName());
            // A missing resource caches 0 too, so it is not looked up again; with no context
            // nothing is cached and 0 is returned.
            resourceIdCache.put(key, Integer.valueOf(resId));
        }
        return resId;
    }
}
