/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.UUID;

public class class_1657 extends class_1309 {
    public static final class_2940<Byte> field_7518 = new class_2940<>(17);
    private final GameProfile gameProfile;
    private final class_1661 inventory = new class_1661(this);
    protected class_1702 field_7493 = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();

    public class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        this.defaultName = profile.getName();
        this.eyeHeight = 1.62F;
        this.dataTracker.method_12778(field_7518, (byte) 0);
    }
    public class_1657(class_1937 world) { this(world, new GameProfile(UUID.randomUUID(), "Player")); }

    public GameProfile method_7334() { return gameProfile; }
    @Override public String method_5820() { return gameProfile.getName(); }
    @Override public class_3419 method_5634() { return class_3419.field_15248; }
    public class_1661 method_31548() { return inventory; }
    public class_1702 method_7344() { return field_7493; }
    public class_1796 method_7357() { return itemCooldownManager; }
    /**
     * Both are always false here; vanilla answers from the player's game mode.
     */
    public boolean method_7325() { return false; }
    public boolean method_7337() { return false; }
    public void method_7353(class_2561 message, boolean overlay) { }
    public boolean method_7348(class_1664 part) { return (dataTracker.method_12789(field_7518) & part.method_7430()) == part.method_7430(); }

    @Override public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) return inventory.method_7391();
        if (slot == class_1304.field_6171) return inventory.field_7544.get(0);
        if (slot.isHumanoidArmor()) return inventory.field_7548.get(slot.method_5927());
        return super.method_6118(slot);
    }
    @Override public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.field_7547.set(inventory.field_7545, stack);
        else if (slot == class_1304.field_6171) inventory.field_7544.set(0, stack);
        else if (slot.isHumanoidArmor()) inventory.field_7548.set(slot.method_5927(), stack);
        else super.method_5673(slot, stack);
    }

    /**
     * Fixed here; vanilla reads this from the player's entity interaction range attribute.
     */
    public double method_55755() { return 3.0; }
    public boolean method_56094(class_1297 entity, double additionalRange) {
        if (entity.method_31481()) return false;
        double d = method_55755() + additionalRange;
        return entity.method_5829().method_49271(method_33571()) < d * d;
    }
}
