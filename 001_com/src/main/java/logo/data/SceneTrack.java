/*
 * Mutable track of logo slots with mode, repeat, scale and timing fields.
 */
package logo.data;

import java.util.ArrayList;

public class SceneTrack {
    public int mode = 0;
    public ArrayList<LogoSlot> slots;
    public int repeat;
    public int scale;
    public long startTimeSec;
    public long durationSec;
}
