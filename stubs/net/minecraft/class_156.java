/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Util: the operating system comes from the stand-in setting mod22.os (windows, linux, osx). */
public class class_156 {
    public static class_158 method_668() {
        String os = System.getProperty("mod22.os", System.getProperty("os.name", "")).toLowerCase(java.util.Locale.ROOT);
        // Everything else gives field_1135; Minecraft distinguishes more systems.
        return os.contains("win") ? class_158.field_1133 : os.contains("mac") || os.contains("osx") ? class_158.field_1137 : class_158.field_1135;
    }

    public enum class_158 {
        field_1133, field_1137, field_1135;

        /** No desktop here: what would be opened is only kept. */
        public static final List<String> OPENED = new ArrayList<>();

        public void method_60932(Path path) { OPENED.add(path.toString()); }
        public void method_670(String uri) { OPENED.add(uri); }
    }
}
