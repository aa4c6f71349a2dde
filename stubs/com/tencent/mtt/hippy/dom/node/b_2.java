// Stand-in for the Hippy engine's DOM node (kept under the minified name the callers import).
package com.tencent.mtt.hippy.dom.node;

public class b_2 {

    private int mId;

    public int getId() {
        return mId;
    }
}
