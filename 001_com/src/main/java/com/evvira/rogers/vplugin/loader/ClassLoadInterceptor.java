package com.evvira.rogers.vplugin.loader;

/**
 * The class-load interceptor under the name the shell's interceptors extend; see ModuleReceiver.
 */
public abstract class ClassLoadInterceptor extends ModuleReceiver {
}
