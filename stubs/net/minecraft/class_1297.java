/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 implements class_9015 {
    private static final AtomicInteger CURRENT_ID = new AtomicInteger();
    private int id = CURRENT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private class_1937 world;
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    public double field_6014;
    public double field_6036;
    public double field_5969;
    private float yaw, pitch;
    public float field_5982;
    public float field_6004;
    public int field_6012;
    /** Stand-in for the entity dimensions (vanilla EntityDimensions): width, height and eye height. */
    public float width = 0.6F, height = 1.8F, eyeHeight = 1.8F * 0.85F;
    /**
     * These flags and the custom name are plain fields here, while vanilla keeps them in the data
     * tracker, so the tracker holds none of them.
     */
    private boolean removed, invisible, glowing, sneaking, sprinting;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    protected final class_2945 dataTracker = new class_2945();
    private class_2561 customName;
    protected String defaultName = "entity";

    public class_1297(class_1937 world) { this.world = world; }

    public class_1937 method_37908() { return world; }
    public int method_5628() { return id; }
    public void method_5838(int id) { this.id = id; }
    public UUID method_5667() { return uuid; }
    public void method_5826(UUID uuid) { this.uuid = uuid; }
    public class_2945 method_5841() { return dataTracker; }
    /**
     * Without a custom name, vanilla falls back to the entity type's translated name; this stub
     * gives a literal text of its default name instead.
     */
    public class_2561 method_5476() { return customName != null ? customName : class_2561.method_43470(defaultName); }
    public void method_5665(class_2561 name) { this.customName = name; }
    @Override public String method_5820() { return uuid.toString(); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public double method_23323(double heightScale) { return y + height * heightScale; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public void method_5814(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void method_33574(class_243 pos) { method_5814(pos.field_1352, pos.field_1351, pos.field_1350); }
    public class_243 method_30950(float tickDelta) {
        return new class_243(class_3532.method_16436(tickDelta, field_6014, x), class_3532.method_16436(tickDelta, field_6036, y), class_3532.method_16436(tickDelta, field_5969, z));
    }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public int method_31477() { return class_3532.method_15357(x); }
    public int method_31478() { return class_3532.method_15357(y); }
    public int method_31479() { return class_3532.method_15357(z); }
    public class_243 method_18798() { return velocity; }
    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public float method_17681() { return width; }
    public float method_17682() { return height; }
    public float method_5751() { return eyeHeight; }
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }
    public class_243 method_5836(float tickDelta) { return method_30950(tickDelta).method_1031(0.0, eyeHeight, 0.0); }
    public class_238 method_5829() { double w = width / 2.0; return new class_238(x - w, y, z - w, x + w, y + height, z + w); }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public float method_5705(float tickDelta) { return tickDelta == 1.0F ? pitch : class_3532.method_16439(tickDelta, field_6004, pitch); }
    public float method_5695(float tickDelta) { return tickDelta == 1.0F ? yaw : class_3532.method_16439(tickDelta, field_5982, yaw); }
    public class_243 method_5828(float tickDelta) { return method_5631(method_5705(tickDelta), method_5695(tickDelta)); }
    protected final class_243 method_5631(float pitch, float yaw) {
        float f = pitch * (float) (Math.PI / 180.0);
        float g = -yaw * (float) (Math.PI / 180.0);
        float h = class_3532.method_15362(g), i = class_3532.method_15374(g);
        float j = class_3532.method_15362(f), k = class_3532.method_15374(f);
        return new class_243(i * j, -k, h * j);
    }

    public double method_5649(double x, double y, double z) { double d = this.x - x, e = this.y - y, f = this.z - z; return d * d + e * e + f * f; }
    public double method_5707(class_243 v) { return method_5649(v.field_1352, v.field_1351, v.field_1350); }
    public double method_5858(class_1297 e) { return method_5707(e.method_19538()); }
    public float method_5739(class_1297 e) { return (float) Math.sqrt(method_5858(e)); }

    public boolean method_31481() { return removed; }
    public void method_31472() { removed = true; }
    public boolean method_5805() { return !removed; }
    public boolean method_5767() { return invisible; }
    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public boolean method_5851() { return glowing; }
    public void method_5834(boolean glowing) { this.glowing = glowing; }
    public boolean method_5715() { return sneaking; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    public boolean method_5624() { return sprinting; }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public class_3419 method_5634() { return class_3419.field_15254; }

    public class_1297 method_5854() { return vehicle; }
    /**
     * Vanilla first leaves any current vehicle and checks that the target can take a rider and is
     * not riding this entity; this stub just refuses while already riding.
     */
    public boolean method_5804(class_1297 entity) {
        if (entity == this || vehicle != null) return false;
        vehicle = entity;
        entity.passengers.add(this);
        return true;
    }
    public void method_5848() { if (vehicle != null) { vehicle.passengers.remove(this); vehicle = null; } }
    public boolean method_5626(class_1297 passenger) { return passengers.contains(passenger); }
    public boolean method_5782() { return !passengers.isEmpty(); }
    /**
     * Vanilla hands out an immutable list; this gives the live list, so changes to it reach the
     * entity.
     */
    public List<class_1297> method_5685() { return passengers; }
}
