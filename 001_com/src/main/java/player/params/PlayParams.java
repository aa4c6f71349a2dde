/*
 * Mutable bean of play settings: two string maps plus live, source type, enabled and muted flags.
 * The getters return the stored maps themselves, so any edit made through them reaches this
 * object. PlayParamFilter reads only the params map.
 */
package player.params;

import java.util.Map;

/**
 * 播放参数
 */
public class PlayParams {
    private Map<String, String> extras;
    private Map<String, String> params;

    private boolean live = false;
    /**
     * sourceType stays 2 until setSourceType is called.
     */
    private int sourceType = 2;
    private boolean enabled = false;
    private boolean muted = false;

    public Map<String, String> getExtras() {
        return extras;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isLive() {
        return live;
    }

    public int getSourceType() {
        return sourceType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setExtras(Map<String, String> extras) {
        // The map is kept by reference, so later changes made by the caller show up here.
        this.extras = extras;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
