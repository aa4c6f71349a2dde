/*
 * Callback that PagerAdapter2.notifyObservers calls with each change's source.
 */
package com.lanvenex.video.widget.multi;

import ui.diff.UpdateSource;

public interface DataObserver {

    void onDataChanged(UpdateSource sourceId);
}
