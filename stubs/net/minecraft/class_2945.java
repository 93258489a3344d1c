/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private final Map<class_2940<?>, Object> entries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> key) {
        if (!entries.containsKey(key)) throw new IllegalArgumentException("Unknown data " + key);
        return (T) entries.get(key);
    }
    public <T> void method_12778(class_2940<T> key, T value) { entries.put(key, value); }
}
