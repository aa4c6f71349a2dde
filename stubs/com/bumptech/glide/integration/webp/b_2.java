// Stand-in for the Glide fork's WebP switches (integration.webp.b_2): whether animated and static WebP are decoded by the WebP library; the served webpdecoder has no such switches, so they only keep their value for the app's decoders to read.
package com.bumptech.glide.integration.webp;

public final class b_2 {
    // Animated WebP is on unless the config turns it off; static WebP is off until switched on.
    private static volatile boolean animatedWebpEnabled = true;
    private static volatile boolean staticWebpEnabled = false;

    private b_2() {
    }

    /** Whether static WebP images are decoded through WebpBitmapFactory. */
    public static boolean b() {
        return staticWebpEnabled;
    }

    /** Switches animated WebP decoding. */
    public static void c(boolean enabled) {
        animatedWebpEnabled = enabled;
    }

    /** Switches static WebP decoding through WebpBitmapFactory. */
    public static void d(boolean enabled) {
        staticWebpEnabled = enabled;
    }
}
