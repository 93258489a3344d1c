/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ShaderProgramKey: the shader config id and its vertex format. */
public final class class_10156 {
    private final class_2960 configId;
    private final class_293 vertexFormat;

    public class_10156(class_2960 configId, class_293 vertexFormat) {
        this.configId = configId;
        this.vertexFormat = vertexFormat;
    }

    @Override
    public String toString() { return "ShaderProgramKey[" + configId + "]"; }
}