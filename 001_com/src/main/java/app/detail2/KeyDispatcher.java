package app.detail2;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Holds a refresh task back until the next key event of the player, so a forced refresh does not
 * interrupt the user mid-action; the task runs once and the dispatcher then turns itself off.
 */
public class KeyDispatcher {
    private final String logTag;
    private boolean enabled = false;
    private Runnable refreshTask = null;

    public KeyDispatcher(Fragment owner) {
        this.logTag = "KeyDispatcher_" + owner.hashCode();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRefreshTask(Runnable task) {
        this.refreshTask = task;
    }

    public void dispatch(KeyEvent event) {
        if (!enabled || event == null) {
            return;
        }
        Runnable task = refreshTask;
        enabled = false;
        refreshTask = null;
        if (task != null) {
            TVCommonLog.i(logTag, "dispatch: run refresh task on key " + event.getKeyCode());
            task.run();
        }
    }
}
