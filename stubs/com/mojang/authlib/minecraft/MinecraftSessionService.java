/*
 * Stand-in for Mojang's authlib session service, a sign-in service (not served by any registry
 * here): it only records each join, so a stand-in server on this machine can check it.
 */
package com.mojang.authlib.minecraft;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MinecraftSessionService {
    /** serverId → the profile that joined with it. */
    public static final Map<String, UUID> JOINED = new ConcurrentHashMap<>();

    /**
     * Takes any token and never throws, unlike authlib's.
     */
    public void joinServer(UUID profileId, String authenticationToken, String serverId) {
        JOINED.put(serverId, profileId);
    }
}
