/*
 * Holds three string constants in a nested permission class. Two are permission names, while
 * provider holds the package-prefixed provider string.
 */
package com.lanvenex.video.shell;

public final class Manifest {
    public static final class permission {
        public static final String REMOTE_SHARED_PREFERENCE_PROVIDER =
                "com.lanvenex.svideo.permission.REMOTE_SHARED_PREFERENCE_PROVIDER";

        public static final String provider =
                "com.lanvenex.svideo.provider";

        public static final String read =
                "com.lanvenex.svideo.permission.OPENCOMMONQUERY_PROVIDER.read";

    }
}
