package com.lanvenex.video;

/**
 * prepare runs first in attachBaseContext, before super is called.
 */
public class StartupInit {

    // Startup hook; currently does nothing.
    static void prepare() {

    }

}
