/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    /** Stand-in storage for health, max health attribute and absorption. */
    public float health = 20.0F, maxHealth = 20.0F, absorption;
    public int field_6235;
    public int field_6254 = 10;
    public float field_6283;
    public float field_6220;
    public float field_6241;
    public float field_6259;
    /** Stand-in for the gliding and sleeping flags. */
    public boolean gliding, sleeping;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> activeStatusEffects = new HashMap<>();
    protected class_1799 field_6277 = class_1799.field_8037;
    private class_1268 activeHand = class_1268.field_5808;

    public class_1309(class_1937 world) { super(world); }

    public float method_6032() { return health; }
    public void method_6033(float health) { this.health = class_3532.method_15363(health, 0.0F, method_6063()); }
    public float method_6063() { return maxHealth; }
    public float method_6067() { return absorption; }
    /**
     * Vanilla also caps this at the max-absorption attribute; here only negative amounts are
     * raised to zero.
     */
    public void method_6073(float amount) { this.absorption = Math.max(0.0F, amount); }
    public boolean method_29504() { return health <= 0.0F; }
    @Override public boolean method_5805() { return !method_31481() && health > 0.0F; }
    public boolean method_6128() { return gliding; }
    public boolean method_6113() { return sleeping; }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : method_6079(); }
    public void method_6122(class_1268 hand, class_1799 stack) { method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack); }

    public boolean method_6115() { return !field_6277.method_7960(); }
    public class_1268 method_6058() { return activeHand; }
    public class_1799 method_6030() { return field_6277; }
    public void method_6019(class_1268 hand) { if (!method_6115()) { field_6277 = method_5998(hand); activeHand = hand; } }
    public void method_6021() { field_6277 = class_1799.field_8037; }

    public Collection<class_1293> method_6026() { return activeStatusEffects.values(); }
    public boolean method_6059(class_6880<class_1291> effect) { return activeStatusEffects.containsKey(effect); }
    public class_1293 method_6112(class_6880<class_1291> effect) { return activeStatusEffects.get(effect); }
    /**
     * Vanilla merges a new instance into an existing one of the same type and can return false;
     * this stub replaces any existing one and always returns true.
     */
    public boolean method_6092(class_1293 effect) { activeStatusEffects.put(effect.method_5579(), effect); return true; }
    public boolean method_6016(class_6880<class_1291> effect) { return activeStatusEffects.remove(effect) != null; }
}
