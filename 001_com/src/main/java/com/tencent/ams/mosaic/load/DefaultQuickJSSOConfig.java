package com.tencent.ams.mosaic.load;

import java.util.ArrayList;

/**
 * The QuickJS library config used until the host sets one: no version and no files for any abi, so
 * nothing is downloaded before a real config arrives (any versioned config replaces it).
 */
public class DefaultQuickJSSOConfig {

    public static QuickJSSoConfig getQuickJSSoConfig() {
        return new QuickJSSoConfig("", new ArrayList<QuickJSSoItem>(), new ArrayList<QuickJSSoItem>(),
                new ArrayList<QuickJSSoItem>(), new ArrayList<QuickJSSoItem>(), new ArrayList<QuickJSSoItem>());
    }
}
