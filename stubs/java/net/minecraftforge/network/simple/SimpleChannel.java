// Stand-in for Forge's SimpleChannel: a message sent to the server runs through its registered encoder, decoder and handler, sent by the client's player.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private final Map<Class<?>, Consumer<Object>> deliveries = new HashMap<>();

    /**
     * The index is ignored and messages are keyed by class; Forge writes the index as the
     * discriminator.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        deliveries.put(type, message -> {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            encoder.accept(type.cast(message), buf);
            NetworkEvent.Context context = new NetworkEvent.Context(Minecraft.player);
            handler.accept(decoder.apply(buf), () -> context);
        });
    }

    /**
     * The handler runs at once in-process; Forge sends the message over the network.
     */
    public void sendToServer(Object message) {
        Consumer<Object> delivery = deliveries.get(message.getClass());
        if (delivery == null) throw new IllegalStateException("Unregistered message " + message.getClass());
        delivery.accept(message);
    }
}
