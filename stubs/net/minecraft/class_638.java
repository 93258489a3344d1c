/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    /** Stand-in for the client entity manager: every entity in the world, and its players. */
    public final List<class_1297> entities = new ArrayList<>();
    /**
     * Dimension effects are a fixed public field in this stub, unlike Minecraft, where they come
     * from the world's dimension type.
     */
    public class_5294 dimensionEffects = new class_5294(class_5294.class_5401.field_25640);

    public class_638() { super(true); }
    public class_638(class_5321<class_1937> registryKey, class_2874 dimension) { super(true, registryKey, dimension); }

    public void method_53875(class_1297 entity) { entities.add(entity); }
    public Iterable<class_1297> method_18112() {
        entities.removeIf(class_1297::method_31481);
        return entities;
    }
    public List<class_742> method_18456() {
        List<class_742> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_742 p && !p.method_31481()) players.add(p);
        return players;
    }
    public class_5294 method_28103() { return dimensionEffects; }
    public int method_23785(float tickDelta) {
        float g = method_30274(tickDelta);
        float h = class_3532.method_15363(class_3532.method_15362(g * (float) (Math.PI * 2)) * 2.0F + 0.5F, 0.0F, 1.0F);
        int r = class_3532.method_15375((h * 0.9F + 0.1F) * 255.0F);
        int gr = class_3532.method_15375((h * 0.9F + 0.1F) * 255.0F);
        int b = class_3532.method_15375((h * 0.85F + 0.15F) * 255.0F);
        return 0xFF000000 | r << 16 | gr << 8 | b;
    }
}
