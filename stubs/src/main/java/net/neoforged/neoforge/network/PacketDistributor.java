// Stand-in for NeoForge's PacketDistributor: hands payloads between the server and the in-JVM client.
package net.neoforged.neoforge.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    private PacketDistributor() {}

    /** Reaches the player's client when one is at the other end of its connection. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload read = NetworkRegistry.roundTrip(payload);
        Connection connection = player.connection.getConnection();
        if (connection.receiver != null) connection.receiver.payload(read);
    }

    /** From the in-JVM client to its player on the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = NetworkRegistry.localClient.get();
        if (player != null) NetworkRegistry.handle(NetworkRegistry.roundTrip(payload), player);
    }
}
