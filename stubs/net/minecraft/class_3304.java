/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.Optional;

/** ReloadableResourceManagerImpl: resources are read from the class path (assets/namespace/path), as from the game and mod jars. */
public class class_3304 implements class_3300 {
    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        String path = "/assets/" + id.method_12836() + "/" + id.method_12832();
        if (class_3304.class.getResource(path) == null) return Optional.empty();
        return Optional.of(new class_3298(null, () -> class_3304.class.getResourceAsStream(path)));
    }
}