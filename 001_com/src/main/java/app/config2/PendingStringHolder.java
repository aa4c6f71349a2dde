/*
 * Lazily created process-wide holder of one string that is read once and reset, plus a fixed code
 * translation table.
 */
package app.config2;

public class PendingStringHolder {
    private String pending = "";
    private static volatile PendingStringHolder instance;

    public static PendingStringHolder getInstance() {
        PendingStringHolder local = instance;
        if (local != null) return local;
        synchronized (PendingStringHolder.class) {
            local = instance;
            if (local == null) {
                local = new PendingStringHolder();
                instance = local;
            }
        }
        return local;
    }

    /**
     * Resets to empty, so a second call returns an empty string.
     */
    public String takePending() {
        String value = pending;
        pending = "";
        return value;
    }

    /**
     * Translates "0" and "2" to "1", "1" to "0" and "3" to "2"; any other code gives an empty
     * string.
     */
    public String mapCode(String code) {
        switch (code) {
            case "0":
            case "2":
                return "1";
            case "1":
                return "0";
            case "3":
                return "2";
            default:
                return "";
        }
    }

    public void setPending(String value) {
        pending = value;
    }
}
