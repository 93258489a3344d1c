/*
 * Stand-in for the host's start (Fabric Loader's launcher and the game loop): it reads
 * fabric.mod.json, creates the client entrypoint it names and initialises it, runs the stand-in
 * client in a world for the given number of ticks, then fires CLIENT_STOPPING.
 */
package net.fabricmc.loader.launch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import com.mojang.authlib.GameProfile;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Launch {
    private Launch() {
    }

    public static void main(String[] args) throws Exception {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 20;
        class_310 client = start();
        join(client);
        for (int i = 0; i < ticks; i++) client.runFrame();
        stop(client);
    }

    /** Creates and initialises every client entrypoint that fabric.mod.json names. */
    public static class_310 start() throws Exception {
        JsonObject mod;
        try (Reader r = new InputStreamReader(Launch.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        class_310 client = class_310.method_1551();
        for (var e : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            // Only plain class-name strings work here, while Fabric also accepts entries written
            // as objects with a value.
            Class<?> type = Class.forName(e.getAsString());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        return client;
    }

    /** Puts the client in a world with its player, as joining a server does. */
    public static void join(class_310 client) {
        client.networkHandler = new class_634();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687, new GameProfile(client.method_1548().method_44717(), client.method_1548().method_1676()), client.networkHandler);
        client.field_1761 = new class_636();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.networkHandler, p -> client.networkHandler.send(p), client);
    }

    public static void stop(class_310 client) {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
    }
}
