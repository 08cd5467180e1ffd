// Stand-in for Forge's LazyOptional: a capability that may be absent.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Consumer;

public class LazyOptional<T> {
    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    // Empty when value is null.
    public static <T> LazyOptional<T> of(T value) {
        return new LazyOptional<>(value);
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(value);
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (value != null) consumer.accept(value);
    }
}
