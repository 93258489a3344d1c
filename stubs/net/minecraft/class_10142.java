/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ShaderProgramKeys. */
public class class_10142 {
    /** POSITION_COLOR */
    public static final class_10156 field_53876 = new class_10156(class_2960.method_60656("core/position_color"), class_290.field_1576);
    /** POSITION_TEX_COLOR */
    public static final class_10156 field_53880 = new class_10156(class_2960.method_60656("core/position_tex_color"), class_290.field_1575);
}