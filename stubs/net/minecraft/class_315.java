/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

/** GameOptions: the options the mod reads and writes, with vanilla defaults. */
public class class_315 {
    public boolean field_1842;
    private final class_7172<Integer> viewDistance = new class_7172<>(12);
    private final class_7172<Integer> simulationDistance = new class_7172<>(12);
    private final class_7172<class_5365> graphicsMode = new class_7172<>(class_5365.field_25428);
    private final class_7172<class_4063> cloudRenderMode = new class_7172<>(class_4063.field_18164);
    private final class_7172<Boolean> ao = new class_7172<>(true);
    private final class_7172<Boolean> entityShadows = new class_7172<>(true);
    private final class_7172<Integer> biomeBlendRadius = new class_7172<>(2);
    private final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);
    private final class_7172<Double> entityDistanceScaling = new class_7172<>(1.0);
    private final class_7172<Integer> mipmapLevels = new class_7172<>(4);
    private final class_7172<Boolean> enableVsync = new class_7172<>(true);
    private final class_7172<Integer> maxFps = new class_7172<>(120);
    private final class_7172<Integer> menuBackgroundBlurriness = new class_7172<>(5);
    private final class_7172<class_9927> inactivityFpsLimit = new class_7172<>(class_9927.field_52744);
    private final class_7172<Double> glintSpeed = new class_7172<>(0.5);
    private final class_7172<Double> glintStrength = new class_7172<>(0.75);
    private final class_7172<Double> gamma = new class_7172<>(0.5);
    private final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);
    public class_5498 perspective = class_5498.field_26664;
    /** How many times the options were written and sent; no file or server here. */
    public int writes;
    public int sends;

    public class_7172<Integer> method_42503() { return viewDistance; }
    public class_7172<Integer> method_42510() { return simulationDistance; }
    public class_7172<class_5365> method_42534() { return graphicsMode; }
    public class_7172<class_4063> method_42528() { return cloudRenderMode; }
    public class_7172<Boolean> method_41792() { return ao; }
    public class_7172<Boolean> method_42435() { return entityShadows; }
    public class_7172<Integer> method_41805() { return biomeBlendRadius; }
    public class_7172<class_4066> method_42475() { return particles; }
    public class_7172<Double> method_42517() { return entityDistanceScaling; }
    public class_7172<Integer> method_42563() { return mipmapLevels; }
    public class_7172<Boolean> method_42433() { return enableVsync; }
    public class_7172<Integer> method_42524() { return maxFps; }
    public class_7172<Integer> method_57702() { return menuBackgroundBlurriness; }
    public class_7172<class_9927> method_61970() { return inactivityFpsLimit; }
    public class_7172<Double> method_48580() { return glintSpeed; }
    public class_7172<Double> method_48581() { return glintStrength; }
    public class_7172<Double> method_42473() { return gamma; }

    public float method_1630(class_3419 category) { return volumes.getOrDefault(category, 1.0f); }
    public void setSoundVolume(class_3419 category, float volume) { volumes.put(category, volume); }
    public class_5498 method_31044() { return perspective; }
    /**
     * Returns the option value unclamped; Minecraft caps it at the server's view distance when the
     * server has sent one.
     */
    public int method_38521() { return viewDistance.method_41753(); }
    public void method_1640() { writes++; }
    public void method_1643() { sends++; }
}
