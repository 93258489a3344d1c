/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.io.IOException;
import java.io.InputStream;

/** Resource. */
public class class_3298 {
    private final class_3262 pack;
    private final class_7367<InputStream> inputSupplier;

    public class_3298(class_3262 pack, class_7367<InputStream> inputSupplier) {
        this.pack = pack;
        this.inputSupplier = inputSupplier;
    }

    /** getInputStream */
    public InputStream method_14482() throws IOException { return inputSupplier.get(); }
}