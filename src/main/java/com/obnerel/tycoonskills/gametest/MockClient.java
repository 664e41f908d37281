package com.obnerel.tycoonskills.gametest;

import com.mojang.authlib.GameProfile;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.Set;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.neoforged.neoforge.network.registration.ChannelAttributes;

/**
 * A client that exists only as far as the server can tell.
 *
 * <p>An embedded Netty channel rather than a socket: a {@link ServerPlayer}
 * placed in the player list over a connection that goes nowhere.</p>
 *
 * <p>The connection is given ad hoc channels for the money balance and the
 * FTB Ultimine packets, as if the client had registered them.</p>
 */
final class MockClient {

    final UUID id;
    private final MinecraftServer server;

    private MockClient(MinecraftServer server, UUID id) {
        this.server = server;
        this.id = id;
    }

    static MockClient join(GameTestHelper helper) {
        UUID id = UUID.randomUUID();
        MinecraftServer server = helper.getLevel().getServer();
        // "ts" plus 8 UUID characters makes a 10-character name, within the 16-character limit on
        // profile names.
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(id, "ts" + id.toString().substring(0, 8)), false);
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                cookie.gameProfile(), cookie.clientInformation());

        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        // Creating the channel attaches the connection to it, so sends have a channel even though
        // they reach no one.
        new EmbeddedChannel(connection);

        // These channels are marked as if this client had registered them, so payloads the server
        // sends on them are not refused for this connection.
        Set<ResourceLocation> adHoc = ChannelAttributes.getOrCreateAdHocChannels(connection);
        adHoc.add(ResourceLocation.fromNamespaceAndPath("money", "balance"));
        for (String packet : new String[]{
                "sync_ultimine_time_packet", "send_shape_packet", "mode_changed_packet"}) {
            adHoc.add(ResourceLocation.fromNamespaceAndPath("ftbultimine", packet));
        }

        server.getPlayerList().placeNewPlayer(connection, player, cookie);
        return new MockClient(server, id);
    }

    ServerPlayer player() {
        // The player is looked up by id each time, so this returns null once the player has left.
        return server.getPlayerList().getPlayer(id);
    }

    void leave() {
        ServerPlayer player = player();
        // Calling leave again finds no player and does nothing.
        if (player != null) server.getPlayerList().remove(player);
    }

    static void check(boolean condition, String message) {
        // Throwing GameTestAssertException makes the framework report a failed check as a test
        // failure.
        if (!condition) throw new GameTestAssertException(message);
    }
}
