// Stand-in for the thumbplayer SDK's TPHdrCapability: which HDR conditions the device supports.
package com.tencent.thumbplayer.api.capability;

import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;

import java.util.ArrayList;
import java.util.List;

/**
 * Which HDR display conditions the device supports. Without a player core the device offers none
 * of its own; the conditions the app declares are kept and given back. The SDK declares that its
 * native library may fail to load; here it never does.
 */
public class TPHdrCapability {
    private static final List<TPHdrRuntimeCondition> customized = new ArrayList<>();

    public static synchronized void addCustomizedHdrCapability(TPHdrRuntimeCondition condition, int capability)
            throws TPLoadLibraryException {
        if (condition != null) customized.add(condition);
    }

    public static synchronized List<TPHdrRuntimeCondition> getHdrRuntimeConditions() throws TPLoadLibraryException {
        return new ArrayList<>(customized);
    }
}
