// Stand-in (plain host) for Minecraft's EntityType: a factory.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Pig> PIG = new EntityType<>(Pig::new);

    private final Function<Level, T> factory;

    private EntityType(Function<Level, T> factory) {
        this.factory = factory;
    }

    public T create(Level level) {
        // Always builds an entity here, where Minecraft's create can return null.
        return factory.apply(level);
    }
}
