/*
 * A mode code, -1 until set, and a map of extra values of any type.
 */
package app.player.base;

import java.util.Map;

public class PlayerExtras {
    public int mode = -1;
    public Map<String, ?> extras;
}
