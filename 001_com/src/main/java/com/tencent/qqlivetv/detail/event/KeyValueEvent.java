/*
 * Carries one mutable pair of key and value strings, set unchecked by the constructor.
 */
package com.tencent.qqlivetv.detail.event;

public class KeyValueEvent {

    public String key;

    public String value;

    public KeyValueEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
