/*
 * Creates the mod's single network channel and registers DefuseC2S on it; register has to run
 * before any DefuseC2S is sent.
 */
package com.example.dmzfusionrelease.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class FusionReleaseNetwork {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Each registration takes the next id, so DefuseC2S gets 0, and registration order must match
     * on client and server.
     */
    private static int packetId = 0;

    /**
     * Client and server both advertise "1" and accept only an equal version, so a side with a
     * different version is refused on this channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("dmzfusionrelease", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private FusionReleaseNetwork() {}

    public static void register() {
        CHANNEL.registerMessage(
                packetId++,
                DefuseC2S.class,
                DefuseC2S::encode,
                DefuseC2S::new,
                DefuseC2S::handle
        );
    }
}
