// Stand-in for DragonMineZ's NetworkHandler: delivers a packet to the player (recorded on it); no other client tracks it here.
package com.dragonminez.common.network;

import net.minecraft.server.level.ServerPlayer;

public final class NetworkHandler {
    private NetworkHandler() {}

    public static void sendToTrackingEntityAndSelf(Object message, ServerPlayer player) {
        player.packets.add(message);
    }
}
