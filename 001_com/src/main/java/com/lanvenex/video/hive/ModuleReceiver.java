package com.lanvenex.video.hive;

/**
 * The colour state lists that BaseComponent applies to elements. Their resources are not part of
 * this build, so each id is 0, which BaseComponent treats as "no colour list" (the elements are
 * reset).
 */
final class ModuleReceiver {
    static final int COLOR_ACTIVE = 0;
    static final int COLOR_INACTIVE = 0;
    static final int STATE_ACTIVE = 0;
    static final int STATE_DEFAULT = 0;
    static final int BACKGROUND_ACTIVE = 0;
    static final int BACKGROUND_INACTIVE = 0;

    private ModuleReceiver() {
    }
}
