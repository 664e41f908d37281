// Stand-in (plain host) for Minecraft's Holder: an entry of a registry, asked for its tags.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public final class Holder<T> {
    private final Registry<T> registry;
    private final T value;

    Holder(Registry<T> registry, T value) {
        this.registry = registry;
        this.value = value;
    }

    public boolean is(TagKey<T> tag) {
        return registry.getTag(tag).map(set -> set.contains(value)).orElse(false);
    }
}
