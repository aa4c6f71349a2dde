/*
 * Creates a per-activity session id from the device GUID, the account's vuserid, the current time
 * and a random value, and stores it in a ViewModel scoped to that activity. generateSessionId must
 * run before getSessionId returns anything other than 0. Both methods yield nothing when the
 * activity is null, has no application, or is not a ViewModelStoreOwner.
 */
package com.tencent.qqlivetv.detail.utils;

import android.app.Activity;
import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.account.AccountItem;
import com.lanvenex.video.logic.account.AccountWrapper;

public class PageSessionUtils {
    public static long generateSessionId(Activity activity) {
        String videoID = DeviceHelper.getGUID();
        AccountItem accountItem = AccountWrapper.getAccountItem();
        // A missing account, or an account with a null vuserid, is hashed as an empty string.
        String vuserId = accountItem == null ? "" : accountItem.vuserid;
        if (vuserId == null) vuserId = "";
        long sessionId = computeSessionId(videoID, vuserId);
        saveSessionId(activity, sessionId);
        return sessionId;
    }

    /**
     * Each input is folded in with its own salt from 1 to 4. The random term makes two calls in
     * the same millisecond give different ids.
     */
    private static long computeSessionId(String videoID, String vuserId) {
        long currentTime = System.currentTimeMillis();
        long result = 0;
        result = mixHash(result, videoID.hashCode(), 1);
        result = mixHash(result, vuserId.hashCode(), 2);
        result = mixHash(result, currentTime, 3);
        result = mixHash(result, Math.round(currentTime * Math.random()), 4);
        return result;
    }

    public static long getSessionId(Activity activity) {
        SessionIdHolderViewModel holder = getSessionHolder(activity);
        // Returns 0 when no holder can be obtained or no id has been stored.
        return holder != null ? holder.getSessionId() : 0;
    }

    private static void saveSessionId(Activity activity, long sessionId) {
        SessionIdHolderViewModel holder = getSessionHolder(activity);
        if (holder != null) {
            holder.setSessionId(sessionId);
        }
    }

    private static SessionIdHolderViewModel getSessionHolder(Activity activity) {
        if (activity == null || activity.getApplication() == null) {
            return null;
        }

        if (!(activity instanceof ViewModelStoreOwner)) {
            return null;
        }

        // ViewModelProvider returns the same holder for the same activity store, so an id saved
        // here can be read back later.
        ViewModelProvider.Factory factory = ApplicationConfig.getDefaultViewModelFactory();
        return new ViewModelProvider((ViewModelStoreOwner) activity,
                factory).get(SessionIdHolderViewModel.class);
    }

    /**
     * Linear mix: result + rand + next * 31, with overflow wrapping as long arithmetic. Example:
     * result 0, next 5, rand 1 gives 156.
     */
    private static long mixHash(long result, long next, int rand) {
        result = result + rand + next * 31;
        return result;
    }

    static public class SessionIdHolderViewModel extends AndroidViewModel {
        private long sessionId;

        public SessionIdHolderViewModel(Application application) {
            super(application);
        }

        public long getSessionId() {
            return sessionId;
        }

        public void setSessionId(long sessionId) {
            this.sessionId = sessionId;
        }
    }
}
