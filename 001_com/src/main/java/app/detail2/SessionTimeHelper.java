/*
 * Creates and stores a per-page session id in a TimeSyncViewModel. The view model is scoped to a
 * BaseOnePageFragment or to an Activity that is a ViewModelStoreOwner. bindSessionId mixes the
 * device GUID, the account's vuserid, the synchronized current time and a random fraction of that
 * time into one long, then saves it. getSessionId reads the id back from the same scope and
 * returns 0 when no view model is found or nothing was bound. Any other host type gets no storage.
 */
package app.detail2;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.account.AccountItem;
import com.lanvenex.video.logic.account.AccountWrapper;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;

import androidx.lifecycle.AndroidViewModel;

/**
 * 用于获取页面会话ID，这里会同时获取时间的逻辑
 */
public class SessionTimeHelper {
    /**
     * ViewModelProvider returns the same instance for the same owner, which is how bindSessionId
     * and getSessionId share the stored id.
     */
    public static class TimeSyncViewModel extends AndroidViewModel {

        private long sessionId;
        public TimeSyncViewModel(Application application) {
            super(application);
        }

        public long getSessionId() {
            return sessionId;
        }

        public void setSessionId(long sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static long currentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }


    /**
     * A missing account or a null vuserid is treated as an empty string. The computed id is
     * returned even when the host has no view model and nothing is stored.
     */
    public static long bindSessionId(Object host) {
        String guid = DeviceHelper.getGUID();
        AccountItem account = AccountWrapper.getAccountItem();
        String vuserid = account == null ? "" : account.vuserid;
        if (vuserid == null) {
            vuserid = "";
        }
        long sessionId = computeSessionId(guid, vuserid);
        setSessionId(host, sessionId);

        return sessionId;
    }

    /**
     * Each step adds the step number plus 31 times the value, with silent long overflow. With guid
     * hash 1, vuserid hash 2, time 10 and random part 4, the result is 32, then 96, then 409, then
     * 537. The random step makes ids differ between calls.
     */
    private static long computeSessionId(String guid, String vuserid) {
        long mixHash = 0;
        mixHash = mixHash(mixHash, guid.hashCode(), 1);
        mixHash = mixHash(mixHash, vuserid.hashCode(), 2);
        long offsetTime = currentTime();
        mixHash = mixHash(mixHash, offsetTime, 3);
        mixHash = mixHash(mixHash, Math.round(offsetTime * Math.random()), 4);
        return mixHash;
    }

    private static TimeSyncViewModel viewModelFromActivity(Activity activity) {
        TimeSyncViewModel viewModel = null;
        // Requires a non-null activity with an application that is also a ViewModelStoreOwner.
        // Otherwise null is returned.
        if (activity != null && activity.getApplication() != null &&
                activity instanceof ViewModelStoreOwner) {
            viewModel = viewModelFromOwner((ViewModelStoreOwner) activity);
        }

        return viewModel;
    }

    private static TimeSyncViewModel viewModelFromOwner(ViewModelStoreOwner owner) {
        if (owner == null) {
            return null;
        }
        // Uses the app's default view model factory to construct TimeSyncViewModel.
        ViewModelProvider provider = new ViewModelProvider(owner, ApplicationConfig.getDefaultViewModelFactory());
        return provider.get(TimeSyncViewModel.class);
    }

    private static TimeSyncViewModel findViewModel(Object host) {
        TimeSyncViewModel viewModel = null;
        if (host instanceof BaseOnePageFragment) {
            BaseOnePageFragment fragment = (BaseOnePageFragment) host;
            viewModel = viewModelFromOwner(fragment);
        } else if (host instanceof Activity) {
            Activity activity = (Activity) host;
            viewModel = viewModelFromActivity(activity);
        } else {
            viewModel = null;
        }

        return viewModel;
    }

    /**
     * Returns 0 for an unsupported host, or when the id was never bound in that scope.
     */
    public static long getSessionId(Object host) {
        long sessionId = 0;
        TimeSyncViewModel viewModel = findViewModel(host);
        if (viewModel != null) {
            sessionId = viewModel.getSessionId();
        }

        return sessionId;
    }

    private static void setSessionId(Object host, long sessionId) {
        TimeSyncViewModel viewModel = findViewModel(host);
        if (viewModel != null) {
            viewModel.setSessionId(sessionId);
        }
    }

    private static long mixHash(long mixHash, long hashValue, int position) {
        return mixHash + position + hashValue * 31;
    }
}
