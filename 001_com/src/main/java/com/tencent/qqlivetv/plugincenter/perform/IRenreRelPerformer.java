package com.tencent.qqlivetv.plugincenter.perform;

import android.app.Application;

public interface IRenreRelPerformer extends IPerformer {
    /**
     * Returns the path of the given SO.
     */
    String getSoPath(String soName);

    /**
     * Called before the plugin's Evvivo components are used. The exact timing is up to the
     * implementation.
     */
    void initComponent();

    /**
     * Gets host's Application object.
     */
    Application getApplication();
}
