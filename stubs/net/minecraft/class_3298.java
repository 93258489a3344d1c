/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** Resource: opens its stream on demand. */
public class class_3298 {
    private final Callable<InputStream> supplier;

    public class_3298(Callable<InputStream> supplier) { this.supplier = supplier; }

    public InputStream method_14482() throws IOException {
        try {
            return supplier.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
