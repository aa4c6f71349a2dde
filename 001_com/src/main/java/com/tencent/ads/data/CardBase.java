package com.tencent.ads.data;

/**
 * One frequency rule: the frequency key, the field it is about ("limit" or "trigger_type") and
 * that field's value.
 */
public class CardBase {

    private String frequencyKey;

    private String type;

    private Object value;

    public String getKey() {
        return frequencyKey;
    }

    public void setFrequencyKey(String frequencyKey) {
        this.frequencyKey = frequencyKey;
    }

    public String getValueKey() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
