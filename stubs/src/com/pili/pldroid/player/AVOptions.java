// A stand-in for PLDroidPlayer (com.pili.pldroid.player), which is not served; it decodes nothing.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> values = new HashMap<>();

    public void setInteger(String name, int value) {
        values.put(name, value);
    }

    public int getInteger(String name, int defaultValue) {
        Integer value = values.get(name);
        return value != null ? value : defaultValue;
    }
}
