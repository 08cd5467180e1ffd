// Stand-in for Minecraft's packet buffer; DefuseC2S carries no data, so it holds none.
package net.minecraft.network;

public class FriendlyByteBuf {
}
