/*
 * Pluggable native-library loader; LibLoader calls it instead of System.loadLibrary and returns
 * its result.
 */
package com.tencent.qqlivetv.tvnetwork.soloader;

public interface ILibLoader {
    boolean loadLibrary(String libName);
}
