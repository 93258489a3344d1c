/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.Optional;

/** ResourceManager. */
public interface class_3300 extends class_5912 {
    /** ResourceManager.Empty */
    enum class_4785 implements class_3300 {
        field_22032;

        @Override
        public Optional<class_3298> method_14486(class_2960 id) { return Optional.empty(); }
    }
}