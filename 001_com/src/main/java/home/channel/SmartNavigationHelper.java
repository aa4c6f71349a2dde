/*
 * Keeps the personal-navigation setting as a process-wide singleton. The flag is read from the
 * default shared preferences once, when the holder class is first used, and is false when unset.
 * Each change is written back, announced on the event bus, and then mirrored in memory. The class
 * also stores the current channel-removal listener, without synchronization.
 */
package home.channel;

import android.preference.PreferenceManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.util.concurrent.atomic.AtomicBoolean;

import app.follow.event.VisibilityHolder;

import app.localcache.LocalCache2;

public class SmartNavigationHelper {
    /**
     * The initial true is replaced in the constructor by the stored preference.
     */
    private AtomicBoolean personalNavigation = new AtomicBoolean(true);
    private ChannelRemovedListener current = null;

    public static SmartNavigationHelper getInstance() {
        return InstanceHolder.instance;
    }

    private boolean loadPersistedState() {
        boolean ret = PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.getAppContext()).getBoolean("setting.smart_navigation", false);
        TVCommonLog.i("SmartNavigationHelper", "isPersonalNavigationDB ret=" + ret);
        return ret;
    }

    /**
     * apply() writes asynchronously. Turning the setting off also removes the cached user home
     * menu data; the event carries the new value in both cases.
     */
    private void savePersistedState(boolean isPersonalNav) {
        TVCommonLog.i("SmartNavigationHelper", "setPersonalNavigationDB isPersonalNav=" + isPersonalNav);
        PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.getAppContext()).edit().putBoolean("setting.smart_navigation", isPersonalNav).apply();
        if (!isPersonalNav) {
            LocalCache2.remove("sys_cache_user_homemenuinfos");
        }
        InterfaceTools.getEventBus().post(new VisibilityHolder(isPersonalNav));
    }

    public ChannelRemovedListener getCurrent() {
        return current;
    }

    public boolean isPersonalNavigation() {
        return personalNavigation.get();
    }

    public void setCurrent(ChannelRemovedListener current) {
        this.current = current;
    }

    /**
     * The preference is saved and the event posted before the in-memory flag changes, so listeners
     * can still read the old value.
     */
    public void setPersonalNavigation(boolean isPersonalNav) {
        savePersistedState(isPersonalNav);
        personalNavigation.set(isPersonalNav);
    }

    private SmartNavigationHelper() {
        personalNavigation.set(loadPersistedState());
    }

    private static class InstanceHolder {
        public static final SmartNavigationHelper instance = new SmartNavigationHelper();
    }
}
