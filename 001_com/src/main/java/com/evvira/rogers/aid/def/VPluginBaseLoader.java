/*
 * Base for resource loaders that report to one callback: progress may be sent many times, while
 * error or finish is delivered at most once per callback because each clears it afterwards. All
 * calls share this object's lock, so a report cannot interleave with setCallback.
 */
package com.evvira.rogers.aid.def;

import com.evvira.rogers.aid.IVPluginResourceLoader;
import com.evvira.rogers.aid.VPluginWorkFlowCallbacks;

public abstract class VPluginBaseLoader implements IVPluginResourceLoader {
    protected final String pluginName;
    protected volatile VPluginWorkFlowCallbacks<Double, String> callback = null;

    public VPluginBaseLoader(String pluginName) {
        this.pluginName = pluginName;
    }

    protected synchronized void error(String reason, Throwable e) {
        if (callback != null) {
            callback.onError(reason, e);
            callback = null;
        }
    }

    protected synchronized void finish(String path) {
        if (callback != null) {
            callback.onFinish(path);
            callback = null;
        }
    }

    protected synchronized void progress(double value) {
        if (callback != null) {
            callback.onCall(value);
        }
    }

    protected synchronized void setCallback(VPluginWorkFlowCallbacks<Double, String> callback) {
        this.callback = callback;
    }
}
