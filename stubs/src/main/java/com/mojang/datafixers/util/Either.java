// Stand-in for Mojang's DataFixerUpper (com.mojang.datafixers.util): a small working replacement.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

public final class Either<L, R> {
    private final Object value;
    private final boolean isLeft;

    private Either(Object value, boolean isLeft) {
        this.value = value;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(value, false);
    }

    @SuppressWarnings("unchecked")
    public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) {
        return isLeft ? l.apply((L) value) : r.apply((R) value);
    }

    @SuppressWarnings("unchecked")
    public Optional<L> left() {
        // A null value gives empty here; DataFixerUpper's Either uses Optional.of, which throws on
        // null.
        return isLeft ? Optional.ofNullable((L) value) : Optional.empty();
    }

    @SuppressWarnings("unchecked")
    public Optional<R> right() {
        return isLeft ? Optional.empty() : Optional.ofNullable((R) value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Either<?, ?> e && e.isLeft == isLeft && Objects.equals(e.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isLeft, value);
    }
}
