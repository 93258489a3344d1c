/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
    private int x, y, z;

    public class_2382(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }
    public double method_19770(class_2374 pos) { return method_40081(pos.method_10216(), pos.method_10214(), pos.method_10215()); }
    public double method_40081(double x, double y, double z) {
        double d = this.x + 0.5 - x, e = this.y + 0.5 - y, f = this.z + 0.5 - z;
        return d * d + e * e + f * f;
    }
    @Override public int compareTo(class_2382 o) { return y == o.y ? (z == o.z ? x - o.x : z - o.z) : y - o.y; }
    @Override public boolean equals(Object o) { return this == o || o instanceof class_2382 v && x == v.x && y == v.y && z == v.z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    /**
     * Prints "[x, y, z]", unlike Minecraft, which prints the class name with labelled fields, such
     * as "{x=1, y=2, z=3}".
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
