// Stand-in for the Hippy engine's HippySoLoaderAdapter: where the engine's native libraries lie.
package com.tencent.mtt.hippy.adapter.soloader;

public interface HippySoLoaderAdapter {

    String loadSoPath(String name);
}
