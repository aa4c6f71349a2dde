package com.tencent.qmethod.pandoraex.splitmodules;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the split permissions the monitor declares: which system permissions and which APIs each
 * one covers, and its control mode. The stand-in only keeps them; no call is restricted.
 */
public class SplitModuleGranter {

    private static final SplitModuleGranter INSTANCE = new SplitModuleGranter();

    private final Map<String, Set<String>> systemPermissions = new ConcurrentHashMap<>();
    private final Map<String, String> apiPermissions = new ConcurrentHashMap<>();
    private final Map<String, Integer> splitModes = new ConcurrentHashMap<>();

    public static SplitModuleGranter getInstance() {
        return INSTANCE;
    }

    public void innerBindSystemPermission(String permission, String systemPermission) {
        Set<String> set = systemPermissions.get(permission);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            systemPermissions.put(permission, set);
        }
        set.add(systemPermission);
    }

    /** Keyed by "module#api". */
    public void innerBindApiToPermission(String apiModule, String apiName, String permission) {
        apiPermissions.put(apiModule + "#" + apiName, permission);
    }

    public void setPermissionSplitMode(String permission, int mode) {
        splitModes.put(permission, mode);
    }
}
