/*
 * Mutable settings holder: retry limit starts at 2, the enabled, paused and verbose flags start
 * false, and the defaults and values maps start null. Setters store what they are given without
 * checks, and the getters return the maps held rather than copies.
 */
package app.settings;

import java.util.Map;

public class ReportConfig {
    private int retryLimit = 2;
    private boolean enabled = false;
    private boolean paused = false;
    private Map<String, String> defaults;
    private Map<String, String> values;
    private boolean verbose = false;

    public Map<String, String> getDefaults() {
        return defaults;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setDefaults(Map<String, String> defaults) {
        this.defaults = defaults;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
}
