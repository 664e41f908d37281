// Stand-in (plain host) for Minecraft's CommandSourceStack: who runs a command, with what rights, and where output goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final MinecraftServer server;
    private final Entity entity;
    private final int permission;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, MinecraftServer server, Entity entity, int permission,
                              boolean silent) {
        this.source = source;
        this.server = server;
        this.entity = entity;
        this.permission = permission;
        this.silent = silent;
    }

    public CommandSourceStack withEntity(Entity entity) {
        return new CommandSourceStack(source, server, entity, permission, silent);
    }

    /**
     * The level, position and rotation arguments are ignored here, unlike the game, which returns
     * a new source stack carrying the given value.
     */
    public CommandSourceStack withLevel(ServerLevel level) {
        return this;
    }

    public CommandSourceStack withPosition(Vec3 position) {
        return this;
    }

    public CommandSourceStack withRotation(Vec2 rotation) {
        return this;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(source, server, entity, level, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, server, entity, permission, true);
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * The broadcastToAdmins flag is ignored here, unlike the game, which also sends the message to
     * operators when it is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
