/*
 * Page-management contract: expose the current page as a PageIndexProvider, add or remove
 * IxvaRenCallback listeners, and remove a given fragment.
 */
package app.ixvaren;

import androidx.fragment.app.Fragment;

/**
 * Fragment页面管理
 */
public interface PageManager2 {
    PageIndexProvider getCurrentPageFragment();

    void registerIxvaRenCallbacks(IxvaRenCallback callback);

    void removeIxvaRenCallback(IxvaRenCallback callback);

    void removeFragmentPage(Fragment targetFragment, boolean smooth, boolean stimulatePower);
}
