/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** PacketCodecs. */
public interface class_9135 {
    class_9139<class_2540, String> field_48554 = new class_9139<>() {
        @Override public String decode(class_2540 buf) { return buf.method_10800(32767); }
        @Override public void encode(class_2540 buf, String value) { buf.method_10788(value, 32767); }
    };
}