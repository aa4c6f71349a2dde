package com.lanvenex.component.ipc;

import android.os.Bundle;

import java.util.Arrays;

/**
 * A named unit of calls and values, tied to a process and a client, that can be described across
 * processes through ModuleInfo.
 */
public interface IPCModule extends IPCCall, IPCValue {


    /**
     * Name of the ipc module.
     */
    String name();

    /**
     * Name of process which has current ipc module
     */
    String process();

    /**
     * Name of the client which has current ipc module
     */
    String clientName();

    /**
     * Names of methods in current ipc module
     */
    String[] methods();

    /**
     * Attach ipc client to current ipc module
     *
     * @param ipcClient ipc client to attach
     */
    void attachClient(IIPCClient ipcClient);

    /**
     * Basic data for current ipc module
     */
    class ModuleInfo {
        public String name;
        public String process;
        public String client;
        @SuppressWarnings("WeakerAccess")
        String[] methods;

        public ModuleInfo(IPCModule module) {
            name = module.name();
            process = module.process();
            client = module.clientName();
            methods = module.methods();
        }

        /**
         * The keys read here must match toBundle; any missing key leaves its field null.
         */
        public ModuleInfo(Bundle bundle) {
            name = bundle.getString("name");
            process = bundle.getString("process");
            client = bundle.getString("client");
            methods = bundle.getStringArray("methods");
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("process", process);
            bundle.putString("client", client);
            bundle.putStringArray("methods", methods);
            return bundle;
        }

        @Override
        public String toString() {
            return "ModuleInfo { " + "name="
                    + name
                    + " process="
                    + process
                    + " client="
                    + client
                    + " methods="
                    + Arrays.toString(methods)
                    + '}';
        }
    }


}
