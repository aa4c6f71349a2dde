package com.tencent.qqlivetv.ai.model;

import java.util.ArrayList;

/**
 * Screenshot step of a recognize session: its result type and the screenshots taken.
 */
public class ScreenShotResult {
    public int type;
    public ArrayList<ScreenShotModel> screenShots = new ArrayList<>();

    public int getType() {
        return type;
    }
}
