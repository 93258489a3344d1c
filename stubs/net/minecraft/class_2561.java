/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.List;

/** Text. */
public interface class_2561 {
    String getString();
    class_2583 method_10866();
    List<class_2561> method_10855();
    class_5250 method_27661();

    static class_5250 method_43470(String string) { return new class_5250(string, false); }
    static class_5250 method_43471(String key) { return new class_5250(key, true); }
    static class_5250 method_43473() { return new class_5250("", false); }
}
