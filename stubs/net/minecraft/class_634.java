/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/** ClientPlayNetworkHandler: the channels the server registered, and where sent payloads go. */
public class class_634 {
    public final Set<class_2960> serverChannels = new HashSet<>();
    public Consumer<class_8710> server = p -> { };

    public boolean canSend(class_2960 channel) { return serverChannels.contains(channel); }
    public void send(class_8710 payload) { server.accept(payload); }
}
