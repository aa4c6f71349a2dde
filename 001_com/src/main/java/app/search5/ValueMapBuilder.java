/*
 * Chainable map builder that wraps int, String and boolean values in Value objects tagged with
 * valueType 1, 3 and 4, storing each under its key.
 */
package app.search5;

import com.lanvenex.video.data.jce.base_struct.Value;

import collection.ArrayMap2;

public class ValueMapBuilder extends ArrayMap2<String, Value> {

    public ValueMapBuilder putInt(String key, int value) {
        Value newValue = new Value();
        newValue.valueType = 1;
        newValue.intVal = value;
        put(key, newValue);
        // Returning this lets several puts be chained in one expression.
        return this;
    }

    public ValueMapBuilder putString(String key, String value) {
        Value newValue = new Value();
        newValue.valueType = 3;
        newValue.strVal = value;
        put(key, newValue);
        return this;
    }

    public ValueMapBuilder putBoolean(String key, boolean value) {
        Value newValue = new Value();
        newValue.valueType = 4;
        newValue.boolVal = value;
        put(key, newValue);
        return this;
    }

}
