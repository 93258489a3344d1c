/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** ResourcePackProfile. */
public class class_3288 {
    private final String id;
    private final class_5352 source;
    private final class_3262 pack;

    public class_3288(String id, class_5352 source, class_3262 pack) {
        this.id = id;
        this.source = source;
        this.pack = pack;
    }

    /** getSource */
    public class_5352 method_29483() { return source; }

    /** createResourcePack */
    public class_3262 method_14458() { return pack; }

    @Override
    public String toString() { return "ResourcePackProfile[" + id + "]"; }
}