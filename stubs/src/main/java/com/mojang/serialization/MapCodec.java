// Stand-in for Mojang's DataFixerUpper (com.mojang.serialization): a small working replacement, JSON only.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.Supplier;

/** One named field of a JSON object, read and written through a codec. */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final Supplier<A> absent; // null: the field is required

    MapCodec(String name, Codec<A> codec, Supplier<A> absent) {
        this.name = name;
        this.codec = codec;
        this.absent = absent;
    }

    public DataResult<A> decode(JsonObject object) {
        JsonElement json = object.get(name);
        if (absent != null && (json == null || json.isJsonNull())) return DataResult.success(absent.get());
        if (json == null) return DataResult.error(() -> "No key " + name + " in " + object);
        DataResult<A> result = codec.parse(JsonOps.INSTANCE, json);
        return result.isSuccess() ? result : result.prefixed(name + ": ");
    }

    /** Writes the field into {@code into}; an optional field that encodes to null is left out. */
    public DataResult<JsonObject> encode(A value, JsonObject into) {
        DataResult<JsonElement> result = codec.encodeStart(JsonOps.INSTANCE, value);
        if (!result.isSuccess()) return result.prefixed(name + ": ");
        JsonElement json = result.getOrThrow();
        if (absent == null || !(json instanceof JsonNull)) into.add(name, json);
        return DataResult.success(into);
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
