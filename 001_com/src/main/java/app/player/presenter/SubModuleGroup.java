/*
 * Holds child modules in registration order and passes each lifecycle call to them in that order.
 * Adding a module attaches it and removing one detaches it, so group membership and the attached
 * flag change together. activateAll and deactivateAll go through each child's onOwnerEnter and
 * onOwnerExit, so only attached children become active.
 */
package app.player.presenter;

import android.content.Intent;

import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.config2.ActivityResultListener;
import app.recycler.RecyclerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubModuleGroup<T extends SubModule> {
    protected final List<T> subModules = new ArrayList<>();

    /**
     * Register one or multiple sub modules to this window
     *
     * @param subModules the sub modules
     */
    @SuppressWarnings("UnusedReturnValue")
    public SubModuleGroup<T> addSubModules(T... subModules) {
        // A null varargs array is ignored. Every module is added to the list before any of them is
        // attached.
        if (subModules == null) {
            return this;
        }
        Collections.addAll(this.subModules, subModules);
        for (T subModule : subModules) {
            subModule.attach();
        }
        return this;
    }

    /**
     * Has its own type parameter, bounded by PresenterBase rather than the group's T. It returns
     * the first match in registration order, or null.
     */
    public <T extends PresenterBase> T findSubModule(Class<T> subClass) {
        if (subClass == null) {
            return null;
        }
        for (SubModule sub : this.subModules) {
            if (subClass.isInstance(sub)) {
                return (T) sub;
            }
        }
        return null;
    }

    public void startAll() {
        for (T subModule : this.subModules) {
            subModule.onStart();
        }
    }

    /**
     * Only children that implement ActivityResultListener are asked. The first one returning true
     * ends the loop and is returned; if none handles the result, null is returned.
     */
    public ActivityResultListener dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (SubModule subModule : this.subModules) {
            final ActivityResultListener listener =
                    TvVideoUtils.castIfInstance(subModule, ActivityResultListener.class);
            if (listener != null && listener.onActivityResult(requestCode, resultCode, data)) {
                return listener;
            }
        }
        return null;
    }

    public void resumeAll() {
        for (T subModule : this.subModules) {
            subModule.onResume();
        }
    }

    public void pauseAll() {
        for (T subModule : this.subModules) {
            subModule.onPause();
        }
    }

    public void stopAll() {
        for (T subModule : this.subModules) {
            subModule.onStop();
        }
    }

    public void releaseAll() {
        for (T subModule : this.subModules) {
            subModule.onRelease();
        }
    }

    public void destroyViewAll() {
        for (T subModule : this.subModules) {
            subModule.onDestroyView();
        }
    }

    /**
     * Children become active only if they are attached, because onOwnerEnter checks that.
     */
    public void activateAll() {
        for (T subModule : this.subModules) {
            subModule.onOwnerEnter();
        }
    }

    public void deactivateAll() {
        for (T subModule : this.subModules) {
            subModule.onOwnerExit();
        }
    }

    public void hideAll() {
        for (T subModule : this.subModules) {
            subModule.onHide();
        }
    }

    public void destroyAll() {
        for (T subModule : this.subModules) {
            subModule.onDestroy();
        }
    }

    public void onWindowTypeChangedAll(MediaPlayerConstants.WindowType windowType) {
        for (T subModule : this.subModules) {
            subModule.onWindowTypeChanged(windowType);
        }
    }

    public void removeSubModules(Class<? extends SubModule> subClass) {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // over the same list would throw ConcurrentModificationException.
        ArrayList<SubModule> removeModules=RecyclerHelper.acquire(ArrayList.class);
        for (SubModule subModule : this.subModules) {
            if (subClass.isInstance(subModule)) {
                removeModules.add(subModule);
            }
        }
        for (SubModule subModule : removeModules) {
            // remove takes out the first equal entry. The module is detached after it leaves the
            // list, which also deactivates it.
            subModules.remove(subModule);
            subModule.detach();
        }
        // The list obtained from RecyclerHelper.acquire is handed back with release after use.
        RecyclerHelper.release(removeModules);
    }


    /**
     * Tells every registered module, in registration order, that the window opened a video.
     */
    public void onVideoOpened() {
        for (T subModule : this.subModules) {
            subModule.onVideoOpened();
        }
    }
}
