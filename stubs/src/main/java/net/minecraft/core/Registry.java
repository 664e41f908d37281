// Stand-in (plain host) for Minecraft's Registry: ids both ways, a name codec and the bound tags.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private volatile Map<ResourceLocation, Set<T>> tags = Map.of();

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Iterable<T> values() {
        return byId.values();
    }

    /** Present only for a tag bound by the last data load. */
    public Optional<Set<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag.location()));
    }

    /** Host: binds the tags read from the data packs. */
    public void bindTags(Map<ResourceLocation, Set<T>> loaded) {
        tags = Map.copyOf(loaded);
    }

    public Holder<T> wrap(T value) {
        return new Holder<>(this, value);
    }

    public Codec<T> byNameCodec() {
        return Codec.STRING.comapFlatMap(s -> {
            ResourceLocation id = ResourceLocation.tryParse(s);
            T value = id == null ? null : byId.get(id);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key: " + s);
        }, v -> getKey(v).toString());
    }
}
