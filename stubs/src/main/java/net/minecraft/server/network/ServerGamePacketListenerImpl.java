// Stand-in (plain host) for Minecraft's ServerGamePacketListenerImpl: a player's side of its connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Connection connection;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
    }

    public Connection getConnection() {
        return connection;
    }

    /** True for a registered payload and for the client's ad-hoc channels. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return NetworkRegistry.isRegistered(type) || connection.adHocChannels.contains(type.id());
    }

    /** Shows a message to the client at the other end, if there is one. */
    public void sendMessage(Component message, boolean actionBar) {
        if (connection.receiver != null) connection.receiver.message(message, actionBar);
    }

    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        if (player.containerMenu.containerId != packet.getContainerId()) return;
        player.containerMenu.clicked(packet.getSlotNum(), packet.getButtonNum(), packet.getClickType(), player);
    }
}
