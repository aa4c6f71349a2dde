/*
 * Mutable group of scenes carrying type, tags, timing, repeat, scale and run mode fields. Its
 * toString prints those scalar fields but leaves out tags and scenes.
 */
package logo.data;

public class SceneGroup {
    public int type;
    public String[] tags;

    public int runMode = 0;
    public Scene2[] scenes;
    public long startTimeSec;
    public long durationSec;
    public int repeat;
    public int scale;

    @Override
    public String toString() {
        return "SceneGroup, durationSec:" + durationSec + ", startTimeSec:" + startTimeSec + ",scale:" + scale + ",repeat:" + repeat + ", runMode:" + runMode + ", type:" + type;
    }
}
