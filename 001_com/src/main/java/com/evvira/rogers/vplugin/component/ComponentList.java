package com.evvira.rogers.vplugin.component;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The components a plugin declares in its manifest, read from its package info: activities and
 * services by class name, providers by authority.
 */
public class ComponentList {
    private final Map<String, ActivityInfo> mActivities = new HashMap<>();
    private final Map<String, ServiceInfo> mServices = new HashMap<>();
    private final Map<String, ProviderInfo> mProviders = new HashMap<>();

    public ComponentList(PackageInfo pkg) {
        if (pkg.activities != null) {
            for (ActivityInfo info : pkg.activities) {
                mActivities.put(info.name, info);
            }
        }
        if (pkg.services != null) {
            for (ServiceInfo info : pkg.services) {
                mServices.put(info.name, info);
            }
        }
        if (pkg.providers != null) {
            for (ProviderInfo info : pkg.providers) {
                // one provider may serve several authorities, separated by ';'
                for (String authority : info.authority.split(";")) {
                    mProviders.put(authority, info);
                }
            }
        }
    }

    public Collection<ActivityInfo> getActivities() {
        return mActivities.values();
    }

    public Collection<ServiceInfo> getServices() {
        return mServices.values();
    }

    public ProviderInfo getProviderByAuthority(String authority) {
        return mProviders.get(authority);
    }
}
