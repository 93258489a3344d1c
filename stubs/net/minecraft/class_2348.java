/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** SimpleDefaultedRegistry: entries keyed by identifier, unknown ids answer the default entry. */
public class class_2348<T> implements class_7922<T> {
    private final String defaultId;
    private final Map<String, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public class_2348(String defaultId) { this.defaultId = defaultId; }

    private static String key(class_2960 id) { return id.method_12836() + ":" + id.method_12832(); }
    /** Stand-in for Registry.register. */
    public T register(class_2960 id, T value) { byId.put(key(id), value); ids.put(value, id); return value; }
    @Override public class_2960 method_10137() { return class_2960.method_60656(defaultId); }
    @Override public T method_63535(class_2960 id) {
        T value = id == null ? null : byId.get(key(id));
        return value != null ? value : byId.get("minecraft:" + defaultId);
    }
    @Override public class_2960 method_10221(T value) { class_2960 id = ids.get(value); return id != null ? id : method_10137(); }
    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
