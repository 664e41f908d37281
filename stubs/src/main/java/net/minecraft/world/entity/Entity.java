// Stand-in (plain host) for Minecraft's Entity: position, level, ticks and NeoForge's data attachments.
package net.minecraft.world.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class Entity {
    /**
     * No tick method here advances this count, unlike Minecraft, where each tick raises it.
     */
    public int tickCount;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    /**
     * Minecraft's constructor also takes the EntityType, while this one takes only the level.
     */
    public Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(position.x()), (int) Math.floor(position.y()), (int) Math.floor(position.z()));
    }

    /**
     * Always zero here, where Minecraft's gives the entity's pitch and yaw.
     */
    public Vec2 getRotationVector() {
        return Vec2.ZERO;
    }

    /** No world holds entities here, so there is nothing to take it out of. */
    public void discard() {
    }

    /** The attachment's value, made from its default on first read. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> t.defaultValue().get());
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachments.put(type, value);
    }

    /** Host: the serialisable attachments through their codecs, all or only the copyOnDeath ones. */
    public JsonObject saveAttachments(boolean deathOnly) {
        JsonObject out = new JsonObject();
        attachments.forEach((type, value) -> {
            if (type.codec() != null && (!deathOnly || type.copyOnDeath())) {
                out.add(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), encode(type, value));
            }
        });
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encode(AttachmentType<T> type, Object value) {
        return type.codec().encodeStart(com.mojang.serialization.JsonOps.INSTANCE, (T) value).getOrThrow();
    }

    /** Host: reads attachments saved by {@link #saveAttachments}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadAttachments(JsonObject saved) {
        for (var entry : saved.entrySet()) {
            AttachmentType type = NeoForgeRegistries.ATTACHMENT_TYPES.getOptional(ResourceLocation.parse(entry.getKey())).orElse(null);
            if (type == null) continue;
            type.codec().parse(com.mojang.serialization.JsonOps.INSTANCE, entry.getValue())
                    .resultOrPartial(error -> org.slf4j.LoggerFactory.getLogger(Entity.class)
                            .error("Failed to load attachment {}: {}", entry.getKey(), error))
                    .ifPresent(value -> attachments.put(type, value));
        }
    }
}
