/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * ItemCooldownManager.
 * The stand-in implements the mod's accessor mixin here, as the Mixin runtime would.
 */
public class class_1796 implements pl.mc22.mod.mixin.ItemCooldownManagerAccessor {
    private final Map<class_2960, class_1797> entries = new HashMap<>();
    private int tick;

    public boolean method_7904(class_1799 stack) { return method_7905(stack, 0.0F) > 0.0F; }
    public float method_7905(class_1799 stack, float tickDelta) {
        class_1797 entry = entries.get(method_62836(stack));
        if (entry == null) return 0.0F;
        float f = entry.endTick - entry.startTick;
        float g = entry.endTick - (tick + tickDelta);
        return class_3532.method_15363(g / f, 0.0F, 1.0F);
    }
    public void method_7903() {
        tick++;
        entries.values().removeIf(e -> e.endTick <= tick);
    }
    /**
     * Vanilla uses the stack's use-cooldown component group when it has one; here the group is
     * always the item's registry id.
     */
    public class_2960 method_62836(class_1799 stack) { return class_7923.field_41178.method_10221(stack.method_7909()); }
    public void method_62835(class_1799 stack, int duration) { method_7906(method_62836(stack), duration); }
    public void method_7906(class_2960 groupId, int duration) { entries.put(groupId, new class_1797(tick, tick + duration)); }
    public void method_7900(class_2960 groupId) { entries.remove(groupId); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<class_2960, Object> mod22$entries() { return (Map) entries; }

    @Override
    public int mod22$tick() { return tick; }

    static final class class_1797 implements pl.mc22.mod.mixin.CooldownEntryAccessor {
        final int startTick;
        final int endTick;
        class_1797(int startTick, int endTick) { this.startTick = startTick; this.endTick = endTick; }

        @Override
        public int mod22$startTick() { return startTick; }

        @Override
        public int mod22$endTick() { return endTick; }
    }
}
