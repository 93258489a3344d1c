/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/**
 * ConnectScreen: no networking; connect opens this screen over the client and remembers the target
 * (address, server info) so a caller can see what would be joined.
 */
public class class_412 extends class_437 {
    public final class_437 field_2412;   // parent
    public class_639 address;
    public class_642 info;

    /**
     * The failure message is dropped here, unlike the game, which keeps it for the error screen.
     */
    private class_412(class_437 parent, class_2561 failureErrorMessage) {
        super(class_2561.method_43471("connect.connecting"));
        this.field_2412 = parent;
    }

    public static void method_36877(class_437 screen, class_310 client, class_639 address, class_642 info, boolean quickPlay, class_9112 cookieStorage) {
        class_412 cs = new class_412(screen, class_2561.method_43471("connect.failed"));
        cs.address = address;
        cs.info = info;
        if (client != null) client.method_1507(cs);
    }
}
