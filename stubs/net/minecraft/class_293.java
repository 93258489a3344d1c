/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.List;

/** VertexFormat. */
public class class_293 {
    private final List<String> elements;

    class_293(List<String> elements) { this.elements = List.copyOf(elements); }

    @Override
    public String toString() { return "VertexFormat" + elements; }

    /** VertexFormat.DrawMode */
    public enum class_5596 {
        field_27377, // LINES
        field_27378, // LINE_STRIP
        field_27379, // TRIANGLES
        field_27380, // TRIANGLE_STRIP
        field_27381, // TRIANGLE_FAN
        field_27382  // QUADS
    }
}