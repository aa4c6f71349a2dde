/*
 * Declares a single hook that loads a native library by name and reports the outcome as a boolean.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

public interface NativeLibraryLoader {

    boolean loadLibrary(String name);
}
