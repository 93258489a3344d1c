/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

public interface class_1269 {
    class_1269 field_5812 = new Simple("SUCCESS");
    class_1269 field_5814 = new Simple("FAIL");
    class_1269 field_5811 = new Simple("PASS");

    /** Stand-in for the vanilla result records (Success, Fail, Pass). */
    final class Simple implements class_1269 {
        private final String name;
        private Simple(String name) { this.name = name; }
        @Override public String toString() { return name; }
    }
}
