package com.tencent.qqlivetv.model.screensaver;

import java.util.List;

/**
 * Gson model of the "default_screen_saver_config" config: whether the default screen saver is on,
 * and its pictures, as paths relative to the local pictures folder.
 */
public class DefaultScreenSaverConfig {
    public boolean open;
    public List<String> pics;
}
