/*
 * Defines the four custom payloads the skills screen uses: three server-to-client (the branch
 * list, the player's unlocked node ids, and a bare open signal) and one client-to-server (an
 * unlock request). Each record pairs a mod-namespaced type with a stream codec. `register` ties
 * each type to a handler. The client handlers pass the decoded data to `SkillTree`, `ClientSkills`
 * or `ClientHooks` inside `enqueueWork`. The unlock handler resolves the node on the server and
 * asks `SkillManager` to unlock it. `send` drops a payload whenever the player's connection lacks
 * the channel.
 */
package com.obnerel.tycoonskills.network;

import com.obnerel.tycoonskills.TycoonSkills;
import com.obnerel.tycoonskills.client.ClientHooks;
import com.obnerel.tycoonskills.client.ClientSkills;
import com.obnerel.tycoonskills.skill.SkillBranch;
import com.obnerel.tycoonskills.skill.SkillManager;
import com.obnerel.tycoonskills.skill.SkillNode;
import com.obnerel.tycoonskills.skill.SkillTree;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The packets the skills screen talks over: the tree itself (definitions),
 * a player's unlocked set (per-player), the request to open the screen, and
 * the request to unlock a node.
 */
public final class Payloads {

    private Payloads() {}

    /**
     * The full branch definitions, nodes included. They travel through `SkillBranch.CODEC` wrapped
     * by `fromCodec`, so any field added to that codec is sent without changing this record.
     */
    public record Tree(List<SkillBranch> branches) implements CustomPacketPayload {
        public static final Type<Tree> TYPE = typeOf("tree");
        public static final StreamCodec<RegistryFriendlyByteBuf, Tree> CODEC = StreamCodec.composite(
                ByteBufCodecs.fromCodec(SkillBranch.CODEC.listOf()), Tree::branches, Tree::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The player's unlocked node ids as a plain list of UTF-8 strings; the client replaces its
     * whole set with it rather than merging.
     */
    public record Sync(List<String> unlocked) implements CustomPacketPayload {
        public static final Type<Sync> TYPE = typeOf("sync");
        public static final StreamCodec<RegistryFriendlyByteBuf, Sync> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), Sync::unlocked, Sync::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server says: open the tree screen. */
    public record Open() implements CustomPacketPayload {
        public static final Type<Open> TYPE = typeOf("open");
        /**
         * A unit codec writes no bytes, and decoding always yields this same instance.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Open> CODEC = StreamCodec.unit(new Open());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Carries only the node id chosen on the client; the server looks the node up again in its own
     * tree before acting.
     */
    public record Unlock(String node) implements CustomPacketPayload {
        public static final Type<Unlock> TYPE = typeOf("unlock");
        public static final StreamCodec<RegistryFriendlyByteBuf, Unlock> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Unlock::node, Unlock::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Builds ids as `MODID:path`, so "tree" becomes `<MODID>:tree`; the path strings must stay
     * unique across the four payloads.
     */
    private static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> typeOf(String path) {
        return new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(TycoonSkills.MODID, path));
    }

    /** Sends only to a client that registered the payload's channel. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // The connection field can be null, and then nothing is sent.
        ServerGamePacketListenerImpl connection = player.connection;
        // `hasChannel` skips clients that never registered this payload type.
        if (connection != null && connection.hasChannel(payload.type())) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides register under version "1"; a change to any codec's wire layout leaves peers
        // that still use the old layout under the same version.
        PayloadRegistrar registrar = event.registrar("1");
        // Each client handler schedules its update with `enqueueWork` instead of applying it
        // directly inside the packet callback.
        registrar.playToClient(Tree.TYPE, Tree.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> SkillTree.set(payload.branches())));
        registrar.playToClient(Sync.TYPE, Sync.CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientSkills.set(payload.unlocked())));
        registrar.playToClient(Open.TYPE, Open.CODEC,
                (payload, ctx) -> ctx.enqueueWork(ClientHooks::openTree));
        registrar.playToServer(Unlock.TYPE, Unlock.CODEC, Payloads::handleUnlock);
    }

    /**
     * Runs the whole unlock on the queued task: check the sender, resolve the id, attempt the
     * unlock, and report any refusal.
     */
    private static void handleUnlock(Unlock payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // Only a server-side player can unlock; anything else ends the task silently.
            if (!(player instanceof ServerPlayer serverPlayer)) return;
            // An id that is not in the current tree is dropped with no reply to the player.
            SkillNode node = SkillTree.node(payload.node()).orElse(null);
            if (node == null) return;
            // Tell the player in chat why the unlock was refused.
            SkillManager.unlock(serverPlayer, node.id()).ifPresent(refusal ->
                    serverPlayer.sendSystemMessage(SkillManager.message(refusal, node).copy()
                            .withStyle(ChatFormatting.RED)));
        });
    }
}
