/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * ClientPlayNetworkHandler: the tab list, what the player sent in chat, the channels the server
 * registered and where sent payloads go.
 */
public class class_634 {
    public final Map<UUID, class_640> playerList = new HashMap<>();
    public final List<String> sentChat = new ArrayList<>();
    public final Set<class_2960> serverChannels = new HashSet<>();
    public Consumer<class_8710> server = p -> { };

    public class_640 method_2871(UUID uuid) { return playerList.get(uuid); }
    /**
     * The message is only recorded here; Minecraft sends it to the server.
     */
    public void method_45729(String message) { sentChat.add(message); }
    public void method_45730(String command) { sentChat.add("/" + command); }
    public boolean canSend(class_2960 channel) { return serverChannels.contains(channel); }
    public void send(class_8710 payload) { server.accept(payload); }
}
