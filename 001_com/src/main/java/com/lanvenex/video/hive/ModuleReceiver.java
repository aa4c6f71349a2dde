package com.lanvenex.video.hive;

/**
 * The colour state lists that BaseComponent's apply*Elements methods apply to elements. Their
 * resources are not part of this build, so each id is 0: until a component has its resources,
 * createColorState answers null and the elements are reset; after that, looking up 0 fails
 * (nothing calls those methods yet).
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
