package com.pelvevan.math.util;

/**
 * Store a key and an value of it
 */
public class KeyValue {
    /**
     * Plain holder; both fields stay null until set.
     */
    String key;
    String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
