/*
 * Declares an initialization contract that runs InitTask objects and exposes two int getters; the
 * nested Wrapper returns the implementer from getInterface and narrows objects in asInterface.
 */
package com.tencent.qqlivetv.infmgr.inf;

import com.tencent.qqlivetv.infmgr.InterfaceWrapper;

import launch.InitTask;

public interface IInit extends InterfaceWrapper {
    void update(int value);
    void excute(InitTask task);
    void resumeVirtualStart();
    int getCurrentStep();
    int getCurrentProcess();

    abstract class Wrapper implements IInit {

        /**
         * Yields null unless obj implements IInit.
         */
        public static IInit asInterface(Object obj) {
            if ((obj != null) && (obj instanceof IInit)) {
                return (IInit) obj;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
