// Stand-in (plain client) for Minecraft's LocalPlayer: the client's view of its server player (XP, game mode).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final UUID id;

    public LocalPlayer(Minecraft minecraft, MinecraftServer server, GameProfile profile) {
        super(new Level(null), profile);
        this.minecraft = minecraft;
        this.server = server;
        this.id = profile.getId();
    }

    /** Host: the server player this client plays, looked up anew since a respawn replaces it. */
    public ServerPlayer serverPlayer() {
        return server.getPlayerList().getPlayer(id);
    }

    /** Host: the experience as the server last sent it. */
    public void sync() {
        ServerPlayer player = serverPlayer();
        if (player == null) return;
        experienceLevel = player.experienceLevel;
        experienceProgress = player.experienceProgress;
        totalExperience = player.totalExperience;
    }

    @Override
    public boolean isCreative() {
        ServerPlayer player = serverPlayer();
        return player != null && player.isCreative();
    }

    @Override
    public void sendSystemMessage(Component message) {
        minecraft.show(message, false);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        minecraft.show(message, actionBar);
    }
}
