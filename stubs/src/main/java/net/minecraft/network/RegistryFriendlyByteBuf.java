// Stand-in (plain host) for Minecraft's RegistryFriendlyByteBuf: the buffer play packets are written into.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
