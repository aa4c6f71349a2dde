// Stand-in for the Hippy engine's Provider: makes a module when the engine asks for one.
package com.tencent.mtt.hippy.common;

public interface Provider<T> {
    T get();
}
