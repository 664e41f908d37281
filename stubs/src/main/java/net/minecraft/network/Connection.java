// Stand-in (plain host) for Minecraft's Connection: a Netty handler whose far end is the in-JVM client, if any.
package net.minecraft.network;

import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public class Connection extends ChannelInboundHandlerAdapter {
    /** What reaches the client at the other end. */
    public interface Receiver {
        void payload(CustomPacketPayload payload);

        void message(Component message, boolean actionBar);
    }

    /** The client at the other end; null when the connection goes nowhere. */
    public Receiver receiver;
    /** Channels the client named without registering them (NeoForge's ad-hoc channels). */
    public final Set<ResourceLocation> adHocChannels = new HashSet<>();
    public Connection(PacketFlow receiving) {
    }
}
