// Stand-in for the Minecraft client: its key mappings, its player on the (integrated) server, key presses and client ticks.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class Minecraft {
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    // The client's own player, the sender of what it sends to the server.
    public static ServerPlayer player;

    private Minecraft() {}

    public static void pressKey(KeyModifier heldModifier, int keyCode) {
        for (KeyMapping mapping : KEY_MAPPINGS) {
            mapping.press(heldModifier, keyCode);
        }
    }

    public static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
