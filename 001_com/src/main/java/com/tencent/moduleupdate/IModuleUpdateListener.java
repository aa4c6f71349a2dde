package com.tencent.moduleupdate;

/**
 * The user of UpdateLibHelper: loads a module's native libraries, system or updated, tells
 * their paths, and checks for an update of a module.
 */
public interface IModuleUpdateListener {
    boolean LoadSystemLibrary(String moduleName, String fileName);

    boolean LoadUpdateLibrary(String moduleName, String fileName);

    String GetSystemFilePath(String moduleName, String fileName);

    String GetUpdateFilePath(String moduleName, String fileName);

    void checkModuleUpdate(String moduleName, String version);
}
