// Stand-in for NeoForge's NetworkRegistry: the registered payloads; writes each through its codec and runs its handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Entry<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Entry<?>> ENTRIES = new ConcurrentHashMap<>();

    /** Host: the server player of the in-JVM client, for packets the client sends. */
    public static volatile Supplier<ServerPlayer> localClient = () -> null;

    private NetworkRegistry() {}

    static <T> void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                             IPayloadHandler<T> handler) {
        ENTRIES.put(type.id(), new Entry<>(codec, handler));
    }

    public static boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return ENTRIES.containsKey(type.id());
    }

    /** The payload as the other side reads it: written through its codec and read back. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T roundTrip(T payload) {
        Entry<T> entry = (Entry<T>) entry(payload);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buffer, payload);
        return entry.codec().decode(buffer);
    }

    /** Runs the payload's handler on the receiving side, for that side's player. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void handle(T payload, Player player) {
        ((Entry<T>) entry(payload)).handler().handle(payload, () -> player);
    }

    private static Entry<?> entry(CustomPacketPayload payload) {
        Entry<?> entry = ENTRIES.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        return entry;
    }
}
