/*
 * Holds one key and value of a DID's properties, plus a Status enum of the states used when
 * listing them; toStringStringMap turns the pair into a one-entry map.
 */
package org.dalnetia.dma.service.profile.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * One key and value of a DID's properties.
 */
public class Property {

    /**
     * The states the DID explorer lists properties by.
     */
    public enum Status {
        all, normal, deprecated
    }

    private String key;
    private String value;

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

    /**
     * Always builds a new HashMap with exactly one entry, and HashMap takes a null key or value as
     * is.
     */
    public Map<String, String> toStringStringMap() {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
