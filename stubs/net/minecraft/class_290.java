/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.List;

/** VertexFormats. */
public class class_290 {
    /** POSITION_COLOR */
    public static final class_293 field_1576 = new class_293(List.of("Position", "Color"));
    /** POSITION_TEXTURE_COLOR */
    public static final class_293 field_1575 = new class_293(List.of("Position", "UV0", "Color"));
}