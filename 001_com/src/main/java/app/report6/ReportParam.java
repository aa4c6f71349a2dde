/*
 * Name-value pair that ReportUtil.sendUaEvent adds as a broadcast extra.
 */
package app.report6;

import android.text.TextUtils;

public class ReportParam {

    private String name;
    private Object value;

    public ReportParam(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Valid only when the name is non-empty and the value's toString() is non-empty: Integer 0
     * passes as "0", while a null or empty-string value fails.
     */
    public boolean isValid() {
        if (!TextUtils.isEmpty(name)
                && (value != null && !TextUtils.isEmpty(value.toString()))) {
            return true;
        }
        return false;
    }
}
