package com.tencent.qqlivetv.tvplayer.model.interact;

import java.util.HashMap;
import java.util.Map;

/**
 * What an interactive chapter shows of the choice played in it: its title, a title describing
 * where it is, and its report data.
 */
public class InteractChoice {
    public String title;
    public String descTitle;
    public final Map<String, String> reportData = new HashMap<>();

    public String getDescTitle() {
        return descTitle;
    }
}
