/* Stand-in for Fabric API (not served by any registry here): a small working replacement. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Keeps each payload id's codec, so the stand-in connection can encode and decode payloads. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private final Map<class_2960, class_9139<? super class_9129, ? extends class_8710>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public <T extends class_8710> PayloadTypeRegistry register(class_8710.class_9154<T> id, class_9139<? super class_9129, T> codec) {
        // A repeated id silently replaces the codec here, while Fabric throws
        // IllegalArgumentException.
        codecs.put(id.comp_2242(), codec);
        return this;
    }

    public class_9139<? super class_9129, ? extends class_8710> codec(class_2960 id) {
        return codecs.get(id);
    }
}
