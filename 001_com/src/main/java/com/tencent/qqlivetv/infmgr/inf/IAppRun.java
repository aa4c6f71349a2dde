/*
 * Declares three app-level callbacks; the nested Wrapper supplies a getInterface that returns the
 * implementer itself, and an asInterface that narrows any object.
 */
package com.tencent.qqlivetv.infmgr.inf;

import com.tencent.qqlivetv.infmgr.InterfaceWrapper;

public interface IAppRun extends InterfaceWrapper {
    void onHomeReady();
    void exitApp(boolean isNeedInitModuleTask);
    void onAppInitFinished();

    abstract class Wrapper implements IAppRun {

        /**
         * Returns null for null or non-IAppRun objects.
         */
        public static IAppRun asInterface(Object obj) {
            if ((obj != null) && (obj instanceof IAppRun)) {
                return (IAppRun) obj;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
