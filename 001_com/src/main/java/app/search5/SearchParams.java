/*
 * Holds a key, a value and a parameter map that are fixed at construction, and compares and hashes
 * by all three. The map is kept by reference, so changing it after the object is used as a hash
 * key changes its hash code.
 */
package app.search5;

import app.pool.ObjectsCompat;

import java.util.Map;

public class SearchParams {
    private final String key;
    private final String value;
    private final Map<String, String> params;

    public SearchParams(String key, String value, Map<String, String> params) {
        this.key = key;
        this.value = value;
        this.params = params;
    }

    public static SearchParams create(String key, String value, Map<String, String> params) {
        return new SearchParams(key, value, params);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a SearchParams.
        if (o == null || getClass() != o.getClass()) return false;
        SearchParams that = (SearchParams) o;
        return ObjectsCompat.objectsEqual(key, that.key) && ObjectsCompat.objectsEqual(value, that.value) && ObjectsCompat.objectsEqual(params, that.params);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashAll(key, value, params);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
