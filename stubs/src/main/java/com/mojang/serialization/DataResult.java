// Stand-in for Mojang's DataFixerUpper (com.mojang.serialization): a small working replacement, JSON only.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value, or an error message. Errors carry no partial result. */
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        return message == null ? success(function.apply(value)) : error(message);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        return message == null ? function.apply(value) : error(message);
    }

    public Optional<R> result() {
        return message == null ? Optional.ofNullable(value) : Optional.empty();
    }

    /**
     * Gives the message text itself, where DFU's error() gives an Error object rather than a
     * String.
     */
    public Optional<String> error() {
        return message == null ? Optional.empty() : Optional.of(String.valueOf(message.get()));
    }

    public boolean isSuccess() {
        return message == null;
    }

    public R getOrThrow() {
        if (message != null) throw new IllegalStateException(error().get());
        return value;
    }

    /**
     * After reporting the message, an error returns empty, because errors here hold no partial
     * result, unlike DFU.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (message != null) onError.accept(error().get());
        return result();
    }

    /** This error, retyped, with {@code prefix} before its message. */
    <T> DataResult<T> prefixed(String prefix) {
        return error(() -> prefix + error().get());
    }
}
