// Stand-in for the device-id SDK's QimeiInit: loads the SDK's native cipher in the real SDK; there is none, so it never initializes.
package com.tencent.qimei.uin;

public final class QimeiInit {

    public static boolean initialized;

    private QimeiInit() {
    }

    public static void init(String alsara36) {
    }
}
