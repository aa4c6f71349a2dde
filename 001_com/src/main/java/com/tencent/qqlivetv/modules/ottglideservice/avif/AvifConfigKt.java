package com.tencent.qqlivetv.modules.ottglideservice.avif;

/**
 * Whether Glide may decode AVIF images: still pictures and image sequences are switched
 * separately, from the "glide_avif_config" scene/server flags (app.scene.AvifConfig). Both are
 * off until that config has been applied.
 */
public final class AvifConfigKt {
    private static volatile boolean supportAvifStatic = false;
    private static volatile boolean supportAvifSequence = false;

    private AvifConfigKt() {
    }

    public static boolean getSupportAvifStatic() {
        return supportAvifStatic;
    }

    public static boolean getSupportAvifSequence() {
        return supportAvifSequence;
    }

    public static void setSupportAvifStatic(boolean support) {
        supportAvifStatic = support;
    }

    public static void setSupportAvifSequence(boolean support) {
        supportAvifSequence = support;
    }
}
