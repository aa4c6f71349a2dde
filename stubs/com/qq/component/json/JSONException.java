// Stand-in for the JSON component's JSONException: thrown when JSON text cannot be parsed or bound.
package com.qq.component.json;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }
}
