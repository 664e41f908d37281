// Stand-in for Mojang's DataFixerUpper (com.mojang.serialization): a small working replacement, JSON only.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/** Decodes JSON into an A and encodes an A back into JSON. */
public interface Codec<A> {
    DataResult<A> parse(JsonOps ops, JsonElement input);

    DataResult<JsonElement> encodeStart(JsonOps ops, A value);

    /**
     * Only JSON strings decode here; DataFixerUpper's JSON reading also accepts a number and
     * returns its text.
     */
    Codec<String> STRING = of(json -> json instanceof JsonPrimitive p && p.isString()
            ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + json),
            s -> DataResult.success(new JsonPrimitive(s)));
    /**
     * INT and LONG reject fractions and out-of-range numbers here, whereas DataFixerUpper's take
     * any number and truncate it with intValue or longValue.
     */
    Codec<Integer> INT = of(json -> whole(json, Integer.MIN_VALUE, Integer.MAX_VALUE, "an int").map(Long::intValue),
            i -> DataResult.success(new JsonPrimitive(i)));
    Codec<Long> LONG = of(json -> whole(json, Long.MIN_VALUE, Long.MAX_VALUE, "a long"),
            l -> DataResult.success(new JsonPrimitive(l)));

    default Codec<List<A>> listOf() {
        return of(json -> {
            if (!(json instanceof JsonArray array)) return DataResult.error(() -> "Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                DataResult<A> r = parse(JsonOps.INSTANCE, array.get(i));
                if (!r.isSuccess()) return r.prefixed("[" + i + "] ");
                out.add(r.getOrThrow());
            }
            return DataResult.success(Collections.unmodifiableList(out));
        }, list -> {
            JsonArray array = new JsonArray();
            for (A a : list) {
                DataResult<JsonElement> r = encodeStart(JsonOps.INSTANCE, a);
                if (!r.isSuccess()) return r.prefixed("[" + array.size() + "] ");
                array.add(r.getOrThrow());
            }
            return DataResult.success(array);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, null);
    }

    /** Absent or null gives empty; an empty value is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<Optional<A>> optional = of(json -> parse(JsonOps.INSTANCE, json).map(Optional::of),
                o -> o.isPresent() ? encodeStart(JsonOps.INSTANCE, o.get()) : DataResult.success(JsonNull.INSTANCE));
        return new MapCodec<>(name, optional, Optional::empty);
    }

    /** Absent or null gives the default; a present but broken value is an error. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, () -> defaultValue);
    }

    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return of(json -> {
            DataResult<F> a = first.parse(JsonOps.INSTANCE, json);
            if (a.isSuccess()) return a.map(v -> Either.<F, S>left(v));
            DataResult<S> b = second.parse(JsonOps.INSTANCE, json);
            if (b.isSuccess()) return b.map(v -> Either.<F, S>right(v));
            return DataResult.error(() -> "Failed to parse either. First: " + a.error().get()
                    + "; Second: " + b.error().get());
        }, e -> e.map(l -> first.encodeStart(JsonOps.INSTANCE, l), r -> second.encodeStart(JsonOps.INSTANCE, r)));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(json -> {
            if (!(json instanceof JsonObject object)) return DataResult.error(() -> "Not a map: " + json);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                DataResult<K> k = keyCodec.parse(JsonOps.INSTANCE, new JsonPrimitive(e.getKey()));
                if (!k.isSuccess()) return k.prefixed("key " + e.getKey() + ": ");
                DataResult<V> v = valueCodec.parse(JsonOps.INSTANCE, e.getValue());
                if (!v.isSuccess()) return v.prefixed(e.getKey() + ": ");
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(Collections.unmodifiableMap(out));
        }, map -> {
            JsonObject object = new JsonObject();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<JsonElement> k = keyCodec.encodeStart(JsonOps.INSTANCE, e.getKey());
                if (!k.isSuccess()) return k.prefixed("key " + e.getKey() + ": ");
                if (!(k.getOrThrow() instanceof JsonPrimitive p && p.isString())) {
                    return DataResult.error(() -> "Map key is not a string: " + k.getOrThrow());
                }
                DataResult<JsonElement> v = valueCodec.encodeStart(JsonOps.INSTANCE, e.getValue());
                if (!v.isSuccess()) return v.prefixed(p.getAsString() + ": ");
                object.add(p.getAsString(), v.getOrThrow());
            }
            return DataResult.success(object);
        });
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(json -> parse(JsonOps.INSTANCE, json).map(to), b -> encodeStart(JsonOps.INSTANCE, from.apply(b)));
    }

    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to,
                                      Function<? super B, ? extends A> from) {
        return of(json -> parse(JsonOps.INSTANCE, json).flatMap(a -> to.apply(a).<B>map(b -> b)),
                b -> encodeStart(JsonOps.INSTANCE, from.apply(b)));
    }

    private static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder,
                                   Function<A, DataResult<JsonElement>> encoder) {
        return new Codec<>() {
            @Override
            public DataResult<A> parse(JsonOps ops, JsonElement input) {
                // The ops argument is ignored and input is always read as JSON, while
                // DataFixerUpper's Codec decodes through whatever DynamicOps it is given.
                return decoder.apply(input);
            }

            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
                return value == null ? DataResult.error(() -> "Cannot encode null") : encoder.apply(value);
            }
        };
    }

    /** A JSON number that is whole and within [min, max]. */
    private static DataResult<Long> whole(JsonElement json, long min, long max, String what) {
        if (json instanceof JsonPrimitive p && p.isNumber()) {
            try {
                long v = p.getAsBigDecimal().longValueExact();
                if (v >= min && v <= max) return DataResult.success(v);
            } catch (ArithmeticException | NumberFormatException e) {
                // not whole, or out of range
            }
        }
        return DataResult.error(() -> "Not " + what + ": " + json);
    }
}
