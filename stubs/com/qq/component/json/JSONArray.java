// Stand-in for the JSON component's JSONArray: the list a parsed JSON array is read into.
package com.qq.component.json;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JSONArray extends ArrayList<Object> {

    private Object relatedArray;
    private Type componentType;

    /** Keeps the typed Java array that was built from this list. */
    public void u(Object relatedArray) {
        this.relatedArray = relatedArray;
    }

    /** Keeps the element type of that array. */
    public void t(Type componentType) {
        this.componentType = componentType;
    }
}
