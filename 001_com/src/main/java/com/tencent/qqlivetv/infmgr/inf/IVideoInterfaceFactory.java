package com.tencent.qqlivetv.infmgr.inf;

import com.tencent.qqlivetv.infmgr.InterfaceWrapper;

/**
 * Makes the app's services by name ("event_bus", "app_run"); null for other names.
 */
public interface IVideoInterfaceFactory extends InterfaceWrapper {
    InterfaceWrapper getInterface(String name);

    abstract class Wrapper implements IVideoInterfaceFactory {

        /**
         * Returns the argument cast to IVideoInterfaceFactory, or null when it is null or does not
         * implement the interface.
         */
        public static IVideoInterfaceFactory asInterface(Object obj) {
            if (obj instanceof IVideoInterfaceFactory) {
                return (IVideoInterfaceFactory) obj;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
