// Stand-in (plain host) for Minecraft's PlayerList: who is online, operators, saved player data and respawns.
package net.minecraft.server.players;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    /** Saved player data (the attachments, through their codecs) by player id. */
    private final Map<UUID, JsonObject> saved = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** Joins a player: loads its saved data and syncs the data packs to it. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        player.connection = new ServerGamePacketListenerImpl(connection, player);
        JsonObject data = saved.get(player.getGameProfile().getId());
        if (data != null) player.loadAttachments(data);
        players.add(player);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
    }

    /** Leaves: the player's data is saved. */
    public void remove(ServerPlayer player) {
        saved.put(player.getGameProfile().getId(), player.saveAttachments(false));
        players.remove(player);
    }

    /** A new player object for the same profile, keeping what copies on death. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(server, old.serverLevel(), old.getGameProfile(), ClientInformation.createDefault());
        fresh.connection = new ServerGamePacketListenerImpl(old.connection.getConnection(), fresh);
        fresh.setGameMode(old.gameMode());
        fresh.loadAttachments(old.saveAttachments(true));
        players.set(players.indexOf(old), fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        return fresh;
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getGameProfile().getId().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }
}
