/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.Optional;

public class class_238 {
    private static final double EPSILON = 1.0E-7;
    public final double field_1323;
    public final double field_1322;
    public final double field_1321;
    public final double field_1320;
    public final double field_1325;
    public final double field_1324;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_1323 = Math.min(x1, x2); this.field_1322 = Math.min(y1, y2); this.field_1321 = Math.min(z1, z2);
        this.field_1320 = Math.max(x1, x2); this.field_1325 = Math.max(y1, y2); this.field_1324 = Math.max(z1, z2);
    }
    public class_238(class_243 pos1, class_243 pos2) { this(pos1.field_1352, pos1.field_1351, pos1.field_1350, pos2.field_1352, pos2.field_1351, pos2.field_1350); }

    public class_238 method_989(double x, double y, double z) { return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z); }
    public class_238 method_997(class_243 v) { return method_989(v.field_1352, v.field_1351, v.field_1350); }
    public class_238 method_1009(double x, double y, double z) { return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z); }
    public class_238 method_1014(double value) { return method_1009(value, value, value); }
    public double method_17939() { return field_1320 - field_1323; }
    public double method_17940() { return field_1325 - field_1322; }
    public double method_17941() { return field_1324 - field_1321; }
    public class_243 method_1005() { return new class_243(class_3532.method_16436(0.5, field_1323, field_1320), class_3532.method_16436(0.5, field_1322, field_1325), class_3532.method_16436(0.5, field_1321, field_1324)); }
    public boolean method_1008(double x, double y, double z) { return x >= field_1323 && x < field_1320 && y >= field_1322 && y < field_1325 && z >= field_1321 && z < field_1324; }
    public boolean method_1006(class_243 pos) { return method_1008(pos.field_1352, pos.field_1351, pos.field_1350); }
    public double method_49271(class_243 pos) {
        double d = Math.max(Math.max(field_1323 - pos.field_1352, pos.field_1352 - field_1320), 0.0);
        double e = Math.max(Math.max(field_1322 - pos.field_1351, pos.field_1351 - field_1325), 0.0);
        double f = Math.max(Math.max(field_1321 - pos.field_1350, pos.field_1350 - field_1324), 0.0);
        return d * d + e * e + f * f;
    }

    public Optional<class_243> method_992(class_243 min, class_243 max) {
        double[] ds = new double[]{1.0};
        double d = max.field_1352 - min.field_1352, e = max.field_1351 - min.field_1351, f = max.field_1350 - min.field_1350;
        boolean hit = false;
        if (d > EPSILON) hit |= trace(ds, d, e, f, field_1323, field_1322, field_1325, field_1321, field_1324, min.field_1352, min.field_1351, min.field_1350);
        else if (d < -EPSILON) hit |= trace(ds, d, e, f, field_1320, field_1322, field_1325, field_1321, field_1324, min.field_1352, min.field_1351, min.field_1350);
        if (e > EPSILON) hit |= trace(ds, e, f, d, field_1322, field_1321, field_1324, field_1323, field_1320, min.field_1351, min.field_1350, min.field_1352);
        else if (e < -EPSILON) hit |= trace(ds, e, f, d, field_1325, field_1321, field_1324, field_1323, field_1320, min.field_1351, min.field_1350, min.field_1352);
        if (f > EPSILON) hit |= trace(ds, f, d, e, field_1321, field_1323, field_1320, field_1322, field_1325, min.field_1350, min.field_1352, min.field_1351);
        else if (f < -EPSILON) hit |= trace(ds, f, d, e, field_1324, field_1323, field_1320, field_1322, field_1325, min.field_1350, min.field_1352, min.field_1351);
        if (!hit) return Optional.empty();
        double g = ds[0];
        return Optional.of(min.method_1031(g * d, g * e, g * f));
    }

    private static boolean trace(double[] result, double dx, double dy, double dz, double begin, double minY, double maxY, double minZ, double maxZ, double sx, double sy, double sz) {
        double d = (begin - sx) / dx;
        double e = sy + d * dy;
        double f = sz + d * dz;
        if (0.0 < d && d < result[0] && minY - EPSILON < e && e < maxY + EPSILON && minZ - EPSILON < f && f < maxZ + EPSILON) { result[0] = d; return true; }
        return false;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof class_238 b)) return false;
        return Double.compare(b.field_1323, field_1323) == 0 && Double.compare(b.field_1322, field_1322) == 0 && Double.compare(b.field_1321, field_1321) == 0
            && Double.compare(b.field_1320, field_1320) == 0 && Double.compare(b.field_1325, field_1325) == 0 && Double.compare(b.field_1324, field_1324) == 0;
    }
    @Override public int hashCode() { return java.util.Arrays.hashCode(new double[]{field_1323, field_1322, field_1321, field_1320, field_1325, field_1324}); }
    @Override public String toString() { return "AABB[" + field_1323 + ", " + field_1322 + ", " + field_1321 + "] -> [" + field_1320 + ", " + field_1325 + ", " + field_1324 + "]"; }
}
