/*
 * Holds a key string set by the constructor and read through getKey.
 */
package app.follow.event;

public class KeyHolder {

    private String key;

    public String getKey() {
        return key;
    }

    public KeyHolder(String key) {
        this.key = key;
    }
}
