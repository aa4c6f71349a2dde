// Stand-in for the Hippy engine's Promise: the answer a native method gives a script call.
package com.tencent.mtt.hippy.modules;

public interface Promise {

    void resolve(Object value);

    void reject(Object error);
}
