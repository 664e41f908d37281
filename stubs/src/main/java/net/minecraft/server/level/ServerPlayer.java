// Stand-in (plain host) for Minecraft's ServerPlayer: game mode, connection and the messages it is shown.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private GameType gameMode = GameType.SURVIVAL;

    /**
     * The client information is ignored; Minecraft applies it to the player, so its language and
     * other settings are not kept here.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean setGameMode(GameType mode) {
        boolean changed = mode != gameMode;
        gameMode = mode;
        return changed;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public void sendSystemMessage(Component message) {
        if (connection != null) connection.sendMessage(message, false);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (connection != null) connection.sendMessage(message, actionBar);
    }

    public CommandSourceStack createCommandSourceStack() {
        // Any operator gets level 4; Minecraft uses the level set for that operator.
        return new CommandSourceStack(this::sendSystemMessage, server, this,
                server.getPlayerList().isOp(getGameProfile()) ? 4 : 0, false);
    }
}
