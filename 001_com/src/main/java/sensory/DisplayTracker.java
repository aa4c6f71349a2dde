/*
 * Callbacks that track one page record through attach, shown and detach.
 */
package sensory;

import app.hometab.HomeTabSwitchData;

public interface DisplayTracker {

    void attach(HomeTabSwitchData data);

    void detach(HomeTabSwitchData data);

    void markShown(HomeTabSwitchData data);
}
